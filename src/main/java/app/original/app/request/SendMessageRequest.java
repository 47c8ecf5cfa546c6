/*
 * Posts a contact message from the user and updates the contact screen with the server's reply.
 * sendMessage signs the message id, subject id and content held in static fields of
 * UniE_Contact_Us together with the session credentials. It stores the request and the activity in
 * static fields. SendMessageTask posts them to the contact endpoint on a worker thread. On success
 * the returned msg_id is written back to UniE_Contact_Us so the next call sends it, the subject is
 * restored, and the input box is cleared.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_Contact_Us;
import app.original.app.UniE_MainActivity;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageRequest {

    static Activity activity;
    static ArrayList<HashMap<String, String>> requestData;
    static String message;
    static AddressDatabase dbHelper;

    public static void sendMessage(Activity mActivity) {
        activity = mActivity;
        SessionPrefs sessionPrefs = UniE_MainActivity.userPrefs;
        // Index 2 is sent as user_id and index 3 as the access token. This request reads nothing
        // from the address database.
        String[] userData = sessionPrefs.getUserCredentials();

        Random random = new Random();
        // Six-digit id from 100000 to 999999: nextInt(900000) adds 0..899999.
        int api_id = 100000 + random.nextInt(900000);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userData[2]);
        params.put("msg_id", UniE_Contact_Us.messageId);
        params.put("subject_id", UniE_Contact_Us.subjectId);
        params.put("content", UniE_Contact_Us.content);
        params.put("api_id", Integer.toString(api_id));
        params.put("type", RequestTypes.sendMessage);
        params.put("access_token", userData[3]);

        // Signed over the seven keys put above. access, device, user_type, lang and signature are
        // put after the call.
        String signature = SignatureUtil.sign(params);
        params.put("access", "YOUR_ACCESS_KEY");
        params.put("device", "android");
        params.put("user_type", RequestParams.userType);
        params.put("lang", LanguageUtil.currentLocale(activity));
        params.put("signature", signature);

        // One-element list, turned into form pairs in doInBackground.
        requestData = new ArrayList<HashMap<String, String>>();
        requestData.add(params);

        new SendMessageTask().execute();
    }

    static class SendMessageTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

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
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();

            for (HashMap<String, String> value : requestData) {
                for (Map.Entry<String, String> entry : value.entrySet()) {
                    requestParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            // Sends whatever requestData the most recent sendMessage call stored. A null reply
            // leaves response null.
            response = ApiClient.makeHttpRequest(ApiEndpoints.contactUrl, "POST", requestParams);
            // Always "Success", so only response decides the outcome in onPostExecute.
            return "Success";

        }

        JSONObject response;

        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("Success")) {
                if (response == null) {
                    // Uses hard-coded text here rather than the check_connection string resource
                    // the transfer requests show.
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // "message" is read before the status code, so a reply lacking it throws
                        // into the outer catch even on success.
                        String message = response.getString("message");
                        int status_code = response.getInt("status_code");
                        if (status_code == 100) {
                            String msg = response.getString("msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

                            // getJSONArray throws to the outer catch if "result" is missing, which
                            // also skips the subject reset and the input clear.
                            JSONArray resultArray = response.getJSONArray("result");
                            // This inner catch covers an empty array or a first item without
                            // msg_id. messageId then keeps its previous value, but the screen is
                            // still reset.
                            try {
                                // The first item's msg_id is stored so the next sendMessage call
                                // sends it as msg_id.
                                UniE_Contact_Us.messageId=resultArray.getJSONObject(0).getString("msg_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            UniE_Contact_Us.restoreSubject();
                            UniE_Contact_Us.conversationInput.setText("");

                        } else if (status_code == 800) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            // Unlike the transfer requests, the current screen is not finished
                            // before the logout restart.
                            UniE_MainActivity.logoutAndRestart();
                        } else {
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
