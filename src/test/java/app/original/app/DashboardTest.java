/*
 * Checks the signed-in main screen against the backend: balance, charts, asset rows, badges,
 * notification and the pages posted to its web views, plus the web view screen, the currency
 * setting and the JavaScript bridge. The helpers read views back: page gives a web view's
 * recording shadow, badge the resource a drawable came from, lastBalanceRequest the newest balance
 * query, slices the pie chart's values. Tests change backend state and then press refresh or pick
 * a setting, so they pass only if the screen reloads from the backend.
 */
package app.original.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.original.app.form.RequestParams;
import app.original.app.request.WebBridge;
import app.original.app.scanner.QRScanner;
import app.power.app.R;

import backend.Backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** Dashboard, its web pages and the currency. */
@Config(shadows = RecordingWebView.class)
public class DashboardTest extends AppTest {

    /**
     * Shadow.extract yields RecordingWebView only because the class-level Config installs that
     * shadow for WebView.
     */
    static RecordingWebView page(Activity screen, int id) {
        return Shadow.extract(screen.findViewById(id));
    }

    /**
     * Compares a badge by the resource it was created from rather than by pixels.
     */
    static int badge(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each check_balance request overwrites the last in recorded order, so the newest one wins;
     * null when none was sent.
     */
    Map<String, String> lastBalanceRequest() {
        Map<String, String> last = null;
        for (Map<String, String> request : backend.requests) {
            last = request.get("path").equals("check_balance") ? request : last;
        }
        return last;
    }

    @Test
    public void dashboardShowsBalanceChartsAssetsBadgesAndPages() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        amy.balance = new BigDecimal("12.5");
        // dan is opened with amy's address, giving her one member, after which the progress labels
        // are asserted at 5% and 10%.
        backend.open("dan@example.com", "secret12", "123456", amy.address);
        backend.announce("Maintenance", "The service stops on Sunday night.");
        UniE_MainActivity main = signedIn(amy);
        assertEquals("12.50 USD", text(main, R.id.balance));
        assertEquals("5%", text(main, R.id.progress_lbl1));
        assertEquals("10%", text(main, R.id.unigram_progress_lbl1));
        assertEquals("amy@example.com", text(main, R.id.account));
        ListView assets = main.findViewById(R.id.asset_list);
        // Two rows: the coin at position 0 with its eight-decimal balance and USD value, and the
        // token at position 1 used by later tests.
        assertEquals(2, assets.getAdapter().getCount());
        Asset coin = (Asset) assets.getAdapter().getItem(0);
        assertEquals("12.50000000 unie", coin.getBalance());
        assertEquals("12.50 USD", coin.getValue());
        assertEquals(R.drawable.bronze, badge(main, R.id.bronze));
        assertEquals(R.drawable.gold_lock, badge(main, R.id.gold));
        assertEquals(View.VISIBLE, main.findViewById(R.id.notification).getVisibility());
        assertArrayEquals(new String[] {"Account", "Transfer", "Rewards"}, RequestParams.subjectNames);
        assertTrue(page(main, R.id.referral_wv).postedUrl.endsWith("/page/referral"));

        // Only the backend changes here; the refresh button must query again for the label to read
        // 20.00 USD.
        amy.balance = new BigDecimal("20");
        click(main, R.id.refresh);
        assertEquals("20.00 USD", text(main, R.id.balance));

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // Each pair maps a navigation item to its page; after each tap exactly that page is
        // VISIBLE and the other three INVISIBLE, not GONE.
        int[][] tabs = {{R.id.navigation_referral, R.id.referral_page}, {R.id.navigation_history, R.id.reward_page},
                {R.id.navigation_setting, R.id.setting_page}, {R.id.navigation_asset, R.id.unie_assets}};
        for (int[] tab : tabs) {
            navigation.findViewById(tab[0]).performClick();
            run(0);
            for (int[] other : tabs) {
                assertEquals(other == tab ? View.VISIBLE : View.INVISIBLE, main.findViewById(other[1]).getVisibility());
            }
        }
    }

