/*
 * Reads the values of the TAC request form, adds request metadata and a signature, posts them on a
 * background thread, and reports the outcome as a toast. submit stores the activity and a
 * one-element request list in static fields that MemberSignUpTask reads later, so they are set
 * before execute() runs. The task blocks the screen with a progress dialog while the post is in
 * flight.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import app.original.app.BuildConfig;
import app.original.app.network.ApiClient;
import app.original.app.network.ApiEndpoints;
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

public class MemberSignUp {

    static Activity activity;
    static ArrayList<HashMap<String, String>> requests;

    static {
        requests = new ArrayList<>();
    }

    public static void submit(Activity activity) {
        MemberSignUp.activity = activity;

        // Maps each form key to a view id. Values are read from RequestParams.activity, not the
        // activity passed here, so that activity must hold those views; otherwise findViewById
        // returns null and getText throws.
        HashMap<String, Integer> map = RequestParams.getFormFields("requestTAC");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        for(Map.Entry<String, Integer> entry : map.entrySet()){
            EditText inputField = RequestParams.activity.findViewById(entry.getValue());
            String value = inputField.getText().toString();
            params.put(entry.getKey(), value);
        }

        int api = new Random().nextInt(900000) + 100000;
        // Inserted before signing, so this pair, api_id and type are all covered by the signature.
        params.put("", "signup_member");
        params.put("api_id", Integer.toString(api));
        params.put("type", RequestTypes.blankType);

        // The signature covers the form fields plus the three entries above. access, device,
        // user_type, lang, current_version and the signature itself are appended after signing.
        String sign = SignatureUtil.sign(params);

        params.put("access", "ACCESS_KEY_PLACEHOLDER");
        params.put("device", "android");
        params.put("user_type", RequestParams.userType);
        params.put("lang", LanguageUtil.currentLocale(MemberSignUp.activity));
        params.put("current_version", BuildConfig.VERSION_NAME);
        params.put("signature", sign);

        requests = new ArrayList<>();
        requests.add(params);
        (new MemberSignUpTask()).execute();
    }

    static class MemberSignUpTask extends AsyncTask<String, String, String> {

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
            for(HashMap<String, String> object : requests) {
                for(Map.Entry<String, String> entry : object.entrySet()) {
                    params.add(new BasicNameValuePair(
                            entry.getKey(),
                            entry.getValue()));
                }
            }

            // The pairs follow LinkedHashMap insertion order, so the form fields come first and
            // the signature comes last.
            response = ApiClient.request(ApiEndpoints.requestTacUrl, "POST", params);

            return "Success";
        }

        protected void onPostExecute(String result) {
            dialog.dismiss();

            if(result.equals("Success")){
                if(response == null) {
                    dialog.dismiss();
                    Toast.makeText(activity, activity.getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                }
                else {
                    try {
                        // status_code and message are both required. A missing key raises
                        // JSONException, which is only printed, so the user sees no toast.
                        int code = response.getInt("status_code");
                        String message = response.getString("message");
                        // On code 100 the server's msg is shown; every other code, including 800,
                        // just shows message.
                        if (code == 100) {
                            String msg = response.getString("msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

                        }
                        else {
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
