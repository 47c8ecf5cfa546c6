/*
 * Screen that lists the user's team members. onCreate stores itself in the static activity field,
 * styles the header, sends TeamRequest.requestTeam and wires up the question icon. The static
 * loadTeam receives a JSON array and finds its views through that stored activity, so it can only
 * work after onCreate has run, and it must run on the UI thread. loadTeam switches between an
 * empty-state label and the list, turns each JSON object into a TeamMember and gives the list to a
 * TeamAdapter. The info panel is visible only while the question icon is held down.
 */
package app.original.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.original.app.request.HeaderStyler;
import app.original.app.request.SessionPrefs;
import app.original.app.request.TeamRequest;
import app.original.app.database.AddressDatabase;
import app.power.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniE_Team extends Activity implements View.OnTouchListener {

    static Activity activity;
    public static SessionPrefs wallet;
    public static AddressDatabase sponsorship;
    public static String[] tierNames;

    static ImageView questionIcon;
    static RelativeLayout infoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned before the request is sent, so that loadTeam looks up views on this instance.
        activity = this;

        setContentView(R.layout.unie_team);

        // header style
        TextView title = findViewById(R.id.title1);
        HeaderStyler.styleHeader(title, this);

        // The request goes out before questionIcon and infoLayout are looked up, which does not
        // matter because loadTeam never uses those two fields.
        TeamRequest.requestTeam(UniE_Team.this);

        questionIcon = findViewById(R.id.question);
        questionIcon.setOnTouchListener(this);
        infoLayout = findViewById(R.id.info);
    }

    public void back(View v) {

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    public static void loadTeam(JSONArray jsonArr) {

        TextView noData = activity.findViewById(R.id.no_data);
        ListView list = activity.findViewById(R.id.team_list);

        // An empty array shows the no-data label and hides the list with INVISIBLE, so the list
        // keeps its layout space.
        if (jsonArr.length() == 0) {

            noData.setVisibility(View.VISIBLE);
            list.setVisibility(View.INVISIBLE);

        } else {

            noData.setVisibility(View.INVISIBLE);
            list.setVisibility(View.VISIBLE);

            ArrayList<TeamMember> arrList = new ArrayList<>();

            for (int i = 0; i < jsonArr.length(); i++) {

                JSONObject jsonObj;
                // An object missing any of the seven keys throws JSONException and is skipped, so
                // the list can be shorter than the array. If every object is skipped, the list
                // shows empty and the no-data label stays hidden.
                try {

                    jsonObj = jsonArr.getJSONObject(i);

                    String address = jsonObj.getString("address");
                    String bronze = jsonObj.getString("sponsor_bronze");
                    String gold = jsonObj.getString("sponsor_gold");
                    String white_gold = jsonObj.getString("sponsor_whitegold");
                    String black_gold = jsonObj.getString("sponsor_blackgold");
                    String legend = jsonObj.getString("sponsor_legend");
                    String sales_level = jsonObj.getString("sales_level");

                    arrList.add(new TeamMember(address, bronze, gold, white_gold, black_gold, legend, sales_level));

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            // The stored activity is used as the adapter's context, so the adapter lives no longer
            // than this screen does.
            TeamAdapter adapter = new TeamAdapter(arrList, activity);

            list.setAdapter(adapter);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int eventAction = event.getAction();

        switch (eventAction) {

            case MotionEvent.ACTION_DOWN:

                // finger touches the screen
                if (view.getId() == R.id.question) {

                    infoLayout.setVisibility(View.VISIBLE);
                }

                break;

            case MotionEvent.ACTION_UP:

                // finger leaves the screen
                if (view.getId() == R.id.question) {

                    infoLayout.setVisibility(View.INVISIBLE);
                }

                break;
        }

        // Returning true consumes the gesture. That is what lets the icon receive the ACTION_UP
        // that hides the panel again, because a view that returns false on ACTION_DOWN gets no
        // later events.
        return true;
    }
}
