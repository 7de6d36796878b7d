/*
 * Edits the entries of one section and keeps a preview in step with the database. onCreateView
 * loads the section's rows into items, shows them in a draggable RecyclerView, and wires the title
 * field and the add-new text so that each edit calls saveItems. saveItems resets some counters in
 * the default SharedPreferences, rewrites the section title and every row for sectionId, then
 * calls refreshPreview. refreshPreview reloads the template page in the preview fragment's
 * WebView; once the page finishes, it replays contact details, sections, moves, fonts, colours,
 * signature, subsections and deletions as javascript: calls. saveItems and refreshPreview use
 * fields that only onCreateView sets, so neither may run before it.
 */
package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.WorkExperienceFragment.escapeForScript;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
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

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.adapters.SectionAdapter;
import in.cytara.resumebuilder.adapters.WorkExperienceAdapter2;
import in.cytara.resumebuilder.database.ResumeDatabase;
import in.cytara.resumebuilder.helper.ItemSelectionCallback;
import in.cytara.resumebuilder.Models.EducationItem;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.Utils.ItemTouchCallback2;

/**
 * Implementing ItemSelectionCallback lets a row start a drag by calling onItemSelected, which
 * passes the holder to whichever ItemTouchHelper is in itemTouchHelper at that moment.
 */
public class NewItemsFragment extends Fragment implements ItemSelectionCallback {

    private RecyclerView recyclerView;
    /**
     * Each time an entry is added, the old helper is detached and a new one is stored here, so
     * onItemSelected must read this field at call time rather than keep an earlier copy.
     */
    private ItemTouchHelper itemTouchHelper;
    private EditText titleInput;
    /**
     * Static, so every instance of this class shares one value. In this file it is written once,
     * in onCreateView, from the list size at creation; entries added afterwards do not change it
     * here.
     */
    static int itemCount;

    /**
     * Set only through newInstance. It is the parent key for loadItems, for the title updates, for
     * the delete and reinsert in saveItems, and for dropping recorded deletions when an entry is
     * added.
     */
    private int sectionId;
    /**
     * Holds the adapter built in onCreateView. The add-new click attaches a new local adapter to
     * the RecyclerView but does not assign it here, and saveItems reads its list from this field.
     */
    private WorkExperienceAdapter2 adapter;
    private Toolbar toolbar;
    private ResumeDatabase database;

    /**
     * Both come from newInstance. formType chooses the preference values written by saveItems and
     * is passed with every database write, including each inserted row.
     */
    private String title, formType;
    private TextView titleView, editTextView, addNewText;
    /**
     * Filled by loadItems and extended by the add-new click; every adapter this fragment creates
     * is given this same list object.
     */
    private ArrayList<EducationItem> items = new ArrayList<>();

    /**
     * Recomputed on each add-new click from the current list; the new entry gets lastPosition + 1
     * as its subsection id.
     */
    private int lastPosition = 0;
    /**
     * Default shared preferences of the application. The single editor is reused, and every change
     * is written with commit, which saves synchronously before the next read.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Belongs to the preview fragment, not to this layout; onCreateView finds it through the
     * activity's fragment manager and refreshPreview drives it.
     */
    private WebView webView;
    /**
     * Taken from the first templates row in refreshPreview. They persist between calls, so a
     * refresh that finds no templates row keeps the previous pair, which is null before the first
     * successful read.
     */
    private String pageUrl;
    private String themeColor;
    /**
     * These go between single quotes in javascript: URLs, so name, address, phone and email are
     * stored after escapeForScript; dialCode is stored as read, without escaping.
     */
    private String name = "";
    private String address = "";
    private String phone = "";
    private String email = "";
    private String dialCode = "";
    /**
     * Each starts at 1 and rises by one per subtable row that the page callbacks draw for its
     * template group. Nothing in this file resets them, so they keep growing across refreshes for
     * the life of the fragment.
     */
    int form21SubsectionCount = 1;
    int form22SubsectionCount = 1;
    int form3SubsectionCount = 1;

    /**
     * The constructor arguments go straight into fields. formType must not be null, because
     * saveItems calls equalsIgnoreCase on it.
     */
    public static NewItemsFragment newInstance(int sectionId, String title, String formType) {
        NewItemsFragment fragment = new NewItemsFragment();
        fragment.sectionId = sectionId;
        fragment.title = title;
        fragment.formType = formType;
        return fragment;
    }

