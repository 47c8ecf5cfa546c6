/*
 * Binds Announcement records to rows that show a title, a date and a short description, and
 * recycles rows through a holder kept in the view tag. Each bound row stores its position as its
 * view id and sends clicks to the adapter. onClick uses that id to look up the announcement. It
 * then opens the message content screen from the activity in UniE_Messages.activity and passes the
 * announcement through a static field.
 */
package app.original.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.power.app.R;

import java.util.ArrayList;

public class MessageAdapter extends ArrayAdapter<Announcement> implements View.OnClickListener {

    private ArrayList<Announcement> items;
    Context context;

    private int selectedPosition = -1;

    public MessageAdapter(ArrayList<Announcement> data, Context context) {

        super(context, R.layout.unie_anno_row, data);
        this.items = data;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // The id holds the row's list position, which getView assigned.
        Announcement data = getItem(v.getId());

        Intent intent = new Intent(UniE_Messages.activity, UniE_Messages_Content.class);
        UniE_Messages.activity.startActivity(intent);
        UniE_Messages.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // startActivity only queues the launch, and the new activity's onCreate runs later on the
        // main thread. So the static field assigned here is already in place when the content
        // screen starts.
        UniE_Messages_Content.message = data;
    }

    private static class MessageViewHolder {

        TextView titleView;
        TextView dateView;
        TextView shortDescView;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {

        // get the data item for this position
        Announcement data = getItem(position);

        // check if an existing view is being reused, otherwise inflate the view
        MessageViewHolder viewHolder;

        final View result;

        if (convertView == null) {

            viewHolder = new MessageViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the ListView adds the row to itself.
            convertView = inflater.inflate(R.layout.unie_anno_row, parent, false);

            viewHolder.titleView = convertView.findViewById(R.id.name);
            viewHolder.dateView = convertView.findViewById(R.id.date);
            viewHolder.shortDescView = convertView.findViewById(R.id.short_desc);

            // cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
            result = convertView;

        } else {

            // view is being reused
            viewHolder = (MessageViewHolder) convertView.getTag();
            result = convertView;
        }

        // A recycled row has every field overwritten, so text from a previous announcement never
        // remains.
        viewHolder.titleView.setText(data.getTitle());

        viewHolder.dateView.setText(data.getDate());
        viewHolder.shortDescView.setText(data.getShortDesc());

        // assign click listener
        result.setOnClickListener(this);
        // The view id doubles as the position that onClick needs, and it replaces the layout
        // root's own id.
        result.setId(position);
        // start animation
        result.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_from_bottom));
        selectedPosition = position;
        // return the row view
        return result;
    }
}
