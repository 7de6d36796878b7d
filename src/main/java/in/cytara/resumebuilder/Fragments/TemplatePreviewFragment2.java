/*
 * Shows one resume template page in a WebView above a horizontal list of colours, and on a tap
 * marks that template as chosen. newInstance sets the URL, colour items and page position.
 * onCreateView loads the page, shows the tick if the database already holds this URL, and wires
 * the colour adapter and a tap detector. On phones a tap records the choice in AppConstants and
 * moves the tick to this page. On large screens it stores the choice in the database and calls
 * loadTemplateContent, which loads the stored template into a separate preview WebView and, when
 * that page finishes, replays contact details, sections, subsections, fonts, colour and signature
 * into it through javascript: calls.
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
 * This TemplatePreviewFragment is used to display the selected template in the WebView
 *
 */
public class TemplatePreviewFragment2 extends Fragment {

    /**
     * Touch states for the WebView's listener. UNKNOWN holds while a gesture has not moved beyond
     * the touch slop, and SCROLL is set once it has. An up event in any state other than SCROLL is
     * handled as a tap.
     */
    private static final int UNKNOWN = 0;       //FOR TOUCHLISTENER
    private static final int SCROLL = 2;
    private static final int DRAG = 3;
    /**
     * Layout inflated by onCreateView and returned to the fragment manager; the WebView, tick
     * views, card and colour list are all looked up inside it.
     */
    View rootView;
    /**
     * Shows this fragment's own template page. It is also handed to ColorAdapter, and its touch
     * listener turns taps into template selection.
     */
    WebView templateWebView;
    /**
     * Static, so one value is shared by every instance of this class. Each onCreateView overwrites
     * it with the newest view's tick, and the phone tap handler makes it visible.
     */
    static ImageView checkMark;
    /**
     * Static like checkMark and reassigned the same way; it is always shown or hidden together
     * with checkMark.
     */
    static LinearLayout checkLayout;
    private String fileUrl; //URL of the template loaded in the WebView
    private CardView cardView; //CardView Which contains the Webview
    /**
     * Assigned only when isTablet() is true. loadTemplateContent calls methods on it directly, so
     * that method must only run after a tablet onCreateView has found the preview fragment.
     */
    private WebView previewWebView; //WebView used for previewing the Template in the Preview tab of the app
    private RecyclerView recyclerView; //RecyclerView to hold the color items
    /**
     * On a tablet tap, the entry at colorAdapter.selectedPosition supplies the colour stored with
     * the template. The list is not written to the arguments Bundle, so an instance rebuilt
     * through the no-argument constructor keeps the empty list the constructor creates.
     */
    private ArrayList<AppEntry> items; //Arraylist to hold the colors to be shown in the RecyclerView
    /**
     * Built and opened once per instance in onCreateView, then shared by the tap handler,
     * loadTemplateContent and the onPageFinished callbacks.
     */
    private ResumeDatabase database; //Database helper used for querying
    /**
     * One editor is kept and reused. Every counter update in loadTemplateContent commits right
     * after putInt, which is what lets the next preferences.getInt on the same key see the raised
     * value instead of the old one.
     */
    private SharedPreferences.Editor preferencesEditor;
    private SharedPreferences preferences;
    private String label = "???";
    /**
     * Index of this template page. It is kept in the arguments, passed to ColorAdapter, and copied
     * to AppConstants.templateIndex on a tap.
     */
    private int position; //position of this template item
    private int selectedIndex=-1;

    //USER DATA
    private String name="";
    /**
     * Together with name above, these contact fields are filled from the first contact-details row
     * by loadTemplateContent and keep their values between calls, so an empty table leaves the
     * previous values in place. They start empty, so the blank check in onPageFinished sends no
     * contact replacement until a row has been read.
     */
    private String address="";
    private String phone="";
    private String email="";
    private String dialCode="";
    /**
     * Template URL and colour from the first templets row. Both stay null until
     * loadTemplateContent reads a row and keep their last values when the table is empty.
     */
    private String templateUrl;
    /**
     * Inserted into the colour calls without jsString, and compared ignoring case with four fixed
     * colours to choose which colour calls are sent.
     */
    private String colorHex;
    /**
     * Running counters for the three subsection loops in onPageFinished. Each starts at 1 and
     * rises by one per subsection row of its loop; nothing in this class resets them, so they keep
     * counting across page loads and calls.
     */
    int form21Count=1,form22Count=1,form3Count=1;

    /**
     * The list is created here so that items is not null for an instance built without
     * newInstance, such as one recreated by the framework.
     */
    public TemplatePreviewFragment2() {
        items = new ArrayList<AppEntry>();
    }

    /**
     * Creates a new instance of the TemplatePreviewFragment and sets the required data for the fragment
     *
     * @param context  - Context for the fragment (not used)
     * @param fileUrl  - URL of the template page to load in the fragment
     * @param items    - Items to load in the RecyclerView
     * @param position - The position of the template item
     * @return The TemplatePreviewFragment which is being created
     */
    public static TemplatePreviewFragment2 newInstance(Context context, String fileUrl, ArrayList<AppEntry> items, int position) {
        // The context is not used. The values are set on the fields directly, and the URL and
        // position are also kept in the arguments Bundle.
        TemplatePreviewFragment2 templatePreviewFragment = new TemplatePreviewFragment2();
        templatePreviewFragment.fileUrl = fileUrl;
        // The caller's list is assigned without copying, so this fragment and the caller hold the
        // same list object.
        templatePreviewFragment.items = items;
        templatePreviewFragment.position = position;
        // Only fileUrl and position go into the arguments. onCreateView reads them back when
        // fileUrl is null, which is the state of an instance built by the no-argument constructor
        // rather than by this method.
        Bundle arguments = new Bundle();
        arguments.putString("fileUrl", fileUrl);
        arguments.putInt("position", position);
        templatePreviewFragment.setArguments(arguments);
        return templatePreviewFragment;

    }

