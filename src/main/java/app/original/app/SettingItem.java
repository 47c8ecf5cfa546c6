package app.original.app;

import android.graphics.drawable.Drawable;

/**
 * A row of the settings list; its key picks the action in SettingsAdapter.onClick.
 */
public class SettingItem {
    private String title, key;
    private Drawable icon;

    public SettingItem(String title, Drawable icon, String key) {
        this.title = title;
        this.icon = icon;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }
}
