/*
 * Helpers for the sign-up tests, which start the app from LaunchActivity with no one signed in.
 * fromSplash walks LaunchActivity, the looper delay and SplashActivity, then opens the screen for
 * a chosen button. type and error write and read EditText fields. savedResumes seeds /Resumes/
 * with one file. signUp and stored write and read the Firebase database directly, and stored needs
 * the main looper idled so its listener runs.
 */
package in.cytara.resumebuilder.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.Models.UserSignupDetails;

/** Helpers for the sign-up, log-in and home tests: the app started from LaunchActivity with no one signed in. */
final class SignInScreens {
    private SignInScreens() {
    }

    /** LaunchActivity, its delay, SplashActivity, then the screen that Splash's button opens. */
    static Activity fromSplash(int button) {
        // Signing out first gives every run the signed-out start this class expects, even if an
        // earlier helper created a user.
        FirebaseAuth.getInstance().signOut();
        // A device always has the signing certificate that the Facebook key-hash log reads.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("in.cytara.resumebuilder").signatures = new Signature[]{new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Advances the main looper by 1500 ms so LaunchActivity's posted delay can run and start
        // SplashActivity before startNext reads the started intent.
        AppRun.idle(1500);
        Activity splash = AppRun.startNext(launch);
        splash.findViewById(button).performClick();
        Activity screen = AppRun.startNext(splash);
        // Clears any intents started so far, so a test's later getNextStartedActivity sees only
        // what this screen starts, or null if it starts nothing.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static String error(Activity screen, int field) {
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        // Returns null when the field shows no error, so tests can compare against either a
        // message or null.
        return error == null ? null : error.toString();
    }

    /** /Resumes/ holding one saved resume. */
    static File savedResumes() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory("/Resumes/");
        // mkdirs creates both /Resumes/ and the "Ann" folder. The sign-up test later checks that
        // the whole directory is gone.
        new File(dir, "Ann").mkdirs();
        new File(dir, "Ann/Ann1.pdf").createNewFile();
        return dir;
    }

    static String signUp(String name, String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        // The uid is read immediately after creating the user, so this depends on that user
        // already being current.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("UserDetails").child(uid)
                .setValue(new UserSignupDetails(name, email, 1L, 1L, ""));
        return uid;
    }

    /** What the database holds under node/uid, read once. */
    static Map<?, ?> stored(String node, String uid) {
        // A one-element array lets the anonymous listener hand the value back; it stays null if
        // onDataChange never runs.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(node).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the single-value event before the value is read. onCancelled leaves it
        // null, and the cast then returns null.
        AppRun.idle(0);
        return (Map<?, ?>) value[0];
    }
}
