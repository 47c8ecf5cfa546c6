/*
 * Turns a team member's raw badge flags into drawables once, at construction, so list rows can
 * show them without further resource lookups. Each of the five flags picks the unlocked image for
 * "y" and the locked image for "n". Any other value leaves that field null. Drawables come from
 * RequestParams.activity, which must be set before any member is built.
 */
package app.original.app;

import android.graphics.drawable.Drawable;

import app.original.app.form.RequestParams;
import app.power.app.R;

public class TeamMember {
    private String name;
    private Drawable bronze, gold, silver, blackGold, legend;
    private String level;

    /**
     * Every flag must be non-null, because equals is called on each one.
     */
    public TeamMember(String name, String bronze, String gold, String silver, String blackGold, String legend, String level) {
        this.name = name;

        // Only exact, case-sensitive matches count: "Y" or "" leaves the bronze badge null.
        if (bronze.equals("y")){
            this.bronze = RequestParams.activity.getResources().getDrawable(R.drawable.bronze, null);
        } else if (bronze.equals("n")) {
            this.bronze = RequestParams.activity.getResources().getDrawable(R.drawable.bronze_lock, null);
        }


        if (gold.equals("y")) {
            this.gold = RequestParams.activity.getResources().getDrawable(R.drawable.gold, null);
        } else if (gold.equals("n")) {
            this.gold = RequestParams.activity.getResources().getDrawable(R.drawable.gold_lock, null);
        }

        // The silver flag fills the silver field, which TeamAdapter shows in its platinum view.
        if (silver.equals("y")){
            this.silver = RequestParams.activity.getResources().getDrawable(R.drawable.silver, null);
        } else if (silver.equals("n")) {
            this.silver = RequestParams.activity.getResources().getDrawable(R.drawable.silver_lock, null);
        }

        if (blackGold.equals("y")) {
            this.blackGold = RequestParams.activity.getResources().getDrawable(R.drawable.black_gold, null);
        } else if (blackGold.equals("n")) {
            this.blackGold = RequestParams.activity.getResources().getDrawable(R.drawable.black_gold_lock, null);
        }

        if (legend.equals("y")) {
            this.legend = RequestParams.activity.getResources().getDrawable(R.drawable.legend, null);
        } else if (legend.equals("n")) {
            this.legend = RequestParams.activity.getResources().getDrawable(R.drawable.legend_lock, null);
        }

        // The level is stored as given; TeamAdapter compares it with "1" and "2" to choose the
        // name color.
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public Drawable getBronze() {
        return bronze;
    }

    public Drawable getGold() {
        return gold;
    }

    public Drawable getSilver() {
        return silver;
    }

    public Drawable getBlackGold() {
        return blackGold;
    }

    public Drawable getLegend() {
        return legend;
    }

    public String getLevel() {
        return level;
    }
}
