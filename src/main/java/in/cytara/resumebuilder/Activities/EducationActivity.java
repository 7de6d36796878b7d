/*
 * Edits one resume section: its title plus an ordered list of education entries read from the
 * section subtable in SQLite. onCreate reads the section id, title and form name from the
 * launching intent, loads the stored rows into items, and binds them to a RecyclerView whose
 * ItemTouchHelper lets entries be dragged, with onItemSelected starting each drag. Tapping the add
 * view appends a blank entry and rebuilds the adapter and touch helper around the same items list.
 * onBackPressed writes progress flags to shared preferences, rejects an empty title, and otherwise
 * replaces the section's stored rows with the adapter's list before closing.
 */
package in.cytara.resumebuilder.Activities;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.cytara.resumebuilder.adapters.WorkExperienceAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;
import in.cytara.resumebuilder.helper.ItemSelectionCallback;
import in.cytara.resumebuilder.Models.EducationItem;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.Utils.ItemTouchCallback;

import java.util.ArrayList;

public class EducationActivity extends BaseActivity implements ItemSelectionCallback {

    private TextView editButton,addNewView;
    private Toolbar toolbar;
    private int sectionId;
    private String sectionTitle,formName;
    private EditText nameEditText;
    private ResumeDatabase database;
    private ArrayList<EducationItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private android.support.v7.widget.helper.ItemTouchHelper touchHelper;
    private WorkExperienceAdapter adapter;
    private boolean pending = false;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Recomputed on each add tap; the new entry gets insertPosition + 1 as its section number.
     */
    private int insertPosition = 0;
    /**
     * Static, so it is shared by all instances; it holds the adapter's item count, refreshed in
     * onCreate and onResume.
     */
    static int itemCount = 0;

    /*
     * ============================================================================================
     * 1)  loadItems is used to load items from SQLite DB-
     * 2)  onItemSelected hands the given view holder to the touch helper.
     * 3)  onBackPressed is performed to show toast whena particular field is empty or submit changes to DB
     * 4)  onCreate is used to initialize widgets and variables and to set onclick listener for
     *     addNewView i.e plus icon for adding new item
     * 5)  onResume is used to update changes of array.
     * ============================================================================================
     */

    private void loadItems() {
        // The cursor yields the subtable rows whose parent is sectionId.
        Cursor cursor = database.getSectionsSubtableByParent(sectionId);
        // The list is cleared first so that loading again does not duplicate entries.
        if (items != null) {
            items.clear();
        }
        // The column indexes 0 to 7 and 9 must match the column order returned by
        // getSectionsSubtableByParent.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            int parentId = cursor.getInt(1);
            int sectionNo = cursor.getInt(2);
            String attrTitle = cursor.getString(3);
            String subtitle = cursor.getString(4);
            String fromDate = cursor.getString(5);
            String toDate = cursor.getString(6);
            String contents = cursor.getString(7);
            // Column 8 is skipped and not stored in the item.
            int bullets = cursor.getInt(9);
            items.add(new EducationItem(id, parentId, sectionNo, attrTitle, subtitle, fromDate, toDate, contents, bullets));
        }
        cursor.close();
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // touchHelper is the helper attached in onCreate or rebuilt by the latest add tap, so the
        // drag runs on the list currently shown.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onBackPressed() {
        // Both branches set checkSectionsAddKey and sectionsCheckKey to 4; only
        // checkSubsectionAddWorkKey differs, 2 for "form2-2" and 0 otherwise. A null formName,
        // when no extras were passed, throws here.
        if(formName.equalsIgnoreCase("form2-2")) {
            editor.putInt(AppConstants.checkSectionsAddKey, 4);
            editor.putInt(AppConstants.sectionsCheckKey, 4);
            editor.putInt(AppConstants.checkSubsectionAddWorkKey, 2);
        }
        else{
            editor.putInt(AppConstants.checkSectionsAddKey, 4);
            editor.putInt(AppConstants.checkSubsectionAddWorkKey, 0);
            editor.putInt(AppConstants.sectionsCheckKey, 4);
        }
        // commit writes synchronously and runs before the title check, so these flags are saved
        // even when an empty title keeps the user on this screen.
        editor.commit();
        if(TextUtils.isEmpty(nameEditText.getText().toString())) {
            Toast.makeText(this,"Title should not be empty.",Toast.LENGTH_SHORT).show();
            nameEditText.requestFocus();
            return;
        }
        // The title is stored twice, through updateAddSections and updateSections, each keyed by
        // sectionId and formName.
        database.updateAddSections(nameEditText.getText().toString(), sectionId, formName);
        database.updateSections("", nameEditText.getText().toString(), sectionId, formName, 0);

