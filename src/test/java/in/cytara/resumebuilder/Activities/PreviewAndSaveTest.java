/*
 * Tests that drive the home screen and PreviewActivity under Robolectric, checking both what the
 * preview WebView is sent and what saving writes. Each test starts from ResumeFiles.home(), which
 * signs in a new user and seeds the default resume. It then reaches the preview through the menu
 * item, the tablet pane or the save tile. RecordingWebView records the scripts run on page load,
 * and assertShowsDefaultResume inspects them. Saving goes through typeName on the latest dialog,
 * and assertSaved checks both the PDF under resumes() and the per-file copy in ResumeDatabase. The
 * xlarge-land cases put the preview in a pane beside the editors, so no second activity is started
 * there.
 */
package in.cytara.resumebuilder.Activities;

import static in.cytara.resumebuilder.Activities.ResumeFiles.db;
import static in.cytara.resumebuilder.Activities.ResumeFiles.home;
import static in.cytara.resumebuilder.Activities.ResumeFiles.resumes;
import static in.cytara.resumebuilder.Activities.ResumeFiles.rows;
import static in.cytara.resumebuilder.Activities.ResumeFiles.saveFromPreview;
import static in.cytara.resumebuilder.Activities.ResumeFiles.tabletPreview;
import static in.cytara.resumebuilder.Activities.ResumeFiles.typeName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;
import in.cytara.resumebuilder.database.ResumeDatabase;

