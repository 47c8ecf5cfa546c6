/*
 * Shows a password-change form with the stored email filled in and, when a current password has
 * been handed over through the static oldPassword, that field prefilled and locked. Submit runs
 * the validator, requires the new and confirm fields to match, then passes the activity to
 * ChangeCredentialRequest with the kind "password".
 */
package app.power.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.power.app.util.TitleBar;
import app.power.app.util.ChangeCredentialRequest;
import app.power.app.util.Validator;

public class UniE_Change_Password extends Activity {

    /**
     * Shared across instances, so any non-empty value is copied into the old-password field on the
     * next onCreate.
     */
    public static String oldPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_change_password);

        TextView title = (TextView) findViewById(R.id.title1);
        TitleBar.apply(title, this);

        String[] userDetails = UniE_MainActivity.prefsStore.getUserDetails();

        EditText email = (EditText) findViewById(R.id.email);
        // Index 0 of the stored user details is treated as the email.
        email.setText(userDetails[0]);

        if (!oldPassword.equals("")) {
            EditText old_password = (EditText) findViewById(R.id.old_password);
            old_password.setText(oldPassword);
            // Disabled so the prefilled current password cannot be edited.
            old_password.setEnabled(false);
        }

    }

    public void Submit(View view) {

        int passed = Validator.validateChangePassword(this);

        // Only a validator result of 100 lets the request go ahead; any other value leaves the
        // form as it is.
        if (passed == 100) {

            EditText new_password = (EditText) findViewById(R.id.new_password);
            EditText confirm_password = (EditText) findViewById(R.id.confirm_password);

            if (!new_password.getText().toString().equals(confirm_password.getText().toString())) {
                Toast.makeText(UniE_Change_Password.this, getResources().getString(R.string.notmatch), Toast.LENGTH_LONG).show();
                return;
            } else {
                ChangeCredentialRequest.send(this, "password");
            }
        }
    }

    public void back(View view) {
        this.finish();
    }
}
