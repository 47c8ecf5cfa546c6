/*
 * Lists TransactionDetails items in unie_history rows and opens UniE_TransactionHistory for the
 * tapped transaction. The row icon depends on the screen-wide UniE_Coin.currentAction, not on the
 * item, and is chosen by comparing that action with the localized sent and received strings.
 * getView stores the position as the row id. onClick reads it back, starts the detail screen from
 * UniE_Coin.activity, and hands over the item through a static field.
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
import android.widget.ImageView;
import android.widget.TextView;

import app.power.app.R;

import java.util.ArrayList;

public class TransactionAdapter extends ArrayAdapter<TransactionDetails> implements View.OnClickListener{

    private ArrayList<TransactionDetails> items;
    Context context;
    /**
     * Position of the row bound most recently, starting at -1.
     */
    private int lastPosition = -1;

    /**
     * Caches the row's icon and four text views in the tag.
     */
    private static class TransactionViewHolder {
        TextView name, balance, value, date;
        ImageView icon;
    }

    public TransactionAdapter(ArrayList<TransactionDetails> items, Context context) {
        super(context, R.layout.unie_history, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The row id is the position that getView stored.
        TransactionDetails dataModel = getItem(v.getId());

        Intent myIntent = new Intent(UniE_Coin.activity, UniE_TransactionHistory.class);
        UniE_Coin.activity.startActivity(myIntent);
        UniE_Coin.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // startActivity only queues the launch, so the static is set before the detail screen runs
        // its lifecycle callbacks.
        UniE_TransactionHistory.transaction = dataModel;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TransactionDetails transaction = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        TransactionViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new TransactionViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.unie_history, parent, false);

            viewHolder.icon = convertView.findViewById(R.id.item_info);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.balance = convertView.findViewById(R.id.balance);
            viewHolder.value = convertView.findViewById(R.id.value);
            viewHolder.date = convertView.findViewById(R.id.date);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TransactionViewHolder) convertView.getTag();
            result=convertView;
        }

        // The comparison uses the localized strings, so currentAction must hold that same
        // localized text. If it matches neither string, the icon is left as it was, and a recycled
        // row keeps its earlier background.
        if (UniE_Coin.currentAction.equals(UniE_Coin.activity.getString(R.string.sent))) {
            viewHolder.icon.setBackground(UniE_Coin.activity.getDrawable(R.drawable.icon_sent));
        } else if (UniE_Coin.currentAction.equals(UniE_Coin.activity.getString(R.string.received))){
            viewHolder.icon.setBackground(UniE_Coin.activity.getDrawable(R.drawable.icon_received));
        }

        viewHolder.name.setText(transaction.getName());
        viewHolder.balance.setText(transaction.getBalance());
        viewHolder.value.setText(transaction.getValue());
        viewHolder.date.setText(transaction.getDate());

        convertView.setOnClickListener(this);
        // onClick relies on this position-as-id.
        convertView.setId(position);

        // The animation runs on every bind, including recycled rows.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.up_from_bottom);
        result.startAnimation(animation);
        lastPosition = position;

        // Return the completed view to render on screen
        return result;
    }
}
