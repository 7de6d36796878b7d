package in.cytara.resumebuilder.Fragments;

import android.app.Activity;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import in.cytara.resumebuilder.Activities.HomeActivity;
import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;
import in.cytara.resumebuilder.database.ResumeDatabase;

/** The build-resume screen as a signed-in user first opens it, and what the preview is sent. */
final class Editors {
    private static int users;

    private Editors() {
    }

    /** HomeActivity after SplashActivity set databasecheck=1, so the default resume is seeded. */
    static ActivityController<HomeActivity> home() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("editor" + (users++) + "@example.com", "password1");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("databasecheck", 1).commit();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppRun.idle(0);
        return home;
    }

    /** Taps {@code tapped} on the phone's home screen; the screen it opens covers HomeActivity. */
    static Activity open(ActivityController<HomeActivity> home, View tapped) {
        tapped.performClick();
        home.pause().stop();
        return AppRun.startNext(home.get());
    }

    /** Back from {@code screen} to the phone's home screen. */
    static void back(ActivityController<HomeActivity> home, Activity screen) {
        screen.onBackPressed();
        home.restart().resume();
        AppRun.idle(0);
    }

    static ResumeDatabase db() {
        ResumeDatabase db = new ResumeDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        return db;
    }

    /** The given columns of every row of {@code cursor}, each followed by "|". */
    static String rows(Cursor cursor, int... columns) {
        StringBuilder out = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int column : columns) out.append(cursor.getString(column)).append('|');
        }
        cursor.close();
        return out.toString();
    }

    /** The tablet's preview pane, as it loads now. */
    static List<String> tabletPreview(Activity home) {
        return RecordingWebView.pageLoad(home.findViewById(R.id.webview_preview));
    }

    /** The tablet's editor fragment beside the preview. */
    static android.support.v4.app.Fragment editor(Activity home) {
        AppRun.idle(0);
        return ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
