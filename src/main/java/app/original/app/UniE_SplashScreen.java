/*
 * Starts the app: sets the default Calligraphy font, records itself in RequestParams.activity, and
 * after three seconds opens UniE_MainActivity and finishes.
 */
package app.original.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import app.original.app.request.SessionPrefs;
import app.original.app.form.RequestParams;
import app.power.app.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UniE_SplashScreen extends Activity {
    public static SessionPrefs sessionPrefs;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets Calligraphy apply the default font set in onCreate to the
        // text views it inflates.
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

        RequestParams.activity = this;

        setContentView(R.layout.unie_splash2);

        // Ticks do nothing; only onFinish acts. Finishing takes the splash off the back stack, so
        // back from the main screen does not return to it.
        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                Intent myIntent = new Intent(RequestParams.activity,
                    UniE_MainActivity.class);
                RequestParams.activity.startActivity(myIntent);
                UniE_SplashScreen.this.overridePendingTransition(
                    R.anim.push_left_in,
                    R.anim.push_left_out);
                UniE_SplashScreen.this.finish();
            }

        }.start();
    }
}
