/*
 * Shared base for the resume screens. onCreate sets up Firebase auth and database handles and a
 * BillingHelper. Subclasses get a toolbar whose up arrow calls onBackPressed, and a dialog whose
 * button starts a monthly ad-free subscription through the helper. Activity results go to the
 * helper first, and request code 32459 then opens a direct Play Billing client. That client reads
 * the account's subscriptions, saves a monthly one with a one-month expiry under the signed-in
 * user in Firebase, and consumes each purchase. It launches a new subscription flow only when no
 * subscriptions come back.
 */
package in.cytara.resumebuilder.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.cytara.resumebuilder.Models.SubscriptionModel;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.Utils.BillingHelper;
import in.cytara.resumebuilder.Utils.BillingPurchase;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {


    /**
     * The helper is created in onCreate, and both showAdRemovalDialog and onActivityResult use it,
     * so they must not run before onCreate.
     */
    private BillingHelper billingHelper;
    private static final String unusedKey = null;
    private FirebaseAuth auth;
    private DatabaseReference databaseReference;

    private boolean purchased = false;
    /**
     * These are filled from the JSON of each subscription read in setupBilling. Each pass of that
     * loop overwrites them, so they end with the last purchase's values.
     */
    private String productId, orderId, subscriptionType;
    private Long purchaseTime;

    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        auth = FirebaseAuth.getInstance();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // The callbacks arrive from BillingHelper. Initialization sets purchased to true, a
        // purchase only shows a toast with its product id, and errors are ignored.
        billingHelper = new BillingHelper(this, AppConstants.encodedKey, unusedKey, new BillingHelper.BillingListener() {
            @Override
            public void onBillingInitialized() {
                purchased = true;
            }

            @Override
            public void onProductPurchased(String productId, BillingPurchase details) {
                showToast("onProductPurchased: " + productId);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {


            }

            @Override
            public void onPurchaseHistoryRestored() {
                // This runs once the helper reports restored purchase history, and only logs the
                // owned products and subscriptions under the 'message' tag.
                List<String> ownedProducts = billingHelper.getOwnedProducts();
                for (String ownedProduct : ownedProducts) {
                    Log.d("message", "Owned Managed Product: " + ownedProduct);
                }
                List<String> ownedSubscriptions = billingHelper.getOwnedSubscriptions();
                for (String ownedSubscription : ownedSubscriptions) {
                    Log.d("message", "Owned Subscription: " + ownedSubscription);
                }
            }
        });
    }


    private FirebaseAuth firebaseAuth;
    private DatabaseReference subscriptionReference;

    private void saveSubscription(SubscriptionModel subscriptionModel) {

        firebaseAuth = FirebaseAuth.getInstance();
        // getCurrentUser() returns null when nobody is signed in, so a signed-in Firebase user is
        // required here.
        String uid = firebaseAuth.getCurrentUser().getUid();
        subscriptionReference = FirebaseDatabase.getInstance().getReference();
        // The model is written under AddFreeSubscription and the user's uid. setValue replaces any
        // earlier entry at that path, and a toast reports success or failure.
        subscriptionReference.child("AddFreeSubscription").child(uid).setValue(subscriptionModel).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(BaseActivity.this, "success", Toast.LENGTH_SHORT).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(BaseActivity.this, "Failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    private void setupBilling() {
        // This listener receives the result of any flow launched on this client. A cancel and any
        // other non-OK code each show their own toast.
        billingClient = BillingClient.newBuilder(BaseActivity.this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                if (responseCode == BillingClient.BillingResponse.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                    }
                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Toast.makeText(BaseActivity.this, "Sorry, you have canceled purchase Subscription.", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(BaseActivity.this, "Sorry, some error occurred.", Toast.LENGTH_SHORT).show();
                    // Handle any other error codes.
                }
            }
        }).build();

        // startConnection is asynchronous. Purchases are queried only after setup reports OK, and
        // a lost connection only shows a toast.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(BaseActivity.this, "Failed", Toast.LENGTH_LONG).show();
            }


            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // 'subs' asks for the subscriptions the account currently holds.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("subs");

                    for (Purchase purchase : purchasesResult.getPurchasesList()) {
                        if (purchase == null)
                            continue;

                        String dataj = "" + purchase.getOriginalJson();
                        try {
                            JSONObject data = new JSONObject(dataj);
                            productId = data.getString("productId");
                            orderId = data.getString("orderId");
                            // Only the monthly ad-free product is saved to Firebase. Other
                            // subscription ids are still consumed below but are not stored.
                            if (productId.equals(AppConstants.monthlyAdFreeKey)){
                                subscriptionType = "month";
                                purchaseTime = data.getLong("purchaseTime");
                                // The expiry is purchase time plus one calendar month.
                                // Calendar.add clamps the day, so a purchase on the 31st before a
                                // 30-day month expires on the 30th.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(purchaseTime);
                                calendar.add(Calendar.MONTH, 1);
                                Long expiryDate=calendar.getTimeInMillis();
                                SubscriptionModel subscriptionModel = new SubscriptionModel(productId,orderId,expiryDate,subscriptionType,"","",purchaseTime);
                                saveSubscription(subscriptionModel);

                            }
                        }
                        catch (JSONException e) {
                            // Malformed JSON only prints a stack trace, and the loop still
                            // consumes the purchase.
                            e.printStackTrace();
                        }

                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(int responseCode, String outToken) {
                            }
                        };


                        // Each purchase is consumed whether or not it was saved. The response code
                        // passed to the listener is not checked.
                        billingClient.consumeAsync(purchase.getPurchaseToken(), listener);



                    }
                    // Any returned subscription ends the work here. The purchase flow below
                    // therefore runs only for an account holding none.
                    if (purchasesResult.getPurchasesList().size() > 0) {
                        return;
                    }

                    // The outcome of this flow arrives at the PurchasesUpdatedListener set on the
                    // client above.
                    BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder().setSku("234r23423")
                            .setType("subs");
                    billingClient.launchBillingFlow(BaseActivity.this, flowParamsBuilder.build());


                }

            }
        });

    }

    /**
     * Subclasses pass their own toolbar. The title is hidden and the up arrow calls onBackPressed,
     * so each screen's save-on-back logic also runs when the arrow is tapped.
     */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * setCancelable(false) blocks both back and touches outside, so only the cancel image closes
     * the dialog. The transparent window background lets the inflated layout supply the visible
     * shape.
     */
    public void showAdRemovalDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_adremoval, null, true);
        builder.setView(dialogView);

        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        ImageView cancelImageView = (ImageView) dialogView.findViewById(R.id.imageview_cancel);
        TextView actualPriceTextView = (TextView) dialogView.findViewById(R.id.txtv_actualprice);
        TextView offerPriceTextView = (TextView) dialogView.findViewById(R.id.txtv_offerprivce);
        TextView adRemovalTextView = (TextView) dialogView.findViewById(R.id.txt_adremoval);
        adRemovalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscription starts through BillingHelper, and the dialog is left open while
                // it runs.
                billingHelper.subscribe(BaseActivity.this, "123monthlyadfree123");

            }
        });


        // The list price is drawn struck through, next to the offer price.
        actualPriceTextView.setText("₹249");
        actualPriceTextView.setPaintFlags(actualPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        offerPriceTextView.setText(" ₹149");
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees the result first, and the superclass gets it only when the helper does
        // not handle it.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

        // This check runs whether or not the helper handled the result, and it opens a new billing
        // client connection each time.
        if (requestCode == 32459) {
            setupBilling();
        }
    }
}
