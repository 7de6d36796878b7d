/*
 * Edits the list entries of one resume section and mirrors the whole saved resume into a preview
 * WebView that belongs to another fragment. onCreateView restores the section id, title and form
 * type from the arguments, opens the database, loads the section's subsection rows into items, and
 * binds them to a RecyclerView through WorkExperienceAdapter2 with drag support. Title edits and
 * the add button both call saveEducation. saveEducation resets counters in SharedPreferences,
 * rewrites the section's rows from the adapter's static list, then calls refreshPreview.
 * refreshPreview reloads the template and, when the page finishes, pushes profile, sections,
 * fonts, colours, signature and subsections into it as javascript: URLs, so the database must be
 * open first.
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

import in.cytara.resumebuilder.Models.EducationItem;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.Utils.ItemTouchCallback2;
import in.cytara.resumebuilder.adapters.SectionAdapter;
import in.cytara.resumebuilder.adapters.WorkExperienceAdapter2;
import in.cytara.resumebuilder.database.ResumeDatabase;
import in.cytara.resumebuilder.helper.ItemSelectionCallback;

/**
 * Implements ItemSelectionCallback so a row can hand its ViewHolder to onItemSelected, which
 * starts a drag on the current touchHelper.
 */
public class EducationFragment extends Fragment
        implements ItemSelectionCallback {

    private RecyclerView recyclerView;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private Toolbar toolbar;
    private EditText titleField;
    /**
     * Backing list handed to each WorkExperienceAdapter2 built here; loadItems refills it from the
     * database and the add button appends to it.
     */
    private ArrayList<EducationItem> items = new ArrayList<>();
    private WebView previewWebView;
    /**
     * templateUrl and colorCode come from the first template row in refreshPreview; onPageFinished
     * compares colorCode with the loaded URL to pick the colour calls.
     */
    private String templateUrl, colorCode, formType, title;
    /**
     * Replaced each time an entry is added, so onItemSelected always drags through the helper
     * bound to the newest adapter.
     */
    private ItemTouchHelper touchHelper;
    private WorkExperienceAdapter2 educationAdapter;
    private TextView addNewView, editTextView;
    private ResumeDatabase database;
    /**
     * Parent id for every subsection row this fragment reads, deletes and inserts; it is stored in
     * the arguments under the key resumeId.
     */
    private int sectionId;
    private boolean hasChanges = false;
    /**
     * Set by the add button to the id just below the new entry's subsection id.
     */
    private int lastIndex = 0;

    public EducationFragment() {
        // Required empty public constructor
    }

    /**
     * sectionId, title and formType are set here as fields and also kept in the arguments, which
     * onCreateView reads back. saveEducation needs formType to be non-null.
     */
    public static EducationFragment newInstance(int id, String title, String formType) {
        EducationFragment educationFragment = new EducationFragment();
        educationFragment.sectionId = id;
        educationFragment.title = title;
        educationFragment.formType = formType;
        Bundle args = new Bundle();
        // onCreateView reads these three keys back, so the values come back from the arguments
        // when the framework recreates the fragment and the fields set above are lost.
        args.putInt("resumeId", id);
        args.putString("title", title);
        args.putString("formType", formType);
        educationFragment.setArguments(args);
        return educationFragment;
    }

    /**
     * Static, so it is shared by all instances; onCreateView sets it to the size of the adapter's
     * static list.
     */
    static int itemCount;
    /**
     * Profile strings filled by refreshPreview, escaped for script use except dialCode. The empty
     * defaults mean the identity fields are not replaced until all four are non-empty.
     */
    private String fullName = "";
    private String addressLine = "";
    private String mobileNumber = "";
    private String emailAddress = "";
    private String dialCode = "";
    /**
     * Per-form counters, incremented once for each subsection row replayed in onPageFinished.
     * Nothing shown resets them, so they keep growing for the fragment's lifetime.
     */
    int form21SubsectionId = 1;
    int form22SubsectionId = 1;
    int form3SubsectionId = 1;
    /**
     * Used for the signature image. JPEG quality 30 keeps the string short, and NO_WRAP leaves out
     * line breaks so the result fits inside one quoted argument of a javascript: URL.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        //base64 string of image
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return encodedImage;
    }
    /** load state of items */
    private void loadItems(){

        // Returns the subsection rows of this section. In refreshPreview's reading of the same
        // cursor, column 1 is the section id, column 2 the subsection id and column 8 the form
        // type.
        Cursor cursor = database.getSectionsSubtableByParent(sectionId);

        // items is cleared first so reloading does not duplicate entries. Columns 0 to 7 and 9 map in
        // order to the EducationItem constructor.
        if(items != null) {
            items.clear();

        }
        // Column 8, the form string, is not copied into the item; saveEducation writes this
        // fragment's formType back for every row instead.
        while (cursor.moveToNext()){
            int itemId = cursor.getInt(0);
            int parentId = cursor.getInt(1);
            int position = cursor.getInt(2);
            String title = cursor.getString(3);
            String subtitle = cursor.getString(4);
            String fromDate = cursor.getString(5);
            String toDate = cursor.getString(6);
            String description = cursor.getString(7);
            int bullets = cursor.getInt(9);
            items.add(new EducationItem(itemId, parentId, position, title, subtitle, fromDate, toDate, description, bullets));

        }
        // Closed here because the cursor is local to this method.
        cursor.close();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads the arguments first, so sectionId, title and formType are valid after recreation
        // before anything below uses them.
        if (getArguments() != null) {
            sectionId = getArguments().getInt("resumeId");
            title = getArguments().getString("title");
            formType = getArguments().getString("formType");
        }
        View view = inflater.inflate(R.layout.fragment_education, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        // Default shared preferences, shared with the other screens through the AppConstants keys;
        // prefsEditor is the one editor used for every write in this class.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = prefs.edit();
        // The database is opened once here; loadItems, the title watcher, saveEducation and
        // refreshPreview all use it.
        database = new ResumeDatabase(getActivity());
        database.openDatabase();

        recyclerView = view.findViewById(R.id.education_recyclerview);
        addNewView = view.findViewById(R.id.txtv_addnew);
        titleField = view.findViewById(R.id.edtxt_name);
        editTextView = view.findViewById(R.id.edit_txt);
        // The title is set before the watcher is attached, so loading the stored title does not
        // trigger a save.
        titleField.setText(title);
        titleField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty title only shows a toast and keeps focus; saveEducation below runs
                // anyway and repeats the same check, so the empty title is never written.
                if (TextUtils.isEmpty(titleField.getText().toString())) {
                    Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
                    titleField.requestFocus();
                } else {
                    // charSequence holds the same text as the field, so sectionTitle matches what
                    // updateSections writes just below.
                    String sectionTitle = "" + charSequence;
                    titleField.getText().toString();
                    database.updateAddSections(sectionTitle, sectionId, formType);
                    database.updateSections("", titleField.getText().toString(), sectionId, formType, 0);
                    // Also updates the title held by SectionAdapter, so the section list shows the
                    // new name without a reload.
                    SectionAdapter.updateSectionTitle(sectionId, sectionTitle);
                }
                // Runs on every keystroke, so each character rewrites all subsection rows and
                // reloads the preview.
                saveEducation();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
//Initializing webView

        previewWebView = getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_fragment)
                .getView().findViewById(R.id.webview_preview);
        /** load subActions if available */
        loadItems();
        // The adapter receives items, but saveEducation and the add button read rows back through
        // the static WorkExperienceAdapter2.getWorkExperiences().
        educationAdapter = new WorkExperienceAdapter2(getActivity(), items, editTextView, formType);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(educationAdapter);
        educationAdapter.notifyDataSetChanged();

        // ItemTouchCallback2 wraps the adapter, and the ItemTouchHelper attached to the list turns
        // its callbacks into row moves; onItemSelected starts drags on it.
        ItemTouchCallback2 callback = new ItemTouchCallback2(educationAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);


        // Captured when the view is created; later additions do not change it.
        itemCount = WorkExperienceAdapter2.getWorkExperiences().size();

        // Captured once here; the add handler uses its size to build the new item's first
        // constructor value.
        final ArrayList<EducationItem> arrayList = WorkExperienceAdapter2.getWorkExperiences();

        // Adds an empty entry with the next subsection id, rebuilds the list, and saves.
        addNewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Picks the id below the new entry. With 0 or 1 entries, lastIndex becomes 2, so
                // the new id is 3. Otherwise it is the size, raised to the last entry's subsection
                // id when that id is 3 or more. Example: three entries whose last id is 5 give
                // lastIndex 5 and a new id of 6; two entries ending at id 2 give lastIndex 2 and a
                // new id of 3.
                lastIndex = WorkExperienceAdapter2.getWorkExperiences().size();
                ArrayList<EducationItem> arrayList1 = WorkExperienceAdapter2.getWorkExperiences();

                if (lastIndex == 1) {
                    lastIndex = lastIndex + 1;
                } else if (lastIndex != 0) {
                    if (arrayList1.get(lastIndex - 1).getSubsectionId() >= 3) {
                        lastIndex = arrayList1.get(lastIndex - 1).getSubsectionId();
                    }
                } else {
                    lastIndex = lastIndex + 2;
                }
                // deleteDeltesubsectionByParentAndSection removes any row for this section and the
                // new id. refreshPreview calls removeSubSection for every row that
                // getDeltesubsection returns.
                if (database != null) {
                    database.deleteDeltesubsectionByParentAndSection(sectionId, lastIndex + 1);
                }
                /** add new sub action + 1 */
                items.add(new EducationItem(arrayList.size() + 1, sectionId, lastIndex + 1, "",
                        "", "", "", "",0));
                // A new adapter and layout manager are built over the same items list instead of
                // notifying the old adapter.
                WorkExperienceAdapter2 entriesAdapter = new WorkExperienceAdapter2(getActivity(), items, editTextView, formType);
                LinearLayoutManager layoutManager = new LinearLayoutManager(
                        getActivity(), //activity or context
                        LinearLayoutManager.VERTICAL,
                        false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(entriesAdapter);
                /**scroll to end when you add new item*/
                recyclerView.scrollToPosition(items.size() - 1);
                entriesAdapter.notifyDataSetChanged();
                // The old helper is detached before a new one is bound to the new adapter, so drag
                // callbacks reach the adapter now shown.
                touchHelper.attachToRecyclerView(null);
                ItemTouchCallback2 callback = new ItemTouchCallback2(entriesAdapter);
                touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(recyclerView);
                // saveEducation deletes every subsection row for sectionId and reinserts them from
                // the adapter's list.
                saveEducation();
            }
        });


        return view;
    }


    /**
     * Needs touchHelper, so it must not be called before onCreateView has run.
     */
    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }


    // Creating Methods to fill up the data into database
    public void saveEducation() {
        // Stores the form's section counters, writes the title and all subsections, then reloads
        // the preview. formType must be non-null. Only form2-1 sets checkSubsectionAddWorkKey to 2, and every
        // form resets checkSectionsAddKey to 4, which refreshPreview then raises once per added section.
        if (formType.equalsIgnoreCase("form2-1")) {
            // The two branches differ only in checkSubsectionAddWorkKey: 2 for form2-1 and 0
            // otherwise.
            prefsEditor.putInt(AppConstants.checkSectionsAddKey, 4);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
            prefsEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 2);

        } else {
            prefsEditor.putInt(AppConstants.checkSectionsAddKey, 4);
            prefsEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 0);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);

        }
        // commit writes synchronously before the title check and refreshPreview. onPageFinished
        // later raises checkSectionsAddKey starting from the 4 stored here.
        prefsEditor.commit();
        // With an empty title nothing goes to the database, but refreshPreview below still runs.
        if (TextUtils.isEmpty(titleField.getText().toString())) {
            Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
            titleField.requestFocus();
        } else {
            // The title is written to both section tables, the same pair of calls the title
            // watcher makes.
            database.updateAddSections(titleField.getText().toString(), sectionId, formType);
            database.updateSections("", titleField.getText().toString(), sectionId, formType, 0);
            ArrayList<EducationItem> educationItemArrayList = WorkExperienceAdapter2.getWorkExperiences();
            if (database != null) {
                // Every row for this section is deleted before reinserting, so the table ends up
                // matching the list. An empty list leaves the section with no subsection rows.
                database.deleteSectionsSubtableByParent(sectionId);
            }
            // Each item keeps its own section and subsection ids, but every row is stored with
            // this fragment's formType and in list order.
            for (int i = 0; i <= educationItemArrayList.size() - 1; i++) {
                educationItemArrayList.get(i).getTitle();
                database.insertSectionsSubtable(educationItemArrayList.get(i).getSectionId(), educationItemArrayList.get(i).getSubsectionId(),
                        educationItemArrayList.get(i).getTitle(), educationItemArrayList.get(i).getSubtitle(), educationItemArrayList.get(i).getFromDate(), educationItemArrayList.get(i).getToDate(),
                        educationItemArrayList.get(i).getContents(), formType, educationItemArrayList.get(i).getBullets());
            }
        }
        // Called on every save, whether or not the title was written.
        refreshPreview();
    }

    /**
     * Re-reads profile and template, then on each page finish replays into the page, in this
     * order: cover letter (if on), identity, added sections, section changes, section texts, fonts,
     * colours, signature, subsections, deleted subsections and subsection changes.
     */
    public void refreshPreview() {
        // Only the first profile row is read. With no rows, the five fields keep their previous
        // values.
        Cursor profileCursor = database.getContactDetails();
        if (profileCursor != null) {
            profileCursor.moveToFirst();
            if (profileCursor.getCount() != 0) {
                fullName = escapeForScript(profileCursor.getString(1));
                addressLine = escapeForScript(profileCursor.getString(2));
                mobileNumber = escapeForScript(profileCursor.getString(3));
                emailAddress = escapeForScript(profileCursor.getString(4));
                // dialCode is not escaped because onPageFinished checks it against "" and "null"
                // before use.
                dialCode = profileCursor.getString(5);
            }
            profileCursor.close();
        }

        // Only the first template row is read. Loading its URL makes onPageFinished run once the
        // page is ready.
        Cursor templetDataCursor = database.getTemplets();
        if (templetDataCursor.getCount() != 0) {
            templetDataCursor.moveToNext();
            templateUrl = templetDataCursor.getString(1);
            colorCode = templetDataCursor.getString(2);
            previewWebView.loadUrl(templateUrl);
        }
        templetDataCursor.close();

        // Enables pinch zoom while hiding the on-screen zoom buttons.
        previewWebView.getSettings().setBuiltInZoomControls(true);
        previewWebView.getSettings().setDisplayZoomControls(false);

        // On API 21 and above JavaScript is switched on here; below that, the template URL is
        // loaded a second time instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewWebView.getSettings().setJavaScriptEnabled(true);
        } else {
            previewWebView.loadUrl(templateUrl);
        }
        // A new client is set on each refresh, replacing the previous one, so only the latest
        // onPageFinished replays the data.
        previewWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                // A cover-letter flag of 1 shows and fills the cover letter first, as the siblings do.
                if (prefs.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {
                    // toggleCoverLetter runs before the cover fields are filled.
                    previewWebView.loadUrl("javascript:toggleCoverLetter()");
                    Cursor letter = database.getCoverLetter();
                    // Only the first cover-letter row is used; the contact fields below are filled
                    // even when there is none.
                    if (letter.moveToNext()) {
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('date', '" + escapeForScript(letter.getString(1)) + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + escapeForScript(letter.getString(2)) + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('body', '" + escapeForScript(letter.getString(3)) + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + fullName + "')");
                    }
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + fullName + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + addressLine + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + mobileNumber + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + emailAddress + "')");
                    letter.close();
                }
                // All four profile strings must be non-empty; if any is "", no identity field is
                // replaced.
                if (!fullName.equals("") && !addressLine.equals("") && !mobileNumber.equals("") && !emailAddress.equals("")) {
                    previewWebView.loadUrl("javascript:replace('name', '" + fullName + "')");
                    previewWebView.loadUrl("javascript:replace('address', '" + addressLine + "')");
                    // The dial code is joined to the phone number with no separator: "12" and
                    // "345" give "12345". A null, empty or "null" dial code counts as absent.
                    if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null")) {
                        previewWebView.loadUrl("javascript:replace('phone', '" + dialCode + "" + mobileNumber + "')");
                    } else {
                        previewWebView.loadUrl("javascript:replace('phone', '" + "" + mobileNumber + "')");
                    }
                    previewWebView.loadUrl("javascript:replace('email', '" + emailAddress + "')");
                    previewWebView.loadUrl("javascript:replace('nameSign', '" + fullName + "')");

                }

                // Only rows whose column 4 is 2 or 3 add a section node; other rows are skipped.
                Cursor cursor = database.getAddSections();
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {


                        int sectionType = cursor.getInt(4);

                        if (sectionType == 2 || sectionType == 3) {
                            String title = escapeForScript(cursor.getString(1));
                            String formType = cursor.getString(3);
                            int sectionid = cursor.getInt(2);

                            // checkSectionsAddKey is read and committed once per matching row. After
                            // saveEducation has stored 4, two type 2 or type 3 sections leave it
                            // at 6.
                            int j = prefs.getInt(AppConstants.checkSectionsAddKey, 0);

                            j += 1;

                            prefsEditor.putInt(AppConstants.checkSectionsAddKey, j);
                            prefsEditor.commit();


                            // form2-3, form3 and form2-4 sections use addSectionForForm2; every
                            // other form type uses addSectionForForm. Each passes the escaped
                            // title and the section id.
                            if (formType.equalsIgnoreCase("form2-3") || formType.equalsIgnoreCase("form3") || formType.equalsIgnoreCase("form2-4")) {
                                previewWebView.loadUrl("javascript:addSectionForForm2('" + title + "','" + sectionid + "')");

                            } else {
                                previewWebView.loadUrl("javascript:addSectionForForm('" + title + "','" + sectionid + "')");

                            }

                        }
                    }
                }
                cursor.close();
                // Each row either swaps a section node or removes it, depending on column 3.
                Cursor checkExistingSection = database.getSwapSectionFragment();
                //check existing section in database are define in webview

                if (checkExistingSection.getCount() != 0 && (checkExistingSection != null)) {
                    while (checkExistingSection.moveToNext()) {
                        int isSwap = checkExistingSection.getInt(3);
                        // An isSwap of 1 swaps the section node with updatedId. Any other
                        // value removes the section from the page.
                        if (isSwap == 1) {
                            int sectionid = checkExistingSection.getInt(1);
                            int updatedId = checkExistingSection.getInt(2);
                            previewWebView.loadUrl("javascript:swapNode('" + sectionid + "','" + updatedId + "')");
                        } else {
                            int sectionid = checkExistingSection.getInt(1);
                            previewWebView.loadUrl("javascript:removeSection('section" + sectionid + "')");
                        }
                    }
                }


                checkExistingSection.close();
                // Column 4 is the section id, 3 the form type, 1 the title, 2 the content and 6
                // the bullets flag.
                Cursor sectionCursor = database.getSections();

                if (sectionCursor != null) {
                    /** load all section which are save into the database */
                    while (sectionCursor.moveToNext()) {
                        int sectionId = sectionCursor.getInt(4);
                        String formType = sectionCursor.getString(3);
                        String title = escapeForScript(sectionCursor.getString(1));
                        String content = escapeForScript(sectionCursor.getString(2));
                        int bulletsFlag = sectionCursor.getInt(6);

                        // form1 is compared case-sensitively, while form1-1 and form1-2 are not.
                        if (formType.equals("form1") || formType.equalsIgnoreCase("form1-1") || formType.equalsIgnoreCase("form1-2")) {


                            // With bullets on, the title and content are set first, then the
                            // bullet call runs.
                            if (bulletsFlag == 1) {
                                /** if bullets add in content of section */
                                previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(1)) + "')");

                                previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(2)) + "')");

                                // Runs through the callback's view argument, the WebView whose
                                // page just finished, and passes the result of
                                // changeForm1ContentWithBullets to alert.
                                view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionId + "','" + content + "'))");

                            } else {

                                previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(1)) + "')");

                                previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(2)) + "')");
                                previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");

                                previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");

                            }

                        } else {

                            // Sections that are not form1 types only have their title set here;
                            // their entries are filled in the subsection pass below.
                            previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(sectionCursor.getString(1)) + "')");

                        }

                    }
                    sectionCursor.close();
                }
                // Only the first font row is read: column 1 family, 2 size, 3 margin, 5 header
                // size.
                Cursor fontCursor = database.getFontStyles();
                if (fontCursor != null) {
                    if (fontCursor.getCount() != 0) {
                        int headerFontSize = 0;
                        int classSize = 0;

                        fontCursor.moveToNext();
                        String fontFamily = fontCursor.getString(1);
                        int fontSize = fontCursor.getInt(2);
                        int fontMargin = fontCursor.getInt(3);
                        headerFontSize = fontCursor.getInt(5);

                        // Integer division: a header size of 24 gives 2, and anything below 10
                        // gives 0.
                        classSize = headerFontSize / 10;

                        previewWebView.loadUrl("javascript:changeFont('" + fontFamily + "')");
                        previewWebView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('" + headerFontSize + "','" + classSize + "')");

                        previewWebView.loadUrl("javascript:changeMarginSize('" + fontMargin + "')");


                    }
                    fontCursor.close();
                }

                // Four template and colour pairs count as a template's own colour and only
                // recolour the header; the comparison ignores case. BaseHtml3 with another colour
                // also gets the section colour as a "6px solid" border value. Any other pair gets
                // the header and section colour. Example: BaseHtml2 with #8fbc8f changes only the
                // header, while BaseHtml2 with #22ABF9 changes both.
                if (
                        (
                                url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorCode.equalsIgnoreCase("#FFA500"))
                                || (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorCode.equalsIgnoreCase("#CF8A05"))
                                || (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorCode.equalsIgnoreCase("#8fbc8f"))
                                || (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorCode.equalsIgnoreCase("#22ABF9"))) {
                    previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorCode + "')");
                } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {

                    previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorCode + "')");
                    previewWebView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorCode + "','1')");
                } else {
                    previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorCode + "')");
                    previewWebView.loadUrl("javascript:changeColorOfSection('" + colorCode + "','1')");

                }


                // The first selected signature's blob in column 2 is decoded to a bitmap,
                // re-encoded as JPEG base64 and passed as a data URI.
                Cursor signatureCursor = database.getSignatureSelected();


                if (signatureCursor != null) {
                    if (signatureCursor.getCount() != 0) {
                        signatureCursor.moveToNext();

                        byte[] outImage = signatureCursor.getBlob(2);
                        Bitmap bmpImage = BitmapFactory.decodeByteArray(outImage, 0, outImage.length);

                        String encodedImage = "data:image/jpeg;base64," + bitmapToBase64(bmpImage);
                        previewWebView.loadUrl("javascript:setSignatureImage('" + encodedImage + "')");

                    }
                    signatureCursor.close();
                }

                // Sections are read a second time to replay their entries. The form type picks the
                // query: form3 uses getMutipleItemsByParent, while form2-1/form2-3 and
                // form2-2/form2-4 use getSectionsSubtableByParent.
                Cursor dynamicSectionCursor = database.getSections();
                if (dynamicSectionCursor != null) {
                    while (dynamicSectionCursor.moveToNext()) {
                        String formType = dynamicSectionCursor.getString(3);
                        if (formType.equalsIgnoreCase("form3")) {
                            int sectionid = dynamicSectionCursor.getInt(4);

                            Cursor subSectionCursor = database.getMutipleItemsByParent(sectionid);
                            /** load all subSection which are save into the database */
                            if (subSectionCursor != null) {
                                while (subSectionCursor.moveToNext()) {
                                    int resumeidForm2 = subSectionCursor.getInt(0);
                                    int sectionid2 = subSectionCursor.getInt(1);
                                    int subSectionId = subSectionCursor.getInt(2);
                                    String title = escapeForScript(subSectionCursor.getString(3));
                                    String content = escapeForScript(subSectionCursor.getString(7));
                                    String subtitle = escapeForScript(subSectionCursor.getString(4));
                                    String fromdate = escapeForScript(subSectionCursor.getString(5));
                                    String todate = escapeForScript(subSectionCursor.getString(6));


                                    // The counter moves on for every row, but the page calls below
                                    // use the stored subSectionId.
                                    String subsectionidP = "subsection" + form3SubsectionId++;
                                    String form = subSectionCursor.getString(8);
                                    int isBulletsAvailable = subSectionCursor.getInt(9);


                                    // form3 subsections always add a node and raise
                                    // checkSubsectionsAddKey by one per row.
                                    int addsub = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);

                                    addsub += 1;

                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, addsub);
                                    prefsEditor.commit();


                                    // Passes the section, the subsection id and the id before it:
                                    // id 5 gives '5' and '4'.
                                    previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionid2 + "','" + subSectionId + "','" + (subSectionId - 1) + "')");


                                    // With bullets, the four fields are set and then content goes
                                    // through changeForm2ContentWithBullets inside alert. Without
                                    // bullets, the without-bullets call comes first, then the
                                    // fields.
                                    if (isBulletsAvailable == 1) {
                                        previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + subtitle + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + title + "')");

                                        // The period joins the dates with a hyphen and no spaces:
                                        // "2015" and "2019" give "2015-2019".
                                        previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + fromdate + "" + "-" + "" + todate + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + content + "')");

                                        view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionid2 + "','subsection" + subSectionId + "','" + content + "'))");


                                    } else {

                                        previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionid2 + "', 'subsection" + subSectionId + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + subtitle + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + title + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + fromdate + "" + "-" + "" + todate + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + content + "')");
                                    }

                                    // A form2-1 row that is last in a form3 section also sets
                                    // checkSubsectionsAddKey back to 2.
                                    if (form.equalsIgnoreCase("form2-1") && subSectionCursor.isLast()) {

                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                        prefsEditor.commit();
                                    }
                                }

                                // Closed per section, inside the loop over sections.
                                subSectionCursor.close();
                            }
                        }
                        if (formType.equalsIgnoreCase("form2-1") || formType.equalsIgnoreCase("form2-3")) {
                            int sectionid = dynamicSectionCursor.getInt(4);

                            Cursor subSectionCursor = database.getSectionsSubtableByParent(sectionid);
                            /** load all subSection which are save into the database */
                            if (subSectionCursor != null) {
                                while (subSectionCursor.moveToNext()) {
                                    int resumeidForm2 = subSectionCursor.getInt(0);
                                    int sectionid2 = subSectionCursor.getInt(1);
                                    int subSectionId = subSectionCursor.getInt(2);
                                    String title = escapeForScript(subSectionCursor.getString(3));
                                    String content = escapeForScript(subSectionCursor.getString(7));
                                    String subtitle = escapeForScript(subSectionCursor.getString(4));
                                    String fromdate = escapeForScript(subSectionCursor.getString(5));
                                    String todate = escapeForScript(subSectionCursor.getString(6));


                                    // Advanced once per row of a form2-1 or form2-3 section.
                                    String subsectionidP = "subsection" + form21SubsectionId++;
                                    String form = subSectionCursor.getString(8);
                                    int isBulletsAvailable = subSectionCursor.getInt(9);
                                    if (form.equalsIgnoreCase("form2-1")) {
                                        // For form2-1, only subsection ids of 3 and above add a
                                        // node and raise checkSubsectionsAddKey. Ids 1 and 2 only have
                                        // their fields filled. The node call passes the id and the
                                        // one before it, for example 4 and 3.
                                        if (subSectionId >= 3) {
                                            int addsub = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);

                                            addsub += 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, addsub);
                                            prefsEditor.commit();

                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionid2 + "','" + subSectionId + "','" + (subSectionId - 1) + "')");

                                        }

                                    } else {
                                        // Rows whose form is not form2-1 add a node for every id,
                                        // including 1 and 2, and raise checkSubsectionsAddKey each
                                        // time.
                                        int addsub = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);

                                        addsub += 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, addsub);
                                        prefsEditor.commit();

                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionid2 + "','" + subSectionId + "','" + (subSectionId - 1) + "')");

                                    }
                                    // The same field order as in the form3 pass, using values
                                    // already escaped above.
                                    if (isBulletsAvailable == 1) {
                                        previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + subtitle + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + title + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + fromdate + "" + "-" + "" + todate + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + content + "')");

                                        view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionid2 + "','subsection" + subSectionId + "','" + content + "'))");
                                    } else {

                                        previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionid2 + "', 'subsection" + subSectionId + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + subtitle + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + title + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + fromdate + "" + "-" + "" + todate + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + content + "')");
                                    }

                                    // After the last row of a form2-1 section, checkSubsectionsAddKey
                                    // is set back to 2. Example: ids 1 to 4 raise it twice, for 3
                                    // and 4, and then the last row sets it to 2.
                                    if (form.equalsIgnoreCase("form2-1") && subSectionCursor.isLast()) {

                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                        prefsEditor.commit();
                                    }
                                }

                                subSectionCursor.close();
                            }
                        }
                        if (formType.equalsIgnoreCase("form2-2") || formType.equalsIgnoreCase("form2-4")) {
                            int sectionid = dynamicSectionCursor.getInt(4);

                            Cursor subSectionCursor = database.getSectionsSubtableByParent(sectionid);
                            /** load all subSection which are save into the database */
                            if (subSectionCursor != null) {
                                while (subSectionCursor.moveToNext()) {
                                    int resumeidForm2 = subSectionCursor.getInt(0);
                                    int sectionid2 = subSectionCursor.getInt(1);
                                    int subSectionId = subSectionCursor.getInt(2);
                                    // These are kept raw, and escapeForScript is applied at each
                                    // use below.
                                    String title = subSectionCursor.getString(3);
                                    String content = subSectionCursor.getString(7);
                                    String subtitle = subSectionCursor.getString(4);
                                    String fromdate = subSectionCursor.getString(5);
                                    String todate = subSectionCursor.getString(6);


                                    String subsectionidP = "subsection" + form22SubsectionId++;
                                    String form = subSectionCursor.getString(8);
                                    int isBulletsAvailable = subSectionCursor.getInt(9);


                                    // form2-2 rows follow the form2-1 rule: only ids of 3 and
                                    // above add a node and raise checkSubsectionsAddKey.
                                    if (form.equalsIgnoreCase("form2-2")) {
                                        if (subSectionId >= 3) {
                                            int addsub = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);

                                            addsub += 1;

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, addsub);
                                            prefsEditor.commit();


                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionid2 + "','" + subSectionId + "','" + (subSectionId - 1) + "')");

                                        }

                                    } else {
                                        // Other rows, such as form2-4, add a node and raise
                                        // checkSubsectionsAddKey for every id.
                                        int addsub = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);

                                        addsub += 1;

                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, addsub);
                                        prefsEditor.commit();


                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionid2 + "','" + subSectionId + "','" + (subSectionId - 1) + "')");

                                    }
                                    // The same call order as the other passes, with each value
                                    // escaped as it goes into the URL.
                                    if (isBulletsAvailable == 1) {
                                        previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + escapeForScript(subtitle) + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + escapeForScript(title) + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + escapeForScript(fromdate) + "" + "-" + "" + escapeForScript(todate) + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + escapeForScript(content) + "')");

                                        view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionid2 + "','subsection" + subSectionId + "','" + escapeForScript(content) + "'))");
                                    } else {

                                        previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionid2 + "', 'subsection" + subSectionId + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + escapeForScript(subtitle) + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + escapeForScript(title) + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + escapeForScript(fromdate) + "" + "-" + "" + escapeForScript(todate) + "')");

                                        previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionid2 + "', 'subsection" + subSectionId + "','" + escapeForScript(content) + "')");
                                    }

                                    // As with form2-1, the last form2-2 row sets checkSubsectionsAddKey
                                    // back to 2.
                                    if (form.equalsIgnoreCase("form2-2") && subSectionCursor.isLast()) {

                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                        prefsEditor.commit();
                                    }
                                }

                                subSectionCursor.close();
                            }
                        }


                    }
                    dynamicSectionCursor.close();
                }


                // Runs after all subsection nodes are added, so each deleted pair from columns 1
                // and 2 removes a node that may just have been added above.
                Cursor checkdeletedSubsectionCursor = database.getDeltesubsection();

                if (checkdeletedSubsectionCursor.getCount() != 0 && (checkdeletedSubsectionCursor != null)) {

                    while (checkdeletedSubsectionCursor.moveToNext()) {
                        int sectionid = checkdeletedSubsectionCursor.getInt(1);
                        int subsectionid = checkdeletedSubsectionCursor.getInt(2);

                        previewWebView.loadUrl("javascript:removeSubSection('section" + sectionid + "','subsection" + subsectionid + "')");

                    }
                }
                checkdeletedSubsectionCursor.close();
                // The swap pass is the last step, so returning early on an empty cursor skips
                // nothing else.
                Cursor checkExistingSubSection = database.getSwapSubsection();

                if (checkExistingSubSection.getCount() == 0) {
                    checkExistingSubSection.close();
                    return;
                }

                //check existing section in database are define in webview
                if (checkExistingSubSection != null) {
                    // Column 1 is the section id, 2 the subsection id and 3 the target position.
                    while (checkExistingSubSection.moveToNext()) {
                        int sectionId = checkExistingSubSection.getInt(1);
                        int subSectionId = checkExistingSubSection.getInt(2);
                        int toPosition = checkExistingSubSection.getInt(3);

                        // toPosition is passed to the page unchanged, together with the section
                        // and subsection ids.
                        previewWebView.loadUrl("javascript:swapSubNode('section" + sectionId + "','" + subSectionId + "','" + toPosition + "')");
                    }
                    // Closed after the loop; the empty case was closed before the early return.
                    checkExistingSubSection.close();
                }


            }
        });
    }


}
