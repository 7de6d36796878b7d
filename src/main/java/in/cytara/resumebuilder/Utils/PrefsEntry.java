package in.cytara.resumebuilder.Utils;

/**
 * One entry of a VersionedPrefsMap: its value and an optional extra, both saved as text.
 */
class PrefsEntry
{
    String value;
    String extra;

    PrefsEntry(String value, String extra)
    {
        this.value = value;
        this.extra = extra;
    }
}
