package app.original.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.original.app.request.HeaderStyler;
import app.original.app.request.RewardHistory;
import app.power.app.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged reward history. State is static so the static showRewards can update the live screen.
 * rewardCoin must be set before launch, because onCreate reads it without a null check.
 */
public class UniE_RewardHistory extends AppCompatActivity implements View.OnTouchListener, AbsListView.OnScrollListener {
    static Activity activity;
    static Button claimButton;
    public static Banner rewardCoin;
    public static boolean isLoading = false;
    /**
     * 0 is the first page. It is incremented once per end-of-list request, and showRewards treats
     * 0 as a refresh.
     */
    public static int page = 0;
    private static int lastScrollEnd = 0; //last item count a page was requested for, prevents repeated requests for the same end of list
    private static int scrollGuard = 0; //skip the first scroll callback that reaches the end of the list
    /**
     * Accumulates rows across pages and is replaced when page 0 arrives.
     */
    private static ArrayList<Reward> rewards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.unie_reward_list);

        // header style
        HeaderStyler.styleHeader((TextView)findViewById(R.id.reward_title),UniE_RewardHistory.this);

        ListView rewardList = findViewById(R.id.reward_list);
        // While the list is still empty, lastItem and totalItemCount are both 0, which equals
        // lastScrollEnd, so no page is requested.
        rewardList.setOnScrollListener(this);

        //call reward history request
        page = 0;
        lastScrollEnd = 0;
        scrollGuard = 0;
        RewardHistory.requestRewardHistory(activity,0);

        //bind button
        claimButton = findViewById(R.id.claim_reward);
        claimButton.setOnTouchListener(this);

        // load reward page icon
        ImageView icon = findViewById(R.id.icon);

        //get image from url
        Picasso picasso = Picasso.get();
        // Loads the banner icon at 150x150. A failed load or an empty URL leaves the icon unchanged.
        if (!rewardCoin.getImageUrl().equals("")) {
            picasso.load(rewardCoin.getImageUrl())
                    .resize(150, 150)
                    .into(icon, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Requests the next page when the last row becomes visible. Example: with 10 rows and rows
     * 4..9 shown, 4 + 6 = 10 = total, so page 1 is requested once. lastScrollEnd becomes 10, so
     * later callbacks at 10 send nothing until the list grows. If a page adds no rows, the total
     * stays at lastScrollEnd and paging stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if(view.getId()==R.id.reward_list){
            final int lastItem = firstVisibleItem + visibleItemCount;

            //detect last visible item
            if(lastItem==totalItemCount){
                if(lastScrollEnd!=lastItem){
                    // This also skips the callback fired when the first page fills the screen
                    // without any scrolling.
                    if(scrollGuard==0){
                        //skip the first list view scrolling
                        scrollGuard = 1;
                    }else{
                        page++;
                        RewardHistory.requestRewardHistory(activity,page);
                        lastScrollEnd=lastItem;
                    }
                }
            }
        }
    }

    public void back(View v){
        finish();
    }

    /**
     * Takes the summary object and one page of rows. It also publishes the unclaimed balance to
     * UniE_Claim_Reward. A missing summary key stops the remaining summary fields from being set,
     * but the list is still processed.
     */
    public static void showRewards(JSONObject row, JSONArray data){

        //Show data first
        TextView totalValue = activity.findViewById(R.id.total);
        TextView yesterday = activity.findViewById(R.id.yesterday);
        TextView last_month = activity.findViewById(R.id.last_month);
        TextView contribution = activity.findViewById(R.id.contribute);
        contribution.setVisibility(TextView.VISIBLE);

        try {
            //bind value into balance variable
            UniE_Claim_Reward.rewardBalance = row.getString("unclaim");

            //bind data into UI element
            totalValue.setText(String.format("%s : %s", activity.getResources().getString(R.string.total), row.getString("total")));
            yesterday.setText(String.format("%s : %s", activity.getString(R.string.yesterday), row.getString("yesterday")));
            last_month.setText(String.format("%s : %s", activity.getString(R.string.last_month), row.getString("last_month")));

            if(UniE_Claim_Reward.rewardCurrency.equals("2")){
                //show contribution only for reward currency "2"
                contribution.setText(String.format("%s : %s", activity.getString(R.string.contribute), row.getString("total_contribution")));
            }else{
                contribution.setVisibility(TextView.GONE);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        TextView message = activity.findViewById(R.id.no_data);
        ListView list = activity.findViewById(R.id.reward_list);

        //Show the reward list
        if (page == 0) {
            //clean list if page is refreshed
            rewards = new ArrayList<>();
        }

        if (data.length() > 0) {
            message.setVisibility(View.INVISIBLE);
            list.setVisibility(View.VISIBLE);

            // loading rewards to list
            for (int i = 0; i < data.length(); i++) {

                try {
                    // Storing each json item in variable
                    String icon = data.getJSONObject(i).getString("icon");

                    // convert string to double to evaluate
                    Double amount;
                    amount = Double.parseDouble(data.getJSONObject(i).getString("amount"));
                    // The clamped amount only drives the display. A positive value shows the
                    // original text with "+", e.g. "5.2" becomes "+5.2". Zero or a negative value
                    // shows an empty string.
                    amount = (amount>0.0)? amount:0.0; // assign default value
                    String amount_string = (amount>0.0)? "+" + data.getJSONObject(i).getString("amount"):"";

                    String curBalance = data.getJSONObject(i).getString("curBalance");
                    String date = data.getJSONObject(i).getString("date");
                    String from = data.getJSONObject(i).getString("from");
                    String type = data.getJSONObject(i).getString("type");
                    rewards.add(new Reward(icon, amount_string, curBalance, date, from, type));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // render to the list
            list.setAdapter(new RewardAdapter(rewards, activity));

            if(page>0){
                //bring back the last check position
                list.setSelection(page*10-3);
            }

        }else if(data.length()==0&&page==0){
            //show no rewards yet
            message.setVisibility(View.VISIBLE);
            list.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets the paging state so the next end-of-list detection starts from scratch. It also
     * re-requests the first page, which replaces the list.
     */
    public static void refresh_reward(View v){
        lastScrollEnd = 0;
        page = 0;
        scrollGuard = 0;
        RewardHistory.requestRewardHistory(activity,0);
    }

    /**
     * Opens the claim screen on touch-down and restores the button background on touch-up.
     * Returning true consumes every touch, so no click listener on the button fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            switch (v.getId()) {
                case R.id.claim_reward:
                    claimButton.setBackground(this.getDrawable(R.drawable.button_press));
                    Intent claim = new Intent(activity, UniE_Claim_Reward.class);
                    activity.startActivity(claim);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
            }

        }else if (event.getAction() == MotionEvent.ACTION_UP) {

            //refresh color for each item when tap ended

            switch (v.getId()) {
                case R.id.claim_reward:
                    claimButton.setBackground(this.getDrawable(R.drawable.button_default));
                    break;
            }
        }
        return true;
    }
}
