/*
 * Robolectric tests for the template screen: a ViewPager of four pages, TemplatePreviewFragment to
 * TemplatePreviewFragment4, each holding a template WebView. Pages also carry colour swatch lists.
 * On a phone, a tap marks a page through its check layout, and the action_templets menu item saves
 * the choice to ResumeDatabase. On an xlarge-land tablet, each tap or swatch click is stored at
 * once and reloads the preview pane. Results are read back with templet(), lastPage() and the
 * javascript: calls recorded by RecordingWebView.
 */
package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.TemplateSignatureSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;
import in.cytara.resumebuilder.Activities.HomeActivity;

/** The four template pages with their colours, saved on a phone, stored at once on a tablet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class TemplatesTest {
    /**
     * Stored template URLs are BASE plus the page number plus HTML, with no number for the first
     * page. So BASE + "1" + HTML is the second page.
     */
    private static final String BASE = "file:///android_asset/BaseHtml", HTML = ".html";

    /**
     * Clicks the relativelayout inside swatch number index of the page's colour list, then idles.
     */
    private static void swatch(View page, int index) {
        ((RecyclerView) page.findViewById(R.id.recyclerview_coloritems)).getChildAt(index).findViewById(R.id.relativelayout).performClick();
        AppRun.idle(0);
    }

    /**
     * Returns checklayout's visibility: VISIBLE on the page marked as chosen, GONE on the others.
     */
    private static int check(View page) {
        return page.findViewById(R.id.checklayout).getVisibility();
    }

    @Test
    public void phoneSavesTheTappedPageAndSwatchAndThePreviewShowsThem() {
        HomeActivity home = home().get();
        drawer(home, R.id.templets);
        // With the default resume, the first page starts checked.
        assertEquals(View.VISIBLE, check(page(home, TemplatePreviewFragment.class)));
        ((ViewPager) home.findViewById(R.id.customeview_pager)).setCurrentItem(1);
        View page1 = page(home, TemplatePreviewFragment2.class);
        // The third swatch recolours the second page's own WebView header with #22ABF9.
        swatch(page1, 2);
        assertTrue(RecordingWebView.pageLoad(page1.findViewById(R.id.webview_templets)).contains("changeColorOfTopHeader('#22ABF9')"));
        // Tapping the second page moves the check off the first page. The menu action then saves
        // page "1" with the swatch colour.
        tap(page1.findViewById(R.id.webview_templets));
        assertEquals(View.GONE, check(page(home, TemplatePreviewFragment.class)));
        assertEquals(View.VISIBLE, check(page1));
        shadowOf(home).clickMenuItem(R.id.action_templets);
        AppRun.idle(0);
        assertEquals(BASE + "1" + HTML + " #22ABF9", templet());

        // Reopening the screen must show the saved page still checked.
        drawer(home, R.id.templets);
        assertEquals(View.GONE, check(page(home, TemplatePreviewFragment.class)));
        assertEquals(View.VISIBLE, check(page(home, TemplatePreviewFragment2.class)));

        drawer(home, R.id.buildresume);
        shadowOf(home).clickMenuItem(R.id.action_preview);
        WebView preview = AppRun.startNext(home).findViewById(R.id.webview_preview);
        List<String> calls = RecordingWebView.pageLoad(preview);
        // The phone preview activity must load the saved page and colour its sections with the
        // saved colour.
        assertEquals(BASE + "1" + HTML, lastPage(preview));
        assertTrue(calls.toString(), calls.contains("changeColorOfSection('#22ABF9','1')"));
    }

    @Test
    public void phoneDragOnATemplatePageDoesNotChooseIt() {
        HomeActivity home = home().get();
        drawer(home, R.id.templets);
        ViewPager pager = home.findViewById(R.id.customeview_pager);
        pager.setCurrentItem(1);
        tap(page(home, TemplatePreviewFragment2.class).findViewById(R.id.webview_templets));
        List<Class<? extends android.support.v4.app.Fragment>> pages = java.util.Arrays.asList(TemplatePreviewFragment.class,
                TemplatePreviewFragment2.class, TemplatePreviewFragment3.class, TemplatePreviewFragment4.class);
        // A stroke with movement on pages 0, 2 and 3 must not check them, so saving keeps the
        // tapped second page.
        for (int i : new int[] {0, 2, 3}) {
            pager.setCurrentItem(i);
            AppRun.idle(0);
            stroke(page(home, pages.get(i)).findViewById(R.id.webview_templets), 20, 120);
            assertEquals(pages.get(i).getSimpleName(), View.GONE, check(page(home, pages.get(i))));
        }
        shadowOf(home).clickMenuItem(R.id.action_templets);
        AppRun.idle(0);
        assertEquals(BASE + "1" + HTML + " #22ABF9", templet());
    }

    @Test
    public void phoneSaveNeedsATemplateAndTakesTheColourCheckedOnTheShownPage() {
        HomeActivity home = home().get();
        drawer(home, R.id.templets);
        // Saving with no tap keeps the default: the unnumbered first page with #FFA500.
        shadowOf(home).clickMenuItem(R.id.action_templets);
        AppRun.idle(0);
        assertEquals(BASE + HTML + " #FFA500", templet());

        drawer(home, R.id.templets);
        // Tapping the first page, which is already chosen, must leave the stored row unchanged.
        tap(page(home, TemplatePreviewFragment.class).findViewById(R.id.webview_templets));
        shadowOf(home).clickMenuItem(R.id.action_templets);
        AppRun.idle(0);
        assertEquals(BASE + HTML + " #FFA500", templet());

        // With the templet table cleared and nothing tapped, saving shows a toast and stores no
        // row.
        db().clearTemplets();
        drawer(home, R.id.templets);
        shadowOf(home).clickMenuItem(R.id.action_templets);
        assertEquals("Please select template", ShadowToast.getTextOfLatestToast());
        assertEquals("none", templet());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletStoresEachTapAtOnceWithThatPagesColourAndRefreshesThePreview() {
        HomeActivity home = home().get();
        WebView preview = home.findViewById(R.id.webview_preview);
        drawer(home, R.id.templets);
        // A tap alone stores page "1" with #CF8A05 and reloads the pane, whose load colours the
        // top header but not the sections.
        tap(page(home, TemplatePreviewFragment2.class).findViewById(R.id.webview_templets));
        assertEquals(BASE + "1" + HTML + " #CF8A05", templet());
        assertEquals(BASE + "1" + HTML, lastPage(preview));
        List<String> calls = RecordingWebView.pageLoad(preview);
        assertTrue(calls.toString(), calls.contains("changeColorOfTopHeader('#CF8A05')"));
        assertFalse(calls.toString(), calls.contains("changeColorOfSection('#CF8A05','1')"));

        // A swatch click on the third page stores that page with the fourth swatch's colour at
        // once, without a tap.
        swatch(page(home, TemplatePreviewFragment3.class), 3);
        assertEquals(BASE + "2" + HTML + " #22ABF9", templet());
        assertEquals(BASE + "2" + HTML, lastPage(preview));
        assertTrue(RecordingWebView.pageLoad(preview).contains("changeColorOfSection('#22ABF9','1')"));

        // Tapping the fourth page keeps the colour stored last, #22ABF9, and sends it to the
        // pane's header.
        tap(page(home, TemplatePreviewFragment4.class).findViewById(R.id.webview_templets));
        assertEquals(BASE + "3" + HTML + " #22ABF9", templet());
        assertTrue(RecordingWebView.pageLoad(preview).contains("changeColorOfTopHeader('#22ABF9')"));

        // A new HomeActivity's pane must start on the stored page and colour.
        Activity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView pane = again.findViewById(R.id.webview_preview);
        assertEquals(BASE + "3" + HTML, lastPage(pane));
        assertTrue(RecordingWebView.pageLoad(pane).contains("changeColorOfTopHeader('#22ABF9')"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletThirdTemplateAddsOnlyTheAddedSections() {
        HomeActivity home = home().get();
        drawer(home, R.id.templets);
        // Adds a Hobbies section numbered 5 with one content row. The third template's preview
        // must add it but must not add the default Key Qualifications section.
        db().insertAddSections("Hobbies", 5, "form1", 2);
        db().insertSections("Hobbies", "Chess", "form1", 5, 2, 0);
        tap(page(home, TemplatePreviewFragment3.class).findViewById(R.id.webview_templets));
        List<String> calls = RecordingWebView.pageLoad(home.findViewById(R.id.webview_preview));
        assertTrue(calls.toString(), calls.contains("addSectionForForm('Hobbies','5')"));
        assertFalse(calls.toString(), calls.toString().contains("addSectionForForm('Key Qualifications'"));
    }
}
