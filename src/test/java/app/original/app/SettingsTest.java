/*
 * Drives the settings screen's rows end to end against the in-memory Backend. Each test opens an
 * account with backend.open, signs it in, taps a row of R.id.setting_list and follows the screen
 * that opens. It then checks both the UI and the Backend's own state or its recorded requests. The
 * row positions the tests rely on are 0 for profile, 1 for language, 2 for team, 3 for restore, 5
 * for messages, 7 for terms and 8 for privacy. Tests that read amy must first call main() or set
 * amy themselves, because main() is what assigns it.
 */
package app.original.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.original.app.database.AddressDatabase;
import app.power.app.R;

import backend.Backend;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Settings: profile, community, restore, messages, terms and privacy. */
public class SettingsTest extends AppTest {

    /**
     * The signed-in account. Its password, pin, address and mnemonic are read straight from the
     * Backend object to check what a screen changed on the server side.
     */
    Backend.Account amy;

    /**
     * Backend.open skips the TAC and referral checks that register makes, so the account exists at
     * once with the password secret12 and PIN 123456 that the tests later type as the old values.
     */
    UniE_MainActivity main() {
        amy = backend.open("amy@example.com", "secret12", "123456", "");
        return signedIn(amy);
    }

    /**
     * Row 0 of the settings list opens a chooser. In the tests below, item 0 leads to the password
     * screen and item 1 to the PIN screen.
     */
    void profile(UniE_MainActivity main, int item) {
        tapRow(main, R.id.setting_list, 0);
        choose(item);
    }

    @Test
    public void changedPasswordSignsOutAndTheNewOneSignsIn() {
        UniE_MainActivity main = main();
        profile(main, 0);
        UniE_Change_Password change = open(UniE_Change_Password.class);
        assertEquals("amy@example.com", text(change, R.id.email));
        type(change, R.id.old_password, "secret12");
        type(change, R.id.new_password, "newpass1");
        // The confirmation differs from the new password, so the app rejects it with its own
        // notmatch text. The unchanged amy.password checked next shows that nothing reached
        // Backend.editPassword.
        type(change, R.id.confirm_password, "newpass2");
        click(change, R.id.submit);
        assertEquals(change.getString(R.string.notmatch), toast());
        assertEquals("secret12", amy.password);
        // With matching fields, Backend.editPassword stores newpass1 and clears every token of
        // amy's, so her session no longer holds on the server.
        type(change, R.id.confirm_password, "newpass1");
        click(change, R.id.submit);
        assertEquals("newpass1", amy.password);
        // The screens that follow the change are checked in order: the main screen, then sign-in.
        open(UniE_MainActivity.class);
        open(UniE_SignIn.class);
    }

    @Test
    public void changedPinIsTheOneLaterRequestsMustGive() {
        UniE_MainActivity main = main();
        profile(main, 1);
        UniE_Change_Pin change = open(UniE_Change_Pin.class);
        // 999999 is not amy's PIN, so Backend.editPin answers status 108 with the message the
        // toast shows, and the PIN stays 123456.
        type(change, R.id.old_password, "999999");
        type(change, R.id.new_password, "135790");
        type(change, R.id.confirm_password, "135790");
        click(change, R.id.submit);
        assertEquals("The old PIN is wrong", toast());
        // Only the old field is corrected; the new and confirm fields keep 135790 from the first
        // attempt.
        type(change, R.id.old_password, "123456");
        click(change, R.id.submit);
        assertEquals("Your PIN has been changed", toast());
        // After the Backend's success message the PIN screen only finishes. The null next screen
        // shows it starts nothing, unlike the password change.
        assertTrue(change.isFinishing());
        assertEquals("135790", amy.pin);
        assertNull(nextScreen());
    }

