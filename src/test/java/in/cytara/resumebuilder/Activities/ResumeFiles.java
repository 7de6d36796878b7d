package in.cytara.resumebuilder.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

/** Helpers for the preview, save, My Resumes and re-open tests. */
final class ResumeFiles {
    private ResumeFiles() {
    }

    /** Robolectric resolves "/Resumes/" at the file system's root; a device puts it under external
     * storage. Every test has it (robolectric.properties). */
    @Implements(Environment.class)
    public static class Storage extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "external" + type);
        }
    }

    /** Robolectric's PrintManager has no print service: this keeps the job handed to it. */
    @Implements(PrintManager.class)
    public static class Printer {
        static final List<PrintDocumentAdapter> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(adapter);
            return null;
        }
    }

    static File resumes() {
        return Environment.getExternalStoragePublicDirectory("/Resumes/");
    }

    /** HomeActivity as a signed-in user opens it, on the default resume, with storage granted. */
    static AppCompatActivity home() {
        AppConstants.webView = null;
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "password1");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("databasecheck", 1).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRun.idle(0);
        return home;
    }

    static WebView tabletPreview(AppCompatActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);
    }

    /** Types the name into the open save dialog and presses its save button. */
    static AlertDialog typeName(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtxt_filename)).setText(name);
        dialog.findViewById(R.id.savefilename).performClick();
        AppRun.idle(0);
        return dialog;
    }

    /** Saves the working resume from PreviewActivity's save button under name. */
    static void saveFromPreview(String name) {
        Activity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        preview.findViewById(R.id.save).performClick();
        typeName(name);
    }

    static ResumeDatabase db() {
        ResumeDatabase db = new ResumeDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        return db;
    }

    /** Column column of every row, one string each. */
    static List<String> rows(Cursor cursor, int column) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) values.add(cursor.getString(column));
        return values;
    }
}
