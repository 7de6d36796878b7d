/*
 * Shows one resume template in a WebView card with a horizontal strip of colour choices below it,
 * and treats a tap on the page as choosing that template. On phones a tap moves the check mark to
 * this card and hides the marks of the three sibling template fragments through their static
 * views. On large screens a tap saves the template URL and chosen colour to the database and calls
 * refreshPreview, which reloads the saved template in a separate preview WebView. When that page
 * finishes loading, the stored resume is sent into it as an ordered series of javascript: URLs:
 * contact details, added, swapped and removed sections, section text, fonts, colours, signature,
 * then subsections with their removals and swaps. State is shared through AppConstants statics,
 * the static check-mark views, counters in the default SharedPreferences and the ResumeDatabase
 * tables.
 */
package in.cytara.resumebuilder.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import in.cytara.resumebuilder.Models.AppEntry;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.adapters.ColorAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;

/**
 * Instances are meant to come from newInstance, which fills the fields directly and also copies
 * the URL and index into the arguments bundle so onCreateView can recover them when the framework
 * rebuilds the fragment.
 */
public class TemplatePreviewFragment3 extends android.support.v4.app.Fragment {

    /**
     * Colour choices handed to ColorAdapter; the large-screen tap reads the colour of the entry at
     * the adapter's selected position from this list. It starts empty and is replaced by
     * newInstance, but it has no copy in the arguments bundle, so an instance rebuilt from
     * arguments alone keeps the empty list.
     */
    private ArrayList<AppEntry> colorItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private CardView cardView;
    private ResumeDatabase database;
    /**
     * URL this card's own WebView loads and that a tap records as the chosen template; it is
     * compared with the saved URL ignoring case.
     */
    private String templateUrl;
    /**
     * savedTemplateUrl and headerColor are filled from the first templates row inside
     * refreshPreview; when that table is empty they keep their earlier values, and headerColor
     * stays null until a row has been read.
     */
    private String defaultTitle = "???",savedTemplateUrl,headerColor;
    private int lastSelected = -1;
    /**
     * Contact fields start as empty strings so the emptiness checks in onPageFinished can call
     * equals on them before any contact row is read; each refresh overwrites them only when a
     * contact row exists.
     */
    private String name ="",address = "",phone = "",email = "",dialCode = "";
    /**
     * Count the rows sent in the form3, form2-1/form2-3 and form2-2/form2-4 subsection loops; each
     * starts at 1, grows by one per row and is never reset, so the totals keep adding up across
     * refreshes.
     */
    int form2SubCount = 1,form22SubCount = 1,form3SubCount = 1;

    WebView webView;
    /**
     * Assigned only on large screens, from the preview fragment's layout; refreshPreview writes
     * into it, so it has to be non-null whenever refreshPreview runs.
     */
    private WebView previewWebView;
    private int templateIndex;
    View rootView;
    /**
     * Holds the cover-letter switch read by refreshPreview and the section and subsection counters
     * it updates.
     */
    private SharedPreferences prefs;
    /**
     * One editor reused for every write; each put is followed by commit, which writes the change
     * synchronously before the next script call is built.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Static, so each onCreateView replaces whatever an earlier instance stored and the class
     * always points at the newest card's views. The tap handler reaches the sibling fragment
     * classes' check-mark views through the same kind of static fields.
     */
    static LinearLayout checkLayout;
    static ImageView checkMark;

