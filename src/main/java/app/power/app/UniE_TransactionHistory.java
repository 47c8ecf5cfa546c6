/*
 * Detail screen for one transaction, read from the static transaction field that the caller sets
 * before starting it. The sent or received styling depends on UniE_Coin.filter, compared against
 * localized strings fetched through UniE_Coin.activity, so that activity must still be available.
 * The explorer button opens the transaction's URL in an external viewer.
 */
package app.power.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.power.app.util.TitleBar;
import app.power.app.util.PrefsStore;
import app.power.app.common.AppContext;

public class UniE_TransactionHistory extends Activity {
    /**
     * This must be non-null before onCreate runs, because every value on the screen is read from
     * it.
     */
    public static Transaction transaction;
    PrefsStore wallet;
    Activity activity = UniE_TransactionHistory.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_transaction_details);
        TextView titleTextView = (TextView) findViewById(R.id.title1);
        TitleBar.apply(titleTextView, UniE_TransactionHistory.this);

        TextView amount = (TextView) findViewById(R.id.amount);
        TextView currentAmount = (TextView) findViewById(R.id.cur_amount);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        // from is bound to R.id.to and shows the recipient; initialFrom is bound to R.id.from.
        TextView from = (TextView) findViewById(R.id.to);
        TextView initialFrom = (TextView) findViewById(R.id.from);
        TextView fromLabel = (TextView) findViewById(R.id.from_lbl);
        View divider = (View) findViewById(R.id.divier0);

        // If filter matches neither string, the icon and amount keep their layout defaults and the
        // from row stays visible.
        if (UniE_Coin.filter.equals(UniE_Coin.activity.getString(R.string.sent))) {
            icon.setBackground(UniE_Coin.activity.getDrawable(R.drawable.icon_sent));
            amount.setText(String.format("-%s", transaction.getAmount()));
            initialFrom.setText(getString(R.string.your_address));
        } else if (UniE_Coin.filter.equals(UniE_Coin.activity.getString(R.string.received))) {
            icon.setBackground(UniE_Coin.activity.getDrawable(R.drawable.icon_received));
            // For received transactions the amount gets a plus sign, and the sender row, its label
            // and the divider are hidden.
            amount.setText(String.format("+%s", transaction.getAmount()));
            initialFrom.setVisibility(View.INVISIBLE);
            fromLabel.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
        }
        from.setText(transaction.getRecipient());
        currentAmount.setText(String.format("~%s", transaction.getCurrentAmount()));
        TextView txid = (TextView) findViewById(R.id.txid);
        txid.setText(transaction.getTxid());

        TextView date = (TextView) findViewById(R.id.date);
        date.setText(transaction.getDate());

        TextView fee = (TextView) findViewById(R.id.fee);
        fee.setText(transaction.getFee());

        TextView confirmation = (TextView) findViewById(R.id.confirmation);
        confirmation.setText(transaction.getConfirmations());
    }

    public void back(View view) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    public void viewOnBlockchan(View view) {
        // ACTION_VIEW hands the URL to whatever app handles it. The intent is started through
        // AppContext.activity rather than this activity.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(transaction.getExplorerUrl()));
        AppContext.activity.startActivity(i);
    }
}
