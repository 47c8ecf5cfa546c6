package app.original.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.original.app.form.RequestParams;
import app.original.app.request.ContactUsLoader;
import app.original.app.request.FormValidator;
import app.original.app.request.HeaderStyler;
import app.original.app.request.SendMessageRequest;
import app.power.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact-us screen. Request data is kept in public static fields, so it outlives this activity
 * until back() or onBackPressed() resets it to the defaults.
 */
public class UniE_Contact_Us extends Activity implements AdapterView.OnItemSelectedListener{

    // variable declaration
    @SuppressLint("StaticFieldLeak")
    static Activity activity;

    // data for request
    public static String subjectId = "0";
    public static String content = "";
    /**
     * "0" means no existing conversation. While it or subjectId is "0", restoreSubject
     * leaves the form editable.
     */
    public static String messageId = "0";
    /**
     * Any value other than "1" makes restoreSubject disable the message input and the send button.
     */
    public static String conversationEnabled = "1";

    // elements
    static Spinner subjectSpinner;
    public static EditText conversationInput;
    static Button sendButton;

    /**
     * Renders conversation history into the activity bound in onCreate. An empty array shows the
     * no_data text instead of the list. A row missing a key is skipped, not the whole list.
     */
    public static void loadContacts(JSONArray data){

        TextView message = activity.findViewById(R.id.no_data);
        ListView list = activity.findViewById(R.id.contact);

        if(data.length()==0){
            message.setVisibility(View.VISIBLE);
            list.setVisibility(View.INVISIBLE);
        }else{

            // hide error message
            message.setVisibility(View.INVISIBLE);
            list.setVisibility(View.VISIBLE);

            // prepare messages to show in list
            ArrayList<ChatMessage> list_data = new ArrayList<>();
            ArrayList<Bitmap> avatars = new ArrayList<>();

            for(int i=0;i<data.length();i++){
                try{
                    // read object parameters
                    JSONObject row = data.getJSONObject(i);
                    String content = row.getString("content");
                    String date = row.getString("date");
                    String user_type = row.getString("user_type");
                    list_data.add(new ChatMessage(content,date,user_type));
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            //show list to client
            list.setAdapter(new ContactHistoryAdapter(list_data,activity));
        }
    }

    /**
     * Runs only when both subject flags are non-"0". It then locks the form to that subject and
     * loads its messages. It needs the spinner, input and button statics bound first.
     */
    public static void restoreSubject(){

        // lock subject selection for an existing conversation
        if(!messageId.equals("0")&&!subjectId.equals("0")){

            // No break, so the last matching label wins. If nothing matches, the spinner keeps its
            // current position.
            for (int i=0;i<RequestParams.subjectIds.length;i++){
                if(RequestParams.subjectIds[i].equals(subjectId))
                    subjectSpinner.setSelection(i);
            }

            subjectSpinner.setEnabled(false);
            if(!conversationEnabled.equals("1")){
                conversationInput.setEnabled(false);
                sendButton.setEnabled(false);
            }

            // get message list
            ContactUsLoader.loadMessage(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_contact_us);
        activity = this;

        // header style
        HeaderStyler.styleHeader((TextView)findViewById(R.id.title1),UniE_Contact_Us.this);

        // initialize element
        subjectSpinner = findViewById(R.id.subject_spn);
        // Spinner positions come from subjectNames, but onItemSelected indexes subjectIds, so both
        // arrays must match in length and order.
        subjectSpinner.setOnItemSelectedListener(this);

        //Creating the ArrayAdapter instance having the subject list
        ArrayAdapter subjectAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,RequestParams.subjectNames);
        subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        subjectSpinner.setAdapter(subjectAdapter);

        conversationInput = findViewById(R.id.conversation);
        sendButton = findViewById(R.id.send);

        // Must stay after the views are bound. restoreSubject uses subjectSpinner,
        // conversationInput and sendButton.
        restoreSubject();
    }

    /**
     * Restores all statics to their defaults, so the next visit starts a fresh conversation.
     */
    public void back(View v){
        // set static value to default
        subjectId = "0";
        content = "";
        messageId = "0";
        conversationEnabled = "1";
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        subjectId = adapterView.getItemAtPosition(i).toString();
        // Stores the label at the chosen position, not the shown hint. restoreSubject matches
        // against these labels.
        subjectId = RequestParams.subjectIds[i];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onBackPressed() {
        // set static value to default
        subjectId = "0";
        content = "";
        messageId = "0";
        conversationEnabled = "1";
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
        // this line will resume app normally, ensure the functionality of system back button
        super.onBackPressed();
    }

    /**
     * Copies the typed text into the static content before validation. A message is only sent when
     * that text is non-empty.
     */
    public void sendMsg(View v){
        // assign value to static var
        content = ((EditText)this.findViewById(R.id.conversation)).getText().toString();
        FormValidator.validateContactUs(this);

        if(messageId.equals("0")||subjectId.equals("0")){
            // Either flag being "0" marks the message as a new conversation.
            messageId = "0";
            if(!content.equals("")){
                SendMessageRequest.sendMessage(activity);
            }
        }else{
            if(!content.equals("")){
                SendMessageRequest.sendMessage(activity);
            }
        }
    }
}