    /**
     * Sets url, entries and index on the new instance's fields and puts url and index into the
     * arguments under the keys fileUrl and position, the keys onCreateView reads back.
     */
    public static TemplatePreviewFragment3 newInstance(Context context, String url, ArrayList<AppEntry> entries, int templateIndex) {

        TemplatePreviewFragment3 fragment = new TemplatePreviewFragment3();
        fragment.templateUrl = url;
        fragment.colorItems = entries;
        fragment.templateIndex = templateIndex;
        Bundle arguments = new Bundle();
        arguments.putString("fileUrl", url);
        arguments.putInt("position", templateIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds the card: loads the template, opens the database, finds the preview WebView on large
     * screens, shows the check mark if this template is the saved one, wires the colour strip and
     * installs the tap detector.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        this.rootView = inflater.inflate(in.cytara.resumebuilder.R.layout.fragment_webview, container, false);
        // templateUrl is null when the fields were not filled by newInstance, for example when the
        // system recreates the fragment with its saved arguments; url and index then come from the
        // bundle.
        if (templateUrl == null && getArguments() != null) {
            templateUrl = getArguments().getString("fileUrl");
            templateIndex = getArguments().getInt("position");
        }
        // The same WebView is passed to ColorAdapter and gets the touch listener below, so colour
        // picks and taps both act on this one view.
        webView = (WebView) rootView.findViewById(in.cytara.resumebuilder.R.id.webview_templets);
        webView.loadUrl(templateUrl);
        webView.getSettings().setJavaScriptEnabled(true);

        // Reassigned on every onCreateView, which is how the statics come to hold the views of the
        // most recently created card.
        checkLayout = (LinearLayout) rootView.findViewById(in.cytara.resumebuilder.R.id.checklayout);
        checkMark = (ImageView) rootView.findViewById(in.cytara.resumebuilder.R.id.checkmark);

        cardView = (CardView) rootView.findViewById(in.cytara.resumebuilder.R.id.cardview_webview);
        // The null check opens the database only once per fragment instance; when the view is
        // recreated the existing connection is kept.
        if (database == null) {
            database = new ResumeDatabase(getActivity());
            database.openDatabase();
        }

        // Application-context default preferences, the same store refreshPreview reads the
        // cover-letter key and counters from.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = prefs.edit();

        // Only large and extra-large screens use the preview pane; the fragment with id
        // preview_fragment must already have a view at this point, because getView() is
        // dereferenced without a check.
        if(isTablet()) {
            previewWebView = (WebView) getActivity().getSupportFragmentManager().findFragmentById(in.cytara.resumebuilder.R.id.preview_fragment).
                    getView().findViewById(in.cytara.resumebuilder.R.id.webview_preview);
        }

        // Only the first templates row is read, and column 1 of it holds the saved URL; the
        // large-screen tap clears this table before each insert.
        Cursor res = database.getTemplets();

        // Mark this template as selected when it matches the saved one
        if (res.getCount() != 0) {
            res.moveToNext();
            String selected_templeturl = res.getString(1);
            // pendingTemplateUrl is set on every screen size when the URLs match, but the check
            // mark is shown only on phones, where the card itself has to show the current choice.
            if (selected_templeturl.equalsIgnoreCase(templateUrl)) {
                if(!isTablet()) {
                    checkLayout.setVisibility(View.VISIBLE);
                    checkMark.setVisibility(View.VISIBLE);
                }
                AppConstants.pendingTemplateUrl = selected_templeturl;
            }
        }

        // Closed straight away since only the single URL was needed.
        res.close();

        recyclerView = (RecyclerView) rootView.findViewById(in.cytara.resumebuilder.R.id.recyclerview_coloritems);
        // The adapter gets the card's WebView and templateIndex; the tap handler later reads this
        // same instance's selectedPosition, so the listener captures it.
        ColorAdapter adapter = new ColorAdapter(getActivity(), colorItems, webView, templateIndex);
        // Horizontal and not reversed, so the colour swatches scroll sideways in their natural
        // order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Separates a tap from a drag: DOWN records where the finger landed, MOVE switches
        // touchState to ACTION_MOVE once the finger has gone further than the touch slop on either
        // axis, and UP selects the template only if that switch never happened. The state lives
        // inside this anonymous listener, so each card's WebView tracks its own gesture.
        webView.setOnTouchListener(new View.OnTouchListener() {
            // Starting at ACTION_DOWN means an UP with no recorded drag, even one that arrives
            // before any DOWN, is read as a tap.
            private int touchState = MotionEvent.ACTION_DOWN;
            // Start point of the current gesture, overwritten on each DOWN so every gesture is
            // measured from where it began.
            private float downX;
            private float downY;
            public boolean onTouch(View view, MotionEvent event) {

                // Every case returns event.getAction() == ACTION_MOVE, so only move events are
                // consumed here; down and up still reach the WebView's own handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchState = MotionEvent.ACTION_DOWN;
                        downX = event.getX();
                        downY = event.getY();
                        // Always false in this case, since the action is DOWN.
                        return event.getAction() == MotionEvent.ACTION_MOVE;

                    case MotionEvent.ACTION_UP:
                        // An up event with touchState other than ACTION_MOVE counts as a tap and
                        // selects this fragment's template. A move past the touch slop sets ACTION_MOVE.
                        if (touchState != MotionEvent.ACTION_MOVE) {
                            // Back to ACTION_DOWN so the following gesture starts from the tap
                            // state.
                            touchState = MotionEvent.ACTION_DOWN;

                            if (isTablet()) {
                                // On tablets the tapped template is saved and shown in the preview pane
                                String selectedColor = colorItems.get(adapter.selectedPosition).getColor();
                                if(database != null){
                                    // Clearing first makes the insert below replace the previous
                                    // choice instead of adding a second row beside it, which
                                    // matters because readers of getTemplets take only the first
                                    // row.
                                    database.clearTemplets();
                                }
                                // Records the same static selection the phone path records, so the
                                // current choice is kept in one place whichever screen size made
                                // it.
                                AppConstants.pendingTemplateUrl = templateUrl;
                                AppConstants.templateIndex = templateIndex;
                                // database needs no check here: onCreateView assigns it before
                                // this listener is created and nothing shown sets it back to null.
                                database.insertTemplet(templateUrl, selectedColor);
                                // Redraws the preview pane from the row just inserted;
                                // refreshPreview reads the templates table again rather than
                                // taking the URL from here.
                                refreshPreview();
                            }else{

                                // Phones only record the choice in AppConstants; nothing is
                                // written to the database on this path.
                                AppConstants.pendingTemplateUrl = templateUrl;
                                AppConstants.templateIndex = templateIndex;

                                // Shows this card's mark and hides the marks of the three sibling
                                // fragment classes, so after a tap only this card's mark is
                                // visible. All six static sibling views must be non-null at this
                                // point or setVisibility throws.
                                checkLayout.setVisibility(View.VISIBLE);
                                checkMark.setVisibility(View.VISIBLE);
                                TemplatePreviewFragment2.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment2.checkMark.setVisibility(View.GONE);
                                TemplatePreviewFragment.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment.checkMark.setVisibility(View.GONE);
                                TemplatePreviewFragment4.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment4.checkMark.setVisibility(View.GONE);

                            }
                        } else {
                            // Reached only when touchState is ACTION_MOVE, so a drag ends here,
                            // nothing is selected, and the state goes back to ACTION_DOWN for the
                            // next gesture.
                            if (touchState == MotionEvent.ACTION_MOVE) {
                                touchState = MotionEvent.ACTION_DOWN;
                            } else {
                                touchState = MotionEvent.ACTION_CANCEL;
                            }
                        }
                        // False for UP, so the WebView still receives the release.
                        return event.getAction() == MotionEvent.ACTION_MOVE;
                    case MotionEvent.ACTION_MOVE:
                        // The touch slop is the device-scaled distance a finger may drift and
                        // still count as a tap. Example with a slop of 8: down at (100, 200), move
                        // to (105, 209) gives dx 5 and dy 9; 9 is more than 8, so the gesture
                        // becomes a drag and the later UP selects nothing.
                        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
                            touchState = MotionEvent.ACTION_MOVE;
                        // The only case that returns true, so moves are consumed by this listener
                        // and the WebView's own touch handling does not receive them.
                        return event.getAction() == MotionEvent.ACTION_MOVE;
                    default:
                        // Any other action returns false and leaves touchState as it was until the
                        // next DOWN resets it.
                        return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            }
        });

        return rootView;
    }

    /**
     * Masks screenLayout down to its size bits and counts LARGE and XLARGE as a tablet; SMALL,
     * NORMAL and UNDEFINED count as a phone. It is asked afresh at each call site, so every
     * decision follows the current configuration.
     */
    public boolean isTablet() {
        boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean isTablet = (xlarge || large);
        return isTablet;
    }

    /**
     * Compresses to JPEG at quality 30 out of 100, trading detail for a shorter string in the
     * javascript: URL. Base64.NO_WRAP keeps the text on one line.
     */
    private String encodeBitmapToBase64(Bitmap image){
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // The JPEG bytes go to an in-memory stream, which toByteArray then copies out whole.
        image.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        // The result holds only Base64 letters, digits, plus, slash and equals, so the caller can
        // put it inside a single-quoted script string without escapeJs.
        String temp = Base64.encodeToString(b, Base64.NO_WRAP);
        return temp;
    }

    /**
     * Prepares a value for use inside a single-quoted JavaScript string in a javascript: URL by
     * replacing each listed character with a backslash, the letter u and four lowercase hex
     * digits, which the script engine reads back as the same character. Example: a value holding
     * O'Neil & Co arrives in the page text unchanged, while the URL itself carries no raw
     * apostrophe or ampersand.
     */
    private static String escapeJs(String value) {
        // String.valueOf turns a null value into the four letters null, so a null column from a
        // cursor reaches the page as that text instead of throwing here.
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The replaced set is every control character below 0x20 such as newline and tab,
            // backslash, both quote marks, percent, both angle brackets, ampersand, and the
            // separators U+2028 and U+2029, which older JavaScript engines treat as line ends
            // inside string literals.
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c == 0x2028 || c == 0x2029) {
                // Locale.US keeps the hex digits in ASCII whatever the device locale. Example: a
                // tab, code 9, is written as backslash, u, 0009, and a less-than sign, code 60, as
                // backslash, u, 003c.
                out.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        // Everything outside the listed set, including other non-ASCII letters, is copied through
        // as it is.
        return out.toString();
    }

    /**
     * Reloads the saved template into previewWebView and installs a WebViewClient whose
     * onPageFinished replays the stored resume into the page. Needs previewWebView and database to
     * be non-null. Both branches run the same steps; the one taken when the cover-letter key
     * equals 1 also sends toggleCoverLetter and the cover-letter fields.
     */
    public void refreshPreview(){

        // -1 is returned when the key was never written, so a missing key and any value other than
        // 1 both take the plain branch below.
        if(prefs.getInt(AppConstants.coverLetterCheckKey,-1) == 1) {

            // Contact details come from the first row: columns 1 to 5 are name, address, phone,
            // email and dial code.
            Cursor resCover = database.getContactDetails();

            resCover.moveToFirst();

            // When no row exists, name, address, phone, email and dialCode keep the values from
            // the previous call, or "" on the first.
            if (resCover != null && resCover.getCount() != 0) {
                name = resCover.getString(1);
                address = resCover.getString(2);
                phone = resCover.getString(3);
                email = resCover.getString(4);
                dialCode = resCover.getString(5);
            }

            // First templates row: column 1 is the template URL and column 2 the colour saved with
            // it. The page reloads only when a row exists; otherwise the WebView keeps its current
            // page and the old field values stay.
            Cursor res0 = database.getTemplets();

            if (res0.getCount() != 0) {
                res0.moveToNext();
                savedTemplateUrl = res0.getString(1);
                headerColor = res0.getString(2);

                previewWebView.loadUrl(savedTemplateUrl);
            }

            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);

            int currentapiVersion = Build.VERSION.SDK_INT;
            // From API 21 on, JavaScript is enabled here; on older versions this branch loads
            // savedTemplateUrl a second time instead and leaves the JavaScript setting unchanged.
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(savedTemplateUrl);
            }

            // A new client replaces any earlier one on every refresh, so only this latest callback
            // handles later page loads. It reads the contact fields and headerColor when the page
            // finishes, not when the client is set.
            previewWebView.setWebViewClient(new WebViewClient(){

                // Called after each page load in previewWebView, so every reload replays the whole
                // sequence. Each javascript: URL runs one script call in the current page, in the
                // order sent: cover letter, contact, added sections, section moves and removals,
                // section text, fonts, colours, signature, subsections, subsection removals,
                // subsection swaps. Calls that name sectionN come after the call that adds section
                // N.
                @Override
                public void onPageFinished(final WebView view, final String url) {

                    // toggleCoverLetter is sent first, ahead of every cover field.
                    previewWebView.loadUrl("javascript:toggleCoverLetter()");

                    // Only the first cover-letter row is used: column 1 is the date, 2 the
                    // addressee and 3 the body, and the name goes to nameCover in the same step.
                    // With no row these four calls are skipped.
                    Cursor res4 = database.getCoverLetter();
                    if (res4 != null && res4.moveToNext()) {
                        String date = res4.getString(1);
                        String addressTo = res4.getString(2);
                        String body = res4.getString(3);

                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('date', '" + escapeJs(date) + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + escapeJs(addressTo) + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('body', '" + escapeJs(body) + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + escapeJs(name) + "')");
                    }

                    // The cover contact lines are written whether or not a cover-letter row
                    // exists, and are sent even when empty.
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + escapeJs(name) + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + escapeJs(address) + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + escapeJs(phone) + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + escapeJs(email) + "')");

                    // The replace calls run when at least one of name, address, phone or email is
                    // non-empty. dialCode alone does not trigger them.
                    if (!name.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {
                        // Values go in through escapeJs, so a stored address with a newline or
                        // apostrophe still forms a valid script string.
                        previewWebView.loadUrl("javascript:replace('name', '" + escapeJs(name) + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + escapeJs(address) + "')");
                        // A stored text of "null" counts as no dial code. With dial code 98 and
                        // phone 4412 the page gets 98 followed by 4412, written as 984412.
                        if(dialCode != null && !dialCode.equals("") && !dialCode.equals("null")) {
                            // Dial code is written directly in front of the phone number
                            previewWebView.loadUrl("javascript:replace('phone', '" + escapeJs(dialCode + phone) + "')");
                        }else{
                            // Also taken when dialCode is null, empty or the text null, so only
                            // the phone number itself is sent.
                            previewWebView.loadUrl("javascript:replace('phone', '" + escapeJs(phone) + "')");
                        }
                        previewWebView.loadUrl("javascript:replace('email', '" + escapeJs(email) + "')");
                        // nameSign receives the name a second time for the signature line.
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + escapeJs(name) + "')");
                    }

                    // Added sections: only rows whose flag in column 4 is 2 or 3 are sent; column
                    // 1 is the section name, 2 its index and 3 its form type.
                    Cursor res1 = database.getAddSections();
                    if (res1.getCount() != 0) {
                        while (res1.moveToNext()) {
                            int flag = res1.getInt(4);
                            if (flag == 2 || flag == 3) {

                                // This local name shadows the contact name field for the rest of
                                // the loop body.
                                final String name = res1.getString(1);
                                final String formType = res1.getString(3);
                                final int index2 = res1.getInt(2);
                                // The stored counter grows by one for each sent section and
                                // nothing here resets it, so it keeps counting across page loads.
                                // Example: two flagged rows take it from 0 to 2 on the first load
                                // and to 4 on the next.
                                int count = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                count = count + 1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey,count);
                                prefsEditor.commit();

                                // form2-3, form3 and form2-4 sections go to addSectionForForm2;
                                // every other type, form2-1 and form2-2 included, goes to
                                // addSectionForForm. The index is sent as quoted text.
                                if (formType.equalsIgnoreCase("form2-3") || formType.equalsIgnoreCase("form3") || formType.equalsIgnoreCase("form2-4")) {

                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + escapeJs(name) + "','" + index2 + "')");

                                } else {

                                    previewWebView.loadUrl("javascript:addSectionForForm('" + escapeJs(name) + "','" + index2 + "')");
                                }
                            }
                        }
                    }

                    res1.close();

                    // Section moves and removals in cursor order: column 3 equal to 1 means swap
                    // the sections in columns 1 and 2, any other value removes the section in
                    // column 1. Example: a row with 2, 5, 1 sends swapNode('2','5'); a row with 4
                    // in column 1 and 0 in column 3 sends removeSection('section4').
                    Cursor res13 = database.getSwapSectionFragment();
                    if (res13.getCount() != 0 && res13 != null) {
                        while (res13.moveToNext()) {
                            if (res13.getInt(3) == 1) {
                                int swap1 = res13.getInt(1);
                                int swap2 = res13.getInt(2);

                                previewWebView.loadUrl("javascript:swapNode('" + swap1 + "','" + swap2 + "')");

                            } else  {
                                int remove = res13.getInt(1);

                                previewWebView.loadUrl("javascript:removeSection('section"+ remove +"')");

                            }
                        }
                    }

                    // Section text: column 1 heading, 2 content, 3 form type, 4 the index that
                    // builds the id section plus number, 6 the bullet flag.
                    Cursor res2 = database.getSections();

                    if (res2 != null) {

                        while (res2.moveToNext()) {
                            final int index = res2.getInt(4);
                            String value = res2.getString(3);
                            String heading = res2.getString(1);
                            String content = res2.getString(2);
                            int bullet = res2.getInt(6);

                            // form1 is matched exactly, form1-1 and form1-2 ignoring case. Each
                            // match gets its title and content; with bullet equal to 1 the content
                            // is then sent again to the bulleted converter, otherwise the
                            // no-bullets call follows.
                            if (value.equals("form1") || value.equalsIgnoreCase("form1-1") || value.equalsIgnoreCase("form1-2")) {

                                if (bullet == 1) {
                                    // Columns 1 and 2 are read again here; they hold the same
                                    // heading and content as the locals above.
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + index + "','" + escapeJs(res2.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + index + "','" + escapeJs(res2.getString(2)) + "')");
                                    // Sent through view, the WebView passed to this callback,
                                    // which is previewWebView itself; the converter's return value
                                    // is handed to alert.
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + index + "','" + escapeJs(content) + "'))");
                                } else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + index + "','" + escapeJs(res2.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + index + "','" + escapeJs(res2.getString(2)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + index + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + index + "')");
                                }


                            } else {
                                // Other forms only get their title here
                                previewWebView.loadUrl("javascript:changeForm1Title('section" + index + "','" + escapeJs(res2.getString(1)) + "')");
                            }
                        }
                    }

                    // Font settings from the first row: column 1 font name, 2 body size, 3 margin,
                    // 5 header size.
                    Cursor res8 = database.getFontStyles();
                    if (res8 != null && res8.getCount() != 0) {
                        res8.moveToNext();
                        String font = res8.getString(1);
                        int size = res8.getInt(2);
                        int margin = res8.getInt(3);
                        int headerFontSize = res8.getInt(5);
                        // Integer division drops the remainder: a header size of 24 sends 24 and
                        // 2, a size of 9 sends 9 and 0.
                        int headerFontSizeTenth = headerFontSize / 10;
                        previewWebView.loadUrl("javascript:changeFont('" + escapeJs(font) + "')");
                        previewWebView.loadUrl("javascript:changeFontSize('" + size + "')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('" + headerFontSize + "','" + headerFontSizeTenth + "')");
                        previewWebView.loadUrl("javascript:changeMarginSize('" + margin + "')");
                    }

                    // Default template colours only recolour the top header
                    if((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && headerColor.equalsIgnoreCase("#FFA500")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && headerColor.equalsIgnoreCase("#CF8A05")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && headerColor.equalsIgnoreCase("#8fbc8f")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && headerColor.equalsIgnoreCase("#22ABF9"))){
                        // url is the address of the page that just finished and both it and
                        // headerColor are compared ignoring case; each of the four pages is paired
                        // with exactly one colour here.
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+escapeJs(headerColor)+"')");
                    }else if(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")){
                        // BaseHtml3 with any other colour also recolours section 1, with the text
                        // 6px solid, two spaces, then the colour, for example '6px solid
                        // #123456'.
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+escapeJs(headerColor)+"')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('"+escapeJs("6px solid  "+headerColor)+"','1')");
                    }
                    else{
                        // Any other pairing, such as BaseHtml1 with the colour listed for
                        // BaseHtml3, recolours the top header and section 1 with the plain colour
                        // value.
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+escapeJs(headerColor)+"')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('"+escapeJs(headerColor)+"','1')");
                    }

                    // Signature: the blob in column 2 of the first selected-signature row is
                    // decoded, re-encoded as a quality-30 JPEG and sent as a data URL. The string
                    // skips escapeJs because Base64 output contains no quote or backslash.
                    Cursor res10 = database.getSignatureSelected();
                    if (res10 != null && res10.getCount() != 0) {
                        res10.moveToNext();
                        byte[] signImage = res10.getBlob(2);
                        Bitmap signBitmap = BitmapFactory.decodeByteArray(signImage, 0, signImage.length);
                        String signUrl = "data:image/jpeg;base64," + encodeBitmapToBase64(signBitmap);
                        previewWebView.loadUrl("javascript:setSignatureImage('" + signUrl + "')");
                    }

                    // Sections are walked a second time for their subsections; a form type enters
                    // at most one of the three blocks below, since each block tests different type
                    // names.
                    Cursor cursor2 = database.getSections();
                    if(cursor2 != null)
                    {
                        while (cursor2.moveToNext()){
                            String formType = cursor2.getString(3);
                            if(formType.equalsIgnoreCase("form3")){

                                int sectionId = cursor2.getInt(4);
                                // form3 items: column 0 id, 1 section index, 2 subsection index, 3
                                // title value, 4 subtitle heading, 5 and 6 the two period ends, 7
                                // description, 8 item type, 9 bullet flag.
                                final Cursor res15 = database.getMutipleItemsByParent(sectionId);
                                if(res15 != null){

                                    while (res15.moveToNext()){

                                        int idd = res15.getInt(0);
                                        int sectionIndex1 = res15.getInt(1);
                                        int subIndex1 = res15.getInt(2);
                                        String values = res15.getString(3);
                                        String heading = res15.getString(4);
                                        String period1 = res15.getString(5);
                                        String period2 = res15.getString(6);
                                        String desc = res15.getString(7);
                                        String type = res15.getString(8);
                                        int bullets = res15.getInt(9);

                                        form3SubCount = form3SubCount + 1;
                                        String sub = "subsection"+ subIndex1;

                                        // Every form3 item is added and counted, with no threshold
                                        // for subsections the template already holds, unlike the
                                        // form2 blocks below.
                                        int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        count = count + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,count);
                                        prefsEditor.commit();

                                        // The third argument is the previous subsection index:
                                        // item 4 is sent with 4 and 3.
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section"+ sectionIndex1 + "','" + subIndex1 + "','" + (subIndex1 - 1) + "')");

                                        // With bullets the text fields are set first and the
                                        // bulleted converter runs last on the description; without
                                        // bullets the no-bullets call comes first and the text
                                        // follows.
                                        if (bullets == 1) {

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(heading) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(values) + "')");
                                            // The period is joined with a hyphen: 2015 and 2018
                                            // give 2015-2018; a null end shows as the text null,
                                            // since string concatenation turns null into null.
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(period1 + "-" + period2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(desc) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('" + "section" + sectionIndex1 + "','" + sub + "','" + escapeJs(desc) + "'))");

                                        } else {

                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section"+ sectionIndex1 + "', '" + sub + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(heading) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(values) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(period1 + "-" + period2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(desc) + "')");
                                        }

                                        // isLast is checked on each row, so only the final item
                                        // can set the counter back to 2, and only when its type is
                                        // form2-1.
                                        if(type.equalsIgnoreCase("form2-1")) {
                                            if(res15.isLast()){
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }
                                }
                            }

                            // form2-1 and form2-3 sections read their rows from the subsection
                            // table, whose columns are laid out like the form3 items above.
                            if (formType.equalsIgnoreCase("form2-1")||formType.equalsIgnoreCase("form2-3")) {

                                int sectionIndex = cursor2.getInt(4);
                                final Cursor res3 = database.getSectionsSubtableByParent(sectionIndex);

                                if(res3 != null) {

                                    while (res3.moveToNext()) {

                                        int id = res3.getInt(0);
                                        int sectionIndex2 = res3.getInt(1);
                                        int subsectionIndex1 = res3.getInt(2);
                                        String values1 = res3.getString(3);
                                        String heading1 = res3.getString(4);
                                        String time1 = res3.getString(5);
                                        String time2 = res3.getString(6);
                                        String description1 = res3.getString(7);
                                        String type1 = res3.getString(8);
                                        int bullets1 = res3.getInt(9);

                                        form2SubCount = form2SubCount + 1;
                                        String sid = "subsection" + subsectionIndex1;

                                        int previousindex = subsectionIndex1 - 1;

                                        // The first two form2-1 subsections already exist in the template
                                        if (type1.equalsIgnoreCase("form2-1")) {
                                            // Example: rows with subsection indexes 1, 2 and 3
                                            // send only addSubSectionInForm2 with '3' and '2' and
                                            // raise the counter once; all three rows still get
                                            // their text below.
                                            if (subsectionIndex1 >= 3) {

                                                int counts = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                counts = counts + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counts);
                                                prefsEditor.commit();

                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIndex2 + "','" + subsectionIndex1 + "','" + previousindex + "')");

                                            }
                                        } else {
                                            // Rows of any other type, form2-3 included, are always
                                            // added and counted whatever their index.
                                            int counts = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            counts = counts + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counts);
                                            prefsEditor.commit();

                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIndex2 + "','" + subsectionIndex1 + "','" + previousindex + "')");
                                        }

                                        if (bullets1 == 1) {

                                            // These calls address the subsection as subsection
                                            // plus its index, so they rely on the add step above
                                            // or on the page already having that subsection.
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(heading1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(values1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(time1 + "-" + time2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(description1) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('" + "section" + sectionIndex2 + "','" + sid + "','" + escapeJs(description1) + "'))");


                                        } else {

                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIndex2 + "', '" + sid + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(heading1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(values1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(time1 + "-" + time2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(description1) + "')");
                                        }

                                        if(type1.equalsIgnoreCase("form2-1")) {
                                            // When the last row's type is form2-1 the counter is
                                            // set to 2 after all of this section's additions.
                                            if(res3.isLast()){
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }
                                }
                            }

                            // form2-2 and form2-4 run the same steps, with form2-2 as the type
                            // whose indexes 1 and 2 are not added; they raise form22SubCount
                            // instead of form2SubCount.
                            if (formType.equalsIgnoreCase("form2-2") || formType.equalsIgnoreCase("form2-4")) {

                                int sectionIndex = cursor2.getInt(4);
                                final Cursor res3 = database.getSectionsSubtableByParent(sectionIndex);
                                if(res3 != null) {

                                    while (res3.moveToNext()) {

                                        int id = res3.getInt(0);
                                        int sectionIndex2 = res3.getInt(1);
                                        int subsectionIndex1 = res3.getInt(2);
                                        String values1 = res3.getString(3);
                                        String heading1 = res3.getString(4);
                                        String time1 = res3.getString(5);
                                        String time2 = res3.getString(6);
                                        String description1 = res3.getString(7);
                                        String type1 = res3.getString(8);
                                        int bullets1 = res3.getInt(9);

                                        form22SubCount = form22SubCount + 1;
                                        String sid = "subsection"+ subsectionIndex1;

                                        int previousindex =  subsectionIndex1 - 1;

                                        if(type1.equalsIgnoreCase("form2-2")) {

                                            // Example: a form2-2 row with index 2 is only filled
                                            // in; a row with index 5 is first added with 5 and 4,
                                            // then filled in.
                                            if(subsectionIndex1 >= 3){
                                                int counts = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                counts = counts + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,counts);
                                                prefsEditor.commit();

                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section"+
                                                        sectionIndex2 + "','" + subsectionIndex1 + "','" + previousindex + "')");

                                            }
                                        }else{
                                            int counts = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            counts = counts + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,counts);
                                            prefsEditor.commit();

                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section"+
                                                    sectionIndex2 + "','" + subsectionIndex1 + "','" + previousindex + "')");
                                        }

                                        if(bullets1 == 1){

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(heading1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(values1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(time1 + "-" + time2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(description1) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('" + "section" + sectionIndex2 + "','" + sid + "','" + escapeJs(description1) + "'))");


                                        }else{

                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section"+ sectionIndex2 + "', '" + sid + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(heading1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(values1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(time1 + "-" + time2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(description1) + "')");
                                        }

                                        // Only a last row of type form2-2 sets the counter to 2; a
                                        // last row of type form2-4 leaves it at its raised count.
                                        if(type1.equalsIgnoreCase("form2-2")) {
                                            if(res3.isLast()){
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }
                                }

                            }
                        }
                    }

                    // Subsection removals run after every addition, so the ids they name have
                    // already been sent. Column 1 is the section, column 2 the subsection: a row
                    // with 3 and 4 sends removeSubSection('section3','subsection4').
                    Cursor res11 = database.getDeltesubsection();
                    if (res11.getCount() != 0 && res11 != null) {
                        while (res11.moveToNext()) {

                            int sectionIndex2 = res11.getInt(1);
                            int SubsectionIndex = res11.getInt(2);

                            previewWebView.loadUrl("javascript:removeSubSection('section" + sectionIndex2 + "','subsection" + SubsectionIndex + "')");

                        }
                    }

                    // Subsection moves come last: column 1 is the section, 2 the subsection index
                    // to move, 3 its target. Example: 2, 1, 3 sends
                    // swapSubNode('section2','1','3'). An empty cursor sends nothing.
                    Cursor res5 = database.getSwapSubsection();
                    if(res5.getCount() == 0){

                    }else{

                        if(res5 != null) {
                            while (res5.moveToNext()) {
                                final int sectionIndex = res5.getInt(1);
                                final int subIndex = res5.getInt(2);
                                final int toIndex = res5.getInt(3);

                                previewWebView.loadUrl("javascript:swapSubNode('section" + sectionIndex + "','" + subIndex + "','" + toIndex + "')");

                            }
                        }
                    }

                }
            });

        }else {

            // Here the cursor is checked for null before moveToFirst; as in the cover branch, with
            // no row the contact fields keep their earlier values.
            Cursor resCover = database.getContactDetails();
            if(resCover != null) {
                resCover.moveToFirst();
                if (resCover.getCount() != 0) {
                    name = resCover.getString(1);
                    address = resCover.getString(2);
                    phone = resCover.getString(3);
                    email = resCover.getString(4);
                    dialCode = resCover.getString(5);
                }
            }

            // Same template row handling as the cover branch: the page reloads only when a row
            // exists.
            Cursor res0 = database.getTemplets();

            if (res0.getCount() != 0) {
                res0.moveToNext();
                savedTemplateUrl = res0.getString(1);
                headerColor = res0.getString(2);

                previewWebView.loadUrl(savedTemplateUrl);
            }

            // Zoom and JavaScript setup match the cover branch, including the second load on
            // versions below API 21.
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);

            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(savedTemplateUrl);
            }

            // Same replay as the cover branch without toggleCoverLetter, the cover-letter row and
            // the cover contact fields, so the sequence starts with the contact replacements.
            previewWebView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(final WebView view, final String url) {

                    // Dial code alone triggers nothing; when name, address, phone and email are
                    // all empty none of these calls are sent.
                    if (!name.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {
                        previewWebView.loadUrl("javascript:replace('name', '" + escapeJs(name) + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + escapeJs(address) + "')");
                        if(dialCode != null && !dialCode.equals("") && !dialCode.equals("null")) {
                            // Dial code is written directly in front of the phone number
                            previewWebView.loadUrl("javascript:replace('phone', '" + escapeJs(dialCode + phone) + "')");
                        }else{
                            previewWebView.loadUrl("javascript:replace('phone', '" + escapeJs(phone) + "')");
                        }
                        previewWebView.loadUrl("javascript:replace('email', '" + escapeJs(email) + "')");
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + escapeJs(name) + "')");
                    }

                    // Added sections with flag 2 or 3, sent with the same functions and index text
                    // as in the cover branch.
                    Cursor res1 = database.getAddSections();
                    if (res1.getCount() != 0) {
                        while (res1.moveToNext()) {
                            int flag = res1.getInt(4);
                            if (flag == 2 || flag == 3) {

                                final String name = res1.getString(1);
                                final String formType = res1.getString(3);
                                final int index2 = res1.getInt(2);

                                // Both branches raise the same preference key, so switching the
                                // cover-letter setting does not restart this count.
                                int count = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                count = count + 1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey,count);
                                prefsEditor.commit();

                                if (formType.equalsIgnoreCase("form2-3") || formType.equalsIgnoreCase("form3") || formType.equalsIgnoreCase("form2-4")) {

                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + escapeJs(name) + "','" + index2 + "')");

                                } else {

                                    previewWebView.loadUrl("javascript:addSectionForForm('" + escapeJs(name) + "','" + index2 + "')");
                                }
                            }
                        }
                    }

                    // Swap rows with column 3 equal to 1 exchange two sections; every other row
                    // removes the section in column 1, in cursor order.
                    Cursor res13 = database.getSwapSectionFragment();
                    if (res13.getCount() != 0 && res13 != null) {
                        while (res13.moveToNext()) {
                            if (res13.getInt(3) == 1) {
                                int swap1 = res13.getInt(1);
                                int swap2 = res13.getInt(2);

                                previewWebView.loadUrl("javascript:swapNode('" + swap1 + "','" + swap2 + "')");

                            } else  {
                                int remove = res13.getInt(1);

                                previewWebView.loadUrl("javascript:removeSection('section"+ remove +"')");

                            }
                        }
                    }

                    // Same column layout as the cover branch: heading 1, content 2, form type 3,
                    // index 4, bullet flag 6.
                    Cursor res2 = database.getSections();

                    if (res2 != null) {

                        while (res2.moveToNext()) {
                            final int index = res2.getInt(4);
                            String value = res2.getString(3);
                            String heading = res2.getString(1);
                            String content = res2.getString(2);
                            int bullet = res2.getInt(6);

                            // form1 is matched exactly, form1-1 and form1-2 ignoring case; every
                            // section still gets at least its title.
                            if (value.equals("form1") || value.equalsIgnoreCase("form1-1") || value.equalsIgnoreCase("form1-2")) {

                                if (bullet == 1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + index + "','" + escapeJs(res2.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + index + "','" + escapeJs(res2.getString(2)) + "')");
                                    // alert receives the converter's return value, sent through
                                    // the callback's view, which is previewWebView.
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + index + "','" + escapeJs(content) + "'))");
                                } else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + index + "','" + escapeJs(res2.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + index + "','" + escapeJs(res2.getString(2)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + index + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + index + "')");
                                }


                            } else {
                                // Other forms only get their title here
                                previewWebView.loadUrl("javascript:changeForm1Title('section" + index + "','" + escapeJs(res2.getString(1)) + "')");
                            }
                        }
                    }

                    // Same first font row; a header size of 37 would send 37 and 3.
                    Cursor res8 = database.getFontStyles();
                    if (res8 != null && res8.getCount() != 0) {
                        res8.moveToNext();
                        String font = res8.getString(1);
                        int size = res8.getInt(2);
                        int margin = res8.getInt(3);
                        int headerFontSize = res8.getInt(5);
                        int headerFontSizeTenth = headerFontSize / 10;
                        previewWebView.loadUrl("javascript:changeFont('" + escapeJs(font) + "')");
                        previewWebView.loadUrl("javascript:changeFontSize('" + size + "')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('" + headerFontSize + "','" + headerFontSizeTenth + "')");
                        previewWebView.loadUrl("javascript:changeMarginSize('" + margin + "')");
                    }

                    // Default template colours only recolour the top header
                    if((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && headerColor.equalsIgnoreCase("#FFA500")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && headerColor.equalsIgnoreCase("#CF8A05")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && headerColor.equalsIgnoreCase("#8fbc8f")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && headerColor.equalsIgnoreCase("#22ABF9"))){
                        // The four default page and colour pairs recolour only the top header,
                        // compared ignoring case as in the cover branch.
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+escapeJs(headerColor)+"')");
                    }else if(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")){
                        // BaseHtml3 with a different colour also gets the 6px border text for
                        // section 1.
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+escapeJs(headerColor)+"')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('"+escapeJs("6px solid  "+headerColor)+"','1')");
                    }
                    else{
                        // Other pairings recolour the top header and section 1 with the raw colour
                        // value.
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+escapeJs(headerColor)+"')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('"+escapeJs(headerColor)+"','1')");
                    }

                    // The signature blob in column 2 is decoded and re-encoded as a quality-30
                    // JPEG data URL, as in the cover branch.
                    Cursor res10 = database.getSignatureSelected();
                    if (res10 != null && res10.getCount() != 0) {
                        res10.moveToNext();
                        byte[] signImage = res10.getBlob(2);
                        Bitmap signBitmap = BitmapFactory.decodeByteArray(signImage, 0, signImage.length);
                        String signUrl = "data:image/jpeg;base64," + encodeBitmapToBase64(signBitmap);
                        previewWebView.loadUrl("javascript:setSignatureImage('" + signUrl + "')");
                    }

                    // Second pass over the sections, now for their subsections; each form type
                    // enters at most one of the three blocks.
                    Cursor cursor2 = database.getSections();
                    if(cursor2 != null)
                    {
                        while (cursor2.moveToNext()){
                            String formType = cursor2.getString(3);
                            if(formType.equalsIgnoreCase("form3")){

                                int sectionId = cursor2.getInt(4);
                                // form3 items come from a separate table keyed by the section
                                // index in column 4 of the section row.
                                final Cursor res15 = database.getMutipleItemsByParent(sectionId);

                                if(res15 != null) {
                                    while (res15.moveToNext()) {

                                        int idd = res15.getInt(0);
                                        int sectionIndex1 = res15.getInt(1);
                                        int subIndex1 = res15.getInt(2);
                                        String values = res15.getString(3);
                                        String heading = res15.getString(4);
                                        String period1 = res15.getString(5);
                                        String period2 = res15.getString(6);
                                        String desc = res15.getString(7);
                                        String type = res15.getString(8);
                                        int bullets = res15.getInt(9);

                                        form3SubCount = form3SubCount + 1;
                                        String sub = "subsection"+ subIndex1;

                                        // Counted for every item, without the index threshold the
                                        // form2 blocks apply.
                                        int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        count = count + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,count);
                                        prefsEditor.commit();

                                        // Example: item 2 is sent with 2 and 1, so the page gets
                                        // the previous index alongside the new one.
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section"+ sectionIndex1 + "','" + subIndex1 + "','" + (subIndex1 - 1) + "')");

                                        if (bullets == 1) {

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(heading) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(values) + "')");
                                            // Period text is the two ends joined by a hyphen,
                                            // passed through escapeJs.
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(period1 + "-" + period2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(desc) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('" + "section" + sectionIndex1 + "','" + sub + "','" + escapeJs(desc) + "'))");

                                        } else {

                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section"+ sectionIndex1 + "', '" + sub + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(heading) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(values) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(period1 + "-" + period2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section"+ sectionIndex1 + "', '" + sub + "','" + escapeJs(desc) + "')");
                                        }

                                        // A final item of type form2-1 sets the counter back to 2.
                                        if(type.equalsIgnoreCase("form2-1")) {
                                            if(res15.isLast()){
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }
                                }
                            }

                            // form2-1 and form2-3 rows come from the subsection table, in the same
                            // column order as in the cover branch.
                            if (formType.equalsIgnoreCase("form2-1")||formType.equalsIgnoreCase("form2-3")) {

                                int sectionIndex = cursor2.getInt(4);
                                final Cursor res3 = database.getSectionsSubtableByParent(sectionIndex);

                                if(res3 != null) {

                                    while (res3.moveToNext()) {

                                        int id = res3.getInt(0);
                                        int sectionIndex2 = res3.getInt(1);
                                        int subsectionIndex1 = res3.getInt(2);
                                        String values1 = res3.getString(3);
                                        String heading1 = res3.getString(4);
                                        String time1 = res3.getString(5);
                                        String time2 = res3.getString(6);
                                        String description1 = res3.getString(7);
                                        String type1 = res3.getString(8);
                                        int bullets1 = res3.getInt(9);

                                        form2SubCount = form2SubCount + 1;
                                        String sid = "subsection" + subsectionIndex1;

                                        int previousindex = subsectionIndex1 - 1;

                                        // The first two form2-1 subsections already exist in the template
                                        if (type1.equalsIgnoreCase("form2-1")) {
                                            // Example: a form2-1 row with index 2 is only filled
                                            // in, while index 4 is added with 4 and 3 and raises
                                            // the counter.
                                            if (subsectionIndex1 >= 3) {

                                                int counts = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                counts = counts + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counts);
                                                prefsEditor.commit();

                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIndex2 + "','" + subsectionIndex1 + "','" + previousindex + "')");

                                            }
                                        } else {
                                            // Non-form2-1 rows are added and counted at any index.
                                            int counts = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            counts = counts + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counts);
                                            prefsEditor.commit();

                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIndex2 + "','" + subsectionIndex1 + "','" + previousindex + "')");
                                        }

                                        if (bullets1 == 1) {

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(heading1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(values1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(time1 + "-" + time2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(description1) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('" + "section" + sectionIndex2 + "','" + sid + "','" + escapeJs(description1) + "'))");


                                        } else {

                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIndex2 + "', '" + sid + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(heading1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(values1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(time1 + "-" + time2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIndex2 + "', '" + sid + "','" + escapeJs(description1) + "')");
                                        }

                                        if(type1.equalsIgnoreCase("form2-1")) {
                                            // When the final row's type is form2-1 the counter is
                                            // set to 2.
                                            if(res3.isLast()){
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }
                                }
                            }

                            // Same steps as above with form2-2 as the type that keeps indexes 1
                            // and 2 and with form22SubCount as the tally.
                            if (formType.equalsIgnoreCase("form2-2") || formType.equalsIgnoreCase("form2-4")) {

                                int sectionIndex = cursor2.getInt(4);
                                final Cursor res3 = database.getSectionsSubtableByParent(sectionIndex);

                                if(res3 != null) {

                                    while (res3.moveToNext()) {

                                        int id = res3.getInt(0);
                                        int sectionIndex2 = res3.getInt(1);
                                        int subsectionIndex1 = res3.getInt(2);
                                        String values1 = res3.getString(3);
                                        String heading1 = res3.getString(4);
                                        String time1 = res3.getString(5);
                                        String time2 = res3.getString(6);
                                        String description1 = res3.getString(7);
                                        String type1 = res3.getString(8);
                                        int bullets1 = res3.getInt(9);

                                        form22SubCount = form22SubCount + 1;
                                        String sid = "subsection"+ subsectionIndex1;

                                        int previousindex =  subsectionIndex1 - 1;

                                        if(type1.equalsIgnoreCase("form2-2")) {

                                            // Indexes from 3 upward are added and counted; 1 and 2
                                            // are only filled in.
                                            if(subsectionIndex1 >= 3){
                                                int counts = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                counts = counts + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,counts);
                                                prefsEditor.commit();

                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section"+
                                                        sectionIndex2 + "','" + subsectionIndex1 + "','" + previousindex + "')");

                                            }
                                        }else{
                                            // form2-4 rows, or any other non-form2-2 type, are
                                            // always added and counted.
                                            int counts = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            counts = counts + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,counts);
                                            prefsEditor.commit();

                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section"+
                                                    sectionIndex2 + "','" + subsectionIndex1 + "','" + previousindex + "')");
                                        }

                                        if(bullets1 == 1){

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(heading1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(values1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(time1 + "-" + time2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(description1) + "')");
                                            // Bulleted rows finish with the converter sent through
                                            // the callback's view, with its result passed to
                                            // alert.
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('" + "section" + sectionIndex2 + "','" + sid + "','" + escapeJs(description1) + "'))");


                                        }else{

                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section"+ sectionIndex2 + "', '" + sid + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(heading1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(values1) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(time1 + "-" + time2) + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section"+ sectionIndex2 + "', '" + sid + "','" + escapeJs(description1) + "')");
                                        }

                                        if(type1.equalsIgnoreCase("form2-2")) {
                                            // Only a final form2-2 row sets the counter to 2.
                                            if(res3.isLast()){
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }
                                }

                            }
                        }
                    }

                    // Removals are sent after all additions, addressed as section plus column 1
                    // and subsection plus column 2.
                    Cursor res11 = database.getDeltesubsection();
                    if (res11.getCount() != 0 && res11 != null) {
                        while (res11.moveToNext()) {

                            int sectionIndex2 = res11.getInt(1);
                            int SubsectionIndex = res11.getInt(2);

                            previewWebView.loadUrl("javascript:removeSubSection('section" + sectionIndex2 + "','subsection" + SubsectionIndex + "')");

                        }
                    }

                    // Swaps are sent last, one per row, as section plus column 1 with the source
                    // index from column 2 and the target from column 3.
                    Cursor res5 = database.getSwapSubsection();
                    if(res5.getCount() == 0){

                    }else{

                        if(res5 != null) {
                            while (res5.moveToNext()) {
                                final int sectionIndex = res5.getInt(1);
                                final int subIndex = res5.getInt(2);
                                final int toIndex = res5.getInt(3);

                                previewWebView.loadUrl("javascript:swapSubNode('section" + sectionIndex + "','" + subIndex + "','" + toIndex + "')");

                            }
                        }
                    }

                }
            });

        }
    }
}
