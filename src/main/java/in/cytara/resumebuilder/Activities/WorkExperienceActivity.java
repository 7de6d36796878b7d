/*
 * Edits one resume section made of dated entries (title, subtitle, dates, description, bullets) as
 * a reorderable list and saves it when the user goes back. onCreate reads the section id, name and
 * form key from the intent, fills the experiences list through loadExperiences and hands it to
 * WorkExperienceAdapter with an ItemTouchHelper for drag reordering, which the adapter starts
 * through onItemSelected. Tapping add new appends a blank entry and rebuilds the adapter and touch
 * helper. onBackPressed writes the section title, replaces all the section's subsection rows with
 * the adapter's items and only then finishes.
 */
package in.cytara.resumebuilder.Activities;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.cytara.resumebuilder.Models.EducationItem;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.Utils.ItemTouchCallback;
import in.cytara.resumebuilder.adapters.WorkExperienceAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;
import in.cytara.resumebuilder.helper.ItemSelectionCallback;

import java.util.ArrayList;

public class WorkExperienceActivity extends BaseActivity implements ItemSelectionCallback {

    /**
     * Position basis for the next added entry; recomputed on each add-new tap.
     */
    private int insertPosition = 0;
    private Toolbar toolbar;
    private ArrayList<EducationItem> experiences = new ArrayList<EducationItem>();
    private RecyclerView recyclerView;
    private ResumeDatabase dbHelper;
    private ItemTouchHelper touchHelper;
    private WorkExperienceAdapter adapter;
    private TextView addNewView, editLabel;
    private EditText titleField;
    private String section, formKey;
    private int sectionId;
    /**
     * Number of items the adapter reports, refreshed in onCreate and onResume; static, so one
     * value is shared by all instances of this activity.
     */
    static int experienceCount;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Replaces the list contents with the subsection rows whose parent is sectionId, so sectionId
     * must already be read from the extras; column 8 is not read. The cursor is closed once all
     * rows are read.
     */
    private void loadExperiences() {
        Cursor cursor = dbHelper.getSectionsSubtableByParent(sectionId);

        if (experiences != null)
            experiences.clear();

        // Columns 0 to 7 and 9 must match the row layout that getSectionsSubtableByParent returns.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            int parentId = cursor.getInt(1);
            int position = cursor.getInt(2);
            String titleName = cursor.getString(3);
            String subTitleName = cursor.getString(4);
            String fromDate = cursor.getString(5);
            String toDate = cursor.getString(6);
            String desc = cursor.getString(7);
            int bullets = cursor.getInt(9);
            experiences.add(new EducationItem(id, parentId, position, titleName, subTitleName, fromDate, toDate, desc, bullets));

        }
        cursor.close();
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // Uses the touchHelper field, which add new replaces, so drags always go through the
        // helper currently attached to the list.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only after a successful save below. formKey must come
        // from the "form" extra, because it is used here without a null check.

