/*
 * Team screen that sets up the title bar and toolbar, then waits for populateTeam to receive a
 * JSON array of members. It turns that array into TeamMember rows shown in a ListView through
 * TeamAdapter. populateTeam is static and finds its views through the static activity field, so it
 * may only run after onCreate has stored this instance. Holding the question icon shows the info
 * panel, and releasing it hides the panel again.
 */
package app.power.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.power.app.util.ToolbarHelper;
import app.power.app.util.TitleBar;
import app.power.app.util.PrefsStore;
import app.power.app.store.AppStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniE_Team extends Activity implements View.OnTouchListener {
    public static String[] names;
    public static PrefsStore wallet;
    public static AppStore store;
    /**
     * Set in onCreate. It is used both for view lookups in populateTeam and as the context handed
     * to TeamAdapter.
     */
    static Activity activity;
    static ImageView questionIcon;
    static RelativeLayout infoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = UniE_Team.this;
        setContentView(R.layout.unie_team);
        TextView titleView = (TextView) findViewById(R.id.title1);
        TitleBar.apply(titleView, UniE_Team.this);
        ToolbarHelper.setup(UniE_Team.this);
        questionIcon = (ImageView) findViewById(R.id.question);
        questionIcon.setOnTouchListener(this);
        infoLayout = (RelativeLayout) findViewById(R.id.info);
    }

    public void back(View view) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    /**
     * An empty array switches the screen to the no_data text. Otherwise each element becomes one
     * row, built from its address, the five sponsor fields and sales_level.
     */
    public static void populateTeam(JSONArray node) {
        TextView no_data = (TextView) activity.findViewById(R.id.no_data);
        ListView team_list = (ListView) activity.findViewById(R.id.team_list);

        if (node.length() == 0) {
            no_data.setVisibility(View.VISIBLE);
            team_list.setVisibility(View.INVISIBLE);
        } else {
            no_data.setVisibility(View.INVISIBLE);
            team_list.setVisibility(View.VISIBLE);

            // Create a new list to store team member data.
            ArrayList<TeamMember> teamMemberArrayList = new ArrayList<>();

            // Get JSON data from array
            for(int i = 0; i < node.length(); i++) {
                try {
                    // getString throws JSONException for a missing key, so an element that lacks
                    // any field is logged and skipped, and the list can end up shorter than
                    // node.length().
                    JSONObject innerNode = node.getJSONObject(i);

                    String address = innerNode.getString("address");
                    String bronze = innerNode.getString("sponsor_bronze");
                    String gold = innerNode.getString("sponsor_gold");
                    String whitegold = innerNode.getString("sponsor_whitegold");
                    String blackgold = innerNode.getString("sponsor_blackgold");
                    String legend = innerNode.getString("sponsor_legend");
                    String salesLevel = innerNode.getString("sales_level");

                    TeamMember teamMember = new TeamMember(address, bronze, gold, whitegold, blackgold, legend, salesLevel);
                    teamMemberArrayList.add(teamMember);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Pass data to the team adapter
            TeamAdapter adapter = new TeamAdapter(teamMemberArrayList, activity);
            team_list.setAdapter(adapter);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // This gives press-and-hold behaviour: ACTION_DOWN on the icon shows the panel and
        // ACTION_UP hides it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.question) {
                infoLayout.setVisibility(View.VISIBLE);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view.getId() == R.id.question) {
                infoLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Returning true on ACTION_DOWN claims the gesture, which is what makes the later
        // ACTION_UP reach this listener.
        return true;
    }
}
