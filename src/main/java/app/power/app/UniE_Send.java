/*
 * Builds a send form for the coin, fills it either by hand or from scanned data, then hands it to
 * SendRequester. Its state lives in static fields, so the static methods setMaxAmount and
 * populateForm act on the latest instance's views, and the confirm screen reads addressText,
 * amountText and remarkText. Two text watchers convert between the coin amount and the user's
 * currency using the UNI_2_<currency> rate from balanceParams, and touching a field makes it the
 * one that drives the other. setMaxAmount shows the limit, then either opens the scanner in quick
 * send mode or, if scanData holds a payload, parses it, fills the form and requests the send at
 * once.
 */
package app.power.app;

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
import android.widget.Toast;

import app.power.app.a.SendInit;
import app.power.app.a.SendRequester;
import app.power.app.a.TitleBar;
import app.power.app.a.Validator;
import app.power.app.b.AppContext;
import app.power.app.scanner.QRScanner;

public class UniE_Send extends Activity {
    public static Activity activity;

    public static String maxAmount = "";
    public static String amountText = "";
    public static String remarkText = "";
    public static String addressText = "";
    /**
     * Set to "scanner" when quick mode opens the scanner from setMaxAmount, and to "form" when the
     * form's scan button opens it.
     */
    public static String mode = "form";

    static EditText amount;
    static EditText curAmount;
    static EditText address;
    static EditText remark;