        if (formKey.equalsIgnoreCase("form2-1")) {
            // The flags are committed before the title check, so they change even when an empty
            // title keeps the user on this screen; the form key form2-1 sets
            // checkSubsectionAddWorkKey to 2, any other key sets it to 0.
            prefsEditor.putInt(AppConstants.checkSectionsAddKey, 4);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
            prefsEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 2);
        } else {
            prefsEditor.putInt(AppConstants.checkSectionsAddKey, 4);
            prefsEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 0);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
        }
        prefsEditor.commit();
        if (TextUtils.isEmpty(titleField.getText().toString())) {
            Toast.makeText(this, "Title should not be empty.", Toast.LENGTH_SHORT).show();
            titleField.requestFocus();
        } else {

            // The new title is written to both the add-sections and sections records of this
            // section and form key.
            dbHelper.updateAddSections(titleField.getText().toString(), sectionId, formKey);
            dbHelper.updateSections("", titleField.getText().toString(), sectionId, formKey, 0);
            ArrayList<EducationItem> experiences = adapter.getItems();
            if (dbHelper != null) {
                // All rows of the section are deleted and then reinserted from the adapter's
                // items, so the list order and each item's ids become what is stored; an empty
                // list leaves the section with no subsection rows.
                dbHelper.deleteSectionsSubtableByParent(sectionId);
            }
            for (int itemIndex = 0; itemIndex <= experiences.size() - 1; itemIndex++) {
                experiences.get(itemIndex).getTitle();
                dbHelper.insertSectionsSubtable(experiences.get(itemIndex).getSectionId(), experiences.get(itemIndex).getSubsectionId(), experiences.get(itemIndex)
                        .getTitle(), experiences.get(itemIndex).getSubtitle(), experiences.get(itemIndex).getFromDate(), experiences.get(itemIndex).getToDate(), experiences.get(itemIndex)
                        .getContents(), formKey, experiences.get(itemIndex).getBullets());

            }
            // Reached only after a non-empty title and a completed save, so leaving the screen
            // always follows the write.
            super.onBackPressed();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_experience);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        setSupportActionBar(toolbar);
        dbHelper = new ResumeDatabase(this);
        dbHelper.openDatabase();
        recyclerView = (RecyclerView) findViewById(R.id.experience_recyclerview);
        addNewView = (TextView) findViewById(R.id.txtv_addnew);
        titleField = (EditText) findViewById(R.id.edtxt_name);
        editLabel = (TextView) findViewById(R.id.edit_txt);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras sectionId stays 0, formKey stays null and the title field keeps its
            // layout text.
            sectionId = extras.getInt("id");
            section = extras.getString("section");
            formKey = extras.getString("form");
            titleField.setText(section);
        }

        loadExperiences();
        adapter = new WorkExperienceAdapter(this, experiences, editLabel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ItemTouchCallback touchCallback = new ItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        // Taken after loadExperiences, so it counts the rows read from the database.
        experienceCount = adapter.getItems().size();
        final ArrayList<EducationItem> items = adapter.getItems();

        addNewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with no items insertPosition becomes 2 and the new entry gets position
                // 3; with two items whose last subsection id is 2 it stays 2, again giving 3; with
                // four items whose last subsection id is 6 it becomes 6, giving 7.
                insertPosition = adapter.getItems().size();
                ArrayList<EducationItem> arrayItems = adapter.getItems();

                // a new item never takes a position below 3
                if (insertPosition == 1) {
                    insertPosition = insertPosition + 1;
                } else if (insertPosition == 0) {
                    insertPosition = insertPosition + 2;
                } else {
                    if (arrayItems.get(insertPosition - 1).getSubsectionId() >= 3)
                        insertPosition = arrayItems.get(insertPosition - 1).getSubsectionId();
                }

                if (dbHelper != null) {
                    // Clears any deletion recorded for the position the new item is given below.
                    dbHelper.deleteDeltesubsectionByParentAndSection(sectionId, insertPosition + 1);
                }

                // New entries start blank with zero bullets; the id is one more than the size of
                // the list captured in onCreate.
                experiences.add(new EducationItem(items.size() + 1, sectionId, insertPosition + 1, "", "", "", "", "", 0));
                // This adapter is a local variable, so the adapter field keeps the one built in
                // onCreate.
                WorkExperienceAdapter adapter = new WorkExperienceAdapter(WorkExperienceActivity.this, experiences, editLabel);
                LinearLayoutManager layoutManager = new LinearLayoutManager(WorkExperienceActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(experiences.size() - 1);
                adapter.notifyDataSetChanged();
                // The old helper is detached first so that only one helper handles touches on the
                // list, and onItemSelected then drags through the new one.
                touchHelper.attachToRecyclerView(null);
                ItemTouchCallback touchCallback = new ItemTouchCallback(adapter);
                touchHelper = new ItemTouchHelper(touchCallback);
                touchHelper.attachToRecyclerView(recyclerView);


            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on return to this screen, so it reflects the adapter's current items.
        experienceCount = adapter.getItems().size();
    }
}
