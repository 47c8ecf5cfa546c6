/*
 * Shows SettingItem rows in unie_setting layouts and turns a tap into the action named by the
 * item's key. getView stores the position as the row id and registers the adapter as the listener.
 * onClick reads the id back, finds the item and switches on getKey(): it opens pick dialogs for
 * language, currency and profile, starts screens or external viewers for the other keys, and
 * clears the session on logout. Every action goes through RequestParams.activity and the static
 * preferences on UniE_MainActivity, and a key that matches no case does nothing.
 */
package app.original.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.original.app.form.RequestParams;
import app.original.app.request.LanguageUtil;
import app.power.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SettingsAdapter extends ArrayAdapter<SettingItem> implements View.OnClickListener{

    private ArrayList<SettingItem> items;
    Context context;
    /**
     * Position of the row bound most recently, starting at -1.
     */
    private int lastPosition = -1;

    /**
     * Caches the title and icon views in the row's tag.
     */
    private static class SettingsViewHolder {
        TextView name;
        ImageView icon;
    }

    public SettingsAdapter(ArrayList<SettingItem> items, Context context) {
        super(context, R.layout.unie_setting, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // The row id is the position that getView stored.
        SettingItem dataModel = getItem(v.getId());
        Intent myIntent;
        // Switching on a String throws NullPointerException if getKey returns null.
        switch (dataModel.getKey()){
            case "language":
                LanguageUtil.showLanguageDialog(RequestParams.activity, UniE_MainActivity.userPrefs, UniE_MainActivity.class);
                break;
            case "currency":

                // The dialog lists these codes in this order, and the index passed to the callback
                // points back into this array.
                final String[] currencies = {"MYR", "RMB", "IDR", "TWD", "HKD", "THB", "JPY", "MOP", "AUD", "USD", "ZAR",
                            "BDT", "PKR", "CHF", "AED", "RUB", "NZD", "PHP", "MMK", "KRW",
                            "VND", "GBP", "SGD", "CAD", "INR", "EUR"};

                AlertDialog.Builder builder = new AlertDialog.Builder(RequestParams.activity);
                builder.setItems(currencies, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String currency =  currencies[which].toString();
                        // Picking the currency already saved does nothing. A new code is saved,
                        // copied into UniE_MainActivity.currency, and the referral page is
                        // reloaded so it shows the new currency.
                        if (!UniE_MainActivity.userPrefs.getCurrency().equals(currency)) {
                            // Only the currency key goes into the map handed to saveAll.
                            LinkedHashMap<String, String> data = new LinkedHashMap<>();
                            data.put("currency", currency);
                            UniE_MainActivity.userPrefs.saveAll(data);
                            UniE_MainActivity.currency = currency;
                            UniE_MainActivity.reloadReferralPage();
                        }
                    }
                });
                builder.show();

                break;
            case "profile":

                // Index 0 opens the password change and index 1 opens the PIN change, matching the
                // switch below.
                final String[] profileOptions = {RequestParams.activity.getString(R.string.change_password), RequestParams.activity.getString(R.string.change_pin)};
                    builder = new AlertDialog.Builder(RequestParams.activity);
                builder.setItems(profileOptions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        Intent myIntent = null;
                        switch (item) {
                            case 0:
                                myIntent = new Intent(RequestParams.activity, UniE_Change_Password.class);
                                break;
                            case 1:
                                myIntent = new Intent(RequestParams.activity, UniE_Change_Pin.class);
                                break;
                        }

                        // The list has two entries, so item is 0 or 1 here and myIntent has been
                        // set before launch.
                        if (item >= 0) {
                            RequestParams.activity.startActivity(myIntent);
                            RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        };
                    }
                });

                builder.show();

                break;
            case "messages":
                // The messages, team and document entries open without the slide transition.
                myIntent = new Intent(RequestParams.activity, UniE_Messages.class);
                RequestParams.activity.startActivity(myIntent);
                break;
            case "terms":
                // ACTION_VIEW hands the document to whatever app handles the URI; if none is
                // installed, startActivity throws ActivityNotFoundException.
                myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("https://www.app.example/pdf/tnc.pdf"));
                RequestParams.activity.startActivity(myIntent);
                break;
            case "privacy":
                myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("https://www.app.example/pdf/privacy_policy.pdf"));
                RequestParams.activity.startActivity(myIntent);
                break;
            case "team":
                myIntent = new Intent(RequestParams.activity, UniE_Team.class);
                RequestParams.activity.startActivity(myIntent);
                break;
            case "restore":
                myIntent = new Intent(RequestParams.activity, UniE_Restore.class);
                RequestParams.activity.startActivity(myIntent);
                RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case "stop":
                myIntent = new Intent(RequestParams.activity, UniE_Stop_Power.class);
                RequestParams.activity.startActivity(myIntent);
                RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case "logout":
                // The session is cleared first. finish() only marks the activity to close, so it
                // can still launch the sign-in screen right after.
                UniE_MainActivity.userPrefs.clearSession();

                RequestParams.activity.finish();

                myIntent = new Intent(RequestParams.activity, UniE_SignIn.class);
                RequestParams.activity.startActivity(myIntent);
                RequestParams.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        SettingItem item = getItem(position);
        // The title is read once because it drives both the label and the visibility rule below.
        String title = item.getTitle();
        // Check if an existing view is being reused, otherwise inflate the view
        SettingsViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new SettingsViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.unie_setting, parent, false);

            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.icon = convertView.findViewById(R.id.item_info);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SettingsViewHolder) convertView.getTag();
            result=convertView;
        }

        viewHolder.name.setText(title);
        // The icon drawable is set as the view's background, not its image.
        viewHolder.icon.setBackground(item.getIcon());

        convertView.setOnClickListener(this);

        convertView.setId(position);
        // Rows past the first two with an empty title hide the icon and the arrow: position 5 with
        // "" hides them, while position 1 with "" keeps them. The else branch makes them visible
        // again because a recycled row may have been hidden.
        if (title.equals("") && position > 1){
            convertView.findViewById(R.id.item_info).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.go).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.item_info).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.go).setVisibility(View.VISIBLE);
        }


        // The animation runs on every bind, including recycled rows.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.up_from_bottom);
        result.startAnimation(animation);
        lastPosition = position;

        // Return the completed view to render on screen
        return result;
    }
}
