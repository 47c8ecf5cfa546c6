/*
 * Switches the app's display language and restarts a screen so it reloads with the new resources.
 * showLanguageDialog maps the chosen item to a language code and calls applyLanguage.
 * applyLanguage persists the code, updates the default locale and the resource configuration, sets
 * the request locale string, and replaces the current activity with the target one. currentLocale
 * turns the stored code into the locale string sent with requests.
 */
package app.original.app.request;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;

import app.original.app.UniE_MainActivity;
import app.original.app.form.RequestParams;
import app.power.app.R;

import java.util.Locale;

public class LanguageUtil {
    
    /**
     * Any code other than "en" becomes "zh_CN" for requests. The UniE_MainActivity flags are set
     * after finish(). If a language was already pending, the main screen is told to reopen
     * settings on resume; otherwise the new code is recorded as pending.
     */
    public static void applyLanguage(Activity activity, SessionPrefs sessionPrefs,String newLanguage, Class<?> targetActivity) {
        sessionPrefs.setLanguage(newLanguage);
        Locale locale = new Locale(newLanguage);
        Locale.setDefault(locale);
        
        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        RequestParams.language = newLanguage.equals("en") ? "en_US" : "zh_CN";        
        Intent intent = new Intent(activity, targetActivity);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fadein, android.R.anim.fade_in);
        activity.finish();
        if (targetActivity == UniE_MainActivity.class && !UniE_MainActivity.pendingLanguage.equals("")) {
            UniE_MainActivity.openSettingsOnResume = true;
        } else if (targetActivity == UniE_MainActivity.class) {
            UniE_MainActivity.pendingLanguage = newLanguage;
        }
    }
    
    public static void showLanguageDialog(final Activity activity, final SessionPrefs sessionPrefs, final Class<?> targetActivity) {
        String[] languageOptions = { "中文", "English" };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.select_language));
        builder.setItems(languageOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item index 1 is English and any other index is Chinese, so the order of
                // languageOptions must match this check.
                String newLanguage = (which == 1) ? "en" : "zh";
                applyLanguage(activity, sessionPrefs, newLanguage, targetActivity);
            }
        });
        builder.show();
    }
    
    public static String currentLocale(Activity activity) {
        // Builds a SessionPrefs from RequestParams.activity, which must already be set; this also
        // replaces the shared static editor in SessionPrefs. A stored language that is empty or
        // anything other than "en" gives "zh_CN".
        String language = new SessionPrefs(RequestParams.activity).getLanguage();
        return language.equals("en") ? "en_US" : "zh_CN";
    }
}
