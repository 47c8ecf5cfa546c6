/*
 * Renders a conversation's ChatMessage list as chat bubbles in unie_contact_history rows. getView
 * copies each message's text and time into the holder's views, then applies the gravity, layout
 * params and background that ChatMessage computed when it was built. As a result, sender and reply
 * bubbles differ only by data each message carries, and the adapter itself has no side-specific
 * logic.
 */
package app.original.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.power.app.R;

import java.util.ArrayList;

public class ContactHistoryAdapter extends ArrayAdapter<ChatMessage> implements View.OnClickListener{

    private ArrayList<ChatMessage> items;
    Context context;
    /**
     * Position of the row bound most recently, starting at -1.
     */
    private int lastPosition = -1;

    /**
     * Holds the row's child views in the tag so a recycled row skips the lookups.
     */
    private static class ContactHistoryViewHolder {
        TextView name, date, subtitle;
        RelativeLayout container;
    }

    public ContactHistoryAdapter(ArrayList<ChatMessage> items, Context context) {
        super(context, R.layout.unie_contact_history, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ChatMessage dataModel = getItem(v.getId());
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ChatMessage contactHistory = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ContactHistoryViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ContactHistoryViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.unie_contact_history, parent, false);

            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.date = convertView.findViewById(R.id.date);
            // The container is the bubble whose margin and background change with the message's
            // side.
            viewHolder.container = convertView.findViewById(R.id.con_row);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactHistoryViewHolder) convertView.getTag();
            result=convertView;
        }

        viewHolder.name.setText(contactHistory.getMessage());
        viewHolder.date.setText(contactHistory.getTime());
        // Both text views take the message's gravity, so reply text aligns left and sender text
        // aligns right.
        viewHolder.name.setGravity(contactHistory.getGravity());
        viewHolder.date.setGravity(contactHistory.getGravity());
        // Swaps in the message's own params object, which carries the side margin; because this
        // runs on every bind, a recycled row never keeps the previous bubble's margin.
        viewHolder.container.setLayoutParams(contactHistory.getLayoutParams());
        // The bubble drawable is set on each bind for the same reason, so a reply row reused for a
        // sender message changes shape.
        viewHolder.container.setBackground(contactHistory.getBackground());

        // The animation runs on every bind, including recycled rows.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.up_from_bottom);
        result.startAnimation(animation);
        lastPosition = position;

        // Return the completed view to render on screen
        return result;
    }
}