    @Test
    public void teamListsTheMembersWithBadgesAndLevelColours() {
        UniE_MainActivity main = main();
        // lee and mia use amy's address as their referral, so both are her downlines. ned uses
        // lee's address, which gives lee one downline and mia none.
        Backend.Account leader = backend.open("lee@example.com", "secret12", "123456", amy.address);
        backend.open("mia@example.com", "secret12", "123456", amy.address);
        backend.open("ned@example.com", "secret12", "123456", leader.address);
        tapRow(main, R.id.setting_list, 2);
        UniE_Team team = open(UniE_Team.class);
        ListView members = team.findViewById(R.id.team_list);
        // Backend.downlines takes only direct referrals, in the order the accounts were opened, so
        // ned is absent, lee is row 0 and mia is row 1.
        assertEquals(2, members.getAdapter().getCount());
        View lee = members.getAdapter().getView(0, null, members);
        View mia = members.getAdapter().getView(1, null, members);
        assertEquals(leader.address, ((TextView) lee.findViewById(R.id.name)).getText().toString());
        // Backend.teamList gives sales_level 1 for one to four downlines and 0 for none. The test
        // expects those levels to show as the level1 colour for lee and level0 for mia.
        assertEquals(team.getColor(R.color.level1), ((TextView) lee.findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(team.getColor(R.color.level0), ((TextView) mia.findViewById(R.id.name)).getCurrentTextColor());
        // Backend.badges sets sponsor_bronze to y from one downline up, so lee gets the bronze
        // drawable and mia the locked one.
        assertEquals(R.drawable.bronze, shadowOf(((ImageView) lee.findViewById(R.id.bronze)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bronze_lock, shadowOf(((ImageView) mia.findViewById(R.id.bronze)).getDrawable()).getCreatedFromResId());

        // The info panel shows only while the question mark is held: a down touch makes it visible
        // and the up touch hides it again.
        View question = team.findViewById(R.id.question);
        question.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, team.findViewById(R.id.info).getVisibility());
        question.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.INVISIBLE, team.findViewById(R.id.info).getVisibility());
        // Opening the team screen a second time must not lead to a second team request; the count
        // below stays at one.
        tapRow(main, R.id.setting_list, 2);
        open(UniE_Team.class);
        assertEquals(1, timesSent("team", "user_id"));
    }

    @Test
    public void restoredWordsStoreTheirWalletAndReloadTheDashboard() {
        amy = backend.open("amy@example.com", "secret12", "123456", "");
        saveSession(amy);
        UniE_MainActivity main = launch();
        tapRow(main, R.id.setting_list, 3);
        UniE_Restore restore = open(UniE_Restore.class);
        // Each word is typed with a trailing space, the keystroke that completes it. Backend.open
        // always builds 15 words, hence the count of 15 in the counter.
        for (String word : amy.mnemonic.split(" ")) {
            type(restore, R.id.keywords, word + " ");
        }
        assertEquals(restore.getString(R.string.entered).replace("%s", "15"), text(restore, R.id.counter));
        // Backend.restore compares the whole mnemonic exactly, so the completed words must join
        // with single spaces as Backend.open built them. On a match it returns the wallet's
        // address, userid and private key.
        click(restore, R.id.submit_restore);
        assertTrue(ShadowToast.showedToast("Your wallet has been restored"));
        assertTrue(restore.isFinishing());
        // The restored wallet is then stored on the device under the account id.
        assertEquals(amy.address, new AddressDatabase(restore).getLatestAddress(amy.id));
        // Backend.handle appends every non-icon request in arrival order, so the last entry is the
        // dashboard reload that follows the restore.
        Map<String, String> reload = backend.requests.get(backend.requests.size() - 1);
        assertEquals("check_balance", reload.get("path"));
        assertEquals(amy.address, reload.get("uni_address"));
    }

    @Test
    public void restoreWordsAreEnteredCountedAndDeletedOneByOne() {
        UniE_MainActivity main = main();
        tapRow(main, R.id.setting_list, 3);
        UniE_Restore restore = open(UniE_Restore.class);
        // A word is completed, and moved to the completed list, once its trailing space is typed.
        type(restore, R.id.keywords, "alpha ");
        type(restore, R.id.keywords, "beta ");
        type(restore, R.id.keywords, "gamma ");
        assertEquals("alpha beta gamma ", text(restore, R.id.completed));
        // The delete button removes the last completed word and lowers the counter, here from 3 to
        // 2.
        click(restore, R.id.delete);
        assertEquals("alpha beta ", text(restore, R.id.completed));
        assertEquals(restore.getString(R.string.entered).replace("%s", "2"), text(restore, R.id.counter));
        // A delete key in the empty input pulls the last completed word back into the input
        // without its space. alpha beta becomes alpha, with beta editable.
        restore.findViewById(R.id.keywords).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("beta", text(restore, R.id.keywords));
        assertEquals("alpha ", text(restore, R.id.completed));
        // The next delete acts on the pulled-back word as ordinary editing, so beta becomes bet
        // and the S key makes it bets.
        restore.findViewById(R.id.keywords).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        restore.findViewById(R.id.keywords).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S));
        assertEquals("bets", text(restore, R.id.keywords));
        type(restore, R.id.keywords, "beta ");
        assertEquals("alpha beta ", text(restore, R.id.completed));
        // Bare spaces must not add empty words, so of these three appends only gamma becomes a
        // word.
        for (String keys : new String[] {" ", " ", "gamma "}) {
            ((TextView) restore.findViewById(R.id.keywords)).append(keys);
        }
        assertEquals("alpha beta gamma ", text(restore, R.id.completed));
        // Three words fall short of the fifteen required, so the app refuses with secure_word_15.
        // The unchanged request count shows no restore request left the app.
        int requests = backend.requests.size();
        click(restore, R.id.submit_restore);
        assertEquals(restore.getString(R.string.secure_word_15), toast());
        assertEquals(requests, backend.requests.size());
    }

