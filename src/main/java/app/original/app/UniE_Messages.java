/*
 * Runs a two-tab message screen. showTab highlights one tab, shows its list, hides the other list
 * and starts a page-0 load: BatchRequest.sendBatch for announcements, MessagesLoader.loadMessages
 * for contact messages. The static loadAnnouncements and loadContactMessages fill those lists from
 * a JSONArray through the static activity field, so onCreate must have run first. new_message
 * opens UniE_Contact_Us on top of this screen.
 */
package app.original.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.original.app.request.BatchRequest;
import app.original.app.request.HeaderStyler;
import app.original.app.request.MessagesLoader;
import app.power.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniE_Messages extends Activity {

    // variable declaration
    @SuppressLint("StaticFieldLeak")
    static Activity activity;

    /**
     * An empty array shows the no_data text and hides the anno list. INVISIBLE still keeps the
     * list's layout space.
     */
    public static void loadAnnouncements(JSONArray data){

        TextView message = activity.findViewById(R.id.no_data);
        ListView list = activity.findViewById(R.id.anno);

        if(data.length()==0){
            message.setVisibility(View.VISIBLE);
            list.setVisibility(View.INVISIBLE);
        }else{

            // hide error message
            message.setVisibility(View.INVISIBLE);
            list.setVisibility(View.VISIBLE);

            // prepare announcement to show in list
            ArrayList<Announcement> list_data = new ArrayList<>();
            ArrayList<Bitmap> avatars = new ArrayList<>();

            // A row missing any of the four keys is logged and skipped, so the adapter can hold
            // fewer items than data has. If every row fails, an empty list is shown while the
            // no_data text stays hidden.
            for(int i=0;i<data.length();i++){
                try{
                    // read object parameters
                    JSONObject row = data.getJSONObject(i);
                    String title = row.getString("title");
                    String content = row.getString("full_content");
                    String date_d = row.getString("date_d");
                    String date = row.getString("date");
                    // full_content is passed as the content argument, and date_d and date are
                    // passed in that order.
                    list_data.add(new Announcement(title,content,date_d,date));
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            //show list to client
            list.setAdapter(new MessageAdapter(list_data,activity));
        }
    }

    /**
     * Follows the same empty and non-empty handling as loadAnnouncements, but it fills the contact
     * list through ContactAdapter. It shares the no_data TextView with the announcement tab.
     */
    public static void loadContactMessages(JSONArray data){

        TextView message = activity.findViewById(R.id.no_data);
        ListView list = activity.findViewById(R.id.contact);

        if(data.length()==0){
            message.setVisibility(View.VISIBLE);
            list.setVisibility(View.INVISIBLE);
        }else{

            // hide error message
            message.setVisibility(View.INVISIBLE);
            list.setVisibility(View.VISIBLE);

            // prepare contact messages to show in list
            ArrayList<ContactMessage> list_data = new ArrayList<>();
            ArrayList<Bitmap> avatars = new ArrayList<>();

            for(int i=0;i<data.length();i++){
                try{
                    // read object parameters
                    JSONObject row = data.getJSONObject(i);
                    String msg_id = row.getString("msg_id");
                    String subject_id = row.getString("subject_id");
                    String title = row.getString("title");
                    String date_d = row.getString("date_d");
                    String status = row.getString("status");
                    // Each row needs msg_id, subject_id, title, date_d and status. Any missing key
                    // drops only that row.
                    list_data.add(new ContactMessage(msg_id,subject_id,title,date_d,status));
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            //show list to client
            list.setAdapter(new ContactAdapter(list_data,activity));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_messages);
        activity = this;

        // header style
        HeaderStyler.styleHeader((TextView)findViewById(R.id.title1),UniE_Messages.this);

        // show the first tab (announcement)
        showTab("anno");
    }

    /**
     * Any tag other than "anno" or "contact" changes nothing. The selected tab's label gets the
     * zxing_viewfinder_laser color, and the other label gets black.
     */
    private void showTab(String tag){
        TextView anno_btn = findViewById(R.id.announcement);
        TextView contact_btn = findViewById(R.id.contactus);
        TextView new_message_btn = findViewById(R.id.new_message);

        ListView anno  = findViewById(R.id.anno);
        ListView contact  = findViewById(R.id.contact);

        if(tag.equals("anno")){
            // call batch request
            BatchRequest.sendBatch(activity,0);

            anno_btn.setTextColor(getResources().getColor(R.color.zxing_viewfinder_laser, null));
            contact_btn.setTextColor(getResources().getColor(R.color.black, null));

            // show and hide list
            anno.setVisibility(ListView.VISIBLE);
            contact.setVisibility(ListView.INVISIBLE);
        }else if(tag.equals("contact")){
            // load contact messages
            MessagesLoader.loadMessages(activity,0);

            anno_btn.setTextColor(getResources().getColor(R.color.black, null));
            contact_btn.setTextColor(getResources().getColor(R.color.zxing_viewfinder_laser, null));

            // show and hide list
            anno.setVisibility(ListView.INVISIBLE);
            contact.setVisibility(ListView.VISIBLE);
        }
    }

    /**
     * Tab buttons must carry the tag "anno" or "contact" for the click to switch tabs.
     */
    public void get_mode(View v){
        this.showTab(v.getTag().toString());
    }

    public void back(View v){
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    /**
     * UniE_Contact_Us is opened with the left-push animations, the reverse of the right-push pair
     * that back uses.
     */
    public void new_message(View v){
        Intent intent = new Intent(this,UniE_Contact_Us.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
