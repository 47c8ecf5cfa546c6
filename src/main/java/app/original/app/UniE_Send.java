/*
 * Shows the send form for an amount, a destination address and a remark, and keeps the coin amount
 * and its value in the user's currency in step through two text watchers. Only one watcher is
 * attached at a time. onCreate wires the fields and calls MaxAmountRequest; setMaxAmount shows the
 * limit, then either opens the QR scanner or fills the form from scanned text through
 * applyFormState. Data moves between screens through public static fields: send stores address,
 * amount and remark, which UniE_Send_Confirm reads in its onCreate after FeeOptionsRequest has
 * been called.
 */
package app.original.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.original.app.request.FormValidator;
import app.original.app.request.HeaderStyler;
import app.original.app.request.FeeOptionsRequest;
import app.original.app.request.MaxAmountRequest;
import app.original.app.form.RequestParams;
import app.original.app.scanner.QRScanner;
import app.power.app.R;

public class UniE_Send extends Activity {
	/**
	 * Set in onCreate; the static methods reach their views through it, so they only work after
	 * this screen has been created.
	 */
	public static Activity activity;

	/**
	 * Shared with other screens: address, amount and remark are shown by UniE_Send_Confirm, and
	 * mode records whether the scanner was opened by the user (form) or by setMaxAmount after a
	 * quick login (scanner).
	 */
	public static String maxAmount = "";
	public static String amount = "";
	public static String remark = "";
	public static String address = "";
	public static String mode = "form";
	static EditText amountField;
	static EditText curAmountField;
	static EditText addressField;
	static EditText remarkField;

