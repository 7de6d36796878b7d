/*
 * Robolectric tests drive the home activity in the default phone configuration. Each one opens an
 * editor screen from a home tile or a section-list row, changes its fields and leaves it through
 * back(home, editor). It then checks the database rows and the script strings the preview
 * activity's webview recorded. The private helpers cover the repeated steps: tile and row open an
 * editor through Editors.open, and preview opens the preview activity from the options menu and
 * reads what RecordingWebView recorded. Each test starts from home(), and its expected strings
 * assume the four starting sections: Objective, Key Qualifications, Work Experience and Education.
 */
package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.Editors.back;
import static in.cytara.resumebuilder.Fragments.Editors.db;
import static in.cytara.resumebuilder.Fragments.Editors.home;
import static in.cytara.resumebuilder.Fragments.Editors.open;
import static in.cytara.resumebuilder.Fragments.Editors.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.country.picker.dialog.CountryPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import in.cytara.resumebuilder.Activities.AddSectionsActivity;
import in.cytara.resumebuilder.Activities.AdjustMarginsActivity;
import in.cytara.resumebuilder.Activities.ContactinformationActivity;
import in.cytara.resumebuilder.Activities.CoverLetterActivity;
import in.cytara.resumebuilder.Activities.HomeActivity;
import in.cytara.resumebuilder.Activities.ObjectiveActivity;
import in.cytara.resumebuilder.Activities.PreviewActivity;
import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;

