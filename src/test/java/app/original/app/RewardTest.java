/*
 * Exercises the rewards tab, reward history, claiming and stop power against the backend.
 * rewardsTab builds one fixed setup and opens the tab; the two row helpers read either a freshly
 * built tab row or the type, amount and sender of a history entry. Assertions combine screen text,
 * toasts and the backend's accounts and recorded requests, whose order some tests rely on.
 */
package app.original.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.power.app.R;

import backend.Backend;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Rewards and stop power. */
public class RewardTest extends AppTest {

    /**
     * Set by rewardsTab, or by the test itself before use.
     */
    Backend.Account amy;

    /** Amy, with 12 members who brought her 10 UNIGRAM each, and a transfer fee of theirs that brought her 0.25 UNIE. */
    UniE_MainActivity rewardsTab() {
        amy = backend.open("amy@example.com", "secret12", "123456", "");
        Backend.Account first = null;
        // Twelve members are opened with amy's address; only the first is kept, since only it
        // makes a transfer.
        for (int i = 0; i < 12; i++) {
            Backend.Account member = backend.open("member" + i + "@example.com", "secret12", "123456", amy.address);
            first = first == null ? member : first;
        }
        first.balance = new BigDecimal("200");
        // 100 with a fee of 0.5 from that member to amy; her reward from it is asserted as 0.25,
        // half the fee, and her balance becomes 100.
        backend.transfer(first, amy, new BigDecimal("100"), new BigDecimal("0.5"), "");
        UniE_MainActivity main = signedIn(amy);
        main.findViewById(R.id.navigation_history).performClick();
        run(0);
        return main;
    }

    @Test
    public void rewardsTabListsItsRowsAgainAfterTheMainScreenRestarts() {
        UniE_MainActivity main = rewardsTab();
        // Option 0 of settings row 1 restarts the main screen; the rewards tab of the new instance
        // must still list both coins.
        tapRow(main, R.id.setting_list, 1);
        choose(0);
        UniE_MainActivity restarted = open(UniE_MainActivity.class);
        restarted.findViewById(R.id.navigation_history).performClick();
        run(0);
        assertEquals(2, ((ListView) restarted.findViewById(R.id.reward_list)).getAdapter().getCount());
    }

    static View row(UniE_MainActivity main, int position) {
        ListView rewards = main.findViewById(R.id.reward_list);
        // Builds a fresh row view from the adapter, so its buttons can be clicked without the list
        // being laid out.
        return rewards.getAdapter().getView(position, null, rewards);
    }

    static String[] row(UniE_RewardHistory history, int position) {
        ListView list = history.findViewById(R.id.reward_list);
        Reward reward = (Reward) list.getAdapter().getItem(position);
        return new String[] {reward.getType(), reward.getAmount(), reward.getFrom()};
    }

