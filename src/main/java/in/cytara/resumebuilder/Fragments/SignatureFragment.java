/*
 * Shows the saved signatures as a grid whose first cell is always an add image, followed by one
 * bitmap per signature row read from ResumeDatabase. The grid is rebuilt on every onResume, so it
 * also picks up a signature just stored by the pad screen. onCreateView must assign recyclerView
 * and dbHelper before onResume calls loadSignatures, because both are used there. The menu action
 * stores the bitmap and position held in AppConstants as the selected signature, then returns to
 * the home screen. Ads load unless the "checksubscription" preference is true.
 */
package in.cytara.resumebuilder.Fragments;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.Activities.HomeActivity;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.adapters.SignatureAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SignatureFragment extends Fragment {
    private GridLayoutManager gridLayoutManager;

    public AdView adView;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private RecyclerView recyclerView;
    private ResumeDatabase dbHelper;

    /**
     * Grid contents: index 0 is the add image from setupGrid, and each later index is one database
     * row, in cursor order.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public SignatureFragment() {

    }

    /**
     * With three stored rows the list ends at four bitmaps. The adapter is set four times: once in
     * setupGrid and once per row. With no rows, the grid shows only the add image.
     */
    private void loadSignatures() {
        int id;
        byte[] signature;
        Bitmap bitmap;
        if (bitmaps != null) {
            // Emptying the list first keeps repeated resumes from stacking duplicate signatures
            // onto the list.
            bitmaps.clear();
        }
// to setup grid with default signature add button
        if (bitmaps.size() == 0) {
            setupGrid();
        }
// now parse signatures from db and add to array
        dbHelper.openDatabase();
        // Each row has the id in column 0 and the image bytes in column 1; those bytes are decoded
        // into a Bitmap.
        Cursor cursor = dbHelper.querySignature("post", null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = cursor.getInt(0);
                signature = cursor.getBlob(1);
                bitmap = BitmapFactory.decodeByteArray(signature, 0, signature.length);
// now add signature to list
                bitmaps.add(bitmap);
// the grid manager built here is not kept; the one from setupGrid stays in use
                if (isTablet()) {
                    new GridLayoutManager(getActivity(), 3);
                } else {
                    new GridLayoutManager(getActivity(), 2);
                }
                recyclerView.setLayoutManager(gridLayoutManager);
                // A fresh adapter over the shared list is attached after each row, so the adapter
                // set for the last row covers every signature.
                SignatureAdapter signatureAdapter = new SignatureAdapter(getActivity(), bitmaps);
                recyclerView.setAdapter(signatureAdapter);
                signatureAdapter.notifyDataSetChanged();
            }
            cursor.close();
        }
    }

    public static SignatureFragment newInstance() {
        SignatureFragment fragment = new SignatureFragment();
        return fragment;
    }

    /**
     * Puts the add image in first, so it always takes position 0. Uses 3 columns on large or
     * xlarge screens and 2 on others.
     */
    private void setupGrid() {
        bitmaps.add(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.add_image));
        if (isTablet()) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        SignatureAdapter signatureAdapter = new SignatureAdapter(getActivity(), bitmaps);
        recyclerView.setAdapter(signatureAdapter);
        signatureAdapter.notifyDataSetChanged();
    }

    /**
     * Only wires up views, preferences, the database helper and ads; the signatures themselves
     * load in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signature, container, false);
// handle shared prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = prefs.edit();
        recyclerView = (RecyclerView)rootView.findViewById(R.id.signature_recyclerview);
        dbHelper = new ResumeDatabase(getActivity());
        AppConstants.footerView.setText("Signature");
        AppConstants.headerView.setText("Signature");
//AdLayout configuration
        adView = (AdView) rootView.findViewById(R.id.adView);
        // A missing preference reads as false, so ads show until the flag is stored as true.
        // Otherwise the ad view is set to GONE and takes no space.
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
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the save action never
        // appears.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.signature_menu, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for action_signature whether or not a signature was pending; every other
        // item goes to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_signature) {
            Bitmap pendingSignature = AppConstants.signatureImage;
            int signatureId = AppConstants.signaturePosition;
            if (pendingSignature != null) {
// clear signature selected table
                if (dbHelper != null) {
                    dbHelper.clearSignatureSelected();
                }
                // clearSignatureSelected runs first, then the pending bitmap is re-encoded as PNG
                // and inserted together with its grid position.
                dbHelper.insertSignatureSelected(signatureId, toPngBytes(pendingSignature));
                ((HomeActivity)getActivity()).showHomeFragment();
            } else {
                Toast.makeText(getActivity(), "Please select signature", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null for a null bitmap. PNG is lossless, so the quality value of 100 has no effect
     * on the output.
     */
    public byte[] toPngBytes(Bitmap bitmap) {
        if(bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            return byteArray;
        }
        return null;
    }

    public boolean isTablet() {
        // Small and normal layouts count as phones.
        boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConstants.footerView.setText("Signature");
        // Reloading here is what makes a row inserted on the pad screen show up after navigating
        // back to this grid.
        loadSignatures();
    }
}
