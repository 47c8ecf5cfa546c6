/*
 * Shows one announcement's title, date and content, read from the static message field. That field
 * must be set before this screen starts, because onCreate calls its getters without a null check.
 */
package app.original.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.original.app.request.HeaderStyler;
import app.power.app.R;

public class UniE_Messages_Content extends Activity {

    // create instance
    Activity activity = this;
    public static Announcement message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_messages_content);

        // header style
        HeaderStyler.styleHeader((TextView)findViewById(R.id.title1),UniE_Messages_Content.this);

        // bind element instance
        TextView title = findViewById(R.id.title);
        TextView date = findViewById(R.id.date);
        TextView content = findViewById(R.id.content);

        // assign value to the element
        title.setText(this.message.getTitle());
        date.setText(this.message.getDate());
        content.setText(this.message.getContent());
    }

    public void back(View v){
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }
}
