/*
 * Runs the app's main screen, which holds four stacked pages for assets, referral, reward history
 * and settings and switches between them by toggling visibility when a bottom-navigation tab is
 * chosen. onCreate sets AppContext.activity, loads the stored account from PrefsStore, opens the
 * encrypted database, applies the language or signs in or redirects, and then builds the charts,
 * buttons, referral WebView and settings list. The static fields are shared state read and written
 * by static methods such as showAssetList, updateProgressChart, showRewards and showSponsorBadges,
 * which fill views from JSON data. Those methods find views through AppContext.activity, so they
 * depend on onCreate having run first. Reward history is paged: onScroll advances rewardPage and
 * asks RewardStore for the next page, and showRewards appends what arrives.
 */
package app.power.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.power.app.util.DataRefresher;
import app.power.app.util.FeeParser;
import app.power.app.util.JsBridge;
import app.power.app.util.LanguageHelper;
import app.power.app.util.PrefsStore;
import app.power.app.util.RewardStore;
import app.power.app.util.TitleBar;
import app.power.app.util.AuthHelper;
import app.power.app.core.AppContext;
import app.power.app.data.AppStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.f.o;
import lecho.lib.hellocharts.view.PieChartView;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The touch listener serves the deposit and claim buttons, and the scroll listener drives paging
 * of the reward list.
 */
