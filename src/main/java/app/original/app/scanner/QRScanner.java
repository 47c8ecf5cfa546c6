/*
 * Starts a barcode scan as soon as it is created, using the ZXing integrator with a smaller
 * capture screen, and routes the decoded text by the static scanType the caller sets beforehand.
 * For "unihash", the text is split into address, amount, remark and type: type 4 opens a link in
 * the web view with language, currency and user type appended, and other types fill static fields
 * on UniE_Send. For "register", the whole text becomes the referral code. Callers must also set
 * sourceActivity first, because the unihash branch uses it as the context for preferences,
 * requests and new screens.
 */
package app.original.app.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import app.original.app.BuildConfig;
import app.original.app.UniE_Send;
import app.original.app.UniE_SignUp;
import app.original.app.UniE_WebView;
import app.original.app.form.RequestParams;
import app.original.app.network.ApiEndpoints;
import app.original.app.request.MaxAmountRequest;
import app.original.app.request.SessionPrefs;
import app.power.app.R;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class QRScanner extends AppCompatActivity {
    /**
     * Read only in onActivityResult; "unihash" and "register" are the values acted on, and any
     * other value takes no action on the decoded text.
     */
    public static String scanType = "";
    /**
     * Must be set before this activity starts; the type-4 branch also finishes it.
     */
    public static Activity sourceActivity;
    static Activity launcherActivity;
    /**
     * Assigned only in the type-4 branch, built from sourceActivity.
     */
    static SessionPrefs settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity shows no layout of its own; the decoded result comes back through
        // onActivityResult.
        startScan();
    }


    public void startScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(true);
        // Replaces the library's default capture screen with the small layout.
        integrator.setCaptureActivity(SmallCaptureActivity.class);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null result means the request was not the integrator's, so it falls through to the
        // superclass below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // Null contents mean the user left the scanner without decoding anything.
            if (scanResult.getContents() == null) {
                Log.d("QRScanner", "Cancelled scan");
                finish();
            } else {
                Log.d("QRScanner", "Scanned");
                Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                Log.i("testScan: ", scanResult.getContents());

                if (scanType.equals("unihash")) {
                    // Payload layout: prefix:address?amount;remark&type@link^
                    String address, amount, remark, type;
                    try {
                        // Each field runs to the first occurrence of its delimiter, e.g.
                        // "x:ABC?5;note&2@" gives address ABC, amount 5, remark note, type 2; a
                        // missing '?', ';', '&' or '@', or delimiters out of order, throw and are
                        // caught below.
                        address = scanResult.getContents().substring(scanResult.getContents().indexOf(":") + 1, scanResult.getContents().indexOf("?"));
                        amount = scanResult.getContents().substring(scanResult.getContents().indexOf("?") + 1, scanResult.getContents().indexOf(";"));
                        remark = scanResult.getContents().substring(scanResult.getContents().indexOf(";") + 1, scanResult.getContents().indexOf("&"));
                        type = scanResult.getContents().substring(scanResult.getContents().indexOf("&") + 1, scanResult.getContents().indexOf("@"));
                    } catch (StringIndexOutOfBoundsException e) {//not of that layout: nothing to fill
                        finish();
                        return;
                    }
                    if (type.equals("4")) {//open the link in the web view
                        // The link runs from '@' to '^'; if '^' is absent or comes before '@', the
                        // link is empty.
                        int linkEnd = scanResult.getContents().indexOf("^");
                        String link = linkEnd > scanResult.getContents().indexOf("@") ? scanResult.getContents().substring(scanResult.getContents().indexOf("@") + 1, linkEnd) : "";
                        if (!link.startsWith(ApiEndpoints.baseUrl)) {//the user's session is posted to it: only pages of the app's own server
                            finish();
                            return;
                        }
                        sourceActivity.finish();//close the host activity
                        String url = link;
                        settings = new SessionPrefs(sourceActivity);
                        String language = settings.getLanguage();
                        String currencyType = settings.getCurrency();
                        String lang = "en";
                        // Only the stored value "china" selects Chinese; any other language yields
                        // en_US.
                        if (language.equals("china")) {
                            lang = "zh";
                        }
                        if (lang.equals("zh")) {
                            // Picks '?' or '&' so lang joins any existing query; currency and
                            // userType then follow with '&', e.g. ".../page" becomes
                            // ".../page?lang=en_US&currency=C&userType=U".
                            if (url.contains("?")) {
                                url = url + "&lang=zh_CN";
                            } else {
                                url = url + "?lang=zh_CN";
                            }
                        } else {
                            if (url.contains("?")) {
                                url = url + "&lang=en_US";
                            } else {
                                url = url + "?lang=en_US";
                            }
                        }
                        url = url + "&currency=" + currencyType;
                        url = url + "&userType=" + RequestParams.userType;
                        // With no web view flagged open, a new one is started and reads the URL
                        // from a static field; otherwise the URL and stored credentials go to
                        // openWithParams. Both paths set the flag to 1.
                        if (RequestParams.webViewOpen == 0 && !link.equals("")) {
                            if (BuildConfig.DEBUG) {
                                Toast.makeText(sourceActivity, url, Toast.LENGTH_LONG).show();
                            }
                            RequestParams.webViewOpen = 1;
                            UniE_WebView.url = url;
                            Intent webViewIntent = new Intent(sourceActivity, UniE_WebView.class);
                            sourceActivity.startActivity(webViewIntent);
                            sourceActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            if (BuildConfig.DEBUG) {
                                Toast.makeText(sourceActivity, url, Toast.LENGTH_LONG).show();
                            }
                            String[] userInfo = settings.getUserCredentials();
                            RequestParams.webViewOpen = 1;
                            UniE_WebView.openWithParams(url, sourceActivity, userInfo);
                        }

                        finish();
                    } else if (remark.contains("scc")) {
                        UniE_Send.mode = "scanner";
                        MaxAmountRequest.fetchMaxAmount(sourceActivity);
                        Log.i("call1", scanResult.getContents());
                        UniE_Send.address = address;
                        UniE_Send.amount = amount;
                        UniE_Send.remark = remark;
                        UniE_Send.applyFormState(type);

                        finish();
                    } else if (UniE_Send.mode.equals("form")) {
                        MaxAmountRequest.fetchMaxAmount(sourceActivity);
                        Log.i("call2", scanResult.getContents());
                        UniE_Send.address = address;
                        UniE_Send.amount = "";
                        UniE_Send.remark = "";
                        UniE_Send.applyFormState(type);
                        finish();
                    } else {
                        finish();
                    }
                } else if (scanType.equals("register")) {
                    // The whole decoded text is used as the referral code, without parsing.
                    UniE_SignUp.setReferralCode(scanResult.getContents());
                    finish();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


}
