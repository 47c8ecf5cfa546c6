/*
 * Lists Reward items in unie_rewards_list_row rows that show totals, an icon loaded with Picasso,
 * and two buttons opening the reward history or the claim screen. getView stores the row position
 * in each button's tag. onClick reads that tag back to find the item, copies its balance and
 * currency into UniE_Claim_Reward statics, then branches on which button was pressed. Labels and
 * navigation go through RequestParams.activity, and the entry animation runs only while
 * UniE_RewardHistory.page is 0.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.original.app.form.RequestParams;
import app.power.app.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RewardsAdapter extends ArrayAdapter<Reward> implements View.OnClickListener {

    private ArrayList<Reward> items;
    Context context;
    /**
     * Position of the row bound most recently, starting at -1.
     */
    private int lastPosition = -1;

    /**
     * Caches the row's views and both buttons so a recycled row rebinds without lookups.
     */
    private static class RewardViewHolder {
        TextView total, yesterday, lastMonth;
        ImageView icon;
        Button moreButton, claimButton;
    }

    public RewardsAdapter(ArrayList<Reward> items, Context context) {
        super(context, R.layout.unie_rewards_list_row, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // The tag is the Integer position set in getView; the cast requires that tag to be
        // present.
        Reward dataModel = getItem((Integer)v.getTag());

        // These are copied before the switch, so a press on either button sets them.
        UniE_Claim_Reward.rewardBalance = dataModel.getRewardBalance();
        UniE_Claim_Reward.rewardCurrency = dataModel.getRewardCurrency();

        Intent myIntent;
        // Any other view id falls through with no navigation.
        switch (v.getId()) {
            case R.id.more:

                // The history screen receives the whole Reward through a static, assigned before
                // the launch is queued.
                UniE_RewardHistory.rewardCoin = dataModel;
                myIntent = new Intent(RequestParams.activity, UniE_RewardHistory.class);
                RequestParams.activity.startActivity(myIntent);
                RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                break;
            case R.id.claim_reward:

                myIntent = new Intent(RequestParams.activity, UniE_Claim_Reward.class);
                RequestParams.activity.startActivity(myIntent);
                RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Reward reward = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        RewardViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new RewardViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.unie_rewards_list_row, parent, false);

            viewHolder.icon = convertView.findViewById(R.id.icon);
            viewHolder.total = convertView.findViewById(R.id.total);
            viewHolder.yesterday = convertView.findViewById(R.id.yesterday);
            viewHolder.lastMonth = convertView.findViewById(R.id.last_month);

            viewHolder.moreButton = convertView.findViewById(R.id.more);
            viewHolder.claimButton = convertView.findViewById(R.id.claim_reward);

            // Listeners are attached only at inflation because the buttons survive recycling; only
            // their position tags change per bind.
            viewHolder.moreButton.setOnClickListener(this);
            viewHolder.claimButton.setOnClickListener(this);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RewardViewHolder) convertView.getTag();
            result=convertView;
        }

        // Buttons carry the current row position for the click handler
        viewHolder.moreButton.setTag(position);
        viewHolder.claimButton.setTag(position);

        // Each line is a localized label, a colon and the value: a resource "Total" and a total of
        // 12.5 give "Total: 12.5".
        viewHolder.total.setText(String.format("%s: %s", RequestParams.activity.getResources().getString(R.string.total), reward.getTotal()));
        viewHolder.yesterday.setText(String.format("%s: %s", RequestParams.activity.getResources().getString(R.string.yesterday), reward.getYesterday()));
        viewHolder.lastMonth.setText(String.format("%s: %s", RequestParams.activity.getResources().getString(R.string.last_month), reward.getLastMonth()));

        // Rows are bound without animation unless page is 0.
        if(UniE_RewardHistory.page == 0) {
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.up_from_bottom);
            result.startAnimation(animation);
        }

        // Updated even when no animation runs, so the position stays current.
        lastPosition = position;

        // An empty URL skips the load and clears the icon a recycled row may still show. Picasso
        // scales the icon to 150x150 px before display. Both callbacks are empty, so load errors
        // are ignored.
        if (!reward.getIconUrl().equals("")){
            // The row's ImageView is the target, so Picasso replaces any earlier request for that
            // view when the row is reused.
            Picasso.get().load(reward.getIconUrl()).resize(150, 150).into(viewHolder.icon, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            Picasso.get().cancelRequest(viewHolder.icon);
            viewHolder.icon.setImageDrawable(null);
        }

        // Return the completed view to render on screen
        return result;
    }
}
