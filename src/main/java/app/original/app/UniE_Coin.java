/*
 * Shows a coin's balances and icon, and a paged transaction history filtered by "received" or
 * "sent". onCreate loads the latest address and private key for the user id in userCredentials[2]
 * from the encrypted address database, then requests history page 0. populateHistory is static and
 * renders a result array through the static activity and pageIndex, so it depends on onCreate
 * having run. Reaching the end of the list requests the next page, and picking a filter restarts
 * at page 0. receive_coin needs a non-empty address and otherwise offers the restore screen.
 */
package app.original.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.original.app.database.AddressDatabase;
import app.original.app.request.CoinHistory;
import app.original.app.request.HeaderStyler;
import app.original.app.request.ReceiveAddress;
import app.power.app.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coin detail screen: balances, plus a transaction history that loads more pages on scroll and can
 * be filtered between received and sent. The static fields title, tokenBalance, currencyBalance and
 * iconUrl are read in onCreate, so they must be set before it starts.
 */
public class UniE_Coin extends Activity implements View.OnClickListener, AbsListView.OnScrollListener
{

    public static String title;
    public static String tokenBalance;
    public static String currencyBalance;
    public static String iconUrl;
    public static String address;
    public static String privateKey;
    /**
     * Filter value sent with every history request; it holds the localized received or sent label
     * and starts as received.
     */
    static String currentAction;
    public static String coinSymbol;
    /**
     * Set in onCreate so that the static populateHistory and the dialog listeners can reach this
     * screen's views.
     */
    static Activity activity;

    /**
     * Stays 0 until the list end is first reached. That first hit only sets it to 1 without
     * loading, so the initial layout, where a short first page is fully visible, does not request
     * page 1.
     */
    private int firstScrollDone = 0;
    /**
     * The scroll end at which the last page request was made. Repeated onScroll calls at that same
     * end do not request the page again.
     */
    private int lastScrollEnd;

    /**
     * Static; onCreate and a filter change set it back to 0.
     */
    private static int pageIndex = 0;

    /**
     * Rows gathered across all loaded pages; a new list replaces it when page 0 arrives.
     */
    private static ArrayList<TransactionDetails> historyItems;

    Button actionButton;
    String[] actionLabels;

