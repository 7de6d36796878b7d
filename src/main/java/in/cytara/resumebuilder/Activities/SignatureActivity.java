/*
 * Lets the user draw a signature on a pad and stores it in the local ResumeDatabase. A
 * SignatureView is added to the pad on its first touch. Clear wipes that view; Apply saves its
 * bytes and returns to the previous screen. Apply treats a non-zero AppConstants.lastX as the sign
 * that something was drawn and resets it to 0 after saving. A banner ad loads unless the
 * checksubscription preference is true, in which case the ad view is hidden.
 */
package in.cytara.resumebuilder.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.Utils.SignatureView;
import in.cytara.resumebuilder.database.ResumeDatabase;

public class SignatureActivity extends AppCompatActivity {
    private ImageView closeButton;
    private RelativeLayout signaturePad;
    private TextView clearTextView, applyTextView;
    private SignatureView signatureView;
    private ResumeDatabase signatureStorage;
    public AdView adView;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        preferences = PreferenceManager.getDefaultSharedPreferences( this );
        preferencesEditor = preferences.edit( );

        signaturePad = (RelativeLayout) findViewById(R.id.signaturepad);
        closeButton = (ImageView) findViewById(R.id.cross_symbol);
        clearTextView = (TextView) findViewById(R.id.clear_txtv);
        applyTextView = (TextView) findViewById(R.id.apply);
        adView = (AdView) findViewById(R.id.adView);

        if (!preferences.getBoolean( "checksubscription",false )) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);

            // The listener only calls through to the superclass, so ad load success or failure has
            // no visible effect here.
            final AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            };
            adView.setAdListener(adListener);
        } else {
            adView.setVisibility(View.GONE);
        }

        // Opened once here and used by Apply to store the signature bytes.
        signatureStorage = new ResumeDatabase(this);
        signatureStorage.openDatabase();

        signaturePad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch adds one full-size SignatureView to the pad, which Clear and
                // Apply then use. It is sized at once and gets the events of that first stroke
                // from here.
                if (signatureView == null) {
                    signatureView = new SignatureView(SignatureActivity.this, null);
                    signaturePad.addView(signatureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    signatureView.layout(0, 0, signaturePad.getWidth(), signaturePad.getHeight());
                }
                // Every event, the first one included, is forwarded to the SignatureView;
                // returning true claims the whole gesture, so later moves of the stroke keep
                // arriving here.
                signatureView.onTouchEvent(event);
                return true;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the pad's first touch there is no SignatureView, so Clear does nothing.
                if (signatureView != null) {
                    signatureView.clear();
                }
            }
        });

        applyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signatureView != null && AppConstants.lastX != 0) {
                    // Saves the drawn bytes, then clears the lastX marker so the next visit must
                    // be signed again before Apply accepts it.
                    signatureStorage.insertSignature(signatureView.getBytes());
                    AppConstants.lastX = 0;
                    onBackPressed();
                } else {
                    Toast.makeText(SignatureActivity.this, "Please do sign", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.createsignature_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

}
