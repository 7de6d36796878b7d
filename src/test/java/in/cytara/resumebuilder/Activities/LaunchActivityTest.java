/*
 * Checks where the app lands after launch. start builds LaunchActivity, idles past its delay,
 * takes the activity it started and prints a description of that screen's view tree. The tests
 * vary who is signed in through FirebaseAuth before calling it, and one test checks the service a
 * large screen starts.
 */
package in.cytara.resumebuilder.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Service.OnClearFromRecentService;

/**
 * The start: LaunchActivity as the system builds it, its 1.5 s delay, and the screen it routes
 * to, printed with what it shows. -Dtablet=true starts it on a large screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    static Activity start() {
        // Boolean.getBoolean reads a JVM system property, so -Dtablet=true switches to
        // large-screen qualifiers before the activity is built.
        if (Boolean.getBoolean("tablet")) RuntimeEnvironment.setQualifiers("xlarge-land");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppRun.idle(1500);
        Activity screen = AppRun.startNext(launch);
        System.out.print(screen.getClass().getSimpleName() + " shows:\n" + AppRun.describe(screen.getWindow().getDecorView()));
        return screen;
    }

    @Test
    public void routesToSplashWithItsTwoButtonsWhenNoOneIsSignedIn() {
        // Signing out first keeps the route from depending on a user left signed in by another
        // test.
        FirebaseAuth.getInstance().signOut();
        Activity screen = start();
        assertEquals(SplashActivity.class, screen.getClass());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.signin_btn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.signup_btn).getVisibility());
    }

    @Test
    public void routesToHomeWhenSomeoneIsSignedIn() {
        // The new account is expected to be the signed-in user when start runs, which sends the
        // launch to Home.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("launch@example.com", "password1");
        assertEquals(HomeActivity.class, start().getClass());
    }

    @Test
    public void startsTheSwipeAwayServiceOnALargeScreen() {
        // Unlike start, this sets the large-screen qualifiers unconditionally and reads the
        // started service right after setup, without idling, so the service must be started during
        // setup itself.
        RuntimeEnvironment.setQualifiers("xlarge-land");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(OnClearFromRecentService.class.getName(), shadowOf(launch).getNextStartedService().getComponent().getClassName());
    }
}
