/*
 * Drives the coin screens through Robolectric against the backend: accounts are opened there, the
 * app starts signed in, and each test taps from the dashboard's first asset row into the coin
 * screen, then on to receive, send, confirm, scanner or web view. The helpers chain in that order,
 * so sendScreen relies on accounts, signedIn and coinScreen having run first. Results are checked
 * on the screens' views and on the backend's accounts, transfers and recorded requests. WebView is
 * shadowed by RecordingWebView so the URL a page was posted to can be read back.
 */
package app.original.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.original.app.network.ApiEndpoints;
import app.original.app.scanner.QRScanner;
import app.power.app.R;

import backend.Backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coin screen, receive and send, also by QR code. */
@Config(shadows = RecordingWebView.class)
public class CoinTest extends AppTest {

    /**
     * Filled by accounts; a test that skips it leaves both null.
     */
    Backend.Account amy, bob;

    /**
     * Opens amy first because bob is opened with her address as the last argument; her balance is
     * set on the account object after both exist, and later sends update that same object, as the
     * balance assertions show.
     */
    void accounts(String balance) {
        amy = backend.open("amy@example.com", "secret12", "123456", "");
        bob = backend.open("bob@example.com", "secret12", "654321", amy.address);
        amy.balance = new BigDecimal(balance);
    }

    /**
     * Row 0 of the dashboard's asset list is the coin; if the tap starts any other screen, open
     * throws an AssertionError.
     */
    static UniE_Coin coinScreen(UniE_MainActivity main) {
        tapRow(main, R.id.asset_list, 0);
        return open(UniE_Coin.class);
    }

    /**
     * Gives amy 100 coins so the send form has a positive maximum, then goes dashboard, coin
     * screen, send button, send form.
     */
    UniE_Send sendScreen() {
        accounts("100");
        click(coinScreen(signedIn(amy)), R.id.send_coin);
        return open(UniE_Send.class);
    }

