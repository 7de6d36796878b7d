/*
 * Shows one resume template as a card: the page in a WebView, a horizontal row of colour swatches,
 * and a check mark when it is the chosen template. A tap, told apart from a drag by the touch
 * slop, records the choice in static AppConstants fields. On phones the tap moves the check mark
 * from three sibling preview fragments to this one; on tablets it rewrites the single templets row
 * and calls configurePreview. That method loads the stored page into a side preview WebView and,
 * once loading finishes, replays saved contact data, sections, subsections, fonts, colours and the
 * signature as javascript: URLs.
 */
package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.AdjustTextMarginFragment.closeCursors;
import static in.cytara.resumebuilder.Fragments.WorkExperienceFragment.escapeForScript;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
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

import in.cytara.resumebuilder.Models.AppEntry;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.adapters.ColorAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;

/**
 * Each instance stands for one template page, identified by templateUrl and templateIndex.
 * checkMark and checkLayout are static and are overwritten by every onCreateView, so they hold the
 * views of the most recently created instance. The sibling fragments reach them through the class,
 * just as this class hides theirs on a phone tap. Preview state built by configurePreview lives in
 * instance fields, so a second call reuses whatever the first left behind.
 */
public class TemplatePreviewFragment4 extends Fragment {
    /**
     * The card's own WebView, which shows this template. It is also handed to ColorAdapter
     * together with colorItems and templateIndex, so the swatch row and the card work on the same
     * view.
     */
    WebView webView;
    /**
     * Created and opened lazily in onCreateView, then shared by the tap handler and both
     * onPageFinished callbacks. All reads and writes of templets, sections and subsections in this
     * class go through this one object.
     */
    private ResumeDatabase database;
    View rootView;
    private RecyclerView colorList;
    private String templateUrl;
    private String templateName = "???";
    /**
     * newInstance assigns the caller's list by reference, so this fragment and its ColorAdapter
     * work on the caller's list object. The empty default is what a framework-recreated instance
     * keeps, since the list is never put in the argument Bundle. A tablet tap indexes into it with
     * colorAdapter.selectedPosition.
     */
    private ArrayList<AppEntry> colorItems = new ArrayList<AppEntry>();
    private int selectedIndex = -1;
    /**
     * Copied into the static AppConstants.templateIndex when this card is tapped, and passed to
     * ColorAdapter. It is restored from the "position" argument when the field is still unset.
     */
    private int templateIndex;
    /**
     * Static so that other preview fragments can hide this card's mark after their own card is
     * tapped. A phone tap in this class does the same to their static fields.
     */
    static ImageView checkMark;
    static LinearLayout checkLayout;
    /**
     * Default shared preferences of the application. configurePreview uses them to read the
     * cover-letter flag and to keep running counts of replayed sections and subsections.
     */
    private SharedPreferences prefs;
    /**
     * One editor is kept for the fragment's life. Every counter update below is followed by
     * commit(), which writes synchronously before the next script call is queued.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * These start empty so that the non-empty check in onPageFinished skips contact replacement
     * when no contact row exists. They are fields rather than locals because the callbacks read
     * them after configurePreview returns. A later call that finds no contact row leaves the
     * earlier values in place.
     */
    private String name = "", address = "", phone = "", email = "";
    /**
     * Assigned only on large or extra-large screens in onCreateView. configurePreview uses it
     * without a null check, so that method is only reached from the tablet branch of the tap
     * handler.
     */
    private WebView previewWebView;
    /**
     * pageUrl and colorHex come from the first templets row in configurePreview. colorHex is read
     * again inside onPageFinished, so it must be non-null by the time the page finishes loading.
     */
    private String pageUrl;
    private String colorHex;
    /**
     * Prefixed to the phone number during replacement unless it is null, empty or the literal text
     * "null".
     */
    private String dialCode = "";
    private CardView cardView;

    /**
     * Fragments are recreated by the framework through this public no-argument constructor. Such
     * instances recover their URL and index from the argument Bundle in onCreateView, but
     * colorItems stays empty.
     */
    public TemplatePreviewFragment4() {
    }

