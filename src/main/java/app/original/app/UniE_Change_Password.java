/*
 * Collects an email, old password, new password and confirmation for a password change. The email
 * field is prefilled from the first entry of the stored user credentials. Submit runs the form
 * validator and continues only when it returns 100 and the two new entries match exactly. It then
 * hands the screen to ChangeCredential with the type "password"; a mismatch shows a toast instead.
 * A caller can set the static oldPassword before starting the screen to preset a locked
 * old-password field.
 */
package app.original.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.original.app.request.ChangeCredential;
import app.original.app.request.FormValidator;
import app.original.app.request.HeaderStyler;
import app.power.app.R;

public class UniE_Change_Password extends Activity {

    /**
     * When non-empty, onCreate fills the old-password field with this value and disables the
     * field, for that opening only: it is emptied once used.
     */
    public static String oldPassword = "";

    //**** onCreate
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.unie_change_password );

        TextView title1 = findViewById(R.id.title1);
        HeaderStyler.styleHeader(title1, this);
        // Index 0 of the credential array is the value shown as the email.
        String [] userCredential = UniE_MainActivity.userPrefs.getUserCredentials();
        EditText email = findViewById(R.id.email);
        email.setText(userCredential[0]);

        // Because the value is cleared after use, a later opening shows an editable old-password
        // field unless a caller sets it again.
        if (!oldPassword.equals("")) {
            EditText old_password = findViewById(R.id.old_password);
            old_password.setText(oldPassword);
            old_password.setEnabled(false);
            oldPassword = "";
        }
    }

    public void Submit(View view){
        int resultCode = FormValidator.validateChangePassword(UniE_Change_Password.this);
        if (resultCode == 100) {
            EditText new_password = findViewById(R.id.new_password);
            EditText confirm_password = findViewById(R.id.confirm_password);
            String new_password_value = new_password.getText().toString();
            String confirm_password_value = confirm_password.getText().toString();
            // The comparison is exact and case-sensitive, so trailing spaces or different letter
            // case count as a mismatch.
            if (new_password_value.equals(confirm_password_value)) {
                // Only the activity and the type are passed, so the credential request has to read
                // its values from this screen's views.
                ChangeCredential.changeCredential(this, "password");
            } else {
                Toast.makeText(this, getResources().getString(R.string.notmatch), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void back(View view){ finish(); }
}
