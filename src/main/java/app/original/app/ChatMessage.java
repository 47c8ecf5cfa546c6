/*
 * Holds one chat line's text, time and side, and computes in the constructor the layout params,
 * background, text color and gravity a row needs to draw it as a bubble. Side "a" gives a
 * left-aligned bubble with a right margin, and every other side gives a right-aligned bubble with
 * a left margin. Construction reads resources from UniE_Contact_Us.activity, so that static must
 * be set before any instance is built. The getters only return the stored values.
 */
package app.original.app;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.RelativeLayout;

import app.power.app.R;

public class ChatMessage {
    private String message, time, side;
    private int gravity, color;
    private Drawable background;
    private RelativeLayout.LayoutParams layoutParams;

    public ChatMessage(String message, String time, String side) {
        this.message = message;
        this.side = side;
        this.time = time;

        float dpValue = 25;
        // Converts 25 dp to pixels, rounded to the nearest whole pixel: at density 2.0, 25 * 2.0 +
        // 0.5 = 50.5, which the cast truncates to 50 px.
        int margin = (int) (dpValue * UniE_Contact_Us.activity.getResources().getDisplayMetrics().density + 0.5f);

        // side must not be null, since equals is called on it.
        if (side.equals("a")){
            // Each message builds its own LayoutParams, so a margin set here belongs to this
            // message alone.
            this.layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.rightMargin = margin;
            this.background = UniE_Contact_Us.activity.getResources().getDrawable(R.drawable.chat_reply, null);

            this.color = UniE_Contact_Us.activity.getResources().getColor(R.color.progress, null);
            this.gravity = Gravity.LEFT;
        } else {
            this.layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.leftMargin = margin;
            this.background = UniE_Contact_Us.activity.getResources().getDrawable(R.drawable.chat_sender, null);

            this.color = UniE_Contact_Us.activity.getResources().getColor(R.color.white, null);
            this.gravity = Gravity.RIGHT;
        }
    }

    public String getMessage() {
        return message;
    }

    public String getSide() {
        return side;
    }

    public String getTime() {
        return time;
    }

    public int getGravity() {
        return gravity;
    }

    public int getColor() {
        return color;
    }

    public Drawable getBackground() {
        return background;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
