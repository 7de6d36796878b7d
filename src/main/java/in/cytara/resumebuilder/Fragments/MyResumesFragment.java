/*
 * Shows the PDF files found anywhere under the public external Resumes folder as a grid, three
 * columns on large and extra-large screens and two otherwise. onCreateView asks for write-storage
 * permission when it is missing but scans the folder right away. onRequestPermissionsResult
 * rescans and replaces the adapter after a grant, or pops the back stack after a denial. A banner
 * ad is loaded unless the boolean preference checksubscription is true, in which case the ad view
 * is hidden. On Android N and later, a hidden StrictMode switch is turned off by reflection so
 * file URIs can be handed to other apps without a crash.
 */
package in.cytara.resumebuilder.Fragments;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.adapters.ResumesAdapter;

import java.io.File;
import java.util.ArrayList;

public class MyResumesFragment extends Fragment {
    private ArrayList<File> pdfFiles;
    private RecyclerView recyclerView;
    private TextView noResumeText;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    public AdView adView;
    private ArrayList<Bitmap> bitmaps;
    /**
     * Request code matched in onRequestPermissionsResult; final with a constant value, so it can
     * serve as a switch case label.
     */
    final int permissionRequestCode = 1;

    public MyResumesFragment() {
        // Required empty public constructor
    }

    /**
     * Walks dir depth-first and returns every file whose name ends in ".pdf", subfolders included.
     * The suffix test is case-sensitive, so report.PDF is skipped. When listFiles gives null, as
     * for a missing path or a non-directory, nothing is added and an empty list comes back rather
     * than null.
     */
    private ArrayList<File> findPdfFiles(File dir) {

        ArrayList<File> pdfFiles = new ArrayList<>();

        File[] files = dir.listFiles();
        if (files == null) {
            // Either dir does not exist or is not a directory
        } else {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    // Recursive call
                    pdfFiles.addAll(findPdfFiles(file));
                } else {
                    // Pdf file
                    if (file.getName().endsWith(".pdf")) {
                        pdfFiles.add(file);
                    }
                }
            }
        }
        return pdfFiles;
    }

    public static MyResumesFragment newInstance() {
        MyResumesFragment fragment = new MyResumesFragment();
        return fragment;
    }

    @Override   
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_myresumes, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        preferencesEditor = preferences.edit();

        File file = Environment.getExternalStoragePublicDirectory("/Resumes/");

        // Requested through the fragment, so the answer arrives in this fragment's
        // onRequestPermissionsResult; the scan below does not wait for it.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted, request it.
            // The callback method gets the result of the request.
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);

        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_resumes);
        adView = (AdView) view.findViewById(R.id.adView);
        noResumeText = (TextView) view.findViewById(R.id.no_resume);
        if (preferences.getBoolean("checksubscription", false)) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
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
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            try {
                // The method is static and not public API, so it is looked up by name and invoked
                // with a null receiver; any failure is only printed and the screen carries on.
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        File folder = Environment.getExternalStoragePublicDirectory("/Resumes/");
        // With no folder, the view is returned before the header text, the empty-list message and
        // the adapter are set.
        if (folder == null) {
            return view;
        }

        pdfFiles = findPdfFiles(folder);
        AppConstants.headerView.setText("My Resumes");

        if (pdfFiles.size() == 0) {

            noResumeText.setVisibility(View.VISIBLE);

        } else {
            noResumeText.setVisibility(View.GONE);
        }

        if (isTablet()) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            ResumesAdapter resumesAdapter = new ResumesAdapter(getActivity(), pdfFiles, bitmaps);
            recyclerView.setAdapter(resumesAdapter);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            ResumesAdapter resumesAdapter = new ResumesAdapter(getActivity(), pdfFiles, bitmaps);
            recyclerView.setAdapter(resumesAdapter);
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case permissionRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File folder = Environment.getExternalStoragePublicDirectory("/Resumes/");
                    // recyclerView is null only if onCreateView has not assigned it, so the rescan
                    // is skipped in that case.
                    if (folder != null && recyclerView != null) {
                        pdfFiles = findPdfFiles(folder);
                        noResumeText.setVisibility(pdfFiles.size() == 0 ? View.VISIBLE : View.GONE);
                        recyclerView.setAdapter(new ResumesAdapter(getActivity(), pdfFiles, bitmaps));
                    }
                } else {
                    getFragmentManager().popBackStack();
                }
                return;
            }
        }
    }

    /**
     * Masks the size bits of screenLayout; large and xlarge count as tablets, small and normal do
     * not.
     */
    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
