/*
 * Fetches the bonus summary list and hands it to the main screen. requestMainList builds and signs
 * a parameter map from the stored credentials and starts MainListTask. MainListTask posts the map
 * in the background with no progress dialog. On status 100 it passes the "result" array to
 * UniE_MainActivity.loadRewardList. This map carries no "access" field.
 */
package app.original.app.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_MainActivity;
import app.original.app.form.RequestParams;
import app.original.app.network.ApiClient;
import app.original.app.network.ApiEndpoints;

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

public class MainList {

    static Activity activity;
    /**
     * Starts empty, and each requestMainList call replaces it with a fresh one-entry list that the
     * task reads when it runs.
     */
    static ArrayList<HashMap<String, String>> requestParams = new ArrayList<>();

    public static void requestMainList(Activity activityCaller) {
        String signature;
        activity = activityCaller;
        int api_id;
        int min = 100000;
        int max = 900000;

        Random rand = new Random();
        // Gives a six-digit id: 0..899999 from nextInt plus 100000, so 100000..999999.
        api_id = rand.nextInt(max) + min;
        String[] userInfo = UniE_MainActivity.userPrefs.getUserCredentials();

        //PARAMS MAP
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("user_id", userInfo[2]);
        map.put("api_id", Integer.toString(api_id));

        //REQUEST PARAMETER
        map.put("type", RequestTypes.bonusSummary);
        map.put("access_token", userInfo[3]);

        //SIGNATURE
        signature = SignatureUtil.sign(map);

        // Added after signing: device, lang, user_type and the signature entry are not covered by
        // the signature.
        map.put("device", "android");
        map.put("lang", LanguageUtil.currentLocale(activity));
        map.put("user_type", RequestParams.userType);
        map.put("signature", signature);

        requestParams = new ArrayList<>();
        requestParams.add(map);

        // The String[] argument keeps the String[] cast in doInBackground valid.
        new MainListTask().execute(new String[0]);
    }

    static class MainListTask extends AsyncTask {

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
        }

        protected String sendRequest(String... params) {
            List<NameValuePair> param = new ArrayList<>();

            for (HashMap<String, String> obj : requestParams) {
                for (Map.Entry<String, String> entry : obj.entrySet()) {
                    param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }

            // Returns "Success" even when the request fails; a null response is the only failure
            // signal.
            response = ApiClient.request(ApiEndpoints.bonusSummaryUrl, "POST", param);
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

                        // Status is read before message here, but both keys must exist or the
                        // reply is only printed by the catch.
                        int status = response.getInt("status_code");
                        String message = response.getString("message");
                        if (status == 100) {

                            JSONArray rewards = response.getJSONArray("result");
                            // The array is passed on exactly as received; UniE_MainActivity builds
                            // the list from it.
                            UniE_MainActivity.loadRewardList(rewards);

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
