/*
 * Submits a coin transfer for the current user and reports the server's verdict. confirmTransfer
 * runs on the main thread: it reads the session credentials, the latest stored private key, and
 * the amounts staged in static fields of the send screens, then signs the parameters. It stores
 * them, with the calling activity, in static fields. ConfirmTransferTask then posts them on a
 * worker thread and handles the JSON reply on the main thread. On status 100 a dialog closes both
 * send screens, status 800 finishes the screen and logs the user out, and any other status shows
 * the server's message.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmTransferRequest {

    /**
     * Shared by confirmTransfer and the task. The task reads both only when it runs, so it works
     * with whatever the most recent call stored.
     */
    static Activity activity;
    static ArrayList<HashMap<String, String>> requestData;

    public static void confirmTransfer(Activity mActivity) {
        activity = mActivity;
        SessionPrefs sessionPrefs = UniE_MainActivity.userPrefs;
        // Index 2 of the credentials is used as the numeric user id and index 3 as the access
        // token. Integer.parseInt below throws NumberFormatException if index 2 is not a decimal
        // integer, before any dialog is shown.
        String[] userData = sessionPrefs.getUserCredentials();

        SQLiteDatabase.loadLibs(activity);
        AddressDatabase dbHelper = new AddressDatabase(activity);
        dbHelper.getLatestAddress(Integer.parseInt(userData[2]));
        String private_key = dbHelper.getLatestPrivateKey(Integer.parseInt(userData[2]));

        Random random = new Random();
        // nextInt(900000) returns 0..899999, so api_id always has six digits in 100000..999999.
        // For example, 0 gives 100000 and 899999 gives 999999.
        int api_id = 100000 + random.nextInt(900000);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("coin", "uni.main");
        params.put("user_id", userData[2]);
        params.put("sender", private_key);
        params.put("recipient", UniE_Send.address);
        params.put("amount", UniE_Send.amount);
        params.put("fee", UniE_Send_Confirm.selectedFee);
        params.put("max_amount", UniE_Send.maxAmount);
        // "0" goes with the fee the user picked. FeeOptionsRequest instead sends an empty fee and
        // "1" to get fee choices back.
        params.put("suggest_fee", "0");
        params.put("remark", UniE_Send.remark);
        params.put("pin", UniE_Send_Confirm.pin);
        params.put("api_id", Integer.toString(api_id));
        params.put("type", RequestTypes.sendCoin);
        params.put("access_token", userData[3]);
        // When sign runs, the map holds only the keys put above. access, device, user_type, lang
        // and signature are added afterwards. LinkedHashMap keeps insertion order, so sign sees
        // the keys in the order written.
        String signature = SignatureUtil.sign(params);
        params.put("access", "YOUR_ACCESS_KEY");
        params.put("device", "android");
        params.put("pin", UniE_Send_Confirm.pin);
        params.put("user_type", RequestParams.userType);
        params.put("lang", LanguageUtil.currentLocale(activity));
        params.put("signature", signature);

        // Wrapped in a one-element list because doInBackground flattens every map in requestData
        // into name–value pairs.
        requestData = new ArrayList<HashMap<String, String>>();
        requestData.add(params);

        // AsyncTask runs onPreExecute and onPostExecute on the main thread and doInBackground on a
        // worker thread in between.
        new ConfirmTransferTask().execute();
    }

    static class ConfirmTransferTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        JSONObject response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the activity passed to confirmTransfer and not cancelable, so it stays up
            // until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The pairs are posted in the LinkedHashMap's insertion order, signature last.
            for (HashMap<String, String> value : requestData) {
                for (Map.Entry<String, String> entry : value.entrySet()) {
                    params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            // response is left null when makeHttpRequest returns null, and onPostExecute shows the
            // check_connection message for that case.
            response = ApiClient.makeHttpRequest(ApiEndpoints.sendCoinUrl, "POST", params);
            // The returned value is always "Success", so onPostExecute in practice branches only
            // on whether response is null.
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

                        // getInt and getString throw JSONException when a key is missing. Both are
                        // read before the status branch, so a reply without "message" falls into
                        // the catch and the user sees nothing.
                        int status_code = response.getInt("status_code");
                        String message = response.getString("message");
                        if (status_code == 100) {
                            String msg = response.getString("msg");

                            // The dialog is built on the activity held in UniE_Send_Confirm, not
                            // the one passed to confirmTransfer. Its button finishes both the
                            // confirm screen and the send screen.
                            new AlertDialog.Builder(UniE_Send_Confirm.activity)
                                    .setTitle(UniE_Send_Confirm.activity.getString(R.string.transaction_success))
                                    .setMessage(msg)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            UniE_Send_Confirm.activity.finish();
                                            UniE_Send.activity.finish();
                                        }
                                    })
                                    .show();

                        } else if (status_code == 800) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            // Status 800 closes the calling screen before UniE_MainActivity
                            // restarts the app logged out.
                            activity.finish();
                            UniE_MainActivity.logoutAndRestart();
                        } else {
                            // Any other status leaves both send screens open with the server's
                            // message, so the user can retry.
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
