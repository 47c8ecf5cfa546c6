/*
 * Restores a wallet from a mnemonic phrase through the server and saves the returned key pair in
 * the local encrypted address store. importWallet opens that store, builds and signs the request
 * map, and starts ImportWalletTask, which posts without any progress dialog and handles the reply
 * on the UI thread. On status 100, the reply's decrypted_string holds a JSON object with userid,
 * address and privatekey. A row is inserted unless those values match the current user and their
 * latest stored address. The static walletStore is opened by importWallet and used later by the
 * task.
 */
package app.original.app.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_MainActivity;
import app.original.app.form.RequestParams;
import app.original.app.database.AddressDatabase;
import app.original.app.network.ApiClient;
import app.original.app.network.ApiEndpoints;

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

public class ImportWallet {

    static Activity activity;
    static ArrayList<HashMap<String, String>> requestParams;
    /**
     * A new AddressDatabase replaces this on each importWallet call; the task uses whichever
     * instance is current when the reply arrives.
     */
    public static AddressDatabase walletStore;

    public static void importWallet(Activity activityCaller, String mnemonic) {
        String signature;
        activity = activityCaller;
        // SQLCipher's native libraries have to be loaded before the encrypted AddressDatabase
        // below is created.
        SQLiteDatabase.loadLibs(activity);
        walletStore = new AddressDatabase(activity);
        String[] userInfo = UniE_MainActivity.userPrefs.getUserCredentials();
        int min = 100000;
        int max = 900000;
        int api_id;

        Random rand = new Random();
        // Six-digit id in 100000..999999: nextInt gives 0..899999 and the offset shifts it up.
        api_id = rand.nextInt(max) + min;
        //----------------------------------------------------------

        //PARAMS MAP
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("user_id", userInfo[2]);
        // The mnemonic goes in before signing, so the signature covers it along with user_id,
        // api_id, type and access_token.
        map.put("mnemonic", mnemonic);
        map.put("api_id", Integer.toString(api_id));

        //REQUEST PARAMETER
        map.put("type", RequestTypes.restore);
        map.put("access_token", userInfo[3]);

        //SIGNATURE
        signature = SignatureUtil.sign(map);

        // Added after signing, so these fields are outside the signature.
        map.put("access", "ACCESS_KEY_PLACEHOLDER");
        map.put("device", "android");
        map.put("lang", LanguageUtil.currentLocale(activity));
        map.put("user_type", RequestParams.userType);
        map.put("signature", signature);

        requestParams = new ArrayList<>();
        requestParams.add(map);

        // The String[] argument keeps the String[] cast in doInBackground valid.
        new ImportWalletTask().execute(new String[0]);
    }

    static class ImportWalletTask extends AsyncTask {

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
            // No progress dialog is shown, so the screen stays usable while the import runs.
            super.onPreExecute();
        }

        protected String sendRequest(String... params) {
            List<NameValuePair> param = new ArrayList<>();

            for (HashMap<String, String> obj : requestParams) {
                for (Map.Entry<String, String> entry : obj.entrySet()) {
                    param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }

            // Returns "Success" in every case; only a null response tells handleResponse that the
            // request failed.
            response = ApiClient.request(ApiEndpoints.restoreUrl, "POST", param);
            return "Success";
        }

        protected void handleResponse(String s) {

            if (s.equals("Success")) {

                if (response == null) {
                    /**
                     * HANDLE REQUEST ERROR: (CHECK INTERNET CONNECTION OR
                     * SERVER DOWN)
                     */

                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();

                } else {

                    try {

                        String message = response.getString("message");
                        int status = response.getInt("status_code");
                        if (status == 100) {

                            String msg = response.getString("msg");
                            // The toast shows "message". "msg" is still read above, so a reply
                            // lacking it throws and skips the store update.
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                            JSONObject result = response.getJSONObject("result");

                            String decrypted_string = result.getString("decrypted_string");

                            // decrypted_string is itself JSON text, so it is parsed a second time
                            // to reach userid, address and privatekey.
                            JSONObject userprivatedata = new JSONObject(decrypted_string);
                            // The insert is skipped only when the current user's latest stored
                            // address equals the returned address and the returned userid equals
                            // the current user id. For example, the same user with a different
                            // address inserts a new row. Integer.parseInt here and in the insert
                            // throws NumberFormatException for a non-numeric id, which the
                            // JSONException handler below does not catch.
                            if (walletStore.getLatestAddress(Integer.parseInt(UniE_MainActivity.userCredentials[2])).equals(userprivatedata.getString("address")) && UniE_MainActivity.userCredentials[2].equals(userprivatedata.getString("userid"))) {
                                //MATCH
                            } else {
                                walletStore.insertAddress(Integer.parseInt(userprivatedata.getString("userid")), userprivatedata.getString("address"), userprivatedata.getString("privatekey"));
                            }
                            // The referral page is reloaded before the screen closes, in both the
                            // matched and the inserted case.
                            UniE_MainActivity.reloadReferralPage();
                            activity.finish();

                        } else if (status == 800) {

                            // LOGOUT WHENEVER INCOMING STATUS CODE 800
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            activity.finish();
                            UniE_MainActivity.logoutAndRestart();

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
