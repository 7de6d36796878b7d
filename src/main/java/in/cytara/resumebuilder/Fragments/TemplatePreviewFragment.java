/*
 * Shows a template as a tappable card: a WebView loads the template page and a horizontal
 * RecyclerView shows colorItems through ColorAdapter. A touch listener tells a tap from a drag by
 * the touch slop. A phone tap moves the checkmark to this card and hides the static checkmarks of
 * TemplatePreviewFragment2, 3 and 4. A tablet tap rewrites the stored template row and calls
 * configurePreview, which loads the stored template into the tablet's preview WebView. Its
 * WebViewClient's onPageFinished then replays database content into the page as ordered
 * javascript: calls, with cover letter calls first when a SharedPreferences flag is set.
 */
package in.cytara.resumebuilder.Fragments;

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
import android.webkit.WebSettings;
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

public class TemplatePreviewFragment extends Fragment {

    View rootView;
    WebView templateWebView;
    /**
     * Set by newInstance, or restored from the "fileUrl" argument in onCreateView. It is loaded
     * into the card, compared ignoring case with the stored template name, and written to the
     * template table on a tablet tap.
     */
    private String templateUrl;
    /**
     * Copied into AppConstants.templateIndex on every tap and handed to ColorAdapter. It is
     * restored from the "position" argument together with templateUrl when the fields are lost.
     */
    private int templateIndex;
    private CardView webviewCardView;
    /**
     * Static, so shared by every instance: each onCreateView overwrites both with its own views.
     * Later reads, including those in the tap handler, reach the views of whichever card built its
     * view most recently.
     */
    static LinearLayout checkLayout;
    static ImageView checkMark;
    private RecyclerView colorItemsRecyclerView;
    /**
     * Found with the same id as checkLayout, so it refers to that same view of this card.
     */
    private LinearLayout previewCheckLayout;
    /**
     * Starts empty and is replaced by the caller's list in newInstance. On a tablet tap,
     * ColorAdapter's selectedPosition indexes into it to pick the color that is stored.
     */
    private ArrayList<AppEntry> colorItems = new ArrayList<>();
    private int selectedIndex = -1;
    /**
     * preferences supplies the cover letter flag and the section and subsection counters. The
     * editor is created once in onCreateView and reused for every put and commit in the page
     * callbacks, and each commit writes synchronously.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ResumeDatabase database;
    /**
     * Found only when isTablet() is true, inside the fragment with id preview_fragment.
     * configurePreview uses it, and the touch handler calls configurePreview only from its tablet
     * branch, so phones never reach it with this field null.
     */
    private WebView previewWebView;
    /**
     * The contact strings start empty, so the replace calls in onPageFinished are skipped until
     * configurePreview reads a contact row. Once read, they hold the values as returned by
     * escapeForScript, and they are later spliced between single quotes in javascript: URLs.
     */
    private String userName = "";
    private String userAddress = "";
    private String userPhone = "";
    private String userEmail = "";
    /**
     * themeColor and pageUrl are taken from columns 2 and 1 of the first template row in
     * configurePreview, and themeColor is read again when the page finishes loading.
     */
    private String themeColor;
    /**
     * Starts empty like the contact strings and is filled from column 5 of the contact row.
     */
    private String dialCode="";
    private String templateName = "???";
    private String pageUrl;
    // Running counters of the subsections added for each form type
    int subsectionCounterForm21 = 1;
    /**
     * The counters are fields and are never reset here, so each onPageFinished keeps counting from
     * where the previous load stopped. For example, form3 entries move the counter from 1 to 3 on
     * a first load with two entries, and from 3 to 5 on the next.
     */
    int subsectionCounterForm22 = 1;
    int subsectionCounterForm3 = 1;

