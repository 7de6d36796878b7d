package in.cytara.resumebuilder.Fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import in.cytara.resumebuilder.Activities.HomeActivity;
import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;

/** The "build resume" screen as a signed-in user with the default resume opens it, and its preview. */
final class BuildRun {
    private BuildRun() {
    }

    static FragmentActivity home() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("build" + System.nanoTime() + "@example.com", "password1");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("databasecheck", 1).commit();
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRun.idle(0);
        return home;
    }

    /** The row at pos of the list listId, scrolled into view. */
    static View row(Activity screen, int listId, int pos) {
        RecyclerView list = screen.findViewById(listId);
        list.scrollToPosition(pos);
        AppRun.idle(100);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void type(View row, int field, String text) {
        ((EditText) row.findViewById(field)).setText(text);
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
    }

    /** Phone: the home screen's preview menu item, then PreviewActivity's page load. */
    static List<String> phonePreview(Activity home) {
        shadowOf(home).clickMenuItem(R.id.action_preview);
        Activity preview = AppRun.startNext(home);
        return RecordingWebView.pageLoad((WebView) preview.findViewById(R.id.webview_preview));
    }

    /** Tablet: the page load of the preview pane beside the editors. */
    static List<String> tabletPreview(FragmentActivity home) {
        return RecordingWebView.pageLoad((WebView) home.getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview));
    }
}
