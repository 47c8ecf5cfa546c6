/*
 * Wraps the private SharedPreferences file named by PREFS_NAME, which holds login data, the chosen
 * language, the balance and other per-user values under the listed keys. Each constructor call
 * stores the context and a fresh editor in static fields. The static setBalance and putAll
 * therefore write through whichever instance was created last, and at least one instance must
 * exist before they are called. Getters fall back to an empty string, except getBalance, which
 * returns null when the value is unset.
 */
package app.original.app.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionPrefs {

	public static final String PREFS_NAME = "SnapShared";
	public static final String USER_ID_KEY = "user_id";
	public static final String ADDRESS_KEY = "address";
	public static final String PRIVATE_KEY_KEY = "private_key";
	public static final String TOKEN_KEY = "token";
	public static final String USER_EMAIL_KEY = "user_email";
	public static final String PASSWORD_KEY = "password";
	public static final String LOGIN_TIME_KEY = "logintime";
	public static final String LOGIN_FLAG_KEY = "login_flag";
	public static final String PIN_KEY = "pin";
	public static final String KEY_FIELD = "key";
	public static final String CURRENCY_KEY = "currency";
	public static final String MNEMONIC_KEY = "mnemonic";
	public static final String MERCHANT_STATUS_KEY = "merchant_status";
	public static final String BALANCE_KEY = "currentbalance";
	public static final String LANGUAGE_KEY = "chooselanguages";
	public static final String IMSI_KEY = "imsi";
	public static final String SIM_KEY = "sim";
	public static final String ANDROID_ID_KEY = "androidid";

	SharedPreferences prefs;
	/**
	 * Shared by all instances and replaced by each constructor call.
	 */
	static SharedPreferences.Editor editor;
	static Context context;

	int flags = 0;

	@SuppressLint("CommitPrefEdits")
	public SessionPrefs(Context cont) {
		context = cont;

		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static void setBalance(String balance) {
		editor.putString(BALANCE_KEY, balance);
		// commit writes synchronously, so the value is stored by the time this returns.
		editor.commit();
	}

	public String getBalance() {
		return prefs.getString(BALANCE_KEY, null);
	}

	public void setLanguage(String lang) {
		editor.putString(LANGUAGE_KEY, lang);
		editor.commit();
	}

	public String getLanguage() {
		return prefs.getString(LANGUAGE_KEY, "");
	}

	/**
	 * Index order is email, password, user id, token. BatchRequest reads index 2 as user_id and
	 * index 3 as access_token.
	 */
	public String[] getUserCredentials() {
		String[] userData = new String[5];
		userData[0] = prefs.getString(USER_EMAIL_KEY, "");
		userData[1] = prefs.getString(PASSWORD_KEY, "");
		userData[2] = prefs.getString(USER_ID_KEY, "");
		userData[3] = prefs.getString(TOKEN_KEY, "");
		return userData;
	}

	public String getMnemonic() {
		return prefs.getString(MNEMONIC_KEY, "");
	}

	/**
	 * Blanks the login-related keys with empty strings rather than removing them. Language,
	 * currency, balance, merchant status and the device keys keep their values.
	 */
	public void clearSession() {
		editor.putString(USER_ID_KEY, "");
		editor.putString(ADDRESS_KEY, "");
		editor.putString(PRIVATE_KEY_KEY, "");
		editor.putString(TOKEN_KEY, "");
		editor.putString(USER_EMAIL_KEY, "");
		editor.putString(PASSWORD_KEY, "");
		editor.putString(LOGIN_TIME_KEY, "");
		editor.putString(LOGIN_FLAG_KEY, "");
		editor.putString(PIN_KEY, "");
		editor.putString(KEY_FIELD, "");
		editor.putString(MNEMONIC_KEY, "");
		editor.commit();
	}

	/**
	 * Keys are written exactly as given, so the map's keys must match the constants above for the
	 * getters to find the values.
	 */
	public void saveAll(LinkedHashMap<String, String> values) {
		putAll(values);
	}

	/**
	 * The returned keys are "email" and "password", not the stored key names.
	 */
	public LinkedHashMap<String, String> getLoginCredentials() {
		LinkedHashMap<String, String> loginCredentials = new LinkedHashMap<String, String> ();
		loginCredentials.put("email", prefs.getString(USER_EMAIL_KEY, ""));
		loginCredentials.put("password", prefs.getString(PASSWORD_KEY, ""));
		return loginCredentials;
	}

	private static void putAll(HashMap<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();

	}

	public String getCurrency() {
		return prefs.getString(CURRENCY_KEY, "");
	}
	
	public String getString(String key){
		return prefs.getString(key, "");
	}
	

}
