/*
 * Splash screen that installs the default font through Calligraphy, shows the app name with a
 * version label, fades in the logo, and after three seconds opens the main activity and finishes
 * itself. It also publishes itself as AppContext.activity, and onFinish uses that reference to
 * start the next screen.
 */
package app.power.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.power.app.util.PrefsStore;
import app.power.app.common.AppContext;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UniE_SplashScreen extends Activity {
    public static PrefsStore wallet;
    CountDownTimer timer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fontPath attributes when layouts
        // inflate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("WorkSans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // This must be set before the timer ends, since onFinish starts the main activity through
        // it.
        AppContext.activity = this;
        setContentView(R.layout.unie_splash);
        TextView versionTxt = (TextView) findViewById(R.id.version);
        versionTxt.setText(String.format("%s %s%s", getString(R.string.app_name), "v", "1.8.6"));

        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.startAnimation(AnimationUtils.loadAnimation(UniE_SplashScreen.this, R.anim.fadein2));
        // onTick is empty; only the end of the three seconds matters.
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Intent intent = new Intent(AppContext.activity, UniE_MainActivity.class);
                AppContext.activity.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling means leaving the splash early does not launch the main screen afterwards.
        timer.cancel();
    }
}