    @Test
    public void depositButtonsPostTheSessionToTheirPages() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        UniE_MainActivity main = signedIn(amy);
        // The web view screen opened from deposit hides its scanner button, unlike the token page
        // below, and posts the session as a form body rather than a query string.
        touch(main, R.id.deposit);
        UniE_WebView web = open(UniE_WebView.class);
        assertEquals(View.INVISIBLE, web.findViewById(R.id.scanner).getVisibility());
        assertTrue(page(web, R.id.webview).postedUrl.endsWith("/page/deposit"));
        // The body order is fixed: address, id, token, currency, language, user type; the token is
        // the one saveSession stored, signed-in- followed by the id.
        assertEquals("user_address=" + amy.address + "&user_id=" + amy.id + "&access_token=signed-in-" + amy.id
                + "&currency=USD&lang=en_US&user_type=uniE", page(web, R.id.webview).postedData);
        touch(main, R.id.deposit_unigram);
        assertTrue(page(open(UniE_WebView.class), R.id.webview).postedUrl.endsWith("/page/deposit_unigram"));
    }

    @Test
    public void tokenRowOpensItsPageWhoseScannerStartsAQuickSend() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        Backend.Account shop = backend.open("shop@example.com", "secret12", "123456", amy.address);
        amy.balance = new BigDecimal("50");
        UniE_MainActivity main = signedIn(amy);
        // Row 1 is the UNIGRAM token; its page shows a scanner button, and pressing it opens a
        // send form with the scanner on top.
        tapRow(main, R.id.asset_list, 1);
        UniE_WebView web = open(UniE_WebView.class);
        assertEquals("UNIGRAM", text(web, R.id.title1));
        assertTrue(page(web, R.id.webview).postedUrl.endsWith("/page/unigram"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.scanner).getVisibility());
        click(web, R.id.scanner);
        UniE_Send send = open(UniE_Send.class);
        QRScanner scanner = open(QRScanner.class);
        // QRScanner keeps the scan type and the activity to return to in statics, and that
        // activity must be the send form, not the web view screen.
        assertEquals("unihash", QRScanner.scanType);
        assertSame(send, QRScanner.sourceActivity);
        // Mode 1 fills and locks the form; send then passes the scanned remark on to the confirm
        // screen.
        scanned(scanner, "unihash:" + shop.address + "?2;scc-order-1&1@");
        click(send, R.id.send);
        assertEquals("scc-order-1", text(open(UniE_Send_Confirm.class), R.id.remark));
    }

    @Test
    public void newCurrencyIsSavedAndReloadsTheDashboardAndReferralPage() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        amy.balance = new BigDecimal("10");
        UniE_MainActivity main = signedIn(amy);
        // Settings row 4 opens the currency dialog; item 0 is MYR, which is saved and sent with a
        // new balance request, and the balance of 10 then reads 47.00 MYR at 4.7 per coin.
        tapRow(main, R.id.setting_list, 4);
        choose(0);
        assertEquals("MYR", prefs().getCurrency());
        assertEquals("MYR", lastBalanceRequest().get("currency"));
        assertEquals("47.00 MYR", text(main, R.id.balance));
        assertTrue(page(main, R.id.referral_wv).postedData.contains("&currency=MYR&"));

        // Picking the currency already chosen must send no request at all, measured by the
        // backend's request count.
        int requests = backend.requests.size();
        tapRow(main, R.id.setting_list, 4);
        choose(0);
        assertEquals(requests, backend.requests.size());
    }

    @Test
    public void pageScriptsReachTheAppThroughTheBridge() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        Backend.Account bob = backend.open("bob@example.com", "secret12", "123456", amy.address);
        amy.balance = new BigDecimal("100");
        UniE_MainActivity main = signedIn(amy);
        // The object registered as Android on the referral page is the WebBridge that page scripts
        // call.
        WebBridge bridge = (WebBridge) page(main, R.id.referral_wv).getJavascriptInterface("Android");
        assertEquals(amy.address, bridge.passAddress());
        bridge.openBrowser("https://example.com/help");
        Intent browser = nextScreen();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/help", browser.getDataString());

        // A mode-2 payment from a script fills address, amount 1.5 and remark, locks the amount
        // but not the address, and goes straight on to the confirm screen, finishing the send
        // form.
        bridge.nextScreen("unihash:" + bob.address + "?1.5;hello&2@");
        UniE_Send send = open(UniE_Send.class);
        assertEquals(bob.address, text(send, R.id.address));
        assertEquals("1.5", text(send, R.id.amount));
        assertEquals("hello", text(send, R.id.remark));
        assertTrue(!send.findViewById(R.id.amount).isEnabled() && send.findViewById(R.id.address).isEnabled());
        open(UniE_Send_Confirm.class);
        assertTrue(send.isFinishing());

        // tokenExpired shows the page's message, clears the stored login so the first credential
        // is empty, and finishes the main screen.
        bridge.tokenExpired("Please sign in again");
        assertEquals("Please sign in again", toast());
        assertEquals("", prefs().getUserCredentials()[0]);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageScriptsWithAMalformedPaymentLeaveTheFormToTheUser() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        Backend.Account bob = backend.open("bob@example.com", "secret12", "123456", amy.address);
        WebBridge bridge = (WebBridge) page(signedIn(amy), R.id.referral_wv).getJavascriptInterface("Android");
        // Without the ; remark & mode @ parts the payload is not applied and the address stays
        // empty; a non-numeric amount is filled in as text but refused with Invalid amount.
        bridge.nextScreen("unihash:" + bob.address + "?1.5");
        assertEquals("", text(open(UniE_Send.class), R.id.address));
        bridge.nextScreen("unihash:" + bob.address + "?lots;hello&2@");
        assertEquals("lots", text(open(UniE_Send.class), R.id.amount));
        assertEquals("Invalid amount", toast());
    }

    @Test
    public void recycledAssetRowWithoutAnIconShowsNoOtherIcon() {
        UniE_MainActivity main = signedIn(backend.open("amy@example.com", "secret12", "123456", ""));
        ListView list = main.findViewById(R.id.asset_list);
        // A row is built for the first asset and given the gold image; passing it as convertView
        // for an asset with no icon must clear that image rather than keep it.
        View row = list.getAdapter().getView(0, null, list);
        ((ImageView) row.findViewById(R.id.item_info)).setImageResource(R.drawable.gold);
        AssetAdapter noIcon = new AssetAdapter(new ArrayList<>(List.of(new Asset("", "NEW", "1 new", "1.00 USD", "", "coin", "new"))), main);
        assertNull(((ImageView) noIcon.getView(0, row, list).findViewById(R.id.item_info)).getDrawable());
    }

    static List<Integer> slices(Activity screen) {
        List<Integer> values = new ArrayList<>();
        for (SliceValue slice : ((PieChartView) screen.findViewById(R.id.progress_chart)).getPieChartData().getValues()) {
            values.add((int) slice.getValue());
        }
        return values;
    }

    @Test
    public void progressIsSplitOverThreeSlicesAndTheRest() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        UniE_MainActivity main = signedIn(amy);
        // With no members the chart is one slice of 100; ten members give 33, 17 and the remaining
        // 50; twenty give 33, 33 and 34, with the label at 100%.
        assertEquals(List.of(100), slices(main));
        for (int i = 0; i < 10; i++) {
            backend.open("member" + i + "@example.com", "secret12", "123456", amy.address);
        }
        click(main, R.id.refresh);
        assertEquals(List.of(33, 17, 50), slices(main));
        for (int i = 10; i < 20; i++) {
            backend.open("member" + i + "@example.com", "secret12", "123456", amy.address);
        }
        click(main, R.id.refresh);
        assertEquals(List.of(33, 33, 34), slices(main));
        assertEquals("100%", text(main, R.id.progress_lbl1));
    }
}
