package app.original.app.form;

import android.app.Activity;

import app.power.app.R;

import java.util.LinkedHashMap;

/**
 * State shared by the screens and requests, and the request parameter names of each form.
 */
public class RequestParams {

    public static Activity activity;
    public static String userType = "uniE";
    // the backend's signing secret is not part of this source; the stand-in server does not check signatures
    public static String encodedSecret = "";
    public static String[] subjectIds;
    public static String[] subjectNames;
    public static String loginType = "normal";
    public static int webViewOpen = 0;
    public static String language = "";
    public static boolean loggedIn;

    /**
     * Request parameter name to view id, in the order the form's validator lists its labels. A new
     * map on each call: SignatureUtil.takeValues empties the map it is given.
     */
    public static LinkedHashMap<String, Integer> getFormFields(String form) {
        LinkedHashMap<String, Integer> fields = new LinkedHashMap<>();
        switch (form) {
            case "unie_signin":
                fields.put("email", R.id.email);
                fields.put("password", R.id.password);
                break;
            case "requestTAC":
            case "unie_forget_Password":
                fields.put("email", R.id.email);
                break;
            case "signUp":
                fields.put("email", R.id.email);
                fields.put("password", R.id.password);
                fields.put("pin", R.id.pin);
                fields.put("referral", R.id.referral);
                fields.put("tac", R.id.tac);
                break;
            case "change_password":
                fields.put("old_password", R.id.old_password);
                fields.put("new_password", R.id.new_password);
                break;
            case "change_pin":
                fields.put("old_pin", R.id.old_password);
                fields.put("new_pin", R.id.new_password);
                break;
            case "send_form":
                fields.put("recipient", R.id.address);
                fields.put("amount", R.id.amount);
                break;
            case "contactUs":
                fields.put("content", R.id.conversation);
                break;
        }
        return fields;
    }
}
