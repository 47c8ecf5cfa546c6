/*
 * Asks the server to quote fee choices for the transfer staged on the send screen, then opens the
 * confirmation screen with them. fetchFeeOptions builds and signs nearly the same field set that
 * ConfirmTransferRequest sends, but with an empty fee, suggest_fee "1" and no pin. It stores the
 * request and the activity in static fields that FeeOptionsTask reads. The task posts to the same
 * send-coin endpoint on a worker thread. On status 100 it checks the reply's fee fields, starts
 * UniE_Send_Confirm, and hands that screen the "result" object and the "option_fee" array through
 * its static fields.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_MainActivity;
import app.original.app.UniE_Send;
import app.original.app.UniE_Send_Confirm;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeOptionsRequest {

    /**
     * Shared with FeeOptionsTask, which reads them when it runs rather than when it is created.
     */
    static Activity activity;
    static ArrayList<HashMap<String, String>> requestData;

    public static void fetchFeeOptions(Activity mActivity) {
        activity = mActivity;
        SessionPrefs sessionPrefs = UniE_MainActivity.userPrefs;
        String[] userData = sessionPrefs.getUserCredentials();

        SQLiteDatabase.loadLibs(activity);
        AddressDatabase dbHelper = new AddressDatabase(activity);
        dbHelper.getLatestAddress(Integer.parseInt(userData[2]));
        // The user id at index 2 must parse as an integer, or Integer.parseInt throws before the
        // request is built.
        String private_key = dbHelper.getLatestPrivateKey(Integer.parseInt(userData[2]));

        Random random = new Random();
        // 100000 plus a value from 0..899999 always gives a six-digit id between 100000 and
        // 999999.
        int api_id = 100000 + random.nextInt(900000);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("coin", "uni.main");
        params.put("user_id", userData[2]);
        params.put("sender", private_key);
        params.put("recipient", UniE_Send.address);
        params.put("amount", UniE_Send.amount);
        // An empty fee with suggest_fee "1" is what sets this request apart from the transfer
        // itself, which sends the chosen fee with "0".
        params.put("fee", "");
        params.put("max_amount", UniE_Send.maxAmount);
        params.put("suggest_fee", "1");
        params.put("remark", UniE_Send.remark);
        params.put("api_id", Integer.toString(api_id));
        params.put("type", RequestTypes.sendCoin);
        params.put("access_token", userData[3]);
        // Signed over the twelve keys put so far. The five keys put after this call, including
        // signature, are not in the map when sign runs.
        String signature = SignatureUtil.sign(params);
        params.put("access", "YOUR_ACCESS_KEY");
        params.put("device", "android");
        params.put("user_type", RequestParams.userType);
        params.put("lang", LanguageUtil.currentLocale(activity));
        params.put("signature", signature);

        // A one-element list, because doInBackground turns every map in requestData into form
        // pairs.
        requestData = new ArrayList<HashMap<String, String>>();
        requestData.add(params);

        new FeeOptionsTask().execute();
    }

    static class FeeOptionsTask extends AsyncTask<String, String, String> {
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
            // A null reply from makeHttpRequest leaves response null, which onPostExecute reports
            // with the check_connection string.
            response = ApiClient.makeHttpRequest(ApiEndpoints.sendCoinUrl, "POST", params);
            // Always "Success", so only response decides the outcome in onPostExecute.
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
                        // and the user stays on the send screen with no message.
                        int status_code = response.getInt("status_code");
                        String message = response.getString("message");
                        if (status_code == 100) {
                            // Each lookup throws if "result" is not an object or "option_fee" is
                            // not an array, so a reply missing either never opens the confirm
                            // screen.
                            JSONObject resultObject = response.getJSONObject("result");
                            JSONArray optionFee = response.getJSONArray("option_fee");

                            // these lookups throw if a field is missing
                            resultObject.getString("tx_fee1");
                            resultObject.getString("tx_fee2");
                            resultObject.getString("tx_fee3");

                            // Only a remark containing "scc" requires remark_show and description
                            // in the result. String.contains is case-sensitive, so "SCC" does not
                            // match.
                            if (UniE_Send.remark.contains("scc")) {
                                resultObject.getString("remark_show");
                                resultObject.getString("description");
                            }

                            // The new screen's lifecycle runs later on the main thread, so the two
                            // static fields set just below are in place before UniE_Send_Confirm
                            // can read them.
                            Intent intent = new Intent(activity, UniE_Send_Confirm.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                            UniE_Send_Confirm.feeConfig=resultObject;
                            UniE_Send_Confirm.feeOptions=optionFee;

                            // When the send screen was reached from the scanner, its mode is reset
                            // to "form" and it is finished, leaving only the confirm screen open.
                            if(UniE_Send.mode.equals("scanner")) {
                                UniE_Send.mode = "form";
                                UniE_Send.activity.finish();
                            }

                        } else if (status_code == 800) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            // Status 800 closes the calling screen before the app restarts logged
                            // out.
                            activity.finish();
                            UniE_MainActivity.logoutAndRestart();
                        } else {
                            // Any other status keeps the user on the current screen with the
                            // server's message.
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
