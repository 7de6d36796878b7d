/*
 * Builds the add-section screen: onCreateView opens the resume database, hides fixed section types
 * already in SectionAdapter's list, starts the banner ad and attaches one click handler per
 * section type. Each handler derives an insertion position from the section count and the database
 * rows. It may write default sub-entries and preference flags, then hands the new section's fields
 * to HomeFragment.setSectionArgs and pops back through the activity. The preferences, editor and
 * open database are shared by all handlers, so onCreateView must have run before any click.
 * onResume, onPause and onDestroyView pass the fragment's lifecycle on to the ad view.
 */
package in.cytara.resumebuilder.Fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import in.cytara.resumebuilder.Models.ResumeSection;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.adapters.SectionAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.util.ArrayList;

/**
 * Screen of section types that can be added to the resume. Choosing one records the new section
 * through HomeFragment.setSectionArgs and then leaves this screen. The four fixed sections are
 * hidden once present. The generic ones (form type "form1" or "form3") always stay visible, so they
 * can be added any number of times.
 */
public class AddSectionsFragment extends Fragment{
    private Toolbar toolbar;
    private RelativeLayout objectiveLayout, keyQualificationsLayout, workExperienceLayout, educationLayout, otherActivitiesLayout, referencesLayout, paragraphLayout, singleLinedTextLayout, multipleItemsLayout;
    /**
     * Default shared preferences; the work experience and education handlers read a counter from
     * here and write flags back through preferencesEditor.
     */
    private SharedPreferences preferences;
    /**
     * One editor reused by every handler; each batch of puts is written with commit, which stores
     * the values synchronously before the handler goes on.
     */
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Opened in onCreateView; every click handler reads the section table from it, and the work
     * experience, education and multiple items handlers also write sub-entries.
     */
    private ResumeDatabase database;
    private TextView workExperienceText, educationText, objectiveText, keyQualificationsText;
    /**
     * Card around the banner; it is made visible only from onAdLoaded and collapsed again when a
     * load fails.
     */
    private CardView adCard;
    /**
     * Public, and checked for null in the lifecycle methods because it is assigned only once
     * onCreateView has run.
     */
    public AdView adView;
    public AddSectionsFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; all of the fragment's state is built in onCreateView.
     */
    public static AddSectionsFragment newInstance() {
        AddSectionsFragment fragment = new AddSectionsFragment();
        return fragment;
    }