    /**
     * The arguments go into fields, not an argument Bundle, so only instances built here carry
     * them. An instance recreated through the empty constructor has a null templateUrl, an empty
     * colorItems list and templateIndex 0.
     */
    public static TemplatePreviewFragment4 newInstance(Context context, String templateUrl, ArrayList<AppEntry> colorItems, int templateIndex) {
        TemplatePreviewFragment4 fragment = new TemplatePreviewFragment4();
        fragment.templateUrl = templateUrl;
        fragment.colorItems = colorItems;
        fragment.templateIndex = templateIndex;
        // The Bundle keeps templateUrl under "fileUrl" and templateIndex under "position". This
        // lets onCreateView restore them when the fields are null after recreation; colorItems is
        // not stored there.
        Bundle arguments = new Bundle();
        arguments.putString("fileUrl", templateUrl);
        arguments.putInt("position", templateIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Compresses the bitmap as JPEG at quality 30 and Base64-encodes the bytes with NO_WRAP.
     * Without NO_WRAP the encoder inserts line breaks, and a line break inside the single-quoted
     * JavaScript string built in onPageFinished would end the literal.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality runs from 0 to 100, so 30 trades image detail for a much shorter data URI passed
        // through loadUrl.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        // Instances from newInstance already carry templateUrl, so the Bundle is read only when
        // the field is null. That happens for an instance rebuilt through the empty constructor.
        // templateIndex is restored in the same step, so both values come from the same source.
        if (templateUrl == null && getArguments() != null) {
            templateUrl = getArguments().getString("fileUrl");
            templateIndex = getArguments().getInt("position");
        }
        webView = (WebView) rootView.findViewById(R.id.webview_templets);
        webView.loadUrl(templateUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        checkLayout = (LinearLayout) rootView.findViewById(R.id.checklayout);
        checkMark = (ImageView) rootView.findViewById(R.id.checkmark);
        cardView = (CardView) rootView.findViewById(R.id.cardview_webview);

        // Opened only once per instance. onCreateView can run again for the same fragment object
        // when its view is rebuilt, and this keeps the existing handle instead of opening a second
        // one.
        if (database == null) {
            database = new ResumeDatabase(getActivity());
            database.openDatabase();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = prefs.edit();

        // On tablets the preview pane is a separate fragment in the same activity with id
        // preview_fragment. It must be present and have its view created before this runs, because
        // getView() is dereferenced directly.
        if (isTablet()) {
            previewWebView = (WebView) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.preview_fragment).getView()
                    .findViewById(R.id.webview_preview);
        }

        // Only the first templets row is read, and it is compared with this card's URL ignoring
        // case. On a match, phones show the check mark and both phones and tablets record the URL
        // as pending, so a reopened screen shows which template was saved.
        Cursor cursor = database.getTemplets();
        if (cursor.getCount() != 0) {
            cursor.moveToNext();
            String savedTemplateUrl = cursor.getString(1);
            if (savedTemplateUrl.equalsIgnoreCase(templateUrl)) {
                if (!isTablet()) {
                    checkMark.setVisibility(View.VISIBLE);
                    checkLayout.setVisibility(View.VISIBLE);
                }
                AppConstants.pendingTemplateUrl = savedTemplateUrl;
            }
        }
        // Closed here because the cursor is not needed after the comparison and is not handed
        // anywhere else.
        cursor.close();


        colorList = (RecyclerView) rootView.findViewById(R.id.recyclerview_coloritems);
        // The adapter receives the same colorItems list and this card's WebView. Its
        // selectedPosition is read later by the tablet tap branch to pick the colour saved with
        // the template.
        ColorAdapter colorAdapter = new ColorAdapter(getActivity(), colorItems, webView, templateIndex);
        // Horizontal and not reversed, so swatches appear left to right in colorItems order.
        colorList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);

        // Separates a tap from a drag across one gesture. DOWN records the start point, MOVE past
        // the touch slop marks a drag, and UP selects the template only when no drag was seen.
        webView.setOnTouchListener(new View.OnTouchListener() {

            // These fields belong to the listener object, so they persist between the separate
            // events of a gesture and between gestures. touchState starts as ACTION_DOWN, so the
            // first UP without a move counts as a tap.
            private int touchState = MotionEvent.ACTION_DOWN;
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchState = MotionEvent.ACTION_DOWN;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The slop is scaled for screen density and tested on each axis
                        // separately. Example: with a slop of 16 px and DOWN at (100, 100), a MOVE
                        // to (110, 120) has dy = 20 > 16 and marks a drag. A MOVE to (110, 110)
                        // does not.
                        int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
                            touchState = MotionEvent.ACTION_MOVE;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Any ACTION_UP with touchState other than ACTION_MOVE counts as a selection of this
                        // template. A move past the touch slop sets ACTION_MOVE.
                        if (touchState != MotionEvent.ACTION_MOVE) {
                            touchState = MotionEvent.ACTION_DOWN;
                            if (isTablet()) {
                                // colorAdapter is a local captured by the anonymous listener, so
                                // the position is read at tap time, not when the listener is
                                // built.
                                String selectedColor = colorItems.get(colorAdapter.selectedPosition).getColor();
                                // selectedColor is read before clearing so this page's checked colour is
                                // carried into the new row. Clearing first keeps the templets
                                // table at one row, which onCreateView and configurePreview depend
                                // on because they read only the first row.
                                if (database != null)
                                    database.clearTemplets();
                                // Selection state is shared by all template fragments through the
                                // static pendingTemplateUrl and templateIndex in AppConstants.
                                AppConstants.pendingTemplateUrl = templateUrl;
                                AppConstants.templateIndex = templateIndex;
                                database.insertTemplet(templateUrl, selectedColor);
                                // previewWebView is non-null here because this branch uses the
                                // same isTablet test that assigned it in onCreateView. The
                                // templets row inserted just above is what configurePreview reads
                                // back as pageUrl and colorHex.
                                configurePreview();
                            } else {
                                // The phone branch writes no templets row. It only records the
                                // pending URL and index in the static AppConstants fields and
                                // updates the visible marks.
                                AppConstants.pendingTemplateUrl = templateUrl;
                                AppConstants.templateIndex = templateIndex;
                                checkMark.setVisibility(View.VISIBLE);
                                checkLayout.setVisibility(View.VISIBLE);
                                // These static fields of the sibling classes must already hold
                                // views, so each of the three other preview fragments must have
                                // created its view before a tap lands here.
                                TemplatePreviewFragment2.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment2.checkMark.setVisibility(View.GONE);
                                TemplatePreviewFragment3.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment3.checkMark.setVisibility(View.GONE);
                                TemplatePreviewFragment.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment.checkMark.setVisibility(View.GONE);
                            }


                        } else if (touchState == MotionEvent.ACTION_MOVE) {
                            // After a drag, UP only resets the state to ACTION_DOWN so that the
                            // next gesture starts fresh.
                            touchState = MotionEvent.ACTION_DOWN;
                        } else {
                            touchState = MotionEvent.ACTION_CANCEL;
                        }
                        break;
                }
                // Returning true tells the framework the touch was handled, so the WebView's own
                // onTouchEvent does not get MOVE events. DOWN and UP still reach it.
                return eventAction == MotionEvent.ACTION_MOVE;
            }
        });

