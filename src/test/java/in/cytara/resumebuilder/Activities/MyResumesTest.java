/*
 * Tests My Resumes and what is done with a saved resume: listing PDFs, the no-storage case,
 * viewing with page count, printing, the tablet layout and restoring a resume's data. ResumeFiles
 * sets up the home screen and database, saves a PDF through the preview and lists table columns.
 * Its Printer shadow collects print adapters in a static jobs list. RecordingWebView records what
 * the preview loads. The two restore tests rely on each saved file keeping its own copy of the
 * database rows, brought back when that file is reopened.
 */
package in.cytara.resumebuilder.Activities;

import static in.cytara.resumebuilder.Activities.ResumeFiles.db;
import static in.cytara.resumebuilder.Activities.ResumeFiles.home;
import static in.cytara.resumebuilder.Activities.ResumeFiles.resumes;
import static in.cytara.resumebuilder.Activities.ResumeFiles.rows;
import static in.cytara.resumebuilder.Activities.ResumeFiles.saveFromPreview;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;
import in.cytara.resumebuilder.Utils.DateUtils;
import in.cytara.resumebuilder.database.ResumeDatabase;

/** My Resumes, viewing and printing a saved PDF, and re-opening its resume. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, ResumeFiles.Printer.class})
public class MyResumesTest {

    // Opens My Resumes as a drawer tap would and returns whatever fragment then fills the
    // container.
    private static Fragment myResumes(AppCompatActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.myresumne, 0);
        AppRun.idle(0);
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the first row of the list, laid out as on screen. */
    private static View firstRow(Fragment list) {
        RecyclerView rows = list.getView().findViewById(R.id.recyclerview_resumes);
        // Measuring and laying out the list by hand at 1080 x 1920 makes the RecyclerView create
        // its rows, so getChildAt(0) has a row to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildAt(0);
    }

    private static void contact(String name) {
        // Clearing before inserting leaves exactly one contact row, carrying the given name.
        ResumeDatabase db = db();
        db.clearContactDetails();
        db.insertContactDetails(name, "Pune", "98765", "a@example.com", "+91", 0);
    }

    @Test
    public void myResumesListsEachSavedPdfWithItsNameDateAndThumbnail() {
        AppCompatActivity home = home();
        saveFromPreview("cv");
        Fragment list = myResumes(home);
        assertEquals(View.GONE, list.getView().findViewById(R.id.no_resume).getVisibility());
        View row = firstRow(list);
        assertEquals("cv.pdf", ((TextView) row.findViewById(R.id.name_txt)).getText().toString());
        // The expected date runs the file's own lastModified through Date.toString and
        // DateUtils.formatDate, so the row must show exactly that formatting of the file's
        // timestamp.
        assertEquals(DateUtils.formatDate("" + new Date(new File(resumes(), "cv.pdf").lastModified())),
                ((TextView) row.findViewById(R.id.txtv_date)).getText().toString());
        assertEquals(595, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.pdfView)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void myResumesSaysThereAreNoneAndAsksForStorageWhenItLacksIt() {
        AppCompatActivity home = home();
        // With storage denied and no file saved, the list shows its empty message and requests
        // WRITE_EXTERNAL_STORAGE from the activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment list = myResumes(home);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.no_resume).getVisibility());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aTappedResumeShowsWithItsPageCountAndItsPrintMenuPrintsTheFile() throws Exception {
        AppCompatActivity home = home();
        saveFromPreview("cv");
        firstRow(myResumes(home)).performClick();
        Activity view = AppRun.startNext(home);
        assertEquals("cv.pdf", ((TextView) view.findViewById(R.id.resume_title)).getText().toString());
        // The title ends with current page over total, here ' 1 / 1' for a one-page PDF.
        assertTrue(view.getTitle().toString().endsWith(" 1 / 1"));

        // jobs is static in the Printer shadow, so it is cleared to make get(0) the job from this
        // menu click.
        ResumeFiles.Printer.jobs.clear();
        shadowOf(view).clickMenuItem(R.id.action_print);
        PrintDocumentAdapter job = ResumeFiles.Printer.jobs.get(0);
        // onLayout is called before onWrite, the order the print framework uses. The empty
        // callbacks ignore the results, since only the written bytes are checked.
        job.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
        }, new Bundle());
        File printed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "printed.pdf");
        job.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                });
        // The printed output must equal the saved PDF byte for byte, so printing passes the file
        // through unchanged.
        assertArrayEquals(Files.readAllBytes(new File(resumes(), "cv.pdf").toPath()), Files.readAllBytes(printed.toPath()));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onATabletATappedResumeShowsBesideTheListWithItsPageCount() {
        AppCompatActivity home = home();
        saveFromPreview("cv");
        firstRow(myResumes(home)).performClick();
        AppRun.idle(0);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("cv.pdf 1 / 1", ((Toolbar) shown.getView().findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void reopeningASavedResumeRestoresItsCopyAndPreviewsIt() {
        AppCompatActivity home = home();
        // The contact is Asha when the file is saved and Ravi afterwards, so a preview showing
        // Asha proves the restore uses the copy saved with the file, not the current table.
        contact("Asha");
        saveFromPreview("cv");
        contact("Ravi");
        firstRow(myResumes(home)).performClick();
        Activity view = AppRun.startNext(home);
        view.findViewById(R.id.floating_button_myresumes).performClick();
        Activity preview = AppRun.startNext(view);
        assertEquals(PreviewActivity.class, preview.getClass());
        assertTrue(RecordingWebView.pageLoad(preview.findViewById(R.id.webview_preview)).contains("replace('name', 'Asha')"));
    }

    @Test
    public void reopeningRestoresEveryRowOfThatFileAndNoneOfAnother() {
        home();
        ResumeDatabase db = db();
        // File a is saved with two extra deltesubsection rows. Before b is saved, the sections
        // table is replaced by one different row and those rows are cleared. Reopening a must
        // bring back a's rows only.
        db.insertDeltesubsection(3, 1);
        db.insertDeltesubsection(4, 2);
        saveFromPreview("a");
        db.clearSectionsSubtable();
        db.insertSectionsSubtable(3, 1, "Other job", "", "", "", "", "form2-1", 0);
        db.clearDeltesubsection();
        saveFromPreview("b");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ResumesPreviewActivity.class).putExtra("filename", "a.pdf");
        // Builds the preview activity directly with the filename extra, skipping the list, and
        // taps its restore button.
        Robolectric.buildActivity(ResumesPreviewActivity.class, open).setup().get().findViewById(R.id.floating_button_myresumes).performClick();
        // The sections must match a's four titles exactly and in order, so b's 'Other job' row is
        // gone and nothing is duplicated.
        assertEquals(Arrays.asList("Senior Sales Executive", "Sales Executive", "Master of Business Administration", "Bachelor of Commerce"),
                rows(db.getSectionsSubtable(), 3));
        assertEquals(Arrays.asList("1", "2"), rows(db.getDeltesubsection(), 2));
        assertEquals(Arrays.asList("Work Experience", "Education"), rows(db.getForm2Table(), 1));
    }
}
