package in.cytara.resumebuilder.Models;

import java.util.ArrayList;

/**
 * A named group of entries. The list is stored as passed and returned as is, so changes made by
 * callers show here.
 */
public class TemplateCategory {
    String name;
    ArrayList<AppEntry> items;

    public TemplateCategory(String name, ArrayList<AppEntry> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public ArrayList<AppEntry> getItems() {
        return items;
    }
}
