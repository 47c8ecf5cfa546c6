/*
 * Binds ContactMessage items to unie_contact_row rows and opens the conversation screen when a row
 * is tapped. getView fills a cached view holder, stores the row position as the view's id and
 * registers the adapter as the click listener. onClick reads that id back as the item index,
 * starts UniE_Contact_Us from UniE_Messages.activity, and passes the message id, subject id and
 * conversation flag through static fields of UniE_Contact_Us.
 */
package app.original.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.power.app.R;

import java.util.ArrayList;

public class ContactAdapter extends ArrayAdapter<ContactMessage> implements View.OnClickListener{

    private ArrayList<ContactMessage> items;
    Context context;
    /**
     * Position of the row bound most recently; starting at -1 makes the first bound row count as
     * moving forward.
     */
    private int lastPosition = -1;

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ContactViewHolder {
        TextView name, date, shortDesc;
    }

    public ContactAdapter(ArrayList<ContactMessage> items, Context context) {
        super(context, R.layout.unie_contact_row, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The view id is the position that getView stored, so getItem returns the tapped row's
        // item.
        ContactMessage dataModel = getItem(v.getId());

        Intent myIntent = new Intent(UniE_Messages.activity, UniE_Contact_Us.class);
        UniE_Messages.activity.startActivity(myIntent);
        UniE_Messages.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // startActivity only queues the launch on the main thread, so these statics are assigned
        // before the new screen runs its lifecycle callbacks.
        UniE_Contact_Us.messageId = dataModel.getMessageId();
        UniE_Contact_Us.subjectId = dataModel.getSubjectId();
        UniE_Contact_Us.conversationEnabled = dataModel.getConversationEnabled();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ContactMessage contact = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ContactViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Child views are looked up only when a row is first inflated; a recycled row reads its
        // holder back from the tag.
        if (convertView == null) {

            viewHolder = new ContactViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.unie_contact_row, parent, false);

            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.date = convertView.findViewById(R.id.date);
            viewHolder.shortDesc = convertView.findViewById(R.id.short_desc);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
            result=convertView;
        }

        viewHolder.name.setText(contact.getName());
        viewHolder.date.setText(contact.getDate());
        viewHolder.shortDesc.setText(contact.getShortDesc());
        // The color comes from the item on every bind, so a recycled row never keeps the previous
        // item's color.
        viewHolder.shortDesc.setTextColor(contact.getDescColor());

        convertView.setOnClickListener(this);
        // Replaces the layout id with the position, which is what onClick uses to find the item.
        convertView.setId(position);

        // The animation runs on every bind, including recycled rows, so rows also animate when
        // they scroll back into view.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.up_from_bottom);
        result.startAnimation(animation);
        lastPosition = position;

        // Return the completed view to render on screen
        return result;
    }
}
