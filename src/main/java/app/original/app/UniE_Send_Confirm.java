/*
 * Shows the pending transfer from UniE_Send's static fields and lets the user pick a fee and enter
 * a PIN before ConfirmTransferRequest is called. The static feeConfig decides, through txFeeShow
 * and optionFeeShow, whether fees come from two radio buttons or from a spinner filled from
 * feeOptions. Both are read here without a check, so they must be assigned before this screen
 * starts. send and onItemSelected store the choice and the PIN in the static fields selectedFee
 * and pin before the request starts.
 */
package app.original.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.original.app.request.HeaderStyler;
import app.original.app.request.ListConverter;
import app.original.app.request.ConfirmTransferRequest;
import app.power.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniE_Send_Confirm extends Activity implements AdapterView.OnItemSelectedListener {
	public static Activity activity;
	public static JSONObject feeConfig;
	public static JSONArray feeOptions;
	public static String pin = "";
	public static String selectedFee = "";
	/**
	 * Fee values in the same order as the spinner's display strings, so one spinner position
	 * indexes both.
	 */
	static String[] feeValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unie_send_confirm);
		activity = this;
		// Reset so that a fee chosen on an earlier visit cannot pass the check in send.
		selectedFee = "";
		TextView header = findViewById(R.id.title1);
		header.setText(UniE_Coin.title);
		HeaderStyler.styleHeader(header, this);

		TextView address = activity.findViewById(R.id.address);
		address.setText(UniE_Send.address);

		TextView amount = activity.findViewById(R.id.amount);
		amount.setText(UniE_Send.amount);

		TextView remark = activity.findViewById(R.id.remark);
		remark.setText(UniE_Send.remark);

		try {
			Spinner spinner = findViewById(R.id.option_fee);
			// txFeeShow 1 labels the two radio buttons with the tx_fee2 and tx_fee3 values.
			// txFeeShow 0 hides the group and anchors the spinner under the fee caption, in the
			// space the invisible group still takes up.
			if(feeConfig.getInt("txFeeShow") == 1) {
				RadioButton lowFee = findViewById(R.id.fee_low);
				RadioButton mediumFee = findViewById(R.id.fee_medium);
				lowFee.setText(String.format("%s (%s)", feeConfig.getString("tx_fee2"), getString(R.string.lowfee)));
				mediumFee.setText(String.format("%s (%s)", feeConfig.getString("tx_fee3"), getString(R.string.mediumfee)));
			} else {
				if(feeConfig.getInt("txFeeShow") == 0) {
					RadioGroup group = findViewById(R.id.fee);
					group.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.BELOW, R.id.feeCap);
					spinner.setLayoutParams(layoutParams);
				}
			}

			// optionFeeShow 1 fills the spinner with each option's display text and keeps each
			// option's value in feeValues. optionFeeShow 0 hides the spinner and moves the PIN
			// field under the radio group.
			if(feeConfig.getInt("optionFeeShow") == 1) {
				Log.i("testing", "custom fee here");
				spinner.setOnItemSelectedListener(this);

				List<String> list = new ArrayList<>();
				ArrayList<String> sListV = new ArrayList<>();
				for(int i=0; i<feeOptions.length(); i++) {
					list.add(feeOptions.getJSONObject(i).getString("display"));
					sListV.add(feeOptions.getJSONObject(i).getString("value"));
				}
				feeValues = ListConverter.toStringArray(sListV);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, list);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinner.setAdapter(dataAdapter);

			} else {
				if(feeConfig.getInt("optionFeeShow") == 0) {
					spinner.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.BELOW, R.id.fee);
					EditText pin = findViewById(R.id.pin);
					pin.setLayoutParams(layoutParams);
				}
			}
		} catch (JSONException e) {
			// A missing or mistyped key stops setup at that point; the screen keeps whatever was
			// set up before it.
			e.printStackTrace();
		}
	}

	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Checks in this order: a PIN has been entered; for the radio layout (txFeeShow 1,
	 * optionFeeShow 0) a button is checked and mapped to its fee; and selectedFee is not empty,
	 * which also covers the spinner layout. For example, PIN 1234 with the low button checked sets
	 * selectedFee to tx_fee2 and starts the request. Each failed check shows its own toast, so an
	 * empty PIN can show two.
	 */
	public void send(View view) {
		EditText pinObject = findViewById(R.id.pin);
		Boolean status = true;
		try {
			if (pinObject.getText().toString().equals("")) {
				status = false;
				String msg = getString(R.string.empty_field).replaceAll("%s", getString(R.string.pin));
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			} else {
				if(feeConfig.getInt("txFeeShow") == 1 && feeConfig.getInt("optionFeeShow") == 0) {
					RadioGroup group = findViewById(R.id.fee);
					if (group.getCheckedRadioButtonId() == View.NO_ID) {
						// no radio buttons are checked
						status = false;
						String msg = getString(R.string.empty_field).replaceAll("%s", getString(R.string.fee));
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					} else {
						int selectedId = group.getCheckedRadioButtonId();
						pin = pinObject.getText().toString();
						if (selectedId == R.id.fee_low) {
							selectedFee = feeConfig.getString("tx_fee2");
						} else if (selectedId == R.id.fee_medium) {
							selectedFee = feeConfig.getString("tx_fee3");
						}
					}
				}

			}
			if(selectedFee.equals("")) {
				status = false;
				String msg = getString(R.string.empty_field).replaceAll("%s", getString(R.string.fee));
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
			if(status) {
				// Stored in the static field before the request is started.
				pin = pinObject.getText().toString();
				ConfirmTransferRequest.confirmTransfer(activity);
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		parent.getItemAtPosition(position).toString();

		// The position indexes feeValues because that array was built in the same loop as the
		// adapter's list.
		selectedFee = feeValues[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Another interface callback
	}
}
