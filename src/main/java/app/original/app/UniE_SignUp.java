/*
 * Registration screen: validates the form, checks that both passwords match and that the terms box
 * is ticked, then submits through SignUp. A separate button requests a code through MemberSignUp.
 * onCreate makes this screen RequestParams.activity and every helper receives it. setReferralCode
 * writes into that activity's referral field, so it needs this screen to still be the recorded
 * activity.
 */
package app.original.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.original.app.request.FormValidator;
import app.original.app.request.HeaderStyler;
import app.original.app.request.SignUp;
import app.original.app.request.MemberSignUp;
import app.original.app.form.RequestParams;
import app.original.app.scanner.QRScanner;
import app.power.app.R;

public class UniE_SignUp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and header so that the styler and the later helpers receive this
        // screen.
        RequestParams.activity = this;
        setContentView(R.layout.unie_signup);

        TextView header = findViewById(R.id.title1);
        HeaderStyler.styleHeader(header, RequestParams.activity);
    }

    /**
     * Checks run in order and stop at the first failure: validator status 100, then matching
     * password fields, then the ticked terms box. Each failure after the validator shows a long
     * toast.
     */
    public void submit_register(View view) {
        int status = FormValidator.validateSignUp(RequestParams.activity);

        if(status == 100) {
            EditText passwordObject = findViewById(R.id.password);
            EditText confirmPasswordObject = findViewById(R.id.confirm_password);
            CheckBox agreeObject = findViewById(R.id.agree_terms);
            if (!passwordObject.getText().toString().equals(confirmPasswordObject.getText().toString())) {
                String msg = getResources().getString(R.string.notmatch);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            } else {
                if(!agreeObject.isChecked()) {
                    String msg = getResources().getString(R.string.readed_terms);
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                } else {
                    SignUp.submit(RequestParams.activity);
                }
            }
        }
    }

    public void back(View view) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    public void request_tac(View view) {
        int status = FormValidator.validateRequestTac(RequestParams.activity);

        if(status == 100) {
            MemberSignUp.submit(RequestParams.activity);
        }
    }

    public void scanner(View view) {
        Intent i = new Intent(this, QRScanner.class);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // Marks the scan as a register scan before the scanner opens.
        QRScanner.scanType = "register";
        this.startActivity(i);
    }

    public static void setReferralCode(String response) {
        ((EditText) RequestParams.activity
            .findViewById(R.id.referral))
            .setText(response);
    }
}