    /**
     * Compresses the bitmap as JPEG at quality 30 out of 100 into memory and returns the bytes as
     * Base64. NO_WRAP keeps the output on one line, which matters because the result is spliced
     * into a single-quoted JavaScript string inside a javascript: URL. JPEG has no alpha channel,
     * so transparent areas of the source are not kept.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,30,byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Encodes a value for use inside a quoted JavaScript string literal
     *
     * @param value - The text to encode
     * @return The encoded text, or null if the value is null
     */
    private static String jsString(String value) {
        // A null value yields null. When that is concatenated into a call such as replace('name',
        // '...'), the page receives the four letters null inside the quotes.
        if (value == null) {
            return null;
        }
        // Letters, digits and spaces are copied as they are; every other character, including
        // quotes, backslashes, line breaks and percent signs, is written as a backslash-u escape.
        // That keeps user text from closing the quoted literal. Character.isLetterOrDigit also
        // accepts non-ASCII letters, so an accented letter is copied unchanged.
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                builder.append(c);
            } else {
                // toHexString gives lowercase digits with no leading zeros, so the loop pads to
                // four. A hyphen (2d) becomes backslash-u002d and a newline (a) becomes
                // backslash-u000a. A char never exceeds ffff, so four digits always suffice. A
                // character outside the basic plane arrives as two chars and is escaped as two
                // units, which a JavaScript string rejoins, since its strings are UTF-16.
                String hex = Integer.toHexString(c);
                builder.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    builder.append('0');
                }
                builder.append(hex);
            }
        }
        return builder.toString();
    }

    /**
     * Inflates the view of this fragment, loads the template and sets up the color list
     *
     * @param inflater           - LayoutInflater used for the current fragment
     * @param container          - The parent layout which holds this fragment as it's child
     * @param savedInstanceState - The Bundle which holds the attributes of the current fragment
     * @return - The root view for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        // fileUrl is null when the instance did not come through newInstance, for example after
        // the framework recreated it. In that case the URL and position are read back from the
        // arguments Bundle.
        if (fileUrl == null && getArguments() != null) {
            fileUrl = getArguments().getString("fileUrl");
            position = getArguments().getInt("position");
        }
        templateWebView = (WebView)rootView.findViewById(R.id.webview_templets);
        templateWebView.loadUrl(fileUrl);
        templateWebView.getSettings().setJavaScriptEnabled(true);

        // Reassigns the shared static tick views to this page's copies. Any instance created
        // earlier loses its reference to its own tick from this point on.
        checkLayout=(LinearLayout)rootView.findViewById(R.id.checklayout) ;
        checkMark=(ImageView)rootView.findViewById(R.id.checkmark) ;
        cardView = (CardView) rootView.findViewById(R.id.cardview_webview);
        // The database field outlives view recreation, so the helper is built and opened only on
        // the first onCreateView of this instance and reused after that.
        if (database == null) {
            database=new ResumeDatabase(getActivity());
            database.openDatabase();
        }
        // Default shared preferences of the application. The editor is taken once here and reused
        // for every counter update in loadTemplateContent.
        preferences= PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        preferencesEditor=preferences.edit();
        // On large screens the activity layout holds a separate preview fragment, whose WebView
        // becomes previewWebView. That fragment must be present and already have a view, or this
        // lookup chain throws.
        if (isTablet()) {
            previewWebView=(WebView)getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);
        }
        // Only the first templets row is read. Its column 1 holds the stored template URL, which
        // is compared with this page's URL ignoring case. On a match, the phone layout shows this
        // page's tick and AppConstants.pendingTemplateUrl takes the stored URL. An empty table
        // changes nothing, and the tablet layout never gets a tick here.
        Cursor cursor=database.getTemplets();
        if(cursor.getCount()!=0){
            cursor.moveToNext();
            String selectedTemplateUrl=cursor.getString(1);
            if(selectedTemplateUrl.equalsIgnoreCase(fileUrl)){
                if(!isTablet()) {
                    checkMark.setVisibility(View.VISIBLE);
                    checkLayout.setVisibility(View.VISIBLE);
                }
                AppConstants.pendingTemplateUrl=selectedTemplateUrl;
            }
        }
        cursor.close();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_coloritems); //Getting the ID for the RecyclerView
        // ColorAdapter gets the colour items, this page's WebView and the page position. Its
        // selectedPosition is read later by the tablet tap handler to choose the colour that is
        // stored; that index must be valid for items at tap time.
        ColorAdapter colorAdapter = new ColorAdapter(getActivity(), items, templateWebView, position);
        // Horizontal and not reversed, so the colours run left to right under the template.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(colorAdapter);

        // Every ACTION_UP while the state is not SCROLL counts as a tap that selects this
        // template, and touchState goes back to UNKNOWN on each up. A move past the touch slop
        // sets SCROLL. Returning true only for
        // ACTION_MOVE consumes moves, so the WebView does not scroll its own content, while down
        // and up events still reach it.
        templateWebView.setOnTouchListener(new View.OnTouchListener() {
            // State that lasts for the listener's lifetime. The down point is kept so each move
            // can be measured against it, and touchState carries over from one event of a gesture
            // to the next.
            private int touchState = UNKNOWN;
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A new gesture always starts from UNKNOWN and records where the finger went
                    // down.
                    case MotionEvent.ACTION_DOWN:
                        touchState = UNKNOWN;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchState != SCROLL) {
                            touchState = UNKNOWN;
                            if (isTablet()) {
                                // On tablets the selection is written to the database and the
                                // preview pane is rebuilt at once. The old row is cleared before
                                // the insert, so one selected template is kept, stored with the
                                // colour checked on this page.
                                String color= items.get(colorAdapter.selectedPosition).getColor();
                                if(database!=null) database.clearTemplets();
                                // pendingTemplateUrl and templateIndex are set before
                                // loadTemplateContent, but that method reads the template back
                                // from the database row inserted just below, not from these
                                // fields.
                                AppConstants.pendingTemplateUrl = fileUrl;
                                AppConstants.templateIndex = position;
                                // The insert has to happen before loadTemplateContent, because
                                // that method reads the template URL and colour back from the
                                // first templets row.
                                database.insertTemplet(fileUrl,color);
                                loadTemplateContent();

                            }else {
                                // A phone tap writes nothing to the database; the choice is held
                                // only in the two AppConstants fields.
                                AppConstants.pendingTemplateUrl = fileUrl;
                                AppConstants.templateIndex = position;
                                checkMark.setVisibility(View.VISIBLE);
                                checkLayout.setVisibility(View.VISIBLE);
                                // The three sibling fragments' static tick views are hidden, so
                                // only this page shows a tick. Each of those fields must already
                                // have been set by its own fragment's view creation, since a null
                                // one throws here.
                                TemplatePreviewFragment.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment.checkMark.setVisibility(View.GONE);
                                TemplatePreviewFragment3.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment3.checkMark.setVisibility(View.GONE);
                                TemplatePreviewFragment4.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment4.checkMark.setVisibility(View.GONE);
                            }
                        } else if (touchState == SCROLL) {
                            // A gesture that scrolled selects nothing; it only resets the state
                            // for the next gesture.
                            touchState = UNKNOWN;
                        } else {
                            touchState = DRAG;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The slop comes from the device configuration in pixels. With a slop of
                        // 16, a down at (100, 200) and a move to (110, 220) gives a vertical
                        // distance of 20, which is over 16, so the gesture becomes SCROLL and its
                        // up event is not a tap.
                        int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
                            touchState = SCROLL;
                        break;
                }
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }


        });

        return rootView;
    }


    /**
     * Called from onCreateView and again on every tap, so each decision is made against the
     * configuration current at that moment.
     */
    public boolean isTablet() {
        // Large and xlarge screens count as tablets; normal and small screens do not.
        boolean xlarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean large = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        return (xlarge || large);
    }



    /**
     * This method is used to load the WebPage into the WebView and also inserts data
     * into the template
     */
    public void loadTemplateContent() {
        // A stored value of 1 selects the cover-letter replay. A missing key returns the default
        // -1, and any other value also takes the plain replay in the else branch.
        if (preferences.getInt(AppConstants.coverLetterCheckKey,-1) == 1) {
            // moveToFirst runs before the count check; on an empty cursor it returns false,
            // getCount is 0, and the fields keep their earlier values. Columns 1 to 5 feed name,
            // address, phone, email and dialCode in that order.
            Cursor cursor = database.getContactDetails();
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() != 0) {
                name = cursor.getString(1);
                address = cursor.getString(2);
                phone = cursor.getString(3);
                email = cursor.getString(4);
                dialCode = cursor.getString(5);
            }
            cursor.close();
            // From the first templets row, column 1 is the template URL and column 2 the colour,
            // and the preview loads that URL. With no row, templateUrl and colorHex keep their
            // previous values and this step loads nothing.
            cursor= database.getTemplets();
            if(cursor.getCount()!=0) {
                cursor.moveToNext();
                templateUrl = cursor.getString(1);
                colorHex = cursor.getString(2);
                previewWebView.loadUrl(templateUrl);
            }
            cursor.close();
            // Pinch zoom is allowed while the on-screen zoom buttons stay hidden.
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);
            // On API 21 and later JavaScript is switched on here. On older versions the URL is
            // loaded a second time instead, and this method does not change the JavaScript
            // setting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(templateUrl);
            }
            // The client is replaced on every call, so the callback replays the database state
            // read at page-finish time. onPageFinished runs for each finished load of the preview
            // page, so a reload repeats the whole replay and advances the preference counters
            // again. Every step below is a separate loadUrl of a javascript: URL, issued in the
            // order written.
            previewWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(final WebView view, final String url) {
                    // toggleCoverLetter is issued first, before any cover field is filled.
                    previewWebView.loadUrl("javascript:toggleCoverLetter()");
                    // Only the first cover-letter row is used. Its columns 1, 2 and 3 fill date,
                    // addressTo and body, each escaped by jsString; with no row, those three
                    // fields receive no call.
                    Cursor coverLetterCursor=database.getCoverLetter();
                    if(coverLetterCursor!=null && coverLetterCursor.getCount()!=0) {
                        coverLetterCursor.moveToNext();
                        String date = jsString(coverLetterCursor.getString(1));
                        String addressTo = jsString(coverLetterCursor.getString(2));
                        String body = jsString(coverLetterCursor.getString(3));
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('date', '" + date  +  "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + addressTo  +  "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('body', '" + body  +  "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + jsString(name)  +  "')");
                    }
                    if(coverLetterCursor!=null) coverLetterCursor.close();
                    // The cover name is written to 'nameCover', above and only when a cover-letter
                    // row exists, and to 'nameecover' here. The cover address, phone and email are
                    // sent even when empty, and the cover phone never includes dialCode.
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + jsString(name)  +  "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + jsString(address)  +  "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + jsString(phone)  +  "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + jsString(email)  +  "')");

                    // The replacement runs if at least one of the four fields is non-empty;
                    // dialCode alone does not count. Each value is escaped, so an empty field is
                    // still sent as an empty string.
                    if (!name.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {
                        previewWebView.loadUrl("javascript:replace('name', '" + jsString(name) + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + jsString(address) + "')");
                        // A dialCode that is null, empty or the text "null" is ignored. Otherwise
                        // it is joined directly in front of phone with nothing in between, so
                        // "111" and "222" give "111222".
                        if (dialCode == null || dialCode.equals("") || dialCode.equals("null")) {
                            previewWebView.loadUrl("javascript:replace('phone', '" + jsString(phone) + "')");
                        } else {
                            previewWebView.loadUrl("javascript:replace('phone', '" + jsString(dialCode + phone) + "')");
                        }
                        previewWebView.loadUrl("javascript:replace('email', '" + jsString(email) + "')");
                        // nameSign receives the same escaped name as the header.
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + jsString(name) + "')");
                    }
                    // Only rows whose column 4 type is 2 or 3 are added to the page; other types
                    // are skipped. Column 1 is the escaped title, column 2 a count and column 3
                    // the form label. Each added row raises checkSectionsAddKey by one and commits
                    // it, so the stored total grows with every page finish: starting at 4, two
                    // such rows leave 6.
                    Cursor addSectionsCursor=database.getAddSections();
                    if(addSectionsCursor.getCount()!=0) {
                        while (addSectionsCursor.moveToNext()) {
                            int sectionType = addSectionsCursor.getInt(4);
                            if(sectionType == 2 || sectionType == 3){
                                String title = jsString(addSectionsCursor.getString(1));
                                String formLabel = addSectionsCursor.getString(3);
                                int count = addSectionsCursor.getInt(2);
                                int sectionCount=preferences.getInt(AppConstants.checkSectionsAddKey,0);
                                sectionCount++;
                                preferencesEditor.putInt(AppConstants.checkSectionsAddKey,sectionCount);
                                preferencesEditor.commit();
                                // form2-3, form3 and form2-4, matched ignoring case, use
                                // addSectionForForm2, and every other label uses
                                // addSectionForForm. The count is an int, so it goes into the
                                // quotes without escaping.
                                if(formLabel.equalsIgnoreCase("form2-3") || formLabel.equalsIgnoreCase("form3") || formLabel.equalsIgnoreCase("form2-4")){
                                    previewWebView.loadUrl("javascript:addSectionForForm2('"+title+"','"+count+"')");
                                }else {
                                    previewWebView.loadUrl("javascript:addSectionForForm('"+title+"','"+count+"')");

                                }
                            }
                        }
                    }
                    addSectionsCursor.close();
                    // Column 3 decides for each row. Type 1 swaps the sections numbered in columns
                    // 1 and 2, and any other type removes 'section' followed by column 1. A row
                    // (x, 2, 5, 1) gives swapNode('2','5'), and (x, 4, y, 0) gives
                    // removeSection('section4'). These run after the added sections and before
                    // section contents are written.
                    Cursor swappedCursor=database.getSwapSectionFragment();
                    if(swappedCursor.getCount()!=0 && swappedCursor!=null) {
                        while (swappedCursor.moveToNext()) {
                            int type = swappedCursor.getInt(3);
                            if (type == 1) {
                                int firstSectionNumber = swappedCursor.getInt(1);
                                int secondSectionNumber = swappedCursor.getInt(2);
                                previewWebView.loadUrl("javascript:swapNode('" + firstSectionNumber + "','" + secondSectionNumber + "')");
                            } else {
                                int firstSectionNumber = swappedCursor.getInt(1);
                                previewWebView.loadUrl("javascript:removeSection('" + "section" + firstSectionNumber + "')");
                            }
                        }
                    }
                    swappedCursor.close();
                    // Every section row is visited. The columns are 1 title, 2 content, 3 form
                    // label, 4 section number and 6 bullet flag. Element ids are 'section'
                    // followed by the number, so section 3 targets section3.
                    Cursor form1cursor=database.getSections();
                    if(form1cursor!=null) {
                        while (form1cursor.moveToNext()) {
                            int sectionNo=form1cursor.getInt(4);
                            String formLabel=form1cursor.getString(3);
                            String title=jsString(form1cursor.getString(1));
                            String content=jsString(form1cursor.getString(2));
                            int isContentHasBullets=form1cursor.getInt(6);
                            // form1 must match exactly, while form1-1 and form1-2 ignore case.
                            // Sections with these labels get both title and content. Any other
                            // label gets only its title here, and its subsections are filled in
                            // the later pass.
                            if(formLabel.equals("form1") || formLabel.equalsIgnoreCase("form1-1") || formLabel.equalsIgnoreCase("form1-2")){
                                // With the bullet flag at 1, the content is set and then
                                // changeForm1ContentWithBullets is called on view, the WebView
                                // this client is attached to, with its return value passed to
                                // alert. Any other flag value sets the content and then calls
                                // changeForm1ContentWithOutBullets for the section.
                                if (isContentHasBullets == 1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section"+sectionNo+"','"+title+"')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section"+sectionNo+"','"+content+"')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section"+sectionNo+"','"+content+"'))");
                                }else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section"+sectionNo+"','"+title+"')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section"+sectionNo+"','"+content+"')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+sectionNo+"')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+sectionNo+"')");

                                }
                            } else {
                                previewWebView.loadUrl("javascript:changeForm1Title('section"+sectionNo+"','"+title+"')");
                            }
                        }
                    }
                    if(form1cursor!=null) form1cursor.close();
                    // Only the first font row is used. Column 1 is the font name, inserted without
                    // escaping; 2 is the body size, 3 the margin and 5 the header size. The header
                    // description size is the header size divided by 10 with integer division, so
                    // 24 gives 2 and 9 gives 0.
                    Cursor fontcursor=database.getFontStyles();
                    if(fontcursor!=null && fontcursor.getCount()!=0) {
                        fontcursor.moveToNext();
                        String fontName=fontcursor.getString(1);
                        int fontSize=fontcursor.getInt(2);
                        int marginSize=fontcursor.getInt(3);
                        int headerSize=fontcursor.getInt(5);
                        int headerdescriptionSize=headerSize/10;
                        previewWebView.loadUrl("javascript:changeFont('"+fontName+"')");
                        previewWebView.loadUrl("javascript:changeFontSize('"+fontSize+"')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('"+headerSize+"','"+headerdescriptionSize+"')");
                        previewWebView.loadUrl("javascript:changeMarginSize('"+marginSize+"')");
                    }
                    if(fontcursor!=null) fontcursor.close();
                    // url is the page that finished loading. Four template assets, each paired
                    // with one fixed colour and matched ignoring case, get only the top header
                    // colour. BaseHtml3 with any other colour also gets a section colour written
                    // as a border value: '#123456' becomes '6px solid  #123456', with two spaces.
                    // Every other case sets both header and section colour to the plain hex.
                    if(((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html")) && colorHex.equalsIgnoreCase("#FFA500")) || ((url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html")) && colorHex.equalsIgnoreCase("#CF8A05")) || ((url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html")) && colorHex.equalsIgnoreCase("#8fbc8f")) || ((url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) && colorHex.equalsIgnoreCase("#22ABF9")) )  {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+colorHex+"')");
                    }else if(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+colorHex+"')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('6px solid "+" "+colorHex+"','1')");
                    } else{
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+colorHex+"')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('"+colorHex+"','1')");
                    }
                    // Only the first selected-signature row is used. Its column 2 bytes are
                    // decoded to a Bitmap, re-encoded by bitmapToBase64, and sent as a data URI,
                    // so the page receives 'data:image/jpeg;base64,' followed by the Base64 text.
                    Cursor signatureCursor=database.getSignatureSelected();
                    if(signatureCursor!=null && signatureCursor.getCount()!=0) {
                        signatureCursor.moveToNext();
                        byte[] bytes=signatureCursor.getBlob(2);
                        Bitmap bitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                        String src="data:image/jpeg;base64,";
                        src+=bitmapToBase64(bitmap);
                        previewWebView.loadUrl("javascript:setSignatureImage('"+src+"')");
                    }
                    if(signatureCursor!=null) signatureCursor.close();
                    // A second pass over the section rows fills in subsections. The three label
                    // groups do not overlap, so each section enters at most one block: form3, then
                    // form2-1 or form2-3, then form2-2 or form2-4.
                    Cursor existingSectionCursor=database.getSections();
                    if(existingSectionCursor!=null) {
                        while (existingSectionCursor.moveToNext()) {
                            String formlabel = existingSectionCursor.getString(3);
                            if (formlabel.equalsIgnoreCase("form3")) {
                                int sectionNumber = existingSectionCursor.getInt(4);
                                // Rows come from getMutipleItemsByParent for the section number.
                                // Columns 1 to 9 are section number, subsection number, title,
                                // subtitle, start, end, content, form label and bullet flag. Every
                                // row is added after the one numbered below it, so subsection 4 of
                                // section 2 gives addSubSectionInForm2('section2','4','3').
                                Cursor form3SubsectionCursor = database.getMutipleItemsByParent(sectionNumber);
                                if (form3SubsectionCursor != null) {
                                    while (form3SubsectionCursor.moveToNext()) {
                                        int _id = form3SubsectionCursor.getInt(0);
                                        int _sectionnumber = form3SubsectionCursor.getInt(1);
                                        int _subsectionnumber = form3SubsectionCursor.getInt(2);
                                        String _title = jsString(form3SubsectionCursor.getString(3));
                                        String _subtitle = jsString(form3SubsectionCursor.getString(4));
                                        String _startperiod = jsString(form3SubsectionCursor.getString(5));
                                        String _endperiod = jsString(form3SubsectionCursor.getString(6));
                                        String _content = jsString(form3SubsectionCursor.getString(7));
                                        String _formlabel = form3SubsectionCursor.getString(8);
                                        int _isContentHasBullet = form3SubsectionCursor.getInt(9);
                                        int idValue=form3Count;
                                        String subsectionID="subsection"+form3Count;
                                        form3Count++;
                                        // Each added subsection raises checkSubsectionsAddKey by
                                        // one, and the commit makes the raised value visible to
                                        // the getInt for the next row.
                                        int subsectionCount=preferences.getInt(AppConstants.checkSubsectionsAddKey,0);
                                        subsectionCount++;
                                        preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,subsectionCount);
                                        preferencesEditor.commit();
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + _sectionnumber + "','" + _subsectionnumber + "','" + (_subsectionnumber - 1) + "')");
                                        // The order of calls depends on the bullet flag. With 1,
                                        // the page gets subtitle, title, period and content, then
                                        // changeForm2ContentWithBullets on view inside alert.
                                        // Otherwise changeForm2ContentWithOutBullets comes first,
                                        // then the same four fields. The period is start and end
                                        // joined by a hyphen, so X and Y give X-Y.
                                        if (_isContentHasBullet == 1) {

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + _sectionnumber + "','subsection" + _subsectionnumber + "','" + _content + "'))");

                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");

                                        }
                                        // If the cursor's last row carries the label form2-1, the
                                        // counter is set to 2 after the increments, replacing
                                        // whatever they reached.
                                        if(_formlabel.equalsIgnoreCase("form2-1") && form3SubsectionCursor.isLast()){
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                            preferencesEditor.commit();
                                        }
                                    }
                                    form3SubsectionCursor.close();
                                }
                            }
                            // Same column layout, read with getSectionsSubtableByParent. For rows
                            // labelled form2-1, only subsection numbers 3 and up get an add call
                            // and a counter increment, while numbers 1 and 2 are only filled. Rows
                            // with any other label, such as form2-3, are always added. Subsection
                            // 3 of section N gives addSubSectionInForm2('sectionN','3','2').
                            if(formlabel.equalsIgnoreCase("form2-1") || formlabel.equalsIgnoreCase("form2-3")){
                                int sectionno = existingSectionCursor.getInt(4);
                                Cursor subsectionCursor = database.getSectionsSubtableByParent(sectionno);
                                if (subsectionCursor != null){
                                    while (subsectionCursor.moveToNext()) {
                                        int _id = subsectionCursor.getInt(0);
                                        int _sectionnumber = subsectionCursor.getInt(1);
                                        int _subsectionnumber = subsectionCursor.getInt(2);
                                        String _title = jsString(subsectionCursor.getString(3));
                                        String _subtitle = jsString(subsectionCursor.getString(4));
                                        String _startperiod = jsString(subsectionCursor.getString(5));
                                        String _endperiod = jsString(subsectionCursor.getString(6));
                                        String _content = jsString(subsectionCursor.getString(7));
                                        String _formlabel = subsectionCursor.getString(8);
                                        int _isContentHasBullet = subsectionCursor.getInt(9);
                                        int idValue=form21Count;
                                        form21Count++;
                                        String subsectionID="subsection"+idValue;
                                        int prevSubsectionNumber=_subsectionnumber-1;
                                        if(_formlabel.equalsIgnoreCase("form2-1")){
                                            if(_subsectionnumber>=3){
                                                int subsectionCount=preferences.getInt(AppConstants.checkSubsectionsAddKey,0);
                                                subsectionCount++;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,subsectionCount);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + _sectionnumber + "','" + _subsectionnumber + "','" +prevSubsectionNumber+ "')");
                                            }
                                        }else {
                                            int subsectionCount=preferences.getInt(AppConstants.checkSubsectionsAddKey,0);
                                            subsectionCount++;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,subsectionCount);
                                            preferencesEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + _sectionnumber + "','" + _subsectionnumber + "','" +prevSubsectionNumber+ "')");
                                        }

                                        if (_isContentHasBullet == 1) {

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + _sectionnumber + "','subsection" + _subsectionnumber + "','" + _content + "'))");

                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");

                                        }
                                        // After the last row, a form2-1 label resets
                                        // checkSubsectionsAddKey to 2 whatever the increments
                                        // reached. With the stored value at 5, a section with
                                        // subsections 1 to 4 first raises it to 7 and then leaves
                                        // 2.
                                        if(_formlabel.equalsIgnoreCase("form2-1") && subsectionCursor.isLast()){
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                            preferencesEditor.commit();
                                        }
                                    }
                                    subsectionCursor.close();
                                }
                            }

                            // Mirrors the block above with form2-2 as the label that skips the add
                            // call for subsections 1 and 2 and resets the counter to 2 after its
                            // last row. Rows with other labels, such as form2-4, are always added
                            // and counted.
                            if(formlabel.equalsIgnoreCase("form2-2") || formlabel.equalsIgnoreCase("form2-4")) {
                                int sectionno = existingSectionCursor.getInt(4);
                                Cursor subsectionCursor = database.getSectionsSubtableByParent(sectionno);
                                if (subsectionCursor != null){
                                    while (subsectionCursor.moveToNext()) {
                                        int _id = subsectionCursor.getInt(0);
                                        int _sectionnumber = subsectionCursor.getInt(1);
                                        int _subsectionnumber = subsectionCursor.getInt(2);
                                        String _title = jsString(subsectionCursor.getString(3));
                                        String _subtitle = jsString(subsectionCursor.getString(4));
                                        String _startperiod = jsString(subsectionCursor.getString(5));
                                        String _endperiod = jsString(subsectionCursor.getString(6));
                                        String _content = jsString(subsectionCursor.getString(7));
                                        String _formlabel = subsectionCursor.getString(8);
                                        int _isContentHasBullet = subsectionCursor.getInt(9);
                                        int prevSubsectionNumber=_subsectionnumber-1;
                                        int idValue=form22Count;
                                        form22Count++;
                                        String subsectionID="subsection"+idValue;
                                        if(_formlabel.equalsIgnoreCase("form2-2")){
                                            if(_subsectionnumber>=3){
                                                int subsectionCount=preferences.getInt(AppConstants.checkSubsectionsAddKey,0);
                                                subsectionCount++;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,subsectionCount);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + _sectionnumber + "','" + _subsectionnumber + "','" +prevSubsectionNumber+ "')");
                                            }
                                        }else {
                                            int subsectionCount=preferences.getInt(AppConstants.checkSubsectionsAddKey,0);
                                            subsectionCount++;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,subsectionCount);
                                            preferencesEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + _sectionnumber + "','" + _subsectionnumber + "','" +prevSubsectionNumber+ "')");
                                        }

                                        if (_isContentHasBullet == 1) {

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + _sectionnumber + "','subsection" + _subsectionnumber + "','" + _content + "'))");

                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "')");

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");

                                        }
                                        if(_formlabel.equalsIgnoreCase("form2-2") && subsectionCursor.isLast()){
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                            preferencesEditor.commit();
                                        }
                                    }
                                    subsectionCursor.close();
                                }
                            }
                        }
                        existingSectionCursor.close();
                    }
                    // Each deleted-subsection row removes 'subsection' followed by column 2 from
                    // 'section' followed by column 1, so (x, 3, 2) gives
                    // removeSubSection('section3','subsection2'). This runs after every subsection
                    // has been added and filled.
                    Cursor deletedSectionCursor=database.getDeltesubsection();
                    if(deletedSectionCursor.getCount()!=0 && deletedSectionCursor!=null) {
                        while (deletedSectionCursor.moveToNext()) {
                            int _sectionNo=deletedSectionCursor.getInt(1);
                            int _subsectionNo=deletedSectionCursor.getInt(2);
                            previewWebView.loadUrl("javascript:removeSubSection('section" + _sectionNo + "','subsection" + _subsectionNo + "')");
                        }
                    }
                    deletedSectionCursor.close();
                    // Each row swaps two subsections of one section: column 1 is the section and
                    // columns 2 and 3 the subsection numbers, passed bare. A row (x, 3, 1, 2)
                    // gives swapSubNode('section3','1','2'). Subsection swaps are the last step,
                    // after the removals.
                    Cursor swappedSubsectionCursor=database.getSwapSubsection();
                    if(swappedSubsectionCursor.getCount()!=0 && swappedSubsectionCursor!=null) {
                        while (swappedSubsectionCursor.moveToNext()) {
                            int _sectionNo=swappedSubsectionCursor.getInt(1);
                            int _fSubsectionNo=swappedSubsectionCursor.getInt(2);
                            int _sSubsectionNo=swappedSubsectionCursor.getInt(3);
                            previewWebView.loadUrl("javascript:swapSubNode('section" + _sectionNo + "','" + _fSubsectionNo + "','" + _sSubsectionNo + "')");
                        }
                    }
                    swappedSubsectionCursor.close();
                }
            });
        } else {
            // Without the cover-letter flag, the same replay runs with the cover-letter steps left
            // out. Here the cursor is checked for null before moveToFirst, and an empty table
            // again leaves the contact fields unchanged.
            Cursor cursor = database.getContactDetails();
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    name = cursor.getString(1);
                    address = cursor.getString(2);
                    phone = cursor.getString(3);
                    email = cursor.getString(4);
                    dialCode = cursor.getString(5);
                }
                cursor.close();
            }
            // Same first-row template read as the cover-letter branch, and the preview WebView
            // gets the same zoom and JavaScript settings.
            cursor= database.getTemplets();
            if(cursor.getCount()!=0) {
                cursor.moveToNext();
                templateUrl = cursor.getString(1);
                colorHex = cursor.getString(2);
                previewWebView.loadUrl(templateUrl);
            }
            cursor.close();
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(templateUrl);
            }
            // This client issues the same calls the cover-letter client makes after its cover
            // steps, starting with the contact replacement. It also replaces any client set by an
            // earlier call, including a cover-letter one.
            previewWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(final WebView view, final String url) {
                    // At least one non-empty contact field triggers the replacement. If all four
                    // are empty, as before any contact row has been read, nothing is sent.
                    if (!name.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {
                        previewWebView.loadUrl("javascript:replace('name', '" + jsString(name) + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + jsString(address) + "')");
                        // A dialCode that is null, empty or "null" is ignored. Otherwise it is
                        // joined directly in front of phone.
                        if (dialCode == null || dialCode.equals("") || dialCode.equals("null")) {
                            previewWebView.loadUrl("javascript:replace('phone', '" + jsString(phone) + "')");
                        } else {
                            previewWebView.loadUrl("javascript:replace('phone', '" + jsString(dialCode + phone) + "')");
                        }
                        previewWebView.loadUrl("javascript:replace('email', '" + jsString(email) + "')");
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + jsString(name) + "')");
                    }
                    // Added sections of type 2 or 3 again raise checkSectionsAddKey once per row,
                    // so every finished page load adds to the stored total.
                    Cursor addSectionsCursor=database.getAddSections();
                    if(addSectionsCursor.getCount()!=0) {
                        while (addSectionsCursor.moveToNext()) {
                            int sectionType = addSectionsCursor.getInt(4);
                            if(sectionType == 2 || sectionType == 3){
                                String title = jsString(addSectionsCursor.getString(1));
                                String formLabel = addSectionsCursor.getString(3);
                                int count = addSectionsCursor.getInt(2);
                                int sectionCount=preferences.getInt(AppConstants.checkSectionsAddKey,0);
                                sectionCount++;
                                preferencesEditor.putInt(AppConstants.checkSectionsAddKey,sectionCount);
                                preferencesEditor.commit();
                                // The same label split as the cover-letter branch: form2-3, form3
                                // and form2-4 go to addSectionForForm2, and the rest go to
                                // addSectionForForm.
                                if(formLabel.equalsIgnoreCase("form2-3") || formLabel.equalsIgnoreCase("form3") || formLabel.equalsIgnoreCase("form2-4")){
                                    previewWebView.loadUrl("javascript:addSectionForForm2('"+title+"','"+count+"')");
                                }else {
                                    previewWebView.loadUrl("javascript:addSectionForForm('"+title+"','"+count+"')");

                                }
                            }
                        }
                    }
                    addSectionsCursor.close();
                    // Section swaps (type 1) and removals (any other type) are replayed after the
                    // additions, with the same column meanings as in the cover-letter branch.
                    Cursor swappedCursor=database.getSwapSectionFragment();
                    if(swappedCursor.getCount()!=0 && swappedCursor!=null) {
                        while (swappedCursor.moveToNext()) {
                            int type = swappedCursor.getInt(3);
                            if (type == 1) {
                                int firstSectionNumber = swappedCursor.getInt(1);
                                int secondSectionNumber = swappedCursor.getInt(2);
                                previewWebView.loadUrl("javascript:swapNode('" + firstSectionNumber + "','" + secondSectionNumber + "')");
                            } else {
                                int firstSectionNumber = swappedCursor.getInt(1);
                                previewWebView.loadUrl("javascript:removeSection('" + "section" + firstSectionNumber + "')");
                            }
                        }
                    }
                    swappedCursor.close();
                    // Writes section titles, plus contents for the form1 labels, under the same
                    // label and bullet rules as the cover-letter pass.
                    Cursor form1cursor=database.getSections();
                    if(form1cursor!=null) {
                        while (form1cursor.moveToNext()) {
                            int sectionNo=form1cursor.getInt(4);
                            String formLabel=form1cursor.getString(3);
                            String title=jsString(form1cursor.getString(1));
                            String content=jsString(form1cursor.getString(2));
                            int isContentHasBullets=form1cursor.getInt(6);
                            if(formLabel.equals("form1") || formLabel.equalsIgnoreCase("form1-1") || formLabel.equalsIgnoreCase("form1-2")){
                                if (isContentHasBullets == 1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section"+sectionNo+"','"+title+"')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section"+sectionNo+"','"+content+"')");
                                    // view here is previewWebView, the only WebView this client is
                                    // attached to.
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section"+sectionNo+"','"+content+"'))");
                                }else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section"+sectionNo+"','"+title+"')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section"+sectionNo+"','"+content+"')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+sectionNo+"')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+sectionNo+"')");

                                }
                            } else {
                                previewWebView.loadUrl("javascript:changeForm1Title('section"+sectionNo+"','"+title+"')");
                            }
                        }
                    }
                    if(form1cursor!=null) form1cursor.close();
                    // The header description size is again the header size over 10, rounded down,
                    // so 35 gives 3.
                    Cursor fontcursor=database.getFontStyles();
                    if(fontcursor!=null && fontcursor.getCount()!=0) {
                        fontcursor.moveToNext();
                        String fontName=fontcursor.getString(1);
                        int fontSize=fontcursor.getInt(2);
                        int marginSize=fontcursor.getInt(3);
                        int headerSize=fontcursor.getInt(5);
                        int headerdescriptionSize=headerSize/10;
                        previewWebView.loadUrl("javascript:changeFont('"+fontName+"')");
                        previewWebView.loadUrl("javascript:changeFontSize('"+fontSize+"')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('"+headerSize+"','"+headerdescriptionSize+"')");
                        previewWebView.loadUrl("javascript:changeMarginSize('"+marginSize+"')");
                    }
                    if(fontcursor!=null) fontcursor.close();
                    // The colour is chosen from the finished URL and the stored colour, with the
                    // same three outcomes as above. BaseHtml3 with a non-default colour gets a
                    // '6px solid' border value for its sections.
                    if(((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html")) && colorHex.equalsIgnoreCase("#FFA500")) || ((url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html")) && colorHex.equalsIgnoreCase("#CF8A05")) || ((url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html")) && colorHex.equalsIgnoreCase("#8fbc8f")) || ((url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) && colorHex.equalsIgnoreCase("#22ABF9")) )  {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+colorHex+"')");
                    }else if(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+colorHex+"')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('6px solid "+" "+colorHex+"','1')");
                    } else{
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+colorHex+"')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('"+colorHex+"','1')");
                    }
                    // The selected signature is re-encoded as JPEG and sent as a data URI, exactly
                    // as in the cover-letter branch.
                    Cursor signatureCursor=database.getSignatureSelected();
                    if(signatureCursor!=null && signatureCursor.getCount()!=0) {
                        signatureCursor.moveToNext();
                        byte[] bytes=signatureCursor.getBlob(2);
                        Bitmap bitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                        String src="data:image/jpeg;base64,";
                        src+=bitmapToBase64(bitmap);
                        previewWebView.loadUrl("javascript:setSignatureImage('"+src+"')");
                    }
                    if(signatureCursor!=null) signatureCursor.close();
                    // Second pass over the sections for subsections. Each section enters at most
                    // one of the three label blocks below.
                    Cursor existingSectionCursor=database.getSections();
                    if(existingSectionCursor!=null) {
                        while (existingSectionCursor.moveToNext()) {
                            String formlabel = existingSectionCursor.getString(3);
                            if (formlabel.equalsIgnoreCase("form3")) {
                                int sectionNumber = existingSectionCursor.getInt(4);
                                // Every form3 subsection is added after the one numbered below it
                                // and raises checkSubsectionsAddKey, whatever its number.
                                Cursor form3SubsectionCursor = database.getMutipleItemsByParent(sectionNumber);
                                if (form3SubsectionCursor != null) {
                                    while (form3SubsectionCursor.moveToNext()) {
                                        int _id = form3SubsectionCursor.getInt(0);
                                        int _sectionnumber = form3SubsectionCursor.getInt(1);
                                        int _subsectionnumber = form3SubsectionCursor.getInt(2);
                                        String _title = jsString(form3SubsectionCursor.getString(3));
                                        String _subtitle = jsString(form3SubsectionCursor.getString(4));
                                        String _startperiod = jsString(form3SubsectionCursor.getString(5));
                                        String _endperiod = jsString(form3SubsectionCursor.getString(6));
                                        String _content = jsString(form3SubsectionCursor.getString(7));
                                        String _formlabel = form3SubsectionCursor.getString(8);
                                        int _isContentHasBullet = form3SubsectionCursor.getInt(9);
                                        int idValue=form3Count;
                                        String subsectionID="subsection"+form3Count;
                                        form3Count++;
                                        int subsectionCount=preferences.getInt(AppConstants.checkSubsectionsAddKey,0);
                                        subsectionCount++;
                                        preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,subsectionCount);
                                        preferencesEditor.commit();
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + _sectionnumber + "','" + _subsectionnumber + "','" + (_subsectionnumber - 1) + "')");
                                        if (_isContentHasBullet == 1) {

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + _sectionnumber + "','subsection" + _subsectionnumber + "','" + _content + "'))");

                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");

                                        }
                                        // The reset to 2 applies only when the cursor's final row
                                        // is labelled form2-1.
                                        if(_formlabel.equalsIgnoreCase("form2-1") && form3SubsectionCursor.isLast()){
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                            preferencesEditor.commit();
                                        }
                                    }
                                    form3SubsectionCursor.close();
                                }
                            }
                            // form2-1 rows numbered 1 and 2 are filled without an add call or a
                            // counter increment; form2-3 rows are always added.
                            if(formlabel.equalsIgnoreCase("form2-1") || formlabel.equalsIgnoreCase("form2-3")){
                                int sectionno = existingSectionCursor.getInt(4);
                                Cursor subsectionCursor = database.getSectionsSubtableByParent(sectionno);
                                if (subsectionCursor != null){
                                    while (subsectionCursor.moveToNext()) {
                                        int _id = subsectionCursor.getInt(0);
                                        int _sectionnumber = subsectionCursor.getInt(1);
                                        int _subsectionnumber = subsectionCursor.getInt(2);
                                        String _title = jsString(subsectionCursor.getString(3));
                                        String _subtitle = jsString(subsectionCursor.getString(4));
                                        String _startperiod = jsString(subsectionCursor.getString(5));
                                        String _endperiod = jsString(subsectionCursor.getString(6));
                                        String _content = jsString(subsectionCursor.getString(7));
                                        String _formlabel = subsectionCursor.getString(8);
                                        int _isContentHasBullet = subsectionCursor.getInt(9);
                                        int idValue=form21Count;
                                        String subsectionID="subsection"+idValue;
                                        form21Count++;
                                        int prevSubsectionNumber=_subsectionnumber-1;
                                        // For example, form2-1 subsections 1, 2 and 3 produce a
                                        // single add call, for subsection 3 after 2, and a single
                                        // increment.
                                        if(_formlabel.equalsIgnoreCase("form2-1")){
                                            if(_subsectionnumber>=3){
                                                int subsectionCount=preferences.getInt(AppConstants.checkSubsectionsAddKey,0);
                                                subsectionCount++;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,subsectionCount);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + _sectionnumber + "','" + _subsectionnumber + "','" +prevSubsectionNumber+ "')");
                                            }
                                        }else {
                                            int subsectionCount=preferences.getInt(AppConstants.checkSubsectionsAddKey,0);
                                            subsectionCount++;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,subsectionCount);
                                            preferencesEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + _sectionnumber + "','" + _subsectionnumber + "','" +prevSubsectionNumber+ "')");
                                        }
                                        if (_isContentHasBullet == 1) {

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + _sectionnumber + "','subsection" + _subsectionnumber + "','" + _content + "'))");

                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");

                                        }
                                        // The counter ends at 2 after a section whose last
                                        // subsection row is labelled form2-1, regardless of how
                                        // many were counted before.
                                        if(_formlabel.equalsIgnoreCase("form2-1") && subsectionCursor.isLast()){
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                            preferencesEditor.commit();
                                        }
                                    }
                                    subsectionCursor.close();
                                }
                            }

                            // Mirrors the form2-1 block with form2-2 as the label that skips
                            // subsections 1 and 2 and resets the counter; form2-4 rows are always
                            // added.
                            if(formlabel.equalsIgnoreCase("form2-2") || formlabel.equalsIgnoreCase("form2-4")) {
                                int sectionno = existingSectionCursor.getInt(4);
                                Cursor subsectionCursor = database.getSectionsSubtableByParent(sectionno);
                                if (subsectionCursor != null){
                                    while (subsectionCursor.moveToNext()) {
                                        int _id = subsectionCursor.getInt(0);
                                        int _sectionnumber = subsectionCursor.getInt(1);
                                        int _subsectionnumber = subsectionCursor.getInt(2);
                                        String _title = jsString(subsectionCursor.getString(3));
                                        String _subtitle = jsString(subsectionCursor.getString(4));
                                        String _startperiod = jsString(subsectionCursor.getString(5));
                                        String _endperiod = jsString(subsectionCursor.getString(6));
                                        String _content = jsString(subsectionCursor.getString(7));
                                        String _formlabel = subsectionCursor.getString(8);
                                        int _isContentHasBullet = subsectionCursor.getInt(9);
                                        int idValue=form22Count;
                                        form22Count++;
                                        String subsectionID="subsection"+idValue;
                                        int prevSubsectionNumber=_subsectionnumber-1;
                                        // form2-2 subsections below number 3 are only filled; from
                                        // 3 upward each gets an add call after its predecessor and
                                        // a counter increment.
                                        if(_formlabel.equalsIgnoreCase("form2-2")){
                                            if(_subsectionnumber>=3){
                                                int subsectionCount=preferences.getInt(AppConstants.checkSubsectionsAddKey,0);
                                                subsectionCount++;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,subsectionCount);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + _sectionnumber + "','" + _subsectionnumber + "','" +prevSubsectionNumber+ "')");
                                            }
                                        }else {
                                            int subsectionCount=preferences.getInt(AppConstants.checkSubsectionsAddKey,0);
                                            subsectionCount++;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,subsectionCount);
                                            preferencesEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + _sectionnumber + "','" + _subsectionnumber + "','" +prevSubsectionNumber+ "')");
                                        }

                                        if (_isContentHasBullet == 1) {

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + _sectionnumber + "','subsection" + _subsectionnumber + "','" + _content + "'))");

                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "')");

                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _startperiod + "-" + _endperiod + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + _sectionnumber + "', 'subsection" + _subsectionnumber + "','" + _content + "')");

                                        }
                                        // The reset to 2 applies only when the cursor's final row
                                        // is labelled form2-2.
                                        if(_formlabel.equalsIgnoreCase("form2-2") && subsectionCursor.isLast()){
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                            preferencesEditor.commit();
                                        }
                                    }
                                    subsectionCursor.close();
                                }
                            }
                        }
                        existingSectionCursor.close();
                    }
                    // Deleted subsections are removed only after all subsections have been added
                    // and filled, using 'section' plus column 1 and 'subsection' plus column 2.
                    Cursor deletedSectionCursor=database.getDeltesubsection();
                    if(deletedSectionCursor.getCount()!=0 && deletedSectionCursor!=null) {
                        while (deletedSectionCursor.moveToNext()) {
                            int _sectionNo=deletedSectionCursor.getInt(1);
                            int _subsectionNo=deletedSectionCursor.getInt(2);
                            previewWebView.loadUrl("javascript:removeSubSection('section" + _sectionNo + "','subsection" + _subsectionNo + "')");
                        }
                    }
                    deletedSectionCursor.close();
                    // Subsection swaps are replayed last, with column 1 as the section and columns
                    // 2 and 3 as the subsection numbers.
                    Cursor swappedSubsectionCursor=database.getSwapSubsection();
                    if(swappedSubsectionCursor.getCount()!=0 && swappedSubsectionCursor!=null) {
                        while (swappedSubsectionCursor.moveToNext()) {
                            int _sectionNo=swappedSubsectionCursor.getInt(1);
                            int _fSubsectionNo=swappedSubsectionCursor.getInt(2);
                            int _sSubsectionNo=swappedSubsectionCursor.getInt(3);
                            previewWebView.loadUrl("javascript:swapSubNode('section" + _sectionNo + "','" + _fSubsectionNo + "','" + _sSubsectionNo + "')");
                        }
                    }
                    swappedSubsectionCursor.close();
                }
            });
        }

    }
}
