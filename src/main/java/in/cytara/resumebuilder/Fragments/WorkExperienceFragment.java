package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.AdjustTextMarginFragment.closeCursors;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import in.cytara.resumebuilder.adapters.SectionAdapter;
import in.cytara.resumebuilder.adapters.WorkExperienceAdapter2;
import in.cytara.resumebuilder.helper.ItemSelectionCallback;
import in.cytara.resumebuilder.Models.EducationItem;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.Utils.ItemTouchCallback2;
import in.cytara.resumebuilder.database.ResumeDatabase;

/**
 * Fragment for Work experience form.
 */

public class WorkExperienceFragment extends android.support.v4.app.Fragment implements ItemSelectionCallback {


    /**
     * Default shared preferences of the application. They hold the counters that saveAndRefresh
     * resets and that the page-finish callbacks in refreshPreview raise, plus the cover letter
     * switch that picks which refreshPreview branch runs. The field is assigned in onCreateView,
     * so saveAndRefresh and refreshPreview must not be called before the view exists.
     */
    private  SharedPreferences prefs;
    /**
     * Static, so one value is shared by every instance. It is set from the adapter's item list
     * when the view is built and again in onResume().
     */
    static int entryCount;
    /**
     * One editor, taken from prefs in onCreateView and reused for all writes in this class. Each
     * group of puts is followed by commit(), which writes synchronously, so a prefs.getInt right
     * after it sees the new number.
     */
    private SharedPreferences.Editor prefsEditor;
    private RecyclerView recyclerView;
    /**
     * Opened in onCreateView and shared by loadEntries, the listeners, saveAndRefresh and the
     * preview callbacks. The page-finish callbacks query it later on the UI thread, after the
     * method that installed them has returned.
     */
    private ResumeDatabase database;
    /**
     * Adapter built over entries in onCreateView. The add button installs a new
     * WorkExperienceAdapter2 on the RecyclerView but does not assign it here, so this field keeps
     * pointing at the first adapter.
     */
    private WorkExperienceAdapter2 adapter;
    /**
     * editLabel is handed to both adapters this class creates; addNewButton appends a blank entry
     * and saves.
     */
    private TextView addNewButton, editLabel;
    private Toolbar toolbar;
    private EditText titleField;
    /**
     * sectionId keys this form's database reads and writes. entryPosition is scratch state for the
     * add button: it is recomputed at the start of each click, and the new item's position is that
     * value plus one.
     */
    private int sectionId, entryPosition = 0;
    /**
     * The list that both adapters display. loadEntries clears and refills it in place and the add
     * button appends to it, so adapters built over it see those changes without being handed a new
     * list.
     */
    private ArrayList<EducationItem> entries = new ArrayList<>();
    /**
     * The contact strings start as empty text so the emptiness checks in onPageFinished work
     * before a contact row has been read. templateUrl and colorHex stay null until refreshPreview
     * finds a template row. After a read, the contact fields and colorHex hold escaped text that
     * can sit between single quotes in a javascript: URL.
     */
    private String formType, title, templateUrl, userName = "", userAddress = "", userPhone = "", userEmail = "", colorHex;
    /**
     * Dial code placed before the phone number in the preview. It is escaped like the other
     * contact fields and tested against empty text and the text null before use.
     */
    private String dialCode = "";
    /**
     * Drag helper currently attached to recyclerView. The add button detaches it and assigns a new
     * one bound to the new adapter, and onItemSelected reads this field, so drags go to whichever
     * helper is current.
     */
    private android.support.v7.widget.helper.ItemTouchHelper touchHelper;
    /**
     * The WebView of the fragment registered as R.id.preview_fragment in the hosting activity, not
     * a view of this fragment. All preview script calls are sent to it.
     */
    private WebView previewWebView;
    /**
     * Counters raised inside the page-finish loops: A by one per row in the form2-1 and form2-3
     * loop, B per row in the form2-2 and form2-4 loop, C per row in the form3 loop. A and C are
     * also turned into local strings of the form subsection plus the counter. Nothing in this
     * class resets them, so they keep rising across refreshes for the life of the instance.
     */
    int subsectionIndexA=1,subsectionIndexB=1,subsectionIndexC=1;
    /**
     * Method to create a new instance of fragment.
     *
     * @param sectionId
     * @param title
     * @param formType
     * @return a new instance of work experience fragment.
     */

