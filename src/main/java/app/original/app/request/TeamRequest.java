/*
 * Fetches the current user's team list with a signed request and passes the returned downline
 * array to UniE_Team.loadTeam. requestTeam sets the static activity and request list, then starts
 * TeamRequestTask. The task posts the flattened pairs in the background and handles the JSON reply
 * on the main thread. Only status 100 updates the team list; any other code shows the server
 * message.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_MainActivity;
import app.original.app.UniE_Team;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamRequest {

    static Activity activity;
    static ArrayList<HashMap<String, String>> requests;

    static {
        // Starts empty; requestTeam replaces it with a fresh one-element list on each call.
        requests = new ArrayList<>();
    }

    public static void requestTeam(Activity activity) {
        TeamRequest.activity = activity;

        LinkedHashMap<String, String> hashSign = new LinkedHashMap<>();
        // nextInt(900000) plus 100000 gives a six-digit id from 100000 to 999999.
        int api = new Random().nextInt(900000) + 100000;
        String[] user = UniE_MainActivity.userPrefs.getUserCredentials();
        hashSign.put("user_id", user[2]);
        hashSign.put("api_id", Integer.toString(api));
        hashSign.put("type", RequestTypes.getTeam);

        hashSign.put("access_token", user[3]);
        // Signs user_id, api_id, type and access_token in insertion order. access, device,
        // user_type, lang and the signature are appended afterwards.
        String signature = SignatureUtil.sign(hashSign);
        hashSign.put("access", "ACCESS_KEY_PLACEHOLDER");
        hashSign.put("device", "android");
        hashSign.put("user_type", RequestParams.userType);

        hashSign.put("lang", LanguageUtil.currentLocale(TeamRequest.activity));

        hashSign.put("signature", signature);

        requests = new ArrayList<>();
        requests.add(hashSign);

        (new TeamRequestTask()).execute();
    }

    static class TeamRequestTask extends AsyncTask<String, String, String> {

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
            // Flattens each map into ordered name-value pairs. With one map in the list, the pair
            // order matches the insertion order above.
            List<NameValuePair> params = new ArrayList<>();
            for(HashMap<String, String> object : requests) {
                for(Map.Entry<String, String> entry : object.entrySet()) {
                    params.add(new BasicNameValuePair(
                            entry.getKey(),
                            entry.getValue()));
                }
            }

            response = ApiClient.request(ApiEndpoints.teamUrl, "POST", params);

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
                        // status_code and message are read before branching, so if either is
                        // missing, JSONException is printed and nothing is shown or loaded.
                        int code = response.getInt("status_code");
                        String message = response.getString("message");
                        if(code == 100) {
                            // A 100 reply must include all_downlines as a JSON array; otherwise
                            // the handler below prints the exception instead of loading the team.
                            JSONArray jsonArray = response.getJSONArray("all_downlines");
                            UniE_Team.loadTeam(jsonArray);
                        }
                        else {
                            // Code 800 has no logout branch here and is treated like any other
                            // failure.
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
