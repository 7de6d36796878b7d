/*
 * Shared static helpers for the template and signature tests. home() resets AppConstants' static
 * fields, creates a unique FirebaseAuth user and commits the databasecheck preference before
 * building HomeActivity. The other helpers then drive that activity's drawer, pages and touch
 * surfaces, and read ResumeDatabase and RecordingWebView to check results. Helpers that touch the
 * UI end with AppRun.idle(0), so the next assertion sees the result.
 */
package in.cytara.resumebuilder.Fragments;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;


import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;
import in.cytara.resumebuilder.Activities.HomeActivity;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

/** Steps shared by the template and signature tests: the app's screens driven as a user would. */
final class TemplateSignatureSteps {
    private TemplateSignatureSteps() {
    }

    /** A signed-in user's HomeActivity over the default resume, as after SplashActivity. */
    static ActivityController<HomeActivity> home() {
        // These AppConstants fields are static, so they are reset here. Otherwise a colour,
        // pending template or signature image left by an earlier test could carry into this one.
        AppConstants.lastX = 0;
        AppConstants.selectedTemplateColor = null;
        AppConstants.pendingTemplateUrl = null;
        AppConstants.signatureImage = null;
        // A nanoTime suffix makes each e-mail address different, so no two calls try to create the
        // same user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("steps-" + System.nanoTime() + "@example.com", "password1");
        // commit() stores the preference synchronously, before HomeActivity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("databasecheck", 1).commit();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppRun.idle(0);
        return home;
    }

    /**
     * Selects the drawer item by id through the NavigationView's menu rather than by touching its
     * view, then idles.
     */
    static void drawer(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppRun.idle(0);
    }

    /** The shown page of the given template fragment class. */
    static View page(HomeActivity home, Class<? extends Fragment> type) {
        // A fragment of the type may have no view or a detached one, so only one attached to the
        // window is returned. If none is found, the AssertionError fails the test.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type && f.getView() != null && f.getView().isAttachedToWindow()) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * A DOWN and an UP at (10, 10), 50 ms apart and with no movement between them.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRun.idle(0);
    }

    /**
     * Draws one stroke: DOWN at (fromX, 40), a MOVE to the midpoint at y 60, then a MOVE and an UP
     * at (toX, 80). For example, stroke(view, 20, 120) passes through (70, 60).
     */
    static void stroke(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 80, 0));
        AppRun.idle(0);
    }

    /** Draws one stroke on a signature pad; its first touch lays the drawing view over the pad. */
    static void sign(View pad) {
        stroke(pad, 20, 120);
    }

    static ResumeDatabase db() {
        // Each call creates and opens a new ResumeDatabase on the application context, so tests
        // read what the app itself wrote.
        ResumeDatabase db = new ResumeDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        return db;
    }

    /** The stored template row as "url colour", or "none". */
    static String templet() {
        Cursor c = db().getTemplets();
        return c.moveToFirst() ? c.getString(1) + " " + c.getString(2) : "none";
    }

    /** Dark pixels of a stored picture, sampling every second pixel. */
    static int ink(byte[] png) {
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        int dark = 0;
        // A pixel counts as dark when its lowest byte, the blue channel of the ARGB int, is below
        // 128. Stepping by 2 in both directions samples about a quarter of the pixels, for example
        // 20 by 10 samples on a 40 by 20 picture.
        for (int x = 0; x < picture.getWidth(); x += 2)
            for (int y = 0; y < picture.getHeight(); y += 2)
                if ((picture.getPixel(x, y) & 0xff) < 128) dark++;
        return dark;
    }

    /** The page the WebView loaded last. */
    static String lastPage(WebView view) {
        String page = null;
        // Keeps the last URL that is not a javascript: call, or null when only scripts or nothing
        // were loaded.
        for (String url : ((RecordingWebView) Shadow.extract(view)).loadedUrls) if (!url.startsWith("javascript:")) page = url;
        return page;
    }

}
