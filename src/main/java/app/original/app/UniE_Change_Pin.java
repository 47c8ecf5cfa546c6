/*
 * Runs the same flow as the password-change screen but for a PIN. The email is prefilled from the
 * stored credentials and the form is checked by validateChangePin. When the two new entries match,
 * ChangeCredential is called with "pin".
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

public class UniE_Change_Pin extends Activity {

    public static String confirmType = "pin";

    //**** onCreate
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.unie_change_pin );

        TextView title1 = findViewById(R.id.title1);
        HeaderStyler.styleHeader(title1, this);
        String [] userCredential = UniE_MainActivity.userPrefs.getUserCredentials();
        EditText email = findViewById(R.id.email);
        email.setText(userCredential[0]);
    }

    public void Submit(View view){
        int resultCode = FormValidator.validateChangePin(UniE_Change_Pin.this);
        // Only a validator result of 100 continues; any other code ends Submit here without a
        // request.
        if (resultCode == 100) {
            // The PIN layout reuses the new_password and confirm_password view ids for its two PIN
            // entries.
            EditText new_pin = findViewById(R.id.new_password);
            EditText confirm_pin = findViewById(R.id.confirm_password);
            String new_pin_value = new_pin.getText().toString();
            String confirm_pin_value = confirm_pin.getText().toString();
            // The match check is exact, so "1234" and "1234 " do not match.
            if (new_pin_value.equals(confirm_pin_value)) {
                ChangeCredential.changeCredential(this, "pin");
            } else {
                // Mismatched entries show the pinnotmatch message and send no request.
                Toast.makeText(this, getResources().getString(R.string.pinnotmatch), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void back(View view){ finish(); }
}
