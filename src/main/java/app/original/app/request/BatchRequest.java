/*
 * Fetches announcements for one batch from the server. sendBatch stores the calling activity and a
 * signed parameter map in static fields, then starts a BatchTask. The task shows a blocking
 * progress dialog and posts every map entry as form pairs on a background thread. Back on the UI
 * thread, it routes the JSON reply by its status code. The static fields are the only link between
 * sendBatch and the task, so they must be set before the task runs.
 */
package app.original.app.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.original.app.UniE_MainActivity;
import app.original.app.UniE_Messages;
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
import java.security.SecureRandom;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchRequest {

	static Activity activity;
	static ArrayList<HashMap<String, String>> batchData;
	static AddressDatabase dialogHelper;
	static String message;

	/**
	 * Keeps the parsed reply in the response field so the UI-thread callback can read what the
	 * background step produced.
	 */
	static class BatchTask extends AsyncTask<String, JSONObject, String> {
		ProgressDialog progressDialog;
		JSONObject response;

		@Override
		protected String doInBackground(String... params) {
			return sendRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(activity.getResources().getString(R.string.processing));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		/**
		 * Flattens every map in batchData into one list of name/value pairs. The return value is
		 * always "Success", so a failed request shows up only as a null response.
		 */
		protected String sendRequest(String... params) {
			List<BasicNameValuePair> requestValues = new ArrayList<BasicNameValuePair>();
			for (HashMap<String, String> data : batchData) {
				for (Map.Entry<String, String> entry : data.entrySet()) {
					requestValues.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			response = ApiClient.makeHttpRequest(ApiEndpoints.announcementUrl,
					"POST", requestValues);
			return "Success";
		}

		protected void showResult(String result) {
			progressDialog.dismiss();
			if (result.equals("Success")) {
				// A null response is treated as no connection or a server outage, and the user
				// sees a long toast.
				if (response == null) {
					Toast.makeText(activity,
							"Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG)
							.show();
				} else {
					try {
						String message = response.getString("message");
						int status_code = response.getInt("status_code");
						// Status 100 hands the result array to the announcement screen. Status 800
						// shows the server message and logs the user out. Any other code only
						// shows the message.
						if (status_code == 100) {
							JSONArray data = response.getJSONArray("result");
							UniE_Messages.loadAnnouncements(data);
						} else if (status_code == 800) {
							Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
							UniE_MainActivity.logoutAndRestart();
						}else {
							Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						// A missing message or status_code key lands here after the dialog is
						// already dismissed, so the user sees no feedback.
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void sendBatch(Activity activity, int batch) {
		BatchRequest.activity = activity;
		String[] userData = UniE_MainActivity.userPrefs.getUserCredentials();
			SecureRandom random = new SecureRandom();
			// nextInt(900000) gives 0 to 899999, so api_id always has six digits, from 100000 to
			// 999999.
			int api_id = random.nextInt(900000) + 100000;
			LinkedHashMap<String, String> unsignedData = new LinkedHashMap<>();
			unsignedData.put("user_id", userData[2]);
			unsignedData.put("batch", Integer.toString(batch));
			unsignedData.put("api_id", Integer.toString(api_id));
			unsignedData.put("type", RequestTypes.getNotice);
			unsignedData.put("access_token", userData[3]);
			// Only the fields added so far are covered by the signature
			String signature = SignatureUtil.sign(unsignedData);
			unsignedData.put("access", "madx_radicle");
			unsignedData.put("device", "android");
			unsignedData.put("user_type", RequestParams.userType);
			unsignedData.put("lang", LanguageUtil.currentLocale(activity));
			unsignedData.put("signature", signature);
			batchData = new ArrayList<HashMap<String, String>>();
			batchData.add(unsignedData);
			// The task reads activity and batchData from the static fields, so both must be
			// assigned before this call.
			new BatchTask().execute();
	
	}

}
