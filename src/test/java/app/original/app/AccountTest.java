/*
 * Drives the account screens under Robolectric against an in-process Backend. Each test creates
 * accounts with backend.open and walks a flow through AppTest helpers that type, click, tap rows
 * and pick dialog choices. It then checks the toast or text shown, which screen the app starts
 * next, and what the backend records and the saved preferences hold. The tests of bad input also
 * check, through the token list, the TAC map or timesSent, that nothing reached the backend.
 */
package app.original.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.original.app.database.AddressDatabase;
import app.original.app.scanner.QRScanner;
import app.original.app.scanner.SmallCaptureActivity;
import app.power.app.R;

import backend.Backend;

import java.io.File;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Start, sign in and out, sign up, forgotten password and language. */
public class AccountTest extends AppTest {

    /**
     * The server checks the wrong password, its message is shown as the toast, and no screen
     * opens. After the right password, credential slot 2 holds the account id as a string and slot
     * 3 holds one of the tokens the backend issued.
     */
    @Test
    public void signInOpensTheDashboardAndAWrongPasswordShowsTheServersMessage() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        UniE_SignIn signIn = signInScreen();
        type(signIn, R.id.email, "amy@example.com");
        type(signIn, R.id.password, "wrong123");
        click(signIn, R.id.sign_in);
        assertEquals("Invalid email or password", toast());
        assertNull(nextScreen());

