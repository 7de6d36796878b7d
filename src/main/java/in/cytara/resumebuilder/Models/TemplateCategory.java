package in.cytara.resumebuilder.Models;

import java.util.ArrayList;

/**
 * A template page's URL and its colour entries. The list is stored as passed and returned as is, so changes made by
 * callers show here.
 */
public class TemplateCategory {
    String templateUrl;
    ArrayList<AppEntry> items;

    public TemplateCategory(String templateUrl, ArrayList<AppEntry> items) {
        this.templateUrl = templateUrl;
        this.items = items;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public ArrayList<AppEntry> getItems() {
        return items;
    }
}
