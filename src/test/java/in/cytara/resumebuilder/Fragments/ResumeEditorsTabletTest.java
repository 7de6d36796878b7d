/*
 * Robolectric tests run the same editors in the xlarge-land configuration. There, a tile or row
 * opens an editor fragment inside the home activity next to a preview pane, and Editors.editor
 * returns that fragment. Edits reach the database and the pane while they are typed, so the checks
 * run with the editor still open; home.onBackPressed() closes it before the next one.
 * tabletPreview reads the pane's recorded script strings. Each test turns on real spinner
 * selection in @Before and turns it off in @After, since it is a JVM-wide system property.
 */
package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.Editors.db;
import static in.cytara.resumebuilder.Fragments.Editors.editor;
import static in.cytara.resumebuilder.Fragments.Editors.home;
import static in.cytara.resumebuilder.Fragments.Editors.rows;
import static in.cytara.resumebuilder.Fragments.Editors.tabletPreview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.country.picker.dialog.CountryPicker;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import in.cytara.resumebuilder.Activities.HomeActivity;
import in.cytara.resumebuilder.Activities.SplashActivity;
import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;

/** On a tablet: each editor fragment beside the live preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class, qualifiers = "xlarge-land")
public class ResumeEditorsTabletTest {

    /** As on a device, a spinner tells its listener of a selection at the next layout. */
    @Before
    public void realSpinnerSelection() {
        // With this property set, a spinner reports a selection to its listener only at the next
        // layout, as it would on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void robolectricSpinnerSelection() {
        // The property is global to the JVM, so it is cleared after each test and does not carry
        // into other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static Fragment tile(Activity home, int id) {
        // Idling first lets any pending fragment change and layout finish, so the clicked view
        // belongs to the current screen.
        AppRun.idle(0);
        home.findViewById(id).performClick();
        return editor(home);
    }

    private static Fragment row(Activity home, int position) {
        AppRun.idle(0);
        // There is no scrolling here: positions 0 to 4 are expected to be laid out on the large
        // screen, otherwise findViewHolderForAdapterPosition returns null.
        RecyclerView list = home.findViewById(R.id.recyclerview_section);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return editor(home);
    }

    @Test
    public void splashSeedsTheDefaultResumeThatThePreviewPaneShows() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("tablet-splash@example.com", "password1");
        // After a user is created, the splash activity is run and is expected to leave
        // 'databasecheck' at 2 and the four starting sections in the database.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("databasecheck", 0));
        assertEquals("Objective|Key Qualifications|Work Experience|Education|", rows(db().getSections(), 1));
        List<String> page = tabletPreview(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertTrue(page.contains("replace('name', 'Your Name')"));
        assertTrue(page.contains("changeForm2SubSectionPeriod('section4', 'subsection1','2014-2016')"));
    }

    @Test
    public void tilesAndRowsOpenTheirEditorFragments() {
        HomeActivity home = home().get();
        assertEquals(ContactInformationFragment.class, tile(home, R.id.contactinformation).getClass());
        // Each back press closes the open editor fragment, so the next tile is clicked from the
        // list view.
        home.onBackPressed();
        assertEquals(CoverLetterFragment.class, tile(home, R.id.relativelayout_coverletter).getClass());
        home.onBackPressed();
        assertEquals(AdjustTextMarginFragment.class, tile(home, R.id.adjustmargin_layout).getClass());
        home.onBackPressed();
        assertEquals(AddSectionsFragment.class, tile(home, R.id.addsection_relativelayout).getClass());
        home.onBackPressed();
        // Row 1 is Key Qualifications, and it opens ObjectiveFragment, the same fragment used for
        // text sections.
        assertEquals(ObjectiveFragment.class, row(home, 1).getClass());
        AppRun.idle(0);
    }

    @Test
    public void apostrophesReachThePreviewPaneAndTheSectionListRefresh() {
        home().pause().stop().destroy();
        // The contact row and section 3's subsection are rewritten with apostrophes directly in
        // the database before a new HomeActivity reads them.
        db().clearContactDetails();
        db().insertContactDetails("Ada O'Brien", "King's Road", "123", "ada@example.com", "", 0);
        db().deleteSectionsSubtableByParent(3);
        db().insertSectionsSubtable(3, 1, "Writer's Guild", "Editor", "2019", "2020", "Wrote", "form2-1", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(tabletPreview(home).contains("replace('name', 'Ada O\\'Brien')"));
        // edit_btn is clicked twice with an idle after each. The pane is then expected to hold the
        // address call exactly once, so the list refresh must not add a second copy.
        home.findViewById(R.id.edit_btn).performClick();
        AppRun.idle(0);
        home.findViewById(R.id.edit_btn).performClick();
        AppRun.idle(0);
        List<String> page = tabletPreview(home);
        assertEquals(page.toString(), 1, java.util.Collections.frequency(page, "replace('address', 'King\\'s Road')"));
        assertTrue(page.contains("replace('address', 'King\\'s Road')"));
        assertTrue(page.toString(), page.contains("changeForm2SubSectionTitle('section3', 'subsection1','Writer\\'s Guild')"));
        // commit() writes the preference at once, so the contact edit below already sees the cover
        // letter as on. The address then reaches the cover letter's 'addresscover' element.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("coverlettercheck", 1).commit();
        ((EditText) tile(home, R.id.contactinformation).getView().findViewById(R.id.address_edttxt)).setText("Queen's Walk");
        page = tabletPreview(home);
        assertTrue(page.contains("changeCoverInnerHtml('addresscover', 'Queen\\'s Walk')"));
        assertTrue(page.contains("changeForm2SubSectionTitle('section3', 'subsection1','Writer\\'s Guild')"));
        home.onBackPressed();
        // The flag is set back to 0 before the next edit, and the name still appears after the
        // section rename.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("coverlettercheck", 0).commit();
        ((EditText) row(home, 1).getView().findViewById(R.id.edtxt_title)).setText("Aims");
        assertTrue(tabletPreview(home).contains("replace('name', 'Ada O\\'Brien')"));
    }

    @Test
    public void contactEditsAndTheDialCodeRefreshThePreview() {
        HomeActivity home = home().get();
        Fragment contact = tile(home, R.id.contactinformation);
        ((EditText) contact.getView().findViewById(R.id.name_edttxt)).setText("Ada Lovelace");
        contact.getView().findViewById(R.id.dailcode_txtv).performClick();
        AppRun.idle(0);
        CountryPicker picker = (CountryPicker) home.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView countries = (ListView) picker.getView();
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).equals("France")) countries.performItemClick(null, i, i);
        }
        // The name and dial code are already stored while the contact fragment is still open, with
        // no back press.
        assertEquals("Ada Lovelace|+33|", rows(db().getContactDetails(), 1, 5));
        List<String> page = tabletPreview(home);
        assertTrue(page.contains("replace('name', 'Ada Lovelace')"));
        assertTrue(page.contains("replace('phone', '+339876543210')"));
    }

    @Test
    public void addedTextSectionKeepsItsTitleAndBulletSwitchWhileItsContentIsTyped() {
        home().pause().stop().destroy();
        db().insertAddSections("Reference", 5, "form1", 2);
        db().insertSections("Reference", "", "form1", 5, 5, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Position 4 is the inserted Reference row.
        Fragment reference = row(home, 4);
        ((Switch) reference.getView().findViewById(R.id.switch_objective)).setChecked(true);
        ((EditText) reference.getView().findViewById(R.id.edtx_content)).setText("On request");
        List<String> page = tabletPreview(home);
        assertTrue(page.contains("addSectionForForm('Reference','5')"));
        assertTrue(page.contains("alert(changeForm1ContentWithBullets('section5','On request'))"));
        home.onBackPressed();
        AppRun.idle(0);
        // After back, the added-section title is still 'Reference', and the last section row ends
        // with its typed content and bullet flag 1.
        assertEquals("Reference|", rows(db().getAddSections(), 1));
        assertTrue(rows(db().getSections(), 1, 2, 6).endsWith("Reference|On request|1|"));
    }

    @Test
    public void coverLetterSwitchAndDateRefreshThePreview() {
        HomeActivity home = home().get();
        Fragment letter = tile(home, R.id.relativelayout_coverletter);
        // Before the switch is clicked, the pane has no toggleCoverLetter() call.
        assertFalse(tabletPreview(home).contains("toggleCoverLetter()"));
        letter.getView().findViewById(R.id.switch_coverletter).performClick();
        letter.getView().findViewById(R.id.txtv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getDatePicker().getYear());
        // Month 4 counts from 0, so this is 3 May 2021, as stored in column 1 with the switch flag
        // '1' in column 4.
        picker.updateDate(2021, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        assertEquals("03 May 2021|1|", rows(db().getCoverLetter(), 1, 4));
        List<String> page = tabletPreview(home);
        assertEquals("toggleCoverLetter()", page.get(0));
        assertTrue(page.contains("changeCoverInnerHtml('date', '03 May 2021')"));
    }

    @Test
    public void fontSizesAndMarginsRefreshThePreview() {
        HomeActivity home = home().get();
        Fragment margins = tile(home, R.id.adjustmargin_layout);
        ((SeekBar) margins.getView().findViewById(R.id.marginseekbar)).setProgress(35);
        ((SeekBar) margins.getView().findViewById(R.id.fontsize_seekbar)).setProgress(20);
        // The font stays 'Times New Roman', and the size 20 and margin 35 are stored at once. This
        // body size reaches the pane through changeFontSize.
        assertEquals("Times New Roman|20|35|", rows(db().getFontStyles(), 1, 2, 3));
        List<String> page = tabletPreview(home);
        assertTrue(page.contains("changeFontSize('20')"));
        assertTrue(page.contains("changeMarginSize('35')"));
    }

    @Test
    public void previewResetBringsBackTheDefaultResumeEverywhere() {
        ActivityController<HomeActivity> controller = home();
        HomeActivity home = controller.get();
        ((EditText) row(home, 0).getView().findViewById(R.id.edtxt_title)).setText("Goal");
        home.onBackPressed();
        AppRun.idle(0);
        home.findViewById(R.id.edit_btn).performClick();
        AppRun.idle(0);
        RecyclerView list = home.findViewById(R.id.recyclerview_section);
        // The delete control on row 2, Work Experience, is confirmed in the alert dialog, so a
        // change other than a rename is also present when the reset runs.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.deletepress).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.findViewById(R.id.edit_btn).performClick();
        AppRun.idle(0);
        // The shadow behind the preview pane gives access to its loadedUrls list.
        RecordingWebView preview = Shadow.extract(home.findViewById(R.id.webview_preview));
        // The number of loads is saved first, so only URLs loaded after the reset are searched for
        // BaseHtml.html.
        int loads = preview.loadedUrls.size();

        home.findViewById(R.id.fab).performClick();
        home.findViewById(R.id.fabLayout1).performClick();
        AppRun.idle(0);
        assertTrue(preview.loadedUrls.subList(loads, preview.loadedUrls.size()).contains("file:///android_asset/BaseHtml.html"));
        List<String> page = tabletPreview(home);
        assertTrue(page.contains("changeForm1Title('section1','Objective')"));
        // After the reset the page again names section1 'Objective' and no longer removes
        // section3, so both the rename and the deletion are undone.
        assertFalse(page.contains("removeSection('section3')"));
        assertTrue(AppRun.describe(home.findViewById(R.id.recyclerview_section)).contains("Objective"));
        // The database is checked after pause(), so the check includes anything the activity
        // writes when paused. The swap table is expected to end up empty.
        controller.pause();
        assertEquals("Objective|Key Qualifications|Work Experience|Education|", rows(db().getSections(), 1));
        assertEquals("", rows(db().getSwapSectionFragment(), 1));
    }
}
