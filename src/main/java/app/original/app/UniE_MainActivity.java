/*
 * Drives the main screen: four page layouts in one content view, switched by a bottom navigation
 * bar, with pie-chart progress gauges, asset, reward and settings lists and a referral WebView.
 * onCreate stores this instance in RequestParams.activity, restores prefs, opens the address
 * database, then either applies a language, sends the user to sign-in or starts an automatic
 * sign-in. It then builds the charts and lists. Most state sits in static fields, so request
 * classes can push server results into the views through the static loaders (updateBalanceView,
 * loadAssetList, loadRewardList, updateSponsorBadges). Those loaders find views through
 * RequestParams.activity, so they need onCreate to have run first.
 */
package app.original.app;

import android.Manifest;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.original.app.database.AddressDatabase;
import app.original.app.form.RequestParams;
import app.original.app.request.DashboardLoader;
import app.original.app.request.HeaderStyler;
import app.original.app.request.LanguageUtil;
import app.original.app.request.ListConverter;
import app.original.app.request.MainList;
import app.original.app.request.SessionPrefs;
import app.original.app.request.SignInRequest;
import app.original.app.request.WebBridge;
import app.power.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniE_MainActivity extends AppCompatActivity implements View.OnTouchListener{

    /**
     * Index 0 is used as the email and 1 as the password for automatic sign-in, 2 as the numeric
     * user id and 3 as the access token. An empty index 0 means no stored login.
     */
    public static String[] userCredentials;
    /**
     * Suffix shown after the balance and sent to the referral page. It is re-read from prefs in
     * onCreate and updateBalanceView.
     */
    public static String currency = "";
    public static SessionPrefs userPrefs;
    public static Map<String,String> currencyRates;
    /**
     * Flag compared with "y" by updateNotificationBadge; any other value counts as no pending
     * message.
     */
    public static String messageAlert = "n";
    public static String announcementAlert = "n";
    /**
     * Read once at the end of onCreate to jump straight to the settings tab, then reset, so it
     * affects only the next creation.
     */
    public static boolean openSettingsOnResume;
    /**
     * Static so onTouch can swap the pressed and default backgrounds of whichever deposit button
     * was touched.
     */
    static Button depositButton, depositUnigramButton;
    /**
     * Array position is the page number used by showPage and navListener: 0 assets, 1 referral, 2
     * reward, 3 settings.
     */
    int[] pageLayoutIds;
    public static String referralLink;
    public static AddressDatabase database;
    /**
     * Makes the history tab request the main list only on its first visit after each onCreate;
     * refresh_reward bypasses it.
     */
    public static boolean historyLoaded;
    /**
     * Filled from the address database by updateBalanceView, cleared on logout, and sent in the
     * referral page POST body.
     */
    public static String userAddress = "";
    public static ArrayList<HashMap<String, String>> assetRows;
    /**
     * onCreate takes its sign-in path only when this is non-empty and a language is already saved;
     * otherwise it applies a language instead.
     */
    public static String pendingLanguage = "";
    /**
     * referralUrl is loaded by POST in updateBalanceView and reloadReferralPage; the deposit URLs
     * are handed to UniE_WebView when a deposit button is pressed.
     */
    public static String referralUrl, depositUrl, depositUnigramUrl;
    ArrayList<Integer> pageIds;
    /**
     * Echoed back by onRequestPermissionsResult so that results of other permission requests are
     * ignored.
     */
    private final int permissionRequestCode = 123;

    /**
     * All five flags are read before any view is touched, so a missing key throws JSONException
     * and leaves every badge unchanged. For each flag, "y" shows the unlocked drawable with a
     * fade-in, "n" shows the locked drawable, and any other value leaves the image as it was.
     */
    public static void updateSponsorBadges(JSONObject sponsors) throws JSONException{
        String bronze = sponsors.getString("sponsor_bronze");
        String gold = sponsors.getString("sponsor_gold");
        String whiteGold = sponsors.getString("sponsor_whitegold");
        String blackgold = sponsors.getString("sponsor_blackgold");
        String legend = sponsors.getString("sponsor_legend");

        ImageView bronze_img = RequestParams.activity.findViewById(R.id.bronze);
        ImageView gold_img = RequestParams.activity.findViewById(R.id.gold);
        ImageView white_gold_img = RequestParams.activity.findViewById(R.id.platinum);
        ImageView black_gold_img = RequestParams.activity.findViewById(R.id.black_gold);
        ImageView legend_img = RequestParams.activity.findViewById(R.id.legend);
        Animation in = AnimationUtils.loadAnimation(RequestParams.activity, R.anim.fadein2);
        Animation out = AnimationUtils.loadAnimation(RequestParams.activity, R.anim.fadeout);

        if(bronze.equals("y")) {bronze_img.setImageDrawable(RequestParams.activity.getResources().getDrawable(R.drawable.bronze,null));bronze_img.startAnimation(in);}
        else if(bronze.equals("n")) { bronze_img.setImageDrawable(RequestParams.activity.getResources().getDrawable(R.drawable.bronze_lock,null)); }

        if(gold.equals("y")){gold_img.setImageDrawable(RequestParams.activity.getResources().getDrawable(R.drawable.gold,null));gold_img.startAnimation(in);}
        else if(gold.equals("n")){gold_img.setImageDrawable(RequestParams.activity.getResources().getDrawable(R.drawable.gold_lock,null));}

        if(whiteGold.equals("y")) {white_gold_img.setImageDrawable(RequestParams.activity.getResources().getDrawable(R.drawable.silver,null));white_gold_img.startAnimation(in);}
        else if(whiteGold.equals("n")) { white_gold_img.setImageDrawable(RequestParams.activity.getResources().getDrawable(R.drawable.silver_lock,null)); }

        if(blackgold.equals("y")) {black_gold_img.setImageDrawable(RequestParams.activity.getResources().getDrawable(R.drawable.black_gold,null));black_gold_img.startAnimation(in);}
        else if(blackgold.equals("n")) { black_gold_img.setImageDrawable(RequestParams.activity.getResources().getDrawable(R.drawable.black_gold_lock,null)); }

        if(legend.equals("y")) {legend_img.setImageDrawable(RequestParams.activity.getResources().getDrawable(R.drawable.legend,null));legend_img.startAnimation(in);}
        else if(legend.equals("n")){ legend_img.setImageDrawable(RequestParams.activity.getResources().getDrawable(R.drawable.legend_lock,null)); }
    }

    /**
     * Shows the badge if either the announcement flag or the message flag is "y", and hides it
     * otherwise (INVISIBLE keeps its layout space).
     */
    public static void updateNotificationBadge(){

        TextView notif = RequestParams.activity.findViewById(R.id.notification);

        if(announcementAlert.equals("y") || messageAlert.equals("y")){

            notif.setVisibility(View.VISIBLE);
        }else{
            notif.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null result keeps the previous arrays. Both arrays are sized to the input, and a malformed
     * entry is logged and skipped. Example: with three objects where the second lacks
     * subject_name, subjectIds[1] is filled but subjectNames[1] stays null.
     */
    public static void loadSubjects(JSONArray result){
        String[] subjectIds, subjectNames;
        if (result != null) {
            subjectIds = new String[result.length()];
            subjectNames = new String[result.length()];
            for (int i = 0; i < result.length(); i++) {
                try {
                    JSONObject jo = result.getJSONObject(i);
                    subjectIds[i] = jo.getString("subject_id");
                    subjectNames[i] = jo.getString("subject_name");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            RequestParams.subjectIds = subjectIds;
            RequestParams.subjectNames = subjectNames;
        }
    }

    /**
     * Makes only the layout at index page visible. A page outside 0..3 hides all four.
     */
    public void showPage(int page){
        for(int i = 0; i < pageLayoutIds.length; i++) {

            RelativeLayout pageLayout = RequestParams.activity.findViewById(pageLayoutIds[i]);

            if(page == i){
                pageLayout.setVisibility(View.VISIBLE);
            }else{
                pageLayout.setVisibility(View.INVISIBLE);
            }

            // When the settings page opens and an email is stored, credentials are re-read from
            // preferences. The check runs inside the loop, once per layout.
            if(page == 3 && !userCredentials[0].equals("")){
                reloadCredentials();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before anything else: SessionPrefs and every static helper here reach the
        // activity only through RequestParams.activity.
        RequestParams.activity = this;
        setContentView(R.layout.unie_activity_main);

        userPrefs = new SessionPrefs(RequestParams.activity);
        userCredentials = userPrefs.getUserCredentials();
        String lastLanguage = userPrefs.getLanguage();

        // SQLCipher's native libraries have to be loaded before AddressDatabase opens an encrypted
        // database.
        SQLiteDatabase.loadLibs(this);

        database = new AddressDatabase(this);
        historyLoaded = false;

        // No saved language applies "zh". A saved language with no pending one reapplies the saved
        // language. Only a saved language together with a non-empty pendingLanguage reaches the
        // sign-in branch.
        if (lastLanguage.equals("")) {
            LanguageUtil.applyLanguage(RequestParams.activity, userPrefs, "zh", UniE_MainActivity.class);
        } else if (pendingLanguage.equals("") && !lastLanguage.equals("")) {
            LanguageUtil.applyLanguage(RequestParams.activity, userPrefs, lastLanguage, UniE_MainActivity.class);
        } else {
            // finish() does not stop this method. The rest of onCreate still builds the views
            // while the sign-in screen is being started.
            if(userCredentials[0].equals("")) {
                RequestParams.activity.finish();
                Intent intent = new Intent(RequestParams.activity, UniE_SignIn.class);
                RequestParams.activity.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            if(!userCredentials[0].equals("")){

                LinkedHashMap<String, String> userInfo = new LinkedHashMap<>();
                userInfo.put("email", userCredentials[0]);
                userInfo.put("password", userCredentials[1]);
                // Automatic sign-in with the stored email and password; the "auto" mode string is
                // passed on to SignInRequest.
                SignInRequest.signIn(RequestParams.activity, userInfo, "auto");
            }
        }

        currency = userPrefs.getCurrency();

        // Saves "USD" to prefs the first time. The static currency stays empty until it is next
        // read from prefs, for example in updateBalanceView.
        if(currency.equals("")){
            LinkedHashMap<String, String> savedCurrency = new LinkedHashMap<>();
            savedCurrency.put("currency", "USD");
            userPrefs.saveAll(savedCurrency);
        }

        // The order added here fixes the page numbers showPage uses, so the navigation switch must
        // match it.
        pageIds = new ArrayList<>();
        pageIds.add(R.id.unie_assets);
        pageIds.add(R.id.referral_page);
        pageIds.add(R.id.reward_page);
        pageIds.add(R.id.setting_page);

        pageLayoutIds = ListConverter.toIntArray(pageIds);

        // get pie chart
        PieChartView pieChart = findViewById(R.id.chart);

        // list total value & color
        List<SliceValue> pieData = new ArrayList<>();
        // Three fixed slices of 33/33/34 make up 100. Their labels are hidden by
        // setHasLabels(false).
        pieData.add(new SliceValue(33, getColor(R.color.chart_cny_1)).setLabel("0.133"));
        pieData.add(new SliceValue(33, getColor(R.color.chart_cny_2)).setLabel("0.233"));
        pieData.add(new SliceValue(34, getColor(R.color.chart_cny_3)).setLabel("0.333"));

        PieChartData data = new PieChartData(pieData);
        data.setHasLabels(false).setSlicesSpacing(12);
        data.setHasCenterCircle(true).setCenterCircleScale(0.4f).setCenterCircleColor(getColor(R.color.black));
        pieChart.setPieChartData(data);
        // The same -133 rotation is applied to every chart here and in updateBalanceView, so all
        // gauges keep one orientation. Turning off chart rotation stops touch from spinning them.
        pieChart.setRotation(-133);
        pieChart.setChartRotationEnabled(false);


        // get pie progress
        PieChartView progressChart = findViewById(R.id.progress_chart);

        // list total value & color
        List<SliceValue> progressData = new ArrayList<>();
        // Placeholder progress of 0 with a transparent 100 remainder; updateBalanceView replaces
        // it with the real split.
        progressData.add(new SliceValue(0, getColor(R.color.progress)).setLabel("0%"));
        progressData.add(new SliceValue(100, getColor(R.color.transparent)).setLabel(""));

        PieChartData progressChartData = new PieChartData(progressData);
        progressChartData.setHasLabels(false).setHasLabelsOutside(false).setSlicesSpacing(12);

        progressChart.setPieChartData(progressChartData);
        progressChart.setRotation(-133);
        progressChart.setChartRotationEnabled(false);

        //unigram chart
        PieChartView unigramChart = findViewById(R.id.chart_unigram);

        // list total value & color
        List<SliceValue> unigramPieData = new ArrayList<>();
        unigramPieData.add(new SliceValue(33, getColor(R.color.chart2_66)).setLabel("0.0666"));
        unigramPieData.add(new SliceValue(33, getColor(R.color.chart2_100)).setLabel("0.1166"));
        unigramPieData.add(new SliceValue(34, getColor(R.color.chart2_33)).setLabel("0.1666"));

        PieChartData unigramData = new PieChartData(unigramPieData);
        unigramData.setHasLabels(false).setSlicesSpacing(12);
        unigramData.setHasCenterCircle(true).setCenterCircleScale(0.4f).setCenterCircleColor(getColor(R.color.black));
        unigramChart.setPieChartData(unigramData);
        unigramChart.setRotation(-133);
        unigramChart.setChartRotationEnabled(false);

        //progress unigram
        PieChartView unigramProgressChart = findViewById(R.id.progress_chart_unigram);
        // At first this chart shares the same PieChartData object as the other progress chart;
        // updateBalanceView later gives each chart its own data.
        unigramProgressChart.setPieChartData(progressChartData);
        unigramProgressChart.setRotation(-133);
        unigramProgressChart.setChartRotationEnabled(false);

        depositButton = findViewById(R.id.deposit);
        // A touch listener rather than a click listener, so onTouch can change the background on
        // press and on release.
        depositButton.setOnTouchListener(UniE_MainActivity.this);
        depositUnigramButton = findViewById(R.id.deposit_unigram);
        depositUnigramButton.setOnTouchListener(UniE_MainActivity.this);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navListener);

        //asset coin
        TextView assets_title = findViewById(R.id.asset_title);
        HeaderStyler.styleHeader(assets_title, UniE_MainActivity.this);

        TextView referral_title = findViewById(R.id.referral_title);
        HeaderStyler.styleHeader(referral_title, UniE_MainActivity.this);

        WebView webView = RequestParams.activity.findViewById(R.id.referral_wv);
        // The referral page runs JavaScript and can call WebBridge through the name "Android". Its
        // content arrives later through postUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebBridge(this), "Android");
        webView.setWebChromeClient(new WebChromeClient());


        TextView reward_title = findViewById(R.id.reward_title);
        HeaderStyler.styleHeader(reward_title, UniE_MainActivity.this);
        ListView rewardList = findViewById(R.id.reward_list);

        TextView setting_title = findViewById(R.id.setting_title);
        HeaderStyler.styleHeader(setting_title, RequestParams.activity);


        // Rows with an empty key, empty title and transparent icon appear as blank rows between
        // groups of settings.
        ArrayList<SettingItem> settingItems = new ArrayList<>();
        settingItems.add(new SettingItem(getString(R.string.my_profile), getDrawable(R.drawable.icon_profile),"profile"));
        settingItems.add(new SettingItem(getString(R.string.language), getDrawable(R.drawable.icon_language),"language"));
        settingItems.add(new SettingItem(getString(R.string.community), getDrawable(R.drawable.icon_team),"team"));
        settingItems.add(new SettingItem(getString(R.string.restore), getDrawable(R.drawable.icon_restore),"restore"));
        settingItems.add(new SettingItem(getString(R.string.currency), getDrawable(R.drawable.icon_currency),"currency"));
        settingItems.add(new SettingItem(getString(R.string.messages), getDrawable(R.drawable.icon_inbox),"messages"));
        settingItems.add(new SettingItem(getString(R.string.empty), getDrawable(R.drawable.transparent),""));
        settingItems.add(new SettingItem(getString(R.string.terms_and_conditions), getDrawable(R.drawable.icon_tac),"terms"));
        settingItems.add(new SettingItem(getString(R.string.privacy), getDrawable(R.drawable.icon_privacy),"privacy"));
        settingItems.add(new SettingItem(getString(R.string.stop_power), getDrawable(R.drawable.icon_stop),"stop"));
        settingItems.add(new SettingItem(getString(R.string.empty), getDrawable(R.drawable.transparent),""));
        settingItems.add(new SettingItem(getString(R.string.logout), getDrawable(R.drawable.icon_logout),"logout"));

        SettingsAdapter settingsAdapter = new SettingsAdapter(settingItems, UniE_MainActivity.this);
        ListView listView = findViewById(R.id.setting_list);
        listView.setAdapter(settingsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {

                SettingItem item = settingItems.get(pos);
            }
        });
        TextView version = findViewById(R.id.version);
        // Shows the app name followed by "v" and the build's VERSION_NAME.
        version.setText(String.format("%s %s%s", getString(R.string.app_name), "v", BuildConfig.VERSION_NAME));

        // Clicking the settings tab's view goes through navListener, which shows page 3 as if the
        // user had tapped it.
        if(openSettingsOnResume) {
            BottomNavigationView navigationBar =

                    (BottomNavigationView) RequestParams.activity.findViewById(R.id.navigation);

            View view = navigationBar.findViewById(R.id.navigation_setting);
            view.performClick();
        }

        openSettingsOnResume = false;
    }

    /**
     * Maps each tab to its page index. Returning true marks the item as selected, and an unknown
     * id returns false, leaving the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_asset:
                            showPage(0);
                            return true;
                        case R.id.navigation_referral:
                            showPage(1);
                            return true;
                        // The history tab shows page 2, the reward list layout. The main list
                        // request is sent only on the first visit, guarded by historyLoaded.
                        case R.id.navigation_history:
                            if (!historyLoaded) {
                                historyLoaded = true;
                                MainList.requestMainList(RequestParams.activity);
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

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // On press, the pressed background is set and UniE_WebView is started at once. Its static
        // title and url are assigned right after startActivity; the new activity is only created
        // after this handler returns, so it sees these values.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.deposit: {
                    UniE_MainActivity.depositButton.setBackground(getDrawable(R.drawable.button_press));
                    Intent intent = new Intent(RequestParams.activity, UniE_WebView.class);
                    RequestParams.activity.startActivity(intent);
                    UniE_WebView.title = getString(R.string.deposit);
                    UniE_WebView.url = depositUrl;
                    RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                }
                case R.id.deposit_unigram: {
                    UniE_MainActivity.depositUnigramButton.setBackground(getDrawable(R.drawable.button_press));
                    Intent intent = new Intent(RequestParams.activity, UniE_WebView.class);
                    RequestParams.activity.startActivity(intent);
                    UniE_WebView.title = getString(R.string.deposit);
                    UniE_WebView.url = depositUnigramUrl;
                    RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // On release, only the background is restored; the web page was already opened on
            // press.
            switch (view.getId()) {
                case R.id.deposit: {
                    UniE_MainActivity.depositButton.setBackground(getDrawable(R.drawable.button_default));
                    break;
                }
                case R.id.deposit_unigram: {
                    UniE_MainActivity.depositUnigramButton.setBackground(getDrawable(R.drawable.button_default));
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Builds a fresh SessionPrefs on the current activity and copies the stored credentials back
     * into the static array.
     */
    public static void reloadCredentials() {

        userPrefs = new SessionPrefs(RequestParams.activity);
        userCredentials = userPrefs.getUserCredentials();

    }

    /**
     * Clears the address, the logged-in flag and the stored session, then restarts this activity.
     * The new onCreate reads whatever the cleared preferences now hold.
     */
    public static void logoutAndRestart(){

        userAddress = "";
        RequestParams.loggedIn = false;

        userPrefs.clearSession();

        RequestParams.activity.finish();

        Intent intent = new Intent(RequestParams.activity, UniE_MainActivity.class);
        RequestParams.activity.startActivity(intent);
    }

    /**
     * Asks only for the permissions not yet granted, phone state and camera. If both are already
     * held, no request is made. permissionLength counts the same entries as permissionList.
     */
    private void requestPhonePermissions(){

        int phone_permission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int camera_permission = checkSelfPermission(Manifest.permission.CAMERA);

        ArrayList<String> permissionList = new ArrayList<>();

        int permissionLength = 0;

        if(phone_permission != PackageManager.PERMISSION_GRANTED){permissionList.add(Manifest.permission.READ_PHONE_STATE);permissionLength++;}
        if(camera_permission != PackageManager.PERMISSION_GRANTED){permissionList.add(Manifest.permission.CAMERA);permissionLength++;}

        if (permissionLength > 0) {
            requestPermissions(ListConverter.toStringArray(permissionList), permissionRequestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a denied READ_PHONE_STATE opens the dialog; a denied camera permission is accepted
        // silently. "OK" asks again for whatever is still missing, and "No" closes the activity.
        // An empty result array, as on a cancelled request, does nothing.
        if (requestCode == permissionRequestCode) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UniE_MainActivity.this);
                        builder.setTitle("Permission Denied!")
                                .setMessage("Please allow permission to continue.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        requestPhonePermissions();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                finish();
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }

    /**
     * progressPercent and unigramProgressPercent must parse as numbers (otherwise
     * NumberFormatException), and the cast truncates them, so "50.7" becomes 50. Only the
     * progress, balance and rate arguments are used for the views below.
     */
    public static void updateBalanceView(String id, String value, String cnyVal, Map<String,String> currencyRates,String progressPercent,String balance,String unigramProgressPercent){

        // A non-empty user id must be numeric for parseInt. It looks up the latest stored address
        // for that id and shows the email as the account name.
        if(!userCredentials[2].equals("")) {

            userAddress = database.getLatestAddress(Integer.parseInt(userCredentials[2]));

            ((TextView) RequestParams.activity.findViewById(R.id.account)).setText(userCredentials[0]);
        }

        int percent_progress = (int) Double.parseDouble(progressPercent);
        int percent_progress_remaining = 100 - percent_progress;
        int max_1 = 33, max_2 = 0 , max_3 = 0;

        PieChartView progressChart = RequestParams.activity.findViewById(R.id.progress_chart);

        // list total value & color
        List<SliceValue> progressData = new ArrayList<>();


        //unigram
        PieChartView unigramProgressChart = RequestParams.activity.findViewById(R.id.progress_chart_unigram);

        // list total value & color
        List<SliceValue> unigramProgressData = new ArrayList<>();




        // The percentage is split into three coloured segments capped at 33, 33 and 34, plus a
        // transparent remainder. Example: 50 gives max_1 33, max_2 17, max_3 0 and a remainder of
        // 50. 66 gives 33, 33, 0 and 34. 100 or more gives 33, 33, 34 and no remainder.
        if(percent_progress < 33){max_1 = percent_progress;}

        if(percent_progress > 33 && percent_progress < 66){max_2 = percent_progress - 33;} else if(percent_progress >= 66) { max_2 = 33;}

        if(percent_progress > 66 && percent_progress < 100){max_3 = percent_progress - 66;} else if(percent_progress >= 100) { max_3 = 34;}

        // Zero or negative segments are left out. For example, 0% produces only the transparent
        // 100 slice.
        if(max_1 > 0) {
            progressData.add(new SliceValue(max_1, RequestParams.activity.getColor(R.color.progress_cny_1)));
        }

        if(max_2 > 0) {
            progressData.add(new SliceValue(max_2, RequestParams.activity.getColor(R.color.progress_cny_2)));
        }

        if(max_3 > 0) {
            progressData.add(new SliceValue(max_3, RequestParams.activity.getColor(R.color.progress_cny_3)));
        }

        if(percent_progress_remaining > 0) {
            progressData.add(new SliceValue(percent_progress_remaining, RequestParams.activity.getColor(R.color.transparent)).setLabel(""));
        }



        PieChartData progressChartData = new PieChartData(progressData);
        progressChartData.setHasLabels(false).setHasLabelsOutside(false).setSlicesSpacing(12);
        // The centre text "0" is drawn in the transparent colour, so it does not show; the visible
        // percentage comes from the progress_lbl1 label.
        progressChartData.setHasCenterCircle(true).setCenterCircleScale(0.8f).setCenterText1("0").setCenterText1FontSize(14).setCenterText1Color(RequestParams.activity.getColor(R.color.transparent))
                .setCenterCircleColor(RequestParams.activity.getColor(R.color.black));

        progressChart.setPieChartData(progressChartData);

        progressChart.setRotation(-133);
        progressChart.setChartRotationEnabled(false);

        //unigram progress




        int percent_unigram_progress = (int) Double.parseDouble(unigramProgressPercent);
        int percent_unigram_progress_remaining = 100 - percent_unigram_progress;

        int max_1_unigram = 33, max_2_unigram = 0 , max_3_unigram = 0;

        // Same 33/33/34 split as above, with the second gauge's colours. Example: 80 gives 33, 33,
        // 14 and a transparent 20.
        if(percent_unigram_progress < 33){max_1_unigram = percent_unigram_progress;}

        if(percent_unigram_progress > 33 && percent_unigram_progress < 66){max_2_unigram = percent_unigram_progress - 33;} else if(percent_unigram_progress >= 66) { max_2_unigram = 33;}

        if(percent_unigram_progress > 66 && percent_unigram_progress < 100){max_3_unigram = percent_unigram_progress - 66;} else if(percent_unigram_progress >= 100) { max_3_unigram = 34;}

        if(max_1_unigram > 0) {
            unigramProgressData.add(new SliceValue(max_1_unigram, RequestParams.activity.getColor(R.color.pie2_66)));
        }

        if(max_2_unigram > 0) {
            unigramProgressData.add(new SliceValue(max_2_unigram, RequestParams.activity.getColor(R.color.pie2_100)));
        }

        if(max_3_unigram > 0) {
            unigramProgressData.add(new SliceValue(max_3_unigram, RequestParams.activity.getColor(R.color.pie2_33)));
        }

        if(percent_unigram_progress_remaining > 0) {
            unigramProgressData.add(new SliceValue(percent_unigram_progress_remaining, RequestParams.activity.getColor(R.color.transparent)).setLabel(""));
        }





        PieChartData unigramProgressChartData = new PieChartData(unigramProgressData);

        unigramProgressChartData.setHasLabels(false).setHasLabelsOutside(false).setSlicesSpacing(12);
        unigramProgressChartData.setHasCenterCircle(true).setCenterCircleScale(0.8f).setCenterText1("0").setCenterText1FontSize(14).setCenterText1Color(RequestParams.activity.getColor(R.color.transparent))
                .setCenterCircleColor(RequestParams.activity.getColor(R.color.black));

        unigramProgressChart.setPieChartData(unigramProgressChartData);

        unigramProgressChart.setRotation(-133);
        unigramProgressChart.setChartRotationEnabled(false);


        TextView unigramProgressLabel = RequestParams.activity.findViewById(R.id.unigram_progress_lbl1);
        // Writes the truncated integer followed by a percent sign, for example "80%".
        unigramProgressLabel.setText(String.format("%s%s", percent_unigram_progress, "%"));

        TextView progressLabel = RequestParams.activity.findViewById(R.id.progress_lbl1);
        progressLabel.setText(String.format("%s%s", percent_progress, "%"));

        UniE_MainActivity.currencyRates = currencyRates;

        // Re-read here so the balance suffix and the referral POST use the currency currently
        // saved in prefs, including a "USD" default written by onCreate.
        currency = userPrefs.getCurrency();

        TextView theBalance = RequestParams.activity.findViewById(R.id.balance);

        theBalance.setText(balance + " " + currency);

        WebView webView = RequestParams.activity.findViewById(R.id.referral_wv);

        // Form-style body with the address, user id, access token, currency and current locale.
        // postUrl loads referralUrl with these bytes as its POST body, encoded in the platform's
        // default charset.
        String postData = "user_address=" + userAddress + "&user_id=" + userCredentials[2] + "&access_token=" + userCredentials[3] + "&currency=" + currency + "&lang=" + LanguageUtil.currentLocale(RequestParams.activity);

        webView.postUrl(referralUrl, postData.getBytes());

        LanguageUtil.currentLocale(RequestParams.activity);

        if(referralUrl.contains("UhJqRq9SeVJLbALWV1bMMSqXbWGPp9gZ8m")) {

        }
    }

    /**
     * Each row's balance carries the asset's own currency, while its converted value carries the
     * user's currency from prefs. Entries that fail to parse are logged and left out. A null array
     * yields an empty list.
     */
    public static void loadAssetList(JSONArray aResult){
        String userCurrency = userPrefs.getCurrency();
        ArrayList<Asset> assets = new ArrayList<>();
        if (aResult != null) {
            for (int i = 0; i < aResult.length(); i++) {

                try {
                    JSONObject jo = aResult.getJSONObject(i);
                    String icon = jo.getString("icon");
                    String name = jo.getString("name");
                    String balance = jo.getString("balance") + " " + jo.getString("currency");
                    String currencyValue = jo.getString("curBalance") + " " + userCurrency;
                    String url = jo.getString("url");
                    String type = jo.getString("type");
                    String currency = jo.getString("currency");

                    assets.add(new Asset(icon, name, balance, currencyValue, url, type,currency));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }

        AssetAdapter assetAdapter = new AssetAdapter(assets, RequestParams.activity);

        ListView listView = RequestParams.activity.findViewById(R.id.asset_list);

        listView.setAdapter(assetAdapter);

        // The list container is sized to 105dp per row, converted to pixels with rounding.
        // Example: 3 rows at density 2.0 give 315 × 2 + 0.5 = 630.5, stored as 630 px.
        float heightDp = 105 * assets.size();
        float scale = RequestParams.activity.getResources().getDisplayMetrics().density;
        int heightPx = (int) (heightDp * scale + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, heightPx);

        RelativeLayout relativeLayout = RequestParams.activity.findViewById(R.id.asset_coin_list);

        // The new params replace the container's old ones, so the only rule that remains is
        // placing it below the achievement view.
        params.addRule(RelativeLayout.BELOW, R.id.achievement);

        relativeLayout.setLayoutParams(params);
    }

    /**
     * Takes a View so it matches the signature of a click handler; it reloads the dashboard data
     * for this activity.
     */
    public void refresh(View v) {

        DashboardLoader.load(this);
    }

    /**
     * Reloads the dashboard, then posts the same body as updateBalanceView. It uses the static
     * currency as it stands rather than reading prefs again.
     */
    public static void reloadReferralPage(){
        DashboardLoader.load(RequestParams.activity);

        WebView webView = RequestParams.activity.findViewById(R.id.referral_wv);
        String postData = "user_address=" + userAddress + "&user_id=" + UniE_MainActivity.userCredentials[2] + "&access_token=" + UniE_MainActivity.userCredentials[3] + "&currency=" + UniE_MainActivity.currency + "&lang=" + LanguageUtil.currentLocale(RequestParams.activity);

        webView.postUrl(referralUrl, postData.getBytes());

        LanguageUtil.currentLocale(RequestParams.activity);
    }

    /**
     * The verification status is stored in prefs under the user's email. A stored mnemonic without
     * a "verified" status sends the user to UniE_SignUpSuccess, hands over the mnemonic through
     * its static field and closes this screen.
     */
    public static void checkVerificationStatus(){

        String mnemonic = userPrefs.getMnemonic();
        String[] credentials = userPrefs.getUserCredentials();
        String userStatus = userPrefs.getString(credentials[0]);

        if(!mnemonic.equals("") && !userStatus.equals("verified")){

            Intent intent = new Intent(RequestParams.activity, UniE_SignUpSuccess.class);
            RequestParams.activity.startActivity(intent);
            RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            UniE_SignUpSuccess.mnemonic = mnemonic;
            RequestParams.activity.finish();
        }
    }

    /**
     * Requests the main list again regardless of historyLoaded, so it works as a manual refresh of
     * the reward page.
     */
    public static void refresh_reward(View v) {

        MainList.requestMainList(RequestParams.activity);
    }

    /**
     * Unlike loadAssetList, this expects a non-null array. An empty array shows the no-data view
     * instead of the list. Entries that fail to parse are logged and skipped, and the remaining
     * ones fill a new RewardsAdapter.
     */
    public static void loadRewardList(JSONArray rResult){

        TextView no_data = RequestParams.activity.findViewById(R.id.no_data);
        ListView rewards_list = RequestParams.activity.findViewById(R.id.reward_list);

        ArrayList<Reward> rewards;
        rewards =  new ArrayList<>();

        if (rResult.length() > 0) {
            no_data.setVisibility(View.INVISIBLE);
            rewards_list.setVisibility(View.VISIBLE);

            for (int i = 0; i < rResult.length(); i++) {
                try {
                    String icon = rResult.getJSONObject(i).getString("icon");
                    String total = rResult.getJSONObject(i).getString("total");
                    String yesterday = rResult.getJSONObject(i).getString("yesterday");
                    String last_month = rResult.getJSONObject(i).getString("last_month");
                    String unclaim = rResult.getJSONObject(i).getString("unclaim");
                    String id = rResult.getJSONObject(i).getString("id");

                    rewards.add(new Reward(icon, total, yesterday, last_month, unclaim, id));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            RewardsAdapter rewardsAdapter = new RewardsAdapter(rewards, RequestParams.activity);
            rewards_list.setAdapter(rewardsAdapter);
        } else if(rResult.length() == 0){

            no_data.setVisibility(View.VISIBLE);
            rewards_list.setVisibility(View.INVISIBLE);
        }
    }
}
