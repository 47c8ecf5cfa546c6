/*
 * Fetches the user's balances, rates, unread counts, links and assets in one request and pushes
 * them into the main screen. load opens the encrypted address database to get the user's latest
 * address. It signs that address with the user id and access token into an ordered map, then
 * starts the checkBalance task, which reads the stored map and activity. The task posts without a
 * progress dialog. On status 100 it copies the "result" fields into UniE_MainActivity statics and
 * update methods, on 800 it closes the activity and logs out, and otherwise it toasts the message.
 */
package app.original.app.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.BuildConfig;
import app.original.app.UniE_MainActivity;
import app.original.app.form.RequestParams;
import app.original.app.network.ApiClient;
import app.original.app.network.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardLoader {

    static SessionPrefs sessionPrefs;
    static app.original.app.database.AddressDatabase db;
    /**
     * Set on every load; the task reads it for toasts and finish.
     */
    static Activity activity;
    static String userType,direction ="";

    public static void load(Activity myactivity) {

        activity = myactivity;
        // SQLCipher's native libraries must be loaded before the database object is created.
        SQLiteDatabase.loadLibs(activity);
        db = new app.original.app.database.AddressDatabase(activity);

        String[] userCreds = UniE_MainActivity.userPrefs.getUserCredentials();
        userType = UniE_MainActivity.userPrefs.getCurrency();

        // The user id string must parse as an int; otherwise NumberFormatException is thrown
        // before any request is built.
        String senderAddress = db.getLatestAddress(Integer.parseInt(userCreds[2]));

        final int min = 100000;
        final int max = 900000;
        // Added to min below, this gives a six-digit id from 100000 to 999999.
        int api_id = new Random().nextInt(max);

        // LinkedHashMap keeps insertion order, so the signed fields and the posted pairs follow
        // the order they are put.
        final LinkedHashMap<String, String> postData = new LinkedHashMap<>();
        postData.put("user_id", userCreds[2]);
        postData.put("uni_address", senderAddress);
        // Sent empty, and together with coin it is among the signed fields.
        postData.put("btc_address", "");
        postData.put("coin", "uni.main");
        postData.put("api_id", Integer.toString(api_id + min));
        postData.put("type", RequestTypes.checkBalance);
        postData.put("access_token", userCreds[3]);

        // the signature covers only the parameters added so far
        final String signature = SignatureUtil.sign(postData);

        postData.put("access", "ACCESS_KEY_PLACEHOLDER");
        // BuildConfig.VERSION_NAME reports the installed app version to the server.
        postData.put("current_version", BuildConfig.VERSION_NAME);
        postData.put("currency", UniE_MainActivity.currency);
        postData.put("device", "android");
        postData.put("lang", LanguageUtil.currentLocale(activity));
        postData.put("user_type",RequestParams.userType);
        postData.put("signature", signature);

        // Replaced on each call; the task flattens this list into the posted pairs.
        dashboard_info = new ArrayList<>();
        dashboard_info.add(postData);

         // Started only after dashboard_info and activity are set.
         new checkBalance().execute();
    }

    static ArrayList<HashMap<String, String>> dashboard_info;
    static String msg;
    static String filter = "all";


    static class checkBalance extends AsyncTask<String, Void, String> {
        JSONObject content;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            for (Map<String, String> map : dashboard_info) {
                for (Entry<String, String> entry : map.entrySet()) {
                    param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }

            // Background call; null content means the server gave no usable response.
            content = ApiClient.request(ApiEndpoints.checkBalanceUrl, "POST", param);

            // Always "Success", so only a null content marks failure below.
            return "Success";
        }

        protected void onPostExecute(String result) {

            if (result.equals("Success")) {

                if (content == null) {

                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();

                } else {

                    try {

                        // Both keys are required; a missing key is only logged, and nothing is
                        // shown.
                        String message = content.getString("message");
                        int status_code = content.getInt("status_code");

                        switch (status_code) {

                            case 100:
                                ArrayList<HashMap<String, String>> AllCommissionList = new ArrayList<HashMap<String, String>>();
                                JSONArray assets;
                                // Status 100 first toasts the server's "msg"; a missing "msg" or
                                // "result" throws to the outer catch.
                                String msg = content.getString("msg");
                                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

                                JSONObject info = content.getJSONObject("result");

                                String today_interest = "";
                                String today_interest_gpower = "";
                                String total_asset = "";
                                String depositUrl = "";
                                String unigramDepositUrl = "";
                                String referralUrl = "";

                                String uniMain = "";
                                String uniMainRate = "";
                                String unigramMain = "";


                                // Any JSONException in this block, such as a missing rate or
                                // array, skips everything after it in the block and is only
                                // logged.
                                try {

                                    // Optional fields fall back to an empty string when absent.
                                    if (info.has("today_percentage")) {
                                        today_interest = info.getString("today_percentage");
                                        // Spaces and percent signs are stripped; for example "
                                        // 1.25 %" becomes "1.25".
                                        today_interest = today_interest.replaceAll(" ", "");
                                        today_interest = today_interest.replaceAll("%","");
                                    }
                                    else
                                        today_interest = "";

                                    if (info.has("today_percentage_gpower")) {
                                        today_interest_gpower = info.getString("today_percentage_gpower");
                                        today_interest_gpower = today_interest_gpower.replaceAll(" ", "");
                                        today_interest_gpower = today_interest_gpower.replaceAll("%","");
                                    }
                                    else
                                        today_interest_gpower = "";

                                    if (info.has("total_asset")) {
                                        total_asset = info.getString("total_asset");
                                    }
                                    else
                                        total_asset = "";


                                    if (info.has("buy_package_url")) {
                                        depositUrl = info.getString("buy_package_url");
                                    }
                                    else
                                        depositUrl = "";


                                    if (info.has("buy_gpower_url")) {
                                        unigramDepositUrl = info.getString("buy_gpower_url");
                                    }
                                    else
                                        unigramDepositUrl = "";


                                    if (info.has("buy_link_url")) {
                                        referralUrl = info.getString("buy_link_url");
                                    }
                                    else
                                        referralUrl = "";


                                    // Keys containing dots are matched literally as whole names.
                                    if (info.has("uni.main")) {
                                        uniMain = info.getString("uni.main");
                                    }
                                    else
                                        uniMain = "";

                                    if (info.has("uni.main.rate")) {
                                        uniMainRate = info.getString("uni.main.rate");
                                    }
                                    else
                                        uniMainRate = "";


                                    if (info.has("unigram.main")) {
                                        unigramMain = info.getString("unigram.main");
                                    }
                                    else
                                        unigramMain = "";



                                    if (info.has("ann_unread")) {
                                        String c = info.getString("ann_unread");
                                        if (c.equals(""))
                                            c = "n";

                                    }


                                    // referralLink is assigned only when explorer_url is present;
                                    // otherwise the previous value stays.
                                    if (info.has("explorer_url")) {
                                        UniE_MainActivity.referralLink = info.getString("explorer_url");
                                    }


                                    // An empty unread value is replaced by "n" before it is
                                    // stored.
                                    if (info.has("cont_unread")) {
                                        String c = info.getString("cont_unread");
                                        if (c.equals(""))
                                            c = "n";

                                        UniE_MainActivity.messageAlert = c;

                                    }


                                    // The same empty-to-"n" rule sets the announcement alert.
                                    if (info.has("ann_unread")) {

                                        String c = info.getString("ann_unread");
                                        if (c.equals(""))
                                            c = "n";

                                        UniE_MainActivity.announcementAlert = c;

                                    }



                                    // Called after both alert fields are set, so the badge
                                    // reflects this response.
                                    UniE_MainActivity.updateNotificationBadge();


                                     AllCommissionList = new ArrayList<>();


                                    // Read from the top-level response rather than from "result".
                                    // A missing array throws and skips the links, rates, balances,
                                    // assets and badges.
                                    JSONArray subjects = content.getJSONArray("msg_subject");
                                    UniE_MainActivity.loadSubjects(subjects);

                                    // A link key absent from the response leaves an empty string
                                    // here, which replaces any older value.
                                    UniE_MainActivity.referralUrl = referralUrl;
                                    UniE_MainActivity.depositUrl = depositUrl;
                                    UniE_MainActivity.depositUnigramUrl = unigramDepositUrl;

                                    // All 26 UNI_2_* keys are required. getString throws on the
                                    // first missing one, so no balance update happens at all.
                                    Map<String, String> currencyRates = new HashMap<>();

                                    currencyRates.put("UNI_2_USD", info.getString("UNI_2_USD"));
                                    currencyRates.put("UNI_2_MYR", info.getString("UNI_2_MYR"));
                                    currencyRates.put("UNI_2_RMB", info.getString("UNI_2_RMB"));
                                    currencyRates.put("UNI_2_IDR", info.getString("UNI_2_IDR"));
                                    currencyRates.put("UNI_2_TWD", info.getString("UNI_2_TWD"));
                                    currencyRates.put("UNI_2_HKD", info.getString("UNI_2_HKD"));
                                    currencyRates.put("UNI_2_THB", info.getString("UNI_2_THB"));
                                    currencyRates.put("UNI_2_JPY", info.getString("UNI_2_JPY"));
                                    currencyRates.put("UNI_2_MOP", info.getString("UNI_2_MOP"));
                                    currencyRates.put("UNI_2_AUD", info.getString("UNI_2_AUD"));
                                    currencyRates.put("UNI_2_ZAR", info.getString("UNI_2_ZAR"));
                                    currencyRates.put("UNI_2_BDT", info.getString("UNI_2_BDT"));
                                    currencyRates.put("UNI_2_PKR", info.getString("UNI_2_PKR"));
                                    currencyRates.put("UNI_2_CHF", info.getString("UNI_2_CHF"));
                                    currencyRates.put("UNI_2_AED", info.getString("UNI_2_AED"));
                                    currencyRates.put("UNI_2_RUB", info.getString("UNI_2_RUB"));
                                    currencyRates.put("UNI_2_NZD", info.getString("UNI_2_NZD"));
                                    currencyRates.put("UNI_2_PHP", info.getString("UNI_2_PHP"));
                                    currencyRates.put("UNI_2_MMK", info.getString("UNI_2_MMK"));
                                    currencyRates.put("UNI_2_KRW", info.getString("UNI_2_KRW"));
                                    currencyRates.put("UNI_2_VND", info.getString("UNI_2_VND"));
                                    currencyRates.put("UNI_2_GBP", info.getString("UNI_2_GBP"));
                                    currencyRates.put("UNI_2_SGD", info.getString("UNI_2_SGD"));
                                    currencyRates.put("UNI_2_CAD", info.getString("UNI_2_CAD"));
                                    currencyRates.put("UNI_2_INR", info.getString("UNI_2_INR"));
                                    currencyRates.put("UNI_2_EUR", info.getString("UNI_2_EUR"));

                                    // Each UI update has its own catch, so a failure in one is
                                    // toasted with the exception text while the later steps still
                                    // run.
                                    try {

                                        UniE_MainActivity.updateBalanceView(uniMain,
                                                uniMainRate,
                                                unigramMain,
                                                currencyRates,
                                                today_interest,
                                                total_asset,
                                                today_interest_gpower);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                                    }


                                    assets = new JSONArray();
                                    // The "tokens" array is required, and it is read outside the
                                    // catch below.
                                    assets = content.getJSONArray("tokens");

                                    try {


                                        UniE_MainActivity.loadAssetList(assets);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                                    }


                                    // A missing "badges" object throws to the block's catch, after
                                    // balances and assets have already been updated.
                                    JSONObject sponsorInfo = content.getJSONObject("badges");
                                    try {

                                        UniE_MainActivity.updateSponsorBadges(sponsorInfo);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                break;


                            case 800:
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                // The activity is finished before the logout and restart.
                                activity.finish();
                                UniE_MainActivity.logoutAndRestart();
                                break;

                            default:
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                break;

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

}
