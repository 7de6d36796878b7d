/*
 * Runs the home screen under Robolectric with a freshly signed-in user. It checks the ad-removal
 * offer, the record the app keeps under AddFreeSubscription/<uid> in the cloud database, the
 * checksubscription preference that follows from that record, and the banner and interstitial
 * requests that the preference turns off. The two shadows replace the ad views with counters,
 * while seeded billing purchases and answerPurchaseScreen play the store's part. Each test starts
 * with zeroed counters and a new user, and the @After hook empties the billing client's purchase
 * store so a purchase seeded in one test is not owned in the next.
 */
package in.cytara.resumebuilder.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Map;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.Models.SubscriptionModel;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.BillingHelper;
import in.cytara.resumebuilder.Utils.AppConstants;

/** The remove-ads offer, the expiry rule behind `checksubscription`, and the ads it gates. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.google.android.gms.ads", "com.android.billingclient.api"},
        shadows = {AdFreeSubscriptionTest.Banner.class, AdFreeSubscriptionTest.Interstitial.class})
public class AdFreeSubscriptionTest {
    // Milliseconds in a day, 86,400,000; because DAY is a long, multiples such as 30 * DAY
    // (2,592,000,000) stay correct past Integer.MAX_VALUE instead of wrapping.
    static final long DAY = 24L * 60 * 60 * 1000;
    // Static because Robolectric, not the test, creates the shadow instances; @Before zeroes both
    // so counts never carry over between tests.
    static int bannerRequests, interstitialsShown;

    /** Counts banner requests (the ads stand-in answers none). */
    @Implements(AdView.class)
    public static class Banner extends ShadowView {
        @Implementation
        protected void loadAd(AdRequest request) {
            bannerRequests++;
        }
    }

    /** An interstitial that is always ready, so the app's every-fourth-preview rule decides. */
    @Implements(InterstitialAd.class)
    public static class Interstitial {
        @Implementation
        protected boolean isLoaded() {
            return true;
        }

        @Implementation
        protected void show() {
            interstitialsShown++;
        }
    }

    SharedPreferences prefs;
    String uid;

    @Before
    public void signInAndSeed() {
        // The nanoTime suffix gives each test a new email and therefore a new uid, so records
        // written for earlier users do not match.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("adfree" + System.nanoTime() + "@example.com", "password1");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Written before any activity is built, so the app sees it on its first start.
        prefs.edit().putInt(AppConstants.databaseCheckKey, 1).commit();
        // The chained assignment also zeroes AppConstants.currentPage, a static that outlives
        // activities and would otherwise keep its value from the previous test.
        bannerRequests = interstitialsShown = AppConstants.currentPage = 0;
    }

    @After
    public void forgetPurchases() {
        // The billing client keeps test purchases in a static map named purchases; clearing it
        // stops a subscription seeded by addPurchaseForTest from still being owned in later tests.
        ReflectionHelpers.<Map<?, ?>>getStaticField(BillingClient.class, "purchases").clear();
    }

    static HomeActivity home() {
        // Every test takes its home screen from here, after setup() has created, started, resumed
        // and shown it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRun.idle(0);
        return home;
    }

    void record(String user, String androidProduct, String iosProduct, long expiry) {
        // The last argument is 30 days before expiry: for an expiry of now + 10 * DAY it is now -
        // 20 * DAY. Across tests only the expiry and the two product ids change.
        SubscriptionModel model = new SubscriptionModel(androidProduct, "GPA.1", expiry, "month", iosProduct, "", expiry - 30 * DAY);
        // Writes straight to the cloud database, so the app learns of the record only from what it
        // observes there.
        FirebaseDatabase.getInstance().getReference().child("AddFreeSubscription").child(user).setValue(model);
        AppRun.idle(0);
    }

    static void openDrawerItem(Activity home, int id) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /** The store's purchase screen that the app opened answers it as the store would. */
    static void answerPurchaseScreen(Activity home, int resultCode) {
        // Takes the screen that subscribe() started; the assertions fail if no screen was started.
        ShadowActivity.IntentForResult screen = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BillingHelper.PURCHASE_FLOW_REQUEST_CODE, screen.requestCode);
        // Joins product and type so one assertion checks both, giving "<monthly key>/subs", where
        // subs is BillingClient.SkuType.SUBS.
        assertEquals(AppConstants.monthlyAdFreeKey + "/subs", screen.intent.getStringExtra("productId") + "/" + screen.intent.getStringExtra("type"));
        // Hands the screen's own intent back with the chosen result code, as the store would
        // answer the activity.
        shadowOf(home).receiveResult(screen.intent, resultCode, new Intent());
        AppRun.idle(1000);
    }

    static String pageOf(AlertDialog dialog) {
        // The Terms and Privacy dialogs hold a WebView as their view, so its last loaded URL shows
        // which page opened.
        return shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl();
    }

    @Test
    public void drawerOfferShowsPricesAndPagesAndItsBuyButtonLeavesAnUnpaidUserUnsubscribed() {
        HomeActivity home = home();
        openDrawerItem(home, R.id.addremoval);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        TextView actual = offer.findViewById(R.id.txtv_actualprice);
        assertEquals("₹249", actual.getText().toString());
        // The list price is drawn struck through, next to the offer price.
        assertTrue((actual.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The offer text begins with a space, so the expected value is " ₹149", not "₹149".
        assertEquals(" ₹149", ((TextView) offer.findViewById(R.id.txtv_offerprivce)).getText().toString());
        offer.findViewById(R.id.terms_txtv).performClick();
        // Each link opens its own dialog, so the latest dialog is read right after each click.
        assertEquals("file:///android_asset/Terms.html", pageOf(ShadowAlertDialog.getLatestAlertDialog()));
        offer.findViewById(R.id.privacy_txtv).performClick();
        assertEquals("file:///android_asset/Privacy.html", pageOf(ShadowAlertDialog.getLatestAlertDialog()));

        offer.findViewById(R.id.txt_adremoval).performClick();
        // Tapping buy closes the offer before the store screen answers.
        assertFalse(offer.isShowing());
        answerPurchaseScreen(home, Activity.RESULT_CANCELED);
        // A cancelled purchase must write no record.
        assertNull(SignInScreens.stored("AddFreeSubscription", uid));
        // The default passed is true, so this holds only if the app itself stored false.
        assertFalse(prefs.getBoolean("checksubscription", true));
        assertNull(ShadowToast.getTextOfLatestToast());
        openDrawerItem(home, R.id.addremoval);
        // Reopening builds a new dialog rather than showing the closed one again.
        assertNotSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletTileOfferStartsTheMonthlySubscriptionAndRecordsNothingUnpaid() {
        HomeActivity home = home();
        // On a tablet the home tile completepurchase_layout opens the same offer and purchase flow
        // as the drawer item.
        home.findViewById(R.id.completepurchase_layout).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" ₹149", ((TextView) offer.findViewById(R.id.txtv_offerprivce)).getText().toString());
        offer.findViewById(R.id.terms_txtv).performClick();
        assertEquals("file:///android_asset/Terms.html", pageOf(ShadowAlertDialog.getLatestAlertDialog()));
        offer.findViewById(R.id.txt_adremoval).performClick();
        assertFalse(offer.isShowing());
        answerPurchaseScreen(home, Activity.RESULT_CANCELED);
        assertNull(SignInScreens.stored("AddFreeSubscription", uid));
        assertFalse(prefs.getBoolean("checksubscription", true));
    }

    @Test
    public void aMonthlySubscriptionBoughtFromTheDrawerIsRecordedForAMonthAndEndsTheAds() throws Exception {
        // Set two days in the past, so an expiry computed from now instead of from the purchase
        // time would fail the check.
        long purchaseTime = System.currentTimeMillis() - 2 * DAY;
        // The JSON supplies the product id, the order id GPA.7, the time and the token; the stored
        // record later shows the app read the order id from it.
        BillingClient.addPurchaseForTest(BillingClient.SkuType.SUBS, new Purchase("{\"productId\":\"" + AppConstants.monthlyAdFreeKey
                + "\",\"orderId\":\"GPA.7\",\"purchaseTime\":" + purchaseTime + ",\"purchaseToken\":\"token7\"}", "signature"));
        HomeActivity home = home();
        // Owning the purchase in the billing client is not enough: with no cloud record,
        // checksubscription is still false at start.
        assertFalse(prefs.getBoolean("checksubscription", true));
        openDrawerItem(home, R.id.addremoval);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_adremoval).performClick();
        answerPurchaseScreen(home, Activity.RESULT_OK);

        Map<?, ?> record = SignInScreens.stored("AddFreeSubscription", uid);
        assertEquals(AppConstants.monthlyAdFreeKey, record.get("androidProductId"));
        assertEquals("GPA.7", record.get("androidOrderId"));
        Calendar expiry = Calendar.getInstance();
        expiry.setTimeInMillis(purchaseTime);
        // Adds one calendar month rather than 30 * DAY, so the expected expiry follows the length
        // of the month.
        expiry.add(Calendar.MONTH, 1);
        assertEquals(expiry.getTimeInMillis(), record.get("expiryDate"));
        assertTrue(prefs.getBoolean("checksubscription", false));
        openDrawerItem(home, R.id.addremoval);
        // Once the user is subscribed, the drawer item shows a toast instead of the offer.
        assertEquals("You are already subscribed.", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.completepurchase_layout).performClick();
        // Two toasts in all, the drawer's and one from the tile; the tile also starts no purchase
        // screen.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        home.findViewById(R.id.contactinformation).performClick();
        AppRun.startNext(home);
        // While subscribed, the contact information screen makes no banner request.
        assertEquals(0, bannerRequests);
    }

    @Test
    public void onlyThisUsersUnexpiredMonthlyRecordSetsCheckSubscription() {
        long now = System.currentTimeMillis();
        // Seeding true makes the first check prove the app cleared the flag when no record exists.
        prefs.edit().putBoolean("checksubscription", true).commit();
        home();
        assertFalse("no record", prefs.getBoolean("checksubscription", true));
        // A record under another uid is ignored.
        record("someone-else", AppConstants.monthlyAdFreeKey, "", now + 10 * DAY);
        assertFalse("another user's record", prefs.getBoolean("checksubscription", true));
        record(uid, AppConstants.monthlyAdFreeKey, "", now + 10 * DAY);
        assertTrue("active", prefs.getBoolean("checksubscription", false));
        // An expiry one day in the past turns the flag off again.
        record(uid, AppConstants.monthlyAdFreeKey, "", now - DAY);
        assertFalse("expired", prefs.getBoolean("checksubscription", true));
        // An unknown Android product id does not count.
        record(uid, "234r23423", "", now + 10 * DAY);
        assertFalse("other product", prefs.getBoolean("checksubscription", true));
        // The iOS product field alone is enough when it holds the monthly key.
        record(uid, "", AppConstants.monthlyAdFreeKey, now + 10 * DAY);
        assertTrue("active on iOS", prefs.getBoolean("checksubscription", false));
        // Setting the node to null deletes it, and the flag goes back to false.
        FirebaseDatabase.getInstance().getReference().child("AddFreeSubscription").child(uid).setValue(null);
        AppRun.idle(0);
        assertFalse("record removed", prefs.getBoolean("checksubscription", true));
    }

    /** Opens the preview from the home menu and goes back home, as a phone user does. */
    static Activity previewAndBack(Activity home) {
        shadowOf(home).clickMenuItem(R.id.action_preview);
        // startNext returns the activity the menu click launched; the preview then gets five
        // seconds of idle time before back is pressed.
        Activity preview = AppRun.startNext(home);
        AppRun.idle(5000);
        preview.onBackPressed();
        // Back from the preview starts a new home, which the caller uses for the next round.
        return AppRun.startNext(preview);
    }

    @Test
    public void phoneScreensAskForBannersAndEveryFourthPreviewForAnInterstitialOnlyWithoutSubscription() {
        Activity home = home();
        home.findViewById(R.id.contactinformation).performClick();
        AppRun.startNext(home);
        // Without a subscription, the contact screen asks for exactly one banner.
        assertEquals(1, bannerRequests);
        for (int preview = 1; preview <= 4; preview++) {
            // Checked before each round, so the first three previews show no interstitial and the
            // single one comes after the fourth.
            assertEquals(0, interstitialsShown);
            home = previewAndBack(home);
        }
        assertEquals(1, interstitialsShown);

        // Written while home is showing; the screens opened afterwards see an active subscription.
        record(uid, AppConstants.monthlyAdFreeKey, "", System.currentTimeMillis() + 10 * DAY);
        home.findViewById(R.id.contactinformation).performClick();
        AppRun.startNext(home);
        for (int preview = 1; preview <= 4; preview++) {
            home = previewAndBack(home);
        }
        // Both counts are unchanged from before the record, so once subscribed nothing more is
        // requested.
        assertEquals(1, bannerRequests);
        assertEquals(1, interstitialsShown);
        assertEquals(0, AppConstants.currentPage);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletFragmentsAskForBannersAndEveryFourthPreviewForAnInterstitialOnlyWithoutSubscription() {
        HomeActivity home = null;
        for (int preview = 1; preview <= 4; preview++) {
            assertEquals(0, interstitialsShown);
            // On a tablet the preview is part of home, so each new home build counts as one
            // preview, and home() is called four times instead of opening a preview screen.
            home = home();
            AppRun.idle(5000);
        }
        assertEquals(1, interstitialsShown);
        home.findViewById(R.id.contactinformation).performClick();
        // Contact information opens in place on a tablet, so idling replaces startNext.
        AppRun.idle(0);
        assertEquals(1, bannerRequests);

        record(uid, AppConstants.monthlyAdFreeKey, "", System.currentTimeMillis() + 10 * DAY);
        for (int preview = 1; preview <= 4; preview++) {
            home = home();
            AppRun.idle(5000);
        }
        home.findViewById(R.id.contactinformation).performClick();
        AppRun.idle(0);
        // Still one banner request after the record, although contact information opened again on
        // the new home.
        assertEquals(1, bannerRequests);
        assertEquals(1, interstitialsShown);
    }
}
