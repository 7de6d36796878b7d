/*
 * Keeps a map from key to PrefsEntry (value and extra) stored as one string preference. Entries
 * are joined by "#####" and fields by ">>>>>". A companion version preference changes on every
 * save, and each add, lookup or clear first compares it with the version last seen and reloads on
 * a mismatch. This lets several instances with the same key name see each other's writes. getKeys
 * and toString do not check the version.
 */
package in.cytara.resumebuilder.Utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

class VersionedPrefsMap extends PrefsHelper
{
    private String mVersion;
    private HashMap<String, PrefsEntry> mEntries = new HashMap<String, PrefsEntry>();
    /**
     * Appended to the preferences name to form the storage key and the version key.
     */
    private String mKeyName;

    VersionedPrefsMap(Context context, String keyName)
    {
        super(context);

        mKeyName = keyName;

        load();
    }

    /* GET */

    private String getPrefix()
    { return getPreferencesName() + mKeyName; }

    private String getVersionKey()
    { return getPrefix() + ".version"; }

    private void load()
    {
        // With nothing stored, the split yields one empty piece, which is skipped.
        String strings = getString(getPrefix(), "");

        for (String entryStrings: strings.split(Pattern.quote("#####")))
        {
            if (!TextUtils.isEmpty(entryStrings))
            {
                // Limit -1 keeps trailing empty fields, so "a>>>>>b>>>>>" gives three parts with
                // extra "".
                String[] infos = entryStrings.split(Pattern.quote(">>>>>"), -1);

                // A piece with no separator is dropped, and fields after the third are ignored.
                if (infos.length > 2)
                { mEntries.put(infos[0], new PrefsEntry(infos[1], infos[2])); }
                else if (infos.length > 1)
                { mEntries.put(infos[0], new PrefsEntry(infos[1], null)); }
            }
        }
        // Records the version this load matches, for refreshIfStale.
        mVersion = getVersion();
    }

    /* SAVE */

    private void save()
    {
        ArrayList<String> strings = new ArrayList<String>();

        for (String key: mEntries.keySet())
        {
            PrefsEntry entry = mEntries.get(key);

            // A null extra is written as the text "null" and reloads as that string. A value
            // holding either separator splits differently on load.
            strings.add(key + ">>>>>" + entry.value + ">>>>>" + entry.extra);
        }
        saveString(getPrefix(), TextUtils.join("#####", strings));
        // The new version is the current time in milliseconds, or one past the stored version
        // if that is not older.
        mVersion = Long.toString(Math.max(new Date().getTime(), Long.parseLong(getVersion()) + 1));
        // E.g. a stored version of 2000 and a clock of 1500 give 2001, so each save changes the
        // version. A non-numeric stored version makes parseLong throw.
        saveString(getVersionKey(), mVersion);
    }

    private String getVersion()
    { return getString(getVersionKey(), "0"); }

    // Reloads the entries when another instance has saved a newer version
    private void refreshIfStale()
    {
        // Compared as text.
        if (!mVersion.equalsIgnoreCase(getVersion()))
        {
            mEntries.clear();
            load();
        }
    }

    /* FLAGS */

    void addEntry(String key, String value, String extra)
    {
        refreshIfStale();
        // An existing key is not replaced, and nothing is saved.
        if (!mEntries.containsKey(key))
        {
            mEntries.put(key, new PrefsEntry(value, extra));
            save();
        }
    }

    boolean hasEntry(String key)
    {
        refreshIfStale();
        return mEntries.containsKey(key);
    }

    PrefsEntry getEntry(String key)
    {
        refreshIfStale();
        if (mEntries.containsKey(key))
        { return mEntries.get(key); }
        else
        { return null; }
    }

    void clearEntries()
    {
        refreshIfStale();
        // Saving the empty map stores an empty string and bumps the version.
        mEntries.clear();
        save();
    }

    /**
     * Returns a copy, so callers' changes do not reach the map.
     */
    List<String> getKeys()
    { return new ArrayList<String>(mEntries.keySet()); }

    @Override
    public String toString()
    { return TextUtils.join(", ", mEntries.keySet()); }
}
