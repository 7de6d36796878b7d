/*
 * Exercises the email login screen and its side paths: form checks, Firebase sign-in success and
 * failure, the password eye toggle, the forgot-password dialog, switching to sign-up and back, and
 * the Google and Facebook buttons. Accounts, the saved-resumes file, the route from the splash
 * screen, typing and reading field errors all come from SignInScreens. logIn fills both fields and
 * submits, and the tests then assert on toasts, field errors, the current Firebase user, finishing
 * and started activities. The saved-resumes file is the marker of outcome: a good login deletes
 * it, and any failure leaves it.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The submit button on this screen has the id btn_signup. Idling after the click lets the
     * sign-in result land before the caller checks the current user, toasts or finishing.
     */
    private static void logIn(Activity login, String email, String password) {
        type(login, R.id.edtxt_email, email);
        type(login, R.id.edtxt_password, password);
        login.findViewById(R.id.btn_signup).performClick();
        AppRun.idle(0);
    }

    @Test
    public void theRightPasswordClearsResumesAndOpensHomeWithTheStoredUserDetails() throws Exception {
        // signUp returns the new account's uid, which must match the current user once login
        // succeeds.
        String uid = SignInScreens.signUp("Bea Stone", "bea.login@example.com", "password1");
        File resumes = SignInScreens.savedResumes();
        Activity login = SignInScreens.fromSplash(R.id.signin_btn);
        logIn(login, "bea.login@example.com", "password1");

        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertFalse(resumes.exists());
        assertTrue(login.isFinishing());
        Activity home = AppRun.startNext(login);
        assertEquals(HomeActivity.class, home.getClass());
        // Home shows the name stored at sign-up, since the login form never asks for a name.
        assertEquals("Bea Stone", ((TextView) home.findViewById(R.id.name_text)).getText().toString());
        assertEquals("bea.login@example.com", ((TextView) home.findViewById(R.id.email_text)).getText().toString());
    }

    @Test
    public void aBadFormAWrongPasswordOrAnUnknownEmailShowsItsMessageAndStays() throws Exception {
        SignInScreens.signUp("Bea Stone", "bea.wrong@example.com", "password1");
        File resumes = SignInScreens.savedResumes();
        Activity login = SignInScreens.fromSplash(R.id.signin_btn);

        // An address with no dot after the @ fails the form check with a field error. Together
        // with the short password below, it shows no toast, so neither attempt reached sign-in.
        logIn(login, "bea.wrong@example", "password1");
        assertEquals("Please check email", error(login, R.id.edtxt_email));
        // 'pass' (4 characters) is rejected while 'password1' (9) passes, so the minimum length
        // lies between 5 and 9.
        logIn(login, "bea.wrong@example.com", "pass");
        assertEquals("Check password", error(login, R.id.edtxt_password));
        assertNull(ShadowToast.getTextOfLatestToast());

        logIn(login, "bea.wrong@example.com", "password2");
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        // Both failures show the same text, so the toast is reset to stop the next check passing
        // on the previous attempt's toast.
        ShadowToast.reset();
        logIn(login, "nobody.wrong@example.com", "password1");
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());

        // Whatever dialog was shown during the attempts must be dismissed once sign-in fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(resumes.exists());
    }

    @Test
    public void theEyeIconShowsAndHidesThePassword() {
        Activity login = SignInScreens.fromSplash(R.id.signin_btn);
        EditText password = login.findViewById(R.id.edtxt_password);
        type(login, R.id.edtxt_password, "password1");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A tap one pixel inside the right edge toggles the password visible, a second hides it
        // again, and one near the left edge changes nothing, so only the right end acts as the
        // toggle.
        tap(password, password.getRight() - 1);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(password, password.getRight() - 1);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(password, password.getLeft() + 1);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private static void tap(EditText field, float x) {
        // Sends a down then an up at one point and instant, with y = 5, so a listener acting on
        // either press or release sees a tap.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void forgotPasswordSendsForAKnownEmailAndReportsFailureForAnUnknownOne() {
        SignInScreens.signUp("Bea Stone", "bea.reset@example.com", "password1");
        Activity login = SignInScreens.fromSplash(R.id.signin_btn);
        // The first address carries a trailing space and must still be accepted, so whitespace
        // around the input does not block the reset.
        String[][] cases = {
                {"bea.reset@example.com ", "We have sent instructions to your mail to reset your password!"},
                {"nobody.reset@example.com", "Failed to send reset email!"},
        };
        for (String[] c : cases) {
            login.findViewById(R.id.txt_forgotpassword).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edtxt_forgotpassword)).setText("not an email");
            dialog.findViewById(R.id.btn_change).performClick();
            assertEquals("Please check your email", ((EditText) dialog.findViewById(R.id.edtxt_forgotpassword)).getError().toString());
            assertTrue(dialog.isShowing());

            ((EditText) dialog.findViewById(R.id.edtxt_forgotpassword)).setText(c[0]);
            dialog.findViewById(R.id.btn_change).performClick();
            // Idling lets the reset request finish; whether it succeeds or fails, the matching
            // toast appears and the dialog closes.
            AppRun.idle(0);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void createNowOpensSignUpAndSignUpsSignInOpensLogin() {
        Activity login = SignInScreens.fromSplash(R.id.signin_btn);
        login.findViewById(R.id.createnow_textv).performClick();
        // Each switch finishes the current screen, so login and sign-up replace each other instead
        // of stacking.
        assertTrue(login.isFinishing());
        Activity signUp = AppRun.startNext(login);
        assertEquals(SignUpActivity.class, signUp.getClass());
        signUp.findViewById(R.id.signintext).performClick();
        assertTrue(signUp.isFinishing());
        assertEquals(LoginActivity.class, AppRun.startNext(signUp).getClass());
    }

    @Test
    public void googleAndFacebookLogInEndWithTheAppsFailureMessageAndStay() {
        // Runs AsyncTasks on the calling thread, so background work in these flows completes
        // inside the click and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity login = SignInScreens.fromSplash(R.id.signin_btn);

        login.findViewById(R.id.googlelogin).performClick();
        Intent picker = shadowOf(login).getNextStartedActivity();
        // Cancelling the Google picker ends quietly, with no toast and no dialog left showing.
        shadowOf(login).receiveResult(picker, Activity.RESULT_CANCELED, null);
        AppRun.idle(0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login.findViewById(R.id.googlelogin).performClick();
        picker = shadowOf(login).getNextStartedActivity();
        // RESULT_OK with an empty intent carries no account, so sign-in fails with 'Login Failed'
        // (capital F, unlike the email path's text).
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent());
        AppRun.idle(0);
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Facebook shows its own message and, like Google, starts no screen and signs no one in.
        login.findViewById(R.id.facebook_login).performClick();
        AppRun.idle(0);
        assertEquals("A facebook.com credential can't be checked here.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
