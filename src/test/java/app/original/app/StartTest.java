/*
 * Follows a fresh install from the splash screen. Nothing starts before 3000 ms of app time; then
 * the main screen opens twice with zh saved as the language, and sign-in follows.
 */
package app.original.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.original.app.request.SessionPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void freshInstallGoesFromSplashThroughDefaultLanguageToSignIn() {
        Robolectric.buildActivity(UniE_SplashScreen.class).setup();
        run(2900);
        assertNull(nextScreen());
        run(100);
        open(UniE_MainActivity.class);
        assertEquals("zh", new SessionPrefs(RuntimeEnvironment.getApplication()).getLanguage());
        open(UniE_MainActivity.class);
        open(UniE_SignIn.class);
        assertNull(nextScreen());
    }
}
