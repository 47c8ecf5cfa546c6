/*
 * Exposes methods a WebView page can call from JavaScript to open the send screen with scanned
 * data, read the user's latest address, open a URL in a browser, or end an expired session.
 */
package app.original.app.request;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.original.app.UniE_MainActivity;
import app.original.app.UniE_Send;
import app.original.app.form.RequestParams;
import app.power.app.R;

public class WebBridge {

    public Activity activity;

    public WebBridge(Activity myactivity) {
        activity = myactivity;
    }

    @JavascriptInterface
    public void nextScreen(String scannedData) {
        Log.i("from here", "runnning");

        // Set before starting UniE_Send, which reads these statics.
        UniE_Send.scannedData = scannedData;
        RequestParams.loginType = "normal";

        UniE_Send.mode = "scanner";

        Intent intent = new Intent(activity.getApplicationContext(), UniE_Send.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }


    @JavascriptInterface
    public String passAddress() {

        String[] userCreds = UniE_MainActivity.userPrefs.getUserCredentials();
        return UniE_MainActivity.database.getLatestAddress(Integer.parseInt(userCreds[2]));
    }



    @JavascriptInterface
    public void openBrowser(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);

    }

    @JavascriptInterface
    public void tokenExpired(String message) {

        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        // Finishes the activity before clearing the stored session.
        activity.finish();
        UniE_MainActivity.userPrefs.clearSession();
    }

}
