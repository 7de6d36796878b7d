/*
 * Holds shared string keys and mutable static state that several classes read and write, such as
 * page counters, the chosen template, the header, footer and web views, and the captured signature
 * image. SignatureView keeps the horizontal part of its last touch point in lastX, so that field
 * changes with every stroke.
 */
package in.cytara.resumebuilder.Utils;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.TextView;

public class AppConstants {

    public static String databaseCheckKey = "databasecheck";

    public static String encodedKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static String monthlyAdFreeKey = "123monthlyadfree123";
    public static String sectionsCheckKey = "sectionscheck";
    public static String checkSectionsAddKey = "checksectionsadd";
    public static String checkSubsectionsAddKey = "checksubsectionsadd";
    public static String checkSubsectionAddWorkKey = "checksubsectionaddwork";
    public static String itemsContainsKey = "itemscontains";
    public static String form2CountKey = "form2count";
    public static String countOfForm2Key = "countofform2";
    public static String coverLetterCheckKey = "coverlettercheck";
    public static String checkDoneOrEditKey = "checkdoneoredit";
    public static String preferenceName = "preference";

    public static String signaturePositionKey = "sigantureposition";
    public static TextView headerView, footerView;
    public static int currentPage, totalPages;
    public static int signaturePosition = 0;
    public static String selectedTemplateUrl, selectedTemplateColor;
    /**
     * Reset on each touch-down and moved forward during a drag only once the finger has travelled
     * the touch tolerance.
     */
    public static float lastX;
    public static boolean isEdited = false;
    public static int templateIndex;
    public static String pendingTemplateUrl;
    public static WebView webView;
    public static Bitmap signatureImage;
}
