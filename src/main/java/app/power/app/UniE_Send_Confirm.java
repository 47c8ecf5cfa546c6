/*
 * Shows the pending send, read from UniE_Send's static fields, lets the user pick a fee and enter
 * a PIN, then calls FeeConfirmer. The flags in the static feeInfo decide the fee controls:
 * txFeeShow 1 shows two radio buttons with the tx_fee2 and tx_fee3 values, and optionFeeShow 1
 * fills a spinner from feeOptions. A flag of 0 hides its control and moves the next view up under
 * the one before it. The chosen fee and the PIN are left in the static selectedFee and pin fields.
 */
package app.power.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.power.app.a.FeeConfirmer;
import app.power.app.a.FeeParser;
import app.power.app.a.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniE_Send_Confirm extends Activity implements AdapterView.OnItemSelectedListener {
    public static Activity activity;
    public static String pin = "";
    public static String selectedFee = "";

    /**
     * Must be set before this screen starts, because onCreate and send read its flags directly.
     */
    public static JSONObject feeInfo;

    public static JSONArray feeOptions;
    /**
     * Fee values in the same order as the spinner labels, so a spinner position indexes straight
     * into this array.
     */
    static String[] feeValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unie_send_confirm);

        activity = this;
        selectedFee = "";

        final TextView title1 = (TextView) findViewById(R.id.title1);
        title1.setText(UniE_Coin.title);

        TitleBar.setUp(title1, UniE_Send_Confirm.this);

        ((TextView) findViewById(R.id.address)).setText(UniE_Send.addressText);
        ((TextView) findViewById(R.id.amount)).setText(UniE_Send.amountText);
        ((TextView) findViewById(R.id.remark)).setText(UniE_Send.remarkText);

        try {
            Spinner fees = (Spinner) findViewById(R.id.option_fee);

            // Values other than 0 and 1 leave the radio group as laid out.
            if (feeInfo.getInt("txFeeShow") == 1) {
                RadioButton low = (RadioButton) findViewById(R.id.fee_low);
                RadioButton medium = (RadioButton) findViewById(R.id.fee_medium);

                low.setText(String.format("%s (%s)", feeInfo.getString("tx_fee2"), getString(R.string.lowfee)));
                medium.setText(String.format("%s (%s)", feeInfo.getString("tx_fee3"), getString(R.string.mediumfee)));
            } else if (feeInfo.getInt("txFeeShow") == 0) {
                RadioGroup fee = (RadioGroup) findViewById(R.id.fee);
                fee.setVisibility(View.INVISIBLE);

                // With the radio group hidden, the spinner is placed directly below the fee
                // caption instead.
                RelativeLayout.LayoutParams feeRules = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                feeRules.addRule(RelativeLayout.BELOW, R.id.feeCap);
                fees.setLayoutParams(feeRules);
            }

            if (feeInfo.getInt("optionFeeShow") == 1) {
                Log.i("testing", "custom fee here");

                fees.setOnItemSelectedListener(this);

                List<String> labels = new ArrayList<>();
                ArrayList<String> values = new ArrayList<String>();

                // Each option gives a label and a value; for example {display: "Fast", value:
                // "0.01"} adds "Fast" to the spinner and "0.01" at the same index of feeValues.
                for (int i = 0; i < feeOptions.length(); i++) {
                    labels.add(feeOptions.getJSONObject(i).getString("display"));
                    values.add(feeOptions.getJSONObject(i).getString("value"));
                }
                feeValues = FeeParser.toArray(values);

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                fees.setAdapter(dataAdapter);
            } else if (feeInfo.getInt("optionFeeShow") == 0) {
                fees.setVisibility(View.INVISIBLE);

                // With the spinner hidden, the PIN field moves up to sit below the radio group.
                RelativeLayout.LayoutParams feeRules = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                feeRules.addRule(RelativeLayout.BELOW, R.id.fee);
                EditText pinText = (EditText) findViewById(R.id.pin);
                pinText.setLayoutParams(feeRules);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Checks run in order. An empty PIN shows a message; otherwise, when only the radio buttons
     * are shown, the checked one sets selectedFee. When the spinner is shown, its last selection
     * is used and the radio buttons are not read. A fee that is still empty shows its own message,
     * so an empty PIN with no fee shows two messages.
     */
    public void send(View v) {
        EditText pinText = (EditText) findViewById(R.id.pin);

        Boolean sendStatus = true;

        try {
            if (pinText.getText().toString().equals("")) {
                sendStatus = false;
                Toast.makeText(UniE_Send_Confirm.this, getString(R.string.empty_field).replaceAll("%s", getString(R.string.pin)), Toast.LENGTH_SHORT).show();
            } else if (feeInfo.getInt("txFeeShow") == 1 && feeInfo.getInt("optionFeeShow") == 0) {
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.fee);
                // RadioGroup returns -1 when no button is checked.
                if (radioGroup.getCheckedRadioButtonId() == -1) {
                    sendStatus = false;
                    Toast.makeText(UniE_Send_Confirm.this, getString(R.string.empty_field).replaceAll("%s", getString(R.string.fee)), Toast.LENGTH_SHORT).show();
                } else {
                    int selectdId = radioGroup.getCheckedRadioButtonId();
                    pin = pinText.getText().toString();
                    if (selectdId == R.id.fee_low) {
                        selectedFee = feeInfo.getString("tx_fee2");
                    } else if (selectdId == R.id.fee_medium) {
                        selectedFee = feeInfo.getString("tx_fee3");
                    }
                }
            }

            // selectedFee is static; onCreate clears it, so only a fee chosen on this visit passes
            // this check.
            if (selectedFee.equals("")) {
                sendStatus = false;
                Toast.makeText(UniE_Send_Confirm.this, getString(R.string.empty_field).replaceAll("%s", getString(R.string.fee)), Toast.LENGTH_SHORT).show();
            }

            if (sendStatus) {
                pin = pinText.getText().toString();
                FeeConfirmer.confirm(activity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selecting a spinner entry stores its value, not its label, as the fee.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(pos).toString();
        selectedFee = feeValues[pos];
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