    @Test
    public void announcementsAndConversationsAreListedAndANewMessageIsSent() {
        // The announcement is published before signing in, so it is already on the Backend when
        // the messages screen loads.
        backend.announce("Maintenance", "The service stops on Sunday night.");
        UniE_MainActivity main = main();
        tapRow(main, R.id.setting_list, 5);
        UniE_Messages messages = open(UniE_Messages.class);
        ListView announcements = messages.findViewById(R.id.anno);
        // Backend.announcements lists the newest first; with one announcement there is one row.
        assertEquals(1, announcements.getAdapter().getCount());
        tapRow(messages, R.id.anno, 0);
        UniE_Messages_Content content = open(UniE_Messages_Content.class);
        assertEquals("Maintenance", text(content, R.id.title));
        assertEquals("The service stops on Sunday night.", text(content, R.id.content));

        click(messages, R.id.contactus);
        // amy has no conversations yet, so the contact tab shows its empty state.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.no_data).getVisibility());
        click(messages, R.id.new_message);
        UniE_Contact_Us contact = open(UniE_Contact_Us.class);
        Spinner subjects = contact.findViewById(R.id.subject_spn);
        // Spinner position 1 shows Transfer, and the conversation sent below carries Transfer's
        // Backend subject id 2.
        assertEquals("Transfer", subjects.getAdapter().getItem(1));
        subjects.setSelection(1);
        run(0);
        // A send with an empty message is stopped in the app: the request count stays the same, so
        // Backend's status 118 is never reached.
        int requests = backend.requests.size();
        click(contact, R.id.send);
        assertEquals(requests, backend.requests.size());
        type(contact, R.id.conversation, "My transfer is missing");
        // Backend only creates a conversation when msg_id is 0 and the subject id is one of
        // SUBJECTS. The new conversation existing below shows the app sent both, and it becomes
        // conversation 1.
        click(contact, R.id.send);
        assertEquals("Your message has been sent", toast());
        Backend.Conversation sent = backend.conversations.get(0);
        assertEquals("2", sent.subjectId);
        // Each Backend message is content, date and user_type, so index 0 is the text.
        assertEquals("My transfer is missing", sent.messages.get(0)[0]);
        ListView history = contact.findViewById(R.id.contact);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("My transfer is missing", ((ChatMessage) history.getAdapter().getItem(0)).getMessage());
        // After sending, the input is emptied and the subject is locked to the new conversation.
        assertEquals("", text(contact, R.id.conversation));
        assertFalse(subjects.isEnabled());
    }

