/*
 * Sends a reward-claim request and reports the outcome to the user. submitClaim builds a signed,
 * ordered parameter map from the stored credentials, the given pin and the chosen reward currency.
 * It stores that map and the activity in static fields, then starts the claim task, which reads
 * those fields. The task shows a blocking progress dialog and posts, on a background thread, to
 * the endpoint that matches the currency. On the main thread it toasts the server's message,
 * refreshes the reward view and closes the activity.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_Claim_Reward;
import app.original.app.UniE_MainActivity;
import app.original.app.form.RequestParams;
import app.original.app.network.ApiClient;
import app.original.app.network.ApiEndpoints;
import app.power.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimRewardLoader {

    static app.original.app.database.AddressDatabase db;
    /**
     * Static so the task started below can reach the caller's activity; each call replaces it.
     */
    static Activity activity;
    static String pin;

    public static void submitClaim(Activity myactivity,String mypin) {

        activity = myactivity;
        pin = mypin;
        // Index 2 is sent as the user id and index 3 as the access token.
        String[] userCreds = UniE_MainActivity.userPrefs.getUserCredentials();

        final int min = 100000;
        final int max = 900000;
        // nextInt(900000) yields 0 to 899999, and adding min gives 100000 to 999999, so api_id is
        // always six digits; for example a draw of 42 becomes 100042.
        int api_id = new Random().nextInt(max);

        // LinkedHashMap keeps insertion order, so the signing step and the posted pairs both see
        // the fields in the order they are put.
        final LinkedHashMap<String, String> postData = new LinkedHashMap<>();
        postData.put("user_id", userCreds[2]);
        postData.put("pin", pin);
        postData.put("api_id", Integer.toString(api_id + min));

          // Only "1" and "2" add a request type; the same check later picks the endpoint.
          if (UniE_Claim_Reward.rewardCurrency.equals("1")){
               postData.put("type", RequestTypes.claimBonus);
          }else if (UniE_Claim_Reward.rewardCurrency.equals("2")){
               postData.put("type", RequestTypes.claimUnig);
          }

        postData.put("access_token", userCreds[3]);

        // the signature covers only the parameters added so far
        final String signature = SignatureUtil.sign(postData);

        postData.put("access", "ACCESS_KEY_PLACEHOLDER");
        postData.put("device", "android");
        postData.put("lang", LanguageUtil.currentLocale(activity));
          postData.put("user_type",RequestParams.userType);
        postData.put("signature", signature);

        // A fresh list is built on each call; the task flattens it into name-value pairs.
        requests = new ArrayList<>();
        requests.add(postData);

         // Must run after requests and activity are set, since the task reads them instead of
         // taking arguments.
         new claim().execute();
    }


    static ArrayList<HashMap<String, String>> requests;

    static class claim extends AsyncTask<String, Void, String> {

        JSONObject content;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by back or outside taps, so the user waits until
            // onPostExecute.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            for (Map<String, String> map : requests) {
                for (Entry<String, String> entry : map.entrySet()) {
                    param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }

               // Runs off the main thread. content stays null if neither currency value matches or
               // the client returns null, and onPostExecute reports that as a connection problem.
               if (UniE_Claim_Reward.rewardCurrency.equals("1")){
                    content = ApiClient.request(ApiEndpoints.claimUrl, "POST", param);
               }else if (UniE_Claim_Reward.rewardCurrency.equals("2")){
                    content = ApiClient.request(ApiEndpoints.unigClaimUrl, "POST", param);
               }

               // Always returns "Success", so failure is signalled only through content being
               // null.
               return "Success";
        }

        protected void onPostExecute(String result) {
            // Dismissed first so the dialog closes on every outcome.
            progressDialog.dismiss();
            if (result.equals("Success")) {
                if (content == null) {
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // Read before the switch, so a response without "message" or "status_code"
                        // throws and skips every branch below, including the refresh and finish.
                        String message = content.getString("message");
                        int status_code = content.getInt("status_code");
                        switch (status_code) {
                            // 100 is success: the local reward balance is zeroed and the server's
                            // "msg" text is shown.
                            case 100:
                                UniE_Claim_Reward.rewardBalance = "0.00000000";
                                String msg = content.getString("msg");
                                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                break;
                            case 800:
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                UniE_MainActivity.logoutAndRestart();
                                break;
                            default:
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                break;
                        }

                        // Runs for every status code, including 800, once parsing succeeds.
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