        return rootView;
    }

    /**
     * Masks the screen-size bits of screenLayout and accepts only the large (3) and extra-large
     * (4) buckets. Normal and small phones fail the test. Called several times, it reads the
     * current configuration each time.
     */
    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Instance counters that start at 1 and grow by one per replayed subsection row in the
     * matching group. They are never reset, so repeated previews on the same fragment keep
     * counting up from where the last one stopped.
     */
    int form2Counter = 1;
    int form2x2Counter = 1;
    int form3Counter = 1;

    /**
     * Picks one of two nearly identical paths by the cover-letter flag in preferences. Each path
     * loads contact fields and the first templets row, loads pageUrl into previewWebView, and
     * installs a WebViewClient whose onPageFinished replays stored data as javascript: calls. The
     * cover-letter path also fills cover fields first. Call only when previewWebView is set, which
     * in this class means the tablet branch.
     */
    public void configurePreview() {
        // An unset key returns the default -1, so only a stored 1 selects the cover-letter path;
        // 0, -1 or any other value take the plain path.
        if (prefs.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {
            Cursor c = database.getContactDetails();
            c.moveToFirst();
            // Contact columns are read by index: 1 name, 2 address, 3 phone, 4 email, 5 dial code.
            // Each passes through escapeForScript before being spliced into single-quoted script
            // arguments.
            if (c != null && c.getCount() != 0) {
                name = escapeForScript(c.getString(1));
                address = escapeForScript(c.getString(2));
                phone = escapeForScript(c.getString(3));
                email = escapeForScript(c.getString(4));
                dialCode = escapeForScript(c.getString(5));
            }

            // Only the first row is used, which depends on the tap handler clearing the table
            // before each insert. If the table is empty, pageUrl and colorHex keep their previous
            // values and no page is loaded here.
            Cursor cursor = database.getTemplets();
            if (cursor.getCount() != 0) {
                cursor.moveToNext();
                pageUrl = cursor.getString(1);
                colorHex = cursor.getString(2);
                previewWebView.loadUrl(pageUrl);
            }

            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);
            // On API 21 and later JavaScript is switched on here. On older versions this method
            // leaves the setting unchanged and loads pageUrl once more instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(pageUrl);
            }

            // A new client replaces any earlier one on each call. Everything in onPageFinished
            // runs only after the page has loaded, because the script functions it calls are
            // defined by that page.
            previewWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Called before any cover field is filled, once per page load.
                    previewWebView.loadUrl("javascript:toggleCoverLetter()");
                    Cursor coverCursor = database.getCoverLetter();
                    // Only the first cover-letter row is used: column 1 date, 2 addressTo, 3 body.
                    // nameCover is set only when such a row exists. The four contact cover fields
                    // below are set whether or not a row exists, even with empty strings.
                    if (coverCursor != null && coverCursor.moveToNext()) {
                        String date = escapeForScript(coverCursor.getString(1));
                        String addressTo = escapeForScript(coverCursor.getString(2));
                        String body = escapeForScript(coverCursor.getString(3));
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('date', '" + date + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + addressTo + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('body', '" + body + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + name + "')");
                    }
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + name + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + address + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + phone + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + email + "')");

                    // Contact placeholders are replaced only if at least one of name, address,
                    // phone or email is non-empty. dialCode alone does not count.
                    if (!name.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {
                        // All five calls use values captured in the fields when configurePreview
                        // ran, not values read at page-finish time.
                        previewWebView.loadUrl("javascript:replace('name', '" + name + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + address + "')");

                        // The dial code is joined to the phone number with nothing between them.
                        // Example: dialCode "+44" and phone "7000" send "+447000". A dialCode of
                        // "", null or the text "null" sends the phone number alone.
                        if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null"))
                            previewWebView.loadUrl("javascript:replace('phone', '" + dialCode + phone + "')");
                        else
                            previewWebView.loadUrl("javascript:replace('phone', '" + phone + "')");

                        previewWebView.loadUrl("javascript:replace('email', '" + email + "')");

                        // The name is also written to a second placeholder, nameSign, with the
                        // same value as name.
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + name + "')");
                    }

                    // Only rows whose column 4 is 2 or 3 are replayed; other values are skipped
                    // silently. Each replayed row raises checkSectionsAddKey by one and commits,
                    // so the stored count grows with every preview. Example: starting at 0 with
                    // two such rows, one preview leaves 2 and a second leaves 4.
                    Cursor cursor2 = database.getAddSections();
                    if (cursor2.getCount() != 0) {
                        while (cursor2.moveToNext()) {
                            int sectionCheck = cursor2.getInt(4);


                            if (sectionCheck == 2 || sectionCheck == 3) {
                                String newSectionName = escapeForScript(cursor2.getString(1));
                                String formName = cursor2.getString(3);
                                int sectionPosition = cursor2.getInt(2);
                                int tempAddSectionVal = prefs.getInt(AppConstants.checkSectionsAddKey, 0) + 1;

                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, tempAddSectionVal);
                                prefsEditor.commit();

                                // Rows for form2-3, form3 or form2-4 go to addSectionForForm2;
                                // every other form name goes to addSectionForForm. Column 1 gives
                                // the section name and column 2 its position.
                                if (formName.equalsIgnoreCase("form2-3") || formName.equalsIgnoreCase("form3") || formName.equalsIgnoreCase("form2-4"))
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + newSectionName + "','" + sectionPosition + "')");
                                else
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + newSectionName + "','" + sectionPosition + "')");
                            }
                        }
                    }
                    // Rows are replayed in cursor order, which matters because each swap acts on
                    // the layout left by the previous one. Column 3 equal to 1 means swap the
                    // sections at columns 1 and 2. Any other value removes the section whose
                    // number is in column 1.
                    Cursor swapCursor = database.getSwapSectionFragment();
                    if (swapCursor.getCount() != 0 && swapCursor != null)
                        while (swapCursor.moveToNext()) {
                            int check = swapCursor.getInt(3);
                            if (check == 1) {
                                int dragFrom = swapCursor.getInt(1);
                                int dragTO = swapCursor.getInt(2);
                                previewWebView.loadUrl("javascript:swapNode('" + (dragFrom) + "','" + (dragTO) + "')");
                            } else {
                                int removedSection = swapCursor.getInt(1);
                                previewWebView.loadUrl("javascript:removeSection('section" +(removedSection)+"')");
                            }
                        }


                    // Section columns are 1 title, 2 content, 3 form name, 4 position (used as the
                    // number in the element id) and 6 bullet flag. The form1 family gets title,
                    // content and a bullet mode; every other form gets only its title here.
                    // Subsections of those forms are handled in the later pass.
                    Cursor form1Coursor = database.getSections();
                    if (form1Coursor != null)
                        while (form1Coursor.moveToNext()) {

                            int position = form1Coursor.getInt(4);
                            String formName = form1Coursor.getString(3);
                            String title = escapeForScript(form1Coursor.getString(1));
                            String content = escapeForScript(form1Coursor.getString(2));

                            int flag = form1Coursor.getInt(6);

                            // "form1" is compared with case, while "form1-1" and "form1-2" ignore
                            // case. So "FORM1" falls to the title-only branch.
                            if (formName.equals("form1") || formName.equalsIgnoreCase("form1-1") || formName.equalsIgnoreCase("form1-2")) {

                                if (flag == 1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('" + "section" + (position) + "','" + escapeForScript(form1Coursor.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('" + "section" + (position) + "','" + escapeForScript(form1Coursor.getString(2)) + "')");

                                    // The bulleted call is wrapped in alert(...), so the function
                                    // runs and its result is handed to alert. It goes through
                                    // view, the WebView this client belongs to, which is
                                    // previewWebView.
                                    view.loadUrl("javascript:alert(" + "changeForm1ContentWithBullets('" + "section" + (position) + "','" + content + "')" + ")");
                                } else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('" + "section" + (position) + "','" + escapeForScript(form1Coursor.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('" + "section" + (position) + "','" + escapeForScript(form1Coursor.getString(2)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('" + "section" + (position) + "'" + ")");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('" + "section" + (position) + "'" + ")");
                                }
                            } else
                                previewWebView.loadUrl("javascript:changeForm1Title('" + "section" + (position) + "','" + escapeForScript(form1Coursor.getString(1)) + "')");
                        }

                    // Only the first font-style row is used: column 1 font, 2 body size, 3 margin,
                    // 5 header size. heading is the header size divided by ten with integer
                    // division. Example: 24 gives 2 and 9 gives 0.
                    Cursor c7 = database.getFontStyles();
                    if (c7 != null && c7.getCount() != 0) {
                        c7.moveToNext();
                        String pRFont = c7.getString(1);
                        int pRFontSize = c7.getInt(2);
                        int pRMargin = c7.getInt(3);
                        int headerFontSize = c7.getInt(5);
                        int heading = headerFontSize / 10;
                        previewWebView.loadUrl("javascript:changeFont('" + pRFont + "')");
                        previewWebView.loadUrl("javascript:changeFontSize('" + pRFontSize + "')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('" + headerFontSize + "','" + heading + "')");
                        previewWebView.loadUrl("javascript:changeMarginSize('" + pRMargin + "')");
                    }

                    // Because && binds tighter than ||, the test is four (page, colour) pairs.
                    // When a page is shown with the colour paired to it here, only the top header
                    // is recoloured. Example: BaseHtml2.html with "#8FBC8F" matches ignoring case
                    // and takes the first branch.
                    if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html")
                            && colorHex.equalsIgnoreCase("#FFA500")) || url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html")
                            && colorHex.equalsIgnoreCase("#CF8A05") || url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html")
                            && colorHex.equalsIgnoreCase("#8fbc8f") || url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")
                            && colorHex.equalsIgnoreCase("#22ABF9"))
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                    else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        // BaseHtml3.html with any other colour also gets a section style built as
                        // "6px solid  " plus the colour. Every other page and colour pair passes
                        // the plain colour to both header and section.
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('" + "6px solid  " + colorHex + "','1')");
                    } else {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                    }


                    // The first selected-signature row's column 2 blob is decoded to a bitmap,
                    // re-encoded as JPEG by bitmapToBase64, and embedded as a data URI. The page
                    // receives an inline image and no file path.
                    Cursor c16 = database.getSignatureSelected();
                    if (c16 != null && c16.getCount() != 0) {
                        c16.moveToNext();
                        byte[] byteArray = c16.getBlob(2);
                        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        String base64Image = bitmapToBase64(bmp);
                        String signatureDataUri = "data:image/jpeg;base64," + base64Image;
                        previewWebView.loadUrl("javascript:setSignatureImage('" + signatureDataUri + "')");
                    }


                    // A second pass over the same sections, this time for their subsections.
                    // Column 4 serves as the parent id for the lookup. The three form checks are
                    // separate ifs, but the names differ, so a row takes at most one group.
                    Cursor c3 = database.getSections();
                    if (c3 != null) {
                        while (c3.moveToNext()) {
                            String formName = c3.getString(3);
                            if (formName.equalsIgnoreCase("form3")) {
                                int parentId = c3.getInt(4);
                                // form3 subsections come from getMutipleItemsByParent, while the
                                // form2 groups below use getSectionsSubtableByParent. All three
                                // read the same column layout.
                                Cursor cursor1 = database.getMutipleItemsByParent(parentId);
                                if (cursor1 != null) {
                                    while (cursor1.moveToNext()) {
                                        //...............................fetching multiple data.......................................
                                        int id = cursor1.getInt(0);
                                        int parentIDD = cursor1.getInt(1);
                                        // Columns: 1 parent section number, 2 subsection number, 3
                                        // title, 4 subtitle, 5 and 6 period start and end, 7
                                        // description, 8 form name, 9 bullet flag.
                                        int sectionCount = cursor1.getInt(2);
                                        String title = escapeForScript(cursor1.getString(3));
                                        String subTitle = escapeForScript(cursor1.getString(4));
                                        String startPeriod = escapeForScript(cursor1.getString(5));
                                        String endPeriod = escapeForScript(cursor1.getString(6));
                                        String description = escapeForScript(cursor1.getString(7));
                                        String formNameReset = cursor1.getString(8);
                                        int flag = cursor1.getInt(9);


                                        String ids = "subsection" + form3Counter;
                                        form3Counter++;
                                        int tempAddSectionVal = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0) + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, tempAddSectionVal);
                                        prefsEditor.commit();
                                        // Every form3 row adds a subsection, with no threshold,
                                        // and bumps checkSubsectionsAddKey. Example: parent 7 with
                                        // subsection number 3 sends
                                        // addSubSectionInForm2('section7','3','2').
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2(" + "'section" + parentIDD + "','" + sectionCount + "','" + (sectionCount - 1) + "'" + ")");

                                        if (flag == 1) {
                                            // The period is sent as start and end joined by a
                                            // hyphen. Example: "Jan" and "Mar" become "Jan-Mar";
                                            // an empty start gives "-Mar".
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                            view.loadUrl("javascript:alert(" + "changeForm2ContentWithBullets('" + "section" + parentIDD + "','" + "subsection" + sectionCount + "','" + description + "')" + ")");
                                        } else {
                                            // Without bullets, the bullet mode is set before the
                                            // fields are filled. With bullets, the alert-wrapped
                                            // call comes last.
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('" + "section" + parentIDD + "', " + "'subsection" + sectionCount + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                        }

                                        // Compares the row's own form name, column 8, not the
                                        // section's form. On the last row of a form2-1 subsection
                                        // the counter key is set back to 2.
                                        if (formNameReset.equalsIgnoreCase("form2-1") && cursor1.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }


                                    }
                                    cursor1.close();
                                }
                            }
                            //...............................over multiple data.......................................


                            //...............................fetching singel data.......................................
                            if (formName.equalsIgnoreCase("form2-1") || formName.equalsIgnoreCase("form2-3")) {

                                int parentId = c3.getInt(4);
                                Cursor cursor1 = database.getSectionsSubtableByParent(parentId);

                                if (cursor1 != null) {
                                    while (cursor1.moveToNext()) {


                                        int id = cursor1.getInt(0);
                                        int parentIDD = cursor1.getInt(1);
                                        int sectionCount = cursor1.getInt(2);
                                        String title = escapeForScript(cursor1.getString(3));
                                        String subTitle = escapeForScript(cursor1.getString(4));
                                        String startPeriod = escapeForScript(cursor1.getString(5));
                                        String endPeriod = escapeForScript(cursor1.getString(6));
                                        String description = escapeForScript(cursor1.getString(7));
                                        String formNameReset = cursor1.getString(8);
                                        int flag = cursor1.getInt(9);


                                        String ids = "subsection" + form2Counter;
                                        form2Counter++;

                                        // form2-1 rows add a subsection only when the number is 3
                                        // or more; numbers 1 and 2 are filled without an add call.
                                        // Example: rows numbered 1 to 4 add two subsections and
                                        // raise checkSubsectionsAddKey by 2. Rows whose own form
                                        // name is not form2-1 always add.
                                        if (formNameReset.equalsIgnoreCase("form2-1")) {
                                            if (sectionCount >= 3) {
                                                int tempAddSectionVal = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0) + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, tempAddSectionVal);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2(" + "'section" + parentIDD + "','" + sectionCount + "','" + (sectionCount - 1) + "'" + ")");
                                            }
                                        } else {
                                            int tempAddSectionVal = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0) + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, tempAddSectionVal);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2(" + "'section" + parentIDD + "','" + sectionCount + "','" + (sectionCount - 1) + "'" + ")");
                                        }
                                        if (flag == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                            view.loadUrl("javascript:alert(" + "changeForm2ContentWithBullets('" + "section" + parentIDD + "','" + "subsection" + sectionCount + "','" + description + "')" + ")");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('" + "section" + parentIDD + "', " + "'subsection" + sectionCount + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                        }

                                        // After the last form2-1 row the key is set to 2, whatever
                                        // the increments above reached. Example: starting at 0
                                        // with rows 1 to 4, the key goes 1, 2 and is then set to
                                        // 2.
                                        if (formNameReset.equalsIgnoreCase("form2-1") && cursor1.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    cursor1.close();

                                }

                            }
                            //...............................over singel data.......................................
                            //...............................fetching double data.......................................
                            if (formName.equalsIgnoreCase("form2-2") || formName.equalsIgnoreCase("form2-4")) {

                                int parentId = c3.getInt(4);
                                Cursor cursor1 = database.getSectionsSubtableByParent(parentId);

                                if (cursor1 != null) {
                                    while (cursor1.moveToNext()) {

                                        int id = cursor1.getInt(0);
                                        int parentIDD = cursor1.getInt(1);
                                        int sectionCount = cursor1.getInt(2);
                                        String title = escapeForScript(cursor1.getString(3));
                                        String subTitle = escapeForScript(cursor1.getString(4));
                                        String startPeriod = escapeForScript(cursor1.getString(5));
                                        String endPeriod = escapeForScript(cursor1.getString(6));
                                        String description = escapeForScript(cursor1.getString(7));
                                        String formNameReset = cursor1.getString(8);
                                        int flag = cursor1.getInt(9);

                                        // Incremented once per row of this group and not reset
                                        // between previews.
                                        form2x2Counter++;

                                        if (formNameReset.equalsIgnoreCase("form2-2")) {
                                            if (sectionCount >= 3) {
                                                int tempAddSectionVal = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0) + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, tempAddSectionVal);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2(" + "'section" + parentIDD + "','" + sectionCount + "','" + (sectionCount - 1) + "'" + ")");
                                            }
                                        } else {
                                            int tempAddSectionVal = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0) + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, tempAddSectionVal);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2(" + "'section" + parentIDD + "','" + sectionCount + "','" + (sectionCount - 1) + "'" + ")");
                                        }

                                        if (flag == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                            view.loadUrl("javascript:alert(" + "changeForm2ContentWithBullets('" + "section" + parentIDD + "','" + "subsection" + sectionCount + "','" + description + "')" + ")");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('" + "section" + parentIDD + "', " + "'subsection" + sectionCount + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                        }

                                        // After the last form2-2 row the subsection key is set to
                                        // 2, matching the reset in the single group.
                                        if (formNameReset.equalsIgnoreCase("form2-2") && cursor1.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    cursor1.close();
                                }
                            }
                        }
                    }

                    // The cursors opened above in this callback are passed together to
                    // closeCursors. Nested subsection cursors were closed inside their loops.
                    closeCursors(coverCursor, cursor2, swapCursor, form1Coursor, c7, c16, c3);
                    // Deletions are replayed after every add and fill above, so the removal calls
                    // run against a page that already holds the added subsections. Column 1 is the
                    // parent section number and column 2 the subsection number.
                    Cursor deletedSubSection = database.getDeltesubsection();
                    if (deletedSubSection.getCount() != 0 && deletedSubSection != null)
                        while (deletedSubSection.moveToNext()) {
                            int parent = deletedSubSection.getInt(1);
                            int position = deletedSubSection.getInt(2);
                            previewWebView.loadUrl("javascript:removeSubSection('section" + (parent) + "','subsection" + (position) + "')");
                        }


                    deletedSubSection.close();
                    Cursor swipeSub = database.getSwapSubsection();
                    // With no subsection swaps the callback closes the cursor and returns, as this
                    // is the last step.
                    if (swipeSub.getCount() == 0) {
                        swipeSub.close();
                        return;
                    }
                    if (swipeSub != null)
                        while (swipeSub.moveToNext()) {
                            int parent = swipeSub.getInt(1);
                            int dragFrom = swipeSub.getInt(2);
                            int dragTO = swipeSub.getInt(3);
                            // Swaps are replayed in cursor order within the parent section named
                            // by column 1, from column 2's position to column 3's.
                            previewWebView.loadUrl("javascript:swapSubNode('section" + (parent) + "','" + (dragFrom) + "','" + (dragTO) + "')");
                        }
                    swipeSub.close();
                }


            });
        } else {
            // The plain path without cover-letter fields. Here the contact cursor is null-checked
            // before it is moved, and the same column layout fills the same fields.
            Cursor c = database.getContactDetails();
            if (c != null) {
                c.moveToFirst();
                if (c.getCount() != 0) {
                    name = escapeForScript(c.getString(1));
                    address = escapeForScript(c.getString(2));
                    phone = escapeForScript(c.getString(3));
                    email = escapeForScript(c.getString(4));
                    dialCode = escapeForScript(c.getString(5));
                }
            }

            // The same first-row read of templets as the cover path, so pageUrl and colorHex come
            // from the row written by the last tablet tap.
            Cursor cursor = database.getTemplets();
            if (cursor.getCount() != 0) {
                cursor.moveToNext();
                pageUrl = cursor.getString(1);
                colorHex = cursor.getString(2);
                previewWebView.loadUrl(pageUrl);
            }

            // Zoom and JavaScript settings match the cover path, including loading pageUrl again
            // below API 21.
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(pageUrl);
            }

            // This client skips toggleCoverLetter and every cover field. Otherwise it replays the
            // same data in the same order as the cover path.
            previewWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Same contact replacement rule as the cover-letter branch, including the
                    // dial code handling.
                    if (!name.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {
                        previewWebView.loadUrl("javascript:replace('name', '" + name + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + address + "')");

                        if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null"))
                            previewWebView.loadUrl("javascript:replace('phone', '" + dialCode + phone + "')");
                        else
                            previewWebView.loadUrl("javascript:replace('phone', '" + phone + "')");

                        previewWebView.loadUrl("javascript:replace('email', '" + email + "')");

                        previewWebView.loadUrl("javascript:replace('nameSign', '" + name + "')");
                    }

                    // Same rule as the cover path: rows with column 4 equal to 2 or 3 are added,
                    // and each one raises checkSectionsAddKey by one.
                    Cursor cursor2 = database.getAddSections();
                    if (cursor2.getCount() != 0) {
                        while (cursor2.moveToNext()) {
                            int sectionCheck = cursor2.getInt(4);
                            if (sectionCheck == 2 || sectionCheck == 3) {
                                String newSectionName = escapeForScript(cursor2.getString(1));
                                String formName = cursor2.getString(3);
                                int sectionPosition = cursor2.getInt(2);
                                int tempAddSectionVal = prefs.getInt(AppConstants.checkSectionsAddKey, 0) + 1;

                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, tempAddSectionVal);
                                prefsEditor.commit();

                                if (formName.equalsIgnoreCase("form2-3") || formName.equalsIgnoreCase("form3") || formName.equalsIgnoreCase("form2-4"))
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + newSectionName + "','" + sectionPosition + "')");
                                else
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + newSectionName + "','" + sectionPosition + "')");


                            }
                        }
                    }
                    // Section swaps and removals are replayed in cursor order before titles and
                    // content are filled, so section ids used below refer to the rearranged
                    // layout.
                    Cursor swapCursor = database.getSwapSectionFragment();
                    if (swapCursor.getCount() != 0 && swapCursor != null)
                        while (swapCursor.moveToNext()) {
                            int check = swapCursor.getInt(3);
                            if (check == 1) {
                                int dragFrom = swapCursor.getInt(1);
                                int dragTO = swapCursor.getInt(2);
                                previewWebView.loadUrl("javascript:swapNode('" + (dragFrom) + "','" + (dragTO) + "')");
                            } else {
                                int removedSection = swapCursor.getInt(1);
                                previewWebView.loadUrl("javascript:removeSection('section" + (removedSection) + "')");
                            }
                        }


                    // form1-family sections get title, content and bullet mode. Other forms get
                    // only their title, with the position from column 4 as the section number.
                    Cursor form1Coursor = database.getSections();
                    if (form1Coursor != null)
                        while (form1Coursor.moveToNext()) {

                            int position = form1Coursor.getInt(4);
                            String formName = form1Coursor.getString(3);
                            String title = escapeForScript(form1Coursor.getString(1));
                            String content = escapeForScript(form1Coursor.getString(2));

                            int flag = form1Coursor.getInt(6);

                            if (formName.equals("form1") || formName.equalsIgnoreCase("form1-1") || formName.equalsIgnoreCase("form1-2")) {

                                if (flag == 1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('" + "section" + (position) + "','" + escapeForScript(form1Coursor.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('" + "section" + (position) + "','" + escapeForScript(form1Coursor.getString(2)) + "')");
                                    // As in the cover path, the bulleted call is wrapped in
                                    // alert(...) and goes through view, which is the same preview
                                    // WebView.
                                    view.loadUrl("javascript:alert(" + "changeForm1ContentWithBullets('" + "section" + (position) + "','" + content + "')" + ")");
                                } else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('" + "section" + (position) + "','" + escapeForScript(form1Coursor.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('" + "section" + (position) + "','" + escapeForScript(form1Coursor.getString(2)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('" + "section" + (position) + "'" + ")");

                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('" + "section" + (position) + "'" + ")");
                                }
                            } else
                                previewWebView.loadUrl("javascript:changeForm1Title('" + "section" + (position) + "','" + escapeForScript(form1Coursor.getString(1)) + "')");
                        }


                    // The same font mapping as the cover path. Example: a header size of 18 sends
                    // heading 1, since 18 / 10 truncates.
                    Cursor c7 = database.getFontStyles();
                    if (c7 != null && c7.getCount() != 0) {
                        c7.moveToNext();
                        String pRFont = c7.getString(1);
                        int pRFontSize = c7.getInt(2);
                        int pRMargin = c7.getInt(3);
                        int headerFontSize = c7.getInt(5);
                        int heading = headerFontSize / 10;
                        previewWebView.loadUrl("javascript:changeFont('" + pRFont + "')");
                        previewWebView.loadUrl("javascript:changeFontSize('" + pRFontSize + "')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('" + headerFontSize + "','" + heading + "')");
                        previewWebView.loadUrl("javascript:changeMarginSize('" + pRMargin + "')");
                    }

                    // The same colour rule: a page shown with its paired colour recolours only the
                    // header. BaseHtml3.html with another colour gets the bordered section style,
                    // and every other pair recolours header and section.
                    if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html")
                            && colorHex.equalsIgnoreCase("#FFA500")) || url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html")
                            && colorHex.equalsIgnoreCase("#CF8A05") || url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html")
                            && colorHex.equalsIgnoreCase("#8fbc8f") || url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")
                            && colorHex.equalsIgnoreCase("#22ABF9"))
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                    else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('" + "6px solid  " + colorHex + "','1')");
                    } else {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                    }


                    // The signature is re-encoded through bitmapToBase64 exactly as in the cover
                    // path.
                    Cursor c16 = database.getSignatureSelected();
                    if (c16 != null && c16.getCount() != 0) {
                        c16.moveToNext();
                        byte[] byteArray = c16.getBlob(2);
                        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        String base64Image = bitmapToBase64(bmp);
                        String signatureDataUri = "data:image/jpeg;base64," + base64Image;
                        previewWebView.loadUrl("javascript:setSignatureImage('" + signatureDataUri + "')");
                    }


                    // The subsection pass repeats the cover path's three groups: form3, form2-1 or
                    // form2-3, and form2-2 or form2-4. It uses the same column layout and
                    // counter-key rules.
                    Cursor c3 = database.getSections();
                    if (c3 != null) {
                        while (c3.moveToNext()) {
                            String formName = c3.getString(3);
                            if (formName.equalsIgnoreCase("form3")) {
                                int parentId = c3.getInt(4);
                                Cursor cursor1 = database.getMutipleItemsByParent(parentId);
                                if (cursor1 != null) {
                                    while (cursor1.moveToNext()) {
                                        //...............................fetching multiple data.......................................
                                        int id = cursor1.getInt(0);
                                        int parentIDD = cursor1.getInt(1);
                                        int sectionCount = cursor1.getInt(2);
                                        String title = escapeForScript(cursor1.getString(3));
                                        String subTitle = escapeForScript(cursor1.getString(4));
                                        String startPeriod = escapeForScript(cursor1.getString(5));
                                        String endPeriod = escapeForScript(cursor1.getString(6));
                                        String description = escapeForScript(cursor1.getString(7));
                                        String formNameReset = cursor1.getString(8);
                                        int flag = cursor1.getInt(9);


                                        String ids = "subsection" + form3Counter;
                                        form3Counter++;
                                        int tempAddSectionVal = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0) + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, tempAddSectionVal);
                                        prefsEditor.commit();
                                        // form3 rows always add a subsection and raise
                                        // checkSubsectionsAddKey by one before filling it.
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2(" + "'section" + parentIDD + "','" + sectionCount + "','" + (sectionCount - 1) + "'" + ")");

                                        if (flag == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                            view.loadUrl("javascript:alert(" + "changeForm2ContentWithBullets('" + "section" + parentIDD + "','" + "subsection" + sectionCount + "','" + description + "')" + ")");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('" + "section" + parentIDD + "', " + "'subsection" + sectionCount + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                        }

                                        if (formNameReset.equalsIgnoreCase("form2-1") && cursor1.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }


                                    }
                                    cursor1.close();
                                }
                            }
                            //...............................over multiple data.......................................


                            //...............................fetching singel data.......................................
                            if (formName.equalsIgnoreCase("form2-1") || formName.equalsIgnoreCase("form2-3")) {

                                int parentId = c3.getInt(4);
                                Cursor cursor1 = database.getSectionsSubtableByParent(parentId);

                                if (cursor1 != null) {
                                    while (cursor1.moveToNext()) {


                                        int id = cursor1.getInt(0);
                                        int parentIDD = cursor1.getInt(1);
                                        int sectionCount = cursor1.getInt(2);
                                        String title = escapeForScript(cursor1.getString(3));
                                        String subTitle = escapeForScript(cursor1.getString(4));
                                        String startPeriod = escapeForScript(cursor1.getString(5));
                                        String endPeriod = escapeForScript(cursor1.getString(6));
                                        String description = escapeForScript(cursor1.getString(7));
                                        String formNameReset = cursor1.getString(8);
                                        int flag = cursor1.getInt(9);


                                        String ids = "subsection" + form2Counter;
                                        form2Counter++;

                                        // Example for form2-1 rows: numbers 1, 2 and 3 add only
                                        // the third, and the key is then set to 2 after the last
                                        // row.
                                        if (formNameReset.equalsIgnoreCase("form2-1")) {
                                            if (sectionCount >= 3) {
                                                int tempAddSectionVal = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0) + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, tempAddSectionVal);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2(" + "'section" + parentIDD + "','" + sectionCount + "','" + (sectionCount - 1) + "'" + ")");
                                            }
                                        } else {
                                            int tempAddSectionVal = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0) + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, tempAddSectionVal);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2(" + "'section" + parentIDD + "','" + sectionCount + "','" + (sectionCount - 1) + "'" + ")");
                                        }
                                        if (flag == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                            view.loadUrl("javascript:alert(" + "changeForm2ContentWithBullets('" + "section" + parentIDD + "','" + "subsection" + sectionCount + "','" + description + "')" + ")");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('" + "section" + parentIDD + "', " + "'subsection" + sectionCount + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                        }

                                        if (formNameReset.equalsIgnoreCase("form2-1") && cursor1.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    cursor1.close();

                                }

                            }
                            //...............................over singel data.......................................
                            //...............................fetching double data.......................................
                            if (formName.equalsIgnoreCase("form2-2") || formName.equalsIgnoreCase("form2-4")) {

                                int parentId = c3.getInt(4);
                                Cursor cursor1 = database.getSectionsSubtableByParent(parentId);

                                if (cursor1 != null) {
                                    while (cursor1.moveToNext()) {

                                        int id = cursor1.getInt(0);
                                        int parentIDD = cursor1.getInt(1);
                                        int sectionCount = cursor1.getInt(2);
                                        String title = escapeForScript(cursor1.getString(3));
                                        String subTitle = escapeForScript(cursor1.getString(4));
                                        String startPeriod = escapeForScript(cursor1.getString(5));
                                        String endPeriod = escapeForScript(cursor1.getString(6));
                                        String description = escapeForScript(cursor1.getString(7));
                                        String formNameReset = cursor1.getString(8);
                                        int flag = cursor1.getInt(9);

                                        form2x2Counter++;

                                        // form2-2 rows add only from number 3 upward, while
                                        // form2-4 rows always add.
                                        if (formNameReset.equalsIgnoreCase("form2-2")) {
                                            if (sectionCount >= 3) {
                                                int tempAddSectionVal = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0) + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, tempAddSectionVal);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2(" + "'section" + parentIDD + "','" + sectionCount + "','" + (sectionCount - 1) + "'" + ")");
                                            }
                                        } else {
                                            int tempAddSectionVal = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0) + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, tempAddSectionVal);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2(" + "'section" + parentIDD + "','" + sectionCount + "','" + (sectionCount - 1) + "'" + ")");
                                        }

                                        if (flag == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                            view.loadUrl("javascript:alert(" + "changeForm2ContentWithBullets('" + "section" + parentIDD + "','" + "subsection" + sectionCount + "','" + description + "')" + ")");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('" + "section" + parentIDD + "', " + "'subsection" + sectionCount + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + startPeriod + "-" + endPeriod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent(" + "'section" + parentIDD + "'" + ", " + "'subsection" + sectionCount + "','" + description + "')");
                                        }

                                        if (formNameReset.equalsIgnoreCase("form2-2") && cursor1.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    cursor1.close();
                                }
                            }
                        }
                    }

                    // No cover cursor exists on this path, so only the cursors opened in this
                    // callback are passed to closeCursors.
                    closeCursors(cursor2, swapCursor, form1Coursor, c7, c16, c3);
                    // Deleted subsections are removed only after all adds and fills, as in the
                    // cover path.
                    Cursor deletedSubSection = database.getDeltesubsection();
                    if (deletedSubSection.getCount() != 0 && deletedSubSection != null)
                        while (deletedSubSection.moveToNext()) {
                            int parent = deletedSubSection.getInt(1);
                            int position = deletedSubSection.getInt(2);
                            previewWebView.loadUrl("javascript:removeSubSection('section" + (parent) + "','subsection" + (position) + "')");
                        }


                    deletedSubSection.close();
                    Cursor swipeSub = database.getSwapSubsection();
                    // An empty swap table ends the callback here after closing its cursor.
                    if (swipeSub.getCount() == 0) {
                        swipeSub.close();
                        return;
                    }
                    if (swipeSub != null)
                        while (swipeSub.moveToNext()) {
                            int parent = swipeSub.getInt(1);
                            int dragFrom = swipeSub.getInt(2);
                            int dragTO = swipeSub.getInt(3);
                            // Each swap moves a subsection within its parent section, replayed in
                            // stored order.
                            previewWebView.loadUrl("javascript:swapSubNode('section" + (parent) + "','" + (dragFrom) + "','" + (dragTO) + "')");
                        }
                    swipeSub.close();
                }


            });

        }


    }


}
