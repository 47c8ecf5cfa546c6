/*
 * Binds Reward records to rows that show a type, an amount, a sender, a date and an optional icon
 * loaded by Picasso. Recycled rows are reused through a holder kept in the view tag. Unlike the
 * asset and message adapters, getView registers no click listener and sets no row id. It plays the
 * entry animation only while UniE_RewardHistory.page is 0.
 */
package app.original.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.power.app.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RewardAdapter extends ArrayAdapter<Reward> implements View.OnClickListener {

    private ArrayList<Reward> items;
    Context context;

    private int selectedPosition = -1;

    public RewardAdapter(ArrayList<Reward> data, Context context) {

        super(context, R.layout.unie_rewards, data);
        this.items = data;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // Expects the clicked view's tag to be an Integer list position. A tag of any other type
        // throws ClassCastException at this cast.
        int position = (Integer)v.getTag();
        Reward data = getItem(position);

        int viewId = v.getId();
    }

    private static class RewardViewHolder {

        ImageView iconView;
        TextView typeView;
        TextView amountView;
        TextView fromView;
        TextView dateView;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {

        // get the data item for this position
        Reward data = getItem(position);

        // check if an existing view is being reused, otherwise inflate the view
        RewardViewHolder viewHolder;

        final View result;

        if (convertView == null) {

            viewHolder = new RewardViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the ListView attaches the row itself.
            convertView = inflater.inflate(R.layout.unie_rewards, parent, false);

            viewHolder.iconView = convertView.findViewById(R.id.item_info);
            viewHolder.typeView = convertView.findViewById(R.id.type);
            viewHolder.amountView = convertView.findViewById(R.id.amount);
            viewHolder.fromView = convertView.findViewById(R.id.from);
            viewHolder.dateView = convertView.findViewById(R.id.date);

            // cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
            result = convertView;

        } else {

            // view is being reused
            viewHolder = (RewardViewHolder) convertView.getTag();
            result = convertView;
        }

        // All four text fields are overwritten on each bind, so a recycled row never shows an
        // earlier reward's text.
        viewHolder.typeView.setText(data.getType());
        viewHolder.amountView.setText(data.getAmount());
        viewHolder.fromView.setText(data.getFrom());
        viewHolder.dateView.setText(data.getDate());

        // start animation
        if (UniE_RewardHistory.page == 0) {

            // Rows bound while UniE_RewardHistory.page is anything other than 0 appear without the
            // slide-up animation.
            result.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_from_bottom));
        }

        selectedPosition = position;

        // load icon image async
        if (! data.getIconUrl().equals("")) {

            // Icons are resized to 150 by 150 pixels, and the empty callbacks treat a failed load
            // the same as a successful one.
            Picasso.get().load(data.getIconUrl()).resize(150, 150).into(viewHolder.iconView, new Callback() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {

            // Cancelling first keeps a load still pending for this recycled row from filling the
            // icon after it has been cleared.
            Picasso.get().cancelRequest(viewHolder.iconView);
            viewHolder.iconView.setImageDrawable(null);
        }

        // return the row view
        return result;
    }
}
