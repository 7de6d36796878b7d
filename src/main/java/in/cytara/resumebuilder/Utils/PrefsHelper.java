/*
 * Wraps the app's default SharedPreferences for a stored Context. It saves booleans and strings
 * with a synchronous commit and reads them with caller-given defaults. If the preferences object
 * is null, a save returns false and a read returns the default.
 */
package in.cytara.resumebuilder.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PrefsHelper
{
    private Context mContext;

    PrefsHelper(Context context)
    {
        mContext = context;
    }

    /**
     * The default preferences are looked up again on every call.
     */
    private SharedPreferences getPreferences()
    { return PreferenceManager.getDefaultSharedPreferences(getContext()); }

    Context getContext()
    { return mContext; }

    /* SAVE */

    boolean saveBoolean(String key, Boolean value)
    {
        SharedPreferences prefs = getPreferences();

        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();

            // value is a boxed Boolean, so passing null throws NullPointerException when it is
            // unboxed.
            editor.putBoolean(key, value);

            editor.commit();

            // true only means the preferences were found; the result of commit is not checked.
            return true;
        }

        return false;
    }

    boolean saveString(String key, String value)
    {
        SharedPreferences prefs = getPreferences();

        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(key, value);

            editor.commit();

            return true;
        }

        return false;
    }

    /* LOAD */

    boolean getBoolean(String key, boolean defaultValue)
    {
        SharedPreferences prefs = getPreferences();

        if (prefs != null)
        { return prefs.getBoolean(key, defaultValue); }

        return defaultValue;
    }

    /**
     * Package name plus "_preferences" is the file name Android uses for default preferences;
     * VersionedPrefsMap uses it as its key prefix.
     */
    String getPreferencesName()
    { return getContext().getPackageName() + "_preferences"; }

    String getString(String key, String defaultValue)
    {
        SharedPreferences prefs = getPreferences();

        if (prefs != null)
        { return prefs.getString(key, defaultValue); }

        return defaultValue;
    }

}