/** The preview, and saving it as a PDF with the resume's copy, from each entry point. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class})
public class PreviewAndSaveTest {

    // Checks a sample of the default resume's calls (name, a section title, a subsection title,
    // font and header colour) rather than the whole list. The first assertion passes the full
    // script as its message, so a failure prints every recorded call.
    private static void assertShowsDefaultResume(List<String> script) {
        assertTrue(script.toString(), script.contains("replace('name', 'Your Name')"));
        assertTrue(script.contains("changeForm1Title('section1','Objective')"));
        assertTrue(script.contains("changeForm2SubSectionTitle('section3', 'subsection1','Senior Sales Executive')"));
        assertTrue(script.contains("changeFont('Times New Roman')"));
        assertTrue(script.contains("changeColorOfTopHeader('#FFA500')"));
    }

    /** The PDF under /Resumes/ and the copy of the working resume under its file name. */
    private static void assertSaved(String file) throws Exception {
        // The saved file must start with the "%PDF" header; if nothing was written under that
        // name, readAllBytes throws and the test fails.
        assertTrue(new String(Files.readAllBytes(new File(resumes(), file).toPath())).startsWith("%PDF"));
        ResumeDatabase db = db();
        // The copy tables are keyed by the full file name including ".pdf", with the text in
        // column 1. The four titles are the default resume's sections in their stored order.
        assertEquals(Arrays.asList("Your Name"), rows(db.getContactDetailsEditByPath(file), 1));
        assertEquals(Arrays.asList("Objective", "Key Qualifications", "Work Experience", "Education"), rows(db.getSectionsEditByFile(file), 1));
        // Four subsection rows is the default resume's count; the repeated-save test relies on
        // this staying four.
        assertEquals(4, db.getSectionsSubtableEditByFile(file).getCount());
        assertEquals(Arrays.asList("file:///android_asset/BaseHtml.html"), rows(db.getTempletsEditByFile(file), 1));
    }

    // Phone layout: the preview is its own activity, started from the home screen's menu.
    @Test
    public void phonePreviewSendsTheResumeToTheTemplateAndItsButtonsResetAndOpenMargins() {
        AppCompatActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_preview);
        Activity preview = AppRun.startNext(home);
        RecordingWebView web = Shadow.extract(preview.findViewById(R.id.webview_preview));
        assertEquals("file:///android_asset/BaseHtml.html", web.getLastLoadedUrl());
        // pageLoad reads the calls made when the page finished loading the template asset checked
        // just above.
        assertShowsDefaultResume(RecordingWebView.pageLoad(preview.findViewById(R.id.webview_preview)));

        // fabLayout2 opens margin adjustment. The extra keeps the exact spelling "PreviewActvity",
        // and the assertion compares that string as it stands.
        preview.findViewById(R.id.fabLayout2).performClick();
        Intent margins = shadowOf(preview).getNextStartedActivity();
        assertEquals(AdjustMarginsActivity.class.getName(), margins.getComponent().getClassName());
        assertEquals("PreviewActvity", margins.getStringExtra("fromwhere"));

        // Emptying contact details first makes the reset visible: only if fabLayout1 restores the
        // default is the "Your Name" row back.
        db().clearContactDetails();
        preview.findViewById(R.id.fabLayout1).performClick();
        assertEquals(Arrays.asList("Your Name"), rows(db().getContactDetails(), 1));
        // The reset also starts a fresh preview, whose page load must again show the default
        // resume.
        assertShowsDefaultResume(RecordingWebView.pageLoad(AppRun.startNext(preview).findViewById(R.id.webview_preview)));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletPreviewPaneSendsTheResumeAndItsResetButtonRestoresTheDefault() {
        AppCompatActivity home = home();
        // On a tablet the preview is a fragment inside home, and its reset button lives on home
        // itself, so no activity is started.
        assertShowsDefaultResume(RecordingWebView.pageLoad(tabletPreview(home)));
        db().clearContactDetails();
        home.findViewById(R.id.fabLayout1).performClick();
        assertEquals(Arrays.asList("Your Name"), rows(db().getContactDetails(), 1));
    }

    @Test
    public void previewSaveRefusesAnEmptyNameThenWritesThePdfKeepsTheCopyAndOffersToOpenIt() throws Exception {
        // home() runs here for its setup: a signed-in user, databasecheck set, storage permission
        // granted and the default resume seeded. PreviewActivity is then built directly.
        home();
        Activity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        preview.findViewById(R.id.save).performClick();
        // An empty name shows a toast and leaves the dialog open, so no file is written.
        AlertDialog nameDialog = typeName("");
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        assertTrue(nameDialog.isShowing());

        // The latest dialog is still the same name dialog, because the empty attempt did not close
        // it.
        typeName("cv");
        assertSaved("cv.pdf");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer's message is the prompt joined directly to the file name, with no space
        // between them.
        assertEquals("Do you want to open the pdf file?cv.pdf", shadowOf(offer).getMessage());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the started intent is read.
        AppRun.idle(0);
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(resumes(), "cv.pdf")), open.getData());
        assertEquals("application/pdf", open.getType());
    }

    // insertSwapSection gives the swap table a row to copy. After two saves under "cv", one swap
    // row and four subsection rows show the second save replaced the copy rather than appending a
    // second set.
    @Test
    public void savingAgainUnderOneNameReplacesTheCopyInsteadOfAddingToIt() {
        home();
        db().insertSwapSection(1, 2, 1);
        saveFromPreview("cv");
        saveFromPreview("cv");
        assertEquals(4, db().getSectionsSubtableEditByFile("cv.pdf").getCount());
        assertEquals(1, db().getSwapSectionEditByFile("cv.pdf").getCount());
    }

    @Test
    public void phoneSaveTileSavesThroughThePreviewUnderTheNameWithATimeSuffix() throws Exception {
        AppCompatActivity home = home();
        home.findViewById(R.id.saveresume_layout).performClick();
        Activity preview = AppRun.startNext(home);
        // The save tile starts PreviewActivity with this extra, and that activity opens the name
        // dialog itself, so typeName needs no click on save first.
        assertEquals("saveresume", preview.getIntent().getStringExtra("saveresume"));
        typeName("cv");
        String[] files = resumes().list();
        assertEquals(1, files.length);
        // Saving from the tile adds a number to the name, for example "cv-123.pdf" or "cv123.pdf";
        // the pattern allows an optional hyphen before the digits. The one-file check needs
        // /Resumes/ to hold only this save.
        assertTrue(files[0], files[0].matches("cv-?\\d+\\.pdf"));
        assertSaved(files[0]);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSaveTileAndPreviewPaneSaveButtonBothSaveFromThePane() throws Exception {
        AppCompatActivity home = home();
        // On a tablet the tile's name dialog opens over home itself, with no PreviewActivity in
        // between.
        home.findViewById(R.id.saveresume_layout).performClick();
        typeName("tile");
        String[] files = resumes().list();
        assertEquals(1, files.length);
        assertSaved(files[0]);

        // fabLayout3 is the pane's own save button. It keeps the exact name with no suffix, and
        // the empty-name rule holds there as well.
        home.findViewById(R.id.fabLayout3).performClick();
        AlertDialog nameDialog = typeName("");
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        assertTrue(nameDialog.isShowing());
        typeName("pane");
        assertSaved("pane.pdf");
        assertEquals("Do you want to open the pdf file?pane.pdf", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
