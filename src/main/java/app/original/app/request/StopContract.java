/*
 * Sends a signed stop-contract request for the logged-in user, confirmed with the given PIN, and
 * shows the server's reply. submit keeps the activity and PIN in static fields, builds the signed
 * parameter map and starts StopContractTask. The task posts the map behind a non-cancelable
 * progress dialog. Whenever the reply parses, the task refreshes the reward display and closes the
 * activity, whatever the status code.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_MainActivity;
import app.original.app.network.ApiClient;
import app.original.app.network.ApiEndpoints;
import app.original.app.database.AddressDatabase;
import app.original.app.form.RequestParams;
import app.power.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StopContract {


    static Activity activity;
    static AddressDatabase wallet;
    static ArrayList<HashMap<String, String>> requests;
    static String pin;

    public static void submit(Activity activity, String pin) {
        StopContract.activity = activity;
        StopContract.pin = pin;

        // Index 2 of the stored credentials is sent as user_id and index 3 as access_token.
        String[] user = UniE_MainActivity.userPrefs.getUserCredentials();

        int api = new Random().nextInt(900000) + 100000;

        LinkedHashMap<String, String> hashSign = new LinkedHashMap<>();
        hashSign.put("user_id", user[2]);
        // The PIN is added before signing, so the signature covers it together with user_id,
        // api_id, type and access_token.
        hashSign.put("pin", StopContract.pin);
        hashSign.put("api_id", Integer.toString(api));
        hashSign.put("type", RequestTypes.stopContract);

        hashSign.put("access_token", user[3]);

        String signature = SignatureUtil.sign(hashSign);

        // Keys from here on are added after the signature was computed, so they sit outside the
        // signed map.
        hashSign.put("access", "ACCESS_KEY_PLACEHOLDER");
        hashSign.put("device", "android");

        hashSign.put("lang", LanguageUtil.currentLocale(StopContract.activity));
        hashSign.put("user_type", RequestParams.userType);
        hashSign.put("signature", signature);

        requests = new ArrayList<>();
        requests.add(hashSign);

        (new StopContractTask()).execute();
    }

    static class StopContractTask extends AsyncTask<String, String, String> {

        ProgressDialog dialog;

        JSONObject response;

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.processing));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<>();

            for (HashMap<String, String> object : requests) {
                for (Map.Entry<String, String> entry : object.entrySet()) {
                    params.add(new BasicNameValuePair(
                            entry.getKey(),
                            entry.getValue()));
                }
            }



            // A null reply from ApiClient.request is the only failure path onPostExecute checks,
            // since this method always returns Success.
            response = ApiClient.request(ApiEndpoints.stopContractUrl, "POST", params);
            return "Success";
        }

        protected void onPostExecute(String result) {
            dialog.dismiss();

            if(result.equals("Success")){
                if(response == null) {
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                }
                else {
                    try {
                        String message = response.getString("message");
                        // message is read before the code, so a reply lacking it skips every
                        // branch below, including the refresh and the finish.
                        int code = response.getInt("status_code");
                        if(code == 100) {
                            String msg = response.getString("msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        } else if(code == 800) {
                            // On code 800, logoutAndRestart runs before this activity is finished
                            // below, unlike the history request, which finishes first.
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            UniE_MainActivity.logoutAndRestart();
                        }
                        else {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                        // Runs after any parsed status code, not only 100, so the reward display
                        // is refreshed and the screen closed even when the code is not 100.
                        UniE_MainActivity.refresh_reward(null);
                        activity.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }
}