    @Test
    public void rewardsTabListsEachCoinAndMoreShowsItsPagedHistory() {
        UniE_MainActivity main = rewardsTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.reward_page).getVisibility());
        View unie = row(main, 0);
        assertEquals("Total: 0.25000000", ((TextView) unie.findViewById(R.id.total)).getText().toString());
        assertEquals("Last Month: 0.25000000", ((TextView) unie.findViewById(R.id.last_month)).getText().toString());
        row(main, 1).findViewById(R.id.more).performClick();
        UniE_RewardHistory history = open(UniE_RewardHistory.class);
        // Twelve members at 10 UNIGRAM each give the total of 120; the first page lists ten
        // entries, starting with member11, the last one opened.
        assertEquals("Total : 120.00000000", text(history, R.id.total));
        assertEquals("Yesterday : 0.00000000", text(history, R.id.yesterday));
        assertEquals("Contribution : 0.00000000", text(history, R.id.contribute));
        ListView list = history.findViewById(R.id.reward_list);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Referral", row(history, 0)[0]);
        assertEquals("+10.00000000", row(history, 0)[1]);
        assertEquals("member11@example.com", row(history, 0)[2]);
        // Two bottom-of-list scroll reports load the other two entries, ending with member0, the
        // first opened.
        history.onScroll(list, 0, 10, 10);
        history.onScroll(list, 0, 10, 10);
        run(0);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("member0@example.com", row(history, 11)[2]);

        click(history, R.id.back);
        // Row 0 is the UNIE coin, whose history holds only the transfer-fee reward.
        row(main, 0).findViewById(R.id.more).performClick();
        history = open(UniE_RewardHistory.class);
        assertEquals(1, ((ListView) history.findViewById(R.id.reward_list)).getAdapter().getCount());
        assertEquals("Transfer fee", row(history, 0)[0]);
    }

    @Test
    public void rewardCoinWithoutAnIconOpensItsHistory() {
        row(rewardsTab(), 0).findViewById(R.id.more).performClick();
        // rewardCoin is a static set by the more button; replacing it before open builds the
        // screen gives a coin with an empty icon argument, and the total must still show.
        UniE_RewardHistory.rewardCoin = new Banner("");
        assertEquals("Total : 0.25000000", text(open(UniE_RewardHistory.class), R.id.total));
    }

    @Test
    public void claimMovesTheUnclaimedRewardIntoTheWallet() {
        UniE_MainActivity main = rewardsTab();
        row(main, 0).findViewById(R.id.claim_reward).performClick();
        UniE_Claim_Reward claim = open(UniE_Claim_Reward.class);
        assertEquals("0.25000000 UNIE", text(claim, R.id.balance));
        click(claim, R.id.submit);
        // A missing PIN gives the empty-field toast, ending in a newline, and nothing is claimed.
        assertEquals(claim.getString(R.string.empty_field).replace("%s", claim.getString(R.string.pin)) + "\n", ShadowToast.getTextOfLatestToast());
        type(claim, R.id.pin, "123456");
        click(claim, R.id.submit);
        assertEquals("Claimed 0.25000000", toast());
        assertTrue(claim.isFinishing());
        // Claiming adds the reward to the wallet: 100 from the transfer plus 0.25 is 100.25.
        assertEquals(new BigDecimal("100.25"), amy.balance.stripTrailingZeros());

        row(main, 0).findViewById(R.id.more).performClick();
        UniE_RewardHistory history = open(UniE_RewardHistory.class);
        // After a claim the contribution line is GONE, the newest entry is a Claim row with an
        // empty amount, and a new claim screen shows zero.
        assertEquals(View.GONE, history.findViewById(R.id.contribute).getVisibility());
        assertEquals("Claim", row(history, 0)[0]);
        assertEquals("", row(history, 0)[1]);
        touch(history, R.id.claim_reward);
        assertEquals("0.00000000 UNIE", text(open(UniE_Claim_Reward.class), R.id.balance));
    }

    @Test
    public void eachRewardCoinHasItsOwnHistoryAndClaimRequests() {
        UniE_MainActivity main = rewardsTab();
        row(main, 1).findViewById(R.id.more).performClick();
        open(UniE_RewardHistory.class);
        row(main, 1).findViewById(R.id.claim_reward).performClick();
        UniE_Claim_Reward claim = open(UniE_Claim_Reward.class);
        type(claim, R.id.pin, "123456");
        click(claim, R.id.submit);
        // These indexes hold only if opening the claim screen sends no request: the history
        // request comes third from last, the claim second from last, and a bonus summary last.
        Map<String, String> historyRequest = backend.requests.get(backend.requests.size() - 3);
        Map<String, String> claimRequest = backend.requests.get(backend.requests.size() - 2);
        assertEquals("unig_bonus_history", historyRequest.get("path"));
        assertEquals("uniE.bonus_history_unig", historyRequest.get("type"));
        assertEquals("unig_claim", claimRequest.get("path"));
        assertEquals("uniE.claim_unig", claimRequest.get("type"));
        assertEquals("bonus_summary", backend.requests.get(backend.requests.size() - 1).get("path"));
        // compareTo ignores scale, so 120 matches whatever scale the backend keeps.
        assertEquals(0, new BigDecimal("120").compareTo(amy.unigram));
    }

    @Test
    public void stopPowerNeedsThePinAndTheAgreementThenStopsTheContract() {
        amy = backend.open("amy@example.com", "secret12", "123456", "");
        UniE_MainActivity main = signedIn(amy);
        // Settings row 9 opens the stop power screen.
        tapRow(main, R.id.setting_list, 9);
        UniE_Stop_Power stop = open(UniE_Stop_Power.class);
        click(stop, R.id.submit);
        assertEquals(stop.getString(R.string.empty_field).replace("%s", stop.getString(R.string.pin)) + "\n", toast());
        type(stop, R.id.pin, "123456");
        click(stop, R.id.submit);
        // With a PIN but the agreement unchecked the screen refuses with the check message and the
        // contract keeps running.
        assertEquals(stop.getString(R.string.check), toast());
        assertFalse(amy.contractStopped);
        ((CheckBox) stop.findViewById(R.id.agree_terms)).setChecked(true);
        click(stop, R.id.submit);
        // A confirmation dialog must be accepted before the stop is sent; then the screen finishes
        // and a bonus summary request is the last one made.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(0);
        assertEquals("Your contract has been stopped", toast());
        assertTrue(amy.contractStopped);
        assertTrue(stop.isFinishing());
        assertEquals("bonus_summary", backend.requests.get(backend.requests.size() - 1).get("path"));
    }
}