/** On a phone: each editor from the build-resume screen to the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ResumeEditorsPhoneTest {

    /**
     * Opens the preview the way a user does, through the options menu. It takes the activity that
     * click started and returns the strings RecordingWebView.pageLoad collected from its webview.
     * Tests call it only after back(), so the page is built from what the editor left in the
     * database.
     */
    private static List<String> preview(ActivityController<HomeActivity> home) {
        shadowOf(home.get()).clickMenuItem(R.id.action_preview);
        return RecordingWebView.pageLoad(AppRun.startNext(home.get()).findViewById(R.id.webview_preview));
    }

    /**
     * Opens the editor behind a section-list row. The position is an adapter position, so 0 is the
     * first section (Objective) and 4 is the fifth.
     */
    private static Activity row(ActivityController<HomeActivity> home, int position) {
        RecyclerView list = home.get().findViewById(R.id.recyclerview_section);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out. The
        // list is therefore scrolled and given time to lay out before the holder is read; without
        // this, the Reference row at position 4 could give a null holder.
        list.scrollToPosition(position);
        AppRun.idle(100);
        return open(home, list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Opens an editor from a fixed view on the home screen rather than from a list row.
     */
    private static Activity tile(ActivityController<HomeActivity> home, int id) {
        return open(home, home.get().findViewById(id));
    }

    @Test
    public void seededDefaultResumeIsListedAndPreviewed() {
        ActivityController<HomeActivity> home = home();
        // rows(…, 1) takes column 1 of each section row, and each value ends in '|'. The four
        // titles here must agree with the adapter count of 4 checked next.
        assertEquals("Objective|Key Qualifications|Work Experience|Education|", rows(db().getSections(), 1));
        RecyclerView list = home.get().findViewById(R.id.recyclerview_section);
        assertEquals(4, list.getAdapter().getItemCount());
        List<String> page = preview(home);
        // The phone entry is the stored dial code followed by the number. The later +44 test
        // expects '+449876543210' with the same digits, which shows the two are joined.
        assertTrue(page.contains("replace('phone', '+919876543210')"));
        assertTrue(page.contains("changeForm1Title('section2','Key Qualifications')"));
        assertTrue(page.contains("changeForm2SubSectionPeriod('section4', 'subsection1','2014-2016')"));
        assertTrue(page.contains("changeFont('Times New Roman')"));
    }

    @Test
    public void previewResetBringsBackTheDefaultResume() {
        ActivityController<HomeActivity> home = home();
        // The name is changed before the reset, so the later 'Your Name' check shows that the
        // reset brought back the default rather than just leaving the value untouched.
        Activity contact = tile(home, R.id.contactinformation);
        ((EditText) contact.findViewById(R.id.name_edttxt)).setText("Ada Lovelace");
        back(home, contact);
        shadowOf(home.get()).clickMenuItem(R.id.action_preview);
        Activity preview = AppRun.startNext(home.get());
        // The fab is clicked before fabLayout1, the order a user would take. The test expects that
        // second click to finish this preview and start a new one.
        preview.findViewById(R.id.fab).performClick();
        preview.findViewById(R.id.fabLayout1).performClick();
        assertTrue(preview.isFinishing());
        assertTrue(RecordingWebView.pageLoad(AppRun.startNext(preview).findViewById(R.id.webview_preview)).contains("replace('name', 'Your Name')"));
    }

    @Test
    public void saveTileAfterTheClosedPreviewSavesThroughANewOne() {
        ActivityController<HomeActivity> home = home();
        shadowOf(home.get()).clickMenuItem(R.id.action_preview);
        Activity preview = AppRun.startNext(home.get());
        // Going back from the preview is expected to start another activity, which is picked up
        // from the preview's started intents.
        preview.onBackPressed();
        Activity again = AppRun.startNext(preview);
        // The storage permission is granted before the save click, so the intent that click starts
        // can be read straight after it.
        shadowOf(again).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        again.findViewById(R.id.saveresume_layout).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        // The new PreviewActivity gets a 'saveresume' extra whose value is also 'saveresume'.
        assertEquals("saveresume", next.getStringExtra("saveresume"));
    }

    @Test
    public void tilesOpenTheirEditorsAndTheTutorialStepsOn() {
        ActivityController<HomeActivity> home = home();
        // screens and tiles are parallel arrays, so index i pairs a tile id with the activity
        // class it should open. The loop is bounded by tiles.length, so both arrays must keep the
        // same length.
        Class<?>[] screens = {ContactinformationActivity.class, CoverLetterActivity.class, AdjustMarginsActivity.class, AddSectionsActivity.class};
        int[] tiles = {R.id.contactinformation, R.id.relativelayout_coverletter, R.id.adjustmargin_layout, R.id.addsection_relativelayout};
        for (int i = 0; i < tiles.length; i++) {
            Activity screen = tile(home, tiles[i]);
            assertEquals(screens[i], screen.getClass());
            // Each editor is closed before the next tile is clicked, so every click happens on the
            // home screen.
            back(home, screen);
        }

        HomeActivity screen = home.get();
        screen.findViewById(R.id.relativelayout_tutorial).performClick();
        assertTrue(AppRun.describe(screen.getWindow().getDecorView()).contains("awesome app to build your"));
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The tutorial view is taken as the last child of the content frame. Clicking it should
        // move the tutorial to its step about contact information, as the next check expects.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(AppRun.describe(screen.getWindow().getDecorView()).contains("Here you can fill your \ncontact information"));
    }

    @Test
    public void contactWithThePickedDialCodeReachesThePreview() {
        ActivityController<HomeActivity> home = home();
        Activity contact = tile(home, R.id.contactinformation);
        assertEquals("Your Name", ((EditText) contact.findViewById(R.id.name_edttxt)).getText().toString());
        ((EditText) contact.findViewById(R.id.name_edttxt)).setText("Ada Lovelace");
        contact.findViewById(R.id.dailcode_txtv).performClick();
        // Fragment transactions commit later on the main looper, so idling lets the country picker
        // attach before it is looked up by its tag.
        AppRun.idle(0);
        CountryPicker picker = (CountryPicker) ((AppCompatActivity) contact).getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView countries = (ListView) picker.getView();
        // Every list entry is checked and there is no break, so an entry equal to 'United Kingdom'
        // gets clicked. If none matches, nothing is clicked and the +44 assertion fails.
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).equals("United Kingdom")) countries.performItemClick(null, i, i);
        }
        assertEquals("+44", ((TextView) contact.findViewById(R.id.dailcode_txtv)).getText().toString());
        back(home, contact);
        // Columns 1 and 5 of the contact row hold the name and the dial code chosen in the picker.
        assertEquals("Ada Lovelace|+44|", rows(db().getContactDetails(), 1, 5));
        List<String> page = preview(home);
        assertTrue(page.contains("replace('name', 'Ada Lovelace')"));
        assertTrue(page.contains("replace('phone', '+449876543210')"));
    }

    @Test
    public void contactLeftAllEmptyKeepsTheStoredRow() {
        ActivityController<HomeActivity> home = home();
        Activity contact = tile(home, R.id.contactinformation);
        // All four fields are emptied. The stored name is still 'Your Name' afterwards, so an
        // entirely empty form does not overwrite the stored row.
        for (int id : new int[]{R.id.name_edttxt, R.id.address_edttxt, R.id.phonenumber_edtxt, R.id.email_edtxt}) {
            ((EditText) contact.findViewById(id)).setText("");
        }
        back(home, contact);
        assertEquals("Your Name|", rows(db().getContactDetails(), 1));
    }

    @Test
    public void textSectionsAreSavedWithAndWithoutBullets() {
        ActivityController<HomeActivity> home = home();
        Activity objective = row(home, 0);
        assertEquals(ObjectiveActivity.class, objective.getClass());
        ((EditText) objective.findViewById(R.id.edtx_content)).setText("Ship good software");
        ((Switch) objective.findViewById(R.id.switch_objective)).setChecked(true);
        back(home, objective);
        Activity qualifications = row(home, 1);
        ((EditText) qualifications.findViewById(R.id.edtxt_title)).setText("Skills");
        back(home, qualifications);
        // rows joins columns 1, 2 and 6 of each row: title, content and bullet flag. Objective
        // carries the new text with flag 1. The renamed second row keeps its untouched starting
        // content, which begins 'Write a few lines'.
        assertTrue(rows(db().getSections(), 1, 2, 6).startsWith("Objective|Ship good software|1|Skills|Write a few lines"));
        List<String> page = preview(home);
        // The checked Objective switch gives the bulleted call. The second section, whose switch
        // was not touched, gets changeForm1ContentWithOutBullets.
        assertTrue(page.contains("alert(changeForm1ContentWithBullets('section1','Ship good software'))"));
        assertTrue(page.contains("changeForm1Title('section2','Skills')"));
        assertTrue(page.contains("changeForm1ContentWithOutBullets('section2')"));
    }

    @Test
    public void addedTextSectionIsRenamedAndFilled() {
        // home() is run and torn down first, so the usual starting data is in place before the
        // extra Reference rows are inserted. A new HomeActivity is then built so its list includes
        // them as the fifth row, position 4, which the preview calls section5.
        home().pause().stop().destroy();
        db().insertAddSections("Reference", 5, "form1", 2);
        db().insertSections("Reference", "", "form1", 5, 5, 0);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity reference = row(home, 4);
        ((EditText) reference.findViewById(R.id.edtxt_title)).setText("Referees");
        ((EditText) reference.findViewById(R.id.edtx_content)).setText("On request");
        back(home, reference);
        List<String> page = preview(home);
        // addSectionForForm carries the new title 'Referees' rather than 'Reference', so the
        // renamed title is what reaches the page.
        assertTrue(page.contains("addSectionForForm('Referees','5')"));
        assertTrue(page.contains("changeForm1Content('section5','On request')"));
    }

    @Test
    public void apostrophesInNamesAndSectionTitlesReachThePreview() {
        ActivityController<HomeActivity> home = home();
        Activity contact = tile(home, R.id.contactinformation);
        ((EditText) contact.findViewById(R.id.name_edttxt)).setText("Ada O'Brien");
        back(home, contact);
        Activity qualifications = row(home, 1);
        ((EditText) qualifications.findViewById(R.id.edtxt_title)).setText("Writer's skills");
        back(home, qualifications);
        List<String> page = preview(home);
        // In Java source "\\'" is a backslash followed by an apostrophe, so the preview is
        // expected to escape each apostrophe inside its quoted script arguments.
        assertTrue(page.contains("replace('name', 'Ada O\\'Brien')"));
        assertTrue(page.contains("changeForm1Title('section2','Writer\\'s skills')"));
    }

    @Test
    public void listSectionsWithoutTitleStayOpenUntilTheyHaveOne() {
        ActivityController<HomeActivity> home = home();
        // Positions 2 and 3 are Work Experience and Education. Their title field is edtxt_name,
        // not the edtxt_title used by text sections.
        for (int position : new int[]{2, 3}) {
            Activity list = row(home, position);
            EditText title = list.findViewById(R.id.edtxt_name);
            title.setText("");
            // Back with an empty title shows the toast and leaves the screen open. Only after a
            // title is entered does back(home, list) finish it.
            list.onBackPressed();
            assertEquals("Title should not be empty.", ShadowToast.getTextOfLatestToast());
            assertFalse(list.isFinishing());
            title.setText("Renamed " + position);
            back(home, list);
            assertTrue(list.isFinishing());
        }
        assertTrue(rows(db().getSections(), 1).contains("Renamed 2|Renamed 3|"));
    }

    @Test
    public void textSectionWithoutTitleIsNotSaved() {
        ActivityController<HomeActivity> home = home();
        Activity objective = row(home, 0);
        ((EditText) objective.findViewById(R.id.edtxt_title)).setText("");
        ((EditText) objective.findViewById(R.id.edtx_content)).setText("lost");
        // The empty title keeps the screen open, and the row still reads 'Objective|Write a few
        // lines', so the content 'lost' was not stored either.
        back(home, objective);
        assertEquals("Title should not be empty.", ShadowToast.getTextOfLatestToast());
        assertFalse(objective.isFinishing());
        assertTrue(rows(db().getSections(), 1, 2).startsWith("Objective|Write a few lines"));
    }

    @Test
    public void coverLetterWithItsSwitchAndDateReachesThePreview() {
        ActivityController<HomeActivity> home = home();
        Activity letter = tile(home, R.id.relativelayout_coverletter);
        Switch onOff = letter.findViewById(R.id.switch_coverletter);
        // The letter starts switched off, so performClick turns it on. That gives the '1' in the
        // stored row and the leading toggleCoverLetter() call.
        assertFalse(onOff.isChecked());
        onOff.performClick();
        letter.findViewById(R.id.txtv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the current year, which is taken from Calendar rather than fixed.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getDatePicker().getYear());
        // DatePicker months start at 0, so 4 is May. Day 3 of 2021 is therefore stored as '03 May
        // 2021'.
        picker.updateDate(2021, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        ((EditText) letter.findViewById(R.id.coverletter_edttxt)).setText("Dear team");
        back(home, letter);
        // Columns 1, 3 and 4 are the date, the letter body and the switch flag.
        assertEquals("03 May 2021|Dear team|1|", rows(db().getCoverLetter(), 1, 3, 4));
        List<String> page = preview(home);
        // toggleCoverLetter() must be the first recorded call, not just somewhere in the page.
        assertEquals("toggleCoverLetter()", page.get(0));
        assertTrue(page.contains("changeCoverInnerHtml('date', '03 May 2021')"));
        assertTrue(page.contains("changeCoverInnerHtml('body', 'Dear team')"));
    }

    @Test
    public void fontsSizesAndMarginsReachThePreview() {
        ActivityController<HomeActivity> home = home();
        Activity margins = tile(home, R.id.adjustmargin_layout);
        // The spinner starts at position 34 while the first test sees 'Times New Roman' in the
        // preview. Position 19 is expected to store 'Georgia'.
        assertEquals(34, ((Spinner) margins.findViewById(R.id.spinner)).getSelectedItemPosition());
        ((Spinner) margins.findViewById(R.id.spinner)).setSelection(19);
        ((SeekBar) margins.findViewById(R.id.fontsize_seekbar)).setProgress(20);
        ((SeekBar) margins.findViewById(R.id.headerfontsize_seekbar)).setProgress(24);
        ((SeekBar) margins.findViewById(R.id.marginseekbar)).setProgress(35);
        // Idling lets the spinner selection and seek bar changes be handled before the screen is
        // left.
        AppRun.idle(0);
        back(home, margins);
        // Columns 1 to 5 are font name, body size 20, margin 35, spinner position 19 and header
        // size 24.
        assertEquals("Georgia|20|35|19|24|", rows(db().getFontStyles(), 1, 2, 3, 4, 5));
        List<String> page = preview(home);
        assertTrue(page.contains("changeFont('Georgia')"));
        // The header size of 24 reaches the page through changeFontSizeByClass with '2' as its
        // second argument.
        assertTrue(page.contains("changeFontSizeByClass('24','2')"));
        assertTrue(page.contains("changeMarginSize('35')"));
    }

    @Test
    public void marginsOpenedFromThePreviewWarnOutside30To40AndReturnToAFreshPreview() {
        ActivityController<HomeActivity> home = home();
        shadowOf(home.get()).clickMenuItem(R.id.action_preview);
        Activity preview = AppRun.startNext(home.get());
        preview.findViewById(R.id.fab).performClick();
        preview.findViewById(R.id.fabLayout2).performClick();
        Activity margins = AppRun.startNext(preview);
        SeekBar margin = margins.findViewById(R.id.marginseekbar);
        // A margin of 10 shows the warning and 30 hides it. These are the only two values tried
        // here.
        margin.setProgress(10);
        assertEquals(View.VISIBLE, margins.findViewById(R.id.warning_msg).getVisibility());
        margin.setProgress(30);
        assertEquals(View.GONE, margins.findViewById(R.id.warning_msg).getVisibility());
        // This margins screen was started from the preview, so going back finishes it and starts a
        // fresh preview. That preview already shows the new margin of 30.
        margins.onBackPressed();
        assertTrue(margins.isFinishing());
        assertTrue(RecordingWebView.pageLoad(AppRun.startNext(margins).findViewById(R.id.webview_preview)).contains("changeMarginSize('30')"));
    }
}
