/*
 * Collects a PIN and an agreement tick, asks for confirmation in a dialog, then passes the PIN to
 * StopContract.submit.
 */
package app.original.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.original.app.request.HeaderStyler;
import app.original.app.request.StopContract;
import app.power.app.R;

public class UniE_Stop_Power extends Activity {

    public static String statusText = "";

    public static String balance = "0.00000000";

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_stop_power);
        activity = this;

        TextView header = findViewById(R.id.title1);
        HeaderStyler.styleHeader(header, this);
    }

    /**
     * An empty PIN is reported first, then an unticked box; the dialog is shown only when both
     * checks pass.
     */
    public void Submit(View v) {
        EditText pinObject = findViewById(R.id.pin);
        CheckBox agreeObject = findViewById(R.id.agree_terms);
        String msg;
        if(pinObject.getText().toString().equals("")) {
            msg = getResources().getString(R.string.empty_field).replaceAll("%s", getResources().getString(R.string.pin));
            msg += "\n";
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        } else if(!agreeObject.isChecked()) {
            msg = getResources().getString(R.string.check);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.stop_power))
                .setMessage(getResources().getString(R.string.confirm_stop_power))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Making the submit button unclickable and grey before the request keeps a
                    // second tap from sending it again.
                    Button btn = findViewById(R.id.submit);
                    btn.setClickable(false);
                    btn.setBackgroundColor(
                        activity
                            .getResources()
                            .getColor(R.color.light_grey, null));

                    StopContract.submit(activity, pinObject.getText().toString());
                }})
                .setNegativeButton(android.R.string.no, null);
            builder.show();
        }
    }

    public void back(View view) {
        finish();
    }
}