    @Test
    public void openedConversationKeepsItsSubjectAndAClosedOneTakesNoReply() {
        UniE_MainActivity main = main();
        // Two conversations are put straight into Backend, both with subject 3: id 1 with status 0
        // and id 2 with status 1, which Backend.contact treats as open.
        for (String status : new String[] {"0", "1"}) {
            Backend.Conversation c = new Backend.Conversation();
            c.id = backend.conversations.size() + 1;
            c.owner = amy;
            c.subjectId = "3";
            c.status = status;
            c.messages.add(new String[] {"Where is my reward?", "2026-12-01 10:00", "u"});
            backend.conversations.add(c);
        }
        // Support replies to id 2 without closing it, which gives it two messages and marks it
        // unread.
        backend.reply(2, "It is on its way", false);
        tapRow(main, R.id.setting_list, 5);
        UniE_Messages messages = open(UniE_Messages.class);
        click(messages, R.id.contactus);
        ListView conversations = messages.findViewById(R.id.contact);
        // contact_list runs newest first. Row 0 is therefore conversation 2 (open, two messages)
        // and row 1 is conversation 1 (closed, one message).
        assertEquals(2, conversations.getAdapter().getCount());
        for (int row = 0; row < 2; row++) {
            tapRow(messages, R.id.contact, row);
            UniE_Contact_Us contact = open(UniE_Contact_Us.class);
            Spinner subjects = contact.findViewById(R.id.subject_spn);
            // The spinner position is the subject id less one: Rewards, id 3, sits at 2, just as
            // Transfer, id 2, sat at 1.
            assertEquals(2, subjects.getSelectedItemPosition());
            assertFalse(subjects.isEnabled());
            ListView history = contact.findViewById(R.id.contact);
            assertEquals(row == 0 ? 2 : 1, history.getAdapter().getCount());
            // Only the open conversation, row 0, keeps its input and send button enabled. For
            // status 0, Backend.contact would answer 120 in any case.
            assertEquals(row == 0, contact.findViewById(R.id.conversation).isEnabled());
            assertEquals(row == 0, contact.findViewById(R.id.send).isEnabled());
            // Going back returns to the messages screen, so the next row can be tapped.
            click(contact, R.id.back);
        }
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        UniE_MainActivity main = main();
        tapRow(main, R.id.setting_list, 7);
        // Row 7 starts a VIEW intent for the terms document; row 8 does the same for the privacy
        // policy.
        Intent terms = nextScreen();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.app.example/pdf/tnc.pdf", terms.getDataString());
        tapRow(main, R.id.setting_list, 8);
        assertEquals("https://www.app.example/pdf/privacy_policy.pdf", nextScreen().getDataString());
    }

    @Test
    public void languageChosenInSettingsRestartsTheMainScreenOnItsSettings() {
        UniE_MainActivity main = main();
        // The title starts in English before the language is changed.
        assertEquals("SETTINGS", text(main, R.id.setting_title));
        tapRow(main, R.id.setting_list, 1);
        // Choosing item 0 stores zh and finishes the main screen, so that it is built again in the
        // new language.
        choose(0);
        assertTrue(main.isFinishing());
        assertEquals("zh", prefs().getLanguage());
        UniE_MainActivity restarted = open(UniE_MainActivity.class);
        // The rebuilt main screen opens on its settings page rather than its first tab, with the
        // title now in Chinese.
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.setting_page).getVisibility());
        assertEquals("设置", text(restarted, R.id.setting_title));
    }
}
