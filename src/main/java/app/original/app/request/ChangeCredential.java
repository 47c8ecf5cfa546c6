/*
 * Sends a request that changes the user's PIN or password, chosen by the mode string "pin" or
 * "password". changeCredential builds an ordered parameter map from stored credentials and the
 * on-screen form fields, signs it, appends unsigned fields and keeps it in static state.
 * ChangeCredentialTask then posts that map off the UI thread and handles the JSON reply back on
 * the UI thread. The static activity, mode and requestParams fields carry values from the builder
 * to the task, so they hold whatever the latest call set. Status 100 closes the screen and then
 * either logs out (password) or, for a forced PIN change, opens the main screen.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import app.original.app.UniE_Change_Pin;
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
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCredential {

    /**
     * Caller screen: the form fields are read from it, the dialog and toasts are shown on it, and
     * it is finished after certain replies.
     */
    static Activity activity;
    /**
     * Expected to be "pin" or "password"; the task reads it again later to pick the endpoint and
     * the success action.
     */
    static String mode;
    static ArrayList<HashMap<String, String>> requestParams;

    static app.original.app.database.AddressDatabase walletStore;

    public static void changeCredential(Activity activityCaller, String credentialType) {
        String signature;
        mode = credentialType;
        int api_id;
        activity = activityCaller;
        String[] userInfo = UniE_MainActivity.userPrefs.getUserCredentials();
        int min = 100000;
        int max = 900000;

        Random rand = new Random();
        // nextInt(900000) yields 0..899999, so adding 100000 gives a six-digit id from 100000 to
        // 999999; for example, 42 becomes 100042.
        api_id = rand.nextInt(max) + min;
        //----------------------------------------------------------

        //PARAMS MAP
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("user_id", userInfo[2]);

        // Maps each form key to the view id of its EditText. The mode must be "pin" or "password";
        // any other value leaves this null and the loop below throws NullPointerException.
        LinkedHashMap<String, Integer> formParams = null;
        if (mode.equals("pin")) {
            formParams = RequestParams.getFormFields("change_pin");
        } else if (mode.equals("password")) {
            formParams = RequestParams.getFormFields("change_password");
        }
        for (Map.Entry<String, Integer> entry : formParams.entrySet()) {
            // Every listed id must resolve to an EditText in the caller's current layout. The
            // insertion order of the returned map decides the order of these fields in the
            // request.
            String s = ((EditText) activity.findViewById(entry.getValue())).getText().toString();
            map.put(entry.getKey(), s);
        }

        map.put("api_id", Integer.toString(api_id));

        //REQUEST PARAMETER
        if (mode.equals("pin")) {
            map.put("type", RequestTypes.editPin);
        } else if (mode.equals("password")) {
            map.put("type", RequestTypes.editPassword);
        }
        map.put("access_token", userInfo[3]);

        //SIGNATURE
        signature = SignatureUtil.sign(map);

        // Entries put from here on come after the signature was computed, so access, device, lang
        // and user_type are outside what was signed; signature itself goes last.
        map.put("access", "ACCESS_KEY_PLACEHOLDER");
        map.put("device", "android");
        map.put("lang", LanguageUtil.currentLocale(activity));
        map.put("user_type", RequestParams.userType);
        map.put("signature", signature);

        requestParams = new ArrayList<>();
        requestParams.add(map);

        // Passing a String[] as the varargs array lets doInBackground cast its Object[] back to
        // String[]. Calling execute() with no arguments would hand it an Object[0], and the cast
        // would throw ClassCastException.
        new ChangeCredentialTask().execute(new String[0]);
    }

    static class ChangeCredentialTask extends AsyncTask {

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
            // Neither the back button nor a touch outside closes the dialog; it stays up until
            // handleResponse dismisses it.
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

            // The mode is read again on the worker thread. For any mode other than the two
            // handled, no request is made and the response stays null.
            if (mode.equals("pin")) {
                response = ApiClient.request(ApiEndpoints.editPinUrl, "POST", param);
            } else if (mode.equals("password")) {
                response = ApiClient.request(ApiEndpoints.editPasswordUrl, "POST", param);
            }
            // Always returns "Success", so a failed request shows up only as a null response,
            // which handleResponse checks.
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

                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();

                } else {

                    try {

                        // Read before the status check, so a reply without a "message" key throws
                        // JSONException and is only printed, even when status is 100.
                        String message = response.getString("message");
                        int status = response.getInt("status_code");
                        if (status == 100) {

                            String msg = response.getString("msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                            activity.finish();
                            // A changed password ends the session: the screen is closed, then the
                            // app logs out and restarts.
                            if (mode.equals("password")) {
                                UniE_MainActivity.logoutAndRestart();
                            } else if (mode.equals("pin")) {
                                // An ordinary PIN change only closes the screen. Only when
                                // UniE_Change_Pin.confirmType is "force_pin" is that shared flag
                                // set back to "pin" and UniE_MainActivity started with a slide
                                // animation.
                                if (UniE_Change_Pin.confirmType.equals("force_pin")) {
                                    //FORCING CHANGE PIN
                                    UniE_Change_Pin.confirmType = "pin";
                                    Intent intent = new Intent(activity, UniE_MainActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            }

                        } else if (status == 800) {

                            // LOGOUT WHENEVER INCOMING STATUS CODE 800
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            activity.finish();
                            UniE_MainActivity.logoutAndRestart();

                        } else {

                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        // A malformed reply is only printed; the dialog is already dismissed and
                        // no toast appears.
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