    /**
     * Raw scanned payload; empty means there is nothing to apply. It is cleared once parsed or
     * rejected, so it is never applied twice.
     */
    public static String scanData = "";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_send);

        activity = UniE_Send.this;

        final TextView title1 = (TextView) findViewById(R.id.title1);
        title1.setText(UniE_Coin.title);

        TitleBar.setUp(title1, UniE_Send.this);

        final String curType = UniE_MainActivity.prefsStore.getCurrency();

        EditText curAmt = (EditText) activity.findViewById(R.id.cur_amount);
        curAmt.setHint(String.format("0.00 %s", curType));

        amount = (EditText) UniE_Send.this.findViewById(R.id.amount);
        curAmount = (EditText) UniE_Send.this.findViewById(R.id.cur_amount);

        address = (EditText) UniE_Send.this.findViewById(R.id.address);
        remark = (EditText) UniE_Send.this.findViewById(R.id.remark);

        // Read once here, so a change of currency or rate takes effect only when the screen is
        // created again.
        final String rate = UniE_MainActivity.balanceParams.get(String.format("UNI_2_%s", curType));

        // Coin to currency at two decimals: amount "2" at rate "1.5" gives "3.00". Empty and "0"
        // are skipped, so clearing or zeroing the field leaves the other side unchanged.
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String val = amount.getText().toString();
                if (!val.equals("") && !val.equals("0")) {
                    try {
                        float f = Float.valueOf(val);

                        float result = f * Float.valueOf(rate);

                        String formattedVal = String.format("%.2f", result);

                        curAmount.setText(formattedVal);
                    } catch (NumberFormatException e) {
                        curAmount.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Currency to coin at eight decimals: "3" at rate "1.5" gives "2.00000000". String.format
        // follows the default locale, so a comma decimal separator is turned into a dot for the
        // coin field.
        final TextWatcher watcherX = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String val = curAmount.getText().toString();
                if (!val.equals("") && !val.equals("0")) {
                    try {
                        float f = Float.valueOf(val);

                        float result = f / Float.valueOf(rate);

                        String formattedVal = String.format("%.8f", result);
                        formattedVal = formattedVal.replace(",", ".");

                        amount.setText(formattedVal);
                    } catch (NumberFormatException e) {
                        amount.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Only one watcher is attached at a time, so the edited field drives the other and the
        // other's setText never feeds back. Both watchers are removed first so that neither is
        // ever added twice. Here amount drives: curAmount is set to "0" while unwatched, and
        // clearing amount calls the watcher with "", which it skips.
        amount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    amount.removeTextChangedListener(watcher);
                    curAmount.removeTextChangedListener(watcherX);


                    amount.addTextChangedListener(watcher);       // Watcher
                    curAmount.removeTextChangedListener(watcherX); // Remove watcher

                    curAmount.setText("0");
                    amount.setText("");
                }
                // Returning false lets the field still take focus and place the cursor.
                return false;
            }
        });

        // Mirror of the listener above: the currency field drives, and amount is zeroed while it
        // has no watcher.
        curAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    amount.removeTextChangedListener(watcher);
                    curAmount.removeTextChangedListener(watcherX);

                    curAmount.addTextChangedListener(watcherX); // Watchers Curamount
                    amount.removeTextChangedListener(watcher);

                    amount.setText("0");
                    curAmount.setText("");
                }
                return false;
            }
        });

        SendInit.init(UniE_Send.this);
    }

    public void back(View v) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    /**
     * Only status 100 goes on. The form values are copied into the statics before SendRequester
     * runs, because the confirm screen reads them from there.
     */
    public void send(View v) {
        final int status = Validator.checkSend(activity);
        if (status == 100) {
            addressText = ((EditText) activity.findViewById(R.id.address)).getText().toString();
            amountText = ((EditText) activity.findViewById(R.id.amount)).getText().toString();
            remarkText = ((EditText) activity.findViewById(R.id.remark)).getText().toString();

            SendRequester.request(activity);
        }
    }

    /**
     * Static, so it works on whichever instance last set activity.
     */
    public static void setMaxAmount(final String amount) {
        maxAmount = amount;

        ((TextView) activity.findViewById(R.id.max_amount)).setText(
                activity.getString(R.string.max_amount) + " " + maxAmount + " UNIH"

        );

        if (AppContext.sendMode.equals("quick")) {
            // In quick mode the scanner is launched in unihash mode with this activity as its
            // host.
            final Intent intent = new Intent(activity, QRScanner.class);
            activity.startActivity(intent);
            QRScanner.scanMode = "unihash";
            mode = "scanner";
            QRScanner.hostActivity = activity;
        } else if (!scanData.equals("")) {
            // scanData is expected as prefix ":" address "?" amount ";" remark "&" mode "@" and so
            // on. For example, "x:ADDR?1.5;hi&2@" gives ADDR, 1.5, hi and mode 2. If any delimiter
            // is missing or out of order, substring throws, and the scan is dropped with a message.
            String modeCode;
            try {
                addressText = scanData.substring(scanData.indexOf(":") + 1, scanData.indexOf("?"));
                amountText = scanData.substring(scanData.indexOf("?") + 1, scanData.indexOf(";"));
                remarkText = scanData.substring(scanData.indexOf(";") + 1, scanData.indexOf("&"));

                modeCode = scanData.substring(scanData.indexOf("&") + 1, scanData.indexOf("@"));
            } catch (IndexOutOfBoundsException e) {
                scanData = "";
                Toast.makeText(activity, activity.getString(R.string.failed), Toast.LENGTH_LONG).show();
                return;
            }

            populateForm(modeCode);

            scanData = "";
            SendRequester.request(UniE_Send.activity);
        }
    }

    /**
     * Re-enables every field first so that a lock from an earlier scan does not carry over, then
     * fills the fields from the statics. Mode codes then lock fields: "1" and "5" lock all four,
     * "2" locks the two amounts, "3" locks the remark, and any other code leaves all of them
     * editable.
     */
    public static void populateForm(final String modeCode) {
        amount.setEnabled(true);
        curAmount.setEnabled(true);
        remark.setEnabled(true);
        address.setEnabled(true);

        address.setText(addressText);
        amount.setText(amountText);
        remark.setText(remarkText);

        if (!amountText.equals("")) {
            String curType = UniE_MainActivity.prefsStore.getCurrency();
            String rate = UniE_MainActivity.balanceParams.get(String.format("UNI_2_%s", curType));

            // An amount that cannot be parsed clears the converted field, as the watchers do.
            try {
                float fAmount = Float.valueOf(amountText);
                float f = fAmount * Float.valueOf(rate);
                String curValue = String.format("%.2f", f);

                curAmount.setText(curValue);
            } catch (NumberFormatException e) {
                curAmount.setText("");
            }
        }

        if (modeCode.equals("1")) {
            address.setEnabled(false);
            amount.setEnabled(false);
            remark.setEnabled(false);
            curAmount.setEnabled(false);
        } else if (modeCode.equals("2")) {
            amount.setEnabled(false);
            curAmount.setEnabled(false);
        } else if (modeCode.equals("3")) {
            remark.setEnabled(false);
        } else if (modeCode.equals("5")) {
            address.setEnabled(false);
            amount.setEnabled(false);
            remark.setEnabled(false);
            curAmount.setEnabled(false);
        }
    }

    public void scanner(View view) {
        Intent intent = new Intent(activity, QRScanner.class);
        activity.startActivity(intent);
        mode = "form";
        QRScanner.scanMode = "unihash";
        QRScanner.hostActivity = activity;
    }
}