public class UniE_MainActivity extends AppCompatActivity implements View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * Created in onCreate only after the SQLCipher native libraries are loaded, and used there to
     * look up the account's address by numeric id.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppStore dbHelper;
    /**
     * Stays empty until onCreate finds a stored account id; logout empties it again; sent as
     * user_address in the referral POST.
     */
    public static String userAddress = "";
    public static String language = "";
    public static String currency = "";
    public static String pendingUrl;
    static Button depositButton, claimRewardButton;
    public static boolean openSettingOnResume;

    /**
     * webUrl is handed to the web view screen when deposit is pressed, and referralUrl is the
     * target of the referral POST; this class only reads them.
     */
    public static String sessionKey, webUrl, referralUrl;

    /**
     * Holds the map most recently passed to updateProgressChart.
     */
    public static Map<String, String> balanceParams;

    /**
     * Indexes used here: 0 is the account name, shown on screen and sent as the sign-in email, and
     * an empty value there means no account; 1 is the password; 2 is the numeric id, parsed for
     * the database lookup and sent as user_id; 3 is the access token.
     */
    public static String[] accountInfo;
    public static PrefsStore prefsStore;

    public static boolean loadingFlag;
    /**
     * Reset to false on each onCreate, so the first visit to the history tab after a creation
     * requests page 0.
     */
    public static boolean historyLoaded;

    public static ArrayList<HashMap<String, String>> accountRecords;
    /**
     * Zero-based page of reward history last requested; showRewards replaces the list when it is 0
     * and appends to it otherwise.
     */
    public static int rewardPage;
    /**
     * Item count at which the last page request fired, so repeated scroll callbacks at the same
     * bottom position do not request that page twice.
     */
    private static int lastRewardPageEnd;
    /**
     * 0 until the list bottom is first reached after a reset; that first hit only sets it to 1,
     * and later hits load pages.
     */
    private static int rewardLoadArmed;

    /**
     * Static, so pages gathered across several showRewards calls accumulate into one list until
     * page 0 replaces it.
     */
    private static ArrayList<RewardItem> rewardItems = new ArrayList<>();

    ArrayList<Integer> pageIdList;

    /**
     * Layout ids of the four pages in tab order 0 to 3, the array form of pageIdList that showPage
     * walks.
     */
    int[] pageIds;

    /**
     * Matched in onRequestPermissionsResult so results of other requests are ignored.
     */
    private final int permissionRequestCode = 123;

    /**
     * Maps each tab to its page index; returning true marks the tab selected, and false for an
     * unknown item leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_asset:
                    showPage(0);
                    return true;
                case R.id.navigation_referral:
                    showPage(1);
                    return true;
                case R.id.navigation_history:
                    // The history is requested only on the first visit to the tab; later visits
                    // show whatever the list already holds.
                    if (!historyLoaded) {
                        historyLoaded = true;
                        RewardStore.setPage(AppContext.activity, 0);
                    }
                    showPage(2);
                    return true;
                case R.id.navigation_setting:
                    showPage(3);
                    return true;
            }
            return false;
        }
    };

    /**
     * Each of the five flags is expected to be "y" or "n": "y" sets the unlocked drawable and
     * plays a fade-in, "n" sets the locked drawable, and any other value leaves that image as it
     * is. A missing key makes getString throw JSONException before any view is changed.
     */
    public static void showSponsorBadges(JSONObject obj) throws JSONException {
        String bronze = obj.getString("sponsor_bronze");
        String gold = obj.getString("sponsor_gold");
        String whitegold = obj.getString("sponsor_whitegold");
        String blackgold = obj.getString("sponsor_blackgold");
        String legend = obj.getString("sponsor_legend");
        ImageView item1 = (ImageView) AppContext.activity.findViewById(R.id.bronze);
        ImageView item2 = (ImageView) AppContext.activity.findViewById(R.id.gold);
        ImageView item3 = (ImageView) AppContext.activity.findViewById(R.id.platinum);
        ImageView item4 = (ImageView) AppContext.activity.findViewById(R.id.black_gold);
        ImageView item5 = (ImageView) AppContext.activity.findViewById(R.id.legend);

        // One animation object is shared by every badge that unlocks.
        Animation animationFadeIn = AnimationUtils.loadAnimation(AppContext.activity, R.anim.fadein2);
        AnimationUtils.loadAnimation(AppContext.activity, R.anim.fadeout);
        if (bronze.equals("y")) {
            item1.setImageDrawable(AppContext.activity.getResources().getDrawable(R.drawable.bronze, null));
            item1.startAnimation(animationFadeIn);
        } else if (bronze.equals("n")) {
            item1.setImageDrawable(AppContext.activity.getResources().getDrawable(R.drawable.bronze_lock, null));
        }
        if (gold.equals("y")) {
            item2.setImageDrawable(AppContext.activity.getResources().getDrawable(R.drawable.gold, null));
            item2.startAnimation(animationFadeIn);
        } else if (gold.equals("n")) {
            item2.setImageDrawable(AppContext.activity.getResources().getDrawable(R.drawable.gold_lock, null));
        }
        // The whitegold flag drives the view with id platinum and the silver drawables.
        if (whitegold.equals("y")) {
            item3.setImageDrawable(AppContext.activity.getResources().getDrawable(R.drawable.silver, null));
            item3.startAnimation(animationFadeIn);
        } else if (whitegold.equals("n")) {
            item3.setImageDrawable(AppContext.activity.getResources().getDrawable(R.drawable.silver_lock, null));
        }
        if (blackgold.equals("y")) {
            item4.setImageDrawable(AppContext.activity.getResources().getDrawable(R.drawable.black_gold, null));
            item4.startAnimation(animationFadeIn);
        } else if (blackgold.equals("n")) {
            item4.setImageDrawable(AppContext.activity.getResources().getDrawable(R.drawable.black_gold_lock, null));
        }
        if (legend.equals("y")) {
            item5.setImageDrawable(AppContext.activity.getResources().getDrawable(R.drawable.legend, null));
            item5.startAnimation(animationFadeIn);
        } else if (legend.equals("n")) {
            item5.setImageDrawable(AppContext.activity.getResources().getDrawable(R.drawable.legend_lock, null));
        }
    }

    /**
     * Sets the page at index visible and the others INVISIBLE, so they keep their layout space;
     * for example showPage(2) shows only reward_page. An index outside 0 to 3 hides all four. For
     * the settings page with a signed-in account, the account is reloaded from preferences.
     */
    public void showPage(int index) {
        for (int i = 0; i < pageIds.length; i++) {
            RelativeLayout view = (RelativeLayout) AppContext.activity.findViewById(pageIds[i]);
            if (index == i) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
            if (index == 3 && !accountInfo[0].equals("")) {
                reloadAccount();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because PrefsStore and the static helpers below reach the activity through
        // AppContext.
        AppContext.activity = this;
        setContentView(R.layout.unie_activity_main);
        prefsStore = new PrefsStore(AppContext.activity);
        accountInfo = prefsStore.getAccount();
        String languagePref = prefsStore.getLanguagePref();

        // init database
        SQLiteDatabase.loadLibs(this);
        dbHelper = new AppStore(this);
        historyLoaded = false;

        // A non-empty id means an account is stored; parseInt throws NumberFormatException if the
        // stored id is not numeric.
        if (!accountInfo[2].equals("")) {
            // load account address
            userAddress = dbHelper.getAddress(Integer.parseInt(accountInfo[2]));

            // show account name
            TextView tv = (TextView) findViewById(R.id.account);
            tv.setText(accountInfo[0]);
        }

        // No stored language applies "zh". A stored language while the static language is still
        // empty applies that language. Only when language already holds a value does the account
        // check run: with no account the screen finishes and opens sign-in, and otherwise it signs
        // in silently with the stored email and password.
        if (languagePref.equals("")) {
            // default language
            LanguageHelper.apply(AppContext.activity, prefsStore, "zh", UniE_MainActivity.class);
        } else if (language.equals("") && !languagePref.equals("")) {
            LanguageHelper.apply(AppContext.activity, prefsStore, languagePref, UniE_MainActivity.class);
        } else {
            if (accountInfo[0].equals("")) {
                // finish only marks the activity to close; the rest of onCreate still runs.
                AppContext.activity.finish();
                Intent intent = new Intent(AppContext.activity, UniE_SignIn.class);
                AppContext.activity.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (!accountInfo[0].equals("")) {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("email", accountInfo[0]);
                params.put("password", accountInfo[1]);

                // sign in silently
                AuthHelper.signIn(AppContext.activity, params, "auto");
            }
        }

        currency = prefsStore.getCurrency();  // get current currency display
        // An empty preference saves USD, but the static currency stays empty for this run;
        // updateProgressChart reads the preference again before showing it.
        if (currency.equals("")) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("currency", "USD");
            prefsStore.save(params);
        }

        // List position must equal the page index used by showPage and the navigation listener.
        pageIdList = new ArrayList<>();
        pageIdList.add(R.id.unie_assets);  // 0
        pageIdList.add(R.id.referral_page);  // 1
        pageIdList.add(R.id.reward_page);  // 2
        pageIdList.add(R.id.setting_page);  // 3
        pageIds = FeeParser.toIntArray(pageIdList);

        // show asset chart
        PieChartView chart = (PieChartView) findViewById(R.id.chart);
        List<o> values = new ArrayList<>();
        values.add(new o(33, getColor(R.color.chart1)).a("0.133"));
        values.add(new o(33, getColor(R.color.chart2)).a("0.233"));
        values.add(new o(34, getColor(R.color.chart3)).a("0.333"));

        lecho.lib.hellocharts.f.l data = new lecho.lib.hellocharts.f.l(values);
        data.c(false).b(12);
        data.f(true).b(0.4f).d(getColor(R.color.black));
        chart.setPieChartData(data);
        chart.setRotation(-133);
        chart.setChartRotationEnabled(false);

        // show progress chart
        PieChartView progress_chart = (PieChartView) findViewById(R.id.progress_chart);
        values = new ArrayList<>();
        values.add(new o(0, getColor(R.color.progress)).a("0%"));
        values.add(new o(100, getColor(R.color.transparent)).a(""));

        data = new lecho.lib.hellocharts.f.l(values);
        data.c(false).e(false).b(12);
        progress_chart.setPieChartData(data);
        progress_chart.setRotation(-133);
        progress_chart.setChartRotationEnabled(false);

        // Touch listeners are used instead of click listeners so the pressed background can be
        // shown on ACTION_DOWN.
        depositButton = (Button) findViewById(R.id.deposit);
        depositButton.setOnTouchListener(this);
        claimRewardButton = (Button) findViewById(R.id.claim_reward);
        claimRewardButton.setOnTouchListener(this);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        TitleBar.setup((TextView) findViewById(R.id.asset_title), this);

        TitleBar.setup((TextView) findViewById(R.id.referral_title), this);
        WebView webView = (WebView) AppContext.activity.findViewById(R.id.referral_wv);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled so the referral page's scripts can run and call JsBridge, exposed
        // to them under the name "Android".
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "Android");

        webView.setWebChromeClient(new WebChromeClient());

        TitleBar.setup((TextView) findViewById(R.id.reward_title), this);
        ListView mRewardList = (ListView) findViewById(R.id.reward_list);
        // Scroll callbacks on this list drive the page loading in onScroll.
        mRewardList.setOnScrollListener(this);

        TitleBar.setup((TextView) findViewById(R.id.setting_title), AppContext.activity);
        // Entries with an empty name, transparent icon and empty tag act as spacers between
        // groups.
        final ArrayList<SettingItem> settingItems = new ArrayList<>();
        settingItems.add(new SettingItem(getString(R.string.my_profile), getDrawable(R.drawable.icon_profile), "profile"));
        settingItems.add(new SettingItem(getString(R.string.language), getDrawable(R.drawable.icon_language), "language"));
        settingItems.add(new SettingItem(getString(R.string.community), getDrawable(R.drawable.icon_team), "team"));
        settingItems.add(new SettingItem(getString(R.string.restore), getDrawable(R.drawable.icon_restore), "restore"));
        settingItems.add(new SettingItem(getString(R.string.currency), getDrawable(R.drawable.icon_currency), "currency"));
        settingItems.add(new SettingItem(getString(R.string.empty), getDrawable(R.drawable.transparent), ""));
        settingItems.add(new SettingItem(getString(R.string.terms_and_conditions), getDrawable(R.drawable.icon_tac), "terms"));
        settingItems.add(new SettingItem(getString(R.string.privacy), getDrawable(R.drawable.icon_privacy), "privacy"));
        settingItems.add(new SettingItem(getString(R.string.empty), getDrawable(R.drawable.transparent), ""));
        settingItems.add(new SettingItem(getString(R.string.logout), getDrawable(R.drawable.icon_logout), "logout"));
        SettingAdapter settingAdapter = new SettingAdapter(settingItems, this);
        ListView settingListView = (ListView) findViewById(R.id.setting_list);
        settingListView.setAdapter(settingAdapter);
        settingListView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SettingItem item = settingItems.get(position);
                }
            }
        );

        TextView txtVersion = (TextView) findViewById(R.id.version);
        // Produces, for example, "<app name> v1.8.6".
        txtVersion.setText(String.format("%s %s%s", getString(R.string.app_name), "v", "1.8.6"));

        // Clicking the settings tab runs the navigation listener, which shows page 3 just as a
        // user tap would.
        if (openSettingOnResume) {
            BottomNavigationView bottomNavigationView = (BottomNavigationView) AppContext.activity.findViewById(R.id.navigation);
            View settingButton = bottomNavigationView.findViewById(R.id.navigation_setting);
            settingButton.performClick();
        }

        // Cleared on every creation, so only the next creation after the flag is set opens on
        // settings.
        openSettingOnResume = false;
    }

    // touch handler for the deposit and claim buttons
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.claim_reward:
                    claimRewardButton.setBackground(getDrawable(R.drawable.button_press));
                    Intent intent2 = new Intent(AppContext.activity, UniE_Claim_Reward.class);
                    AppContext.activity.startActivity(intent2);
                    AppContext.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                    break;
                case R.id.deposit:
                    depositButton.setBackground(getDrawable(R.drawable.button_press));
                    // startActivity only queues the launch, so the title and url statics assigned
                    // just after it are in place before the new screen is created.
                    Intent intent = new Intent(AppContext.activity, UniE_WebView.class);
                    AppContext.activity.startActivity(intent);
                    UniE_WebView.title = getString(R.string.deposit);
                    UniE_WebView.url = webUrl;

                    AppContext.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.claim_reward:
                    claimRewardButton.setBackground(getDrawable(R.drawable.button_default));
                    break;
                case R.id.deposit:
                    depositButton.setBackground(getDrawable(R.drawable.button_default));
                    break;
            }
        }
        return true;
    }

    /**
     * Show Asset List
     */
    public static void showAssetList(JSONArray items) {
        // currency shown next to the converted balances
        String currency = prefsStore.getCurrency();
        ArrayList<AssetItem> assetItems = new ArrayList<>();

        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                String icon, name, balance, curBalance, url, type, currency1;
                try {
                    JSONObject obj = items.getJSONObject(i);
                    icon = obj.getString("icon");
                    name = obj.getString("name");
                    String assetBalance, assetCurBalance;
                    assetBalance = obj.getString("balance");
                    // For example balance "1.5" with currency "ETH" shows "1.5 ETH", and
                    // curBalance "300" with preference "USD" shows "300 USD".
                    balance = assetBalance + " " + obj.getString("currency");
                    assetCurBalance = obj.getString("curBalance");
                    curBalance = assetCurBalance + " " + currency;
                    url = obj.getString("url");
                    type = obj.getString("type");
                    currency1 = obj.getString("currency");

                    AssetItem asset = new AssetItem(icon, name, balance, curBalance, url, type, currency1);
                    assetItems.add(asset);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        final ArrayList<AssetItem> finalAssetItems = assetItems;
        AssetAdapter assetAdapter = new AssetAdapter(finalAssetItems, AppContext.activity);
        ListView assetListView = (ListView) AppContext.activity.findViewById(R.id.asset_list);
        assetListView.setAdapter(assetAdapter);
    }

    /**
     * Updates the progress chart, the balance and the referral page.
     */
    public static void updateProgressChart(
        String title, String value, String sub_title, Map<String, String> data, String metrics, String balance
    ) {
        double point = Double.parseDouble(metrics);
        int percentage = (int) point;
        int leftPercentage = 100 - percentage;

        // show chart
        PieChartView chart = (PieChartView) AppContext.activity.findViewById(R.id.progress_chart);
        List<o> values = new ArrayList<>();
        // Worked cases: 20 gives 20, 0, 0 and 80 left; 50 gives 33, 17, 0 and 50 left; 80 gives
        // 33, 33, 14 and 20 left; 100 gives 33, 33, 34 and nothing left. Exactly 66 gives 33 and
        // 33, because both range checks exclude it.
        int percent1 = 33, percent2 = 33, percent3 = 34;

        if (percentage < 33) {
            percent1 = percentage;
        }

        if (percentage > 33 && percentage < 66) {
            percent2 = percentage - percent1;
        } else if (percentage < 66) {
            percent2 = 0;
        }

        if (percentage > 66 && percentage < 100) {
            percent3 = percentage - (percent1 + percent2);
        } else if (percentage < 100) {
            percent3 = 0;
        }

        // Zero or negative bands are left out; above 100 the bands stay at 33, 33 and 34, and the
        // negative remainder is dropped.
        if (percent1 > 0) {
            values.add(new o(percent1, AppContext.activity.getColor(R.color.progress1)));
        }
        if (percent2 > 0) {
            values.add(new o(percent2, AppContext.activity.getColor(R.color.progress2)));
        }
        if (percent3 > 0) {
            values.add(new o(percent3, AppContext.activity.getColor(R.color.progress3)));
        }

        if (leftPercentage > 0) {
            values.add(new o(leftPercentage, AppContext.activity.getColor(R.color.transparent)).a(""));
        }

        lecho.lib.hellocharts.f.l data1 = new lecho.lib.hellocharts.f.l(values);
        data1.c(false).e(false).b(12);
        data1.f(true).b(0.8f).a("0").f(14).e(AppContext.activity.getColor(R.color.transparent)).d(AppContext.activity.getColor(R.color.black));
        chart.setPieChartData(data1);
        chart.setRotation(-133);
        chart.setChartRotationEnabled(false);

        // percentage label
        TextView progress_lbl1 = (TextView) AppContext.activity.findViewById(R.id.progress_lbl1);
        progress_lbl1.setText(String.format("%s%s", percentage, "%"));

        balanceParams = data;

        // update currency type
        currency = prefsStore.getCurrency();  // get current currency display
        TextView balanceText = (TextView) AppContext.activity.findViewById(R.id.balance);
        balanceText.setText(balance + " " + UniE_MainActivity.currency);  // update UI currency display

        WebView cw = (WebView) AppContext.activity.findViewById(R.id.referral_wv);
        // Form body carrying the address, the id from index 2, the token from index 3, the
        // currency and the current language.
        String postData = "user_address=" + userAddress + "&user_id=" + accountInfo[2] + "&access_token=" + accountInfo[3] + "&currency=" + currency + "&lang=" + LanguageHelper.getLanguage(AppContext.activity);

        cw.postUrl(referralUrl, postData.getBytes());

        LanguageHelper.getLanguage(AppContext.activity);
        referralUrl.contains("UhJqRq9SeVJLbALWV1bMMSqXbWGPp9gZ8m");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.reward_list) {
            // 当移出屏幕最后一个item
            if (visibleItemCount + firstVisibleItem == totalItemCount && lastRewardPageEnd != visibleItemCount + firstVisibleItem) {
                if (rewardLoadArmed == 0) {
                    rewardLoadArmed = 1;  // 武装第一次滑动
                } else {
                    rewardPage++;  // 递增页码
                    RewardStore.setPage(AppContext.activity, rewardPage);
                    lastRewardPageEnd = visibleItemCount + firstVisibleItem;
                }
            }
        }
    }

    /**
     * Replaces the shared PrefsStore and account array so the settings page shows any account
     * changes saved since the last read.
     */
    public static void reloadAccount() {
        // reload the stored account
        prefsStore = new PrefsStore(AppContext.activity);
        accountInfo = prefsStore.getAccount();
    }

    /**
     * Logout action
     */
    public static void logout() {
        // 清空session变量
        userAddress = "";
        AppContext.loggedIn = false;

        // 清空所有用户信息
        prefsStore.clear();

        AppContext.activity.finish();

        // restart the main screen
        Intent intent = new Intent(AppContext.activity, UniE_MainActivity.class);
        AppContext.activity.startActivity(intent);
    }

    /**
     * Reward history
     */
    public static void showRewards(JSONObject summary, JSONArray items) {
        TextView total = (TextView) AppContext.activity.findViewById(R.id.total);
        TextView yesterday = (TextView) AppContext.activity.findViewById(R.id.yesterday);
        TextView last_month = (TextView) AppContext.activity.findViewById(R.id.last_month);

        try {
            // reward balance
            UniE_Claim_Reward.balance = summary.getString("unclaim");
            total.setText(String.format("%s : %s", AppContext.activity.getResources().getString(R.string.total), summary.getString("total")));
            yesterday.setText(String.format("%s : %s", AppContext.activity.getString(R.string.yesterday), summary.getString("yesterday")));
            last_month.setText(String.format("%s : %s", AppContext.activity.getString(R.string.last_month), summary.getString("last_month")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // list of rewards
        TextView no_data = (TextView) AppContext.activity.findViewById(R.id.no_data);
        ListView rewardListView = (ListView) AppContext.activity.findViewById(R.id.reward_list);

        if (rewardPage == 0) {
            rewardItems = new ArrayList<>();
        }

        if (items.length() > 0) {
            no_data.setVisibility(View.INVISIBLE);
            rewardListView.setVisibility(View.VISIBLE);

            for (int i = 0; i < items.length(); i++) {
                String icon;
                String amount;
                String curBal;
                String date;
                String from;
                String type;
                try {
                    icon = items.getJSONObject(i).getString("icon");
                    String rewAmount = items.getJSONObject(i).getString("amount");
                    // For example "0.5" shows "+0.5", while "0" or a negative amount shows an
                    // empty label; a non-numeric amount throws NumberFormatException, which the
                    // JSONException catch does not handle.
                    if (Double.valueOf(Double.parseDouble(rewAmount)) > 0.00000000) {
                        amount = "+" + items.getJSONObject(i).getString("amount");
                    } else {
                        amount = "";
                    }
                    curBal = items.getJSONObject(i).getString("curBalance");
                    date = items.getJSONObject(i).getString("date");
                    from = items.getJSONObject(i).getString("from");
                    type = items.getJSONObject(i).getString("type");

                    RewardItem rewardItem = new RewardItem(icon, amount, curBal, date, from, type);
                    rewardItems.add(rewardItem);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            RewardAdapter rewardAdapter = new RewardAdapter(rewardItems, AppContext.activity);
            rewardListView.setAdapter(rewardAdapter);

            if (rewardPage > 0) {
                // Scrolls to just before the newly appended rows, assuming ten rows per page: page
                // 1 selects row 7 and page 2 selects row 17.
                int point = rewardPage * 10 - 3;
                rewardListView.setSelection(point);
            }
        } else if (items.length() == 0) {
            if (rewardPage == 0) {
                no_data.setVisibility(View.VISIBLE);
                rewardListView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Has the public void method taking a View that a layout onClick attribute needs.
     */
    public void refresh(View v) {
        DataRefresher.refresh(this);
    }

    /**
     * Refreshes data and reposts the referral page using the static currency as it stands, without
     * reading the preference again.
     */
    public static void reloadReferral() {
        // refresh data
        DataRefresher.refresh(AppContext.activity);

        WebView cw = (WebView) AppContext.activity.findViewById(R.id.referral_wv);
        String postData = "user_address=" + userAddress + "&user_id=" + accountInfo[2] + "&access_token=" + accountInfo[3] + "&currency=" + currency + "&lang=" + LanguageHelper.getLanguage(AppContext.activity);
        cw.postUrl(referralUrl, postData.getBytes());
        LanguageHelper.getLanguage(AppContext.activity);
    }

    /**
     * Reload Reward
     */
    public static void refresh_reward(View view) {
        lastRewardPageEnd = 0;
        rewardPage = 0;
        rewardLoadArmed = 0;

        RewardStore.setPage(AppContext.activity, 0);
    }

    /**
     * Opens the sign-up success page while the stored account is not verified yet.
     */
    public static void checkSignUpStatus() {
        String signUpInfo = prefsStore.getPendingSignUp();
        String[] account = prefsStore.getAccount();
        String status = prefsStore.getVerifyStatus(account[0]);
        if (!signUpInfo.equals("") && !status.equals("verified")) {
            Intent intent = new Intent(AppContext.activity, UniE_SignUpSuccess.class);
            AppContext.activity.startActivity(intent);
            AppContext.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            UniE_SignUpSuccess.signUpInfo = signUpInfo;
            AppContext.activity.finish();
        }
    }

    /**
     * Collects whichever of the phone-state and camera permissions are not yet granted and
     * requests only those; nothing is requested when both are granted.
     */
    private void requestPhonePermissions() {
        int readPhoneState = this.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
        int camera = this.checkSelfPermission(android.Manifest.permission.CAMERA);

        ArrayList<String> permList = new ArrayList<>();
        int permCount = 0;
        if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            permList.add(android.Manifest.permission.READ_PHONE_STATE);
            permCount++;
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            permList.add(android.Manifest.permission.CAMERA);
            permCount++;
        }

        if (permCount > 0) {
            this.requestPermissions(FeeParser.toStringArray(permList), permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == permissionRequestCode) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(android.Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Permission Denied!").setMessage("Please allow permission to continue.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPhonePermissions();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }
}
