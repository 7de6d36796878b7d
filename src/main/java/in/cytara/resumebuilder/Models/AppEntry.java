package in.cytara.resumebuilder.Models;

import android.graphics.drawable.Drawable;

/**
 * Icon, colour and template page URL of one colour option, all stored exactly as given; nothing rejects
 * null.
 */
public class AppEntry {
    Drawable icon;
    String color;
    String templateUrl;

    public AppEntry(Drawable icon, String color, String templateUrl) {
        this.icon = icon;
        this.color = color;
        this.templateUrl = templateUrl;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }
}
