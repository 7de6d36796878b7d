/*
 * Hosts the main screen of the resume builder: a navigation drawer whose items swap fragments into
 * the container, and before most switches, on pause and on leaving by back, the in-memory section
 * list from SectionAdapter is written to the local ResumeDatabase. On create it reseeds default
 * resume data when a preference flag asks for it, sets up the drawer and fills the drawer header
 * from the user's Firebase profile. Subscription state flows from Firebase into the
 * "checksubscription" preference, which the ad removal menu item reads before offering a purchase.
 * Purchases start through BillingHelper, and an OK activity result starts a BillingClient that
 * writes a monthly ad free purchase to Firebase, which then refreshes that preference.
 */
package in.cytara.resumebuilder.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.cytara.resumebuilder.Fragments.HomeFragment;
import in.cytara.resumebuilder.Fragments.MyResumesFragment;
import in.cytara.resumebuilder.Fragments.SignatureFragment;
import in.cytara.resumebuilder.Fragments.TemplatesFragment;
import in.cytara.resumebuilder.Models.ResumeSection;
import in.cytara.resumebuilder.Models.SubscriptionModel;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.Utils.BillingHelper;
import in.cytara.resumebuilder.Utils.BillingPurchase;
import in.cytara.resumebuilder.adapters.SectionAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener  {
    private DrawerLayout drawerLayout;
    /**
     * Public and static so other classes can reach the toolbar; it is assigned in onCreate and
     * stays null until then.
     */
    public static Toolbar toolbar;
    private static final String appTag = null;
    /**
     * Static so the drawer header name can be updated from outside; loadUserDetails fills it once
     * Firebase returns the profile.
     */
    public static TextView navNameText;
    private TextView navEmailText;
    private ImageView navProfileImage;
    /**
     * Opened in onCreate before any seeding or syncing; every database read and write in this
     * activity goes through this instance.
     */
    private ResumeDatabase resumeDb;
    private String Name="";
    private String location="";
    private SharedPreferences preferences;
    /**
     * A single editor shared by all methods, created in onCreate, so callers such as
     * loadUserDetails and checkSubscriptionStatus must not run before onCreate has assigned it.
     */
    private SharedPreferences.Editor preferencesEditor;
    private ResumeDatabase resumeDbHelper;
    private BillingHelper billingHelper;
    /**
     * Set to true from BillingHelper's onBillingInitialized callback.
     */
    private boolean billingReady = false;
    private String profileImageUrl, userName, userEmail;
    private FirebaseAuth firebaseAuth;
    private DatabaseReference databaseRef;
    private BillingClient billingClient;
    /**
     * productId, orderId, subscriptionPeriod and purchaseTime are filled from each purchase's JSON
     * in setupBillingClient and then packed into a SubscriptionModel.
     */
    private String productId;
    private String orderId;
    private String subscriptionPeriod;
    private Long purchaseTime;
    /**
     * Kept as fields so the click handlers inside showAdRemovalDialog can dismiss the dialog that
     * created them.
     */
    private AlertDialog.Builder adDialogBuilder;
    private AlertDialog adDialog;

    /**
     * Writes the model under AddFreeSubscription/<uid>, replacing any earlier entry for that user,
     * and on success re-reads the subscription node so the cached preference reflects the new
     * expiry. It needs a signed-in user, since getCurrentUser() is dereferenced directly.
     */
    private void saveFreeSubscription(SubscriptionModel subscriptionModel) {
        firebaseAuth = FirebaseAuth.getInstance();
        final String firebaseUserId = firebaseAuth.getCurrentUser().getUid();
        databaseRef.child("AddFreeSubscription")
                .child(firebaseUserId)
                .setValue(subscriptionModel)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Re-running the status check here is what turns a freshly saved purchase
                        // into checksubscription = true.
                        checkSubscriptionStatus();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(HomeActivity.this, "Failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads UserDetails/<uid> once, without a lasting listener, and copies name, email and image
     * into the drawer header. It relies on firebaseAuth, databaseRef, the preference editor and
     * the header views, all of which onCreate sets up before calling it.
     */
    private void loadUserDetails() {
        String firebaseUserId = firebaseAuth.getCurrentUser().getUid();
        databaseRef.child("UserDetails").child(firebaseUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Concatenating with "" turns a missing child, whose value is null, into the text
                // "null" instead of throwing.
                userName = "" + dataSnapshot.child("name").getValue();
                userEmail = "" + dataSnapshot.child("email").getValue();
                profileImageUrl = "" + dataSnapshot.child("image").getValue();
                // Caches the name in preferences so other screens can read it without a Firebase
                // round trip.
                preferencesEditor.putString("name", userName);
                preferencesEditor.commit();
                navNameText.setText("" + userName);
                navEmailText.setText("" + userEmail);
                // load the profile picture into the drawer header while the activity is still alive
                if (!isFinishing() && !isDestroyed()) {
                    // Glide keeps the avatar placeholder on screen until the remote image loads,
                    // or if it fails to load.
                    Glide.with(HomeActivity.this)
                            .load(profileImageUrl)
                            .placeholder(getResources().getDrawable(R.drawable.profile_avatar))
                            .into(navProfileImage);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Builds a BillingClient, connects it, and on a successful connection walks the cached
     * subscription purchases: monthly ad free purchases are saved to Firebase with a one-month
     * expiry, and each purchase token is then consumed. Only when no purchases are found does it
     * launch a new subscription flow.
     */
    private void setupBillingClient() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                        // Code 0 is the Play Billing OK response and 1 is the user cancelling,
                        // which is the only case reported to the user here.
                        if (responseCode == 0 && purchases != null) {
                            for (Purchase purchase : purchases) {
                            }
                        } else if (responseCode == 1) {
                            Toast.makeText(HomeActivity.this, "Sorry, you have canceled purchase Subscription.", Toast.LENGTH_SHORT).show();

                        }
                    }
                })
                .build();
        // Connecting is asynchronous; everything after it happens in onBillingSetupFinished on the
        // main thread.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(HomeActivity.this, "Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == 0) {
                    // queryPurchases reads the Play Store's local cache of subscription purchases
                    // rather than calling the network.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> purchaseList = purchasesResult.getPurchasesList();
                    for (Purchase purchase : purchaseList) {
                        if (purchase != null) {
                            // The purchase's original JSON is parsed by hand to get productId,
                            // orderId and purchaseTime; a JSONException skips saving for that
                            // purchase but still lets the consume call below run.
                            String purchaseJsonData = "" + purchase.getOriginalJson();
                            try {
                                JSONObject jsonObject = new JSONObject(purchaseJsonData);
                                productId = jsonObject.getString("productId");
                                orderId = jsonObject.getString("orderId");
                                // if monthly ad free subscription
                                if (productId.equals(AppConstants.monthlyAdFreeKey)) {
                                    subscriptionPeriod = "month";
                                    purchaseTime = jsonObject.getLong("purchaseTime");
                                    Calendar monthFromPurchase = Calendar.getInstance();
                                    monthFromPurchase.setTimeInMillis(purchaseTime);
                                    // Expiry is the purchase time plus one calendar month.
                                    // Calendar clamps the day, so a purchase on 31 January expires
                                    // on the last day of February, and one on 15 March expires on
                                    // 15 April at the same hour.
                                    monthFromPurchase.add(Calendar.MONTH, 1);
                                    Long oneMonthExpiryDate = monthFromPurchase.getTimeInMillis();
                                    SubscriptionModel subscriptionModel = new SubscriptionModel(productId, orderId, oneMonthExpiryDate, subscriptionPeriod,"","",purchaseTime);
                                    saveFreeSubscription(subscriptionModel);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The consume result is ignored; consumeAsync runs on every non-null
                            // purchase whether or not it was saved.
                            ConsumeResponseListener onConsumeResponseListener = new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(int responseCode, String purchaseToken) {
                                }
                            };
                            billingClient.consumeAsync(purchase.getPurchaseToken(), onConsumeResponseListener);
                        }
                    }
                    // Any existing subscription purchase ends the method here, so the purchase
                    // flow below only opens for a user with none.
                    if ((purchasesResult.getPurchasesList()).size() > 0) {
                        return;
                    }
                    // Launches the Play purchase screen for a subscription type SKU with the
                    // product id given here.
                    final BillingFlowParams.Builder billingParams = BillingFlowParams.newBuilder()
                            .setSku("234r23423")
                            .setType(BillingClient.SkuType.SUBS);
                    billingClient.launchBillingFlow(HomeActivity.this, billingParams.build());
                }

            }
        });
    }

    /**
     * Shares a Play Store link built from getPackageName(), so the link follows the installed
     * package id.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Offered through a chooser so the user picks the target app each time.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "I found this application intersting, check it out https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en");
        startActivity(Intent.createChooser(sendIntent, "Share Via"));
    }

    /**
     * Runs only while databaseCheckKey is 1. It empties the resume tables, resets the section and
     * form counter preferences, and inserts a starter resume: two free text sections, two dated
     * list sections with two items each, a template, font settings, a cover letter and contact
     * details. Setting databaseCheckKey to 2 stops it from seeding again on the next create.
     */
    private void resetDefaultResumeData() {
        if (preferences.getInt(AppConstants.databaseCheckKey, 0) == 1) {
            if (resumeDb != null) {
                resumeDb.clearSections();
                resumeDb.clearAddSections();
                resumeDb.clearContactDetails();
                resumeDb.clearSectionsSubtable();
                resumeDb.clearTemplets();
                resumeDb.clearFontStyles();
                resumeDb.clearSections();
                resumeDb.clearCoverLetter();
                resumeDb.clearSignatureSelected();
                resumeDb.clearSwapSection();
                resumeDb.clearDeltesection();
                resumeDb.clearMutipleItemsSectionSubtable();
                resumeDb.clearForm2Table();
                resumeDb.clearSwapSubsection();
                resumeDb.clearDeltesubsection();
            }
            // The first commit saves the removals; the second commit below writes the fresh
            // counter values.
            preferencesEditor.remove(AppConstants.sectionsCheckKey);
            preferencesEditor.remove(AppConstants.checkSectionsAddKey);
            preferencesEditor.remove(AppConstants.checkSubsectionsAddKey);
            preferencesEditor.remove(AppConstants.form2CountKey);
            preferencesEditor.commit();

            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
            preferencesEditor.putInt(AppConstants.sectionsCheckKey, 4);
            preferencesEditor.putInt(AppConstants.checkSectionsAddKey, 4);
            // Moving the flag from 1 to 2 is what makes this reset a one-time step.
            preferencesEditor.putInt(AppConstants.databaseCheckKey, 2);
            preferencesEditor.putInt(AppConstants.form2CountKey, 4);
            preferencesEditor.commit();
            // Added Sections
            resumeDb.insertForm2Table("Work Experience", "form2-1");
            resumeDb.insertForm2Table("Education", "form2-2");
            // Form 1 Sections
            resumeDb.insertSections("Objective", getResources().getString(R.string.defaulttext), "form1-1", 1, 1, 0);
            resumeDb.insertSections("Key Qualifications", getResources().getString(R.string.defaulttext), "form1-2", 2, 1, 0);
            // Form 2 Sections
            resumeDb.insertSections("Work Experience", "", "form2-1", 3, 1, 0);
            resumeDb.insertSections("Education", "", "form2-2", 4, 1, 0);
            // The default template is the bundled BaseHtml.html asset together with a starting
            // colour.
            resumeDb.insertTemplet("file:///android_asset/BaseHtml.html", "#FFA500");
            resumeDb.insertFontStyles("Times New Roman", 16, 0, 34, 18);
            resumeDb.insertCoverLetter(getResources().getString(R.string.defaultdate), "", getResources().getString(R.string.coverletterdefaultletter), 0);
            // Form2  Default Items
            resumeDb.insertSectionsSubtable(3, 1, getResources().getString(R.string.defaultexperiencetitle2), getResources().getString(R.string.defaultexperiencesubtitle2), getResources().getString(R.string.from2), getResources().getString(R.string.to2), getResources().getString(R.string.defaulttext), "form2-1", 0);
            resumeDb.insertSectionsSubtable(3, 2, getResources().getString(R.string.defaultexperiencetitle), getResources().getString(R.string.defaultexperiencesubtitle), getResources().getString(R.string.from1), getResources().getString(R.string.to1), getResources().getString(R.string.defaulttext), "form2-1", 0);
            resumeDb.insertSectionsSubtable(4, 1, getResources().getString(R.string.defaulteducatiuontitle2), getResources().getString(R.string.defaultexperiencesubtitle), getResources().getString(R.string.educationfrom2), getResources().getString(R.string.educationto2), getResources().getString(R.string.defaulttext), "form2-2", 0);
            resumeDb.insertSectionsSubtable(4, 2, getResources().getString(R.string.defaulteducationtitle1), getResources().getString(R.string.defaulteducationsubtitle1), getResources().getString(R.string.educationfrom1), getResources().getString(R.string.educationto1), getResources().getString(R.string.defaulttext), "form2-2", 0);
            // Default personal details
            resumeDb.insertContactDetails(getResources().getString(R.string.defaultname),getResources().getString(R.string.defaultaddress),getResources().getString(R.string.defaultnumber),getResources().getString(R.string.defaultemail),"+91",0);
        }
    }

    /**
     * Before switching, most items save the current section list so edits survive the fragment
     * swap; rate us opens the store without saving. Fragments are replaced, not added, so the back
     * stack never grows, and the method always returns true so the tapped item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.buildresume) {
            showHomeFragment();
            // Here the home fragment is requested before the sync; the sync still runs in this
            // same call.
            syncSectionsToDb();
        } else if (id == R.id.myresumne) {
            syncSectionsToDb();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment mf = MyResumesFragment.newInstance();
            ft.replace(R.id.container, mf);
            ft.commit();
            drawerLayout.closeDrawers();
        } else if (id == R.id.templets) {
            syncSectionsToDb();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment mf = TemplatesFragment.newInstance();
            ft.replace(R.id.container, mf);
            ft.commit();
            drawerLayout.closeDrawers();
        } else if (id == R.id.signature) {
            syncSectionsToDb();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment mf = SignatureFragment.newInstance();
            ft.replace(R.id.container, mf);
            ft.commit();
            drawerLayout.closeDrawers();
        } else if (id == R.id.addremoval) {
            syncSectionsToDb();
            // checksubscription is kept by checkSubscriptionStatus; when it is false or was never
            // set, the purchase dialog opens.
            if(preferences.getBoolean("checksubscription",false)){
                Toast.makeText(this, "You are already subscribed.", Toast.LENGTH_SHORT).show();
            }
            else{
                showAdRemovalDialog();
            }
        } else if (id == R.id.share_img) {
            syncSectionsToDb();
            shareApp();
        } else if (id == R.id.contactus) {
            syncSectionsToDb();
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sorry for the inconvenience");
            Intent emailChooser = Intent.createChooser(emailIntent, "Email via...");
            startActivity(emailChooser);
        } else if (id == R.id.rateus) {
            // The market: scheme opens the Play Store app; if no app handles it,
            // ActivityNotFoundException triggers the web page instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=in.cytara.resumebuilder")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=in.cytara.resumebuilder")));
            }
        }
        // Closes the drawer for every item, including those that have already closed it above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Shows the ad removal offer in a dialog that can't be cancelled, so it closes only through
     * the cancel icon or the purchase button. The privacy and terms links open bundled HTML pages
     * in nested dialogs, and the purchase button hands off to BillingHelper.
     */
    @Override
    public void showAdRemovalDialog() {
        adDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_adremoval, null, true);
        adDialogBuilder.setView(dialogView);
        adDialogBuilder.setCancelable(false);
        adDialog = adDialogBuilder.create();
        // A transparent window background lets the inflated layout's own shape and corners show
        // instead of the default dialog frame.
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adDialog.show();
        ImageView cancelButton = dialogView.findViewById(R.id.imageview_cancel);
        TextView actualPriceText = dialogView.findViewById(R.id.txtv_actualprice);
        TextView offerPriceText = dialogView.findViewById(R.id.txtv_offerprivce);
        TextView adRemovalButton = dialogView.findViewById(R.id.txt_adremoval);
        TextView termsText = dialogView.findViewById(R.id.terms_txtv);
        TextView privacyText = dialogView.findViewById(R.id.privacy_txtv);

        // Privacy text opens Privacy.html from the app's assets in a WebView inside a plain
        // dialog.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
                WebView wv = new WebView(HomeActivity.this);
                wv.loadUrl("file:///android_asset/Privacy.html");
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                alertDialog.setView(wv);
                alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }

        });

        // The terms link works the same way as the privacy link, with Terms.html.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
                WebView wv = new WebView(HomeActivity.this);
                wv.loadUrl("file:///android_asset/Terms.html");
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                alertDialog.setView(wv);
                alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }

        });
        // The offer dialog closes before the purchase screen opens; the result comes back through
        // onActivityResult.
        adRemovalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adDialog != null) {
                    adDialog.dismiss();
                }
                billingHelper.subscribe(HomeActivity.this, "123monthlyadfree123");
            }
        });
        actualPriceText.setText("₹249");
        // OR-ing in STRIKE_THRU_TEXT_FLAG crosses out the old price and keeps the paint flags the
        // view already had.
        actualPriceText.setPaintFlags(actualPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        offerPriceText.setText(" ₹149");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
            }
        });
    }

    /**
     * Registers a lasting listener on the whole AddFreeSubscription node, so it fires now and
     * again on every later change there. It writes the result to the checksubscription preference:
     * true only when this user has an entry, that entry's Android or iOS product id is the monthly
     * ad free key, and the expiry has not passed.
     */
    public void checkSubscriptionStatus() {
        final String firebaseUserId = firebaseAuth.getCurrentUser().getUid();
        databaseRef.child("AddFreeSubscription").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean hasCurrentUserId = dataSnapshot.hasChild(firebaseUserId);
                if (hasCurrentUserId) {
                    // Matching either platform's product id lets a subscription bought on another
                    // platform remove ads here too.
                    String androidProductId = "" + dataSnapshot.child(firebaseUserId).child("androidProductId").getValue();
                    String iosProductId = "" + dataSnapshot.child(firebaseUserId).child("iosProductId").getValue();
                    Long thisDate = System.currentTimeMillis();
                    Long expiryDate = (Long) dataSnapshot.child(firebaseUserId).child("expiryDate").getValue();
                    if (androidProductId.equals(AppConstants.monthlyAdFreeKey) || iosProductId.equals(AppConstants.monthlyAdFreeKey)) {
                        // The check is inclusive: with an expiry of 1000 ms, a current time of
                        // 1000 still counts as active and 1001 counts as expired.
                        if (thisDate <= expiryDate) {
                            // Subscription is active.
                            preferencesEditor.putBoolean("checksubscription", true);
                        } else {
                            // Subscription is expired.
                            preferencesEditor.putBoolean("checksubscription", false);
                        }
                    } else {
                        preferencesEditor.putBoolean("checksubscription", false);
                    }
                } else {
                    preferencesEditor.putBoolean("checksubscription", false);
                }
                // A single commit covers every branch, so the preference is always rewritten after
                // each change.
                preferencesEditor.commit();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Masks out the size bits of screenLayout; large and xlarge count as large, while small,
     * normal and undefined sizes do not. onCreate uses this to pick the orientation and onDestroy
     * uses it to decide on the section restore.
     */
    public boolean isLargeScreen() {
        int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return true;
            default:
                return false;
        }
    }

    /**
     * BillingHelper gets the first chance at the result, and the framework only sees it when
     * BillingHelper declines it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Whatever the request code, an OK result starts setupBillingClient, which reconnects to
        // Play Billing and records any subscription it finds.
        if (resultCode == Activity.RESULT_OK) {
            setupBillingClient();
        }
    }

    /**
     * Back closes an open drawer first. While AppConstants.isEdited is true it does nothing. From
     * any other fragment it saves the sections and returns to home, and from home it saves and
     * then finishes every activity in the task.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (AppConstants.isEdited) {
                return;
            }
            Fragment fragmentInContainer = getSupportFragmentManager().findFragmentById(R.id.container);
            if (!(fragmentInContainer instanceof HomeFragment)) {
                syncSectionsToDb();
                showHomeFragment();
            } else {
                syncSectionsToDb();
                android.support.v4.app.ActivityCompat.finishAffinity(this);
            }
        }
    }

    /**
     * Order matters here: preferences and the opened database must exist before
     * resetDefaultResumeData, and Firebase and the header views must be set up before
     * loadUserDetails, which is why that call comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Large and extra large screens are locked to landscape and all others to portrait.
        if (isLargeScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // From Lollipop on, the status bar is drawn transparent over the window's gradient
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            window.setBackgroundDrawableResource(R.drawable.primary_gradient);
        }

        toolbar = findViewById(R.id.toolbar);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
        // Written as true on every create.
        preferencesEditor.putBoolean("checkclicksubscription", true);
        preferencesEditor.commit();
        firebaseAuth = FirebaseAuth.getInstance();
        databaseRef = FirebaseDatabase.getInstance().getReference();
        setSupportActionBar(toolbar);
        // Publishes the title view through AppConstants so other classes can change the header
        // text.
        AppConstants.headerView = findViewById(R.id.title);
        resumeDb = new ResumeDatabase(this);
        resumeDb.openDatabase();
        // Seeding runs before the home fragment is shown so the first screen reads the starter
        // data.
        resetDefaultResumeData();
        showHomeFragment();
        resumeDbHelper = new ResumeDatabase(this);
        resumeDbHelper.openDatabase();
        //initializing BillingHelper
        billingHelper = new BillingHelper(HomeActivity.this,
                AppConstants.encodedKey, appTag, new BillingHelper.BillingListener() {
            @Override
            public void onBillingInitialized() {
                billingReady = true;
            }

            @Override
            public void onProductPurchased(String productId, BillingPurchase info) {
            }

            @Override
            public void onBillingError(int billingResponse, Throwable error) {
                // Something went wrong
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // The owned products and subscriptions are only logged and do not change any
                // state.
                for (Object productId : billingHelper.getOwnedProducts()) {
                    Log.d("message", "Owned Managed Product: " + productId);
                }
                for (Object subscriptionId : billingHelper.getOwnedSubscriptions()) {
                    Log.d("message", "Owned Subscription: " + subscriptionId);
                }
            }
        });
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        navNameText = headerView.findViewById(R.id.name_text);
        navEmailText = headerView.findViewById(R.id.email_text);
        navProfileImage = headerView.findViewById(R.id.nav_profile_image);
        // The same title view is also published as the footer view.
        AppConstants.footerView = findViewById(R.id.title);
        loadUserDetails();
    }

    /**
     * Only on large screens, and only when checkDoneOrEditKey is 1, the sections table is rebuilt
     * from SectionAdapter's backup list. An empty backup leaves the table as it is, because both
     * the clear and the loop are skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLargeScreen()) {
            if (preferences.getInt(AppConstants.checkDoneOrEditKey, 0) == 1) {
                ArrayList<ResumeSection> resumeSections = SectionAdapter.getSectionsBackup();
                if (resumeSections.size() != 0) {
                    if (resumeDb != null) {
                        resumeDb.clearSections();
                    }
                }
                // The loop runs from 0 to size minus 1, so it inserts nothing when the backup is
                // empty.
                for (int k = 0; k <= resumeSections.size() - 1; k++) {
                    resumeDb.insertSections(resumeSections.get(k).getTitle(), resumeSections.get(k).getContent(), resumeSections.get(k).getFormType(), resumeSections.get(k).getSectionId(), resumeSections.get(k).getSectionOrder(), resumeSections.get(k).getBulletFlag());
                }
            }
        }
    }

    /**
     * Saving on pause keeps the sections table current when the app goes to the background or
     * another activity opens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        syncSectionsToDb();
    }

    /**
     * Hides the soft keyboard on return and refreshes the cached subscription state from Firebase.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        checkSubscriptionStatus();
    }

    /**
     * Each call builds a new HomeFragment and replaces whatever is in the container without adding
     * to the back stack.
     */
    public void showHomeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment mf = HomeFragment.newInstance();
        transaction.replace(R.id.container, mf);
        transaction.commit();
    }

    /**
     * Replaces the whole sections table with SectionAdapter's current list, in list order, keeping
     * each section's id, order and bullet flag. For example, three sections in the adapter leave
     * exactly three rows, and an empty list leaves the table empty.
     */
    public void syncSectionsToDb() {
        ArrayList<ResumeSection> resumeSections = SectionAdapter.getSections();
        if (resumeDb != null) {
            resumeDb.clearSections();
        }
        for (int k = 0; k <= resumeSections.size() - 1; k++) {
            resumeSections.get(k).getTitle();
            resumeDb.insertSections(resumeSections.get(k).getTitle(), resumeSections.get(k).getContent(), resumeSections.get(k).getFormType(), resumeSections.get(k).getSectionId(), resumeSections.get(k).getSectionOrder(), resumeSections.get(k).getBulletFlag());
        }
    }
}
