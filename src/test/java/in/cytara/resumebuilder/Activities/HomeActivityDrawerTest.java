/*
 * Drives the home screen's navigation drawer under Robolectric by tapping each menu item and
 * checking either the fragment that then fills R.id.container or the intent the tap started. First
 * a user is signed up, and the launch screen routes to HomeActivity. The helper pick clears the
 * record of started activities before each tap, so the intent it returns belongs to that tap
 * alone. The helper shown reads the class of the fragment in the container. Share and contact
 * intents are read from the EXTRA_INTENT of the started intent, while rate is checked as started.
 */
package in.cytara.resumebuilder.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.Fragments.HomeFragment;
import in.cytara.resumebuilder.Fragments.MyResumesFragment;
import in.cytara.resumebuilder.Fragments.SignatureFragment;
import in.cytara.resumebuilder.Fragments.TemplatesFragment;
import in.cytara.resumebuilder.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityDrawerTest {

    /**
     * Clearing first matters: otherwise getNextStartedActivity could hand back an intent left from
     * an earlier tap. For fragment items, which start nothing, the result is null and goes unused.
     */
    private static Intent pick(Activity home, int item) {
        shadowOf(home).clearNextStartedActivities();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppRun.idle(500);
        return shadowOf(home).getNextStartedActivity();
    }

    private static Class<?> shown(Activity home) {
        // If the container holds no fragment, findFragmentById yields null and getClass throws, so
        // the test fails here instead of comparing against null.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }

    @Test
    public void theDrawerItemsOpenTheirScreensAndTheShareContactAndRateIntents() {
        // Signing up first is what lets the launch screen route to HomeActivity, as the assertion
        // below checks.
        SignInScreens.signUp("Cy Doe", "cy.home@example.com", "password1");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // 1500 matches the launch screen's 1.5 s delay, so by now it has started the screen that
        // startNext reads.
        AppRun.idle(1500);
        Activity home = AppRun.startNext(launch);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(HomeFragment.class, shown(home));

        pick(home, R.id.myresumne);
        assertEquals(MyResumesFragment.class, shown(home));
        pick(home, R.id.templets);
        assertEquals(TemplatesFragment.class, shown(home));
        pick(home, R.id.signature);
        assertEquals(SignatureFragment.class, shown(home));
        // Coming back to HomeFragment shows the items swap the container in both directions, not
        // only away from home.
        pick(home, R.id.buildresume);
        assertEquals(HomeFragment.class, shown(home));

        // The share intent sits inside the started intent's EXTRA_INTENT; if the item started a
        // bare ACTION_SEND instead, this would be null and the next line would throw.
        Intent share = pick(home, R.id.share_img).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=in.cytara.resumebuilder"));

        Intent mail = pick(home, R.id.contactus).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Rate is not unwrapped: the started intent itself must be the market VIEW intent.
        Intent rate = pick(home, R.id.rateus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=in.cytara.resumebuilder", rate.getDataString());
    }
}
