/*
 * Screen for claiming a reward. onCreate only reads the three static fields, so a caller must set
 * them before the screen starts. It shows rewardBalance followed by a currency name chosen by
 * rewardCurrency. Submit hands a non-empty PIN to ClaimRewardLoader.
 */
package app.original.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.original.app.request.ClaimRewardLoader;
import app.original.app.request.HeaderStyler;
import app.power.app.R;

public class UniE_Claim_Reward extends Activity {

    public static String rewardNote = "";
    public static String rewardBalance = "0.00000000";
    public static String rewardCurrency = "";

    //**** onCreate
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.unie_claim_reward );

        TextView title1 = findViewById(R.id.title1);
        HeaderStyler.styleHeader(title1, this);

        TextView balance = findViewById(R.id.balance);
        // "1" adds the unie label and "2" adds the unigram label. Any other value, including the
        // default empty string, leaves the balance view with its layout text. Example: balance
        // "0.5" with currency "2" shows "0.5" plus a space and the unigram string.
        if (rewardCurrency.equals("1")) {
            balance.setText(String.format("%s %s", rewardBalance, getResources().getString(R.string.unie)));
        } else if (rewardCurrency.equals("2")) {
            balance.setText(String.format("%s %s", rewardBalance, getResources().getString(R.string.unigram)));
        }
    }

    public void Submit(View view){
        EditText pin = findViewById(R.id.pin);
        String pin_value = pin.getText().toString();
        if (pin_value.equals("")) {
            // Every "%s" in the empty_field message is replaced with the PIN label, naming the
            // field that is blank.
            Toast.makeText(this, getResources().getString(R.string.empty_field).replaceAll("%s", getResources().getString(R.string.pin)) + "\n", Toast.LENGTH_LONG).show();
        } else {
            Button submit = findViewById(R.id.submit);
            // The button is made unclickable and greyed before the request so that repeated taps
            // cannot send another claim; nothing in this class turns it back on.
            submit.setClickable(false);
            submit.setBackgroundColor(getResources().getColor(R.color.light_grey, null));
            ClaimRewardLoader.submitClaim(this, pin_value);
        }
    }

    public void back(View view){ finish(); }
}
