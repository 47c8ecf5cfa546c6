/*
 * Posts a caller-built parameter map to the forgot-password endpoint and reports the server's
 * reply as a toast. submit signs the map as given, appends unsigned fields, stores it in the
 * static requestParams and starts SubmitTask. SubmitTask shows a non-cancelable progress dialog,
 * posts in the background and handles the JSON reply on the UI thread. Status 800 closes the
 * screen and logs out; any other status only shows a message.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FormSubmitter {

    static Activity activity;
    static ArrayList<HashMap<String, String>> requestParams;
    static SessionPrefs session;
    static String emptyText = "", message;

    /**
     * The caller's map is changed in place. The signature covers only the entries it held on
     * entry, and the access, device, lang, user_type and signature entries are appended after
     * them.
     */
    public static void submit(Activity activityCaller, LinkedHashMap<String, String> map) {
        String signature;
        activity = activityCaller;

        //SIGNATURE
        signature = SignatureUtil.sign(map);

        map.put("access", "ACCESS_KEY_PLACEHOLDER");
        map.put("device", "android");
        map.put("lang", LanguageUtil.currentLocale(activity));
        map.put("user_type", RequestParams.userType);
        map.put("signature", signature);

        requestParams = new ArrayList<>();
        requestParams.add(map);

        // The String[] argument is what lets the String[] cast in doInBackground succeed.
        new SubmitTask().execute(new String[0]);
    }

    static class SubmitTask extends AsyncTask {

        ProgressDialog progressDialog;
        JSONObject response;

        @Override
        protected Object doInBackground(Object[] param) {
            return sendRequest((String[]) param);
        }

        @Override
        protected void onPostExecute(Object s) {
            handleResponse((String) s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //CALL LOADING/PROGRESSBAR

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getResources().getString(R.string.processing));
            // The user cannot dismiss the dialog; it stays until handleResponse runs.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        protected String sendRequest(String... params) {
            List<NameValuePair> param = new ArrayList<>();

            for (HashMap<String, String> obj : requestParams) {
                for (Map.Entry<String, String> entry : obj.entrySet()) {
                    param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }

            // Whatever the map holds, it always goes to forgotPasswordUrl. The "Success" return
            // only means the call finished; a null response marks a failed request.
            response = ApiClient.request(ApiEndpoints.forgotPasswordUrl, "POST", param);
            return "Success";
        }

        protected void handleResponse(String s) {
            progressDialog.dismiss();

            if (s.equals("Success")) {

                if (response == null) {
                    /**
                     * HANDLE REQUEST ERROR: (CHECK INTERNET CONNECTION OR
                     * SERVER DOWN)
                     */
                    //CALL PROGRESS HIDE/DISMISS

                    progressDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();

                } else {

                    try {

                        // Both keys are read before branching, so a reply missing "message" or
                        // "status_code" is only printed by the catch and shows no toast.
                        String message = response.getString("message");
                        int status = response.getInt("status_code");
                        // On success the toast uses the "msg" field rather than "message", and the
                        // screen stays open.
                        if (status == 100) {

                            String msg = response.getString("msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

                        } else if (status == 800) {

                            // LOGOUT WHENEVER INCOMING STATUS CODE 800
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            activity.finish();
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
