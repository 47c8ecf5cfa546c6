/*
 * Shows the details of one transaction, held in the static transaction field, which must be set
 * before this screen starts. The sign and icon come from comparing UniE_Coin.currentAction with
 * the localized "sent" and "received" strings. A sent amount gets a minus sign and shows the
 * user's own address as the sender. A received amount gets a plus sign and hides the sender row.
 * viewOnBlockchan opens the transaction's explorer url with an ACTION_VIEW intent.
 */
package app.original.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.original.app.request.HeaderStyler;
import app.original.app.request.SessionPrefs;
import app.original.app.form.RequestParams;
import app.power.app.R;

public class UniE_TransactionHistory extends Activity {

    SessionPrefs wallet;
    Activity activity = this;
    public static TransactionDetails transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.unie_transaction_details);

        // header style
        TextView title = findViewById(R.id.title1);
        HeaderStyler.styleHeader(title, this);

        TextView amount = findViewById(R.id.amount);
        TextView curAmount = findViewById(R.id.cur_amount);
        ImageView icon = findViewById(R.id.icon);
        TextView to = findViewById(R.id.to);
        TextView from = findViewById(R.id.from);
        TextView from_lbl = findViewById(R.id.from_lbl);
        View divider = findViewById(R.id.divier0);

        // If currentAction matches neither string, no icon is set and the amount field keeps the
        // text from its layout.
        if (UniE_Coin.currentAction.equals(UniE_Coin.activity.getString(R.string.sent))) {

            icon.setBackground(UniE_Coin.activity.getDrawable(R.drawable.icon_sent));

            // The sign is added as text, so an amount of "0.5" is shown as "-0.5".
            amount.setText(String.format("-%s", transaction.getAmount()));
            from.setText(getString(R.string.your_address));

        } else if (UniE_Coin.currentAction.equals(UniE_Coin.activity.getString(R.string.received))) {

            icon.setBackground(UniE_Coin.activity.getDrawable(R.drawable.icon_received));

            amount.setText(String.format("+%s", transaction.getAmount()));

            // INVISIBLE hides the sender value, label and divider but keeps their space, so the
            // rows below do not shift.
            from.setVisibility(View.INVISIBLE);
            from_lbl.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
        }

        to.setText(transaction.getToAddress());
        // The currency amount is shown with a tilde in front, so "12.30" becomes "~12.30".
        curAmount.setText(String.format("~%s", transaction.getCurrencyAmount()));

        TextView txid = findViewById(R.id.txid);
        txid.setText(transaction.getTxid());

        TextView date = findViewById(R.id.date);
        date.setText(transaction.getDate());

        TextView fee = findViewById(R.id.fee);
        fee.setText(transaction.getFee());

        TextView confirmation = findViewById(R.id.confirmation);
        confirmation.setText(transaction.getConfirmations());
    }

    public void back(View v) {

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    public void viewOnBlockchan(View v) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not check the url, so a malformed explorer url fails only when a viewer
        // tries to open it.
        intent.setData(Uri.parse(transaction.getExplorerUrl()));
        RequestParams.activity.startActivity(intent);
    }
}
