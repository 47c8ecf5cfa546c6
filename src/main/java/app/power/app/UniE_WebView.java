/*
 * Hosts a JavaScript-enabled WebView that opens the static url by POSTing the current account's
 * address, user id, access token, currency, language and user type as form fields. The caller sets
 * url and title before starting the activity; if title equals the deposit string, the scanner icon
 * is hidden. AppContext.webFlag is reset to 0 on opening and again on each exit path. postWithUser
 * lets other code post into the same WebView, reading account values from different positions of
 * the array it is given.
 */
package app.power.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.power.app.util.TitleBar;
import app.power.app.util.LanguageHelper;
import app.power.app.util.JsBridge;
import app.power.app.common.AppContext;

public class UniE_WebView extends Activity {
    /**
     * Static so that postWithUser can reach the most recently created WebView; it is null until
     * onCreate has run.
     */
    static WebView webView;
    public static String url = "";
    public static String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_webview);
        TextView titleView = (TextView) findViewById(R.id.title1);
        titleView.setText(title);
        TitleBar.apply(titleView, UniE_WebView.this);
        if (title.equals(getString(R.string.deposit))) {
            ImageView scanner = (ImageView) findViewById(R.id.scanner);
            scanner.setVisibility(View.INVISIBLE);
        }
        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JsBridge's exposed methods through a global object named Android.
        webView.addJavascriptInterface( new JsBridge(this), "Android");

        WebViewClient eventListener = new WebViewClient();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it
        // off to a browser.
        webView.setWebViewClient(eventListener);
        // In accountInfo, position 2 is used as the user id, both for the address lookup and for
        // user_id, and position 3 as the access token.
        String postData =
                "user_address=" + UniE_MainActivity.dbHelper.addressFor(Integer.parseInt(UniE_MainActivity.accountInfo[2])) +
                "&user_id=" + UniE_MainActivity.accountInfo[2] +
                "&access_token=" + UniE_MainActivity.accountInfo[3] +
                "&currency=" + UniE_MainActivity.currency +
                "&lang=" + LanguageHelper.getLanguage(UniE_WebView.this) +
                "&user_type=" + AppContext.userType;
        // getBytes encodes the body with the platform default charset.
        webView.postUrl(url, postData.getBytes());

        AppContext.webFlag = 0;
    }

    public void back(View view) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
        AppContext.webFlag = 0;
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
        AppContext.webFlag = 0;
    }

    public void scanner(View view) {
        Log.i("from here", "runnning test");
        // The scan mode is set before UniE_Send opens on top of this page; this activity is not
        // finished.
        AppContext.scanMode = "quick";
        Intent i = new Intent(UniE_WebView.this, UniE_Send.class);
        startActivity(i);
    }

    /**
     * This reads the user id from position 3 and the token from position 5, unlike onCreate's 2
     * and 3, so callers must pass an array in this layout.
     */
    public static void postWithUser(String url, Activity activity, String[] accountInfo) {
        String postData =
                "user_address=" + UniE_MainActivity.dbHelper.addressFor(Integer.parseInt(accountInfo[3])) +
                "&user_id=" + accountInfo[3] +
                "&access_token=" + accountInfo[5] +
                "&currency=" + UniE_MainActivity.currency +
                "&lang=" + LanguageHelper.getLanguage(activity) +
                "&user_type=" + AppContext.userType;
        webView.postUrl(url, postData.getBytes());
    }
}
