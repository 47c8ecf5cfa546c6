/*
 * Applies a fixed header look to a TextView: uppercase text, a background, and centered bold azure
 * type at 16 sp.
 */
package app.original.app.request;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import app.power.app.R;

public class HeaderStyler {

    static Activity activity;

    public static void styleHeader(TextView headerValue, Activity myactivity) {

        activity = myactivity;
        headerValue.setText(headerValue.getText().toString().toUpperCase());
        headerValue.setBackgroundResource(R.drawable.cny_header);
        // getColor with a theme argument needs API 23 or later; null means no theme is applied.
        headerValue.setTextColor(activity.getResources().getColor(R.color.azure, null));
        headerValue.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        headerValue.setTextSize(16);
        headerValue.setTypeface(Typeface.DEFAULT, Typeface.BOLD);


    }

}
