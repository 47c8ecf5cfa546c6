/*
 * Logs a user in with caller-supplied fields and routes to the next screen based on the server's
 * reply and the call mode. signIn adds the stored access token, request type, language, user id
 * and user type to the caller's map, signs it, and leaves it in static fields with the activity
 * and mode. SignInTask posts it to the login endpoint, picking out the password as it builds the
 * form. On status 100 it saves the session, then forces a password or PIN change if flagged, and
 * otherwise continues according to mode. In modes other than "normal" no progress dialog is shown,
 * and a failed login clears the session and returns to UniE_SignIn.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_Change_Password;
import app.original.app.UniE_Change_Pin;
import app.original.app.UniE_MainActivity;
import app.original.app.UniE_SignIn;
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

public class SignInRequest {

    static Activity activity;
    static ArrayList<HashMap<String, String>> requestData;
    /**
     * Kept static so onPostExecute can route by the mode given to the latest signIn call.
     */
    static String mode;
    static SessionPrefs sessionStore;
    /**
     * Filled in doInBackground from the request's "password" entry, then saved to the session and
     * handed to the change-password screen. It keeps the value from an earlier login when the
     * request has no "password" key.
     */
    static String password= "";
    /**
     * Recomputed on every call from mode. onPreExecute and onPostExecute both test it, so
     * progressDialog is created and dismissed only when it is true.
     */
    static boolean showProgress = true;

    /**
     * params is the caller's own map and is modified in place: the keys below are appended to it
     * before it is stored.
     */
    public static void signIn(Activity mActivity, LinkedHashMap<String, String> params, String mode_str) {
        activity = mActivity;
        mode = mode_str;

        if(!mode.equals("normal")) {
            showProgress = false;
        } else {
            showProgress = true;
        }

        // Credentials come from a new SessionPrefs on RequestParams.activity rather than from
        // UniE_MainActivity.userPrefs. Index 3 is sent as access_token and index 2 as user_id.
        SessionPrefs userPrefs = new SessionPrefs(RequestParams.activity);
        String[] userData = userPrefs.getUserCredentials();
        params.put("access_token", userData[3]);
        params.put("type", RequestTypes.memberLogin);
        // Signed over the caller's keys plus access_token and type. lang, user_id, user_type and
        // signature are put after this call and are not in the map when sign runs.
        String signature = SignatureUtil.sign(params);
        params.put("lang", LanguageUtil.currentLocale(activity));
        params.put("user_id", userData[2]);
        params.put("user_type", RequestParams.userType);
        params.put("signature", signature);
        requestData = new ArrayList<HashMap<String, String>>();
        // One-element list, flattened into form pairs in doInBackground.
        requestData.add(params);
        new SignInTask().execute();
    }

    static class SignInTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        JSONObject response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getResources().getString(R.string.processing));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }
        @Override
        protected String doInBackground(String... aurl) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            for (HashMap<String, String> value : requestData) {
                for (Map.Entry<String, String> entry : value.entrySet()) {
                    params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    // Captured on the worker thread while the form is built, so onPostExecute can
                    // save the password and pass it on.
                    if (entry.getKey().equals("password")) {
                        password=entry.getValue();
                    }
                }
            }

            // A null reply leaves response null, which shows the hard-coded connection message and
            // keeps the current screen.
            response = ApiClient.makeHttpRequest(ApiEndpoints.loginUrl, "POST", params);
            return "Success";
        }
        protected void onPostExecute(String result) {
            if (showProgress) {
                progressDialog.dismiss();
            }
            if (result.equals("Success")) {
                if (response == null) {
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();

                } else {
                    try {
                        // "message" is read first, so a reply without it throws into the catch
                        // before anything is saved.
                        String message = response.getString("message");
                        int status_code = response.getInt("status_code");
                        if (status_code == 100) {
                            String msg = response.getString("msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                            JSONObject resultObject = response.getJSONObject("result");
                            JSONObject userInfo = resultObject.getJSONObject("user_info");

                            // The mnemonic is saved only when the key is present and non-empty, in
                            // its own saveAll call before the main session values.
                            if (resultObject.has("mnemonic_word")) {
                                if (resultObject.getString("mnemonic_word").length() > 0) {
                                    SessionPrefs sessionStore = new SessionPrefs(activity);
                                    LinkedHashMap<String,String> values = new LinkedHashMap<>();
                                    values.put("mnemonic", resultObject.getString("mnemonic_word"));
                                    sessionStore.saveAll(values);
                                }
                            }

                            SessionPrefs sessionStore = new SessionPrefs(activity);
                            LinkedHashMap<String,String> values = new LinkedHashMap<>();
                            values.put("user_id", userInfo.getString("user_id"));
                            values.put("user_email", userInfo.getString("user_email"));
                            values.put("password", password);
                            values.put("login_flag","true");
                            values.put("token", resultObject.getString("access_token"));
                            values.put("key", resultObject.getString("key"));
                            // Stores the login time as milliseconds since the Unix epoch, written
                            // as decimal text.
                            values.put("logintime",Long.toString(System.currentTimeMillis()));
                            sessionStore.saveAll(values);

                            // user_force_change_pass must be present, or getString throws after
                            // the session has already been saved. user_force_change_sec_pass is
                            // read only when the first flag is not "3", so a forced password
                            // change takes precedence over a forced PIN change.
                            if(resultObject.getString("user_force_change_pass").equals("3")) {
                                Intent intent = new Intent(activity, UniE_Change_Password.class);
                                // The captured password becomes the old password for the forced
                                // change, so the user does not have to enter it again.
                                UniE_Change_Password.oldPassword = password;
                                activity.finish();
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else if(resultObject.getString("user_force_change_sec_pass").equals("3")) {
                                Intent intent = new Intent(activity, UniE_Change_Pin.class);
                                // Sets confirmType to "force_pin" before the screen starts, since
                                // the static field is read by that screen.
                                UniE_Change_Pin.confirmType = "force_pin";
                                activity.finish();
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else {
                                // Mode "normal" replaces the sign-in screen with the main screen.
                                // Any mode other than "normal" and "signup" reloads the dashboard
                                // in place. "signup" finishes RequestParams.activity instead.
                                if(mode.equals("normal")) {
                                    Intent intent = new Intent(activity, UniE_MainActivity.class);
                                    activity.finish();
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    UniE_MainActivity.checkVerificationStatus();
                                } else if(!mode.equals("signup")) {
                                    DashboardLoader.load(activity);
                                    UniE_MainActivity.checkVerificationStatus();
                                } else if(mode.equals("signup")) {
                                    RequestParams.activity.finish();
                                }
                            }

                            // Read after navigation has begun. A missing test_api_url throws here,
                            // after the session was saved. A non-empty value replaces the API base
                            // URL for all later requests.
                            if (!resultObject.getString("test_api_url").equals("")) {
                                ApiEndpoints.setBaseUrl(resultObject.getString("test_api_url"));
                            }

                        } else if (status_code == 800) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            activity.finish();
                            UniE_MainActivity.logoutAndRestart();
                        } else {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            // In "normal" mode the user stays on the sign-in screen with the
                            // message. In any other mode the stored session is cleared and a fresh
                            // sign-in screen replaces the current one.
                            if (!mode.equals("normal")) {
                                UniE_MainActivity.userPrefs.clearSession();
                                activity.finish();
                                Intent intent = new Intent(activity, UniE_SignIn.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
