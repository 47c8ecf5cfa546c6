package app.original.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.original.app.database.AddressDatabase;
import app.original.app.form.RequestParams;
import app.original.app.network.ApiEndpoints;
import app.original.app.request.SessionPrefs;
import app.original.app.scanner.QRScanner;

import backend.Backend;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app's screens against a fresh stand-in backend. The app keeps its state in statics, which
 * outlive a test in Robolectric, so they are set back to their start values first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // the system creates the app's content providers
        Robolectric.setupContentProvider(PicassoProvider.class);
        backend = new Backend();
        ApiEndpoints.setBaseUrl(backend.start(0));
        // requests run in the calling thread; their results come on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UniE_MainActivity.pendingLanguage = "";
        UniE_MainActivity.openSettingsOnResume = false;
        UniE_MainActivity.historyLoaded = false;
        RequestParams.loginType = "normal";
        RequestParams.webViewOpen = 0;
        UniE_Send.scannedData = "";
        UniE_Send_Confirm.selectedFee = "";
        UniE_Contact_Us.messageId = "0";
        UniE_Contact_Us.subjectId = "0";
        UniE_Contact_Us.conversationEnabled = "1";
    }

    @After
    public void stopBackend() {
        backend.stop();
        for (Map<String, String> request : backend.requests) {
            // passwords, PINs, keys, mnemonics and tokens go in the body, never in the URL
            assertEquals(request.get("path"), "POST ", request.get("method") + " " + request.get("query"));
        }
    }

    /** How often the newest request to the given path carried the given key. */
    protected int timesSent(String path, String key) {
        String body = "";
        for (Map<String, String> request : backend.requests) {
            body = request.get("path").equals(path) ? "&" + request.get("body") : body;
        }
        return body.split("&" + key + "=", -1).length - 1;
    }

    /** Lets the app's posted work and timers run for the given time. */
    protected static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen the app started, or null. */
    protected static Intent nextScreen() {
        run(0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds and shows the next screen the app started, which must be of the given class. */
    protected static <T extends Activity> T open(Class<T> screen) {
        Intent intent = nextScreen();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", started: " + intent);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        run(0);
        return activity;
    }

    protected static SessionPrefs prefs() {
        return new SessionPrefs(RuntimeEnvironment.getApplication());
    }

    /** The app's start on a fresh install, up to the sign-in screen. */
    protected static UniE_SignIn signInScreen() {
        Robolectric.buildActivity(UniE_MainActivity.class).setup();
        open(UniE_MainActivity.class);
        return open(UniE_SignIn.class);
    }

    /** The app started on the session of that account: it shows the dashboard. */
    protected UniE_MainActivity signedIn(Backend.Account account) {
        new AddressDatabase(RuntimeEnvironment.getApplication()).insertAddress(account.id, account.address, account.privateKey);
        saveSession(account);
        return launch();
    }

    /** The account's session stored on this device, as a sign-in leaves it, with English chosen. */
    protected static void saveSession(Backend.Account account) {
        LinkedHashMap<String, String> session = new LinkedHashMap<>();
        session.put("user_email", account.email);
        session.put("password", account.password);
        session.put("user_id", Integer.toString(account.id));
        session.put("token", "signed-in-" + account.id);
        account.tokens.add("signed-in-" + account.id);
        session.put("chooselanguages", "en");
        prefs().saveAll(session);
    }

    /** The app's start with a chosen language: the main screen restarts in it. */
    protected static UniE_MainActivity launch() {
        Robolectric.buildActivity(UniE_MainActivity.class).setup();
        return open(UniE_MainActivity.class);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the row at that position of a list on the screen. */
    protected static void tapRow(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        list.getAdapter().getView(position, null, list).performClick();
        run(0);
    }

    /** Picks the item at that position of the list dialog the app shows. */
    protected static void choose(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        run(0);
    }

    /** Hands the scanner what the camera read, as zxing's capture screen does; returns the capture screen's intent. */
    protected static Intent scanned(QRScanner scanner, String contents) {
        Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        run(0);
        return capture;
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        run(0);
    }

    /** Presses and lets go of a view, as a finger does. */
    protected static void touch(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        run(0);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
