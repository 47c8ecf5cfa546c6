/*
 * Follows the password-change flow but for a PIN. It fills in the stored email, validates with the
 * PIN rules and checks that the two new entries match. It then passes the activity to
 * ChangeCredentialRequest with the kind "pin".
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

public class UniE_Change_Pin extends Activity {

    public static String pinType = "pin";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_change_pin);

        TextView title = (TextView) findViewById(R.id.title1);
        TitleBar.apply(title, this);

        String[] userDetails = UniE_MainActivity.prefsStore.getUserDetails();

        EditText email = (EditText)findViewById(R.id.email);
        email.setText(userDetails[0]);

    }

    public void Submit(View view) {

        int passed = Validator.validateChangePin(this);

        if (passed == 100) {

            // The PIN entries reuse the new_password and confirm_password view ids.
            EditText new_password = (EditText)findViewById(R.id.new_password);
            EditText confirm_password = (EditText)findViewById(R.id.confirm_password);

            // Exact string comparison, so any difference in whitespace or case counts as a
            // mismatch; the request is sent only when both entries are identical.
            if (!new_password.getText().toString().equals(confirm_password.getText().toString())) {
                Toast.makeText(UniE_Change_Pin.this, getResources().getString(R.string.pinnotmatch), Toast.LENGTH_LONG).show();
                return;
            }
            else {
                ChangeCredentialRequest.send(this, "pin");
            }
        }
    }

    public void back(View view) {
        this.finish();
    }
}