    /**
     * Creates a preview for one template. templateUrl is loaded in the card's WebView, and
     * templateIndex becomes AppConstants.templateIndex when the card is tapped.
     */
    public static TemplatePreviewFragment newInstance(final Context context, String templateUrl, ArrayList<AppEntry> colorItems,
                                                      int templateIndex) {
        TemplatePreviewFragment templetFragment = new TemplatePreviewFragment();
        // The values are set directly on the new instance. colorItems holds the caller's list
        // itself, not a copy.
        templetFragment.templateUrl = templateUrl;
        templetFragment.colorItems = colorItems;
        templetFragment.templateIndex = templateIndex;
        // The URL and index are also stored as arguments, because a fragment recreated by the
        // framework gets only its arguments back. colorItems is not stored, so such an instance
        // keeps the empty list from the field initializer.
        Bundle arguments = new Bundle();
        arguments.putString("fileUrl", templateUrl);
        arguments.putInt("position", templateIndex);
        templetFragment.setArguments(arguments);
        return templetFragment;
    }
    /**
     * Compresses the bitmap to JPEG at quality 30 and returns it as Base64 with NO_WRAP. The
     * result then has no line breaks and can sit on one line inside a quoted JavaScript string.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,30, stream);
        byte[]byteArray=stream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }    /**
     * Builds the view: it loads the template page, marks it if it is the saved template, sets up
     * the color list, and selects the template on tap. A database is opened on each call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the fragment layout
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        // The fields are null when the framework recreated this fragment without newInstance, so
        // the values saved in the arguments take over. When newInstance set them, they are used as
        // they are.
        if (templateUrl == null && getArguments() != null) {
            templateUrl = getArguments().getString("fileUrl");
            templateIndex = getArguments().getInt("position");
        }
        //Get a reference to the WebView (templateWebView)
        templateWebView = (WebView) rootView.findViewById(R.id.webview_templets);
        //Load the provided URL in the webview
        templateWebView.loadUrl(templateUrl);
        //Get the settings from the webpage to enable javascript (allows URL links to work)
        WebSettings webSettings = templateWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //Get a reference to the (checkmark)layout
        checkLayout = (LinearLayout) rootView.findViewById(R.id.checklayout);
        //Get a reference to the (checkmark)image view
        checkMark = (ImageView) rootView.findViewById(R.id.checkmark);
        //Get a reference to the (cardView)
        webviewCardView = (CardView) rootView.findViewById(R.id.cardview_webview);
        // Get reference to the checkLayout in cardview
        previewCheckLayout = (LinearLayout) rootView.findViewById(R.id.checklayout);
        // Initialize the database and open it
        if (database == null) {
            // database is a field, so it is created and opened once per fragment instance. A later
            // onCreateView on the same instance reuses the already opened object.
            database=new ResumeDatabase(getActivity());
            database.openDatabase();
        }
        // Initialize the SharedPreference and the SharedPreferenceEditor
        preferences= PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // One editor serves every put and commit made later in configurePreview's page callbacks.
        preferencesEditor=preferences.edit();
        // Check if the device is a tablet or not
        if (isTablet())
            previewWebView=(WebView) getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView()
                    .findViewById(R.id.webview_preview);
        // If the template table is empty, no template is marked and pendingTemplateUrl is left unchanged.
        Cursor cursor = database.getTemplets();
        // Only the first row counts: a fresh cursor's moveToNext lands on it. Column 1 holds the
        // stored template URL, the same value a tablet tap writes with insertTemplet.
        if(cursor.getCount()!=0){
            cursor.moveToNext();
            String name=cursor.getString(1);
            // If the name kept in the database matches the template name then this case is triggered
            if (name.equalsIgnoreCase(templateUrl))
            {
                // Tablets skip the checkmark. The pendingTemplateUrl assignment below runs on both
                // device types whenever the stored URL matches this card's URL, ignoring case.
                if (!isTablet())
                {
                    // Set up the checkmark sign over the picture to show its the current template
                    checkMark.setVisibility(View.VISIBLE);
                    checkLayout.setVisibility(View.VISIBLE);
                }
                // Remember the selected template
                AppConstants.pendingTemplateUrl =name;
            }
        }
        // Closed before the adapter is built, so onCreateView leaves no cursor open;
        // configurePreview opens its own cursors.
        cursor.close();
        // Get a reference to the RecyclerView (colorItemsRecyclerView)
        colorItemsRecyclerView =(RecyclerView) rootView.findViewById(R.id.recyclerview_coloritems);
        // Initialize and set the ColorAdapter
        ColorAdapter colorAdapter =new ColorAdapter(getActivity(),colorItems,templateWebView, templateIndex);
        // Set an Horizontal Layout Manager on the RecycleView
        colorItemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        // Assign Color adapter to the RecyclerView
        colorItemsRecyclerView.setAdapter(colorAdapter);
        // Listen to the touch events on the WebView
        templateWebView.setOnTouchListener(new View.OnTouchListener() {
            // ACTION_MOVE is assigned once the finger passes the touch slop, so an ACTION_UP that
            // ends a drag does not take the selection branch.
            private int touchState = MotionEvent.ACTION_DOWN;
            // Position of the last ACTION_DOWN. Each ACTION_MOVE measures its distance from this
            // point on both axes.
            private float downX;
            private float downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Select this template when the WebView is tapped
                switch (event.getAction()) {
                    // A new gesture always starts as a possible tap, clearing any MOVE state left
                    // by the previous gesture.
                    case MotionEvent.ACTION_DOWN :
                        touchState = MotionEvent.ACTION_DOWN;
                        downX = event.getX();
                        downY = event.getY();
                        // This comparison is false here, so the down event is not consumed and the
                        // WebView still receives it.
                        return event.getAction() == MotionEvent.ACTION_MOVE;
                    // A finger lift selects the template only if no move in this gesture went past
                    // the slop. In either case the state returns to ACTION_DOWN for the next
                    // gesture.
                    case MotionEvent.ACTION_UP :
                        if(touchState!=MotionEvent.ACTION_MOVE) {
                            touchState = MotionEvent.ACTION_DOWN;
                            // Tablets write the choice to the database and redraw the preview pane
                            // at once. Phones only move the checkmark and record the choice in
                            // AppConstants.
                            if (isTablet()) {
                                // Get a String (theme color)
                                String color= colorItems.get(colorAdapter.selectedPosition).getColor();
                                // The color comes from the entry ColorAdapter marks as selected.
                                // For example, selectedPosition 2 stores the color of the third
                                // entry in colorItems.
                                if (database!=null){
                                    // clearTemplets runs before insertTemplet, so the insert
                                    // follows the clear. onCreateView and configurePreview read
                                    // only the first row that getTemplets returns.
                                    database.clearTemplets();
                                }
                                // AppConstants.pendingTemplateUrl and templateIndex are set on both tablet
                                // and phone taps, before the preview is refreshed.
                                AppConstants.pendingTemplateUrl=templateUrl;
                                // Get the template index
                                AppConstants.templateIndex=templateIndex;
                                // Insert the template name into the database
                                database.insertTemplet(templateUrl,color);
                                // Call the configuration for the Preview WebView
                                configurePreview();
                            } else {
                                // Get the template name
                                AppConstants.pendingTemplateUrl=templateUrl;
                                // Get the template index
                                AppConstants.templateIndex=templateIndex;
                                // Set the correct visibility of the checkmarks
                                checkMark.setVisibility(View.VISIBLE);
                                checkLayout.setVisibility(View.VISIBLE);
                                // These static views belong to the other template classes and are
                                // dereferenced without a check, so each must already be assigned
                                // when a phone tap lands here. Hiding them leaves this card's
                                // checkmark as the only one shown among the four.
                                TemplatePreviewFragment2.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment2.checkMark.setVisibility(View.GONE);
                                TemplatePreviewFragment3.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment3.checkMark.setVisibility(View.GONE);
                                TemplatePreviewFragment4.checkLayout.setVisibility(View.GONE);
                                TemplatePreviewFragment4.checkMark.setVisibility(View.GONE);
                            }
                        }
                        else if(touchState==MotionEvent.ACTION_MOVE){
                            // A drag ends here with no selection, and the state is reset so the
                            // next gesture starts fresh.
                            touchState = MotionEvent.ACTION_DOWN;
                        }
                        else {
                            touchState = MotionEvent.ACTION_CANCEL;
                        }
                        return event.getAction() == MotionEvent.ACTION_MOVE;
                    // Only a move past the slop marks the gesture as a drag; smaller jitter keeps
                    // it a tap.
                    case MotionEvent.ACTION_MOVE :
                        // Example: with a slop of 24 pixels, a finger that goes down at x 100 and
                        // moves to x 130 has travelled 30. That exceeds 24 on the x axis, so the
                        // lift that follows is not a tap. Either axis alone is enough.
                        int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
                            touchState = MotionEvent.ACTION_MOVE;
                        // Returning true for move events consumes them, so by the
                        // View.OnTouchListener contract the WebView's own onTouchEvent does not
                        // see them. Down and up events return false and still reach it.
                        return event.getAction() == MotionEvent.ACTION_MOVE;
                    default:break;

                }

                // Other actions fall through to here. They are not ACTION_MOVE, so they are not
                // consumed, and they leave touchState unchanged.
                return event.getAction()== MotionEvent.ACTION_MOVE;
            }
        });
        return rootView;
    }

    // Check if the device is a tablet or not
    public boolean isTablet(){
        // SCREENLAYOUT_SIZE_MASK keeps only the size bits. Large and extra-large screens count as
        // tablets, and small and normal ones do not.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Example: a screen reporting SCREENLAYOUT_SIZE_LARGE returns true, while
        // SCREENLAYOUT_SIZE_NORMAL returns false, whatever other layout bits are set.
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
    // Configuration method for the Preview WebView
    public void configurePreview(){
        // Each branch below builds its own client and assigns it here. The client set at the end
        // of this method therefore carries either the cover letter steps or the plain resume
        // steps, and it replaces any client set by an earlier call.
        WebViewClient webViewClient =null;
        // Keep the coverLetter status from the sharedPreferences inside current coverLetter
        int currentCoverLetter=preferences.getInt(AppConstants.coverLetterCheckKey,-1);
        // Check if the cover letter is enabled
            if (currentCoverLetter == 1) {
                // Get the contactDetails from database
                Cursor cursorDetail = database.getContactDetails();
                // Only the first contact row is read. Columns 1 to 5 are copied into userName,
                // userAddress, userPhone, userEmail and dialCode.
                cursorDetail.moveToFirst();
                // Check if the cursor is not null or not empty
                if(cursorDetail!=null && cursorDetail.getCount()!=0 ){
                    // Get contact details from database and place them into strings
                    String nameData = cursorDetail.getString(1);
                    String addressData =cursorDetail.getString(2);
                    String phoneData =  cursorDetail.getString(3);
                    String emailData =  cursorDetail.getString(4);
                    String dialCodeData= cursorDetail.getString(5);
                    // Keep them in current user inputs Strings
                    userName = escapeForScript(nameData);
                    userAddress = escapeForScript(addressData);
                    userPhone = escapeForScript(phoneData);
                    userEmail = escapeForScript(emailData);
                    dialCode=escapeForScript(dialCodeData);
                }
                // The contact cursor is closed before the template cursor is opened.
                cursorDetail.close();
                // Get a cursor from the database to get the template from the database
                Cursor cursor = database.getTemplets();
                // With no template row, pageUrl and themeColor keep their earlier values and
                // nothing is loaded from here. A tablet tap writes the row that fills them on the
                // normal path.
                if(cursor.getCount()!=0){
                    cursor.moveToNext();
                    // Put the template URL inside a String
                    pageUrl =cursor.getString(1);
                    // Put the themeColor inside a String
                    themeColor=cursor.getString(2);
                    // The load starts before the client is attached at the end of
                    // configurePreview. The onPageFinished of that client is what applies the
                    // stored data to the page.
                    previewWebView.loadUrl(pageUrl);
                }
                cursor.close();

                // Set zoom controls for the WebView
                previewWebView.getSettings().setBuiltInZoomControls(true);
                // Pinch zoom is turned on while the on-screen zoom buttons stay hidden.
                previewWebView.getSettings().setDisplayZoomControls(false);
                // Get API level to check for javascript access
                int apiLevel = Build.VERSION.SDK_INT;
                // From API 21 this enables JavaScript on the preview settings. Below 21 the method
                // does not touch that setting and loads pageUrl a second time instead.
                if(apiLevel >= 21) {
                    // Get the settings from the WebView
                    WebSettings webSettings = previewWebView.getSettings();
                    // Enable JavaScript
                    webSettings.setJavaScriptEnabled(true);
                }
                else{
                    // Load the template URL
                    previewWebView.loadUrl(pageUrl);
                }
                // Create WebViewClient to add changes to the WebView after loading is done
                webViewClient=new WebViewClient()
                {
                    // Runs after the preview page loads and applies everything in a fixed order:
                    // cover letter fields, contact fields, added sections, section swaps and
                    // removals, section text, fonts, theme color, signature, subsections, then
                    // subsection removals and swaps. Adding comes before swapping, removing and
                    // filling, so the later calls can find the section and subsection ids the add
                    // calls create.
                    @Override
                    public void onPageFinished (WebView view, String url){

                       // Toggle CoverLetter
                        previewWebView.loadUrl("javascript:toggleCoverLetter()");

                        // Change cover inner HTMl with parameters

                        Cursor cursor = database.getCoverLetter();
                        // Only the first cover letter row is read. Column 1 is the date, 2 the
                        // addressee and 3 the body, and each is escaped before being quoted into
                        // its call.
                        if(cursor!=null && cursor.moveToNext()){
                            String dateCover = escapeForScript(cursor.getString(1));
                            String addressToCover = escapeForScript(cursor.getString(2));
                            String coverBody = escapeForScript(cursor.getString(3));
                            previewWebView.loadUrl("javascript:changeCoverInnerHtml('date', '"+ dateCover +"')");
                            previewWebView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '"+ addressToCover +"')");
                            previewWebView.loadUrl("javascript:changeCoverInnerHtml('body', '" + coverBody + "')");
                            // nameCover takes the contact name, not a cover letter column, and it
                            // is set only when a cover letter row exists.
                            previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + userName + "')");
                        }
                        if(cursor!=null) cursor.close();

                        // Unlike the block above, these four run even with no cover letter row.
                        // They also run when the contact strings are still empty, in which case
                        // empty text is passed.
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + userName + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + userAddress + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + userPhone + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + userEmail + "')");


                        // Any one non-empty contact field enables all five replace calls. Example:
                        // if only the email is known, name, address and phone are replaced with
                        // empty text and email with its value. With all four empty, nothing here
                        // runs.
                        if (!userName.equals("") || !userAddress.equals("") || !userPhone.equals("") || !userEmail.equals("")) {
                            previewWebView.loadUrl("javascript:replace('name', '" + userName + "')");
                            previewWebView.loadUrl("javascript:replace('address', '" + userAddress + "')");
                            // The stored text "null" is treated the same as a missing alternate
                            // phone. When a dial code is present, it is joined to the main
                            // phone with no separator, so "555" and "0100" give "5550100".
                            if(dialCode != null && !dialCode.equals("")&& !dialCode.equals("null"))
                                previewWebView.loadUrl("javascript:replace('phone', '" + dialCode + userPhone + "')");
                            else
                                previewWebView.loadUrl("javascript:replace('phone', '" + userPhone + "')");
                            // The name is sent twice, once to 'name' above and once to 'nameSign'
                            // below.
                            previewWebView.loadUrl("javascript:replace('email', '" + userEmail + "')");
                            previewWebView.loadUrl("javascript:replace('nameSign', '" + userName + "')");
                        }
                        // Get the added sections from the database
                        Cursor c = database.getAddSections();
                        // Check if the cursor is not empty
                        if (c.getCount() != 0) {
                            // Each row describes a section the user added. Column 4 is its type, 1
                            // its name, 2 its id and 3 its form name.
                            while (c.moveToNext()) {
                                int sectionType = c.getInt(4);
                                // Only types 2 and 3 are added to the page here. Other rows are
                                // skipped and do not touch the counter.
                                if (sectionType == 2 || sectionType == 3) {
                                    String sectionName = escapeForScript(c.getString(1));
                                    String formName = c.getString(3);
                                    int sectionID = c.getInt(2);
                                    // checkSectionsAddKey grows by one for each added section on
                                    // every page load, and it is committed each time. Example: two
                                    // such sections and a stored 0 give 2 after one load and 4
                                    // after the next.
                                    int value = preferences.getInt(AppConstants.checkSectionsAddKey, 0);
                                    value = value + 1;
                                    preferencesEditor.putInt(AppConstants.checkSectionsAddKey, value);
                                    preferencesEditor.commit();
                                    // Rows with form2-3, form3 or form2-4, compared ignoring case,
                                    // use addSectionForForm2, and any other form name uses
                                    // addSectionForForm. The id is passed as a quoted number.
                                    if (formName.equalsIgnoreCase("form2-3") || formName.equalsIgnoreCase("form3")|| formName.equalsIgnoreCase("form2-4")) {
                                        // Add the new section using the form2 layout
                                        previewWebView.loadUrl("javascript:addSectionForForm2('" + sectionName + "','" + sectionID + "')");
                                    } else {
                                        // Add the new section using the form1 layout
                                        previewWebView.loadUrl("javascript:addSectionForForm('" + sectionName +  "','" + sectionID + "')");
                                    }

                                }
                            }
                        }

                        c.close();
                        // Each row either swaps two sections or deletes one, and the calls are
                        // sent in cursor order. getCount is called before the null test, so the
                        // cursor must not be null here.
                        Cursor sectionSwapCursor = database.getSwapSectionFragment();
                        if (sectionSwapCursor.getCount() != 0 && sectionSwapCursor!=null) {
                            while (sectionSwapCursor.moveToNext()) {
                                int value = sectionSwapCursor.getInt(3);
                                // Column 3 chooses the action. Example: a row with ids 4 and 7 and
                                // value 1 sends swapNode('4','7'). A row with id 5 and any other
                                // value sends removeSection('section5'), and the second id is
                                // ignored.
                                if (value == 1) {
                                    int sectionOneID = sectionSwapCursor.getInt(1);
                                    int sectionTwoID = sectionSwapCursor.getInt(2);
                                    // Swap the two sections
                                    previewWebView.loadUrl("javascript:swapNode('" + sectionOneID + "','" + sectionTwoID + "')");
                                }
                                else{
                                    int sectionIDDeleted = sectionSwapCursor.getInt(1);
                                    previewWebView.loadUrl("javascript:removeSection('section" + sectionIDDeleted + "')");
                                }

                            }
                        }






                        sectionSwapCursor.close();
                        // Get the sections cursor from the database
                        Cursor cursor2 = database.getSections();
                        // Check if the cursor is not null
                        if(cursor2!=null) {
                            // Each section row gives the name in column 1, the text in 2, the form
                            // name in 3, the id in 4 and the bullets flag in 6. Ids become element
                            // names such as 'section3'.
                            while (cursor2.moveToNext()) {
                                int sectionID = cursor2.getInt(4);
                                String formName = cursor2.getString(3);
                                String sectionName = escapeForScript(cursor2.getString(1));
                                String sectionText = escapeForScript(cursor2.getString(2));
                                int checkBullets =cursor2.getInt(6);
                                // Check if the type of the section is for Form1 or not
                                if (formName.equals("form1") || formName.equalsIgnoreCase("form1-1") || formName.equalsIgnoreCase("form1-2")) {
                                    // Check if the checkBullets option was checked
                                    if(checkBullets==1){
                                        // With bullets on, the title and content are set first.
                                        // changeForm1ContentWithBullets then receives the same
                                        // text again, and its return value is shown through alert.
                                        previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionID + "','" + sectionName + "')");
                                        // view is the WebView passed to onPageFinished. This
                                        // client is only ever set on previewWebView, so the bullet
                                        // call reaches the same page as the other calls.
                                        previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionID + "','" + sectionText + "')");
                                        // Apply the bullet formatting to the content
                                        view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section"
                                                +sectionID
                                                +"','"
                                                +sectionText
                                                + "'))");
                                    }
                                    else {

                                        // Without bullets, the content is set as plain text and
                                        // changeForm1ContentWithOutBullets is sent twice in a row
                                        // for the same section.
                                        previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionID + "','" + sectionName + "')");
                                        previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionID + "','" + sectionText + "')");
                                        previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionID + "')");
                                        previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionID + "')");
                                    }
                                }
                                else {
                                    // Sections of any other form only get their title here; their
                                    // entries are filled in the per-subsection loops further down.
                                    // "form1" is matched exactly, while form1-1 and form1-2 are
                                    // matched ignoring case.
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionID + "','" + sectionName + "')");
                                }
                            }
                        }
                        if(cursor2!=null) cursor2.close();
                        // Get the fontStyles inside cursor3
                        Cursor cursor3 = database.getFontStyles();
                        // Check if cursor3 is not null or not empty
                        if(cursor3!=null &&cursor3.getCount()!=0)
                        {
                            // Only the first font style row is used: the family is in column 1,
                            // the body size in 2, the margins in 3 and the header size in 5.
                            cursor3.moveToNext();
                            String fontFamily=cursor3.getString(1);
                            int fontSize= cursor3.getInt(2);
                            int margins=cursor3.getInt(3);
                            int headerFontSize=cursor3.getInt(5);
                            // This is integer division. A header size of 25 gives 2, and any
                            // value under 10 gives 0.
                            int headerFontSizeTenth=headerFontSize/10;
                            // Every value is sent as a quoted string. The font family is placed as
                            // stored, without escapeForScript.
                            previewWebView.loadUrl("javascript:changeFont('"+fontFamily+"')");
                            previewWebView.loadUrl("javascript:changeFontSize('"+fontSize+"')");
                            previewWebView.loadUrl("javascript:changeFontSizeByClass('"+headerFontSize+"','"+headerFontSizeTenth+"')");
                            previewWebView.loadUrl("javascript:changeMarginSize('"+margins+"')");
                        }
                        if(cursor3!=null) cursor3.close();


                        // The url parameter, not pageUrl, picks the case. If the page is one of
                        // the four base templates and the theme color is the color listed for it,
                        // only the top header is recolored. Example: BaseHtml2.html with #8fbc8f
                        // takes this branch, while BaseHtml2.html with #22ABF9 falls to the last
                        // branch.
                        if(url.equalsIgnoreCase("file:///android_asset/BaseHtml.html")&& themeColor.equalsIgnoreCase("#FFA500")|| url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html")&& themeColor.equalsIgnoreCase("#CF8A05") ||url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html")&&themeColor.equalsIgnoreCase("#8fbc8f")||url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")&&themeColor.equalsIgnoreCase("#22ABF9"))
                        {
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+themeColor+"')");
                        }
                        else if(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html"))
                        {
                            // BaseHtml3.html with any color other than its listed one also gets a
                            // section value of the form '6px solid' followed by two spaces and the
                            // color.
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+themeColor+"')");
                            previewWebView.loadUrl("javascript:changeColorOfSection('6px solid  "+themeColor+"','1')");
                        }
                        else {
                            // Every other page or color combination gets the bare color string for
                            // both the top header and the section.
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+themeColor+"')");
                            previewWebView.loadUrl("javascript:changeColorOfSection('"+themeColor+"','1')");
                        }

                        // Get the selected signature from the database
                        Cursor cursor4 = database.getSignatureSelected();
                        // Check if the cursor is not null or not empty
                        if(cursor4!=null && cursor4.getCount()!=0)
                        {
                            // Only the first selected-signature row is read, and column 2 holds
                            // the image bytes.
                            cursor4.moveToNext();
                            byte[] theImage = cursor4.getBlob(2);

                            // The stored bytes are decoded and then re-encoded as a JPEG at
                            // quality 30. The result is prefixed to form a data URI, which is
                            // passed to setSignatureImage.
                            Bitmap bitmap=BitmapFactory.decodeByteArray(theImage,0,theImage.length);
                            String imageEncoded = "data:image/jpeg;base64,"+bitmapToBase64(bitmap);
                            // Replace the src of the image with the new string
                            previewWebView.loadUrl("javascript:setSignatureImage('"+imageEncoded+"')");
                        }
                        if(cursor4!=null) cursor4.close();
                        // A second pass over the same sections adds and fills the subsections of
                        // the form2 and form3 sections. Column 3 is the form name and column 4 the
                        // section id.
                        Cursor forms = database.getSections();
                        if(forms!=null) {
                            while (forms.moveToNext()) {

                                String forms1 = forms.getString(3);

                                // form3 sections read their entries with getMutipleItemsByParent,
                                // while the two checks below read getSectionsSubtableByParent
                                // instead.
                                if(forms1.equalsIgnoreCase("form3"))
                                {
                                    // Get the sectionID from the database
                                    int sectionID = forms.getInt(4);
                                    // Get the subsection items of this section
                                    Cursor cursorSection =database.getMutipleItemsByParent(sectionID);
                                    if(cursorSection!=null) {
                                        while (cursorSection.moveToNext()) {
                                            // In each entry row, column 1 is the section id, 2 the
                                            // subsection id, 3 the title, 4 the subtitle, 5 and 6
                                            // the period start and end, 7 the content, 8 the form
                                            // name and 9 the bullets flag.
                                            int dbID=cursorSection.getInt(0);
                                            int sectionIDForm2=cursorSection.getInt(1);
                                            int subsectionIDForm2=cursorSection.getInt(2);
                                            String titleForm2=escapeForScript(cursorSection.getString(3));
                                            String subTitleForm2=escapeForScript(cursorSection.getString(4));
                                            String periodFromForm2=escapeForScript(cursorSection.getString(5));
                                            String periodToForm2=escapeForScript(cursorSection.getString(6));
                                            String sectionContentForm2=escapeForScript(cursorSection.getString(7));
                                            String formNameForm2=cursorSection.getString(8);
                                            int checkBulletsForm2=cursorSection.getInt(9);
                                            // subsectionCounterForm3 advances once per form3
                                            // entry. Because it is a field, it keeps its count
                                            // across loads.
                                            int subSection = subsectionCounterForm3;
                                            subsectionCounterForm3 = subsectionCounterForm3 + 1;
                                            String subsectionID = "subsection" + subSection;
                                            // Every form3 entry is added to the page, and each one
                                            // raises checkSubsectionsAddKey by one.
                                            int value = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            value = value + 1;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, value);
                                            preferencesEditor.commit();
                                            // The call names the section, the new subsection id
                                            // and the id before it. Example: section 6 with
                                            // subsection 4 sends
                                            // addSubSectionInForm2('section6','4','3'), and
                                            // subsection 1 sends '1' and '0'.
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIDForm2 + "','" + subsectionIDForm2 + "','" + (subsectionIDForm2 - 1) + "')");
                                            // With bullets on, the subtitle, title, period and
                                            // content are set, and the bullet formatter then runs
                                            // on the content through alert.
                                            if (checkBulletsForm2 == 1) {
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                                // The period is the start and end joined by a
                                                // hyphen. Start A and end B give 'A-B', and an empty
                                                // end gives 'A-'.
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");
                                                // Apply the bullet formatting to the content
                                                view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"
                                                        + sectionIDForm2
                                                        + "','subsection"
                                                        + subsectionIDForm2
                                                        + "','"
                                                        + sectionContentForm2
                                                        + "'))");
                                            } else {
                                                // Without bullets, the bullet removal call comes
                                                // first, before the subtitle, title, period and
                                                // content are set.
                                                previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");

                                            }
                                            // When the entry's own form name is form2-1 and this
                                            // is the cursor's last row, checkSubsectionsAddKey is
                                            // overwritten with 2, dropping the count built up
                                            // above. Example: a count of 7 becomes 2.
                                            if (formNameForm2.equalsIgnoreCase("form2-1") && cursorSection.isLast()) {
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                preferencesEditor.commit();
                                            }

                                        }
                                        cursorSection.close();
                                    }
                                }
                                // form2-1 and form2-3 sections read their rows from
                                // getSectionsSubtableByParent and advance subsectionCounterForm21.
                                if (forms1.equalsIgnoreCase("form2-1")||forms1.equalsIgnoreCase("form2-3")) {
                                    // Get the sectionID from the database
                                    int sectionID = forms.getInt(4);
                                    // Get the subsections of this section
                                    Cursor cursorSection =database.getSectionsSubtableByParent(sectionID);
                                    if(cursorSection!=null) {
                                        while (cursorSection.moveToNext()) {
                                            int dbID=cursorSection.getInt(0);
                                            int sectionIDForm2=cursorSection.getInt(1);
                                            int subsectionIDForm2=cursorSection.getInt(2);
                                            String titleForm2=escapeForScript(cursorSection.getString(3));
                                            String subTitleForm2=escapeForScript(cursorSection.getString(4));
                                            String periodFromForm2=escapeForScript(cursorSection.getString(5));
                                            String periodToForm2=escapeForScript(cursorSection.getString(6));
                                            String sectionContentForm2=escapeForScript(cursorSection.getString(7));
                                            String formNameForm2=cursorSection.getString(8);
                                            int checkBulletsForm2=cursorSection.getInt(9);
                                            int subSection = subsectionCounterForm21;
                                            subsectionCounterForm21 = subsectionCounterForm21 + 1;
                                            String subsectionID = "subsection" + subSection;
                                            if(formNameForm2.equalsIgnoreCase("form2-1")){
                                                // form2-1 rows with subsection id 1 or 2 get no add
                                                // call and no counter change; only their fields are
                                                // set. Example: ids 1, 2 and 3 send one
                                                // addSubSectionInForm2, for '3' with '2'.
                                                if (subsectionIDForm2>=3) {
                                                    int value = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                    value = value + 1;
                                                    preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, value);
                                                    preferencesEditor.commit();
                                                    previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIDForm2 + "','" + subsectionIDForm2 + "','" + (subsectionIDForm2 - 1) + "')");
                                                }
                                            }
                                            else{
                                                // Rows of any other form name, form2-3 among them,
                                                // are always added and counted.
                                                int value = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                value = value + 1;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, value);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section"+sectionIDForm2+"','"+subsectionIDForm2+"','"+(subsectionIDForm2-1)+"')");
                                            }

                                            // The field order is the same as in the form3 loop:
                                            // subtitle, title, hyphen-joined period, content, then
                                            // the bullet formatter through alert.
                                            if (checkBulletsForm2 == 1) {
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");
                                                // Apply the bullet formatting to the content
                                                view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"
                                                        + sectionIDForm2
                                                        + "','subsection"
                                                        + subsectionIDForm2
                                                        + "','"
                                                        + sectionContentForm2
                                                        + "'))");
                                            } else {
                                                // The bullet removal runs before the fields are set,
                                                // as in the form3 loop.
                                                previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");

                                            }
                                            // On the last row of a form2-1 section, the counter is
                                            // set back to 2.
                                            if (formNameForm2.equalsIgnoreCase("form2-1") && cursorSection.isLast()) {
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                preferencesEditor.commit();
                                            }

                                        }
                                        cursorSection.close();
                                    }
                                }
                                // form2-2 and form2-4 sections follow the same pattern, with
                                // form2-2 in the role form2-1 has above. subsectionCounterForm22
                                // is advanced once per row.
                                if (forms1.equalsIgnoreCase("form2-2")||forms1.equalsIgnoreCase("form2-4")){
                                    // Get the sectionID from the database
                                    int sectionID = forms.getInt(4);
                                    // Get the subsections of this section
                                    Cursor cursorSection =database.getSectionsSubtableByParent(sectionID);
                                    if(cursorSection!=null) {
                                        while (cursorSection.moveToNext()) {
                                            int dbID=cursorSection.getInt(0);
                                            int sectionIDForm2=cursorSection.getInt(1);
                                            int subsectionIDForm2=cursorSection.getInt(2);
                                            String titleForm2=escapeForScript(cursorSection.getString(3));
                                            String subTitleForm2=escapeForScript(cursorSection.getString(4));
                                            String periodFromForm2=escapeForScript(cursorSection.getString(5));
                                            String periodToForm2=escapeForScript(cursorSection.getString(6));
                                            String sectionContentForm2=escapeForScript(cursorSection.getString(7));
                                            String formNameForm2=cursorSection.getString(8);
                                            int checkBulletsForm2=cursorSection.getInt(9);
                                            subsectionCounterForm22 = subsectionCounterForm22 + 1;
                                            if(formNameForm2.equalsIgnoreCase("form2-2")) {
                                                // form2-2 rows below id 3 are not added, only
                                                // filled. Ids 3 and up are added together with the
                                                // previous id.
                                                if (subsectionIDForm2 >= 3) {
                                                    int value = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                    value = value + 1;
                                                    preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, value);
                                                    preferencesEditor.commit();
                                                    previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIDForm2 + "','" + subsectionIDForm2 + "','" + (subsectionIDForm2 - 1) + "')");
                                                }
                                            }
                                            else {
                                                // form2-4 rows and any other form name are always
                                                // added, and each one raises checkSubsectionsAddKey.
                                                int value = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                value = value + 1;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, value);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section"+sectionIDForm2+"','"+subsectionIDForm2+"','"+(subsectionIDForm2-1)+"')");
                                            }
                                            if (checkBulletsForm2 == 1) {
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");
                                                // Apply the bullet formatting to the content
                                                view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"
                                                        + sectionIDForm2
                                                        + "','subsection"
                                                        + subsectionIDForm2
                                                        + "','"
                                                        + sectionContentForm2
                                                        + "'))");
                                            } else {
                                                previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                                previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");
                                            }
                                            // The reset to 2 here depends on form2-2 instead of
                                            // form2-1.
                                            if (formNameForm2.equalsIgnoreCase("form2-2") && cursorSection.isLast()) {
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                preferencesEditor.commit();
                                            }

                                        }
                                        cursorSection.close();
                                    }
                                }

                            }
                        }
                        if(forms!=null) forms.close();
                        // Runs after every subsection has been added and filled, so the removals
                        // act on the rebuilt page. getCount is read before the null test, so the
                        // cursor must not be null.
                        Cursor cursorSectionDelete = database.getDeltesubsection();
                        if (cursorSectionDelete.getCount() != 0 && cursorSectionDelete!=null){
                            while (cursorSectionDelete.moveToNext()){
                                int sectionID = cursorSectionDelete.getInt(1);
                                int subsectionID = cursorSectionDelete.getInt(2);
                                // Example: section 6 and subsection 2 send
                                // removeSubSection('section6','subsection2').
                                previewWebView.loadUrl("javascript:removeSubSection('section" + sectionID + "','subsection"+subsectionID+"')");

                            }

                        }
                        // Get the subsection swaps from the database
                        Cursor subsectionSwapCursor = database.getSwapSubsection();
                        // Check if the cursor is not empty
                        if (subsectionSwapCursor.getCount() != 0 && subsectionSwapCursor!=null) {
                            // loop into cursor
                            while (subsectionSwapCursor.moveToNext()) {
                                // Get sectionID from the database
                                int sectionID = subsectionSwapCursor.getInt(1);
                                // Get subsectionID from the database
                                int subsectionID = subsectionSwapCursor.getInt(2);
                                // Column 3 is the target position. Example: section 6, subsection
                                // 2 and position 1 send swapSubNode('section6','2','1'). Unlike
                                // removeSubSection, the subsection is passed as a bare number.
                                int swapPosition = subsectionSwapCursor.getInt(3);
                                // Swap SubNode
                                previewWebView.loadUrl("javascript:swapSubNode('section" + sectionID + "','"+subsectionID+"','"+swapPosition+"')");

                            }

                        }
                        // The delete cursor stays open through the swap loop and is closed here
                        // together with the swap cursor.
                        cursorSectionDelete.close();
                        subsectionSwapCursor.close();
                    }


                };

            }
        else {
            // Get the contactDetails from database
            Cursor cursorDetail = database.getContactDetails();
            // Here the cursor is null-checked before moveToFirst. An empty cursor leaves the
            // contact strings with whatever they held before.
            if(cursorDetail!=null){
                cursorDetail.moveToFirst();
                // Check if the cursor is not empty
                if (cursorDetail.getCount() != 0) {
                    // Get contact details from database and place them into strings
                    String nameData = cursorDetail.getString(1);
                    String addressData = cursorDetail.getString(2);
                    String phoneData = cursorDetail.getString(3);
                    String emailData = cursorDetail.getString(4);
                    String dialCodeData= cursorDetail.getString(5);
                    // Keep them in current user inputs Strings
                    userName = escapeForScript(nameData);
                    // Each value is escaped once here, and the same strings are reused by every
                    // replace call in the page callback.
                    userAddress = escapeForScript(addressData);
                    userPhone = escapeForScript(phoneData);
                    userEmail = escapeForScript(emailData);
                    dialCode=escapeForScript(dialCodeData);
                }
                cursorDetail.close();
            }

            // Get a cursor from the database to get the template from the database
            Cursor cursor = database.getTemplets();
            // The template read is the same as in the cover letter branch: the first row gives
            // pageUrl and themeColor and starts the load.
            if(cursor.getCount()!=0){
                cursor.moveToNext();
                // Put the template URL inside a String
                pageUrl =cursor.getString(1);
                // Put the themeColor inside a String
                themeColor=cursor.getString(2);
                previewWebView.loadUrl(pageUrl);
            }
            cursor.close();

            // Set zoom controls for the WebView
            previewWebView.getSettings().setBuiltInZoomControls(true);
            // Built-in zoom is on without the on-screen buttons, the same as in the other branch.
            previewWebView.getSettings().setDisplayZoomControls(false);
            // Get API level to check for javascript access
            int apiLevel = Build.VERSION.SDK_INT;
            // JavaScript is switched on for API 21 and up. Older levels reload pageUrl instead, as
            // in the other branch.
            if(apiLevel >= 21) {
                // Get the settings from the WebView
                WebSettings webSettings = previewWebView.getSettings();
                // Enable JavaScript
                webSettings.setJavaScriptEnabled(true);
            }
            else{
                // Load the template URL
                previewWebView.loadUrl(pageUrl);
            }
            // Create WebViewClient to add changes to the WebView after loading is done
            webViewClient=new WebViewClient()
            {
                // This callback runs the same steps as the cover letter one, minus the cover
                // letter calls. It starts with the contact replace calls and then follows the same
                // order: sections, fonts, color, signature and subsections.
                @Override
                public void onPageFinished (WebView view, String url){
                    // This is the same guard as in the cover letter branch, and it is the first
                    // step here because there are no cover letter calls. The dial code is
                    // not part of the guard.
                    if (!userName.equals("") || !userAddress.equals("") || !userPhone.equals("") || !userEmail.equals("")) {
                        // Example: with the name and phone known and the address and email empty,
                        // all five calls run, and empty text is sent for the address and email.
                        previewWebView.loadUrl("javascript:replace('name', '" + userName + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + userAddress + "')");
                        // Same phone rule as in the cover letter branch. The dial code, when
                        // present and not the text "null", is prefixed to the main phone with
                        // nothing between them.
                        if(dialCode != null && !dialCode.equals("")&& !dialCode.equals("null"))
                            previewWebView.loadUrl("javascript:replace('phone', '" + dialCode + userPhone + "')");
                        else
                            previewWebView.loadUrl("javascript:replace('phone', '" + userPhone + "')");
                        previewWebView.loadUrl("javascript:replace('email', '" + userEmail + "')");
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + userName + "')");
                    }
                    // Get the added sections from the database
                    Cursor c = database.getAddSections();
                    // Check if the cursor is not empty
                    if (c.getCount() != 0) {
                        // Added sections of type 2 or 3 are inserted, and each one bumps
                        // checkSectionsAddKey. This runs on every load, so the counter keeps
                        // rising while the same rows stay in the table.
                        while (c.moveToNext()) {
                            int sectionType = c.getInt(4);
                            if (sectionType == 2 || sectionType == 3) {
                                String sectionName = escapeForScript(c.getString(1));
                                String formName = c.getString(3);
                                int sectionID = c.getInt(2);
                                int value = preferences.getInt(AppConstants.checkSectionsAddKey, 0);
                                value = value + 1;
                                preferencesEditor.putInt(AppConstants.checkSectionsAddKey, value);
                                preferencesEditor.commit();
                                // Example: a section with form form2-4 and id 9 sends
                                // addSectionForForm2 with its escaped name and '9'. With form
                                // form1-1, it would send addSectionForForm instead.
                                if (formName.equalsIgnoreCase("form2-3") || formName.equalsIgnoreCase("form3")|| formName.equalsIgnoreCase("form2-4")) {
                                    // Add the new section using the form2 layout
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + sectionName + "','" + sectionID + "')");
                                } else {
                                    // Add the new section using the form1 layout
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + sectionName +  "','" + sectionID + "')");
                                }

                            }
                        }
                    }

                    c.close();
                    // Swap and delete rows are sent in cursor order, after all added sections
                    // exist.
                    Cursor sectionSwapCursor = database.getSwapSectionFragment();
                    if (sectionSwapCursor.getCount() != 0 && sectionSwapCursor!=null) {
                        while (sectionSwapCursor.moveToNext()) {
                            int value = sectionSwapCursor.getInt(3);
                            // Value 1 swaps the sections in columns 1 and 2. Any other value
                            // removes the section in column 1, so id 5 becomes 'section5'.
                            if (value == 1) {
                                int sectionOneID = sectionSwapCursor.getInt(1);
                                int sectionTwoID = sectionSwapCursor.getInt(2);
                                // Swap the two sections
                                previewWebView.loadUrl("javascript:swapNode('" + sectionOneID + "','" + sectionTwoID + "')");
                            }
                            else{
                                int sectionIDDeleted = sectionSwapCursor.getInt(1);
                                previewWebView.loadUrl("javascript:removeSection('section" + sectionIDDeleted + "')");
                            }

                        }
                    }





                    sectionSwapCursor.close();
                    // Get the sections cursor from the database
                    Cursor cursor2 = database.getSections();
                    // Check if the cursor is not null
                    if(cursor2!=null) {
                        // The column layout is the same as in the other branch: id in 4, form in
                        // 3, name in 1, text in 2 and the bullets flag in 6.
                        while (cursor2.moveToNext()) {
                            int sectionID = cursor2.getInt(4);
                            String formName = cursor2.getString(3);
                            String sectionName = escapeForScript(cursor2.getString(1));
                            String sectionText = escapeForScript(cursor2.getString(2));
                            int checkBullets =cursor2.getInt(6);
                            // Check if the type of the section is for Form1 or not
                            if (formName.equals("form1") || formName.equalsIgnoreCase("form1-1") || formName.equalsIgnoreCase("form1-2")) {
                                // Check if the checkBullets option was checked
                                if(checkBullets==1){
                                    // With bullets on, the text is set and then passed a second
                                    // time to changeForm1ContentWithBullets, whose result is shown
                                    // with alert.
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionID + "','" + sectionName + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionID + "','" + sectionText + "')");
                                    // Apply the bullet formatting to the content
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section"
                                            +sectionID
                                            +"','"
                                            +sectionText
                                            + "'))");
                                }
                                else {

                                    // With bullets off, the plain text is set and the
                                    // without-bullets call is sent twice.
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionID + "','" + sectionName + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionID + "','" + sectionText + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionID + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionID + "')");
                                }
                            }
                            else {
                                // Only the title is set for form2 and form3 sections; their bodies
                                // come from the subsection loops.
                                previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionID + "','" + sectionName + "')");
                            }
                        }
                    }
                    if(cursor2!=null) cursor2.close();
                    // Get the fontStyles inside cursor3
                    Cursor cursor3 = database.getFontStyles();
                    // Check if cursor3 is not null or not empty
                    if(cursor3!=null &&cursor3.getCount()!=0)
                    {
                        // Only the first font row is used, and the four values go to the page as
                        // quoted strings.
                        cursor3.moveToNext();
                        String fontFamily=cursor3.getString(1);
                        int fontSize= cursor3.getInt(2);
                        int margins=cursor3.getInt(3);
                        int headerFontSize=cursor3.getInt(5);
                        // Example: a header size of 25 sends '25' and '2' to
                        // changeFontSizeByClass, and a header size of 8 sends '8' and '0'.
                        int headerFontSizeTenth=headerFontSize/10;
                        previewWebView.loadUrl("javascript:changeFont('"+fontFamily+"')");
                        previewWebView.loadUrl("javascript:changeFontSize('"+fontSize+"')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('"+headerFontSize+"','"+headerFontSizeTenth+"')");
                        previewWebView.loadUrl("javascript:changeMarginSize('"+margins+"')");
                    }
                    if(cursor3!=null) cursor3.close();


                    // The same three-way choice is made on the loaded url. A base template with
                    // its own listed color gets only the header call. BaseHtml3.html with another
                    // color gets the '6px solid' section value, and all other cases get the header
                    // and section color. Example: BaseHtml.html with #FFA500 takes the first
                    // branch.
                    if(url.equalsIgnoreCase("file:///android_asset/BaseHtml.html")&& themeColor.equalsIgnoreCase("#FFA500")|| url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html")&& themeColor.equalsIgnoreCase("#CF8A05") ||url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html")&&themeColor.equalsIgnoreCase("#8fbc8f")||url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")&&themeColor.equalsIgnoreCase("#22ABF9"))
                    {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+themeColor+"')");
                    }
                    else if(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html"))
                    {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+themeColor+"')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('6px solid  "+themeColor+"','1')");
                    }
                    else {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+themeColor+"')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('"+themeColor+"','1')");
                    }

                    // Get the selected signature from the database
                    Cursor cursor4 = database.getSignatureSelected();
                    // Check if the cursor is not null or not empty
                    if(cursor4!=null && cursor4.getCount()!=0)
                    {
                        // The signature bytes come from column 2 of the first selected row.
                        cursor4.moveToNext();
                        byte[] theImage = cursor4.getBlob(2);
                        Bitmap bitmap=BitmapFactory.decodeByteArray(theImage,0,theImage.length);
                        // The data URI is passed whole inside single quotes, and NO_WRAP in
                        // bitmapToBase64 keeps it on one line.
                        String imageEncoded = "data:image/jpeg;base64,"+bitmapToBase64(bitmap);
                        // Replace the src of the image with the new string
                        previewWebView.loadUrl("javascript:setSignatureImage('"+imageEncoded+"')");
                    }
                    if(cursor4!=null) cursor4.close();
                    // This is the second walk over the sections, for their subsections. The three
                    // checks test different form names, so each section enters at most one block.
                    Cursor forms = database.getSections();
                    if(forms!=null) {
                        while (forms.moveToNext()) {

                            String forms1 = forms.getString(3);

                            if(forms1.equalsIgnoreCase("form3"))
                            {
                                // Get the sectionID from the database
                                int sectionID = forms.getInt(4);
                                // Get the subsection items of this section
                                Cursor cursorSection =database.getMutipleItemsByParent(sectionID);
                                // form3 entries come from getMutipleItemsByParent, keyed by the
                                // section id in column 4.
                                if(cursorSection!=null) {
                                    while (cursorSection.moveToNext()) {
                                        int dbID=cursorSection.getInt(0);
                                        int sectionIDForm2=cursorSection.getInt(1);
                                        int subsectionIDForm2=cursorSection.getInt(2);
                                        String titleForm2=escapeForScript(cursorSection.getString(3));
                                        String subTitleForm2=escapeForScript(cursorSection.getString(4));
                                        String periodFromForm2=escapeForScript(cursorSection.getString(5));
                                        String periodToForm2=escapeForScript(cursorSection.getString(6));
                                        String sectionContentForm2=escapeForScript(cursorSection.getString(7));
                                        String formNameForm2=cursorSection.getString(8);
                                        int checkBulletsForm2=cursorSection.getInt(9);
                                        // The form3 counter moves on by one per entry and persists
                                        // across loads.
                                        int subSection = subsectionCounterForm3;
                                        subsectionCounterForm3 = subsectionCounterForm3 + 1;
                                        String subsectionID = "subsection" + subSection;
                                        // Each form3 entry raises checkSubsectionsAddKey, and
                                        // there is no id threshold for form3.
                                        int value = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        value = value + 1;
                                        preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, value);
                                        preferencesEditor.commit();
                                        // Example: section 2 with subsection 3 sends
                                        // addSubSectionInForm2('section2','3','2').
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIDForm2 + "','" + subsectionIDForm2 + "','" + (subsectionIDForm2 - 1) + "')");
                                        if (checkBulletsForm2 == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");
                                            // Apply the bullet formatting to the content
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"
                                                    + sectionIDForm2
                                                    + "','subsection"
                                                    + subsectionIDForm2
                                                    + "','"
                                                    + sectionContentForm2
                                                    + "'))");
                                        } else {
                                            // The bullet removal comes first here as well, before
                                            // the four fields are set.
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");

                                        }
                                        // As above, a form3 entry whose own form column reads
                                        // form2-1 resets the counter to 2 on the last row.
                                        if (formNameForm2.equalsIgnoreCase("form2-1") && cursorSection.isLast()) {
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            preferencesEditor.commit();
                                        }

                                    }
                                    cursorSection.close();
                                }
                            }
                            // form2-1 and form2-3 share this block, and only form2-1 rows have the
                            // id threshold.
                            if (forms1.equalsIgnoreCase("form2-1")||forms1.equalsIgnoreCase("form2-3")) {
                                // Get the sectionID from the database
                                int sectionID = forms.getInt(4);
                                // Get the subsections of this section
                                Cursor cursorSection =database.getSectionsSubtableByParent(sectionID);
                                if(cursorSection!=null) {
                                    while (cursorSection.moveToNext()) {
                                        int dbID=cursorSection.getInt(0);
                                        int sectionIDForm2=cursorSection.getInt(1);
                                        int subsectionIDForm2=cursorSection.getInt(2);
                                        String titleForm2=escapeForScript(cursorSection.getString(3));
                                        String subTitleForm2=escapeForScript(cursorSection.getString(4));
                                        String periodFromForm2=escapeForScript(cursorSection.getString(5));
                                        String periodToForm2=escapeForScript(cursorSection.getString(6));
                                        String sectionContentForm2=escapeForScript(cursorSection.getString(7));
                                        String formNameForm2=cursorSection.getString(8);
                                        int checkBulletsForm2=cursorSection.getInt(9);
                                        int subSection = subsectionCounterForm21;
                                        subsectionCounterForm21 = subsectionCounterForm21 + 1;
                                        String subsectionID = "subsection" + subSection;
                                        if(formNameForm2.equalsIgnoreCase("form2-1")){
                                            // For form2-1, ids 1 and 2 are only filled, and from
                                            // id 3 on each row is added and counted. Example: four
                                            // rows with ids 1 to 4 add two subsections and raise
                                            // the counter by two.
                                            if (subsectionIDForm2>=3) {
                                                int value = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                value = value + 1;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, value);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIDForm2 + "','" + subsectionIDForm2 + "','" + (subsectionIDForm2 - 1) + "')");
                                            }
                                        }
                                        else{
                                            // form2-3 rows are always added and counted, starting
                                            // from id 1.
                                            int value = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            value = value + 1;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, value);
                                            preferencesEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section"+sectionIDForm2+"','"+subsectionIDForm2+"','"+(subsectionIDForm2-1)+"')");
                                        }

                                        if (checkBulletsForm2 == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");
                                            // Apply the bullet formatting to the content
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"
                                                    + sectionIDForm2
                                                    + "','subsection"
                                                    + subsectionIDForm2
                                                    + "','"
                                                    + sectionContentForm2
                                                    + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");

                                        }
                                        // The counter is reset to 2 on the last form2-1 row,
                                        // overwriting the increments just made.
                                        if (formNameForm2.equalsIgnoreCase("form2-1") && cursorSection.isLast()) {
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            preferencesEditor.commit();
                                        }

                                    }
                                    cursorSection.close();
                                }
                            }
                            // In this form2-2 and form2-4 block, form2-2 carries the threshold and
                            // the reset.
                            if (forms1.equalsIgnoreCase("form2-2")||forms1.equalsIgnoreCase("form2-4")){
                                // Get the sectionID from the database
                                int sectionID = forms.getInt(4);
                                // Get the subsections of this section
                                Cursor cursorSection =database.getSectionsSubtableByParent(sectionID);
                                if(cursorSection!=null) {
                                    while (cursorSection.moveToNext()) {
                                        int dbID=cursorSection.getInt(0);
                                        int sectionIDForm2=cursorSection.getInt(1);
                                        int subsectionIDForm2=cursorSection.getInt(2);
                                        String titleForm2=escapeForScript(cursorSection.getString(3));
                                        String subTitleForm2=escapeForScript(cursorSection.getString(4));
                                        String periodFromForm2=escapeForScript(cursorSection.getString(5));
                                        String periodToForm2=escapeForScript(cursorSection.getString(6));
                                        String sectionContentForm2=escapeForScript(cursorSection.getString(7));
                                        String formNameForm2=cursorSection.getString(8);
                                        int checkBulletsForm2=cursorSection.getInt(9);
                                        // subsectionCounterForm22 only advances; the calls below
                                        // use the row's own subsection id.
                                        subsectionCounterForm22 = subsectionCounterForm22 + 1;
                                        if(formNameForm2.equalsIgnoreCase("form2-2")) {
                                            // form2-2 ids below 3 are filled without an add call.
                                            if (subsectionIDForm2 >= 3) {
                                                int value = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                value = value + 1;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, value);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIDForm2 + "','" + subsectionIDForm2 + "','" + (subsectionIDForm2 - 1) + "')");
                                            }
                                        }
                                        else {
                                            // Rows that are not form2-2 are added whatever their
                                            // id, and each one raises the counter.
                                            int value = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            value = value + 1;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, value);
                                            preferencesEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section"+sectionIDForm2+"','"+subsectionIDForm2+"','"+(subsectionIDForm2-1)+"')");
                                        }
                                        if (checkBulletsForm2 == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");
                                            // Apply the bullet formatting to the content
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"
                                                    + sectionIDForm2
                                                    + "','subsection"
                                                    + subsectionIDForm2
                                                    + "','"
                                                    + sectionContentForm2
                                                    + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + subTitleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + titleForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + periodFromForm2 + "-" + periodToForm2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIDForm2 + "', 'subsection" + subsectionIDForm2 + "','" + sectionContentForm2 + "')");
                                        }
                                        // On the last form2-2 row, the counter is overwritten with
                                        // 2.
                                        if (formNameForm2.equalsIgnoreCase("form2-2") && cursorSection.isLast()) {
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            preferencesEditor.commit();
                                        }

                                    }
                                    cursorSection.close();
                                }
                            }

                        }
                    }
                    if(forms!=null) forms.close();
                    // Subsection deletions run after all subsections are in place. Each row names
                    // a section and a subsection id, so 4 and 1 give
                    // removeSubSection('section4','subsection1').
                    Cursor cursorSectionDelete = database.getDeltesubsection();
                    if (cursorSectionDelete.getCount() != 0 && cursorSectionDelete!=null){
                        while (cursorSectionDelete.moveToNext()){
                            int sectionID = cursorSectionDelete.getInt(1);
                            int subsectionID = cursorSectionDelete.getInt(2);
                            previewWebView.loadUrl("javascript:removeSubSection('section" + sectionID + "','subsection"+subsectionID+"')");

                        }

                    }
                    // Get the subsection swaps from the database
                    Cursor subsectionSwapCursor = database.getSwapSubsection();
                    // Check if the cursor is not empty
                    if (subsectionSwapCursor.getCount() != 0 && subsectionSwapCursor!=null) {
                        // loop into cursor
                        while (subsectionSwapCursor.moveToNext()) {
                            // Get sectionID from the database
                            int sectionID = subsectionSwapCursor.getInt(1);
                            // Get subsectionID from the database
                            int subsectionID = subsectionSwapCursor.getInt(2);
                            // The swap position from column 3 is sent as a quoted number,
                            // alongside the bare subsection id.
                            int swapPosition = subsectionSwapCursor.getInt(3);
                            // Swap SubNode
                            previewWebView.loadUrl("javascript:swapSubNode('section" + sectionID + "','"+subsectionID+"','"+swapPosition+"')");

                        }

                    }
                    cursorSectionDelete.close();
                    subsectionSwapCursor.close();
                }


            };

        }

        // The client built in whichever branch ran replaces any earlier one, so later page loads
        // of previewWebView run that branch's onPageFinished.
        previewWebView.setWebViewClient(webViewClient);
    }
}