        ArrayList<EducationItem> educationItems = adapter.getItems();
        if(database!=null){
            // All stored rows for the section are deleted and then rewritten from the adapter's
            // list, so the saved order follows the list order after any drags; an empty list
            // leaves the section with no rows.
            database.deleteSectionsSubtableByParent(sectionId);
        }
        for (int i = 0; i <= educationItems.size()-1; i++) {
            database.insertSectionsSubtable(educationItems.get(i).getSectionId(),
                    educationItems.get(i).getSubsectionId(), educationItems.get(i).getTitle(), educationItems.get(i).getSubtitle(),
                    educationItems.get(i).getFromDate(), educationItems.get(i).getToDate(),
                    educationItems.get(i).getContents(), formName, educationItems.get(i).getBullets());
        }
        // Reached only after saving; the empty-title return above skips it, so the screen stays
        // open.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        /*
         * Initializing preferences and editor
         */
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        /*
         * Initializing db
         */
        database = new ResumeDatabase(this);
        database.openDatabase();

        nameEditText = (EditText) findViewById(R.id.edtxt_name);
        editButton = (TextView) findViewById(R.id.edit_txt);
        // Without extras, sectionId stays 0 and formName stays null.
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            sectionId = bundle1.getInt("id");
            sectionTitle = bundle1.getString("section");
            formName = bundle1.getString("form");
            nameEditText.setText(sectionTitle);
        }

        /*
         * Initializing recyclerview
         */
        recyclerView = (RecyclerView) this.findViewById(R.id.education_recyclerview);
        addNewView = (TextView) this.findViewById(R.id.txtv_addnew);
        // Items must be loaded before the adapter is built, because the adapter is handed this
        // list.
        loadItems();
        adapter = new WorkExperienceAdapter(EducationActivity.this, items, editButton);
        LinearLayoutManager layoutManager = new LinearLayoutManager(EducationActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The callback gets the adapter so drag gestures act on its items; the helper is kept in
        // touchHelper for onItemSelected.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        itemCount = adapter.getItems().size();

        addNewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertPosition = adapter.getItems().size(); // inserting new item at the bottom
                ArrayList<EducationItem> localEducationItems = adapter.getItems();
                // With fewer than two entries the new section number is always 3: a size of 0 or 1
                // becomes 2, plus one.
                if(insertPosition==1) {
                    insertPosition+=1;
                }
                else if(insertPosition==0){
                    insertPosition+=2;
                }
                else if(localEducationItems.get(insertPosition-1).getSubsectionId()>=3) {
                    insertPosition = localEducationItems.get(insertPosition-1).getSubsectionId();
                }
                if(database!=null){
                    // Any stored row that already holds the new section number under this parent
                    // is deleted before the blank entry is added.
                    database.deleteDeltesubsectionByParentAndSection(sectionId,insertPosition+1);
                }
                // A blank entry with id 0, parent sectionId and section number insertPosition + 1
                // is appended to items.
                items.add(new EducationItem(0, sectionId, insertPosition+1, "", "", "", "", "", 0));

                // A new adapter is built over the same items list; the adapter field still refers
                // to the one created in onCreate.
                WorkExperienceAdapter newAdapter = new WorkExperienceAdapter(EducationActivity.this, items, editButton);

                LinearLayoutManager llm = new LinearLayoutManager(EducationActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(llm);
                recyclerView.setAdapter(newAdapter);
                // Scrolling to the last position brings the new blank entry into view.
                recyclerView.scrollToPosition(items.size() - 1);
                newAdapter.notifyDataSetChanged();
                // The old helper is detached before a new one bound to newAdapter is attached, so
                // only one helper handles touches on the list.
                touchHelper.attachToRecyclerView(null);
                ItemTouchCallback callback = new ItemTouchCallback(newAdapter);
                touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(recyclerView);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed here as well, since the list may have changed while the screen was in the
        // background.
        itemCount = adapter.getItems().size();
    }
}