    //........................converting bitmap into string..............
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 30 keeps the data URI short, since the whole URI is pasted into one
        // javascript: URL; the format matches the data:image/jpeg prefix the callers add.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // NO_WRAP leaves out line breaks, which would otherwise split the string inside a
        // single-line script URL.
        String imageFile = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        return imageFile;
    }

    /**
     * Replaces the contents of items with every subtable row under sectionId. Columns 0 to 7 and 9 are
     * read as id, parentId, subsectionId, title, subtitle, fromDate, toDate, description and bullets.
     * With no rows, items ends up empty.
     */
    private void loadItems() {
        Cursor cursor = database.getMutipleItemsByParent(sectionId);
        // Clearing first means a repeated call replaces the list rather than appending duplicates.
        // items is created at declaration, so it is not null here.
        if (items != null) {
            items.clear();
        }
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            int parentId = cursor.getInt(1);
            int subsectionId = cursor.getInt(2);
            String title = cursor.getString(3);
            String subtitle = cursor.getString(4);
            String fromDate = cursor.getString(5);
            String toDate = cursor.getString(6);
            String description = cursor.getString(7);
            // Column 8 is skipped; refreshPreview reads that column from the same query as the
            // row's own form name.
            int bullets = cursor.getInt(9);
            items.add(new EducationItem(id, parentId, subsectionId, title, subtitle, fromDate, toDate, description, bullets));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences, the database and webView are all set before loadItems and before any
        // listener is attached, because the listeners call saveItems, which uses all three.
        View view = inflater.inflate(R.layout.fragment_newitems, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The application context gives the app-wide default preference file, the same one
        // saveItems writes and refreshPreview reads back.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = prefs.edit();

        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);

        database = new ResumeDatabase(getActivity());
        database.openDatabase();
        recyclerView = (RecyclerView) view.findViewById(R.id.experience_recyclerview);
        addNewText = (TextView) view.findViewById(R.id.txtv_addnew);
        titleInput = (EditText) view.findViewById(R.id.edtxt_name);
        editTextView = (TextView) view.findViewById(R.id.edit_txt);
        // The text is set before the TextWatcher is added below, so filling in the initial title
        // does not trigger a save.
        titleInput.setText(title);

        // The fragment with id preview_fragment must already be attached and have a view here; if
        // findFragmentById or getView returns null, this line throws NullPointerException.
        webView = (WebView) getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);

        // Rows must be loaded before the adapter is built, since the adapter is given the items
        // list directly.
        loadItems();
        adapter = new WorkExperienceAdapter2(getActivity(), items, editTextView, formType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Drag gestures on the list are routed through ItemTouchCallback2 to this
        // adapter.
        ItemTouchCallback2 callback = new ItemTouchCallback2(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The count is taken from the adapter's list right after loading, so it equals the number
        // of rows loadItems found for this section.
        itemCount = adapter.getWorkExperiences().size();
        // Copied into a final local so the anonymous click listener below can read it; the
        // listener uses its size to pick the id of a new entry.
        final ArrayList<EducationItem> workExperiences = adapter.getWorkExperiences();
        // Every character typed or deleted runs the whole save path: two title updates, a delete
        // and reinsert of all rows, and a full preview reload.
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The check reads the field rather than s. On an empty title a toast appears here,
                // and saveItems below shows the same toast again, so clearing the field gives two
                // messages.
                if (TextUtils.isEmpty(titleInput.getText().toString())) {

                    Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
                    titleInput.requestFocus();
                } else {

                    titleInput.getText().toString();
                    // In onTextChanged, s already holds the updated text, so both calls write the
                    // same title: one through updateAddSections and one through updateSections
                    // with an empty first argument and a 0 flag.
                    database.updateAddSections("" + s, sectionId, formType);
                    database.updateSections("", titleInput.getText().toString(), sectionId, formType, 0);
                    SectionAdapter.updateSectionTitle(sectionId, "" + s);
                }
                // saveItems also runs after the empty-title branch; it then stores the preference
                // values and refreshes the preview but makes no database writes.
                saveItems();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addNewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new subsection id is lastPosition + 1, derived from the current list size.
                // With 0 entries lastPosition becomes 2 and the id 3; with 1 entry it becomes 2
                // and the id 3. With more entries it stays at the size, unless the last entry's id
                // is 3 or more, in which case that id replaces it. For example, 4 entries ending
                // at id 2 give id 5, and 3 entries ending at id 5 give id 6.
                lastPosition = adapter.getWorkExperiences().size();
                final ArrayList<EducationItem> list = adapter.getWorkExperiences();
                if (lastPosition == 1) {

                    lastPosition = lastPosition + 1;
                } else if (lastPosition == 0) {

                    lastPosition = lastPosition + 2;
                } else if (lastPosition != 0) {

                    // Only the last entry's id is read, so larger ids earlier in the list do not
                    // matter: with ids 7 then 4 the new id is 5, not 8.
                    if (list.get(lastPosition - 1).getSubsectionId() >= 3) {
                        lastPosition = list.get(lastPosition - 1).getSubsectionId();
                    }

                }

                if (database != null) {
                    // Any deletion recorded earlier for the new location is dropped before the
                    // row for it is inserted, so the preview does not remove the new entry.
                    database.deleteDeltesubsectionByParentAndSection(sectionId, lastPosition + 1);
                }

                // The id is the size of the list captured in onCreateView plus one. saveItems
                // never passes an id to insertSectionsSubtable, so this value lives only in
                // memory. Text fields start empty and the bullet flag starts at 0.
                items.add(new EducationItem(workExperiences.size() + 1, sectionId, lastPosition + 1, "",
                        "", "", "", "", 0));
                // A new adapter over the same items list and a new vertical layout manager replace
                // the ones on the RecyclerView, so the added row appears; this adapter exists only
                // in this method and the adapter field keeps the old one.
                WorkExperienceAdapter2 adapter = new WorkExperienceAdapter2(getActivity(), items, editTextView, formType);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                // Scrolls to the index of the row just appended, which is the last one.
                recyclerView.scrollToPosition(items.size() - 1);
                adapter.notifyDataSetChanged();
                // The old helper is detached before the new one is attached, so only one helper
                // handles touches on the RecyclerView, and the new callback works on the newly
                // attached adapter.
                itemTouchHelper.attachToRecyclerView(null);
                ItemTouchCallback2 callback = new ItemTouchCallback2(adapter);
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(recyclerView);
                // Saving at once stores the blank entry and redraws the preview; the rows written
                // are those in the adapter field's list.
                saveItems();
            }
        });

        return view;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // startDrag needs the helper that is attached to the RecyclerView now, which is why the
        // field is read at this point rather than a helper captured earlier.
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Stores the layout counters, and if the title is not empty writes the title and replaces
     * every row under sectionId with the adapter's list, in list order. The preview is rebuilt even
     * when the title is empty.
     */
    public void saveItems() {

        // equalsIgnoreCase throws NullPointerException if formType is null. Only form2-1 sets
        // checkSubsectionAddWorkKey to 2; every other form sets it to 0, and checkSectionsAddKey
        // and sectionsCheckKey get 4 either way.
        if (formType.equalsIgnoreCase("form2-1")) {

            prefsEditor.putInt(AppConstants.checkSectionsAddKey, 4);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
            prefsEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 2);
        } else {

            prefsEditor.putInt(AppConstants.checkSectionsAddKey, 4);
            prefsEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 0);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
        }

        // commit writes synchronously, so checkSectionsAddKey is back at 4 before the page
        // callback starts counting up from it; two added sections of type 2 or 3 leave it at 6
        // once the page has loaded.
        prefsEditor.commit();

        // An empty title stops every write, rows included, so list changes made while the title is
        // empty reach storage only at the next save that has a title.
        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
            titleInput.requestFocus();
        } else {
            // The title is written before the rows, through the same two calls the TextWatcher
            // makes.
            database.updateAddSections(titleInput.getText().toString(), sectionId, formType);
            database.updateSections("", titleInput.getText().toString(), sectionId, formType, 0);
            ArrayList<EducationItem> list = adapter.getWorkExperiences();

            if (database != null) {
                // Every stored row for the section is deleted and the list is written back in list
                // order. This is how a drag reorder or an added blank entry reaches storage. Ids
                // are not passed to the insert, so the in-memory ids are not kept, and an empty
                // list leaves the section with no rows.
                database.deleteMutipleItemsByParent(sectionId);
            }
            // With an empty list the bound is -1 and the loop body does not run.
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).getTitle();

                // Each row keeps its own parentId. Loaded rows came from sectionId and new rows are
                // created with sectionId, so all of them go back under the same parent.
                // formType is stored with each row.
                database.insertMutipleItemsSectionSubtable(list.get(i).getSectionId(), list.get(i).getSubsectionId(), list.get(i).getTitle(), list.get(i).getSubtitle(),
                        list.get(i).getFromDate(), list.get(i).getToDate(), list.get(i).getContents(), formType, list.get(i).getBullets());
            }
        }
        // Runs whether or not the title was empty, so the preview is redrawn after every call.
        refreshPreview();
    }

    /**
     * Holds two almost identical flows, chosen by coverLetterCheckKey. Only the value 1 selects
     * the cover letter flow; any other value, including the default -1 when the key is missing,
     * selects the first flow. Both read contact details and the first templates row, load the
     * template page, and install a WebViewClient whose onPageFinished pushes stored data into the
     * page. The push waits for onPageFinished because the javascript: calls use functions of the
     * loaded template, and a change to one flow's replay usually has to be repeated in the other.
     */
    public void refreshPreview() {
        if (prefs.getInt(AppConstants.coverLetterCheckKey, -1) != 1) {

            // Only the first contact row is read. With no row, the name, address, phone, email and
            // dialCode fields keep their earlier values, which start as empty strings.
            Cursor contactCursor = database.getContactDetails();
            // moveToFirst runs before the count check; with zero rows it returns false and the
            // column reads below are skipped.
            if (contactCursor != null) {
                contactCursor.moveToFirst();
                if (contactCursor != null && contactCursor.getCount() != 0) {

                    name = escapeForScript(contactCursor.getString(1));
                    address = escapeForScript(contactCursor.getString(2));
                    phone = escapeForScript(contactCursor.getString(3));
                    email = escapeForScript(contactCursor.getString(4));
                    // Not escaped, unlike the four values above, and later compared with the
                    // literal "null" as well as the empty string.
                    dialCode = contactCursor.getString(5);

                }
            }

            // Only the first templates row is used. With none, no page is loaded in this branch,
            // and pageUrl and themeColor keep the values from an earlier refresh.
            Cursor templetesCursor = database.getTemplets();
            if (templetesCursor.getCount() != 0) {
                templetesCursor.moveToNext();
                pageUrl = templetesCursor.getString(1);
                themeColor = templetesCursor.getString(2);
                // Loading is asynchronous, so the WebViewClient set a few lines below is the one
                // that receives onPageFinished for this load.
                webView.loadUrl((pageUrl));
            }

            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // JavaScript is enabled only on API 21 and above; on older versions this branch
            // instead loads pageUrl a second time, and nothing here enables JavaScript.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.loadUrl(pageUrl);
            }
            // Replaces any client from an earlier refresh, so only this latest callback runs when
            // a page finishes, and each time it fires the whole sequence below is replayed.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    // The contact block runs when at least one of name, address, phone or email is
                    // non-empty; with only a phone number stored, all five replace calls still
                    // run, and name, address and email go in as empty strings.
                    if (!name.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {

                        webView.loadUrl("javascript:replace('name', '" + name + "')");
                        webView.loadUrl("javascript:replace('address', '" + address + "')");
                        // An empty dialCode value, or the literal text "null", sends phone alone.
                        // Otherwise the two are joined with no separator: "12" and "345" give
                        // "12345".
                        if (dialCode == null || dialCode.equals("") || dialCode.equals("null")) {

                            webView.loadUrl("javascript:replace('phone', '" + phone + "')");
                        } else {
                            webView.loadUrl("javascript:replace('phone', '" + dialCode + phone + "')");
                        }
                        webView.loadUrl("javascript:replace('email', '" + email + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + name + "')");
                    }


                    // Each add-sections row with type 2 or 3 in column 4 is added to the page,
                    // with column 1 as the title and column 2 as the section id; other types are
                    // skipped. Each added row also raises checkSectionsAddKey by one from the
                    // value saveItems committed.
                    Cursor addSectionCursor = database.getAddSections();
                    if (addSectionCursor.getCount() != 0) {
                        while (addSectionCursor.moveToNext()) {
                            int sectionType = addSectionCursor.getInt(4);
                            if (sectionType == 2 || sectionType == 3) {
                                String titleValue = escapeForScript(addSectionCursor.getString(1));
                                String formName = addSectionCursor.getString(3);
                                int sectionID = addSectionCursor.getInt(2);
                                // The default 0 applies only when the key has never been written;
                                // after saveItems the count starts at 4.
                                int sectionsAddCount = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                sectionsAddCount++;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, sectionsAddCount);
                                prefsEditor.commit();
                                // form2-3, form3 and form2-4, compared ignoring case, use
                                // addSectionForForm2; every other form name uses
                                // addSectionForForm. A null form name throws here.
                                if (formName.equalsIgnoreCase("form2-3") || formName.equalsIgnoreCase("form3") || formName.equalsIgnoreCase("form2-4")) {
                                    webView.loadUrl("javascript:addSectionForForm2('" + titleValue + "','" + sectionID + "')");

                                } else {

                                    webView.loadUrl("javascript:addSectionForForm('" + titleValue + "','" + sectionID + "')");

                                }
                            }
                        }
                    }

                    // Section moves and removals are replayed in cursor order. A row with 1 in
                    // column 3 swaps the positions in columns 1 and 2; any other value removes the
                    // section whose id is in column 1.
                    Cursor swapCusror = database.getSwapSectionFragment();

                    if (swapCusror.getCount() != 0) {
                        if (swapCusror != null) {
                            while (swapCusror.moveToNext()) {
                                int swapOrDelete = swapCusror.getInt(3);
                                if (swapOrDelete == 1) {

                                    int fromPosition = swapCusror.getInt(1);
                                    int toPosition = swapCusror.getInt(2);
                                    webView.loadUrl("javascript:swapNode('" + fromPosition + "','" + toPosition + "')");
                                } else {
                                    int removedSectionId = swapCusror.getInt(1);
                                    webView.loadUrl("javascript:removeSection('section" + removedSectionId + "')");
                                }
                            }
                        }
                    }
                    // Every section row sets its title. For form1, form1-1 and form1-2 the content
                    // is also set, and bullets are then applied or removed according to column 6.
                    // The form1 test uses equals, so "FORM1" falls through to the title-only
                    // branch.
                    Cursor sectionCursor = database.getSections();
                    if (sectionCursor != null) {
                        while (sectionCursor.moveToNext()) {

                            int sectionId = sectionCursor.getInt(4);
                            String templeteName = sectionCursor.getString(3);
                            String title = escapeForScript(sectionCursor.getString(1));
                            String descriptValue = escapeForScript(sectionCursor.getString(2));
                            int checkBoxValue = sectionCursor.getInt(6);
                            if (templeteName.equals("form1") || templeteName.equalsIgnoreCase("form1-1") || templeteName.equalsIgnoreCase("form1-2")) {

                                if (checkBoxValue == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(1)) + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(2)) + "')");
                                    // Sent through view, the WebView whose page finished, wrapped
                                    // in alert(...), so the return value of
                                    // changeForm1ContentWithBullets is handed to alert. The
                                    // content goes in twice: through changeForm1Content above and
                                    // as an argument here.
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionId + "','" + descriptValue + "'))");
                                } else {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(1)) + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(2)) + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");
                                }
                            } else {
                                webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(1)) + "')");
                            }
                        }
                    }

                    // Only the first font row is used: column 1 is the font name, 2 the body size,
                    // 3 the margin and 5 the header size. The font name goes into the script
                    // without escapeForScript.
                    Cursor fontCursor = database.getFontStyles();
                    if (fontCursor != null) {
                        if (fontCursor.getCount() != 0) {
                            fontCursor.moveToNext();
                            String fontName = fontCursor.getString(1);
                            int fontSize = fontCursor.getInt(2);
                            int spaceSize = fontCursor.getInt(3);
                            int headerSize = fontCursor.getInt(5);
                            // Integer division: a header size of 25 gives 2, and anything below 10
                            // gives 0.
                            int sectionFontTitleSize = headerSize / 10;

                            webView.loadUrl("javascript:changeFont('" + fontName + "')");
                            webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                            webView.loadUrl("javascript:changeFontSizeByClass('" + headerSize + "','" + sectionFontTitleSize + "')");
                            webView.loadUrl("javascript:changeMarginSize('" + spaceSize + "')");

                        }
                    }

                    // && binds tighter than ||, so each page URL is tested together with its own
                    // colour. A matching URL and colour pair only recolours the header.
                    // BaseHtml3.html with any other colour also gets a "6px solid" section border
                    // in themeColor. Every other case recolours both the header and the sections,
                    // so BaseHtml1.html with a colour other than its paired one takes the last
                    // branch.
                    if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && themeColor.equalsIgnoreCase("#FFA500") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && themeColor.equalsIgnoreCase("#CF8A05") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && themeColor.equalsIgnoreCase("#8fbc8f") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && themeColor.equalsIgnoreCase("#22ABF9")) {

                        webView.loadUrl("javascript:changeColorOfTopHeader('" + themeColor + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {

                        webView.loadUrl("javascript:changeColorOfTopHeader('" + themeColor + "')");
                        webView.loadUrl("javascript:changeColorOfSection('6px solid  " + themeColor + "','1')");


                    } else {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + themeColor + "')");
                        webView.loadUrl("javascript:changeColorOfSection('" + themeColor + "','1')");
                    }

                    // Only the first row is used, and its column 2 blob becomes the signature sent
                    // to the page as a data URI.
                    Cursor signatureCursor = database.getSignatureSelected();
                    if (signatureCursor != null) {

                        if (signatureCursor.getCount() != 0) {
                            signatureCursor.moveToNext();
                            byte[] signatureBytes = signatureCursor.getBlob(2);

                            // The blob must decode as an image: decodeByteArray returns null for
                            // unreadable data, and bitmapToBase64 calls compress on what it is
                            // given.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(signatureBytes, 0, signatureBytes.length);
                            String encoded = bitmapToBase64(bitmap);
                            String temp = "data:image/jpeg;base64," + encoded;
                            webView.loadUrl("javascript:setSignatureImage('" + temp + "')");

                        }
                    }

                    // A second pass over the sections draws their subsections. The template name
                    // picks the query and the rules: form3 uses getMutipleItemsByParent, while
                    // form2-1, form2-3, form2-2 and form2-4 use getSectionsSubtableByParent. The
                    // three tests are separate ifs, but the names do not overlap, so at most one
                    // runs for each section.
                    Cursor subsectionCursor=database.getSections();
                    if (subsectionCursor!=null)
                    {
                       while   (subsectionCursor.moveToNext())
                       {
                           String templeteName = subsectionCursor.getString(3);
                           // form3 rows come from the same query loadItems uses, so entries edited
                           // in this fragment are drawn under their stored subsection id.
                           if (templeteName.equalsIgnoreCase("form3")) {
                               int sectionIdChild = subsectionCursor.getInt(4);
                               // Every row of this group is added to the page, with no location
                               // check, and raises checkSubsectionsAddKey by one.
                               Cursor cursor1 = database.getMutipleItemsByParent(sectionIdChild);
                               if (cursor1 != null) {
                                   while (cursor1.moveToNext()) {

                                       int id = cursor1.getInt(0);
                                       int parentId = cursor1.getInt(1);
                                       int location = cursor1.getInt(2);
                                       String title = escapeForScript(cursor1.getString(3));
                                       String subtitle = escapeForScript(cursor1.getString(4));
                                       String org = escapeForScript(cursor1.getString(5));
                                       String toDate = escapeForScript(cursor1.getString(6));
                                       String descriptionValue = escapeForScript(cursor1.getString(7));
                                       String forml = cursor1.getString(8);
                                       int bullets = cursor1.getInt(9);

                                       // Only advances the counter; the page ids below are built
                                       // from the row's location, not from this count.
                                       int countFormChild = form3SubsectionCount++;
                                       String subSectionChild = "subsection" + countFormChild;
                                       int singlePageForm1 = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                       singlePageForm1++;
                                       prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, singlePageForm1);
                                       prefsEditor.commit();
                                       // The arguments are the parent section, the location and
                                       // location - 1, so location 4 under section 7 sends
                                       // ('section7','4','3'). The parent comes from the row's
                                       // column 1, not from the section being looped over.
                                       webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + location + "','" + (location - 1) + "')");
                                       // With bullets set to 1, the fields are filled and bullets
                                       // are then applied through the view parameter; otherwise
                                       // bullets are removed first and the fields filled
                                       // afterwards. The period joins columns 5 and 6 with a
                                       // hyphen, so "X" and "Y" give "X-Y".
                                       if (bullets == 1) {
                                           webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + subtitle + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + toDate + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");
                                           view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + location + "','" + descriptionValue + "'))");
                                       } else {

                                           webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + location + "')");

                                           webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + subtitle + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");

                                           webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + toDate + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");

                                       }
                                       // When the last row's own form is form2-1,
                                       // checkSubsectionsAddKey is set to 2 after its increment,
                                       // so a value raised from 2 to 5 by three rows ends at 2.
                                       if (forml.equalsIgnoreCase("form2-1")) {

                                           if (cursor1.isLast()) {
                                               prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                               prefsEditor.commit();
                                           }
                                       }

                                   }

                               }
                           }
                           // Rows here use the same column layout: 1 parent, 2 location, 3 to 7
                           // text, 8 the row's own form, 9 the bullet flag.
                           if (templeteName.equalsIgnoreCase("form2-1") || templeteName.equalsIgnoreCase("form2-3")) {
                               int sectionIdChild = subsectionCursor.getInt(4);
                               Cursor cursor1 = database.getSectionsSubtableByParent(sectionIdChild);
                               if (cursor1 != null) {
                                   while (cursor1.moveToNext()) {

                                       int id = cursor1.getInt(0);
                                       int parentId = cursor1.getInt(1);
                                       int location = cursor1.getInt(2);
                                       String title = escapeForScript(cursor1.getString(3));
                                       String duration = escapeForScript(cursor1.getString(4));
                                       String org = escapeForScript(cursor1.getString(5));
                                       String downloadsValue = escapeForScript(cursor1.getString(6));
                                       String descriptionValue = escapeForScript(cursor1.getString(7));
                                       String formlValue = cursor1.getString(8);
                                       int bullets = cursor1.getInt(9);

                                       int countFormChild = form21SubsectionCount++;
                                       String subSectionChild = "subsection" + countFormChild;
                                       // For rows whose own form is form2-1, only locations 3 and
                                       // above are added to the page and counted, while locations
                                       // 1 and 2 are only filled in by the calls below; rows of
                                       // any other form are always added. The add-new click gives
                                       // new entries ids of 3 or more.
                                       if (formlValue.equalsIgnoreCase("form2-1")) {

                                           if (location >= 3) {

                                               int singlePageForm1 = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                               singlePageForm1++;
                                               prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, singlePageForm1);
                                               prefsEditor.commit();
                                               webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + location + "','" + (location - 1) + "')");
                                           }
                                       } else {

                                           int singlePageForm1 = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                           singlePageForm1++;
                                           prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, singlePageForm1);
                                           prefsEditor.commit();
                                           webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + location + "','" + (location - 1) + "')");
                                       }

                                       if (bullets == 1) {
                                           webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + duration + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");
                                           // Column 4 goes in as the subtitle, and columns 5 and 6
                                           // joined by a hyphen as the period, as in the form3
                                           // group.
                                           webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + downloadsValue + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");
                                           view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + location + "','" + descriptionValue + "'))");
                                       } else {

                                           webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + location + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + duration + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + downloadsValue + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");
                                       }
                                       if (formlValue.equalsIgnoreCase("form2-1")) {

                                           if (cursor1.isLast()) {
                                               prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                               prefsEditor.commit();
                                           }
                                       }

                                   }

                               }
                           }
                           // Same flow as the group above, except that the location test and the
                           // final reset to 2 apply to rows whose own form is form2-2.
                           if (templeteName.equalsIgnoreCase("form2-2") || templeteName.equalsIgnoreCase("form2-4")) {
                               int sectionIdChild = subsectionCursor.getInt(4);
                               Cursor cursor1 = database.getSectionsSubtableByParent(sectionIdChild);
                               if (cursor1 != null) {
                                   while (cursor1.moveToNext()) {

                                       int id = cursor1.getInt(0);
                                       int parentId = cursor1.getInt(1);
                                       int location = cursor1.getInt(2);
                                       String title = escapeForScript(cursor1.getString(3));
                                       String duration = escapeForScript(cursor1.getString(4));
                                       String org = escapeForScript(cursor1.getString(5));
                                       String downloadsString = escapeForScript(cursor1.getString(6));
                                       String descriptionValue = escapeForScript(cursor1.getString(7));
                                       String forml = cursor1.getString(8);
                                       int bullets = cursor1.getInt(9);

                                       form22SubsectionCount++;
                                       if (forml.equalsIgnoreCase("form2-2")) {

                                           if (location >= 3) {
                                               int singlePageForm1 = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                               singlePageForm1++;
                                               prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, singlePageForm1);
                                               prefsEditor.commit();
                                               webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + location + "','" + (location - 1) + "')");
                                           }
                                       } else {

                                           int singlePageForm1 = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                           singlePageForm1++;
                                           prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, singlePageForm1);
                                           prefsEditor.commit();
                                           webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + location + "','" + (location - 1) + "')");
                                       }
                                       if (bullets == 1) {
                                           webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + duration + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + downloadsString + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");
                                           view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + location + "','" + descriptionValue + "'))");
                                       } else {

                                           webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + location + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + duration + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + downloadsString + "')");
                                           webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");

                                       }
                                       if (forml.equalsIgnoreCase("form2-2")) {

                                           if (cursor1.isLast()) {
                                               prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                               prefsEditor.commit();
                                           }
                                       }

                                   }
                               }

                           }
                       }
                    }
                    // Recorded subsection deletions run after every subsection has been drawn, so
                    // a subsection added above and recorded as deleted is removed again. Column 1
                    // is the section id and column 2 the subsection id.
                    Cursor deletIdCursor = database.getDeltesubsection();
                    if (deletIdCursor.getCount() != 0) {
                        if (deletIdCursor != null) {
                            while (deletIdCursor.moveToNext()) {
                                int sectionIDd = deletIdCursor.getInt(1);
                                int subsectionID = deletIdCursor.getInt(2);
                                webView.loadUrl("javascript:removeSubSection('section" + sectionIDd + "','subsection" + subsectionID + "')");
                            }
                        }
                    }

                    // Subsection swaps come last, so returning early on an empty cursor skips only
                    // this loop.
                    Cursor subswapCursor = database.getSwapSubsection();
                    if (subswapCursor.getCount() == 0) {
                        return;
                    }
                    if (subswapCursor != null) {
                        while (subswapCursor.moveToNext()) {

                            int parentSectionId = subswapCursor.getInt(1);
                            int fromPosition = subswapCursor.getInt(2);
                            int toPosition = subswapCursor.getInt(3);

                            webView.loadUrl("javascript:swapSubNode('section" + parentSectionId + "','" + fromPosition + "','" + toPosition + "')");
                        }
                    }

                }
            });
        } else {
            // preview with the cover letter shown
            Cursor cursor = database.getContactDetails();
            // Contact details are read the same way as in the first flow: first row only, and the
            // fields keep their earlier values when there is no row.
            cursor.moveToFirst();

            if (cursor != null && cursor.getCount() != 0) {

                name = escapeForScript(cursor.getString(1));
                address = escapeForScript(cursor.getString(2));
                phone = escapeForScript(cursor.getString(3));
                email = escapeForScript(cursor.getString(4));
                dialCode = cursor.getString(5);

            }
            // As in the first flow, a missing templates row means no new page is loaded, and the
            // old pageUrl and themeColor stay in place.
            Cursor cursor1 = database.getTemplets();
            if (cursor1.getCount() != 0) {
                cursor1.moveToNext();
                pageUrl = cursor1.getString(1);
                themeColor = cursor1.getString(2);
                webView.loadUrl((pageUrl));
            }

            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.loadUrl(pageUrl);
            }
            // Shows and fills the cover letter first, then repeats the first flow's replay step
            // for step.
            webView.setWebViewClient(new WebViewClient() {
                                         @Override
                                         public void onPageFinished(WebView view, String url) {
                                             // Runs on every finished load, before any data is
                                             // pushed.
                                             webView.loadUrl("javascript:toggleCoverLetter()");
                                             Cursor coverCursor = database.getCoverLetter();
                                             // Only the first cover letter row is read: column 1
                                             // is the date, 2 the addressee and 3 the body.
                                             // nameCover is filled only when such a row exists.
                                             if (coverCursor != null && coverCursor.moveToNext()) {
                                                 String date = escapeForScript(coverCursor.getString(1));
                                                 String addressTo = escapeForScript(coverCursor.getString(2));
                                                 String body = escapeForScript(coverCursor.getString(3));
                                                 webView.loadUrl("javascript:changeCoverInnerHtml('date', '" + date + "')");
                                                 webView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + addressTo + "')");
                                                 webView.loadUrl("javascript:changeCoverInnerHtml('body', '" + body + "')");
                                                 webView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + name + "')");
                                             }
                                             // These four cover ids are filled on every load, even
                                             // with empty strings, unlike the guarded replace
                                             // calls below; nameecover and nameCover are separate
                                             // ids, and both take name.
                                             webView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + name + "')");
                                             webView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + address + "')");
                                             webView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + phone + "')");
                                             webView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + email + "')");

                                             // Same contact rule as the first flow: with all four
                                             // values empty nothing is replaced, although the
                                             // cover ids above have already been set to empty
                                             // strings.
                                             if (!name.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {

                                                 webView.loadUrl("javascript:replace('name', '" + name + "')");
                                                 webView.loadUrl("javascript:replace('address', '" + address + "')");

                                                 if (dialCode == null || dialCode.equals("") || dialCode.equals("null")) {

                                                     webView.loadUrl("javascript:replace('phone', '" + phone + "')");
                                                 } else {
                                                     webView.loadUrl("javascript:replace('phone', '" + dialCode + phone + "')");
                                                 }
                                                 webView.loadUrl("javascript:replace('email', '" + email + "')");
                                                 webView.loadUrl("javascript:replace('nameSign', '" + name + "')");
                                             }


                                             // Same added-section replay; three rows of type 2 or
                                             // 3 raise checkSectionsAddKey from 4 to 7.
                                             Cursor addSectionCursor = database.getAddSections();
                                             if (addSectionCursor.getCount() != 0) {
                                                 while (addSectionCursor.moveToNext()) {
                                                     int sectionType = addSectionCursor.getInt(4);
                                                     if (sectionType == 2 || sectionType == 3) {
                                                         String titleValue = escapeForScript(addSectionCursor.getString(1));
                                                         String formName = addSectionCursor.getString(3);
                                                         int sectionID = addSectionCursor.getInt(2);

                                                         int sectionsAddCount = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                                         sectionsAddCount++;
                                                         prefsEditor.putInt(AppConstants.checkSectionsAddKey, sectionsAddCount);
                                                         prefsEditor.commit();
                                                         if (formName.equalsIgnoreCase("form2-3") || formName.equalsIgnoreCase("form3") || formName.equalsIgnoreCase("form2-4")) {
                                                             webView.loadUrl("javascript:addSectionForForm2('" + titleValue + "','" + sectionID + "')");

                                                         } else {

                                                             webView.loadUrl("javascript:addSectionForForm('" + titleValue + "','" + sectionID + "')");

                                                         }
                                                     }
                                                 }
                                             }

                                             // Moves and removals replay as in the first flow; a
                                             // row with 0 in column 3 and 12 in column 1 sends
                                             // removeSection('section12').
                                             Cursor swapCusror = database.getSwapSectionFragment();

                                             if (swapCusror.getCount() != 0) {
                                                 if (swapCusror != null) {
                                                     while (swapCusror.moveToNext()) {
                                                         int swapOrDelete = swapCusror.getInt(3);
                                                         if (swapOrDelete == 1) {

                                                             int fromPosition = swapCusror.getInt(1);
                                                             int toPosition = swapCusror.getInt(2);
                                                             webView.loadUrl("javascript:swapNode('" + fromPosition + "','" + toPosition + "')");
                                                         } else {
                                                             int removedSectionId = swapCusror.getInt(1);
                                                             webView.loadUrl("javascript:removeSection('section" + removedSectionId + "')");
                                                         }
                                                     }
                                                 }
                                             }
                                             // Section titles and form1 contents are replayed as
                                             // in the first flow, including the bullet call
                                             // through the view parameter.
                                             Cursor sectionCursor = database.getSections();
                                             if (sectionCursor != null) {
                                                 while (sectionCursor.moveToNext()) {

                                                     int sectionId = sectionCursor.getInt(4);
                                                     String templeteName = sectionCursor.getString(3);
                                                     String title = escapeForScript(sectionCursor.getString(1));
                                                     String descriptionValue = escapeForScript(sectionCursor.getString(2));
                                                     int checkBoxValue = sectionCursor.getInt(6);
                                                     if (templeteName.equals("form1") || templeteName.equalsIgnoreCase("form1-1") || templeteName.equalsIgnoreCase("form1-2")) {

                                                         if (checkBoxValue == 1) {
                                                             webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(1)) + "')");
                                                             webView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(2)) + "')");
                                                             view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionId + "','" + descriptionValue + "'))");
                                                         } else {
                                                             webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(1)) + "')");
                                                             webView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(2)) + "')");
                                                             webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");
                                                             webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");
                                                         }
                                                     } else {
                                                         webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(1)) + "')");
                                                     }
                                                 }
                                             }

                                             // Same font rule; a header size of 40 gives a section
                                             // title size of 4.
                                             Cursor fontCursor = database.getFontStyles();
                                             if (fontCursor != null) {
                                                 if (fontCursor.getCount() != 0) {
                                                     fontCursor.moveToNext();
                                                     String fontName = fontCursor.getString(1);
                                                     int fontSize = fontCursor.getInt(2);
                                                     int spaceSize = fontCursor.getInt(3);
                                                     int headerSize = fontCursor.getInt(5);
                                                     int sectionFontTitleSize = headerSize / 10;

                                                     webView.loadUrl("javascript:changeFont('" + fontName + "')");
                                                     webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                                                     webView.loadUrl("javascript:changeFontSizeByClass('" + headerSize + "','" + sectionFontTitleSize + "')");
                                                     webView.loadUrl("javascript:changeMarginSize('" + spaceSize + "')");

                                                 }
                                             }

                                             // Same URL and colour test: BaseHtml3.html with its
                                             // paired colour only changes the header, and with any
                                             // other colour also gets the section border.
                                             if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && themeColor.equalsIgnoreCase("#FFA500") ||
                                                     url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && themeColor.equalsIgnoreCase("#CF8A05") ||
                                                     url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && themeColor.equalsIgnoreCase("#8fbc8f") ||
                                                     url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && themeColor.equalsIgnoreCase("#22ABF9")) {

                                                 webView.loadUrl("javascript:changeColorOfTopHeader('" + themeColor + "')");
                                             } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {

                                                 webView.loadUrl("javascript:changeColorOfTopHeader('" + themeColor + "')");
                                                 webView.loadUrl("javascript:changeColorOfSection('6px solid  " + themeColor + "','1')");


                                             } else {
                                                 webView.loadUrl("javascript:changeColorOfTopHeader('" + themeColor + "')");
                                                 webView.loadUrl("javascript:changeColorOfSection('" + themeColor + "','1')");
                                             }

                                             // The signature blob must decode as an image here
                                             // too; it is re-encoded as JPEG at quality 30 before
                                             // it is sent.
                                             Cursor signatureCursor = database.getSignatureSelected();
                                             if (signatureCursor != null) {

                                                 if (signatureCursor.getCount() != 0) {
                                                     signatureCursor.moveToNext();
                                                     byte[] signatureBytes = signatureCursor.getBlob(2);

                                                     Bitmap bitmap = BitmapFactory.decodeByteArray(signatureBytes, 0, signatureBytes.length);
                                                     String encoded = bitmapToBase64(bitmap);
                                                     String temp = "data:image/jpeg;base64," + encoded;
                                                     webView.loadUrl("javascript:setSignatureImage('" + temp + "')");

                                                 }
                                             }
                                             // Subsection drawing repeats the first flow. In the
                                             // form3 group here, column 4 is named duration but is
                                             // still sent as the subtitle.
                                             Cursor subsectionCursor = database.getSections();
                                             if (subsectionCursor != null) {
                                                 while (subsectionCursor.moveToNext()) {
                                                     String templeteName = subsectionCursor.getString(3);
                                                     if (templeteName.equalsIgnoreCase("form3")) {
                                                         int sectionIdChild = subsectionCursor.getInt(4);
                                                         Cursor cursor1 = database.getMutipleItemsByParent(sectionIdChild);
                                                         if (cursor1 != null) {
                                                             while (cursor1.moveToNext()) {

                                                                 int id = cursor1.getInt(0);
                                                                 int parentId = cursor1.getInt(1);
                                                                 int location = cursor1.getInt(2);
                                                                 String title = escapeForScript(cursor1.getString(3));
                                                                 String duration = escapeForScript(cursor1.getString(4));
                                                                 String org = escapeForScript(cursor1.getString(5));
                                                                 String downloadsValue = escapeForScript(cursor1.getString(6));
                                                                 String descriptionValue = escapeForScript(cursor1.getString(7));
                                                                 String forml = cursor1.getString(8);
                                                                 int bullets = cursor1.getInt(9);

                                                                 int countFormChild = form3SubsectionCount++;
                                                                 String subSectionChild = "subsection" + countFormChild;
                                                                 int singlePageForm1 = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                                 singlePageForm1++;
                                                                 prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, singlePageForm1);
                                                                 prefsEditor.commit();
                                                                 webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + location + "','" + (location - 1) + "')");
                                                                 if (bullets == 1) {
                                                                     webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + duration + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + downloadsValue + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");
                                                                     view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + location + "','" + descriptionValue + "'))");
                                                                 } else {

                                                                     webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + location + "')");

                                                                     webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + duration + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");

                                                                     webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + downloadsValue + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");

                                                                 }
                                                                 if (forml.equalsIgnoreCase("form2-1")) {

                                                                     if (cursor1.isLast()) {
                                                                         prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                                         prefsEditor.commit();
                                                                     }
                                                                 }

                                                             }

                                                         }
                                                     }
                                                     // For form2-1 and form2-3 sections, a form2-1 row at
                                                     // location 2 is filled in but not added, while a row
                                                     // of another form at location 2 is added first.
                                                     if (templeteName.equalsIgnoreCase("form2-1") || templeteName.equalsIgnoreCase("form2-3")) {
                                                         int sectionIdChild = subsectionCursor.getInt(4);
                                                         Cursor cursor1 = database.getSectionsSubtableByParent(sectionIdChild);
                                                         if (cursor1 != null) {
                                                             while (cursor1.moveToNext()) {

                                                                 int id = cursor1.getInt(0);
                                                                 int parentId = cursor1.getInt(1);
                                                                 int location = cursor1.getInt(2);
                                                                 String title = escapeForScript(cursor1.getString(3));
                                                                 String duration = escapeForScript(cursor1.getString(4));
                                                                 String org = escapeForScript(cursor1.getString(5));
                                                                 String downloadsValue = escapeForScript(cursor1.getString(6));
                                                                 String descriptionValue = escapeForScript(cursor1.getString(7));
                                                                 String formlValue = cursor1.getString(8);
                                                                 int bullets = cursor1.getInt(9);

                                                                 int countFormChild = form21SubsectionCount++;
                                                                 String subSectionChild = "subsection" + countFormChild;
                                                                 if (formlValue.equalsIgnoreCase("form2-1")) {

                                                                     if (location >= 3) {

                                                                         int singlePageForm1 = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                                         singlePageForm1++;
                                                                         prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, singlePageForm1);
                                                                         prefsEditor.commit();
                                                                         webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + location + "','" + (location - 1) + "')");
                                                                     }
                                                                 } else {

                                                                     int singlePageForm1 = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                                     singlePageForm1++;
                                                                     prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, singlePageForm1);
                                                                     prefsEditor.commit();
                                                                     webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + location + "','" + (location - 1) + "')");
                                                                 }

                                                                 if (bullets == 1) {
                                                                     webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + duration + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + downloadsValue + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");
                                                                     view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + location + "','" + descriptionValue + "'))");
                                                                 } else {

                                                                     webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + location + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + duration + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + downloadsValue + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");
                                                                 }
                                                                 if (formlValue.equalsIgnoreCase("form2-1")) {

                                                                     if (cursor1.isLast()) {
                                                                         prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                                         prefsEditor.commit();
                                                                     }
                                                                 }

                                                             }

                                                         }
                                                     }
                                                     // For form2-2 and form2-4 sections, the location
                                                     // test and the reset to 2 on the last row apply to
                                                     // rows whose own form is form2-2.
                                                     if (templeteName.equalsIgnoreCase("form2-2") || templeteName.equalsIgnoreCase("form2-4")) {
                                                         int sectionIdChild = subsectionCursor.getInt(4);
                                                         Cursor cursor1 = database.getSectionsSubtableByParent(sectionIdChild);
                                                         if (cursor1 != null) {
                                                             while (cursor1.moveToNext()) {

                                                                 int id = cursor1.getInt(0);
                                                                 int parentId = cursor1.getInt(1);
                                                                 int location = cursor1.getInt(2);
                                                                 String title = escapeForScript(cursor1.getString(3));
                                                                 String duration = escapeForScript(cursor1.getString(4));
                                                                 String org = escapeForScript(cursor1.getString(5));
                                                                 String downloadsString = escapeForScript(cursor1.getString(6));
                                                                 String descriptionValue = escapeForScript(cursor1.getString(7));
                                                                 String forml = cursor1.getString(8);
                                                                 int bullets = cursor1.getInt(9);

                                                                 form22SubsectionCount++;
                                                                 if (forml.equalsIgnoreCase("form2-2")) {

                                                                     if (location >= 3) {
                                                                         int singlePageForm1 = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                                         singlePageForm1++;
                                                                         prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, singlePageForm1);
                                                                         prefsEditor.commit();
                                                                         webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + location + "','" + (location - 1) + "')");
                                                                     }
                                                                 } else {

                                                                     int singlePageForm1 = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                                     singlePageForm1++;
                                                                     prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, singlePageForm1);
                                                                     prefsEditor.commit();
                                                                     webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + location + "','" + (location - 1) + "')");
                                                                 }
                                                                 if (bullets == 1) {
                                                                     webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + duration + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + downloadsString + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");
                                                                     view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + location + "','" + descriptionValue + "'))");
                                                                 } else {

                                                                     webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + location + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + location + "','" + duration + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + location + "','" + title + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + location + "','" + org + "-" + downloadsString + "')");
                                                                     webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + location + "','" + descriptionValue + "')");

                                                                 }
                                                                 if (forml.equalsIgnoreCase("form2-2")) {

                                                                     if (cursor1.isLast()) {
                                                                         prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                                         prefsEditor.commit();
                                                                     }
                                                                 }

                                                             }
                                                         }

                                                     }
                                                 }
                                             }
                                             // Deletions again run after the subsections are
                                             // drawn, with the same columns as in the first flow.
                                             Cursor deletIdCursor = database.getDeltesubsection();
                                             if (deletIdCursor.getCount() != 0) {
                                                 if (deletIdCursor != null) {
                                                     while (deletIdCursor.moveToNext()) {
                                                         int sectionIDd = deletIdCursor.getInt(1);
                                                         int subsectionID = deletIdCursor.getInt(2);
                                                         webView.loadUrl("javascript:removeSubSection('section" + sectionIDd + "','subsection" + subsectionID + "')");
                                                     }
                                                 }
                                             }

                                             // As before, an empty swap cursor returns early and
                                             // skips only the final loop.
                                             Cursor subswapCursor = database.getSwapSubsection();
                                             if (subswapCursor.getCount() == 0) {
                                                 return;
                                             }
                                             if (subswapCursor != null) {
                                                 while (subswapCursor.moveToNext()) {

                                                     int parentSectionId = subswapCursor.getInt(1);
                                                     int fromPosition = subswapCursor.getInt(2);
                                                     int toPosition = subswapCursor.getInt(3);

                                                     // Section 3 with positions 1 and 2 sends
                                                     // swapSubNode('section3','1','2').
                                                     webView.loadUrl("javascript:swapSubNode('section" + parentSectionId + "','" + fromPosition + "','" + toPosition + "')");
                                                 }
                                             }

                                         }
                                     }
            );
        }

    }
}