    public static WorkExperienceFragment newInstance(int sectionId, String title, String formType) {
        // Fields are set directly on the new instance. sectionId is the parent key for this form's
        // subsection rows, and formType picks the counter values in saveAndRefresh and is passed
        // to every section update.
        WorkExperienceFragment fragment = new WorkExperienceFragment();
        fragment.sectionId = sectionId;
        fragment.title = title;
        fragment.formType = formType;
        // The same three values also go into the arguments bundle, with the section id stored
        // under the key resumeId. When the system recreates the fragment through its no-argument
        // constructor, the direct field writes above are lost and onCreateView reads the values
        // back from this bundle.
        Bundle args = new Bundle();
        args.putInt("resumeId", sectionId);
        args.putString("title", title);
        args.putString("formType", formType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Method to convert bitmap to String.
     * @param BitmapImage
     * @return encodedImage
     */
    private String encodeBitmap(Bitmap BitmapImage) {
        // Compresses the bitmap in memory as JPEG at quality 30 on a scale of 0 to 100, then
        // Base64 encodes the bytes. NO_WRAP keeps the result on a single line, which matters
        // because it is placed inside a one-line JavaScript string literal. The Base64 alphabet
        // has no quote or backslash, so the result is not passed through escapeForScript.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BitmapImage.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        return encodedImage;
    }

    /**
     * Escapes a value so that it can be placed inside a single or double quoted
     * JavaScript string literal of a javascript: URL.
     * @param value
     * @return escaped value, or null if value is null
     */
    public static String escapeForScript(String value) {
        // A null value is returned unchanged, so a null database column stays null. When such a
        // value is later joined into a script with +, Java writes it as the four letters null.
        if (value == null) {
            return null;
        }
        // Capacity starts at the input length, and the builder grows when escapes make the output
        // longer. Characters are handled one at a time, so the result does not depend on the order
        // of the cases below.
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Backslash and both quote kinds get a backslash in front so the value cannot end
                // the literal it is placed in, and line feed and carriage return become their
                // two-character escapes. For example a'b becomes a\'b and a\b becomes a\\b.
                case '\\': builder.append("\\\\"); break;
                case '\'': builder.append("\\'"); break;
                case '"': builder.append("\\\""); break;
                case '\n': builder.append("\\n"); break;
                case '\r': builder.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '%' || c == '\u2028' || c == '\u2029') {
                        builder.append(String.format("\\u%04x", (int) c));
                    } else {
                        builder.append(c);
                    }
            }
        }
        return builder.toString();
    }


    /**
     * Reads this section's rows from the subsection table into entries, one EducationItem per row
     * in cursor order. The list is emptied first, so calling it twice does not duplicate items,
     * and an empty result leaves entries empty. Column 8 is not read here. It must run after
     * database has been opened in onCreateView.
     */
    private void loadEntries() {
        // Columns are read by index: 0 subsection id, 1 parent id, 2 position, 3 and 4 titles, 5
        // and 6 dates, 7 content, 9 flag. The query behind this call must keep that order.
        Cursor sectionsSubtable = database.getSectionsSubtableByParent(sectionId);
        if (entries != null) {
            entries.clear();
        }
        while (sectionsSubtable.moveToNext()) {
            int subsectionId = sectionsSubtable.getInt(0);
            int id = sectionsSubtable.getInt(1);
            int position = sectionsSubtable.getInt(2);
            String title1 = sectionsSubtable.getString(3);
            String title2 = sectionsSubtable.getString(4);
            String date1 = sectionsSubtable.getString(5);
            String date2 = sectionsSubtable.getString(6);
            String content = sectionsSubtable.getString(7);
            int flag   =sectionsSubtable.getInt(9);
            entries.add(new EducationItem(subsectionId, id, position, title1, title2, date1, date2, content,flag));
        }
        // The cursor is closed once all rows have been copied into entries, since nothing else
        // keeps a reference to it.
        sectionsSubtable.close();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On first creation these match what newInstance set directly; after the system recreates
        // the fragment they are the only source of the three values. A missing bundle leaves the
        // fields as they are.
        Bundle args = getArguments();
        if (args != null) {
            sectionId = args.getInt("resumeId");
            title = args.getString("title");
            formType = args.getString("formType");
        }
        // Inflate the layout for this fragment
        View  view = inflater.inflate(R.layout.fragment_workexperience, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Uses the application context, so these are the same default preferences file that any
        // other part of the app opens the same way.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = prefs.edit();
        // The database is opened before loadEntries and before the listeners are set up, because
        // both query it.
        database = new ResumeDatabase(getActivity());
        database.openDatabase();
        recyclerView = (RecyclerView) view.findViewById(R.id.experience_recyclerview);
        addNewButton = (TextView) view.findViewById(R.id.txtv_addnew);
        titleField = (EditText) view.findViewById(R.id.edtxt_name);
         editLabel = (TextView) view.findViewById(R.id.edit_txt);
        // The initial title is set before the TextWatcher is registered below, so filling the
        // field here does not trigger onTextChanged and its database writes.
        titleField.setText(title);
        // Looks up the preview fragment through the activity's support fragment manager and takes
        // the WebView from its view. That fragment must already be attached and have created its
        // view; otherwise the lookup or getView() returns null and this line throws.
        previewWebView = (WebView) getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);
        // Entries are loaded before the adapter is built, so the first layout already shows the
        // saved rows.
        loadEntries();
        adapter = new WorkExperienceAdapter2(getActivity(), entries ,editLabel,formType);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // ItemTouchCallback2 wraps the adapter and the helper attaches it to the list, so touch
        // gestures handled by the callback reach the adapter. onItemSelected starts drags through
        // this helper.
        ItemTouchCallback2 callback = new ItemTouchCallback2(adapter);
        touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        // The shared count is taken from the adapter's static accessor, not from entries.
        WorkExperienceFragment.entryCount = WorkExperienceAdapter2.getWorkExperiences().size();
        // The list returned at this moment is kept in a final local so the click listener below
        // can use it. The listener reads its size at click time, so the new item's first
        // constructor argument is dataSet1.size() + 1 as of that click.
        final ArrayList<EducationItem> dataSet1 = WorkExperienceAdapter2.getWorkExperiences();

        titleField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke either warns about an empty title or writes the title to the
                // database and the section list. saveAndRefresh then rewrites every subsection row and reloads the
                // preview.
                if (TextUtils.isEmpty((titleField.getText().toString()))) {
                    Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
                    titleField.requestFocus();
                } else {
                    // The text is stored twice: updateAddSections gets it as the first argument,
                    // and updateSections gets it as the second, with an empty first argument and 0
                    // last. Both calls are keyed by sectionId and formType.
                    // SectionAdapter.updateSectionTitle then changes the title held by the section
                    // list.
                    database.updateAddSections("" + s, sectionId, formType);
                    String txtTitle = titleField.getText().toString();
                    database.updateSections("", titleField.getText().toString(), sectionId, formType, 0);
                    SectionAdapter.updateSectionTitle(sectionId, txtTitle);
                }
                // saveAndRefresh runs on both paths and checks for an empty title again. An empty
                // title therefore shows the toast from both checks and writes nothing, while the
                // preview is still reloaded from what the database already holds.
                saveAndRefresh();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new item's position is derived from the adapter's current item count n. For
                // n = 0 entryPosition becomes 2, and for n = 1 it also becomes 2, so the new item
                // gets position 3 in both cases. For n of 2 or more, the last item's subsection id
                // is used if it is 3 or more, otherwise n itself. Example: three items whose last
                // subsection id is 5 give entryPosition 5 and position 6; two items with last id 2
                // give 2 and position 3.
                entryPosition = WorkExperienceAdapter2.getWorkExperiences().size();
                ArrayList<EducationItem> currentItems = WorkExperienceAdapter2.getWorkExperiences();
                if (entryPosition == 1) {
                    entryPosition=entryPosition+1;
                }
                else if (entryPosition == 0) {
                    entryPosition = entryPosition+2;
                } else {
                    // Index entryPosition - 1 is in range here because this branch is reached only
                    // with at least two items.
                    if (currentItems.get(entryPosition-1).getSubsectionId() >= 3) {
                        int currentsubID =currentItems.get(entryPosition-1).getSubsectionId();
                        entryPosition = currentsubID ;
                    }
                }
                // database is set in onCreateView, so this check passes once the view exists. The
                // call gets this section and the position the new item is about to receive,
                // entryPosition + 1, before the item is added.
                if (database != null) {
                    database.deleteDeltesubsectionByParentAndSection(sectionId,entryPosition+1);
                }

                // The blank item gets dataSet1.size() + 1 as its first argument, this section as
                // its parent, position entryPosition + 1, empty text fields and flag 0. It is
                // added to entries, not directly to the adapter's static list.
                entries.add(new EducationItem(dataSet1.size() + 1, sectionId, entryPosition + 1, "", "", "", "", "",0));
                // A new adapter over the same entries list replaces the one on the RecyclerView,
                // together with a fresh vertical, non-reversed layout manager. The adapter field
                // is not reassigned.
                final WorkExperienceAdapter2 newAdapter = new WorkExperienceAdapter2(getActivity(), entries, editLabel, formType);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(newAdapter);
                // Scrolls to the last index so the new blank item is visible; entries cannot be
                // empty here because an item was just added.
                recyclerView.scrollToPosition(entries.size()-1);
                newAdapter.notifyDataSetChanged();
                // The old helper is detached before a new one is built around the new adapter.
                // Without the detach, both helpers would stay attached to the same RecyclerView
                // and both would handle touches.
                touchHelper.attachToRecyclerView(null);
                ItemTouchCallback2 callback = new ItemTouchCallback2(newAdapter);
                touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(recyclerView);
                // Persists the change right after the list is rebuilt. If the title field is
                // empty, nothing is written and only the preview reloads.
                saveAndRefresh();
            }
        });

        return view;
    }


    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // Called with the holder whose drag should begin. It uses the current touchHelper field,
        // which the add button may have replaced, so the drag goes to the helper attached to the
        // list at that moment.
        touchHelper.startDrag(viewHolder);
    }


    /**
     * Method to save form data and refresh webview.
     */
    public void saveAndRefresh() {
        // Before each save, the counters read by the page-finish callbacks are reset.
        // checkSectionsAddKey and sectionsCheckKey become 4 for both form types, and
        // checkSubsectionAddWorkKey becomes 2 for form2-1 and 0 otherwise. The callbacks then add
        // one to checkSectionsAddKey per added section, so with two sections of type 2 or 3 it
        // ends at 6.
        if (formType.equalsIgnoreCase("form2-1")) {
            prefsEditor.putInt(AppConstants.checkSectionsAddKey,4);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
            prefsEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 2);
        } else {
            prefsEditor.putInt(AppConstants.checkSectionsAddKey,4);
            prefsEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 0);
            prefsEditor.putInt(AppConstants.sectionsCheckKey,4);
        }
        // commit() writes synchronously, so the reset values are stored before refreshPreview
        // loads the page and its callback reads them.
        prefsEditor.commit();
        // An empty title stops the database writes, including the subsection rewrite, but the
        // preview refresh below still runs.
        if (TextUtils.isEmpty((titleField.getText().toString()))) {
            Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
            titleField.requestFocus();
        } else {
            // These title writes repeat the ones in onTextChanged, so a save started by the add
            // button also stores the current title.
            database.updateAddSections(titleField.getText().toString(), sectionId, formType);
            database.updateSections("", titleField.getText().toString(), sectionId, formType, 0);
            final ArrayList<EducationItem> dataSet1 = WorkExperienceAdapter2.getWorkExperiences();
            if (database != null) {
                // The section's subsection rows are deleted and then written back from the
                // adapter's static list, a full replace. Items removed from the list therefore
                // disappear from the table, and the stored order follows the list order. With an
                // empty list the section ends up with no rows.
                database.deleteSectionsSubtableByParent(sectionId);
            }
            for (int i = 0; i <= dataSet1.size() - 1; i++) {
                dataSet1.get(i).getTitle();
                // Arguments in order: section id, subsection id, title, subtitle, from date, to
                // date, contents, the fragment's formType for every row, then the bullets value.
                database.insertSectionsSubtable(dataSet1.get(i).getSectionId(), dataSet1.get(i).getSubsectionId(), dataSet1.get(i).getTitle(), dataSet1.get(i).getSubtitle(), dataSet1.get(i).getFromDate(), dataSet1.get(i).getToDate(), dataSet1.get(i).getContents(), formType,dataSet1.get(i).getBullets());
            }
        }
        // The preview is rebuilt whether or not the title was saved, from whatever the database
        // holds at that point.
        refreshPreview(4);
    }



    /**
     * Method to create webClient and refresh webview.
     *
     * @param formId
     */
    public void refreshPreview(final int formId) {

         // Picks one of two setup paths by the coverLetterCheckKey preference, read with -1 as the
         // default so that a missing value takes the second path. Both paths load the template and
         // then install a new WebViewClient, which replaces the previous one. Nothing is sent to
         // the page until that client's onPageFinished runs. The first path also fills in the
         // cover letter.
         if(prefs.getInt(AppConstants.coverLetterCheckKey,-1)==1 ){
            // Contact columns 1 to 5 feed userName, userAddress, userPhone, userEmail and
            // dialCode. Each value is escaped once here and reused inside quoted script arguments.
            // Only the first row is read. If the cursor has no rows, the fields keep their earlier
            // values, which are empty text at first.
            Cursor contact = database.getContactDetails();
            contact.moveToFirst();
            if (contact != null && contact.getCount() != 0) {
                userName = escapeForScript(contact.getString(1));
                userAddress = escapeForScript(contact.getString(2));
                userPhone = escapeForScript(contact.getString(3));
                userEmail = escapeForScript(contact.getString(4));
                dialCode = escapeForScript(contact.getString(5));
            }

            // Column 1 of the first template row is the page URL and column 2 the colour. The URL
            // is loaded right away, and the client set further down receives its finish event.
            // Without a template row this block starts no load, and templateUrl and colorHex keep
            // their previous values.
            Cursor templet = database.getTemplets();
            if (templet.getCount() != 0) {
                templet.moveToNext();
                templateUrl = templet.getString(1);
                colorHex = escapeForScript(templet.getString(2));
                previewWebView.loadUrl(templateUrl);
            }
            // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);
            // On API 21 and later, JavaScript is switched on here. On earlier versions this branch
            // instead loads templateUrl a second time and leaves the JavaScript setting as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(templateUrl);
            }
            // The client is set after loadUrl has been called. Loading is asynchronous and its
            // callbacks run later on the UI thread, so this client is the one whose onPageFinished
            // sees the template finish.
            previewWebView.setWebViewClient(new WebViewClient() {

                       @Override
                public void onPageFinished(WebView view, String url) {
                    // The first call sent after the page finishes is toggleCoverLetter, before any
                    // content is filled in.
                    previewWebView.loadUrl("javascript:toggleCoverLetter()");

                           // Only the first cover letter row is used. Columns 1 to 3 go to the
                           // date, addressTo and body elements, and the contact name goes to
                           // nameCover. Without a row these four calls are skipped.
                           Cursor coverLetterCursor =database.getCoverLetter();
                           if(coverLetterCursor !=null && coverLetterCursor.moveToNext())
                           {
                               String date = escapeForScript(coverLetterCursor.getString(1));
                               String addressTo  =escapeForScript(coverLetterCursor.getString(2));
                               String body =escapeForScript(coverLetterCursor.getString(3));
                               previewWebView.loadUrl("javascript:changeCoverInnerHtml('date', '"+date+"')");
                               previewWebView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '"+addressTo+"')");
                               previewWebView.loadUrl("javascript:changeCoverInnerHtml('body', '"+body+"')");
                               previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '"+userName+"')");
                           }
                    // The contact name, address, phone and email are sent to the cover letter
                    // elements whether or not they are empty.
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + userName + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + userAddress + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + userPhone + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + userEmail + "')");
                    // The resume header is filled only when name, address, phone and email are all
                    // non-empty. With one of them missing, none of the five replace calls is made;
                    // for example, an empty email also skips name, address, phone and the
                    // signature name.
                    if (!userName.equals("") && !userAddress.equals("") && !userPhone.equals("") && !userEmail.equals("")) {
                        previewWebView.loadUrl("javascript:replace('name', '" + userName + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + userAddress + "')");
                        // An empty dial code, or the text "null", counts as absent. In that
                        // case only the main phone is written.
                        if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null")) {
                            previewWebView.loadUrl("javascript:replace('phone', '" + dialCode + userPhone + "')");
                        } else {
                            previewWebView.loadUrl("javascript:replace('phone', '" + userPhone + "')");
                        }
                        previewWebView.loadUrl("javascript:replace('email', '" + userEmail + "')");
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + userName + "')");
                    }
                    // Rows of the added-sections table whose column 4 is 2 or 3 are created on the
                    // page. Each one raises checkSectionsAddKey by one, starting from the 4
                    // written by saveAndRefresh. The form key in column 3 picks the script:
                    // form2-3, form3 and form2-4 use addSectionForForm2, and any other key uses
                    // addSectionForForm. Column 1 is the escaped title and column 2 the section
                    // id.
                    Cursor addSectionCursor = database.getAddSections();
                    if (addSectionCursor.getCount() != 0) {
                        while (addSectionCursor.moveToNext()) {
                            int sectionType = addSectionCursor.getInt(4);
                            if(sectionType==2||sectionType==3) {
                                String sectionTitle = escapeForScript(addSectionCursor.getString(1));
                                String key = addSectionCursor.getString(3);
                                int sectionId =addSectionCursor.getInt(2);
                                int sectionCount = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                int sectionUpto=sectionCount+1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, sectionUpto);
                                prefsEditor.commit();
                                if (key.equalsIgnoreCase("form2-3") || key.equalsIgnoreCase("form3") || key.equalsIgnoreCase("form2-4")) {
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + sectionId + "')");
                                } else {
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + sectionId + "')");
                                }
                            }
                        }
                    }
                    // Section swaps and removals are replayed after the additions, so they can
                    // also reach sections created just above. A column 3 value of 1 swaps the
                    // sections in columns 1 and 2; any other value removes the section named by
                    // column 1.
                    Cursor swapedSectionCursor = database.getSwapSectionFragment();
                    if (swapedSectionCursor.getCount() != 0) {
                        if (swapedSectionCursor != null) {
                            while (swapedSectionCursor.moveToNext()) {
                                int type = swapedSectionCursor.getInt(3);
                                if(type==1) {
                                    int sectionId1 = swapedSectionCursor.getInt(1);
                                    int sectionId2 = swapedSectionCursor.getInt(2);
                                    previewWebView.loadUrl("javascript:swapNode('"+sectionId1+"','" + sectionId2 + "')");
                                }
                                else{
                                    int removeId = swapedSectionCursor.getInt(1);
                                    previewWebView.loadUrl("javascript:removeSection('section" +removeId+"')");
                                }
                            }
                        }
                    }

                    // Sets titles and text from the sections table. Column 4 is the section id, 3
                    // the form name, 1 the title, 2 the content and 6 the bullet flag. Forms
                    // form1, form1-1 and form1-2 also get their content; form1 is matched with
                    // exact case, the other two ignoring case. Other forms only get their title
                    // here, and their entries follow in the subsection pass below.
                    Cursor sectionsCursor = database.getSections();
                    if (sectionsCursor != null) {
                        while (sectionsCursor.moveToNext()) {
                            int sectionId = sectionsCursor.getInt(4);
                            String formName = sectionsCursor.getString(3);
                            String sectionTitle = escapeForScript(sectionsCursor.getString(1));
                            String contentWithBullets = escapeForScript(sectionsCursor.getString(2));
                            int bulletFlag = sectionsCursor.getInt(6);
                            if (formName.equals("form1") || formName.equalsIgnoreCase("form1-1") || formName.equalsIgnoreCase("form1-2")) {
                                // With the bullet flag at 1, the content is set and then
                                // reformatted with bullets. The view parameter is the WebView this
                                // client is attached to, so that call also goes to previewWebView,
                                // wrapped in alert. With any other flag, the content is set and
                                // the without-bullets call is made.
                                if(bulletFlag==1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + contentWithBullets + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionId + "','" + contentWithBullets + "'))");
                                }
                                else
                                {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + contentWithBullets + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+sectionId+"')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");
                                }
                            } else {
                                previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                            }
                        }
                    }

                    // Only the first font row is used: column 1 is the font name, 2 the body size,
                    // 3 the margin and 5 the header size. The second header value is the header
                    // size divided by 10 with integer division, so 25 gives 2 and 9 gives 0.
                    Cursor font = database.getFontStyles();
                    if (font != null && font.getCount() != 0) {
                        font.moveToNext();
                        String font_name = escapeForScript(font.getString(1));
                        int font_size = font.getInt(2);
                        int margin_size = font.getInt(3);
                        int Header_size = font.getInt(5);
                        int headerFont_Size = Header_size / 10;
                        previewWebView.loadUrl("javascript:changeFont('" + font_name + "')");
                        previewWebView.loadUrl("javascript:changeFontSize('" + font_size + "')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('" + Header_size + "','" + headerFont_Size + "')");
                        previewWebView.loadUrl("javascript:changeMarginSize('" + margin_size + "')");

                    }
                    // && binds tighter than ||, so each template URL is tested together with its
                    // own colour. A template page paired with its listed colour gets only the
                    // header colour. BaseHtml3.html with another colour also gets a section border
                    // built as 6px solid plus the colour. Any other page or pairing gets the
                    // header colour and the plain section colour. Comparisons ignore case, so
                    // #8FBC8F matches #8fbc8f. The url tested is the one whose load has just
                    // finished.
                    if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorHex.equalsIgnoreCase("#FFA500") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorHex.equalsIgnoreCase("#CF8A05") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorHex.equalsIgnoreCase("#8fbc8f") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorHex.equalsIgnoreCase("#22ABF9")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorHex + "','1')");
                    } else {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                    }
                    // Column 2 of the first selected signature row is decoded to a Bitmap,
                    // re-encoded as JPEG at quality 30 through encodeBitmap, and sent as a data
                    // URI.
                    Cursor cursor = database.getSignatureSelected();
                    if (cursor != null && cursor.getCount() != 0) {
                        cursor.moveToNext();
                        byte[] image = cursor.getBlob(2);
                        Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
                        String base64 = "data:image/jpeg;base64," + encodeBitmap(bmp);
                        previewWebView.loadUrl("javascript:setSignatureImage('" + base64 + "')");
                    }
                    // Second pass over the sections, adding their entries by form name. form3
                    // sections read rows from getMutipleItemsByParent; form2-1, form2-3, form2-2
                    // and form2-4 read from the same subsection table that loadEntries and
                    // saveAndRefresh use. In each case columns 0 to 9 are read in the layout
                    // loadEntries uses, with column 8 read as a form key.
                    Cursor cursor2 = database.getSections();
                    if (cursor2 != null) {
                        while (cursor2.moveToNext()) {
                            String formName = cursor2.getString(3);
                            if (formName.equalsIgnoreCase("form3")) {
                                int sectionId = cursor2.getInt(4);
                                Cursor items = database.getMutipleItemsByParent(sectionId);
                                if (items != null) {
                                    while (items.moveToNext()) {
                                        int subId = items.getInt(0);
                                        int sectionIdB = items.getInt(1);
                                        int currentSubId = items.getInt(2);
                                        String titleName1 = escapeForScript(items.getString(3));
                                        String titleName2 = escapeForScript(items.getString(4));
                                        String startDate = escapeForScript(items.getString(5));
                                        String endDate = escapeForScript(items.getString(6));
                                        String content = escapeForScript(items.getString(7));
                                        String keyWord = items.getString(8);
                                        int bulletsStatus=items.getInt(9);
                                        // Each entry is inserted after its predecessor: the
                                        // previous id is the current one minus one, so entry 4 is
                                        // added after entry 3.
                                        int previousSubId = currentSubId - 1;
                                        // In the form3 block every row is added to the page and
                                        // raises checkSubsectionsAddKey by one, with no lower
                                        // bound on the entry number.
                                        subsectionIndexC =subsectionIndexC+1;
                                        String subSectionId="subsection"+subsectionIndexC;
                                        int checkSubsectionSum = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        int subSum = checkSubsectionSum + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subSum);
                                        prefsEditor.commit();
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIdB + "','" + currentSubId + "','" + previousSubId + "')");
                                        if(bulletsStatus==1){
                                            // With bullets status 1, the four text fields are set
                                            // first and the content is then converted with
                                            // bullets. Otherwise the without-bullets call comes
                                            // first and the fields are set after it. The period is
                                            // start and end joined by a hyphen, so A and B give
                                            // A-B.
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionIdB + "','subsection" + currentSubId + "','" + content + "'))");
                                        }
                                        else
                                        {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIdB + "', 'subsection" + currentSubId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + content + "')");
                                        }
                                        // When the row's key is form2-1 and it is the cursor's
                                        // last row, checkSubsectionsAddKey is set back to 2 after
                                        // the increments above.
                                        if (keyWord.equalsIgnoreCase("form2-1")) {
                                            if (items.isLast()) {
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                    prefsEditor.commit();
                                            }
                                        }
                                    }
                                    items.close();
                                }
                            }
                            if (formName.equalsIgnoreCase("form2-1")||formName.equalsIgnoreCase("form2-3")) {
                                int sectionId = cursor2.getInt(4);
                                Cursor items = database.getSectionsSubtableByParent(sectionId);
                                if (items != null) {
                                    while (items.moveToNext()) {
                                        int subId = items.getInt(0);
                                        int sectionIdB = items.getInt(1);
                                        int currentSubId = items.getInt(2);
                                        String titleName1 = escapeForScript(items.getString(3));
                                        String titleName2 = escapeForScript(items.getString(4));
                                        String startDate = escapeForScript(items.getString(5));
                                        String endDate = escapeForScript(items.getString(6));
                                        String content = escapeForScript(items.getString(7));
                                        String keyWord = items.getString(8);
                                        int bulletsStatus=items.getInt(9);
                                        int previousSubId = currentSubId - 1;
                                        subsectionIndexA = subsectionIndexA+1;
                                        String subSectionId="subsection"+subsectionIndexA;
                                        // For rows keyed form2-1, only entries numbered 3 and
                                        // higher are added to the page and counted; entries 1 and
                                        // 2 only get their text set. Rows with other keys, such as
                                        // form2-3, are all added. Example with key form2-1,
                                        // entries 2, 3 and 4, and a counter starting at c: entry 2
                                        // adds nothing; entry 3 is added after 2 and makes c+1;
                                        // entry 4 is added after 3 and makes c+2; being last, it
                                        // then resets the counter to 2.
                                        if (keyWord.equalsIgnoreCase("form2-1")) {
                                            if (currentSubId >= 3) {
                                                int checkSubsectionSum = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                int subSum = checkSubsectionSum + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subSum);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIdB + "','" + currentSubId + "','" + previousSubId + "')");
                                            }
                                        } else {
                                            int checkSubsectionSum = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            int subSum = checkSubsectionSum + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subSum);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIdB + "','" + currentSubId + "','" + previousSubId + "')");
                                        }
                                        if(bulletsStatus==1){
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionIdB + "','subsection" + currentSubId + "','" + content + "'))");
                                        }
                                        else
                                        {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIdB + "', 'subsection" + currentSubId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + content + "')");
                                        }
                                        if (keyWord.equalsIgnoreCase("form2-1")) {
                                            if (items.isLast()) {
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                    prefsEditor.commit();
                                            }
                                        }
                                    }
                                    items.close();
                                }
                            }
                                    // Same steps for form2-2 and form2-4 sections, with the key
                                    // form2-2 taking the role form2-1 has above. Its entries below
                                    // 3 are not added, and its last row resets
                                    // checkSubsectionsAddKey to 2.
                                    if (formName.equalsIgnoreCase("form2-2")||formName.equalsIgnoreCase("form2-4")) {
                                        int sectionId = cursor2.getInt(4);
                                        Cursor items = database.getSectionsSubtableByParent(sectionId);
                                        if (items != null) {
                                            while (items.moveToNext()) {
                                                int subId = items.getInt(0);
                                                int sectionIdC = items.getInt(1);
                                                int currentSubId = items.getInt(2);
                                                String titleName1 = escapeForScript(items.getString(3));
                                                String titleName2 = escapeForScript(items.getString(4));
                                                String startDate = escapeForScript(items.getString(5));
                                                String endDate = escapeForScript(items.getString(6));
                                                String content = escapeForScript(items.getString(7));
                                                String keyWord = items.getString(8);
                                                int bulletsStatus=items.getInt(9);
                                                int previousSubId = currentSubId - 1;
                                                subsectionIndexB =subsectionIndexB+1;
                                                if (keyWord.equalsIgnoreCase("form2-2")) {
                                                    if (currentSubId >= 3) {
                                                        int checkSubsectionSum = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                        int subSum = checkSubsectionSum + 1;
                                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subSum);
                                                        prefsEditor.commit();
                                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIdC + "','" + currentSubId + "','" + previousSubId + "')");
                                                    }
                                                } else {
                                                    int checkSubsectionSum = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                    int subSum = checkSubsectionSum + 1;
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subSum);
                                                    prefsEditor.commit();
                                                    previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIdC + "','" + currentSubId + "','" + previousSubId + "')");
                                                }
                                                if(bulletsStatus==1){
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + content + "')");
                                                    view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionIdC + "','subsection" + currentSubId + "','" + content + "'))");
                                                }
                                                else
                                                {
                                                    previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIdC + "', 'subsection" + currentSubId + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");

                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + content + "')");
                                                }
                                                if (keyWord.equalsIgnoreCase("form2-2")) {
                                                    if (items.isLast()) {
                                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                            prefsEditor.commit();

                                                    }
                                                }
                            }
                            items.close();
                        }
                    }
                        }
                    }
                    // Subsection removals run after the subsection pass, so an entry added again
                    // above is taken out if it is recorded here. Column 1 is the section and
                    // column 2 the entry number.
                    Cursor deletedSubsectionCursor = database.getDeltesubsection();
                    if (deletedSubsectionCursor.getCount() != 0) {
                        if (deletedSubsectionCursor != null) {
                            while (deletedSubsectionCursor.moveToNext()) {
                                int sectionId1 = deletedSubsectionCursor.getInt(1);
                                int subId = deletedSubsectionCursor.getInt(2);
                                previewWebView.loadUrl("javascript:removeSubSection('section" + sectionId1 + "','subsection" + subId + "')");

                            }
                        }
                    }
                    // Subsection swaps come last; column 1 names the section, and columns 2 and 3
                    // the two entries exchanged.
                    Cursor swappedSubsectionCursor = database.getSwapSubsection();
                    if (swappedSubsectionCursor.getCount() != 0) {
                        if (swappedSubsectionCursor != null) {
                            while (swappedSubsectionCursor.moveToNext()) {
                                int sectionId1 = swappedSubsectionCursor.getInt(1);
                                int subSection1 = swappedSubsectionCursor.getInt(2);
                                int subsection2 = swappedSubsectionCursor.getInt(3);
                                previewWebView.loadUrl("javascript:swapSubNode('section" + sectionId1 + "','" + subSection1 + "','" + subsection2 + "')");
                            }
                        }
                    }
                    // closeCursors comes from AdjustTextMarginFragment and receives the listed
                    // cursors of this callback; the per-section items cursors are closed inside
                    // their own loops.
                    closeCursors(addSectionCursor, swapedSectionCursor, sectionsCursor, font, cursor, cursor2, deletedSubsectionCursor, swappedSubsectionCursor);
                }

            });
        }
        else{
             // Same setup without the cover letter. Here the contact cursor is tested for null
             // before moving to its first row, and the fields are replaced only when a row exists.
             Cursor contact = database.getContactDetails();
             if (contact != null) {
                 contact.moveToFirst();
                 if (contact.getCount() != 0) {

                     userName = escapeForScript(contact.getString(1));
                     userAddress = escapeForScript(contact.getString(2));
                     userPhone = escapeForScript(contact.getString(3));
                     userEmail = escapeForScript(contact.getString(4));
                     dialCode = escapeForScript(contact.getString(5));
                 }
             }
            // Template handling, zoom settings and the JavaScript switch match the cover-letter
            // path above.
            Cursor templet = database.getTemplets();

            if (templet.getCount() != 0) {
                templet.moveToNext();
                templateUrl = templet.getString(1);
                colorHex = escapeForScript(templet.getString(2));
                previewWebView.loadUrl(templateUrl);
            }
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(templateUrl);
            }
            // This client repeats the page updates of the cover-letter path without
            // toggleCoverLetter and the cover elements. A change to the shared steps has to be
            // made in both callbacks to keep the two paths alike.
            previewWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {

                    // The header fields follow the all-four-non-empty rule. The dial code is
                    // placed before the phone only when it is non-empty and not the text null.
                    if (!userName.equals("") && !userAddress.equals("") && !userPhone.equals("") && !userEmail.equals("")) {
                        previewWebView.loadUrl("javascript:replace('name', '" + userName + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + userAddress + "')");
                        if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null")) {
                            previewWebView.loadUrl("javascript:replace('phone', '" + dialCode + userPhone + "')");
                        } else {
                            previewWebView.loadUrl("javascript:replace('phone', '" + userPhone + "')");
                        }

                        previewWebView.loadUrl("javascript:replace('email', '" + userEmail + "')");
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + userName + "')");
                    }
                    // Sections of type 2 or 3 are added and counted exactly as in the other
                    // callback.
                    Cursor addSectionCursor = database.getAddSections();
                    if (addSectionCursor.getCount() != 0) {
                        while (addSectionCursor.moveToNext()) {
                            int sectionType = addSectionCursor.getInt(4);
                            if(sectionType==2||sectionType==3) {
                                String sectionTitle = escapeForScript(addSectionCursor.getString(1));
                                String key = addSectionCursor.getString(3);
                                int sectionId =addSectionCursor.getInt(2);
                                int sectionCount = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                int sectionUpto=sectionCount+1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, sectionUpto);
                                prefsEditor.commit();
                                if (key.equalsIgnoreCase("form2-3") || key.equalsIgnoreCase("form3") || key.equalsIgnoreCase("form2-4")) {
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + sectionId + "')");
                                } else {
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + sectionId + "')");
                                }
                            }
                        }
                    }
                    // Section swaps and removals, after the additions, with column 3 choosing
                    // between them.
                    Cursor swapedSectionCursor = database.getSwapSectionFragment();
                    if (swapedSectionCursor.getCount() != 0) {
                        if (swapedSectionCursor != null) {
                            while (swapedSectionCursor.moveToNext()) {
                                int type = swapedSectionCursor.getInt(3);
                                if(type==1) {
                                    int sectionId1 = swapedSectionCursor.getInt(1);
                                    int sectionId2 = swapedSectionCursor.getInt(2);
                                    previewWebView.loadUrl("javascript:swapNode('"+sectionId1+"','" + sectionId2 + "')");
                                }
                                else{
                                    int removeId = swapedSectionCursor.getInt(1);
                                    previewWebView.loadUrl("javascript:removeSection('section" +removeId+"')");
                                }
                            }
                        }
                    }

                    // Section titles and form1 content, with the same column layout and bullet
                    // handling as in the other callback.
                    Cursor sectionsCursor = database.getSections();
                    if (sectionsCursor != null) {
                        while (sectionsCursor.moveToNext()) {
                            int sectionId = sectionsCursor.getInt(4);
                            String formName = sectionsCursor.getString(3);
                            String sectionTitle = escapeForScript(sectionsCursor.getString(1));
                            String contentWithBullets = escapeForScript(sectionsCursor.getString(2));
                            int bulletFlag = sectionsCursor.getInt(6);
                            if (formName.equals("form1") || formName.equalsIgnoreCase("form1-1") || formName.equalsIgnoreCase("form1-2")) {
                                if(bulletFlag==1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + contentWithBullets + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionId + "','" + contentWithBullets + "'))");
                                }
                                else
                                {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + contentWithBullets + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+sectionId+"')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");
                                }
                            } else {
                                previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                            }
                        }
                    }

                    // Font settings from the first font row; the header value is again divided by
                    // 10 with integer division.
                    Cursor font = database.getFontStyles();
                    if (font != null && font.getCount() != 0) {
                        font.moveToNext();
                        String font_name = escapeForScript(font.getString(1));
                        int font_size = font.getInt(2);
                        int margin_size = font.getInt(3);
                        int Header_size = font.getInt(5);
                        int headerFont_Size = Header_size / 10;
                        previewWebView.loadUrl("javascript:changeFont('" + font_name + "')");
                        previewWebView.loadUrl("javascript:changeFontSize('" + font_size + "')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('" + Header_size + "','" + headerFont_Size + "')");
                        previewWebView.loadUrl("javascript:changeMarginSize('" + margin_size + "')");

                    }

                    // Colour selection by template URL and colour, identical to the other
                    // callback.
                    if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorHex.equalsIgnoreCase("#FFA500") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorHex.equalsIgnoreCase("#CF8A05") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorHex.equalsIgnoreCase("#8fbc8f") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorHex.equalsIgnoreCase("#22ABF9")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorHex + "','1')");
                    } else {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                    }
                    // Signature image, sent as a JPEG data URI.
                    Cursor cursor = database.getSignatureSelected();
                    if (cursor != null && cursor.getCount() != 0) {
                        cursor.moveToNext();
                        byte[] image = cursor.getBlob(2);
                        Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
                        String base64 = "data:image/jpeg;base64," + encodeBitmap(bmp);
                        previewWebView.loadUrl("javascript:setSignatureImage('" + base64 + "')");
                    }
                    // Subsection pass: form3, then form2-1 and form2-3, then form2-2 and form2-4.
                    // Each block adds entries after their predecessor and updates
                    // checkSubsectionsAddKey as in the cover-letter callback.
                    Cursor cursor2 = database.getSections();
                    if (cursor2 != null) {
                        while (cursor2.moveToNext()) {
                            String formName = cursor2.getString(3);
                            if (formName.equalsIgnoreCase("form3")) {
                                int sectionId = cursor2.getInt(4);
                                Cursor items = database.getMutipleItemsByParent(sectionId);
                                if (items != null) {
                                    while (items.moveToNext()) {
                                        int subId = items.getInt(0);
                                        int sectionIdB = items.getInt(1);
                                        int currentSubId = items.getInt(2);
                                        String titleName1 = escapeForScript(items.getString(3));
                                        String titleName2 = escapeForScript(items.getString(4));
                                        String startDate = escapeForScript(items.getString(5));
                                        String endDate = escapeForScript(items.getString(6));
                                        String content = escapeForScript(items.getString(7));
                                        String keyWord = items.getString(8);
                                        int bulletsStatus=items.getInt(9);
                                        int previousSubId = currentSubId - 1;
                                        subsectionIndexC=subsectionIndexC+1;
                                        String subSectionId="subsection"+subsectionIndexC;
                                        int checkSubsectionSum = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        int subSum = checkSubsectionSum + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subSum);
                                        prefsEditor.commit();
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIdB + "','" + currentSubId + "','" + previousSubId + "')");
                                        if(bulletsStatus==1){
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionIdB + "','subsection" + currentSubId + "','" + content + "'))");
                                        }
                                        else
                                        {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIdB + "', 'subsection" + currentSubId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + content + "')");
                                        }
                                        if (keyWord.equalsIgnoreCase("form2-1")) {
                                            if (items.isLast()) {
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                    prefsEditor.commit();
                                            }
                                        }
                                    }
                                    items.close();
                                }
                            }
                            if (formName.equalsIgnoreCase("form2-1")||formName.equalsIgnoreCase("form2-3")) {
                                int sectionId = cursor2.getInt(4);
                                Cursor items = database.getSectionsSubtableByParent(sectionId);
                                if (items != null) {
                                    while (items.moveToNext()) {
                                        int subId = items.getInt(0);
                                        int sectionIdB = items.getInt(1);
                                        int currentSubId = items.getInt(2);
                                        String titleName1 = escapeForScript(items.getString(3));
                                        String titleName2 = escapeForScript(items.getString(4));
                                        String startDate = escapeForScript(items.getString(5));
                                        String endDate = escapeForScript(items.getString(6));
                                        String content = escapeForScript(items.getString(7));
                                        String keyWord = items.getString(8);
                                        int bulletsStatus=items.getInt(9);
                                        int previousSubId = currentSubId - 1;
                                        subsectionIndexA =subsectionIndexA+1;
                                        String subSectionId="subsection"+subsectionIndexA;
                                        if (keyWord.equalsIgnoreCase("form2-1")) {
                                            // Rows keyed form2-1 numbered below 3 are not added,
                                            // only filled in.
                                            if (currentSubId >= 3) {
                                                int checkSubsectionSum = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                int subSum = checkSubsectionSum + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subSum);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIdB + "','" + currentSubId + "','" + previousSubId + "')");
                                            }
                                        } else {
                                            int checkSubsectionSum = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            int subSum = checkSubsectionSum + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subSum);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIdB + "','" + currentSubId + "','" + previousSubId + "')");
                                        }
                                        if(bulletsStatus==1){
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionIdB + "','subsection" + currentSubId + "','" + content + "'))");
                                        }
                                        else
                                        {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIdB + "', 'subsection" + currentSubId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdB + "', 'subsection" + currentSubId + "','" + content + "')");
                                        }
                                        if (keyWord.equalsIgnoreCase("form2-1")) {
                                            if (items.isLast()) {
                                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                        prefsEditor.commit();
                                            }
                                        }
                                    }
                                    items.close();
                                }
                            }
                                    if (formName.equalsIgnoreCase("form2-2")||formName.equalsIgnoreCase("form2-4")) {
                                        int sectionId = cursor2.getInt(4);
                                        Cursor items = database.getSectionsSubtableByParent(sectionId);
                                        if (items != null) {
                                            while (items.moveToNext()) {
                                                int subId = items.getInt(0);
                                                int sectionIdC = items.getInt(1);
                                                int currentSubId = items.getInt(2);
                                                String titleName1 = escapeForScript(items.getString(3));
                                                String titleName2 = escapeForScript(items.getString(4));
                                                String startDate = escapeForScript(items.getString(5));
                                                String endDate = escapeForScript(items.getString(6));
                                                String content = escapeForScript(items.getString(7));
                                                String keyWord = items.getString(8);
                                                int bulletsStatus=items.getInt(9);
                                                int previousSubId = currentSubId - 1;
                                                subsectionIndexB =subsectionIndexB+1;
                                                if (keyWord.equalsIgnoreCase("form2-2")) {
                                                    // Rows keyed form2-2 numbered below 3 are not added,
                                                    // only filled in.
                                                    if (currentSubId >= 3) {
                                                        int checkSubsectionSum = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                        int subSum = checkSubsectionSum + 1;
                                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subSum);
                                                        prefsEditor.commit();
                                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIdC + "','" + currentSubId + "','" + previousSubId + "')");
                                                    }
                                                } else {
                                                    int checkSubsectionSum = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                    int subSum = checkSubsectionSum + 1;
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subSum);
                                                    prefsEditor.commit();
                                                    previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionIdC + "','" + currentSubId + "','" + previousSubId + "')");
                                                }
                                                if(bulletsStatus==1){
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + content + "')");
                                                    view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionIdC + "','subsection" + currentSubId + "','" + content + "'))");
                                                }
                                                else
                                                {
                                                    previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIdC + "', 'subsection" + currentSubId + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + titleName2 + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + titleName1 + "')");
                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + startDate + "-" + endDate + "')");

                                                    previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionIdC + "', 'subsection" + currentSubId + "','" + content + "')");
                                                }
                                                if (keyWord.equalsIgnoreCase("form2-2")) {
                                                    if (items.isLast()) {
                                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                            prefsEditor.commit();

                                                    }
                                                }
                            }
                            items.close();
                        }
                    }
                        }
                    }
                    // Recorded subsection removals, run once the subsection pass has added the
                    // entries.
                    Cursor deletedSubsectionCursor = database.getDeltesubsection();
                    if (deletedSubsectionCursor.getCount() != 0) {
                        if (deletedSubsectionCursor != null) {
                            while (deletedSubsectionCursor.moveToNext()) {
                                int sectionId1 = deletedSubsectionCursor.getInt(1);
                                int subId = deletedSubsectionCursor.getInt(2);
                                previewWebView.loadUrl("javascript:removeSubSection('section" + sectionId1 + "','subsection" + subId + "')");

                            }
                        }
                    }
                    // Recorded subsection swaps, sent last.
                    Cursor swappedSubsectionCursor = database.getSwapSubsection();
                    if(swappedSubsectionCursor.getCount()!=0) {
                        if (swappedSubsectionCursor != null) {
                            while (swappedSubsectionCursor.moveToNext()) {
                                int sectionId1 = swappedSubsectionCursor.getInt(1);
                                int subSection1 = swappedSubsectionCursor.getInt(2);
                                int subsection2 = swappedSubsectionCursor.getInt(3);
                                previewWebView.loadUrl("javascript:swapSubNode('section" + sectionId1 + "','" + subSection1 + "','" + subsection2 + "')");
                            }
                        }
                    }
                    // Closes the callback's listed cursors, as in the other path.
                    closeCursors(addSectionCursor, swapedSectionCursor, sectionsCursor, font, cursor, cursor2, deletedSubsectionCursor, swappedSubsectionCursor);
                }

            });

        }
    }

    /**
     * entryCount is static and shared, so another instance may have changed it while this one was
     * not in front. Resuming sets it again from the adapter's static list.
     */
    @Override
    public void onResume() {
        super.onResume();
           WorkExperienceFragment.entryCount = WorkExperienceAdapter2.getWorkExperiences().size();
    }

}
