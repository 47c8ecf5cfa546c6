/*
 * Shows a reward-claim screen with the static balanceText followed by the coin label, and sends
 * the typed PIN through ClaimRewardRequest unless the field is empty.
 */
package app.power.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.power.app.util.ClaimRewardRequest;
import app.power.app.util.TitleBar;

public class UniE_Claim_Reward extends Activity {

    public static String pinValue = "";
    /**
     * Eight-decimal default, shown when no balance has been set before the screen opens.
     */
    public static String balanceText = "0.00000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_claim_reward);

        TextView title = (TextView) findViewById(R.id.title1);
        TitleBar.apply(title, this);

        TextView balance = (TextView) findViewById(R.id.balance);
        balance.setText(String.format("%s %s", balanceText, getResources().getString(R.string.unie)));
    }

    public void Submit(View view) {

        EditText pin = (EditText) findViewById(R.id.pin);

        if (pin.getText().toString().equals("")) {
            // The "%s" placeholder in the empty-field message is replaced with the PIN label, and
            // nothing is sent.
            Toast.makeText(UniE_Claim_Reward.this, getResources().getString(R.string.empty_field).replaceAll("%s", getResources().getString(R.string.pin)) + "\n", Toast.LENGTH_LONG).show();
            return;
        } else {
            Button btn = (Button) findViewById(R.id.submit);
            // The button is made unclickable and greyed before sending so a second tap cannot send
            // the claim again; nothing in this class turns it back on.
            btn.setClickable(false);
            btn.setBackgroundColor(getResources().getColor(R.color.light_grey, null));
            ClaimRewardRequest.send(this, pin.getText().toString());
        }
    }

    public void back(View view) {
        this.finish();
    }

}