    /**
     * The scan button starts QRScanner, the payload comes back to it as a capture result, and the
     * scanner is returned so callers can check that it finished.
     */
    static QRScanner scan(UniE_Send send, String payload) {
        click(send, R.id.scanner);
        QRScanner scanner = open(QRScanner.class);
        scanned(scanner, payload);
        return scanner;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the icon for real
    public void coinRowOpensTheCoinScreenWithItsBalances() throws InterruptedException {
        // A balance of 12.5 shows as 12.50000000 unie with eight decimals and as 12.50 USD, so the
        // asserted values imply a rate of one USD per coin.
        accounts("12.5");
        UniE_Coin coin = coinScreen(signedIn(amy));
        assertEquals("UNIE", text(coin, R.id.title1));
        assertEquals("12.50000000 unie", text(coin, R.id.token_balance));
        assertEquals("12.50 USD", text(coin, R.id.balance));
        assertEquals("UNIE", UniE_Coin.coinSymbol);
        ImageView icon = coin.findViewById(R.id.icon);
        // The icon arrives asynchronously, so this polls up to 100 times with 50 ms sleeps, about
        // five seconds at most, draining the main looper each pass so a posted result can be
        // applied; it stops as soon as a drawable is set.
        for (int wait = 0; wait < 100 && icon.getDrawable() == null; wait++) {
            Thread.sleep(50);
            run(0);
        }
        assertEquals(150, icon.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void historyIsFilteredPagedAndOpensTheDetails() {
        // Twelve gifts from bob of 1 to 12 coins plus one payment of 7 to bob give amy thirteen
        // transfers, more than the first page of ten holds.
        accounts("100");
        for (int i = 1; i <= 12; i++) {
            backend.transfer(bob, amy, new BigDecimal(i), new BigDecimal("0.001"), "gift " + i);
        }
        Backend.Transfer rent = backend.transfer(amy, bob, new BigDecimal("7"), new BigDecimal("0.014"), "rent");
        UniE_MainActivity main = signedIn(amy);
        UniE_Coin coin = coinScreen(main);
        ListView history = coin.findViewById(R.id.history_list);
        // Only ten rows load at first, and row 0 is expected to be the receipt of 12.
        assertEquals(10, history.getAdapter().getCount());
        TransactionDetails newest = (TransactionDetails) history.getAdapter().getItem(0);
        assertEquals("Receive", newest.getName());
        assertEquals("12.00000000 UNIE", newest.getAmount());
        // Each call reports rows 0 to 9 visible out of ten, the bottom of the list; after two such
        // calls and a looper drain the list holds 12 rows and its first visible row is 7.
        coin.onScroll(history, 0, 10, 10);
        coin.onScroll(history, 0, 10, 10);
        run(0);
        assertEquals(12, history.getAdapter().getCount());
        assertEquals(7, history.getFirstVisiblePosition());

        // The actions button opens a list dialog; entry 1 filters to sent transfers, relabels the
        // button and leaves only the rent payment.
        click(coin, R.id.actions);
        choose(1);
        assertEquals("Sent", text(coin, R.id.actions));
        assertEquals(1, history.getAdapter().getCount());
        tapRow(coin, R.id.history_list, 0);
        UniE_TransactionHistory details = open(UniE_TransactionHistory.class);
        // Sent amounts are shown negated, the currency estimate carries a leading tilde, and the
        // 0.014 fee is shown with eight decimals.
        assertEquals("-7.00000000 UNIE", text(details, R.id.amount));
        assertEquals("~7.00 USD", text(details, R.id.cur_amount));
        assertEquals(bob.address, text(details, R.id.to));
        assertEquals(rent.txId, text(details, R.id.txid));
        assertEquals("0.01400000", text(details, R.id.fee));
        // The explorer button starts a VIEW intent whose URL ends in /explorer/tx/ followed by the
        // transfer id.
        click(details, R.id.view_explorer);
        Intent explorer = nextScreen();
        assertEquals(Intent.ACTION_VIEW, explorer.getAction());
        assertTrue(explorer.getDataString().endsWith("/explorer/tx/" + rent.txId));

        // Going back and reopening the coin screen starts over: the filter is gone and the list
        // again holds the first ten rows with the receipt of 12 on top.
        click(coin, R.id.back);
        history = coinScreen(main).findViewById(R.id.history_list);
        assertEquals(10, history.getAdapter().getCount());
        assertEquals("12.00000000 UNIE", ((TransactionDetails) history.getAdapter().getItem(0)).getAmount());
    }

    @Test
    public void receiveShowsTheAddressAsTextAndQrCodeToCopyAndShare() {
        accounts("1");
        click(coinScreen(signedIn(amy)), R.id.receive_coin);
        UniE_Receive receive = open(UniE_Receive.class);
        assertEquals(amy.address, text(receive, R.id.address));
        assertNotNull(((ImageView) receive.findViewById(R.id.qrcode)).getDrawable());
        click(receive, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) receive.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(amy.address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(receive, R.id.share);
        // Sharing starts ACTION_CHOOSER rather than the text intent itself, so the address is read
        // from the intent wrapped in EXTRA_INTENT.
        Intent chooser = nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(amy.address, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAStoredWalletReceiveOffersTheRestore() {
        // saveSession stores the login but, unlike signedIn, puts no wallet key into
        // AddressDatabase, so receive shows a dialog whose positive button must lead to
        // UniE_Restore.
        accounts("1");
        saveSession(amy);
        click(coinScreen(launch()), R.id.receive_coin);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        open(UniE_Restore.class);
    }

    @Test
    public void sendMovesTheCoinsAfterTheFeeAndPin() {
        UniE_Send send = sendScreen();
        // The maximum shown is below amy's balance of 100, which is why the amount 100 tried next
        // is refused.
        assertEquals("Max Amount: 99.50238756 UNIH", text(send, R.id.max_amount));
        // With both fields empty one toast lists every missing field, receiver first then amount,
        // each line ending in a newline.
        click(send, R.id.send);
        assertTrue(ShadowToast.showedToast(send.getString(R.string.empty_field).replace("%s", send.getString(R.string.receiver))
                + "\n" + send.getString(R.string.empty_field).replace("%s", send.getString(R.string.amount)) + "\n"));
        type(send, R.id.address, bob.address);
        type(send, R.id.amount, "100");
        click(send, R.id.send);
        assertEquals("The amount is more than you can send", toast());
        type(send, R.id.amount, "5");
        type(send, R.id.remark, "rent");
        click(send, R.id.send);

        UniE_Send_Confirm confirm = open(UniE_Send_Confirm.class);
        assertEquals("0.01000000 (Low)", text(confirm, R.id.fee_low));
        assertEquals("0.02500000 (Medium)", text(confirm, R.id.fee_medium));
        // Sending without a PIN gives the empty-field toast, a wrong PIN gives Wrong PIN, and only
        // 123456, the PIN amy was opened with, moves the coins.
        click(confirm, R.id.send);
        assertTrue(ShadowToast.showedToast(confirm.getString(R.string.empty_field).replace("%s", confirm.getString(R.string.pin))));
        ((RadioButton) confirm.findViewById(R.id.fee_low)).setChecked(true);
        type(confirm, R.id.pin, "111111");
        click(confirm, R.id.send);
        assertEquals("Wrong PIN", toast());
        type(confirm, R.id.pin, "123456");
        click(confirm, R.id.send);
        // The success dialog's positive button closes both the confirm and the send screen.
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(0);
        assertTrue(confirm.isFinishing() && send.isFinishing());
        // Worked through: 100 minus 5 sent minus the 0.01 low fee is 94.99, while bob receives
        // exactly 5; stripTrailingZeros makes BigDecimal equality ignore scale.
        assertEquals(new BigDecimal("94.99"), amy.balance.stripTrailingZeros());
        assertEquals(new BigDecimal("5"), bob.balance.stripTrailingZeros());
        Backend.Transfer t = backend.transfers.get(0);
        assertEquals(bob.address, t.to);
        assertEquals("rent", t.remark);
    }

    @Test
    public void amountsConvertBothWaysAtTheChosenCurrencysRate() {
        // MYR is stored before sign-in so the send form converts at its rate; the assertions imply
        // 4.7 MYR per coin, as 2 × 4.7 = 9.40 and 47 / 4.7 = 10.00000000.
        accounts("100");
        LinkedHashMap<String, String> currency = new LinkedHashMap<>();
        currency.put("currency", "MYR");
        prefs().saveAll(currency);
        click(coinScreen(signedIn(amy)), R.id.send_coin);
        UniE_Send send = open(UniE_Send.class);
        // Each field is touched before typing, as a finger would, and the other field then shows
        // the converted value: currency with two decimals, coins with eight.
        touch(send, R.id.amount);
        type(send, R.id.amount, "2");
        assertEquals("9.40", text(send, R.id.cur_amount));
        touch(send, R.id.cur_amount);
        type(send, R.id.cur_amount, "47");
        assertEquals("10.00000000", text(send, R.id.amount));
    }

    @Test
    public void largeAmountsOfferTheFeeOptionsAndAFeeMustBeChosen() {
        UniE_Send send = sendScreen();
        // Raised on the backend after the send form opened; the later transfer of 1000 succeeds
        // against it.
        backend.byEmail("amy@example.com").balance = new BigDecimal("5000");
        type(send, R.id.address, bob.address);
        type(send, R.id.amount, "1000");
        click(send, R.id.send);
        UniE_Send_Confirm confirm = open(UniE_Send_Confirm.class);
        // For this amount the single fee field is hidden and a spinner of fee options appears; its
        // item 2 is a fee of 5, and 5000 − 1000 − 5 = 3995 is what remains.
        assertEquals(View.INVISIBLE, confirm.findViewById(R.id.fee).getVisibility());
        Spinner options = confirm.findViewById(R.id.option_fee);
        assertEquals("5.00000000 UNIE", options.getAdapter().getItem(2));
        options.setSelection(2);
        run(0);
        type(confirm, R.id.pin, "123456");
        click(confirm, R.id.send);
        assertEquals(new BigDecimal("3995"), amy.balance.stripTrailingZeros());
        assertEquals(new BigDecimal("5"), backend.transfers.get(0).fee.stripTrailingZeros());
    }

    @Test
    public void scannedPaymentFillsAndLocksTheFormByItsMode() {
        UniE_Send send = sendScreen();
        // address, amount, currency amount, remark: enabled per mode 1 to 5 (4 opens a link instead)
        boolean[][] enabled = {{false, false, false, false}, {true, false, false, true}, {true, true, true, false},
                null, {false, false, false, false}};
        for (int mode = 1; mode <= 5; mode++) {
            if (mode == 4) {
                continue;
            }
            // The payload reads unihash:, address, ? amount, ; remark, & mode, then @; every scan
            // refills the same form, and the scanner must finish after handing back the result.
            assertTrue(scan(send, "unihash:" + bob.address + "?2;note&" + mode + "@").isFinishing());
            assertEquals(bob.address, text(send, R.id.address));
            boolean[] expected = enabled[mode - 1];
            assertEquals(expected[0], send.findViewById(R.id.address).isEnabled());
            assertEquals(expected[1], send.findViewById(R.id.amount).isEnabled());
            assertEquals(expected[2], send.findViewById(R.id.cur_amount).isEnabled());
            assertEquals(expected[3], send.findViewById(R.id.remark).isEnabled());
        }
    }

    @Test
    public void scannedMerchantPaymentGoesOnToTheFees() {
        UniE_Send send = sendScreen();
        // Mode 1 locks the whole form, yet send still proceeds: the confirm screen gets the
        // scanned address, amount 3 and remark, and the send form finishes behind it.
        scan(send, "unihash:" + bob.address + "?3;scc-order-7&1@");
        click(send, R.id.send);
        UniE_Send_Confirm confirm = open(UniE_Send_Confirm.class);
        assertEquals(bob.address, text(confirm, R.id.address));
        assertEquals("3", text(confirm, R.id.amount));
        assertEquals("scc-order-7", text(confirm, R.id.remark));
        assertTrue(send.isFinishing());
    }

    @Test
    public void scannedLinkOpensInTheWebViewOnlyOnTheAppsServer() {
        UniE_Send send = sendScreen();
        // Mode 4 carries a link between @ and ^; a link on another host only closes the scanner
        // and leaves the send form open.
        assertTrue(scan(send, "unihash:" + bob.address + "?0;pay&4@https://shop.example/pay^").isFinishing());
        assertFalse(send.isFinishing());
        // A link starting with ApiEndpoints.baseUrl closes the send form and opens UniE_WebView,
        // whose URL gains lang, currency and userType query parameters and is the one posted to
        // its web view.
        scan(send, "unihash:" + bob.address + "?0;pay&4@" + ApiEndpoints.baseUrl + "page/pay^");
        assertTrue(send.isFinishing());
        UniE_WebView web = open(UniE_WebView.class);
        assertEquals(ApiEndpoints.baseUrl + "page/pay?lang=en_US&currency=USD&userType=uniE", UniE_WebView.url);
        assertEquals(UniE_WebView.url, ((RecordingWebView) Shadow.extract(web.findViewById(R.id.webview))).postedUrl);
    }

    @Test
    public void scannedCodeOfAnotherLayoutLeavesTheFormAsItIs() {
        UniE_Send send = sendScreen();
        // A bare address without the unihash prefix, and a mode-4 payload without the closing ^,
        // are both consumed by the scanner but leave the address empty and the send form open.
        assertTrue(scan(send, bob.address).isFinishing());
        assertTrue(scan(send, "unihash:" + bob.address + "?0;pay&4@" + ApiEndpoints.baseUrl + "page/pay").isFinishing());
        assertEquals("", text(send, R.id.address));
        assertFalse(send.isFinishing());
    }

    @Test
    public void coinWithoutAnIconOpensItsScreen() {
        // iconUrl is a static set by the row tap; overwriting it before open builds the activity
        // starts the screen with an empty icon address, and no drawable may then be set.
        accounts("1");
        tapRow(signedIn(amy), R.id.asset_list, 0);
        UniE_Coin.iconUrl = "";
        assertNull(((ImageView) open(UniE_Coin.class).findViewById(R.id.icon)).getDrawable());
    }
}
