package in.cytara.resumebuilder.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date text for the My Resumes list.
 */
public class DateUtils {

    /**
     * Takes a Date's toString text ("EEE MMM dd HH:mm:ss zzz yyyy", always in English) and
     * returns it in the app's "dd MMMM yyyy" form, as the cover letter shows dates. Text that
     * doesn't parse is returned as it is.
     */
    public static String formatDate(String dateText) {
        try {
            return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
                    .format(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(dateText));
        } catch (ParseException e) {
            return dateText;
        }
    }
}
