package in.cytara.resumebuilder.Models;

import android.graphics.drawable.Drawable;

/**
 * Icon, label and package name of one listed item, all stored exactly as given; nothing rejects
 * null.
 */
public class AppEntry {
    Drawable icon;
    String label;
    String packageName;

    public AppEntry(Drawable icon, String label, String packageName) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }
}
