/*
 * Sign-in screen: gathers the text of the form fields listed for unie_signin into a request map
 * and passes it to SignInRequest. It also links to password recovery, sign-up and a language
 * dialog.
 */
package app.original.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.original.app.request.FormValidator;
import app.original.app.request.LanguageUtil;
import app.original.app.request.SessionPrefs;
import app.original.app.request.RequestTypes;
import app.original.app.request.SignInRequest;
import app.original.app.form.RequestParams;
import app.power.app.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UniE_SignIn extends Activity {
    Activity activity;
    SessionPrefs sessionPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_signin);

        activity = this;

        sessionPrefs = new SessionPrefs(this.activity);
        sessionPrefs.getLanguage();
    }

    public void forget_password(View view) {
        Intent myIntent = new Intent(this, UniE_Forget_Password.class);
        // If an instance of the target is already in the task, CLEAR_TOP removes the activities
        // above it, so repeated trips do not pile up screens.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(myIntent);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void signup(View view) {
        Intent myIntent = new Intent(this, UniE_SignUp.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(myIntent);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void select_language(View view) {
        sessionPrefs = new SessionPrefs(activity);
        LanguageUtil.showLanguageDialog(activity, sessionPrefs, UniE_SignIn.class);
    }

    public void signIn(View view) {
        int status = FormValidator.validateSignIn(this);
        if(status == 100) {
            // Continues only when the validator returns 100. Each map entry pairs a request key
            // with a view id, and the text of that view becomes the value. The LinkedHashMap keeps
            // the order in which entries come out of the HashMap, and that order is unspecified.
            HashMap<String, Integer> formFields = RequestParams.getFormFields("unie_signin");
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            String value;
            for (Map.Entry<String, Integer> pair : formFields.entrySet()) {
                value = ((EditText) findViewById(pair.getValue()))
                        .getText()
                        .toString();
                params.put(pair.getKey(), value);
            }

            // Added after the fields, so it overwrites any form field that uses the key type.
            params.put("type", RequestTypes.memberRegister);
            SignInRequest.signIn(this, params, "normal");        }
    }

}
