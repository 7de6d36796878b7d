/*
 * Edits a resume section made of several sub-items. onCreate reads the section id, title and form
 * from the intent extras, loads the section's child rows from ResumeDatabase into items, and shows
 * them in a RecyclerView with an ItemTouchHelper built from ItemTouchCallback. Tapping the add-new
 * view appends a blank numbered item and rebuilds the adapter and touch helper around the same
 * list. On back with a non-blank title, the section title is saved, all child rows of the section
 * are deleted, and every adapter item is reinserted in list order.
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
import in.cytara.resumebuilder.Utils.ItemTouchCallback;
import in.cytara.resumebuilder.adapters.WorkExperienceAdapter;
import in.cytara.resumebuilder.helper.ItemSelectionCallback;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.util.ArrayList;

public class NewitemsActivity extends BaseActivity implements ItemSelectionCallback {

    /**
     * The one list handed to the onCreate adapter and to each adapter built by the add-new click,
     * so rows appended here reach whichever adapter is showing.
     */
    private ArrayList<EducationItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView addNewView;
    private WorkExperienceAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    private int sectionId;
    private String section;
    private String form;

    private ResumeDatabase database;


    private SharedPreferences prefs;
    private SharedPreferences.Editor prefEditor;
    /**
     * Holds the subsection number worked out on each add-new click; the new item gets this value
     * plus one.
     */
    private int position = 0;

    /**
     * Static, so shared by every instance of this activity; refreshed from the adapter's item
     * count in onCreate and onResume.
     */
    static int itemCount;

    /**
     * Rebuilds items from the section's rows. Columns are read by position 0 to 7 and 9, so the query's
     * column order must match the EducationItem constructor arguments. Clearing first keeps
     * repeated calls from duplicating rows.
     */
    private void loadItems() {

        Cursor cursor = database.getMutipleItemsByParent(sectionId);
        if (items != null) {
            items.clear();
        }
        while (cursor.moveToNext()) {
            int ID = cursor.getInt(0);
            int SectionID = cursor.getInt(1);
            int number = cursor.getInt(2);
            String title = cursor.getString(3);
            String subtitle = cursor.getString(4);
            String startDate = cursor.getString(5);
            String endDate = cursor.getString(6);
            String content = cursor.getString(7);
            // Column 8 is not read; the bullet type is taken from column 9.
            int bulletType = cursor.getInt(9);
            items.add(new EducationItem(ID, SectionID, number, title, subtitle, startDate, endDate, content, bulletType));

        }
        cursor.close();


    }

    @Override
    public void onBackPressed() {
        // A blank title keeps the activity open: the user sees a toast and focus returns to the
        // title field, and nothing is saved.
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            Toast.makeText(this, "Title should not be empty.", Toast.LENGTH_SHORT).show();
            nameEditText.requestFocus();

        } else {
            database.updateAddSections(nameEditText.getText().toString(), sectionId, form);
            // Passes empty content and bullet flag 0, since this section's text is held in its
            // child rows.
            database.updateSections("",nameEditText.getText().toString(), sectionId, form,0);
            // Deleting and then reinserting replaces all stored child rows, so stored order and
            // numbers match the list after edits or moves. The item's own row id is not passed on.
            final ArrayList<EducationItem> adapterItems = adapter.getItems();
            if (database!=null)database.deleteMutipleItemsByParent(sectionId);

            for (int k = 0; k <= adapterItems.size() - 1; k++) {
                adapterItems.get(k).getSectionId();


                database.insertMutipleItemsSectionSubtable(adapterItems.get(k).getSectionId(), adapterItems.get(k).getSubsectionId(), adapterItems.get(k).getTitle(), adapterItems.get(k).getSubtitle(), adapterItems.get(k).getFromDate(), adapterItems.get(k).getToDate(), adapterItems.get(k).getContents(), form,adapterItems.get(k).getBullets());
            }
            // Called only after every row is written, so the activity closes with the database
            // already updated.
            super.onBackPressed();

        }
    }

    private Toolbar toolbar;
    private TextView editTxt;
    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newitems);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
       editTxt=(TextView) findViewById(R.id.edit_txt);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefEditor = prefs.edit();

        setupToolbar(toolbar);
        database = new ResumeDatabase(this);
        database.openDatabase();

        recyclerView = (RecyclerView) findViewById(R.id.experience_recyclerview);
        addNewView = (TextView) findViewById(R.id.txtv_addnew);
        nameEditText = (EditText) findViewById(R.id.edtxt_name);


        // Without extras, sectionId stays 0 and section and form stay null, so loadItems queries
        // parent 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            sectionId = bundle.getInt("id");

            section = bundle.getString("section");
            form = bundle.getString("form");
            nameEditText.setText(section);

        }


        // Must come after openDatabase and after sectionId is read from the extras.
        loadItems();
        adapter = new WorkExperienceAdapter(this, items,editTxt);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        itemCount = adapter.getItems().size();
        addNewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Numbering example: an empty list gives 0, then 2, so the new item is number 3.
                // One item gives 2, so 3. With three items whose last has subsection id 5,
                // position becomes 5 and the new item is 6. If that last id were 2, position stays
                // 3 and the new item is 4.
                position = adapter.getItems().size();

                final ArrayList<EducationItem> itemModels = adapter.getItems();

                if (position == 1) {
                    position = position + 1;

                } else if (position == 0) {
                    position = position + 2;

                } else if (itemModels.get(position - 1).getSubsectionId() >= 3) {
                    position = itemModels.get(position - 1).getSubsectionId();


                }
                items.add(new EducationItem(0, sectionId, position + 1, "", "", "","","",0));

                // A new adapter and layout manager replace the old ones. The adapter field is not
                // reassigned, so onBackPressed and onResume keep reading the onCreate adapter's
                // items.
                WorkExperienceAdapter adapter1=new WorkExperienceAdapter(NewitemsActivity.this,items,editTxt);
                LinearLayoutManager layoutManager = new LinearLayoutManager(NewitemsActivity.this,LinearLayoutManager.VERTICAL,false);
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setAdapter(adapter1);
                recyclerView.scrollToPosition(items.size() - 1);
                adapter1.notifyDataSetChanged();
                // Passing null detaches the old helper from the list first, so only the helper
                // built on the new adapter handles touch gestures.
                itemTouchHelper.attachToRecyclerView(null);
                ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter1);
                itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
                itemTouchHelper.attachToRecyclerView(recyclerView);


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the static count each time the activity returns to the foreground.
        itemCount=adapter.getItems().size();
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {

    }



}
