/*
 * Fetches the largest amount the user can send from their latest address and passes it to the send
 * screen. fetchMaxAmount builds a signed checkAmount request from the session credentials and the
 * newest stored address. It leaves the request and the calling activity in static fields for
 * MaxAmountTask. The task posts the request to the check-amount endpoint on a worker thread, then
 * on the main thread hands "max_amount" to UniE_Send.setMaxAmount. Any status other than 100
 * closes the calling screen.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_MainActivity;
import app.original.app.UniE_Send;
import app.original.app.database.AddressDatabase;
import app.original.app.form.RequestParams;
import app.original.app.network.ApiClient;
import app.original.app.network.ApiEndpoints;
import app.power.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MaxAmountRequest {

    /**
     * Read by MaxAmountTask when it runs, so a later call to fetchMaxAmount replaces what it will
     * use.
     */
    static Activity activity;
    static ArrayList<HashMap<String, String>> requestData;

    public static void fetchMaxAmount(Activity mActivity) {
        activity = mActivity;
        SessionPrefs sessionPrefs = UniE_MainActivity.userPrefs;
        String[] userData = sessionPrefs.getUserCredentials();

        SQLiteDatabase.loadLibs(activity);
        AddressDatabase dbHelper = new AddressDatabase(activity);
        // Unlike the fee and transfer requests, the sender sent here is the stored address, not
        // the private key. Integer.parseInt throws if credential index 2 is not an integer.
        String address = dbHelper.getLatestAddress(Integer.parseInt(userData[2]));

        Random random = new Random();
        // nextInt(900000) plus 100000 gives a six-digit id: 0 maps to 100000 and 899999 to 999999.
        int api_id = 100000 + random.nextInt(900000);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("coin", "uni.main");
        params.put("user_id", userData[2]);
        params.put("sender", address);
        params.put("api_id", Integer.toString(api_id));
        params.put("type", RequestTypes.checkAmount);
        params.put("access_token", userData[3]);
        // Signed over coin, user_id, sender, api_id, type and access_token only. The keys put
        // afterwards, signature included, are not in the map when sign runs.
        String signature = SignatureUtil.sign(params);
        params.put("access", "YOUR_ACCESS_KEY");
        params.put("device", "android");
        params.put("user_type", RequestParams.userType);
        params.put("lang", LanguageUtil.currentLocale(activity));
        params.put("signature", signature);
        // One-element list, flattened into form pairs in doInBackground.
        requestData = new ArrayList<HashMap<String, String>>();
        requestData.add(params);
        new MaxAmountTask().execute();
    }

    static class MaxAmountTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        JSONObject response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            for (HashMap<String, String> value : requestData) {
                for (Map.Entry<String, String> entry : value.entrySet()) {
                    params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            // response stays null when makeHttpRequest returns null, and onPostExecute reports
            // that with the check_connection string.
            response = ApiClient.makeHttpRequest(ApiEndpoints.checkAmountUrl, "POST", params);
            // Always "Success", so onPostExecute branches only on response.
            return "Success";
        }

        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("Success")) {
                if (response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, activity.getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                } else {
                    try {

                        // A missing status_code or message throws JSONException into the catch,
                        // leaving the screen open with no message and no max amount set.
                        int status_code = response.getInt("status_code");
                        String message = response.getString("message");
                        if (status_code == 100) {
                            JSONObject resultObject = response.getJSONObject("result");
                            // max_amount is passed on as the string the server sent, without
                            // parsing. A missing "result" or "max_amount" throws into the catch
                            // instead.
                            UniE_Send.setMaxAmount(resultObject.getString("max_amount"));
                        } else if (status_code == 800) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            activity.finish();
                            UniE_MainActivity.logoutAndRestart();
                        } else {
                            // Unlike the other requests here, a status other than 100 or 800 also
                            // finishes the calling screen after showing the message.
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            activity.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
