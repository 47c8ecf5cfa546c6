/*
 * Shows one coin's balances and a paged transaction history, filtered to received or sent entries.
 * onCreate reads the wallet address and key for the account index in
 * UniE_MainActivity.accountInfo[2], resets page to 0 and asks HistoryRequest for the first page.
 * The static showHistory then fills the list from the JSON array it is given. Scrolling to the end
 * fetches the next page, and picking a filter restarts at page 0. State lives in static fields, so
 * showHistory works only after onCreate has set activity, and title, balance, tokenBalance,
 * iconUrl and coinName must be assigned before the screen opens, since this class only reads them.
 */
package app.power.app;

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

import app.power.app.db.AppStore;
import app.power.app.util.HistoryRequest;
import app.power.app.util.ReceiveDialog;
import app.power.app.util.TitleBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniE_Coin extends Activity implements View.OnClickListener,AbsListView.OnScrollListener {
    /**
     * Holds the label text of the chosen filter, which is what HistoryRequest receives.
     */
    static String filter;
    public static String walletAddress;
    public static String walletKey;
    public static String coinName;
    public static String balance;
    public static String tokenBalance;
    /**
     * Set in onCreate; the static showHistory finds its views through it.
     */
    static Activity activity;
    public static String iconUrl;
    public static String title;
    /**
     * Static; onCreate and choosing a filter set it back to 0.
     */
    private static int page;
    String[] actionOptions;
    Button actionButton;
    /**
     * Accumulates entries across pages: page 0 replaces it and later pages append to it.
     */
    private static ArrayList<Transaction> transactions;
    /**
     * End-of-list position that last triggered a page load, so the same list length does not load
     * twice; it starts at 0.
     */
    private int lastScrollIndex;
    private int scrollCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_coin);
        activity = this;
        // SQLCipher needs its native libraries loaded before any database is opened, so this runs
        // before AppStore is created.
        SQLiteDatabase.loadLibs(activity);
        AppStore app = new AppStore(activity);
        // accountInfo[2] must hold a decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException.
        walletAddress = app.getAddress(Integer.parseInt(UniE_MainActivity.accountInfo[2]));
        walletKey = app.getWalletKey(Integer.parseInt(UniE_MainActivity.accountInfo[2]));
        filter = getString(R.string.received);
        activity = this;
        TextView tv = (TextView) findViewById(R.id.title1);
        tv.setText(title);
        TitleBar.apply(tv,this);
        TextView tokenBal = (TextView) findViewById(R.id.token_balance);
        tokenBal.setText(tokenBalance);
        TextView balanceText = (TextView) findViewById(R.id.balance);
        balanceText.setText(String.format("%s", balance));
        ListView historyList = (ListView) findViewById(R.id.history_list);
        historyList.setOnScrollListener(this);
        final ImageView imageView = (ImageView) findViewById(R.id.icon);
        // The icon is fetched from iconUrl and scaled to 150 by 150 pixels; both callbacks are
        // empty, so a failed load triggers nothing further.
        Picasso.get()
                .load(iconUrl)
                .resize(150,150)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
        actionOptions = new String[]{getString(R.string.received),getString(R.string.sent)};
        actionButton =(Button) findViewById(R.id.actions);
        actionButton.setText(getString(R.string.received));
        actionButton.setOnClickListener(this);
        // Reset because page is static and may still hold the last page reached on an earlier
        // visit.
        page = 0;
        HistoryRequest.send(activity,filter,page);
    }
    public void back(View view) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        this.finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch(view.getId()) {
            case R.id.history_list:

                // One past the last visible row; it equals totalItemCount when the bottom of the
                // list is on screen.
                final int currentScrollIndex = firstVisibleItem + visibleItemCount;

                // For example, with rows 5 to 9 of 10 visible, 5 + 5 = 10 equals the total. The
                // first such callback only sets scrollCount; the next requests page 1 and stores
                // 10 in lastScrollIndex. Further callbacks at 10 do nothing until a new page
                // lengthens the list.
                if(currentScrollIndex == totalItemCount) {
                    if(lastScrollIndex == currentScrollIndex) {
                    }
                    // the first time the end is reached only arms the loader
                    else if (scrollCount == 0){
                        scrollCount = 1;
                    }
                    else {
                        page++;
                        HistoryRequest.send(activity,filter,page);
                        lastScrollIndex = currentScrollIndex;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setItems(actionOptions,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The local filter shadows the static field, so the field is updated explicitly
                // below.
                String filter = actionOptions[i];
                actionButton.setText(filter);
                UniE_Coin.filter = filter;
                // Page goes back to 0 so showHistory starts a fresh list instead of appending to
                // entries of the other filter.
                UniE_Coin.page = 0;
                HistoryRequest.send(activity,filter,page);
            }
        });
        builder.show();
    }

    public static void showHistory(JSONArray txs) {
        TextView noData = (TextView) activity.findViewById(R.id.no_data);
        ListView historyList = (ListView) activity.findViewById(R.id.history_list);
        // An empty result counts as no data only on page 0; an empty later page keeps the list
        // already shown.
        if(txs.length() == 0 && page == 0) {
            noData.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.INVISIBLE);
        }
        else {
            noData.setVisibility(View.INVISIBLE);
            historyList.setVisibility(View.VISIBLE);
            if(page == 0) {
                transactions = new ArrayList<>();
            }
            for (int i = 0; i < txs.length(); i++) {
                try {
                    JSONObject transaction = txs.getJSONObject(i);
                    String type = "";
                    // Types other than Receive and Send get an empty label.
                    if(transaction.getString("type").equals("Receive")) {
                        type = activity.getString(R.string.receive);
                    }
                    else if (transaction.getString("type").equals("Send")) {
                        type = activity.getString(R.string.send);
                    }
                    String amount = String.format("%s %s",transaction.getString("amount"),coinName);
                    // The local amount is read from a key built from the currency code, e.g. "USD"
                    // gives amount_usd, and is shown with the code as stored.
                    String amountLocal = String.format("%s %s",transaction.getString("amount_" + UniE_MainActivity.currency.toLowerCase()),UniE_MainActivity.currency);
                    String date = transaction.getString("date");
                    String fee = transaction.getString("fee");
                    String txId = transaction.getString("tx_id");
                    String url = transaction.getString("url");
                    String confirmations = transaction.getString("confirmations");
                    String remark = transaction.getString("remark");
                    String toValue = transaction.getString("to");
                    Transaction entity = new Transaction (type,amount,amountLocal,date,url,fee,txId,confirmations,remark,toValue);
                    transactions.add(entity);
                    // After a later page, the selection moves back near the end of the earlier
                    // rows; e.g. page 2 selects row 17, a figure that assumes ten rows per page.
                    if(page > 0) {
                        historyList.setSelection(page * 10 - 3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A new adapter over the whole accumulated list is set each time, so earlier pages are
            // redrawn too.
            TransactionAdapter adapter = new TransactionAdapter(transactions, activity);
            ListView lv = (ListView) activity.findViewById(R.id.history_list);
            lv.setAdapter(adapter);
        }
    }

    public void receive_coin(View view) {
        // An empty address leads to a dialog offering the restore screen instead of the receive
        // dialog; its negative button only closes it.
        if (!walletAddress.equals("")) {
            ReceiveDialog.show(activity);
        }
        else {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.no_address)
                    .setMessage(R.string.restore_address)
                    .setPositiveButton(R.string.go_to_restore, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, UniE_Restore.class);
                            activity.startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        }
                     })
                    .setNegativeButton(R.string.later,  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    })
                    .show();
        }
    }

    public void send_coin(View view) {
        Intent intent = new Intent(this, UniE_Send.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

    }
}
