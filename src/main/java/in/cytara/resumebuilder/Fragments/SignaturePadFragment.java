/*
 * Gives the user a drawing pad for a new signature and saves the result to ResumeDatabase. The
 * first touch creates the SignatureView that draws the strokes. Clear wipes that view. Apply
 * stores its bytes only when the view exists and AppConstants.lastX is non-zero. After saving,
 * Apply swaps in a new SignatureFragment, whose onResume reloads the grid so the new signature
 * appears. Ads load unless the "checksubscription" preference is true.
 */
package in.cytara.resumebuilder.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class SignaturePadFragment extends Fragment {
    private RelativeLayout padLayout;
    private TextView clearText;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private TextView applyText;
    /**
     * Stays null until the first touch on the pad. Both Clear and Apply test for null before using
     * it.
     */
    private SignatureView signatureView;
    private ResumeDatabase dbHelper;
    public AdView adView;

    public SignaturePadFragment() {

    }

    public static SignaturePadFragment newInstance() {
        SignaturePadFragment fragment = new SignaturePadFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signaturepad, container, false);
// handle shared prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();

        padLayout = (RelativeLayout)rootView.findViewById(R.id.signaturepad);
        clearText = (TextView)rootView.findViewById(R.id.clear_txtv);
        applyText = (TextView)rootView.findViewById(R.id.apply_txtv);
        AppConstants.footerView.setText("Signature");
//AdLayout configuration
        adView = (AdView) rootView.findViewById(R.id.adView);
        // A missing preference means ads load; a true value hides the ad view with GONE.
        if (prefs.getBoolean("checksubscription", false) == false) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                //method that gets executed upon failure of loading Ad
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            };
            adView.setAdListener(adListener);
        } else {
            adView.setVisibility(View.GONE);
        }
        dbHelper = new ResumeDatabase(getActivity());
        // The database is opened once here and stays in use by the Apply handler for the rest of
        // this view's life.
        dbHelper.openDatabase();
        // The first touch on the pad adds one SignatureView filling the pad, which Clear and Apply
        // then use. It is sized at once and gets the events of that first stroke from here.
        padLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (signatureView == null) {
                    signatureView = new SignatureView(getActivity(), null);
                    padLayout.addView(signatureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    signatureView.layout(0, 0, padLayout.getWidth(), padLayout.getHeight());
                }
                signatureView.onTouchEvent(motionEvent);
                // Returning true claims the gesture, so the later move and up events of the stroke
                // keep arriving at this listener.
                return true;
            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signatureView != null) {
                    signatureView.clear();
                }
            }
        });

        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both conditions must hold to save: a view has been created and the shared lastX
                // is non-zero. Otherwise a toast asks for a signature.
                if (signatureView != null && AppConstants.lastX != 0) {
// now insert sign image as blob to database
                    dbHelper.insertSignature(signatureView.getBytes());
                    // Resetting lastX to 0 means a later Apply is refused until lastX becomes
                    // non-zero again.
                    AppConstants.lastX = 0;
                    android.support.v4.app.FragmentActivity activity = getActivity();
                    Fragment fragment = new SignatureFragment();
                    // The pad is replaced in R.id.container and the transaction goes on the back
                    // stack, so Back returns to the pad.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                            SignatureFragment.newInstance())
                            .addToBackStack(null).commit();
                } else {
                    Toast.makeText(getActivity(), "Please do sign", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the footer title when returning to this screen, since other screens set the
        // same shared footer view.
        AppConstants.footerView.setText("Signature");
    }
}