        type(signIn, R.id.password, "secret12");
        click(signIn, R.id.sign_in);
        UniE_MainActivity main = open(UniE_MainActivity.class);
        assertEquals("amy@example.com", text(main, R.id.account));
        assertEquals(Integer.toString(amy.id), prefs().getUserCredentials()[2]);
        assertTrue(amy.tokens.contains(prefs().getUserCredentials()[3]));
    }

    /**
     * Setting forcePassword to "3" sends sign-in to the password change with the old password
     * filled in and locked. Saving the new password empties the session, so the app goes through
     * the main screen back to sign-in. Setting forcePin to "3" then forces the PIN change the same
     * way.
     */
    @Test
    public void flaggedAccountMustChangeItsPasswordThenItsPin() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        amy.forcePassword = "3";
        UniE_SignIn signIn = signInScreen();
        type(signIn, R.id.email, "amy@example.com");
        type(signIn, R.id.password, "secret12");
        click(signIn, R.id.sign_in);
        UniE_Change_Password change = open(UniE_Change_Password.class);
        assertEquals("secret12", text(change, R.id.old_password));
        assertFalse(change.findViewById(R.id.old_password).isEnabled());
        type(change, R.id.new_password, "newpass1");
        type(change, R.id.confirm_password, "newpass1");
        click(change, R.id.submit);
        assertEquals("Your password has been changed", toast());
        assertEquals("newpass1", amy.password);
        assertEquals("", prefs().getUserCredentials()[0]);
        open(UniE_MainActivity.class);
        signIn = open(UniE_SignIn.class);

        amy.forcePin = "3";
        type(signIn, R.id.email, "amy@example.com");
        type(signIn, R.id.password, "newpass1");
        click(signIn, R.id.sign_in);
        UniE_Change_Pin changePin = open(UniE_Change_Pin.class);
        type(changePin, R.id.old_password, "123456");
        type(changePin, R.id.new_password, "654321");
        type(changePin, R.id.confirm_password, "654321");
        click(changePin, R.id.submit);
        assertEquals("654321", amy.pin);
        UniE_MainActivity main = open(UniE_MainActivity.class);

        // Opened from settings row 0 and dialog choice 0, the same screen starts with an empty,
        // editable old password field.
        tapRow(main, R.id.setting_list, 0);
        choose(0);
        change = open(UniE_Change_Password.class);
        assertEquals("", text(change, R.id.old_password));
        assertTrue(change.findViewById(R.id.old_password).isEnabled());
    }

    /**
     * The backend issued two tokens and the saved credential is the second, so the silent sign-in
     * stores the token it received itself.
     */
    @Test
    public void savedSessionSignsInSilentlyAndLoadsTheDashboard() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        UniE_MainActivity main = signedIn(amy);
        assertEquals("amy@example.com", text(main, R.id.account));
        assertEquals(2, amy.tokens.size());
        assertEquals(amy.tokens.get(1), prefs().getUserCredentials()[3]);
        assertNull(nextScreen());
    }

    /**
     * Changing the backend password after the session is saved makes the automatic sign-in at
     * launch fail. The server's message is shown, the saved credentials are emptied and sign-in
     * opens.
     */
    @Test
    public void refusedAutoSignInClearsTheSessionAndShowsSignIn() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        saveSession(amy);
        amy.password = "changed1";
        launch();
        assertEquals("Invalid email or password", toast());
        open(UniE_SignIn.class);
        assertEquals("", prefs().getUserCredentials()[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signUpStoresTheWalletAndTheMnemonicMustBeVerified() {
        // Storage permission is granted for the screenshot step, which writes an image under
        // Pictures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Backend.Account sponsor = backend.open("sponsor@example.com", "secret12", "123456", "");
        UniE_SignIn signIn = signInScreen();
        click(signIn, R.id.signup);
        UniE_SignUp signUp = open(UniE_SignUp.class);
        type(signUp, R.id.email, "bob@example.com");
        click(signUp, R.id.request_tac);
        assertEquals("A TAC has been sent to bob@example.com", toast());
        type(signUp, R.id.tac, backend.tacs.get("bob@example.com"));
        type(signUp, R.id.password, "bobpass12");
        type(signUp, R.id.confirm_password, "bobpass12");
        type(signUp, R.id.pin, "246810");
        // The referral code is the sponsor's address, and the created account records it as its
        // sponsor.
        type(signUp, R.id.referral, sponsor.address);
        ((CheckBox) signUp.findViewById(R.id.agree_terms)).setChecked(true);
        click(signUp, R.id.submit_register);

        Backend.Account bob = backend.byEmail("bob@example.com");
        assertEquals(sponsor.address, bob.sponsor);
        // The wallet the server created is kept in the local AddressDatabase under the new
        // account's id.
        assertEquals(bob.address, new AddressDatabase(signUp).getLatestAddress(bob.id));
        assertEquals(bob.privateKey, new AddressDatabase(signUp).getLatestPrivateKey(bob.id));
        assertTrue(signUp.isFinishing());
        UniE_SignUpSuccess success = open(UniE_SignUpSuccess.class);
        assertEquals(bob.mnemonic, text(success, R.id.mnemonic));
        click(success, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) success.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(bob.mnemonic, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        click(success, R.id.screenshot); // no Pictures folder yet: nothing can be written
        // After run(1000) advances the clock, the snackbar shows the failed string.
        run(1000);
        assertEquals(success.getString(R.string.failed), text(success, R.id.snackbar_text));
        pictures.mkdirs();
        click(success, R.id.screenshot);
        // Once the folder exists, one screenshot file is written to its P.O.W.E.R subfolder.
        assertEquals(1, new File(pictures, "P.O.W.E.R").list().length);
        // The next button stays invisible until 60000 ms have run.
        assertEquals(View.INVISIBLE, success.findViewById(R.id.next).getVisibility());
        run(60000);
        assertEquals(View.VISIBLE, success.findViewById(R.id.next).getVisibility());
        ((CheckBox) success.findViewById(R.id.agree_terms)).setChecked(true);
        click(success, R.id.next);

        UniE_Verify_Mnemonic verify = open(UniE_Verify_Mnemonic.class);
        String[] words = bob.mnemonic.split(" ");
        // Fourteen words, each followed by a space, are one word short, so submitting shows
        // secure_word_15. A wrong fifteenth word then shows incorrect_secure_word_15, and delete
        // removes that word.
        for (int i = 0; i < 14; i++) {
            type(verify, R.id.keywords, words[i] + " ");
        }
        click(verify, R.id.submit_restore);
        assertEquals(verify.getString(R.string.secure_word_15), toast());
        type(verify, R.id.keywords, "wrong ");
        click(verify, R.id.submit_restore);
        assertEquals(verify.getString(R.string.incorrect_secure_word_15), toast());
        assertNull(nextScreen());
        click(verify, R.id.delete);
        // The last word is typed with no trailing space and is still accepted. Success stores
        // "verified" under the account's email and opens the main screen.
        type(verify, R.id.keywords, words[14]);
        click(verify, R.id.submit_restore);
        assertEquals("verified", prefs().getString("bob@example.com"));
        assertEquals("bob@example.com", text(open(UniE_MainActivity.class), R.id.account));
    }

    /**
     * A space with no word before it is dropped, a word followed by a space moves to the completed
     * line, and an unfinished word stays in the input. Here "gam" stays, and one delete key leaves
     * "ga".
     */
    @Test
    public void verifyWordFieldTakesKeysAndNoStraySpaces() {
        UniE_Verify_Mnemonic verify = Robolectric.buildActivity(UniE_Verify_Mnemonic.class).setup().get();
        TextView input = verify.findViewById(R.id.keywords);
        for (String keys : new String[] {" ", "alpha ", " ", "beta ", "gam"}) {
            input.append(keys);
        }
        assertEquals("alpha beta ", text(verify, R.id.completed));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("ga", text(verify, R.id.keywords));
    }

    /**
     * A saved mnemonic with no "verified" entry sends the signed-in user back to the mnemonic
     * screen, which shows those words.
     */
    @Test
    public void unverifiedAccountIsSentBackToItsMnemonic() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        LinkedHashMap<String, String> stored = new LinkedHashMap<>();
        stored.put("mnemonic", amy.mnemonic);
        prefs().saveAll(stored);
        signedIn(amy);
        assertEquals(amy.mnemonic, text(open(UniE_SignUpSuccess.class), R.id.mnemonic));
    }

    /**
     * Scanning starts SmallCaptureActivity. The scanned text fills the referral field and the
     * scanner screen finishes.
     */
    @Test
    public void scannedReferralCodeFillsTheSignUpForm() {
        UniE_SignIn signIn = signInScreen();
        click(signIn, R.id.signup);
        UniE_SignUp signUp = open(UniE_SignUp.class);
        click(signUp, R.id.scanner);
        QRScanner scanner = open(QRScanner.class);
        Intent capture = scanned(scanner, "UNI1234abcd");
        assertEquals(SmallCaptureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals("UNI1234abcd", text(signUp, R.id.referral));
        assertTrue(scanner.isFinishing());
    }

    /**
     * An unknown email gets the server's refusal. A known one gets a new password and
     * forcePassword "3", which forces a password change at the next sign-in, as the
     * flagged-account test shows.
     */
    @Test
    public void forgottenPasswordIsResetByTheServer() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        UniE_SignIn signIn = signInScreen();
        click(signIn, R.id.forget_password);
        UniE_Forget_Password forget = open(UniE_Forget_Password.class);
        type(forget, R.id.email, "nobody@example.com");
        click(forget, R.id.reset);
        assertEquals("This email is not registered", toast());
        type(forget, R.id.email, "amy@example.com");
        click(forget, R.id.reset);
        assertEquals("A new password has been sent to amy@example.com", toast());
        assertNotEquals("secret12", amy.password);
        assertEquals("3", amy.forcePassword);
    }

    /**
     * Choice 1 in the language dialog finishes sign-in, restarts it with English labels and saves
     * "en" as the language.
     */
    @Test
    public void languageChosenOnSignInRestartsItInThatLanguage() {
        UniE_SignIn signIn = signInScreen();
        assertEquals("登录", text(signIn, R.id.sign_in));
        click(signIn, R.id.select_language);
        choose(1);
        assertTrue(signIn.isFinishing());
        assertEquals("Sign In", text(open(UniE_SignIn.class), R.id.sign_in));
        assertEquals("en", prefs().getLanguage());
    }

    /**
     * Row 11 of the settings list signs out: the credentials are emptied and sign-in opens.
     */
    @Test
    public void logoutClearsTheSessionAndShowsSignIn() {
        UniE_MainActivity main = signedIn(backend.open("amy@example.com", "secret12", "123456", ""));
        tapRow(main, R.id.setting_list, 11);
        assertEquals("", prefs().getUserCredentials()[0]);
        open(UniE_SignIn.class);
    }

    /**
     * Clearing the backend's tokens makes the next request fail with status 800. The app shows the
     * expiry message, empties the saved credentials and starts the main screen, which goes on to
     * sign-in.
     */
    @Test
    public void answerWithStatus800ClearsTheSessionAndRestarts() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        UniE_MainActivity main = signedIn(amy);
        amy.tokens.clear();
        click(main, R.id.refresh);
        assertEquals("Session expired, please sign in again", toast());
        assertEquals("", prefs().getUserCredentials()[0]);
        open(UniE_MainActivity.class);
        open(UniE_SignIn.class);
    }

    @Test
    public void signInFormRefusesEmptyAndSpacedFieldsAndSendsNothing() {
        Backend.Account amy = backend.open("amy@example.com", "secret12", "123456", "");
        UniE_SignIn signIn = signInScreen();
        // With both fields empty, the toast shows one empty_field line per label, username first,
        // each followed by a newline.
        click(signIn, R.id.sign_in);
        String empty = signIn.getString(R.string.empty_field);
        assertEquals(empty.replace("%s", signIn.getString(R.string.username)) + "\n"
                + empty.replace("%s", signIn.getString(R.string.password)) + "\n", toast());
        // A space inside the email is refused with the empty_space message for the username.
        type(signIn, R.id.email, "amy @example.com");
        type(signIn, R.id.password, "secret12");
        click(signIn, R.id.sign_in);
        assertTrue(toast().contains(signIn.getString(R.string.empty_space).replace("%s", signIn.getString(R.string.username))));
        assertNull(nextScreen());
        // No token was issued, so no sign-in request reached the backend.
        assertTrue(amy.tokens.isEmpty());
    }

    @Test
    public void signUpRefusesBadInputAndCreatesNoAccount() {
        Backend.Account sponsor = backend.open("sponsor@example.com", "secret12", "123456", "");
        UniE_SignIn signIn = signInScreen();
        click(signIn, R.id.signup);
        UniE_SignUp signUp = open(UniE_SignUp.class);
        // An email without "@" is refused before any TAC is requested, so the backend's TAC map
        // stays empty.
        type(signUp, R.id.email, "bob.example.com");
        click(signUp, R.id.request_tac);
        assertTrue(toast().contains(signUp.getString(R.string.invalid_email).replace("%s", signUp.getString(R.string.email))));
        assertTrue(backend.tacs.isEmpty());

        type(signUp, R.id.email, "bob@example.com");
        // Two taps on request TAC send only one request.
        click(signUp, R.id.request_tac);
        click(signUp, R.id.request_tac);
        assertEquals(1, timesSent("request_tac", "email"));
        String tac = backend.tacs.get("bob@example.com");
        type(signUp, R.id.pin, "246810");
        type(signUp, R.id.referral, sponsor.address);
        type(signUp, R.id.tac, tac);
        // A 21-character password goes over the maximum of 20, and the 5-character one later falls
        // under the minimum of 8. The app catches both.
        type(signUp, R.id.password, "bobpass12bobpass12bob");
        click(signUp, R.id.submit_register);
        assertEquals(signUp.getString(R.string.more_than_max).replace("%s", signUp.getString(R.string.password)).replace("%c", "20") + "\n", toast());
        type(signUp, R.id.password, "short");
        click(signUp, R.id.submit_register);
        assertEquals(signUp.getString(R.string.less_than_min).replace("%s", signUp.getString(R.string.password)).replace("%c", "8") + "\n", toast());

        type(signUp, R.id.password, "bobpass12");
        // A mismatched confirmation is refused with its own message, and so is an unticked terms
        // box after it.
        type(signUp, R.id.confirm_password, "bobpass13");
        click(signUp, R.id.submit_register);
        assertEquals(signUp.getString(R.string.notmatch), toast());

        type(signUp, R.id.confirm_password, "bobpass12");
        click(signUp, R.id.submit_register);
        assertEquals(signUp.getString(R.string.readed_terms), toast());

        ((CheckBox) signUp.findViewById(R.id.agree_terms)).setChecked(true);
        // Picks a TAC certain to differ from the real one: "111111" when the real TAC is "000000",
        // otherwise "000000".
        type(signUp, R.id.tac, tac.equals("000000") ? "111111" : "000000");
        click(signUp, R.id.submit_register);
        assertEquals("Invalid TAC", toast());
        type(signUp, R.id.tac, tac);
        // The server refuses an unknown referral code with its own message.
        type(signUp, R.id.referral, "UNIunknown");
        click(signUp, R.id.submit_register);
        assertEquals("Invalid referral code", toast());
        // Across all these attempts only one register request with the email reached the backend,
        // and it produced neither an account nor a next screen.
        assertEquals(1, timesSent("register", "email"));
        assertNull(backend.byEmail("bob@example.com"));
        assertNull(nextScreen());
    }
}
