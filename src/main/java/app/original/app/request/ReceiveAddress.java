/*
 * Requests the receiving address and QR code for the user's coin and opens the receive screen with
 * them. requestCoinAddress fills a signed map with the user id, a fixed coin, a zero amount and
 * UniE_Coin.address, then starts ReceiveAddressTask. The task shows a non-cancelable progress
 * dialog, posts the map in the background and handles the JSON reply on the UI thread. On status
 * 100, the address and QR URL are stored in UniE_Receive's static fields before that activity is
 * started.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_Coin;
import app.original.app.UniE_MainActivity;
import app.original.app.UniE_Receive;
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

public class ReceiveAddress {

    static Activity activity;
    static ArrayList<HashMap<String, String>> requestParams;
    static SessionPrefs session;
    static String emptyText = "", message;

    public static void requestCoinAddress(Activity activityCaller) {
        String signature;
        activity = activityCaller;
        String[] userInfo = UniE_MainActivity.userPrefs.getUserCredentials();
        int min = 100000;
        int max = 900000;
        int api_id;

        Random rand = new Random();
        // Six-digit id: nextInt gives 0..899999 and the offset of 100000 lifts the range to
        // 100000..999999.
        api_id = rand.nextInt(max) + min;
        //----------------------------------------------------------

        //PARAMS MAP
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("user_id", userInfo[2]);
        // The coin, the zero amount and the address are all placed before signing, so the
        // signature covers them.
        map.put("coin", "uni.main");
        map.put("amount", "0");
        map.put("address", UniE_Coin.address);
        map.put("api_id", Integer.toString(api_id));

        //REQUEST PARAMETER
        map.put("type", RequestTypes.receiveAmtCoin);
        map.put("access_token", userInfo[3]);

        //SIGNATURE
        signature = SignatureUtil.sign(map);

        // These entries follow the signing step, so they are outside the signature.
        map.put("access", "ACCESS_KEY_PLACEHOLDER");
        map.put("device", "android");
        map.put("lang", LanguageUtil.currentLocale(activity));
        map.put("user_type", RequestParams.userType);
        map.put("signature", signature);

        requestParams = new ArrayList<>();
        requestParams.add(map);

        // The String[] argument keeps the String[] cast in doInBackground valid.
        new ReceiveAddressTask().execute(new String[0]);
    }

    static class ReceiveAddressTask extends AsyncTask {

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
            // The dialog cannot be cancelled by the user; handleResponse dismisses it once the
            // reply arrives.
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

            // Returns "Success" whatever happened; handleResponse tells failure apart only by a
            // null response.
            response = ApiClient.request(ApiEndpoints.receiveCoinUrl, "POST", param);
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
                        // Both status_code and message are required; a reply missing either is
                        // only printed by the catch, after the dialog is gone.
                        int status = response.getInt("status_code");
                        String message = response.getString("message");

                        if (status == 100) {

                            // On success the toast uses "msg", and the "result" object must supply
                            // both qr_code and address.
                            String msg = response.getString("msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

                            JSONObject account = response.getJSONObject("result");

                            Intent intent = new Intent(activity, UniE_Receive.class);
                            // The values reach UniE_Receive through its static fields rather than
                            // Intent extras, and both are assigned before startActivity is called.
                            UniE_Receive.qrUrl = account.getString("qr_code");
                            UniE_Receive.address = account.getString("address");
                            activity.startActivity(intent);
                            // The caller screen stays open underneath; only the 800 branch
                            // finishes it.
                            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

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