	/**
	 * Text from the last scan; setMaxAmount parses it once and then resets it to empty, and empty
	 * means no scan is pending.
	 */
	public static String scannedData = "";

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unie_send);
		activity = this;

		TextView header = findViewById(R.id.title1);
		header.setText(UniE_Coin.title);
		HeaderStyler.styleHeader(header, this);

		String currency = UniE_MainActivity.userPrefs.getCurrency();
		final EditText curAmount = activity.findViewById(R.id.cur_amount);
		curAmount.setHint(String.format("0.00 %s", currency));

		amountField = findViewById(R.id.amount);
		curAmountField = findViewById(R.id.cur_amount);
		addressField = findViewById(R.id.address);
		remarkField = findViewById(R.id.remark);

		// Looked up once, under the key "UNI_2_" plus the currency code; both watchers convert
		// with this same string.
		final String rate = UniE_MainActivity.currencyRates.get("UNI_2_" + currency);

		final TextWatcher amountWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Converts coin to currency; for example, 2 at a rate of 1.5 gives 3.00. Empty text
			// and "0" are skipped, so clearing this field leaves the other one as it is;
			// unparsable text clears the other field instead.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String curAmount = amountField.getText().toString();

				if(!curAmount.equals("") && !curAmount.equals("0")) {
					try {
						Float answer = Float.valueOf(curAmount) * Float.valueOf(rate);
						curAmountField.setText(String.format("%.2f", answer));
					} catch (NumberFormatException e) {
						curAmountField.setText("");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		final TextWatcher curAmountWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String curAmount = curAmountField.getText().toString();

				if(!curAmount.equals("") && !curAmount.equals("0")) {
					try {
						Float answer = Float.valueOf(curAmount) / Float.valueOf(rate);
						// String.format follows the default locale, which may write a decimal
						// comma; replacing it keeps the coin field parseable by Float.valueOf. For
						// example, 3 at a rate of 1.5 gives 2.00000000.
						amountField.setText(String.format("%.8f", answer).replace(",", "."));
					} catch (NumberFormatException e) {
						amountField.setText("");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		// On each touch down only the touched field's watcher is attached, so a conversion never
		// feeds back into the field that started it. The other field is set to "0" while its
		// watcher is off, and the touched field is emptied, which its own watcher skips. Returning
		// false lets the view still take focus and place the cursor.
		amountField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					amountField.removeTextChangedListener(amountWatcher);
					curAmountField.removeTextChangedListener(curAmountWatcher);
					amountField.addTextChangedListener(amountWatcher);
					curAmountField.removeTextChangedListener(curAmountWatcher);
					curAmountField.setText("0");
					amountField.setText("");
				}
				return false;
			}
		});

		// Mirror of the handler above, with the currency field as the one being edited.
		curAmountField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					amountField.removeTextChangedListener(amountWatcher);
					curAmountField.removeTextChangedListener(curAmountWatcher);
					curAmountField.addTextChangedListener(curAmountWatcher);
					amountField.removeTextChangedListener(amountWatcher);
					amountField.setText("0");
					curAmountField.setText("");
				}
				return false;
			}
		});

		MaxAmountRequest.fetchMaxAmount(this);
	}

	public void back(View view) {
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	/**
	 * Continues only when the validator returns 100. The field text is copied into the static
	 * fields before fee options are fetched, because the confirm screen fills its views from them.
	 */
	public void send(View view) {
		int status = FormValidator.validateSendForm(activity);
		if(status == 100) {
			address = ((EditText) activity.findViewById(R.id.address)).getText().toString();
			amount = ((EditText) activity.findViewById(R.id.amount)).getText().toString();
			remark = ((EditText) activity.findViewById(R.id.remark)).getText().toString();
			FeeOptionsRequest.fetchFeeOptions(activity);
		}
	}
	
	/**
	 * Shows the limit. For a quick login it opens the scanner once and resets loginType to normal,
	 * so a later call takes the other branch and parses scannedData into the form.
	 */
	public static void setMaxAmount(String maxAmount) {
		UniE_Send.maxAmount = maxAmount;
		TextView maxAmountObject = activity.findViewById(R.id.max_amount);
		maxAmountObject.setText(activity.getString(R.string.max_amount) + " " + UniE_Send.maxAmount + " UNIH");
		if (RequestParams.loginType.equals("quick")) {
			Intent i = new Intent(activity, QRScanner.class);
			activity.startActivity(i);
			QRScanner.scanType = "unihash";
			mode = "scanner";
			QRScanner.sourceActivity = activity;
			RequestParams.loginType = "normal";
		} else {
			if (!UniE_Send.scannedData.equals("")) {
				String data = UniE_Send.scannedData;

				// scanned data layout: <prefix>:<address>?<amount>;<remark>&<mode>@
				try {
					// For example, "x:ADDR?5;note&2@" gives address ADDR, amount 5, remark note
					// and mode 2. If a later delimiter is missing, indexOf returns -1 and
					// substring throws, and the catch then drops the scan.
					UniE_Send.address = data.substring(data.indexOf(":") + 1, UniE_Send.scannedData.indexOf("?"));
					UniE_Send.amount = data.substring(data.indexOf("?") + 1, UniE_Send.scannedData.indexOf(";"));
					UniE_Send.remark = data.substring(data.indexOf(";") + 1, UniE_Send.scannedData.indexOf("&"));
					String mode = data.substring(data.indexOf("&") + 1, UniE_Send.scannedData.indexOf("@"));
					UniE_Send.applyFormState(mode);
				} catch (StringIndexOutOfBoundsException e) {
					// not of that layout: the form is left to the user
					UniE_Send.scannedData = "";
					return;
				}
				// Cleared before the fee request so the same scan is not applied again on a later
				// call.
				UniE_Send.scannedData = "";
				FeeOptionsRequest.fetchFeeOptions(activity);

			}
		}
	}

	/**
	 * Enables every field first so locks from an earlier scan do not carry over, then fills the
	 * fields from the static values and, when an amount is present, its currency value. Modes 1
	 * and 5 lock all four fields, 2 locks both amount fields and 3 locks the remark; any other
	 * value leaves everything editable.
	 */
	public static void applyFormState(String mode) {
		amountField.setEnabled(true);
		curAmountField.setEnabled(true);
		remarkField.setEnabled(true);
		addressField.setEnabled(true);
		addressField.setText(address);
		amountField.setText(amount);
		remarkField.setText(remark);
		if (!amount.equals("")) {
			String currency = UniE_MainActivity.userPrefs.getCurrency();
			String rate = UniE_MainActivity.currencyRates.get("UNI_2_" + currency);
			try {
				curAmountField.setText(String.format("%.2f", Float.valueOf(amount) * Float.valueOf(rate)));
			} catch (NumberFormatException e) {
				curAmountField.setText("");
			}
		}
		if (mode.equals("1")) {
			addressField.setEnabled(false);
			amountField.setEnabled(false);
			remarkField.setEnabled(false);
			curAmountField.setEnabled(false);
		} else if (mode.equals("2")) {
			amountField.setEnabled(false);
			curAmountField.setEnabled(false);
		} else if (mode.equals("3")) {
			remarkField.setEnabled(false);
		} else if (mode.equals("5")) {
			addressField.setEnabled(false);
			amountField.setEnabled(false);
			remarkField.setEnabled(false);
			curAmountField.setEnabled(false);
		}
	}

	/**
	 * A scan the user starts: mode is set to form, unlike the automatic scan after a quick login.
	 */
	public void scanner(View view) {
		Intent i = new Intent(activity, QRScanner.class);
		activity.startActivity(i);
		mode = "form";
		QRScanner.scanType = "unihash";
		QRScanner.sourceActivity = activity;
	}
}