    //**** onCreate
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.unie_coin );

        activity = this;

        // Database
        SQLiteDatabase.loadLibs(activity);
        // SQLCipher's native libraries are loaded first, because the encrypted database cannot be
        // opened without them.
        AddressDatabase addressDatabase = new AddressDatabase(activity);
        // userCredentials[2] is parsed as the integer user key for both lookups; a non-numeric
        // value throws NumberFormatException here.
        address = addressDatabase.getLatestAddress(Integer.parseInt(UniE_MainActivity.userCredentials[2]));
        privateKey = addressDatabase.getLatestPrivateKey(Integer.parseInt(UniE_MainActivity.userCredentials[2]));


        currentAction = getString(R.string.received);

        activity = this;

        TextView title1 = findViewById(R.id.title1);
        title1.setText(title);
        HeaderStyler.styleHeader(title1, this);

        TextView token_balance = findViewById(R.id.token_balance);
        token_balance.setText(tokenBalance);

        TextView balance = findViewById(R.id.balance);
        balance.setText (String.format("%s", currencyBalance));

        ListView transaction_list = findViewById(R.id.history_list);
        transaction_list.setOnScrollListener(this);

        ImageView icon = findViewById(R.id.icon);

        // equals is called on iconUrl, so it must not be null; an empty value keeps the layout's
        // image.
        if (!iconUrl.equals("")) {
            // The image is scaled to 150 by 150 pixels. Both callbacks are empty, so a failed load
            // leaves the icon unchanged.
            Picasso.get ().load (iconUrl).resize (150, 150).into (icon, new Callback () {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }

        actionLabels = new String[] {
            getString(R.string.received),
            getString(R.string.sent)
        };

        actionButton = findViewById(R.id.actions);
        actionButton.setText(getString(R.string.received));
        actionButton.setOnClickListener(this);

        // pageIndex is static, so it is reset here; otherwise it would keep the page reached on an
        // earlier opening.
        pageIndex = 0;
        CoinHistory.requestHistory(activity, currentAction, pageIndex);
    }

    public void back(View view){
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if( view.getId() == R.id.history_list ) {
            // Example: first visible row 5 and 5 visible rows give an end of 10, which equals a
            // total of 10, so the list end is showing.
            int currentScrollEnd = firstVisibleItem + visibleItemCount;
            if(currentScrollEnd == totalItemCount && lastScrollEnd != currentScrollEnd) {
                if(firstScrollDone == 0) {

                    firstScrollDone = 1;
                } else {
                    // For example, once page 0 has filled 10 rows, scrolling to row 10 requests
                    // page 1.
                    pageIndex++;
                    CoinHistory.requestHistory(activity,currentAction,pageIndex);
                    lastScrollEnd = currentScrollEnd;

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setItems(actionLabels, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String selectedLabel = actionLabels[which];
                actionButton.setText(selectedLabel);
                // The chosen localized label itself becomes the filter value sent to CoinHistory.
                currentAction = selectedLabel;
                // Starting again at page 0 makes populateHistory replace the rows instead of
                // appending to them.
                pageIndex = 0;
                CoinHistory.requestHistory(activity,currentAction,pageIndex);
            }
        });
        builder.show();
    }

    public static void populateHistory(JSONArray r) {

        TextView no_data_text = activity.findViewById(R.id.no_data);
        ListView history_list = activity.findViewById(R.id.history_list);

        // An empty array hides the list only for page 0. An empty later page keeps the list and
        // rebuilds it from the rows already loaded.
        if (r.length() == 0 && pageIndex == 0) {
            no_data_text.setVisibility(View.VISIBLE);
            history_list.setVisibility(View.INVISIBLE);
        } else {
            no_data_text.setVisibility(View.INVISIBLE);
            history_list.setVisibility(View.VISIBLE);

            if(pageIndex == 0) {
                historyItems = new ArrayList<TransactionDetails>();
            }

            for(int i = 0; i < r.length(); i++){
                try {
                    JSONObject jObj = r.getJSONObject(i);

                    String type = "" ;
                    // A type other than "Receive" or "Send" leaves the label empty.
                    if (jObj.getString("type").equals("Receive")) {
                        type = activity.getString(R.string.receive);
                    } else if (jObj.getString("type").equals("Send")) {
                        type = activity.getString(R.string.send);
                    }
                    String coin = String.format("%s %s", jObj.getString("amount"), coinSymbol);
                    // The fiat value is read from a key built from the lowercased currency code.
                    // For example, currency "USD" reads "amount_usd" and shows that value followed
                    // by "USD".
                    String amount = String.format("%s %s", jObj.getString("amount_" + UniE_MainActivity.currency.toLowerCase()), UniE_MainActivity.currency);
                    String date = jObj.getString("date");
                    String fee = jObj.getString("fee");
                    String tx_id = jObj.getString("tx_id");
                    String url = jObj.getString("url");
                    String confirmations = jObj.getString("confirmations");
                    String remark = jObj.getString("remark");
                    String to = jObj.getString("to");

                    historyItems.add(new TransactionDetails(type, coin, amount, date, url, fee, tx_id, confirmations, remark, to));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A new adapter over the full list is set each time, which resets the list's scroll
            // position.
            TransactionAdapter adapter = new TransactionAdapter(historyItems,activity);
            ListView listView = activity.findViewById(R.id.history_list);
            listView.setAdapter(adapter);
            if(pageIndex > 0) {
                // The selection jumps back near where the new page starts, using ten rows per
                // page. For example, page 2 selects row 17, three rows above row 20, which is the
                // first row of that page.
                history_list.setSelection((pageIndex*10)-3);
            }
        }
    }

    public void receive_coin(View view) {
        // The address comes from the database lookup in onCreate. Only when it is non-empty is the
        // receive-address request made; otherwise a dialog offers the restore screen, and "later"
        // just closes it.
        if (!address.equals("")) {
            ReceiveAddress.requestCoinAddress(UniE_Coin.activity);
        } else {
            new AlertDialog.Builder(UniE_Coin.activity)
                    .setTitle(R.string.no_address)
                    .setMessage(R.string.restore_address)
                    .setPositiveButton(R.string.go_to_restore, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(UniE_Coin.activity, UniE_Restore.class);
                            UniE_Coin.activity.startActivity(intent);
                            // The slide-left transition matches the one used when opening the send
                            // screen.
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    })
                    .setNegativeButton(R.string.later, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }

    public void send_coin(View view) {
        Intent intent = new Intent(this, UniE_Send.class);

        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
