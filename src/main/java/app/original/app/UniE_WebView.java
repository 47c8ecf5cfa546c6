/*
 * Opens a page in a WebView with JavaScript enabled and a WebBridge exposed to the page as the
 * "Android" object. The page is loaded by POSTing the user's session parameters. The url and
 * header title come from static fields that the caller sets before launch, and a title equal to
 * the deposit string hides the scanner icon. The WebView is also kept in a static field, so
 * openWithParams can post a new url into the page currently shown. onCreate, back and
 * onBackPressed all set RequestParams.webViewOpen to 0.
 */
package app.original.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.original.app.request.HeaderStyler;
import app.original.app.request.LanguageUtil;
import app.original.app.request.WebBridge;
import app.original.app.form.RequestParams;
import app.power.app.R;

public class UniE_WebView extends Activity {

    public static String url = "";
    public static String title = "";

    static WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_webview);

        // set header title
        TextView title1 = findViewById(R.id.title1);
        title1.setText(title);
        // style the header
        HeaderStyler.styleHeader(title1, this);

        if (title.equals(getString(R.string.deposit))) {

            ImageView scanner = findViewById(R.id.scanner);
            scanner.setVisibility(View.INVISIBLE);
        }

        webView = findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to call the "Android" bridge registered just below.
        webSettings.setJavaScriptEnabled(true);

        // attach interface to access Android native functionality
        webView.addJavascriptInterface(new WebBridge(this), "Android");

        // An empty WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient() {
        });

        // POST body with the user's session parameters
        String postData =

            "user_address=" + UniE_MainActivity.database.getLatestAddress(Integer.parseInt(UniE_MainActivity.userCredentials[2]))

            + "&user_id=" + UniE_MainActivity.userCredentials[2]
            + "&access_token=" + UniE_MainActivity.userCredentials[3]
            + "&currency=" + UniE_MainActivity.currency
            + "&lang=" + LanguageUtil.currentLocale(this)
            + "&user_type=" + RequestParams.userType;

        // Building postData parses userCredentials[2] as an integer user id, and a non-numeric
        // value throws NumberFormatException. getBytes uses the platform default charset, which is
        // UTF-8 on Android.
        webView.postUrl(url, postData.getBytes());
        RequestParams.webViewOpen = 0;
    }

    public void back(View v) {

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
        RequestParams.webViewOpen = 0;
    }

    @Override
    public void onBackPressed() {

        // System back uses the same slide-out animation and flag reset as the header back button.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
        RequestParams.webViewOpen = 0;
    }

    public void scanner(View v) {

        Log.i("from here", "runnning test");

        // The send screen is opened with loginType set to "quick".
        RequestParams.loginType = "quick";
        Intent intent = new Intent(this, UniE_Send.class);
        startActivity(intent);
    }
    /**
     * Posts to whichever WebView the most recent onCreate stored, so one must already have been
     * created. The credentials array uses index 2 for the user id and index 3 for the access
     * token, the same layout as UniE_MainActivity.userCredentials.
     */
    public static void openWithParams(String url, Activity activity, String[] userCredentials) {

        String postData = "user_address=" + UniE_MainActivity.database.getLatestAddress(Integer.parseInt(userCredentials[2]))
            + "&user_id=" + userCredentials[2] + "&access_token=" + userCredentials[3] + "&currency=" + UniE_MainActivity.currency
            + "&lang=" + LanguageUtil.currentLocale(activity)
            + "&user_type=" + RequestParams.userType;

        webView.postUrl(url, postData.getBytes());
    }
}
