/*
 * Lets the user pick a new resume section to add, then returns to HomeActivity. onCreate opens a
 * ResumeDatabase, hides the options whose form type the current section list already holds, loads
 * a banner ad and wires one click handler per option. Each handler works out an insert position
 * from the database rows. Some handlers also write default subtable rows and preference values.
 * Each then hands the new section to HomeFragment.setSectionArgs and calls onBackPressed. The
 * handlers rely on onCreate having already created and opened dbHelper and loaded preferences.
 */
package in.cytara.resumebuilder.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.Fragments.HomeFragment;
import in.cytara.resumebuilder.Models.ResumeSection;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.adapters.SectionAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;
import in.cytara.resumebuilder.Utils.AppConstants;

import java.util.ArrayList;

public class AddSectionsActivity extends BaseActivity {
    private Toolbar toolbar;
    private RelativeLayout objectiveLayout;
    private TextView objectiveText;
    private RelativeLayout keyQualificationsLayout;
    private TextView keyQualificationsText;
    private RelativeLayout workExperienceLayout;
    private TextView workExperienceText;
    private RelativeLayout educationLayout;
    private TextView educationText;
    private RelativeLayout otherActivitiesLayout;
    private RelativeLayout referencesLayout;
    private RelativeLayout paragraphLayout;
    private RelativeLayout singleLinedTextLayout;
    private RelativeLayout multipleItemsLayout;
    /**
     * Created and opened once in onCreate, then shared by every click handler, both to count rows
     * for the position and to write default subtable rows.
     */
    private ResumeDatabase dbHelper;
    /**
     * Wraps the banner; it is made visible only from onAdLoaded and set to GONE when loading
     * fails.
     */
    private CardView adCard;
    public AdView adView;
    private SharedPreferences preferences;
    /**
     * Shared by the handlers, which call commit; commit writes synchronously, so the values are
     * stored before onBackPressed leaves this screen.
     */
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Each option's handler ends here too, not only the back key, so leaving this screen in either
     * way starts HomeActivity and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent jump = new Intent(AddSectionsActivity.this, HomeActivity.class);
        startActivity(jump);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sections);

        toolbar = (Toolbar) findViewById(R.id.toolbar_addsections);
        setSupportActionBar(toolbar);
        // The default preferences hold the form2 counter and the add flags that the work
        // experience and education handlers update.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
        dbHelper = new ResumeDatabase(AddSectionsActivity.this);
        // openDatabase runs once here; the handlers below reuse this same dbHelper without
        // reopening it.
        dbHelper.openDatabase();
        objectiveLayout = (RelativeLayout) findViewById(R.id.objective_layout);
        keyQualificationsLayout = (RelativeLayout) findViewById(R.id.keyqualifications_layout);
        workExperienceLayout = (RelativeLayout) findViewById(R.id.workexperience_layout);
        educationLayout = (RelativeLayout) findViewById(R.id.education_layout);
        otherActivitiesLayout = (RelativeLayout) findViewById(R.id.otheractivities_layout);
        referencesLayout = (RelativeLayout) findViewById(R.id.references_layout);
        paragraphLayout = (RelativeLayout) findViewById(R.id.paragrapg_layout);
        singleLinedTextLayout = (RelativeLayout) findViewById(R.id.singlelinedtext_layout);
        multipleItemsLayout = (RelativeLayout) findViewById(R.id.multipleitems_layout);
        objectiveText = (TextView) findViewById(R.id.objective_txtv);
        keyQualificationsText = (TextView) findViewById(R.id.keyqualifications_txtv);
        workExperienceText = (TextView) findViewById(R.id.workexperience_txtv);
        educationText = (TextView) findViewById(R.id.education_txtv);
        // hide the sections the resume already contains
        ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
        // Only four form types hide an option: form2-1 or form2-3 hides work experience, form2-2
        // or form2-4 hides education, form1-1 hides objective and form1-2 hides key
        // qualifications. Sections of type form1 or form3 hide nothing, so those options stay
        // available for repeated additions. An empty list leaves every option visible.
        for (int i = 0; i <= sectionArrayList.size() - 1; i++) {
            String sectionName = sectionArrayList.get(i).getTitle();
            String sectionType = sectionArrayList.get(i).getFormType();
            if (sectionType.equalsIgnoreCase("form2-1") || sectionType.equalsIgnoreCase("form2-3")) {
                workExperienceLayout.setVisibility(View.GONE);
            } else if (sectionType.equalsIgnoreCase("form2-2") || sectionType.equalsIgnoreCase("form2-4"))
                educationLayout.setVisibility(View.GONE);
            else if (sectionType.equalsIgnoreCase("form1-1"))
                objectiveLayout.setVisibility(View.GONE);
            else if (sectionType.equalsIgnoreCase("form1-2"))
                keyQualificationsLayout.setVisibility(View.GONE);
        }
        adCard=(CardView)findViewById(R.id.ad_card);
        adView=(AdView)findViewById(R.id.adView);
        // The request uses default settings; whether the card shows is decided only by the
        // listener callbacks below.
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AdListener adListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The card appears only once an ad has actually been received.
                try{adCard.setVisibility(View.VISIBLE);}catch (Exception ignored){}
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Set to GONE so the card takes no room in the layout when no ad is available.
                adCard.setVisibility(View.GONE);
            }
        };
        adView.setAdListener(adListener);

        // Objective adds a form1-1 section with sixth argument 2 and writes no subtable rows; once
        // the list holds form1-1, onCreate hides this option.
        objectiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // new section goes after the existing ones; rows of type 2 or 3 count as well
                int arrayListSize = SectionAdapter.getSections().size();
                // For list sizes 0, 1, 2 and 3 the branches give 0+4, 1+3, 2+2 and 3+1, all equal
                // to 4. Larger sizes keep the initial 4. So the base is 4 for any list size, and
                // only the cursor count below moves it.
                int position = 4;
                if (arrayListSize == 0)
                    position = arrayListSize + 4;
                else if (arrayListSize == 1)
                    position = arrayListSize + 3;
                else if (arrayListSize == 2)
                    position = arrayListSize + 2;
                else if (arrayListSize == 3)
                    position = arrayListSize + 1;
                // Count the rows whose column 5 holds 2 or 3, the same values this screen passes
                // as the sixth argument of setSectionArgs. With two such rows, position becomes 6 and
                // the new section is placed at 7.
                Cursor c = dbHelper.getSections();
                while (c.moveToNext()) {
                    c.getInt(4);
                    c.getString(1);
                    c.getString(2);
                    c.getString(3);
                    int valueCheck = c.getInt(5);
                    if ((valueCheck == 2) || (valueCheck == 3)) {
                        position++;
                    }
                }
                // The cursor is fetched fresh on each click and closed here, before the screen is
                // left.
                c.close();
                // Passes position + 1, so with no rows of value 2 or 3 the objective is placed at
                // 5.
                HomeFragment.setSectionArgs("addsection", "Objective", "", "form1-1", position + 1, 2, 0);
                onBackPressed();
            }
        });

        // Same position rule as objective; the section is sent as form1-2, the type that makes
        // onCreate hide this option afterwards.
        keyQualificationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int arrayListSize = SectionAdapter.getSections().size();
                int position = 4;
                if (arrayListSize == 0)
                    position = arrayListSize + 4;
                else if (arrayListSize == 1)
                    position = arrayListSize + 3;
                else if (arrayListSize == 2)
                    position = arrayListSize + 2;
                else if (arrayListSize == 3)
                    position = arrayListSize + 1;
                Cursor c = dbHelper.getSections();
                while (c.moveToNext()) {
                    c.getInt(4);
                    c.getString(1);
                    c.getString(2);
                    c.getString(3);
                    int valueCheck = c.getInt(5);
                    if ((valueCheck == 2) || (valueCheck == 3)) {
                        position++;
                    }
                }
                c.close();
                HomeFragment.setSectionArgs("addsection", "Key Qualifications", "", "form1-2", position + 1, 2, 0);
                onBackPressed();
            }
        });
        workExperienceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each work experience addition raises the stored form2 count by one. The count
                // starts from 0 when the key is absent, so the first addition stores 1.
                int form2Count = preferences.getInt(AppConstants.form2CountKey, 0) + 1;
                preferencesEditor.putInt(AppConstants.form2CountKey, form2Count);
                preferencesEditor.commit();
                int arrayListSize = SectionAdapter.getSections().size();
                int position = 4;
                if (arrayListSize == 0)
                    position = arrayListSize + 4;
                else if (arrayListSize == 1)
                    position = arrayListSize + 3;
                else if (arrayListSize == 2)
                    position = arrayListSize + 2;
                else if (arrayListSize == 3)
                    position = arrayListSize + 1;
                Cursor c = dbHelper.getSections();
                while (c.moveToNext()) {
                    c.getInt(4);
                    c.getString(1);
                    c.getString(2);
                    c.getString(3);
                    int valueCheck = c.getInt(5);
                    if ((valueCheck == 2) || (valueCheck == 3)) {
                        position++;
                    }
                }
                c.close();
                if (dbHelper != null) {
                    // The first argument of both inserts below is position + 1. That value is at
                    // least 5, because position starts at 4 and only increases. So the deletion
                    // with argument 3 is done before those inserts and works on a different value.
                    dbHelper.deleteSectionsSubtableByParent(3);
                }
                // Sets both add flags to 4 and resets the work subsection flag to 0 in one commit,
                // before the default rows are written.
                preferencesEditor.putInt(AppConstants.checkSectionsAddKey, 4);
                preferencesEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 0);
                preferencesEditor.putInt(AppConstants.sectionsCheckKey, 4);
                preferencesEditor.commit();
                // Two default entries are written under position + 1 with second argument 1 and 2.
                // The first uses the "2" set of title, subtitle and date strings, the second the
                // "1" set. Both are tagged form2-3, the same type passed to setSectionArgs.
                dbHelper.insertSectionsSubtable(position + 1, 1, getResources().getString(R.string.defaultexperiencetitle2), getResources().getString(R.string.defaultexperiencesubtitle2), getResources().getString(R.string.from2), getResources().getString(R.string.to2), getResources().getString(R.string.defaulttext), "form2-3", 0);
                dbHelper.insertSectionsSubtable(position + 1, 2, getResources().getString(R.string.defaultexperiencetitle), getResources().getString(R.string.defaultexperiencesubtitle), getResources().getString(R.string.from1), getResources().getString(R.string.to1), getResources().getString(R.string.defaulttext), "form2-3", 0);
                // form2-3 is one of the types that makes onCreate hide the work experience option
                // the next time this screen opens.
                HomeFragment.setSectionArgs("addsection", "Work Experience", "", "form2-3", position + 1, 2, 0);
                onBackPressed();
            }
        });

        educationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the work experience handler, this one writes the preferences and calls
                // deleteSectionsSubtableByParent(4) before computing the position. The flag it
                // resets is checkSubsectionsAddKey rather than checkSubsectionAddWorkKey.
                int form2Count = preferences.getInt(AppConstants.form2CountKey, 0) + 1;
                preferencesEditor.putInt(AppConstants.form2CountKey, form2Count);
                preferencesEditor.commit();
                preferencesEditor.putInt(AppConstants.checkSectionsAddKey, 4);
                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 0);
                preferencesEditor.putInt(AppConstants.sectionsCheckKey, 4);
                preferencesEditor.commit();
                if (dbHelper != null) {
                    dbHelper.deleteSectionsSubtableByParent(4);
                }
                int arrayListSize = SectionAdapter.getSections().size();
                int position = 4;
                if (arrayListSize == 0)
                    position = arrayListSize + 4;
                else if (arrayListSize == 1)
                    position = arrayListSize + 3;
                else if (arrayListSize == 2)
                    position = arrayListSize + 2;
                else if (arrayListSize == 3)
                    position = arrayListSize + 1;
                // Same count as the other handlers: each row whose column 5 holds 2 or 3 moves the
                // education section one place later.
                Cursor c = dbHelper.getSections();
                while (c.moveToNext()) {
                    c.getInt(4);
                    c.getString(1);
                    c.getString(2);
                    c.getString(3);
                    int valueCheck = c.getInt(5);
                    if ((valueCheck == 2) || (valueCheck == 3))
                        position++;
                }
                c.close();
                // Writes two default education entries under position + 1 with second argument 1
                // and 2. Both are tagged form2-4 to match the type sent to setSectionArgs, which
                // later hides this option.
                dbHelper.insertSectionsSubtable(position + 1, 1, getResources().getString(R.string.defaulteducatiuontitle2), getResources().getString(R.string.defaulteducationsubtitle1), getResources().getString(R.string.from2), getResources().getString(R.string.to2), getResources().getString(R.string.defaulttext), "form2-4", 0);
                dbHelper.insertSectionsSubtable(position + 1, 2, getResources().getString(R.string.defaulteducationtitle1), getResources().getString(R.string.defaulteducationsubtitle1), getResources().getString(R.string.from1), getResources().getString(R.string.to1), getResources().getString(R.string.defaulttext), "form2-4", 0);
                HomeFragment.setSectionArgs("addsection", "Education", "", "form2-4", position + 1, 2, 0);
                onBackPressed();
            }
        });

        // Other activities, references, paragraph text and single bulleted text all send form1
        // with sixth argument 2 and write no subtable rows; only the title differs. Because form1
        // hides no option, each of these can be chosen again.
        otherActivitiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int arrayListSize = SectionAdapter.getSections().size();
                int position = 4;
                if (arrayListSize == 0)
                    position = arrayListSize + 4;
                else if (arrayListSize == 1)
                    position = arrayListSize + 3;
                else if (arrayListSize == 2)
                    position = arrayListSize + 2;
                else if (arrayListSize == 3)
                    position = arrayListSize + 1;

                // Only column 5 decides the count; rows holding any other value there, such as 0
                // or 1, leave position unchanged.
                Cursor c = dbHelper.getSections();
                while (c.moveToNext()) {
                    c.getInt(4);
                    c.getString(1);
                    c.getString(2);
                    c.getString(3);
                    int checkValue = c.getInt(5);
                    if ((checkValue == 2) || (checkValue == 3))
                        position++;
                }
                c.close();
                // With one row of value 2 or 3 in the database, position becomes 5 and this
                // section is placed at 6.
                HomeFragment.setSectionArgs("addsection", "Other Activities", "", "form1", position + 1, 2, 0);
                onBackPressed();
            }
        });

        referencesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int arrayListSize = SectionAdapter.getSections().size();
                int position = 4;
                if (arrayListSize == 0)
                    position = arrayListSize + 4;
                else if (arrayListSize == 1)
                    position = arrayListSize + 3;
                else if (arrayListSize == 2)
                    position = arrayListSize + 2;
                else if (arrayListSize == 3)
                    position = arrayListSize + 1;

                Cursor c = dbHelper.getSections();
                while (c.moveToNext()) {
                    c.getInt(4);
                    c.getString(1);
                    c.getString(2);
                    c.getString(3);
                    int checkValue = c.getInt(5);
                    if ((checkValue == 2) || (checkValue == 3))
                        position++;
                }
                c.close();
                // Uses the same base-4-plus-count position as the other form1 options.
                HomeFragment.setSectionArgs("addsection", "Reference", "", "form1", position + 1, 2, 0);
                onBackPressed();
            }
        });

        paragraphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int arrayListSize = SectionAdapter.getSections().size();
                int position = 4;
                if (arrayListSize == 0)
                    position = arrayListSize + 4;
                else if (arrayListSize == 1)
                    position = arrayListSize + 3;
                else if (arrayListSize == 2)
                    position = arrayListSize + 2;
                else if (arrayListSize == 3)
                    position = arrayListSize + 1;
                Cursor c = dbHelper.getSections();
                while (c.moveToNext()) {
                    c.getInt(4);
                    c.getString(1);
                    c.getString(2);
                    c.getString(3);
                    int checkValue = c.getInt(5);
                    if ((checkValue == 2) || (checkValue == 3)) {
                        position++;
                    }
                }
                c.close();
                // Same placement rule; with three rows of value 2 or 3, position is 7 and the
                // section goes to 8.
                HomeFragment.setSectionArgs("addsection", "Paragraph Text", "", "form1", position + 1, 2, 0);
                onBackPressed();
            }
        });

        singleLinedTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int arrayListSize = SectionAdapter.getSections().size();
                int position = 4;
                if (arrayListSize == 0)
                    position = arrayListSize + 4;
                else if (arrayListSize == 1)
                    position = arrayListSize + 3;
                else if (arrayListSize == 2)
                    position = arrayListSize + 2;
                else if (arrayListSize == 3)
                    position = arrayListSize + 1;

                Cursor c = dbHelper.getSections();
                while (c.moveToNext()) {
                    c.getInt(4);
                    c.getString(1);
                    c.getString(2);
                    c.getString(3);
                    int checkValue = c.getInt(5);
                    if ((checkValue == 2) || (checkValue == 3))
                        position++;
                }
                c.close();
                // Same placement and form1 type as the paragraph option; only the title differs.
                HomeFragment.setSectionArgs("addsection", "Single Bulleted Text", "", "form1", position + 1, 2, 0);
                onBackPressed();
            }
        });

        // Multiple Items is the only option that sends the form3 type and 3 as the sixth argument.
        // It also writes one subtable row first, under position + 1 with second argument 1.
        multipleItemsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int arrayListSize = SectionAdapter.getSections().size();
                int position = 4;
                if (arrayListSize == 0)
                    position = arrayListSize + 4;
                else if (arrayListSize == 1)
                    position = arrayListSize + 3;
                else if (arrayListSize == 2)
                    position = arrayListSize + 2;
                else if (arrayListSize == 3)
                    position = arrayListSize + 1;

                Cursor c = dbHelper.getSections();
                while (c.moveToNext()) {
                    c.getInt(4);
                    c.getString(1);
                    c.getString(2);
                    c.getString(3);
                    int checkValue = c.getInt(5);
                    if ((checkValue == 2) || (checkValue == 3)) {
                        position++;
                    }
                }
                c.close();
                // All five text fields are empty strings, unlike the work and education rows,
                // which take their text from string resources.
                dbHelper.insertMutipleItemsSectionSubtable(position + 1, 1, "", "", "", "", "", "form3", 0);
                HomeFragment.setSectionArgs("addsection", "Multiple Items", "", "form3", position + 1, 3, 0);
                onBackPressed();
            }
        });
    }
}
