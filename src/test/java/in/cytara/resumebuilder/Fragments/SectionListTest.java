/*
 * Robolectric tests that drive the home screen's section list through adding, drag-reordering and
 * deleting. Each test then checks two things: the titles in SectionAdapter's static section list,
 * and the javascript: calls the preview WebView received, as recorded by the RecordingWebView
 * shadow. The statically imported BuildRun helpers (home, row, confirm, phonePreview,
 * tabletPreview) do the shared setup and reading. The drag, delete and titles helpers here build
 * on them. edit_btn is clicked before and after each batch of drags or deletes. Tests marked
 * xlarge-land run the tablet layout, where the add tiles and the preview pane are reached through
 * HomeActivity itself.
 */
package in.cytara.resumebuilder.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static in.cytara.resumebuilder.Fragments.BuildRun.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.cytara.resumebuilder.Activities.HomeActivity;
import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;
import in.cytara.resumebuilder.Service.OnClearFromRecentService;
import in.cytara.resumebuilder.adapters.SectionAdapter;

/** Adding, reordering and deleting the sections of the home list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class SectionListTest {

    /** Long-presses the drag handle of row from and moves the finger down to row to. */
    private static void drag(Activity home, int from, int to) {
        RecyclerView list = home.findViewById(R.id.recyclerview_section);
        View handle = row(home, R.id.recyclerview_section, from).findViewById(R.id.draganddrop);
        // Touch coordinates must be relative to the RecyclerView. The handle's window position
        // minus the list's window position, plus half the handle's size, gives the handle's centre
        // in list coordinates.
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        // Every row is taken to be as tall as the first child. The extra half row carries the
        // finger past the centre of row to. For example, with 100 px rows, a drag from 0 to 1
        // moves 150 px.
        float distance = list.getChildAt(0).getHeight() * (to - from + 0.5f);
        long t = SystemClock.uptimeMillis();
        // The DOWN goes to the list before the long click, so the MOVE events that follow continue
        // one gesture that began on the handle.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        handle.performLongClick();
        // There are ten MOVE steps, each covering a tenth of the distance, with event times 10 ms
        // apart and AppRun.idle(20) after each.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + distance * i / 10, 0));
            AppRun.idle(20);
        }
        // The UP lands at the full distance with event time t + 200, followed by a longer idle
        // before the caller reads the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + distance, 0));
        AppRun.idle(500);
    }

    /**
     * Presses row pos's delete button and confirms through BuildRun's confirm().
     * phoneReorderAndDeleteReachThePreview presses the dialog's negative button instead, to cover
     * cancelling.
     */
    private static void delete(Activity home, int pos) {
        row(home, R.id.recyclerview_section, pos).findViewById(R.id.deletepress).performClick();
        confirm();
    }

    /**
     * Collects titles in list order from SectionAdapter.getSections(), the adapter's static data,
     * rather than from the row views.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < SectionAdapter.getSections().size(); i++) titles.add(SectionAdapter.getSections().get(i).getTitle());
        return titles;
    }

    @Test
    public void phoneEveryTileAddsASectionThatReachesThePreview() {
        Activity home = home();
        home.findViewById(R.id.addsection_relativelayout).performClick();
        Activity add = AppRun.startNext(home);
        // With the default resume, the tiles for the four default sections are GONE.
        for (int tile : new int[]{R.id.objective_layout, R.id.keyqualifications_layout, R.id.workexperience_layout, R.id.education_layout}) {
            assertEquals(View.GONE, add.findViewById(tile).getVisibility());
        }
        add.onBackPressed();
        home = AppRun.startNext(add);
        home.findViewById(R.id.edit_btn).performClick();
        // Deleting row 0 four times removes all four defaults, because each remaining row moves up
        // to index 0.
        for (int i = 0; i < 4; i++) delete(home, 0);
        home.findViewById(R.id.edit_btn).performClick();
        int[] tiles = {R.id.objective_layout, R.id.keyqualifications_layout, R.id.workexperience_layout, R.id.education_layout,
                R.id.otheractivities_layout, R.id.references_layout, R.id.paragrapg_layout, R.id.singlelinedtext_layout, R.id.multipleitems_layout};
        // Each tile click leads to a fresh home activity taken with startNext, so both home and
        // add are reassigned on every pass.
        for (int tile : tiles) {
            home.findViewById(R.id.addsection_relativelayout).performClick();
            add = AppRun.startNext(home);
            add.findViewById(tile).performClick();
            home = AppRun.startNext(add);
        }
        List<String> names = Arrays.asList("Objective", "Key Qualifications", "Work Experience", "Education", "Other Activities",
                "Reference", "Paragraph Text", "Single Bulleted Text", "Multiple Items");
        assertEquals(names, titles());
        List<String> calls = phonePreview(home);
        // The deleted defaults were section1 to section4, so each one must have had a
        // removeSection call.
        for (int id = 1; id <= 4; id++) assertTrue(calls.contains("removeSection('section" + id + "')"));
        for (int i = 0; i < names.size(); i++) {
            // Indices 2, 3 and 8 (Work Experience, Education, Multiple Items) expect
            // addSectionForForm2, and the rest expect addSectionForForm. Numbering continues after
            // the four deleted sections, so index i gets i + 5: Objective gets '5' and Multiple
            // Items gets '13'.
            String kind = i == 2 || i == 3 || i == 8 ? "addSectionForForm2" : "addSectionForForm";
            assertTrue(calls.contains(kind + "('" + names.get(i) + "','" + (i + 5) + "')"));
        }
        // Sections 7 and 8 (Work Experience, Education) expect a sub-section call with '2','1',
        // and section 13 (Multiple Items) expects one with '1','0'.
        assertTrue(calls.contains("addSubSectionInForm2('section7','2','1')"));
        assertTrue(calls.contains("addSubSectionInForm2('section8','2','1')"));
        assertTrue(calls.contains("addSubSectionInForm2('section13','1','0')"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletAddedTextSectionReachesThePreviewPaneEmpty() {
        FragmentActivity home = home();
        home.findViewById(R.id.addsection_relativelayout).performClick();
        // On a tablet the add tiles are found on home itself with no activity switch, and the new
        // section becomes the fifth entry after the four defaults.
        AppRun.idle(0);
        home.findViewById(R.id.paragrapg_layout).performClick();
        AppRun.idle(0);
        assertEquals("Paragraph Text", titles().get(4));
        List<String> calls = tabletPreview(home);
        assertTrue(calls.contains("addSectionForForm('Paragraph Text','5')"));
        // The new section reaches the pane with empty content for section5.
        assertTrue(calls.contains("changeForm1Content('section5','')"));
    }

    @Test
    public void phoneReorderAndDeleteReachThePreview() {
        Activity home = home();
        home.findViewById(R.id.edit_btn).performClick();
        // Moves Objective below Key Qualifications, giving Key Qualifications, Objective, Work
        // Experience, Education.
        drag(home, 0, 1);
        // Pressing delete on row 2 and then the dialog's negative button must leave all four
        // sections in place.
        row(home, R.id.recyclerview_section, 2).findViewById(R.id.deletepress).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(4, titles().size());
        // Row 2 is now Work Experience, which keeps the name section3 despite the reorder, as the
        // removeSection('section3') check relies on.
        delete(home, 2);
        home.findViewById(R.id.edit_btn).performClick();
        assertEquals(Arrays.asList("Key Qualifications", "Objective", "Education"), titles());
        List<String> calls = phonePreview(home);
        // indexOf returns -1 for a missing call. This line alone would pass without any swapNode
        // call, so the next line checks that the swap is present.
        assertTrue(calls.indexOf("swapNode('0','1')") < calls.indexOf("removeSection('section3')"));
        assertTrue(calls.indexOf("swapNode('0','1')") >= 0);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletReorderThenDeleteReachesThePreviewPaneInOrder() {
        FragmentActivity home = home();
        home.findViewById(R.id.edit_btn).performClick();
        // Moves Work Experience below Education, then deletes row 0, Objective, which is section1.
        drag(home, 2, 3);
        delete(home, 0);
        home.findViewById(R.id.edit_btn).performClick();
        AppRun.idle(0);
        List<String> calls = tabletPreview(home);
        assertTrue(calls.indexOf("swapNode('2','3')") >= 0);
        assertTrue(calls.indexOf("removeSection('section1')") > calls.indexOf("swapNode('2','3')"));
        home.findViewById(R.id.edit_btn).performClick();
        home.findViewById(R.id.edit_btn).performClick();
        home.onBackPressed();
        // A new HomeActivity must show the reordered, shortened list, and its pane must replay
        // both the swap and the removal.
        FragmentActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRun.idle(0);
        assertEquals(Arrays.asList("Key Qualifications", "Education", "Work Experience"), titles());
        calls = tabletPreview(again);
        assertTrue(calls.contains("swapNode('2','3')"));
        assertTrue(calls.contains("removeSection('section1')"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSwipeAwayRollsBackAnUnfinishedEdit() {
        FragmentActivity home = home();
        home.findViewById(R.id.edit_btn).performClick();
        drag(home, 0, 1);
        // Calls onTaskRemoved on the service while a drag is still unfinished in edit mode, as
        // when the app is swiped out of recents.
        Robolectric.buildService(OnClearFromRecentService.class).create().get().onTaskRemoved(new Intent());
        // Empties SectionAdapter's static backup list, so the default order expected next does not
        // come from that in-memory backup.
        SectionAdapter.getSectionsBackup().clear();
        FragmentActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRun.idle(0);
        // The drag is rolled back: the default order returns, and the new pane gets no
        // swapNode('0','1') call.
        assertEquals(Arrays.asList("Objective", "Key Qualifications", "Work Experience", "Education"), titles());
        assertFalse(tabletPreview(again).contains("swapNode('0','1')"));
    }
}