    /**
     * Inflates the layout, looks up the views, opens the database, applies the hide rules, starts
     * the ad and installs the click handlers; the returned view carries all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_addsections, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_addsections);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        preferencesEditor = preferences.edit();

        // Every click handler queries this database, so it is opened before any listener is
        // attached.
        database = new ResumeDatabase(getActivity());
        database.openDatabase();


        objectiveLayout = (RelativeLayout) view.findViewById(R.id.objective_layout);
        keyQualificationsLayout = (RelativeLayout) view.findViewById(R.id.keyqualifications_layout);
        workExperienceLayout = (RelativeLayout) view.findViewById(R.id.workexperience_layout);
        educationLayout = (RelativeLayout) view.findViewById(R.id.education_layout);
        otherActivitiesLayout = (RelativeLayout) view.findViewById(R.id.otheractivities_layout);
        referencesLayout = (RelativeLayout) view.findViewById(R.id.references_layout);
        paragraphLayout = (RelativeLayout) view.findViewById(R.id.paragrapg_layout);
        singleLinedTextLayout = (RelativeLayout) view.findViewById(R.id.singlelinedtext_layout);
        multipleItemsLayout = (RelativeLayout) view.findViewById(R.id.multipleitems_layout);

        objectiveText = (TextView) view.findViewById(R.id.objective_txtv);
        keyQualificationsText = (TextView) view.findViewById(R.id.keyqualifications_txtv);
        workExperienceText = (TextView) view.findViewById(R.id.workexperience_txtv);
        educationText = (TextView) view.findViewById(R.id.education_txtv);

        // The same footer text is set again in onResume(), so change both together.
        AppConstants.footerView.setText("Add sections");

        // Hide the sections that are already part of the resume
        ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
        // A section whose form type is null throws here, so every section must carry one. Either
        // of two form types hides work experience, and either of two hides education. Any other
        // form type hides nothing.
        for (int i = 0; i <= sectionArrayList.size() - 1; i++){

            sectionArrayList.get(i).getSectionId();
            // Form types are compared ignoring case, so "FORM1-1" hides the objective entry just
            // as "form1-1" does.
            String formType = sectionArrayList.get(i).getFormType();

            // Two work-experience form types are recognised here; form2-3 is the one this screen's
            // own work experience handler creates.
            if(formType.equalsIgnoreCase("form2-1") || formType.equalsIgnoreCase("form2-3")){
                workExperienceLayout.setVisibility(View.GONE);
            }
            else if(formType.equalsIgnoreCase("form2-2") || formType.equalsIgnoreCase("form2-4")){
                educationLayout.setVisibility(View.GONE);
            }
            else if(formType.equalsIgnoreCase("form1-1")){
                objectiveLayout.setVisibility(View.GONE);
            }
            else if(formType.equalsIgnoreCase("form1-2")){
                keyQualificationsLayout.setVisibility(View.GONE);
            }
        }

        adCard = (CardView) view.findViewById(R.id.ad_card);
        adView = (AdView) view.findViewById(R.id.adView);
        // Loading starts as soon as the request is built; the card's visibility is then driven
        // only by the listener below.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Any exception from showing the card is caught and dropped, so the load callback
                // never passes an error on.
                try{
                    adCard.setVisibility(View.VISIBLE);
                }catch (Exception e){}

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // GONE rather than INVISIBLE, so a failed load leaves no empty space where the
                // card was.
                adCard.setVisibility(View.GONE);
            }
        };

        adView.setAdListener(adListener);

        // The objective entry writes nothing to the database; it only computes a position and
        // hands the section to HomeFragment.
        objectiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
                int size = sectionArrayList.size();

                // Every branch below yields 4: size 1 gives 1 + 4 - 1 = 4, size 3 gives 3 + 4 - 3
                // = 4, and five sections take 4 directly, so the base position is 4 whatever the
                // list length.
                int sectionPosition = 4;

                if(size == 0){
                    size = size + sectionPosition;
                }
                else if(size == 1){
                    size = size + sectionPosition - 1;
                }
                else if(size == 2){
                    size = size + sectionPosition - 2;
                }
                else if(size == 3){
                    size = size + sectionPosition - 3;
                }
                else {
                    size = sectionPosition;
                }

                int position = size;

                // Each row whose column at index 5 holds 2 or 3 moves the position one further;
                // with two such rows the base 4 becomes 6.
                Cursor res2 = database.getSections();
                while (res2.moveToNext()){

                    int positionDb = res2.getInt(4);
                    String category = res2.getString(1);
                    String content = res2.getString(2);
                    String type = res2.getString(3);
                    int extra = res2.getInt(5);

                    if(extra == 2 || extra == 3){
                        position = position + 1;
                    }

                }
                // Closed before the screen is left, so no cursor stays open after the handler
                // returns.
                res2.close();
                // Passed as position + 1, so the example above gives 7; the last two arguments, 2
                // and 1, are the same for every single-entry section on this screen.
                HomeFragment.setSectionArgs("addsection", "Objective", "", "form1-1", position + 1, 2, 1);

                // The arguments are stored before this call, so they are already in place when the
                // previous screen comes back.
                getActivity().onBackPressed();
            }
        });

        // The position is computed as in the objective handler; only the title and form type
        // differ.
        keyQualificationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
                int size = sectionArrayList.size();

                int sectionPosition = 4;

                if(size == 0){
                    size = size + sectionPosition;
                }
                else if(size == 1){
                    size = size + sectionPosition - 1;
                }
                else if(size == 2){
                    size = size + sectionPosition - 2;
                }
                else if(size == 3){
                    size = size + sectionPosition - 3;
                }
                else {
                    size = sectionPosition;
                }

                int position = size;

                Cursor res2 = database.getSections();
                while (res2.moveToNext()){

                    int positionDb = res2.getInt(4);
                    String category = res2.getString(1);
                    String content = res2.getString(2);
                    String type = res2.getString(3);
                    int extra = res2.getInt(5);

                    if(extra == 2 || extra == 3){
                        position = position + 1;
                    }

                }
                res2.close();
                HomeFragment.setSectionArgs("addsection", "Key Qualifications", "", "form1-2", position + 1, 2, 1);

                getActivity().onBackPressed();
            }
        });

        // Unlike the single-entry sections, this handler writes before HomeFragment is told: a
        // counter, removal of old sub-entries under parent 3, three flags and two default entries.
        workExperienceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Reads the stored form2 counter with 0 when absent, so the first tap stores 1; it
                // is committed at once, apart from the flags further down.
                int count = preferences.getInt(AppConstants.form2CountKey, 0);
                count = count + 1;
                preferencesEditor.putInt(AppConstants.form2CountKey, count);
                preferencesEditor.commit();

                ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
                int size = sectionArrayList.size();

                int sectionPosition = 4;

                if(size == 0){
                    size = size + sectionPosition;
                }
                else if(size == 1){
                    size = size + sectionPosition - 1;
                }
                else if(size == 2){
                    size = size + sectionPosition - 2;
                }
                else if(size == 3){
                    size = size + sectionPosition - 3;
                }
                else {
                    size = sectionPosition;
                }

                int position = size;

                Cursor res2 = database.getSections();
                while (res2.moveToNext()){

                    int positionDb = res2.getInt(4);
                    String category = res2.getString(1);
                    String content = res2.getString(2);
                    String type = res2.getString(3);
                    int extra = res2.getInt(5);

                    if(extra == 2 || extra == 3){
                        position = position + 1;
                    }

                }
                res2.close();

                // Clears sub-entries stored under parent 3 before the new defaults are inserted.
                if(database != null){
                    database.deleteSectionsSubtableByParent(3);
                }

                // Three flags go out in one commit; the education handler writes
                // checkSubsectionsAddKey in place of checkSubsectionAddWorkKey.
                preferencesEditor.putInt(AppConstants.checkSectionsAddKey, 4);
                preferencesEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 0);
                preferencesEditor.putInt(AppConstants.sectionsCheckKey, 4);
                preferencesEditor.commit();

                // Incremented here instead of inside the call, so one value keys both default
                // entries and is passed unchanged to setSectionArgs; with no counted rows it is 4
                // + 0 + 1 = 5.
                position = position + 1;

                // Two placeholder entries built from string resources, numbered 1 and 2, both
                // tagged form2-3 to match the section passed below.
                database.insertSectionsSubtable(position, 1, getResources().getString(R.string.defaultexperiencetitle2), getResources().getString(R.string.defaultexperiencesubtitle2), getResources().getString(R.string.from2), getResources().getString(R.string.to2),  getResources().getString(R.string.defaulttext), "form2-3", 0);
                database.insertSectionsSubtable(position, 2, getResources().getString(R.string.defaultexperiencetitle), getResources().getString(R.string.defaultexperiencesubtitle), getResources().getString(R.string.from1), getResources().getString(R.string.to1), getResources().getString(R.string.defaulttext), "form2-3", 0);

                // Position is passed as already incremented, unlike the single-entry handlers that
                // add one inside the call.
                HomeFragment.setSectionArgs("addsection", "Work Experience", "", "form2-3", position, 2, 1);

                getActivity().onBackPressed();
            }
        });

        // Same steps as work experience, with parent 4 and form type form2-4, except that the
        // counter and flags are committed before the old entries are removed and the position is
        // computed.
        educationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int count = preferences.getInt(AppConstants.form2CountKey, 0);
                count = count + 1;
                preferencesEditor.putInt(AppConstants.form2CountKey, count);
                preferencesEditor.commit();

                preferencesEditor.putInt(AppConstants.checkSectionsAddKey, 4);
                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 0);
                preferencesEditor.putInt(AppConstants.sectionsCheckKey, 4);
                preferencesEditor.commit();

                if(database != null){
                    // Clears sub-entries stored under parent 4 before the two education defaults
                    // are inserted.
                    database.deleteSectionsSubtableByParent(4);
                }

                ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
                int size = sectionArrayList.size();

                int sectionPosition = 4;

                if(size == 0){
                    size = size + sectionPosition;
                }
                else if(size == 1){
                    size = size + sectionPosition - 1;
                }
                else if(size == 2){
                    size = size + sectionPosition - 2;
                }
                else if(size == 3){
                    size = size + sectionPosition - 3;
                }
                else {
                    size = sectionPosition;
                }

                int position = size;

                Cursor res2 = database.getSections();
                while (res2.moveToNext()){

                    int positionDb = res2.getInt(4);
                    String category = res2.getString(1);
                    String content = res2.getString(2);
                    String type = res2.getString(3);
                    int extra = res2.getInt(5);

                    if(extra == 2 || extra == 3){
                        position = position + 1;
                    }

                }
                res2.close();

                // Incremented once here, so the entries and setSectionArgs below share one value,
                // 5 when no rows are counted.
                position = position + 1;

                // Both placeholder entries are tagged form2-4, matching the form type passed to
                // setSectionArgs.
                database.insertSectionsSubtable(position, 1, getResources().getString(R.string.defaulteducatiuontitle2), getResources().getString(R.string.defaulteducationsubtitle1), getResources().getString(R.string.from2), getResources().getString(R.string.to2),  getResources().getString(R.string.defaulttext), "form2-4", 0);
                database.insertSectionsSubtable(position, 2, getResources().getString(R.string.defaulteducationtitle1), getResources().getString(R.string.defaulteducationsubtitle1), getResources().getString(R.string.from1), getResources().getString(R.string.to1), getResources().getString(R.string.defaulttext), "form2-4", 0);

                HomeFragment.setSectionArgs("addsection", "Education", "", "form2-4", position, 2, 1);

                getActivity().onBackPressed();
            }
        });

        // Other Activities, Reference, Paragraph Text and Single Bulleted Text all use form type
        // "form1". They differ only in title, and the loop above never hides them.
        otherActivitiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
                int size = sectionArrayList.size();

                int sectionPosition = 4;

                if(size == 0){
                    size = size + sectionPosition;
                }
                else if(size == 1){
                    size = size + sectionPosition - 1;
                }
                else if(size == 2){
                    size = size + sectionPosition - 2;
                }
                else if(size == 3){
                    size = size + sectionPosition - 3;
                }
                else {
                    size = sectionPosition;
                }

                int position = size;

                Cursor res2 = database.getSections();
                while (res2.moveToNext()){

                    int positionDb = res2.getInt(4);
                    String category = res2.getString(1);
                    String content = res2.getString(2);
                    String type = res2.getString(3);
                    int extra = res2.getInt(5);

                    if(extra == 2 || extra == 3){
                        position = position + 1;
                    }

                }
                res2.close();
                HomeFragment.setSectionArgs("addsection", "Other Activities", "", "form1", position + 1, 2, 1);

                getActivity().onBackPressed();
            }
        });

        referencesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
                int size = sectionArrayList.size();

                int sectionPosition = 4;

                if(size == 0){
                    size = size + sectionPosition;
                }
                else if(size == 1){
                    size = size + sectionPosition - 1;
                }
                else if(size == 2){
                    size = size + sectionPosition - 2;
                }
                else if(size == 3){
                    size = size + sectionPosition - 3;
                }
                else {
                    size = sectionPosition;
                }

                int position = size;

                Cursor res2 = database.getSections();
                while (res2.moveToNext()){

                    int positionDb = res2.getInt(4);
                    String category = res2.getString(1);
                    String content = res2.getString(2);
                    String type = res2.getString(3);
                    int extra = res2.getInt(5);

                    if(extra == 2 || extra == 3){
                        position = position + 1;
                    }

                }
                res2.close();
                HomeFragment.setSectionArgs("addsection", "Reference", "", "form1", position + 1, 2, 1);

                getActivity().onBackPressed();
            }
        });

        paragraphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
                int size = sectionArrayList.size();

                int sectionPosition = 4;

                if(size == 0){
                    size = size + sectionPosition;
                }
                else if(size == 1){
                    size = size + sectionPosition - 1;
                }
                else if(size == 2){
                    size = size + sectionPosition - 2;
                }
                else if(size == 3){
                    size = size + sectionPosition - 3;
                }
                else {
                    size = sectionPosition;
                }

                int position = size;

                Cursor res2 = database.getSections();
                while (res2.moveToNext()){

                    int positionDb = res2.getInt(4);
                    String category = res2.getString(1);
                    String content = res2.getString(2);
                    String type = res2.getString(3);
                    int extra = res2.getInt(5);

                    if(extra == 2 || extra == 3){
                        position = position + 1;
                    }

                }
                res2.close();
                HomeFragment.setSectionArgs("addsection", "Paragraph Text", "", "form1", position + 1, 2, 1);

                getActivity().onBackPressed();
            }
        });

        singleLinedTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
                int size = sectionArrayList.size();

                int sectionPosition = 4;

                if(size == 0){
                    size = size + sectionPosition;
                }
                else if(size == 1){
                    size = size + sectionPosition - 1;
                }
                else if(size == 2){
                    size = size + sectionPosition - 2;
                }
                else if(size == 3){
                    size = size + sectionPosition - 3;
                }
                else {
                    size = sectionPosition;
                }

                int position = size;

                Cursor res2 = database.getSections();
                while (res2.moveToNext()){

                    int positionDb = res2.getInt(4);
                    String category = res2.getString(1);
                    String content = res2.getString(2);
                    String type = res2.getString(3);
                    int extra = res2.getInt(5);

                    if(extra == 2 || extra == 3){
                        position = position + 1;
                    }

                }
                res2.close();

                HomeFragment.setSectionArgs("addsection", "Single Bulleted Text", "", "form1", position + 1, 2, 1);

                getActivity().onBackPressed();
            }
        });

        // Like the fixed two-entry sections, this writes to the database before handing over, but
        // only one blank item tagged form3, and it passes 3 instead of 2 as the sixth argument.
        multipleItemsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ResumeSection> sectionArrayList = SectionAdapter.getSections();
                int size = sectionArrayList.size();

                int sectionPosition = 4;

                if(size == 0){
                    size = size + sectionPosition;
                }
                else if(size == 1){
                    size = size + sectionPosition - 1;
                }
                else if(size == 2){
                    size = size + sectionPosition - 2;
                }
                else if(size == 3){
                    size = size + sectionPosition - 3;
                }
                else {
                    size = sectionPosition;
                }

                int position = size;

                Cursor res2 = database.getSections();
                while (res2.moveToNext()){

                    int positionDb = res2.getInt(4);
                    String category = res2.getString(1);
                    String content = res2.getString(2);
                    String type = res2.getString(3);
                    int extra = res2.getInt(5);

                    if(extra == 2 || extra == 3){
                        position = position + 1;
                    }

                }
                res2.close();
                // Incremented before the insert so the blank item and the section share one
                // position value.
                position = position + 1;
                // All five text fields are empty strings, giving a blank first item numbered 1 for
                // the user to fill in.
                database.insertMutipleItemsSectionSubtable(position, 1, "", "", "", "", "", "form3", 0);

                HomeFragment.setSectionArgs("addsection", "Multiple Items", "", "form3", position, 3, 1);

                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppConstants.footerView is a static view, so its text is set again each time this screen
        // returns to the front.
        AppConstants.footerView.setText("Add sections");
        if (adView != null) {
            // Restarts the ad that onPause stopped.
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Paused before super.onPause so the ad stops while the screen is hidden.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (adView != null) {
            // Destroyed along with the view; the next onCreateView finds a new AdView and loads it
            // afresh.
            adView.destroy();
        }
        super.onDestroyView();


    }
}
