/*
 * Tests SignUpActivity, reached through Splash's sign-up button. fill types the name, email and
 * password, presses sign-up and idles the looper. Each test then checks the Firebase current user,
 * the UserDetails node, toasts, field errors, dialogs and which activity was started. A failure
 * must leave no one signed in and start nothing.
 */
package in.cytara.resumebuilder.Activities;

import static in.cytara.resumebuilder.Activities.SignInScreens.error;
import static in.cytara.resumebuilder.Activities.SignInScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /**
     * Each call restarts from fromSplash, which signs out first, so every loop case and every
     * account attempt gets a fresh screen.
     */
    private static Activity fill(String name, String email, String password) {
        Activity signUp = SignInScreens.fromSplash(R.id.signup_btn);
        type(signUp, R.id.edtxt_fullname, name);
        type(signUp, R.id.edtxt_email, email);
        type(signUp, R.id.edtxt_password, password);
        signUp.findViewById(R.id.btn_signup).performClick();
        AppRun.idle(0);
        return signUp;
    }

    @Test
    public void signUpCreatesTheAccountStoresUserDetailsClearsResumesAndOpensHomeWithTheNameAndEmail() throws Exception {
        // Seeds /Resumes/ so the test can show that a successful sign-up deletes the directory.
        File resumes = SignInScreens.savedResumes();
        Activity signUp = fill("Ann Lee", "ann.signup@example.com", "password1");

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> details = SignInScreens.stored("UserDetails", uid);
        assertEquals("Ann Lee", details.get("name"));
        assertEquals("ann.signup@example.com", details.get("email"));
        assertFalse(resumes.exists());
        assertEquals("Registered successfully!", ShadowToast.getTextOfLatestToast());
        // The sign-up screen finishes, and the HomeActivity it started shows the name and email
        // just entered.
        assertTrue(signUp.isFinishing());

        Activity home = AppRun.startNext(signUp);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.name_text)).getText().toString());
        assertEquals("ann.signup@example.com", ((TextView) home.findViewById(R.id.email_text)).getText().toString());
    }

    @Test
    public void eachRuleShowsItsMessageAndStays() {
        // Each row holds the name, email, password, the field expected to carry the error, and the
        // message. Only one rule fails per row, so the error belongs to that field. For example,
        // "pass123" has 7 characters, one short of 8, and "ann Lee" starts lower-case. The
        // messages are compared exactly as spelled.
        Object[][] cases = {
                {"", "ann@example.com", "password1", R.id.edtxt_fullname, "Please check your name"},
                {"ann Lee", "ann@example.com", "password1", R.id.edtxt_fullname, "First letter should be captital."},
                {"Ann Lee", "ann@example", "password1", R.id.edtxt_email, "Please check your email"},
                {"Ann Lee", "ann@example.com", "pass123", R.id.edtxt_password, "Password should contain atleast 8 characters"},
        };
        for (Object[] c : cases) {
            Activity signUp = fill((String) c[0], (String) c[1], (String) c[2]);
            assertEquals(c[4], error(signUp, (Integer) c[3]));
            // The failing field also takes the focus, and no account is created.
            assertTrue(signUp.findViewById((Integer) c[3]).hasFocus());
            assertNull(shadowOf(signUp).getNextStartedActivity());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
    }

    @Test
    public void anEmailAlreadyTakenFailsAndStays() {
        // Creates the account directly. fill's fromSplash then signs out, so the second sign-up
        // reuses the email as a new visitor would.
        SignInScreens.signUp("Ann Lee", "taken@example.com", "password1");
        Activity signUp = fill("Bob Ray", "taken@example.com", "password2");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Authentication failed."));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already in use"));
        // The progress dialog has to be dismissed after the failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void googleAndFacebookSignUpFailOnTheStandInsAndStay() {
        // Runs AsyncTasks inline, so background work started by the sign-in buttons finishes
        // within the click and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity signUp = SignInScreens.fromSplash(R.id.signup_btn);

        signUp.findViewById(R.id.googlelogin).performClick();
        Intent picker = shadowOf(signUp).getNextStartedActivity();
        // Returns an empty result to the Google picker. With no account data in it, sign-in ends
        // in "Authentication failed.".
        shadowOf(signUp).receiveResult(picker, Activity.RESULT_OK, new Intent());
        AppRun.idle(0);
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        signUp.findViewById(R.id.facebook_login).performClick();
        AppRun.idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(signUp.isFinishing());
    }
}
