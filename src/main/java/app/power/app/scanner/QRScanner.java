package app.power.app.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.power.app.R;
import app.power.app.UniE_Send;
import app.power.app.UniE_SignUp;
import app.power.app.UniE_WebView;
import app.power.app.config.AppContext;
import app.power.app.util.PrefsStore;
import app.power.app.util.SendInit;

public class QRScanner extends AppCompatActivity {
    public static String scanMode = "";
    public static Activity hostActivity;
    static Activity launcherActivity;
    static PrefsStore settings;

    @Override
    protected void onCreate(Bundle inst) {
        super.onCreate(inst);
        this.scanMarginScanner(new View(this));
    }


    public void scanMarginScanner(View view) {
        com.a.c.e.a.a_2 integrator = new com.a.c.e.a.a_2(this);
        integrator.a(true);
        integrator.a(SmallCaptureActivity.class);
        integrator.d();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        com.a.c.e.a.b_2 scanResult = com.a.c.e.a.a_2.a(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.a() == null) {
                Log.d("QRScanner", "Cancelled scan");
                finish();
            } else {
                Log.d("QRScanner", "Scanned");
                Toast.makeText(this, "Scanned: " + scanResult.a(), 1).show();
                Log.i("testScan: ", scanResult.a());

                if (scanMode.equals("unihash")) {
                    // Payload layout: prefix:address?amount;remark&type@link^
                    String address = scanResult.a().substring(scanResult.a().indexOf(":") + 1, scanResult.a().indexOf("?"));
                    String amount = scanResult.a().substring(scanResult.a().indexOf("?") + 1, scanResult.a().indexOf(";"));
                    String remark = scanResult.a().substring(scanResult.a().indexOf(";") + 1, scanResult.a().indexOf("&"));
                    String type = scanResult.a().substring(scanResult.a().indexOf("&") + 1, scanResult.a().indexOf("@"));
                    if (type.equals("4")) {//open the link in the web view
                        hostActivity.finish();//close the host activity
                        String link = scanResult.a().substring(scanResult.a().indexOf("@") + 1, scanResult.a().indexOf("^"));
                        String url = link;
                        settings = new PrefsStore(hostActivity);
                        String region = settings.getRegion();
                        String currencyType = settings.getCurrency();
                        String lang = "en";
                        if (region.equals("china")) {
                            lang = "zh";
                        }
                        if (lang.equals("zh")) {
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
                        url = url + "&userType=" + AppContext.userType;
                        int loadedState = AppContext.loadState;
                        if (loadedState == 0 && !link.equals("")) {
                            if (AppContext.debugMode == 1) {
                                Toast.makeText(hostActivity, url, Toast.LENGTH_LONG).show();
                            }
                            AppContext.loadState = 1;
                            UniE_WebView.url = url;
                            Intent intent2 = new Intent(hostActivity, UniE_WebView.class);
                            hostActivity.startActivity(intent2);
                            hostActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            if (AppContext.debugMode == 1) {
                                Toast.makeText(hostActivity, url, Toast.LENGTH_LONG).show();
                            }
                            String[] userInfo = settings.getUserInfo();
                            AppContext.loadState = 1;
                            UniE_WebView.postWithUser(url, hostActivity, userInfo);
                        }

                        finish();
                    } else if (remark.contains("scc")) {
                        UniE_Send.mode = "scanner";
                        SendInit.initSend(hostActivity);
                        Log.i("call1", scanResult.a());
                        UniE_Send.addressText = address;
                        UniE_Send.amountText = amount;
                        UniE_Send.remarkText = remark;
                        UniE_Send.populateForm(type);

                        finish();
                    } else if (UniE_Send.mode.equals("form")) {
                        SendInit.initSend(hostActivity);
                        Log.i("call2", scanResult.a());
                        UniE_Send.addressText = address;
                        UniE_Send.amountText = "";
                        UniE_Send.remarkText = "";
                        UniE_Send.populateForm(type);
                        finish();
                    } else {
                        finish();
                    }
                } else if (scanMode.equals("register")) {
                    UniE_SignUp.setReferral(scanResult.a());
                    finish();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


}
