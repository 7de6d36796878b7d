/*
 * Tests the entry editors for Work Experience (list row 2), Education (row 3) and an added
 * Multiple Items section (row 4) on phone and tablet, then reads the JavaScript the preview runs
 * on page load. List rows count from 0 and the preview's section ids from 1, so row 2 is
 * 'section3'. Phone tests open each editor as its own activity and leave with onBackPressed.
 * Tablet (xlarge-land) tests edit in the fragment beside the preview and use reopen to return to
 * the section list and tap the row again. home, row, type, confirm and the two preview readers
 * come from BuildRun.
 */
package in.cytara.resumebuilder.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static in.cytara.resumebuilder.Fragments.BuildRun.*;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;
import in.cytara.resumebuilder.database.ResumeDatabase;

/** The entries of Work Experience, Education and Multiple Items sections. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class EntriesTest {

    @Test
    public void phoneWorkExperienceEntriesReachThePreview() {
        Activity home = home();
        row(home, R.id.recyclerview_section, 2).performClick();
        Activity work = AppRun.startNext(home);
        View first = row(work, R.id.experience_recyclerview, 0);
        type(first, R.id.edtxt_title, "Acme Corp");
        // The bullet switch turns the entry into bullets. The preview then gets
        // changeForm2ContentWithBullets inside alert(...), carrying the defaulttext string.
        first.findViewById(R.id.switch_bullet).performClick();
        // Adds an entry at position 2, after the two the default section holds; the preview
        // reports it as addSubSectionInForm2('section3','3','2').
        work.findViewById(R.id.txtv_addnew).performClick();
        type(row(work, R.id.experience_recyclerview, 2), R.id.edtxt_title, "Startup");
        // edit_txt enters delete mode. Deleting position 1 and confirming removes the second
        // default entry, so "Startup" moves up to position 1.
        work.findViewById(R.id.edit_txt).performClick();
        row(work, R.id.experience_recyclerview, 1).findViewById(R.id.deletepress).performClick();
        confirm();
        // A second click on edit_txt leaves delete mode before the moved entry is renamed.
        // Subsection ids keep their first numbering, so the rename lands on 'subsection3' and the
        // deletion is 'subsection2'.
        work.findViewById(R.id.edit_txt).performClick();
        type(row(work, R.id.experience_recyclerview, 1), R.id.edtxt_title, "Startup Ltd");
        work.onBackPressed();
        // Opening the editor again and backing out makes the preview read what was stored, not
        // only what the first screen held.
        row(home, R.id.recyclerview_section, 2).performClick();
        AppRun.startNext(home).onBackPressed();
        List<String> calls = phonePreview(home);
        assertTrue(calls.contains("changeForm2SubSectionTitle('section3', 'subsection1','Acme Corp')"));
        assertTrue(calls.contains("addSubSectionInForm2('section3','3','2')"));
        assertTrue(calls.contains("changeForm2SubSectionTitle('section3', 'subsection3','Startup Ltd')"));
        assertTrue(calls.contains("removeSubSection('section3','subsection2')"));
        assertTrue(calls.contains("alert(changeForm2ContentWithBullets('section3','subsection1','" + work.getString(R.string.defaulttext) + "'))"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletWorkExperienceEntriesReachThePreviewPane() {
        FragmentActivity home = home();
        row(home, R.id.recyclerview_section, 2).performClick();
        AppRun.idle(0);
        View first = row(home, R.id.experience_recyclerview, 0);
        type(first, R.id.edtxt_title, "Acme Corp");
        first.findViewById(R.id.switch_bullet).performClick();
        home.findViewById(R.id.txtv_addnew).performClick();
        type(row(home, R.id.experience_recyclerview, 2), R.id.edtxt_title, "Startup");
        home.findViewById(R.id.edit_txt).performClick();
        // Deletes the newly added entry at position 2, so the pane reports removing 'subsection3'
        // while the first entry's title and bullets remain.
        row(home, R.id.experience_recyclerview, 2).findViewById(R.id.deletepress).performClick();
        confirm();
        reopen(home, 2);
        List<String> calls = tabletPreview(home);
        assertTrue(calls.contains("changeForm2SubSectionTitle('section3', 'subsection1','Acme Corp')"));
        assertTrue(calls.contains("alert(changeForm2ContentWithBullets('section3','subsection1','" + home.getString(R.string.defaulttext) + "'))"));
        assertTrue(calls.contains("removeSubSection('section3','subsection3')"));
    }

    @Test
    public void phoneEducationEntriesKeepTheirBulletsWhenReopened() {
        Activity home = home();
        row(home, R.id.recyclerview_section, 3).performClick();
        Activity education = AppRun.startNext(home);
        View first = row(education, R.id.education_recyclerview, 0);
        type(first, R.id.edtxt_title, "MBA");
        first.findViewById(R.id.switch_bullet).performClick();
        education.onBackPressed();
        row(home, R.id.recyclerview_section, 3).performClick();
        AppRun.startNext(home).onBackPressed();
        List<String> calls = phonePreview(home);
        // Education is list row 3, so its entries appear under 'section4'.
        assertTrue(calls.contains("changeForm2SubSectionTitle('section4', 'subsection1','MBA')"));
        assertTrue(calls.contains("alert(changeForm2ContentWithBullets('section4','subsection1','" + home.getString(R.string.defaulttext) + "'))"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletEducationKeepsBulletsWhenReopenedAndCanBeEmptied() {
        FragmentActivity home = home();
        row(home, R.id.recyclerview_section, 3).performClick();
        AppRun.idle(0);
        // Only the bullet switch is changed here; reopening must keep it, as the bullets call in
        // the pane shows.
        row(home, R.id.education_recyclerview, 0).findViewById(R.id.switch_bullet).performClick();
        reopen(home, 3);
        assertTrue(tabletPreview(home).contains("alert(changeForm2ContentWithBullets('section4','subsection1','" + home.getString(R.string.defaulttext) + "'))"));
        home.findViewById(R.id.edit_txt).performClick();
        // Deleting position 0 twice empties the two default entries, because after each confirm
        // the next entry shifts up to position 0.
        for (int i = 0; i < 2; i++) {
            row(home, R.id.education_recyclerview, 0).findViewById(R.id.deletepress).performClick();
            confirm();
        }
        List<String> calls = tabletPreview(home);
        assertTrue(calls.contains("removeSubSection('section4','subsection1')"));
        assertTrue(calls.contains("removeSubSection('section4','subsection2')"));
        // After reopening, the emptied section has an adapter with zero items, so nothing is
        // re-created on return.
        reopen(home, 3);
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.education_recyclerview)).getAdapter().getItemCount());
    }

    /**
     * Goes back from the editor fragment to the section list and taps the section's row. The idles
     * let the fragment changes and the click's posted work finish before the next lookup.
     */
    private static void reopen(FragmentActivity home, int section) {
        home.onBackPressed();
        AppRun.idle(0);
        row(home, R.id.recyclerview_section, section).performClick();
        AppRun.idle(0);
    }

    @Test
    public void phoneMultipleItemsReachThePreview() {
        Activity home = home();
        home.findViewById(R.id.addsection_relativelayout).performClick();
        Activity add = AppRun.startNext(home);
        // Picking Multiple Items starts home again, so home now refers to the new screen. The
        // added section sits at list row 4, which is 'section5'.
        add.findViewById(R.id.multipleitems_layout).performClick();
        home = AppRun.startNext(add);
        row(home, R.id.recyclerview_section, 4).performClick();
        Activity items = AppRun.startNext(home);
        View first = row(items, R.id.experience_recyclerview, 0);
        type(first, R.id.edtxt_title, "Languages");
        type(first, R.id.edtx_contents, "English, Hindi");
        // Title, contents and the bullet switch are set together. With bullets on, the preview is
        // sent the contents text "English, Hindi" rather than the default text.
        first.findViewById(R.id.switch_bullet).performClick();
        items.onBackPressed();
        row(home, R.id.recyclerview_section, 4).performClick();
        AppRun.startNext(home).onBackPressed();
        List<String> calls = phonePreview(home);
        assertTrue(calls.contains("changeForm2SubSectionTitle('section5', 'subsection1','Languages')"));
        assertTrue(calls.contains("alert(changeForm2ContentWithBullets('section5','subsection1','English, Hindi'))"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletMultipleItemsReachThePreviewPane() {
        FragmentActivity home = home();
        home.findViewById(R.id.addsection_relativelayout).performClick();
        AppRun.idle(0);
        home.findViewById(R.id.multipleitems_layout).performClick();
        AppRun.idle(0);
        row(home, R.id.recyclerview_section, 4).performClick();
        AppRun.idle(0);
        View first = row(home, R.id.experience_recyclerview, 0);
        type(first, R.id.edtxt_title, "Languages");
        type(first, R.id.edtx_contents, "English, Hindi");
        first.findViewById(R.id.switch_bullet).performClick();
        reopen(home, 4);
        // A new entry after reopening shows up as the third subsection, at index 2.
        home.findViewById(R.id.txtv_addnew).performClick();
        List<String> calls = tabletPreview(home);
        assertTrue(calls.contains("changeForm2SubSectionTitle('section5', 'subsection1','Languages')"));
        assertTrue(calls.contains("alert(changeForm2ContentWithBullets('section5','subsection1','English, Hindi'))"));
        assertTrue(calls.contains("addSubSectionInForm2('section5','3','2')"));
        ((EditText) home.findViewById(R.id.edtxt_name)).setText("Int'l Work");
        // Renaming reloads the pane. The apostrophe in "Int'l Work" reaches the script escaped as
        // \', so the quoted argument is not cut short, and the section is added as
        // addSectionForForm2 with number 5.
        calls = tabletPreview(home);
        assertTrue(calls.toString(), calls.contains("addSectionForForm2('Int\\'l Work','5')"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletRenamedListSectionsKeepTheirNewTitlesAfterBack() {
        FragmentActivity home = home();
        home.findViewById(R.id.addsection_relativelayout).performClick();
        AppRun.idle(0);
        home.findViewById(R.id.multipleitems_layout).performClick();
        AppRun.idle(0);
        // Renames Work Experience (row 2) and then the added section (row 4) through edtxt_name,
        // each time reopening from the list.
        reopen(home, 2);
        ((EditText) home.findViewById(R.id.edtxt_name)).setText("Employment");
        reopen(home, 4);
        ((EditText) home.findViewById(R.id.edtxt_name)).setText("Activities");
        home.onBackPressed();
        AppRun.idle(0);
        // After going back, the new titles must appear in three places: the list rows, column 1 of
        // the sections table, and changeForm1Title calls in the pane.
        assertEquals("Employment", ((TextView) row(home, R.id.recyclerview_section, 2).findViewById(R.id.sectionitems_txtv)).getText().toString());
        assertEquals("Activities", ((TextView) row(home, R.id.recyclerview_section, 4).findViewById(R.id.sectionitems_txtv)).getText().toString());
        ResumeDatabase db = new ResumeDatabase(home);
        db.openDatabase();
        Cursor sections = db.getSections();
        List<String> titles = new ArrayList<>();
        while (sections.moveToNext()) titles.add(sections.getString(1));
        assertEquals(Arrays.asList("Objective", "Key Qualifications", "Employment", "Education", "Activities"), titles);
        List<String> calls = tabletPreview(home);
        assertTrue(calls.contains("changeForm1Title('section3','Employment')"));
        assertTrue(calls.contains("changeForm1Title('section5','Activities')"));
        // Neither old default title may appear anywhere in the recorded calls.
        assertFalse(calls.toString().contains("Work Experience") || calls.toString().contains("Multiple Items"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletPreviewKeepsTheCoverLetterWhileEntriesAreEdited() {
        FragmentActivity home = home();
        // With coverlettercheck set to 1, every reload of the pane must still include
        // toggleCoverLetter(), even after an entry section is renamed.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("coverlettercheck", 1).commit();
        // Loops over rows 2 and 3. A rename to "Section 2" must appear as 'section3', and "Section
        // 3" as 'section4'.
        for (int section = 2; section <= 3; section++) {
            reopen(home, section);
            ((EditText) home.findViewById(R.id.edtxt_name)).setText("Section " + section);
            List<String> calls = tabletPreview(home);
            assertTrue(calls.contains("changeForm1Title('section" + (section + 1) + "','Section " + section + "')"));
            assertTrue(calls.contains("toggleCoverLetter()"));
        }
    }
}
