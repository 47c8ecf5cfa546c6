/*
 * Registration screen that checks the form, then hands it to SignUpRequester. It can also request
 * a TAC and open the scanner in register mode, and the static setReferral writes given text into
 * the referral field. The screen stores itself in AppContext.activity, and the validators, the
 * requesters and setReferral all use that reference, so it must be created before they run.
 */
package app.power.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.power.app.a.SignUpRequester;
import app.power.app.a.TacRequester;
import app.power.app.a.TitleBar;
import app.power.app.a.Validator;
import app.power.app.b.AppContext;
import app.power.app.scanner.QRScanner;

public class UniE_SignUp extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.activity = this;

        setContentView(R.layout.unie_signup);
        TitleBar.setUp((TextView) findViewById(R.id.title1), AppContext.activity);
    }

    // Register
    public void submit_register(View v) {
        // Only status 100 goes on. The password and its confirmation must then match exactly and
        // the terms box must be checked, and each failure shows its own message.
        final int status = Validator.checkSignUp(AppContext.activity);
        if (status == 100) {
            EditText newPassword = (EditText) findViewById(R.id.password);
            EditText confirmPassword = (EditText) findViewById(R.id.confirm_password);
            CheckBox termCon = (CheckBox) findViewById(R.id.agree_terms);

            if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                Toast.makeText(UniE_SignUp.this, getResources().getString(R.string.notmatch), Toast.LENGTH_LONG).show();
            } else if (!termCon.isChecked()) {
                Toast.makeText(UniE_SignUp.this, getResources().getString(R.string.readed_terms), Toast.LENGTH_LONG).show();
            } else {
                SignUpRequester.register(AppContext.activity);
            }
        }
    }

    public void back(View v) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    // Request tac
    public void request_tac(View v) {
        final int status = Validator.checkTac(AppContext.activity);
        if (status == 100) {
            TacRequester.request(AppContext.activity);
        }
    }

    public void scanner(View v) {
        Intent goScanner = new Intent(UniE_SignUp.this, QRScanner.class);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // scanMode is a static field read by the scanner, so it is set to "register" before the
        // scanner starts.
        QRScanner.scanMode = "register";
        startActivity(goScanner);
    }

    /**
     * Static; finds the referral field through AppContext.activity, so it writes to whichever
     * screen last set that field.
     */
    public static void setReferral(String data) {
        EditText referral = (EditText) AppContext.activity.findViewById(R.id.referral);
        referral.setText(data);
    }
}
