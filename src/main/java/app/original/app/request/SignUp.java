/*
 * Registers a new member from the sign-up form. On success it stores the returned wallet address
 * and key locally, signs the user in and opens the success screen. submit loads the SQLCipher
 * native libraries, opens AddressDatabase, builds and signs the request, and starts SignUpTask,
 * which reads the static activity, wallet and requests fields. During the post the task copies the
 * email and password pairs into credentials, so onPostExecute can pass them to
 * SignInRequest.signIn.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import app.original.app.UniE_MainActivity;
import app.original.app.UniE_SignUpSuccess;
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

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp {

    static Activity activity;
    public static AddressDatabase wallet;
    static ArrayList<HashMap<String, String>> requests;
    static LinkedHashMap<String, String> credentials;

    static {
        requests = new ArrayList<>();
    }

    public static void submit(Activity activity) {
        SignUp.activity = activity;

        // loadLibs must run before AddressDatabase is created, since SQLCipher needs its native
        // libraries loaded before any database is opened.
        SQLiteDatabase.loadLibs(SignUp.activity);
        wallet = new AddressDatabase(SignUp.activity);
        // Values come from views in RequestParams.activity, which must contain every field id
        // listed for signUp.
        HashMap<String, Integer> map = RequestParams.getFormFields("signUp");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        for(Map.Entry<String, Integer> entry : map.entrySet()){
            EditText inputField = RequestParams.activity.findViewById(entry.getValue());
            String value = inputField.getText().toString();
            params.put(entry.getKey(), value);
        }

        // Unlike the other requests, no api_id, access or device keys are added. The signature
        // covers only the form fields and type, while lang, user_type and signature are added
        // after.
        params.put("type", RequestTypes.memberRegister);
        String sign = SignatureUtil.sign(params);
        params.put("lang", LanguageUtil.currentLocale(SignUp.activity));
        params.put("user_type", RequestParams.userType);
        params.put("signature", sign);

        requests = new ArrayList<>();
        requests.add(params);
        (new SignUpTask()).execute();
    }

    static class SignUpTask extends AsyncTask<String, String, String> {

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
            // Rebuilt on each run and filled with the email and password entries only when the
            // form has those keys; an absent key is simply left out.
            credentials = new LinkedHashMap<>();

            for(HashMap<String, String> object : requests) {
                for(Map.Entry<String, String> entry : object.entrySet()) {
                    params.add(new BasicNameValuePair(
                            entry.getKey(),
                            entry.getValue()));

                    // keep the login credentials for the automatic sign-in after registration
                    if (entry.getKey().equals("email")
                            || entry.getKey().equals("password")) {
                        credentials.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            response = ApiClient.request(ApiEndpoints.registerUrl, "POST", params);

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
                        String message = response.getString("message");
                        // message is shown for every parsed response before the code is checked,
                        // so code 800 and other failures show it a second time.
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        int code = response.getInt("status_code");
                        if (code == 100) {
                            // address_info must carry userid as a numeric string. Otherwise
                            // parseInt throws NumberFormatException, which the JSONException
                            // handler does not catch.
                            JSONObject address_info = response.getJSONObject("address_info");
                            wallet.insertAddress(Integer.parseInt(address_info.getString("userid")), address_info.getString("address"), address_info.getString("privatekey"));

                            SignInRequest.signIn(activity, credentials, "signup");

                            Intent intent = new Intent(activity, UniE_SignUpSuccess.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            // startActivity only queues the launch, so this static value is set
                            // before the new screen's lifecycle callbacks run on the main thread.
                            // A missing result or mnemonic throws after the screen has already
                            // been launched.
                            UniE_SignUpSuccess.mnemonic = response.getJSONObject("result").getString("mnemonic");
                        }
                        else if(code == 800) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            activity.finish();
                            UniE_MainActivity.logoutAndRestart();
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
