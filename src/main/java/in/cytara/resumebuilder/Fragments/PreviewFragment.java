/*
 * Shows the stored resume as a live preview. onCreateView loads the chosen template page into a
 * WebView and, once that page finishes loading, drives it with javascript: calls built from
 * ResumeDatabase rows and from contact fields kept on this fragment. A preference flag lets
 * default data be seeded on first use. A floating menu offers a reset, which rewrites the defaults
 * and swaps in HomeFragment, and a save, which prints the WebView to PDF and then copies every
 * working table into per-file Edit tables. Interstitial ads load unless a subscription preference
 * is set, and a shared page counter decides when one is shown.
 */
package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.AdjustTextMarginFragment.closeCursors;
import static in.cytara.resumebuilder.Fragments.WorkExperienceFragment.escapeForScript;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.cytara.resumebuilder.Activities.PreviewActivity;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * A simple {@link Fragment} subclass.
 */
public class PreviewFragment extends Fragment {


    /**
     * Assigned only near the end of onCreateView, after both save flows have been wired. Their
     * click handlers read the field when clicked, not when built, so by then it points at the
     * inflated preview. PdfPrinter prints this view, and the javascript: calls go to it.
     */
    private WebView previewWebView;
    /**
     * Created and opened at the start of every onCreateView. The seeding, the reset, both PDF save
     * snapshots and each onPageFinished pass all reach the same instance through this field.
     */
    private ResumeDatabase database;

    /**
     * These start as empty strings, so the test in onPageFinished that any contact field is
     * non-empty fails when no contact row was read. After onCreateView they hold the values read
     * from the contact table at that moment. The save flows write these copies, not a fresh read
     * of the table, into the per-file contact table.
     */
    private String nameText = "", addressText = "", phoneText = "", emailText = "", dialCode = "";
    /**
     * Taken from columns 1 and 2 of the first template row in onCreateView. When the template
     * table is empty, both stay null and no template page is loaded from the database.
     */
    private String templateUrl, headerColor;
    /**
     * The application's default shared preferences. They are fetched in onCreateView before
     * seedDefaultResume, which reads databaseCheckKey from them. The section and subsection
     * counters kept here are changed again during every page render.
     */
    private SharedPreferences preferences;
    /**
     * A single editor is reused for every preference write in this class. Each batch of changes
     * ends with commit, which writes synchronously before returning, so a later getInt on
     * preferences already sees the new value.
     */
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Checked once in onCreateView. Only the empty string opens the save dialog during creation;
     * null or any other text skips that block.
     */
    private String pendingFileName;
    /**
     * Built only when the checksubscription preference is false or absent. Otherwise it stays
     * null, and showInterstitialAd tests for that before touching it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Re-encodes the bitmap as JPEG at quality 30 into an in-memory stream and returns the bytes
     * as Base64. NO_WRAP keeps the result on a single line. That matters because the caller
     * splices it into a single-quoted JavaScript string inside a javascript: URL, where a line
     * break would end the literal. The only caller is the signature step of onPageFinished.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Whatever format the stored blob had, the output is always JPEG, which matches the
        // data:image/jpeg prefix the caller puts in front. The low quality setting keeps the
        // string handed to loadUrl shorter.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        return encodedImage;
    }

    /**
     * Counters for custom, work-style and education-style subsections rendered in onPageFinished.
     * Each rendered row of its kind bumps one of them by one. Nothing in this class resets them,
     * so they keep rising across repeated page loads of the same fragment instance.
     */
    int workSubsectionIndex = 1, educationSubsectionIndex = 1, customSubsectionIndex = 1;

    /**
     * True while the floating menu is expanded. openFabMenu and closeFabMenu set it, the main
     * button's click handler reads it to choose a direction, and the close animation's end handler
     * reads it so that rows reopened before that animation ends stay visible.
     */
    boolean menuOpen = false;
    /**
     * The two row layouts receive the menu clicks: fabLayoutOne triggers the reset, and
     * fabLayoutThree opens the save dialog. Both start hidden and are slid into place by
     * openFabMenu.
     */
    RelativeLayout fabLayoutOne, fabLayoutThree;
    /**
     * fabMain toggles the menu. fabOne and fabThree are looked up in onCreateView but get no
     * listeners here, so taps on the rows are handled by the enclosing layouts.
     */
    FloatingActionButton fabMain, fabOne, fabThree;

    /**
     * Android needs a public no-argument constructor to recreate fragments; all setup happens in
     * onCreateView instead.
     */
    public PreviewFragment() {
        // Required empty public constructor
    }

    /**
     * Acts only when the ad object exists, which needs checksubscription to be false, and when isLoaded()
     * returns true. Resetting AppConstants.currentPage restarts the count that onCreateView uses
     * to schedule this call.
     */
    private void showInterstitialAd() {
        // If the ad has not finished loading, nothing happens and currentPage keeps its value. The
        // next onCreateView then raises it again past 4 and schedules another attempt, so a show
        // is retried on each later creation until one succeeds.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            AppConstants.currentPage = 0;
        }
    }

    /**
     * Writes the default resume only when databaseCheckKey equals 1; an absent key reads as 0 and
     * skips seeding as well. At the end the key becomes 2, so later calls do nothing until
     * something sets it back to 1. The body clears the working tables, resets the preference
     * counters and inserts the default rows. It matches resetToDefaults apart from this guard.
     */
    private void seedDefaultResume() {
        if (preferences.getInt(AppConstants.databaseCheckKey,0)  == 1){
            // onCreateView assigns database just before it calls this method, so on that path the
            // clears always run.
            if (database != null) {
                database.clearSections();
                database.clearSectionsSubtable();
                database.clearContactDetails();
                database.clearCoverLetter();
                database.clearFontStyles();
                database.clearTemplets();
                database.clearSections();
                database.clearAddSections();
                database.clearSignatureSelected();
                database.clearSwapSection();
                database.clearSwapSectionFragment();
                database.clearDeltesection();
                database.clearMutipleItemsSectionSubtable();
                database.clearForm2Table();
                database.clearSwapSubsection();
                database.clearDeltesubsection();
            }
            // The four counter keys are removed and committed, then written and committed again.
            // Afterwards each key holds exactly the integer put below.
            preferencesEditor.remove(AppConstants.sectionsCheckKey);
            preferencesEditor.remove(AppConstants.checkSectionsAddKey);
            preferencesEditor.remove(AppConstants.checkSubsectionsAddKey);
            preferencesEditor.remove(AppConstants.form2CountKey);
            preferencesEditor.commit();
            // Starting values: 2 for the subsection counter, 4 for the section and add-section
            // counters and the form2 count, and 2 for databaseCheckKey, which turns off the guard
            // above for later calls. The render loops in onPageFinished raise checkSectionsAddKey
            // and checkSubsectionsAddKey from these bases, and the subsection counter is set back
            // to 2 after each form2-1 or form2-2 list.
            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
            preferencesEditor.putInt(AppConstants.sectionsCheckKey,4);
            preferencesEditor.putInt(AppConstants.checkSectionsAddKey,4);
            preferencesEditor.putInt(AppConstants.databaseCheckKey,2);
            preferencesEditor.putInt(AppConstants.form2CountKey,4);
            preferencesEditor.commit();
            // Links the titles of the two list-type default sections to the form tags form2-1 and
            // form2-2. Sections 3 and 4 below carry the same tags.
            database.insertForm2Table("Work Experience", "form2-1");
            database.insertForm2Table("Education", "form2-2");
            // The save flow copies columns 1 to 6 of the section table into insertSectionsEdit in
            // this same argument order. Read the same way, onPageFinished takes column 3 as the
            // form tag, column 4 as the section number and column 6 as the bullet flag. The
            // numbers 1 to 4 therefore become the element names section1 to section4, and the
            // trailing 0 takes the no-bullets path.
            database.insertSections("Objective", getResources().getString(R.string.defaulttext),  "form1-1",  1, 1, 0 );
            database.insertSections("Key Qualifications", getResources().getString(R.string.defaulttext),  "form1-2",  2, 1, 0 );
            // Sections 3 and 4 have empty content. onPageFinished only sets their titles from this
            // table and fills their entries from the subsection table.
            database.insertSections("Work Experience","", "form2-1", 3, 1, 0);
            database.insertSections("Education", "", "form2-2", 4, 1, 0);
            // This URL and color pair is the first of the four pairs that onPageFinished
            // recognises. With it, the default preview recolours only the top header and makes no
            // changeColorOfSection call.
            database.insertTemplet("file:///android_asset/BaseHtml.html", "#FFA500");
            // The save flow copies these five values as columns 1 to 5. onPageFinished sends 16 as
            // the base font size, 0 as the margin and 18 as the class size, and derives a second
            // size of 18 / 10 = 1. The value 34 is copied by the save flow but not read by the
            // preview.
            database.insertFontStyles("Times New Roman", 16, 0, 34,18);
            // A default cover letter with an empty addressee. The cover-letter variant of
            // onPageFinished reads its columns 1 to 3 as date, addressee and body.
            database.insertCoverLetter(getResources().getString(R.string.defaultdate),
                    "",
                    getResources().getString(R.string.coverletterdefaultletter),0
            );
            // Inserts subsections 1 and 2 for section 3 and for section 4. Their ids are below 3
            // and their form tags are form2-1 and form2-2, so onPageFinished fills these two
            // entries without calling addSubSectionInForm2. A third entry with id 3 would be added
            // after entry 2. The trailing 0 takes the no-bullets path.
            database.insertSectionsSubtable(3, 1, getResources().getString(R.string.defaultexperiencetitle2),
                    getResources().getString(R.string.defaultexperiencesubtitle2),
                    getResources().getString(R.string.from2),
                    getResources().getString(R.string.to2),
                    getResources().getString(R.string.defaulttext),
                    "form2-1", 0
            );
            database.insertSectionsSubtable(3, 2, getResources().getString(R.string.defaultexperiencetitle),
                    getResources().getString(R.string.defaultexperiencesubtitle),
                    getResources().getString(R.string.from1), getResources().getString(R.string.to1),
                    getResources().getString(R.string.defaulttext), "form2-1", 0
            );

            // The first education entry reuses the experience subtitle string. Like the others it
            // is tagged form2-2, which is the tag onPageFinished tests for the education list.
            database.insertSectionsSubtable(4, 1, getResources().getString(R.string.defaulteducatiuontitle2),
                    getResources().getString(R.string.defaultexperiencesubtitle), getResources().getString(R.string.educationfrom2), getResources().getString
                            (R.string.educationto2),
                    getResources().getString(R.string.defaulttext), "form2-2", 0
            );

            database.insertSectionsSubtable(4, 2, getResources().getString(R.string.defaulteducationtitle1),
                    getResources().getString(R.string.defaulteducationsubtitle1),
                    getResources().getString(R.string.educationfrom1), getResources().getString(R.string.educationto1),
                    getResources().getString(R.string.defaulttext), "form2-2", 0
            );

            // The fifth value is read back as dialCode and placed in front of the phone number
            // with no separator.
            database.insertContactDetails(getResources().getString(R.string.defaultname),
                    getResources().getString(R.string.defaultaddress),
                    getResources().getString(R.string.defaultnumber),
                    getResources().getString(R.string.defaultemail), "+91",0
            );
        }
    }

    /**
     * Shows both menu rows, turns the main button by 45 degrees and slides the rows upward by the
     * standard_55 and standard_100 dimensions, so the reset row ends up nearer the button than the
     * save row. The rotation is relative, so each open must be paired with a close to get back to
     * the resting angle.
     */
    private void openFabMenu() {
        menuOpen = true;
        fabLayoutOne.setVisibility(View.VISIBLE);
        fabLayoutThree.setVisibility(View.VISIBLE);
        fabMain.animate().rotationBy(45);
        // getDimension returns pixels. The minus sign moves the rows up the screen, and
        // closeFabMenu's translationY(0) brings them back.
        fabLayoutOne.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fabLayoutThree.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
    }

    /**
     * Undoes openFabMenu: turns the main button back by 45 degrees and slides both rows to
     * translation 0. The rows stay visible while they slide, because they are hidden only when the
     * animation ends.
     */
    private void closeFabMenu() {
        menuOpen = false;
        fabMain.animate().rotationBy(-45);
        fabLayoutOne.animate().translationY(0);
        fabLayoutThree.animate().translationY(0);
        // The translationY(0f) animation on the main button carries the end listener. A
        // ViewPropertyAnimator keeps its listener for its later animations, so this handler also
        // fires after the rotation started by the next openFabMenu. The menuOpen test stops it
        // from hiding rows that were just opened.
        fabMain.animate().translationY(0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!menuOpen) {
                    fabLayoutOne.setVisibility(View.GONE);
                    fabLayoutThree.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Builds the screen in a fixed order: open the database, request storage permission, load
     * preferences and seed defaults, wire the floating menu, set up ads, possibly open the save
     * dialog, and finally configure the WebView and load the template. coverLetterCheckKey chooses
     * the WebViewClient; the value 1 adds cover-letter filling in front of the steps shared with
     * the resume-only client. The NewApi lint suppression covers API-level calls in this method
     * such as setOnScrollChangeListener.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        // Each onCreateView opens its own ResumeDatabase instance. Every later callback of this
        // fragment, including the save callbacks and onPageFinished, reuses it through the field.
        database = new ResumeDatabase(getActivity());
        database.openDatabase();

        // The runtime request is made only on API 23 and up. requestPermissions returns at once,
        // so the rest of this method runs before the user answers. Because the request goes
        // through the activity, the answer is delivered to the activity rather than to this
        // fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        // Both preferences and preferencesEditor must be assigned before seedDefaultResume runs,
        // because it reads and writes through them.
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());
        preferencesEditor = preferences.edit();
        seedDefaultResume();
        fabLayoutOne = (RelativeLayout) view.findViewById(R.id.fabLayout1);
        fabLayoutThree = (RelativeLayout) view.findViewById(R.id.fabLayout3);
        fabMain = (FloatingActionButton) view.findViewById(R.id.fab);
        fabOne = (FloatingActionButton) view.findViewById(R.id.fab1);
        fabThree = (FloatingActionButton) view.findViewById(R.id.fab3);
        // Each tap flips the menu, using menuOpen to decide whether to open or close it.
        fabMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!menuOpen) {
                    openFabMenu();
                } else {
                    closeFabMenu();
                }
            }
        });
        // Resetting wipes the working tables and writes the default resume, then shows the
        // section list and the preview again from those tables.
        fabLayoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFabMenu();
                // The reset runs on this fragment's database and editor before the fragment is
                // replaced, so the new HomeFragment reads tables that hold only the default rows.
                resetToDefaults();
                HomeFragment homeFragment = HomeFragment.newInstance();
                // commitNow applies the replacement synchronously, so HomeFragment's view already
                // exists when loadPreviewHtml is called on the next line. With a plain commit the
                // transaction would be deferred until later.
                getFragmentManager().beginTransaction().replace(R.id.container, homeFragment).commitNow();
                homeFragment.loadPreviewHtml();
            }
        });
        fabLayoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFabMenu();
                // Builds a non-cancelable dialog from the savedialog layout, so it closes only
                // through its save or cancel button. Its window background is replaced with a
                // transparent drawable before showing.
                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
                        getActivity());

                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                View promptsView = li.inflate(R.layout.savedialog, null,
                        true);
                alertDialogBuilder1.setView(promptsView);
                alertDialogBuilder1.setCancelable(false);


                final AlertDialog dialog = alertDialogBuilder1.create();

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                Button button = (Button) promptsView.findViewById(R.id.savefilename);
                final EditText text = (EditText) promptsView.findViewById(R.id.edtxt_filename);
                Button button2 = (Button) promptsView.findViewById(R.id.cancel);

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // An empty name keeps the dialog open and shows a prompt. Any non-empty
                        // text is accepted, including text that is only spaces, because
                        // TextUtils.isEmpty checks length only.
                        if (!TextUtils.isEmpty(text.getText().toString())) {

                            dialog.dismiss();
                            // The success toast is shown as soon as a name is accepted, before
                            // PdfPrinter reports onSaved or onFailed.
                            Toast.makeText(getActivity(), "Your resume saved sucessfully", Toast.LENGTH_SHORT).show();
                            // Resolves the Resumes folder in shared external storage. The entered
                            // name plus .pdf becomes the file name, so typing cv writes cv.pdf in
                            // that folder.
                            File path = Environment.getExternalStoragePublicDirectory(
                                    "/Resumes/");
                            System.currentTimeMillis();
                            String filename = text.getText().toString();

                            final String pdfFileName = filename + ".pdf";
                            // The progress dialog stays up until one of the two callbacks
                            // dismisses it. In this flow onSaved removes it only after all table
                            // copies have finished.
                            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setMessage("Please wait");

                            progressDialog.show();


                            // The PDF is printed from the current content of previewWebView.
                            // Results come back through the callback: onSaved receives the written
                            // path and a file name, and that file name keys the Edit-table rows
                            // written below.
                            android.print.PdfPrinter.print(getActivity(),
                                    previewWebView, path, pdfFileName, new android.print.PdfPrinter.Callback() {
                                        @Override
                                        public void onSaved(final String filePath, String fileName) {

                                            if (database != null) {
                                                // To save the signature in the database
                                                Cursor signatureCursor = database.getSignatureSelected();
                                                if (signatureCursor.getCount() != 0) {
                                                    signatureCursor.moveToNext();
                                                    if (signatureCursor != null) {
                                                        database.deleteSignatureEdit(fileName);
                                                        database.insertSignatureEdit(signatureCursor.getBlob(2), fileName, signatureCursor.getInt(1));
                                                    }
                                                }

//To save the personal info into the database
                                                database.deleteContactDetailsEditByPath(fileName);
                                                database.insertContactDetailsEdit(nameText, addressText, phoneText, emailText, dialCode, 0, fileName
                                                );

//To save the sections into the database

                                                Cursor cursor = database.getSections();
                                                if (cursor != null) {
                                                    database.deleteSectionsEditByFile(fileName);
                                                    while (cursor.moveToNext()
                                                            ) {
                                                        database.insertSectionsEdit(cursor
                                                                        .getString(1),
                                                                cursor.getString(2),
                                                                cursor.getString(3),
                                                                cursor.getInt(4),
                                                                cursor.getInt(5),
                                                                cursor.getInt(6), fileName);
                                                    }
                                                }

//To save the subsections into database
                                                Cursor cursorForm1 = database.getSectionsSubtable();
                                                if (cursorForm1 != null) {
                                                    database.deleteSectionsSubtableEditByFile(pdfFileName);
                                                    while (cursorForm1.moveToNext()) {
                                                        database
                                                                .insertSectionsSubtableEdit(cursorForm1.getInt(1),
                                                                        cursorForm1.getInt(2),
                                                                        cursorForm1
                                                                                .getString(3),
                                                                        cursorForm1
                                                                                .getString(4),
                                                                        cursorForm1.getString(5), cursorForm1.getString(6), cursorForm1.getString(7), cursorForm1                                                                                .getString
                                                                                (8),
                                                                        cursorForm1.getInt(9), fileName
                                                                );
                                                    }
                                                }
//To save the custom subsections into database
                                                Cursor cursorForm2 = database.getMutipleItemsSectionSubtable();
                                                if (cursorForm2 != null) {
                                                    database.deleteMutipleItemsEditByFile(fileName);
                                                    while (cursorForm2.moveToNext()) {
                                                        database.insertMutipleItemsSectionSubtableEdit(
                                                                cursorForm2.getInt(1),
                                                                cursorForm2.getInt(2),
                                                                cursorForm2.getString(3),
                                                                cursorForm2.getString(4), cursorForm2.getString(5), cursorForm2.getString(6),
                                                                cursorForm2.getString(7),
                                                                cursorForm2.getString(8),
                                                                cursorForm2.getInt(9), fileName
                                                        );
                                                    }
                                                }

//To save the cover letter into the database

                                                Cursor coverCursor = database.getCoverLetter();
                                                if (coverCursor != null) {

                                                    database.deleteCoverLetterEditByFile(fileName);
                                                    while (coverCursor.moveToNext()) {
                                                        database.insertCoverLetterEdit(coverCursor.getString(1), coverCursor.getString(2),
                                                                coverCursor.getString(3), coverCursor.getInt(4), fileName);
                                                    }
                                                }

                                                //To save the formatting
                                                Cursor formCursor = database.getFontStyles();
                                                if (formCursor != null) {

                                                    database.deleteFontStylesEditByFile(fileName);

                                                    while (formCursor.moveToNext()) {
                                                        String fontName = formCursor.getString(1);
                                                        database.insertFontStylesEdit(formCursor.getString(1),
                                                                formCursor.getInt(2), formCursor.getInt(3),
                                                                formCursor.getInt(4), formCursor.getInt(5), fileName

                                                        );
                                                    }
                                                }


                                                // Template rows copy the page URL and the header
                                                // color, the pair onCreateView and onPageFinished
                                                // read back.
                                                Cursor cursorTemplateBase = database.getTemplets();
                                                if (cursorTemplateBase != null) {
                                                    database.deleteTempletsEditByFile(fileName);

                                                    while (cursorTemplateBase.moveToNext()) {
                                                        database
                                                                .insertTempletEdit(cursorTemplateBase.getString(1),
                                                                        cursorTemplateBase.getString(2),

                                                                        fileName
                                                                );
                                                    }
                                                }

                                                // Section swap rows are copied as three integers per
                                                // row, as the subsection swap rows are just below.
                                                Cursor cursorTemplateHeight = database.getSwapSection();
                                                if (cursorTemplateHeight != null) {
                                                    database.deleteSwapSectionEditByFile(fileName);

                                                    while (cursorTemplateHeight.moveToNext()) {
                                                        database.insertSwapSectionEdit(
                                                                cursorTemplateHeight.getInt(1),
                                                                cursorTemplateHeight.getInt(2),
                                                                cursorTemplateHeight.getInt(3),

                                                                fileName
                                                        );
                                                    }
                                                }

                                                Cursor cursorForm3Height = database.getSwapSubsection();
                                                if (cursorForm3Height != null) {
                                                    database.deleteSwapSubsectionEditByFile(fileName);

                                                    while (cursorForm3Height.moveToNext()) {
                                                        database.insertSwapSubsectionEdit(
                                                                cursorForm3Height.getInt(1),
                                                                cursorForm3Height.getInt(2),
                                                                cursorForm3Height.getInt(3),
                                                                fileName
                                                        );
                                                    }
                                                }

                                                // Added-section rows copy title, section number,
                                                // form tag and selection state. onPageFinished reads
                                                // these columns to append sections whose state is 2
                                                // or 3.
                                                Cursor cursorForm2Height = database.getAddSections();
                                                if (cursorForm2Height != null) {
                                                    database.deleteAddSectionsEditByFile(fileName);

                                                    while (cursorForm2Height.moveToNext()) {
                                                        database
                                                                .insertAddSectionsEdit(cursorForm2Height.getString(1),
                                                                        cursorForm2Height.getInt(2),
                                                                        cursorForm2Height.getString(3),
                                                                        cursorForm2Height.getInt(4),
                                                                        fileName
                                                                );
                                                    }
                                                }
                                                // Closes together every cursor opened inside this
                                                // database != null block, including the signature
                                                // cursor.
                                                closeCursors(signatureCursor, cursor, cursorForm1, cursorForm2, coverCursor, formCursor, cursorTemplateBase, cursorTemplateHeight, cursorForm3Height, cursorForm2Height);

                                            }


                                            // All four deletes run before the matching inserts, so
                                            // each of these four Edit tables ends up holding
                                            // exactly the current working rows for this file name.
                                            database.deleteForm2TableEditByFile(fileName);
                                            database.deleteResectionEditByFile(fileName);
                                            database.deleteDeltesubsectionEditByFile(fileName);
                                            database.deleteDeltesectionEditByFile(fileName);

                                            // Form2 entries copy their title and form tag, the
                                            // pair that seeding writes.
                                            Cursor summaryCursor = database.getForm2Table();
                                            if (summaryCursor != null) {
                                                while (summaryCursor.moveToNext()) {
                                                    database.insertForm2TableEdit(
                                                            summaryCursor.getString(1),
                                                            summaryCursor
                                                                    .getString(2), fileName);

                                                }
                                            }
                                            // Resection rows copy two strings, an integer and
                                            // another string, columns 1 to 4.
                                            Cursor innerCursor = database
                                                    .getResection();
                                            if (innerCursor != null) {

                                                while (innerCursor
                                                        .moveToNext()) {
                                                    database.insertResectionEdit(
                                                            innerCursor.getString(1),
                                                            innerCursor.getString(2),
                                                            innerCursor.getInt(3),
                                                            innerCursor.getString(4),
                                                            fileName);

                                                }
                                            }

                                            // Deleted-subsection rows keep section number and
                                            // subsection id, the pair onPageFinished passes to
                                            // removeSubSection.
                                            Cursor subSectionCursor = database.getDeltesubsection();
                                            if (subSectionCursor != null) {

                                                while (subSectionCursor
                                                        .moveToNext()) {
                                                    database.insertDeltesubsectionEdit(subSectionCursor.getInt(1),
                                                            subSectionCursor.getInt(2),
                                                            fileName
                                                    );

                                                }
                                            }

                                            // Deleted-section rows keep two integers per row.
                                            Cursor sectionsCursor = database.getDeltesection();
                                            if (sectionsCursor != null) {

                                                while (sectionsCursor
                                                        .moveToNext()) {
                                                    database.insertDeltesectionEdit(
                                                            sectionsCursor.getInt(1),
                                                            sectionsCursor.getInt(2), fileName
                                                    );
                                                }
                                            }
                                            closeCursors(summaryCursor, innerCursor, subSectionCursor, sectionsCursor);
                                            // The progress dialog closes only now, so in this flow
                                            // it covers the whole database snapshot as well as the
                                            // printing.
                                            progressDialog.dismiss();
                                            // The question and the file name are joined with no
                                            // space, so saving as cv shows Do you want to open the
                                            // pdf file?cv.pdf. filePath is the file the dialog
                                            // offers to open.
                                            android.print.PdfPrinter.showOpenDialog(getActivity(), getString(R.string.app_name), "Do you want to open the pdf file?" + pdfFileName, filePath);

                                        }

                                        @Override
                                        public void onFailed() {
                                            progressDialog.dismiss();
                                        }
                                    }

                            );


                        } else {
                            Toast.makeText(getActivity(), "Please enter file name", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only dismisses the dialog; nothing is printed or written.
                        dialog.dismiss();
                    }
                });


            }
        });

        // Ads are set up only when checksubscription is false or missing. When it is true,
        // interstitialAd stays null and the page counter below is not raised.
        if (!preferences.getBoolean("checksubscription", false)) {


            // A new ad object is created on each view creation and starts loading at once, so it
            // may be ready when the delayed show runs.
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
            AdRequest interRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interRequest);

            // Both overridden callbacks build a fresh AdRequest and pass it to interstitialAd.loadAd,
            // so either of them repeats the call made just above with a new request.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorcode) {
                    super.onAdFailedToLoad(errorcode);
                    AdRequest interRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(interRequest);
                }


                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AdRequest interRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(interRequest);

                }
            });
            // AppConstants.currentPage is a shared static counter raised once per creation of this
            // view. From a value of 4 upward, each creation schedules showInterstitialAd. For
            // example, counts 1 to 3 do nothing, 4 schedules a show, and a show that succeeds sets
            // the counter back to 0.
            AppConstants.currentPage++;
            if (AppConstants.currentPage >= 4) {
                // new Handler() binds to the looper of the calling thread, here the main thread,
                // so showInterstitialAd runs on the UI thread 5000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        showInterstitialAd();
                    }
                }, 5000);
            }
        }

        // This block runs during creation only when pendingFileName is the empty string.
        if (pendingFileName != null) {
            if (pendingFileName.equals("")) {
                // Builds the same non-cancelable savedialog as the menu flow, with a transparent
                // window background, shown as soon as the view is created.
                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
                        getActivity());

                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                View promptsView = inflater.inflate(R.layout.savedialog, null,
                        true);
                alertDialogBuilder1.setView(promptsView);
                alertDialogBuilder1.setCancelable(false);


                final AlertDialog dialog = alertDialogBuilder1.create();

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                Button button = (Button) promptsView.findViewById(R.id.savefilename);
                final EditText text = (EditText) promptsView.findViewById(R.id.edtxt_filename);
                Button button2 = (Button) promptsView.findViewById(R.id.cancel);

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Here the dialog closes and the toast shows before anything else,
                        // whatever was typed, because this button never checks for an empty name.
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Your resume saved sucessfully", Toast.LENGTH_SHORT).show();
                        File path = Environment.getExternalStoragePublicDirectory(
                                "/Resumes/");
                        // The current time in milliseconds is cast to int and appended to the
                        // typed name. So cv with a cast value of 12345678 becomes cv12345678.pdf.
                        // The cast keeps only the low 32 bits, so the suffix can also be negative.
                        long time = 0;
                        time = System.currentTimeMillis();
                        String filename = text.getText().toString() + (int) time;

                        final String pdfFileName = filename + ".pdf";
                        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage("Please wait");

                        progressDialog.show();


                        android.print.PdfPrinter.print(getActivity(),
                                previewWebView, path, pdfFileName, new android.print.PdfPrinter.Callback() {
                                    @Override
                                    public void onFailed() {
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onSaved(final String filePath, String fileName) {
                                        // In this flow the progress dialog is dismissed first,
                                        // before the snapshot is taken, whereas the menu flow
                                        // dismisses it last.
                                        progressDialog.dismiss();
                                        if (database != null) {
                                            // To save the signature in the database
                                            Cursor signatureCursor = database.getSignatureSelected();
                                            if (signatureCursor.getCount() != 0) {
                                                signatureCursor.moveToNext();
                                                if (signatureCursor != null) {
                                                    database.deleteSignatureEdit(fileName);
                                                    database.insertSignatureEdit(signatureCursor.getBlob(2), fileName, signatureCursor.getInt(1));
                                                }
                                            }

//To save the personal info into the database
                                            database.deleteContactDetailsEditByPath(fileName);
                                            // The per-file contact row is rewritten from the
                                            // fragment's field copies, in the same argument order
                                            // as the menu flow.
                                            database.insertContactDetailsEdit(nameText, addressText, phoneText, emailText, dialCode, 0, fileName
                                            );

//To save the sections into the database

                                            Cursor cursor = database.getSections();
                                            if (cursor != null) {
                                                database.deleteSectionsEditByFile(fileName);
                                                while (cursor.moveToNext()
                                                        ) {
                                                    database.insertSectionsEdit(cursor
                                                                    .getString(1),
                                                            cursor.getString(2),
                                                            cursor.getString(3),
                                                            cursor.getInt(4),
                                                            cursor.getInt(5),
                                                            cursor.getInt(6), fileName);
                                                }
                                            }

//To save the subsections into database
                                            Cursor cursorForm1 = database.getSectionsSubtable();
                                            if (cursorForm1 != null) {
                                                database.deleteSectionsSubtableEditByFile(pdfFileName);
                                                while (cursorForm1.moveToNext()) {
                                                    database
                                                            .insertSectionsSubtableEdit(cursorForm1.getInt(1),
                                                                    cursorForm1.getInt(2),
                                                                    cursorForm1
                                                                            .getString(3),
                                                                    cursorForm1
                                                                            .getString(4),
                                                                    cursorForm1.getString(5), cursorForm1.getString(6), cursorForm1.getString(7), cursorForm1                                                                                .getString
                                                                            (8),
                                                                    cursorForm1.getInt(9), fileName
                                                            );
                                                }
                                            }
//To save the custom subsections into database
                                            Cursor cursorForm2 = database.getMutipleItemsSectionSubtable();
                                            if (cursorForm2 != null) {
                                                database.deleteMutipleItemsEditByFile(fileName);
                                                while (cursorForm2.moveToNext()) {
                                                    database.insertMutipleItemsSectionSubtableEdit(
                                                            cursorForm2.getInt(1),
                                                            cursorForm2.getInt(2),
                                                            cursorForm2.getString(3),
                                                            cursorForm2.getString(4), cursorForm2.getString(5), cursorForm2.getString(6),
                                                            cursorForm2.getString(7),
                                                            cursorForm2.getString(8),
                                                            cursorForm2.getInt(9), fileName
                                                    );
                                                }
                                            }

//To save the cover letter into the database

                                            Cursor coverCursor = database.getCoverLetter();
                                            if (coverCursor != null) {

                                                database.deleteCoverLetterEditByFile(fileName);
                                                while (coverCursor.moveToNext()) {
                                                    database.insertCoverLetterEdit(coverCursor.getString(1), coverCursor.getString(2),
                                                            coverCursor.getString(3), coverCursor.getInt(4), fileName);
                                                }
                                            }

                                            //To save the formatting
                                            Cursor formCursor = database.getFontStyles();
                                            if (formCursor != null) {

                                                database.deleteFontStylesEditByFile(fileName);

                                                while (formCursor.moveToNext()) {
                                                    String fontName = formCursor.getString(1);
                                                    database.insertFontStylesEdit(formCursor.getString(1),
                                                            formCursor.getInt(2), formCursor.getInt(3),
                                                            formCursor.getInt(4), formCursor.getInt(5), fileName

                                                    );
                                                }
                                            }


                                            Cursor cursorTemplateBase = database.getTemplets();
                                            if (cursorTemplateBase != null) {
                                                database.deleteTempletsEditByFile(fileName);

                                                while (cursorTemplateBase.moveToNext()) {
                                                    database
                                                            .insertTempletEdit(cursorTemplateBase.getString(1),
                                                                    cursorTemplateBase.getString(2),

                                                                    fileName
                                                            );
                                                }
                                            }

                                            // Section swap, subsection swap and added-section rows
                                            // are snapshot the same way, each with its own delete
                                            // first.
                                            Cursor cursorTemplateHeight = database.getSwapSection();
                                            if (cursorTemplateHeight != null) {
                                                database.deleteSwapSectionEditByFile(fileName);

                                                while (cursorTemplateHeight.moveToNext()) {
                                                    database.insertSwapSectionEdit(
                                                            cursorTemplateHeight.getInt(1),
                                                            cursorTemplateHeight.getInt(2),
                                                            cursorTemplateHeight.getInt(3),

                                                            fileName
                                                    );
                                                }
                                            }

                                            Cursor cursorForm3Height = database.getSwapSubsection();
                                            if (cursorForm3Height != null) {
                                                database.deleteSwapSubsectionEditByFile(fileName);

                                                while (cursorForm3Height.moveToNext()) {
                                                    database.insertSwapSubsectionEdit(
                                                            cursorForm3Height.getInt(1),
                                                            cursorForm3Height.getInt(2),
                                                            cursorForm3Height.getInt(3),
                                                            fileName
                                                    );
                                                }
                                            }

                                            Cursor cursorForm2Height = database.getAddSections();
                                            if (cursorForm2Height != null) {
                                                database.deleteAddSectionsEditByFile(fileName);

                                                while (cursorForm2Height.moveToNext()) {
                                                    database
                                                            .insertAddSectionsEdit(cursorForm2Height.getString(1),
                                                                    cursorForm2Height.getInt(2),
                                                                    cursorForm2Height.getString(3),
                                                                    cursorForm2Height.getInt(4),
                                                                    fileName
                                                            );
                                                }
                                            }

                                            // The ten cursors from this guarded block are closed
                                            // in one call.
                                            closeCursors(signatureCursor, cursor, cursorForm1, cursorForm2, coverCursor, formCursor, cursorTemplateBase, cursorTemplateHeight, cursorForm3Height, cursorForm2Height);
                                        }


                                        // The four deletes run before the inserts for the form2,
                                        // resection, deleted-subsection and deleted-section
                                        // tables.
                                        database.deleteForm2TableEditByFile(fileName);
                                        database.deleteResectionEditByFile(fileName);
                                        database.deleteDeltesubsectionEditByFile(fileName);
                                        database.deleteDeltesectionEditByFile(fileName);

                                        Cursor summaryCursor = database.getForm2Table();
                                        if (summaryCursor != null) {
                                            while (summaryCursor.moveToNext()) {
                                                database.insertForm2TableEdit(
                                                        summaryCursor.getString(1),
                                                        summaryCursor
                                                                .getString(2), fileName);

                                            }
                                        }
                                        Cursor innerCursor = database
                                                .getResection();
                                        if (innerCursor != null) {

                                            while (innerCursor
                                                    .moveToNext()) {
                                                database.insertResectionEdit(
                                                        innerCursor.getString(1),
                                                        innerCursor.getString(2),
                                                        innerCursor.getInt(3),
                                                        innerCursor.getString(4),
                                                        fileName);

                                            }
                                        }

                                        Cursor subSectionCursor = database.getDeltesubsection();
                                        if (subSectionCursor != null) {

                                            while (subSectionCursor
                                                    .moveToNext()) {
                                                database.insertDeltesubsectionEdit(subSectionCursor.getInt(1),
                                                        subSectionCursor.getInt(2),
                                                        fileName
                                                );

                                            }
                                        }

                                        Cursor sectionsCursor = database.getDeltesection();
                                        if (sectionsCursor != null) {

                                            while (sectionsCursor
                                                    .moveToNext()) {
                                                database.insertDeltesectionEdit(
                                                        sectionsCursor.getInt(1),
                                                        sectionsCursor.getInt(2), fileName
                                                );
                                            }
                                        }
                                        closeCursors(summaryCursor, innerCursor, subSectionCursor, sectionsCursor);

                                        // After all copies the user is asked whether to open the
                                        // PDF; the message again joins the text and the file name
                                        // without a space.
                                        android.print.PdfPrinter.showOpenDialog(getActivity(), getString(R.string.app_name), "Do you want to open the pdf file?" + pdfFileName, filePath);

                                    }
                                }

                        );


                    }
                });
                // Cancel closes this dialog without printing or writing anything.
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


            }
        }


        // Looked up only here, after both save flows are wired. Their handlers read the field at
        // click time, when it is already set.
        previewWebView = (WebView) view.findViewById(R.id.webview_preview);
        // Stores the same WebView in the static AppConstants.webView field, where code outside
        // this fragment can reach the live preview. It keeps this reference until something
        // assigns the field again.
        AppConstants.webView = previewWebView;
        // Registers a scroll listener with an empty body. View.setOnScrollChangeListener is an API
        // 23 method.
        previewWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
        // A chrome client is needed for alert() calls to reach the app. The bullet steps in both
        // onPageFinished variants wrap their script result in alert, and WebView hands such alerts
        // to this client.
        previewWebView.setWebChromeClient(new PreviewActivity.JsAlertChromeClient());
        // A coverLetterCheckKey of 1 selects the client that also fills the cover letter. Any
        // other value, including -1 when the key is absent, selects the resume-only client in the
        // else branch.
        if (preferences.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {

            // The contact row is read once here. Both onPageFinished variants and both save flows
            // use the field copies made from it.
            Cursor cursor = database.getContactDetails();
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() != 0) {
                // Columns 1 to 5 hold name, address, phone, email and dial code. With no row, the
                // fields keep their empty defaults.
                nameText = cursor.getString(1);
                addressText = cursor.getString(2);
                phoneText = cursor.getString(3);
                emailText = cursor.getString(4);
                dialCode = cursor.getString(5);
            }
            // Only the first template row is used. loadUrl starts an asynchronous load, so the
            // WebViewClient set further down in this same method is in place when the page
            // finishes.
            Cursor cursorheader = database.getTemplets();
            if (cursorheader.getCount() != 0) {
                cursorheader.moveToNext();
                templateUrl = cursorheader.getString(1);
                headerColor = cursorheader.getString(2);
                previewWebView.loadUrl(templateUrl);
            }


            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(
                    false);
            // JavaScript is switched on here only from API 21. On older versions this branch calls
            // loadUrl with the template a second time instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(templateUrl);
            }
            // onPageFinished replays the whole stored resume into the freshly loaded template.
            // Every completed load of the template therefore rebuilds the preview from the
            // database, not from an earlier state of the page.
            previewWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // toggleCoverLetter is called before any cover field is filled.
                    previewWebView.loadUrl("javascript:toggleCoverLetter()");
                    Cursor coverCursor = database.getCoverLetter();
                    // Only the first cover letter row is used. With no row, the date, addressee,
                    // body and nameCover calls are skipped, but the four contact cover fields
                    // below are still sent.
                    if (coverCursor != null && coverCursor.moveToNext()) {
                        // Each value goes through escapeForScript because it is placed between
                        // single quotes in the javascript: URL.
                        String coverDate = escapeForScript(coverCursor.getString(1));
                        String coverAddressTo = escapeForScript(coverCursor.getString(2));
                        String coverLetterBody = escapeForScript(coverCursor.getString(3));
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('date', '" + coverDate + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + coverAddressTo + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('body', '" + coverLetterBody + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + escapeForScript(nameText) + "')");
                    }
                    // These four cover fields are sent on every load from the fragment's contact
                    // copies, whether or not a cover letter row exists.
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + escapeForScript(nameText) + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + escapeForScript(addressText) + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + escapeForScript(phoneText) + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + escapeForScript(emailText) + "')");


                    // The resume header is rewritten only if at least one of name, address, phone
                    // or email is non-empty. With all four empty, no replace call is made.
                    if (!nameText.equals("") || !addressText.equals("") || !phoneText.equals("") || !emailText.equals("")) {
                        previewWebView.loadUrl("javascript:replace('name', '" + escapeForScript(nameText) + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + escapeForScript(addressText) + "')");
                        //Dial code firstly not null then phone text
                        if(dialCode!=null && !dialCode.equals("") && !dialCode.equals("null")) {
                            // The dial code goes directly before the phone number with no
                            // separator, so A and 123 give A123. The literal string null counts as
                            // missing.
                            previewWebView.loadUrl("javascript:replace('phone', '" + escapeForScript(dialCode) + "" + escapeForScript(phoneText) + "')");
                        }else{
                            previewWebView.loadUrl("javascript:replace('phone', '" + escapeForScript(phoneText) + "')");
                        }
                        previewWebView.loadUrl("javascript:replace('email', '" + escapeForScript(emailText) + "')");
                        // The name is sent a second time to the nameSign element, separately from
                        // the name element.
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + escapeForScript(nameText) + "')");
                    }


                    // Appends user-added sections. Only rows whose column 4 is 2 or 3 are sent.
                    // Forms form2-3, form3 and form2-4 go to addSectionForForm2 and any other form
                    // to addSectionForForm, each with the title and the section number from column
                    // 2.
                    Cursor cursorForm3Templates = database.getAddSections();

                    if (cursorForm3Templates.getCount() != 0) {
                        while (cursorForm3Templates.moveToNext()) {
                            int selectedSection = cursorForm3Templates.getInt(4);
                            if (selectedSection == 2 || selectedSection == 3) {
                                String sectionTitle = escapeForScript(cursorForm3Templates.getString(1));
                                String sectionForm = cursorForm3Templates.getString(3);
                                int sectionId = cursorForm3Templates.getInt(2);
                                // checkSectionsAddKey rises by one per appended section on every
                                // page load, starting from the 4 written by seeding. Two appended
                                // sections take it from 4 to 6 on the first load and to 8 on a
                                // second load.
                                int sectionAddCount = preferences.getInt(AppConstants.checkSectionsAddKey, 0);
                                sectionAddCount++;
                                preferencesEditor.putInt(AppConstants.checkSectionsAddKey, sectionAddCount);
                                preferencesEditor.commit();
                                if (sectionForm.equalsIgnoreCase("form2-3") || sectionForm.equalsIgnoreCase("form3") || sectionForm.equalsIgnoreCase("form2-4")) {
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + sectionId + "')");
                                } else {
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + sectionId + "')");
                                }

                            }


                        }
                    }


                    //Swap nodes
                    Cursor swapNodesCursor = database.getSwapSectionFragment();
                    if (swapNodesCursor.getCount() != 0) {
                        if (swapNodesCursor != null) {
                            while (swapNodesCursor.moveToNext()) {
                                int swapEntryType = swapNodesCursor.getInt(3);
                                if (swapEntryType == 1) {
                                    int sectionNumber1 = swapNodesCursor.getInt(1);
                                    int seconSectionNumber2 = swapNodesCursor.getInt(2);
                                    previewWebView.loadUrl("javascript:swapNode('" + sectionNumber1 + "','" + seconSectionNumber2 + "')");

                                } else {
                                    int removeSectionNumber = swapNodesCursor.getInt(1);
                                    previewWebView.loadUrl("javascript:removeSection('section" + removeSectionNumber + "')");
                                }
                            }

                        }
                    }


                    // Sets each section's title. Sections tagged form1, form1-1 or form1-2 also
                    // get their text from column 2, with a null value sent as an empty string. A
                    // bullet flag of 1 in column 6 adds the bulleted rendering.
                    Cursor cursorSectionsTemplate = database.getSections();
                    if (cursorSectionsTemplate != null) {
                        while (cursorSectionsTemplate
                                .moveToNext()) {

                            int sectionId = cursorSectionsTemplate
                                    .getInt(4);
                            String sectionTemplate = cursorSectionsTemplate.getString(3);
                            String sectionTitle = escapeForScript(cursorSectionsTemplate.getString(1));
                            String sectionSubtitle = escapeForScript(cursorSectionsTemplate.getString(2));
                            int bulleats = cursorSectionsTemplate.getInt(6);
                            if (sectionTemplate.equals("form1") || sectionTemplate.equalsIgnoreCase("form1-1") || sectionTemplate.equalsIgnoreCase("form1-2")) {
                                if (bulleats == 1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(cursorSectionsTemplate.getString(1)) + "')");
                                    if (cursorSectionsTemplate.getString(2) != null) {
                                        previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + escapeForScript(cursorSectionsTemplate.getString(2)) + "')");
                                    } else {
                                        previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','')");
                                    }
                                    // With bullets, the plain text is set first, then
                                    // changeForm1ContentWithBullets runs through the view
                                    // argument. Its return value is passed to alert, which goes to
                                    // the chrome client set in onCreateView.
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionId + "','" + sectionSubtitle + "'))");
                                } else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(cursorSectionsTemplate.getString(1)) + "')");
                                    if (cursorSectionsTemplate.getString(2) != null) {
                                        previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + escapeForScript(cursorSectionsTemplate.getString(2)) + "')");
                                    } else {
                                        previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','')");
                                    }
                                    // Without bullets, the title and text are set, then the
                                    // no-bullets script call follows for the same section.
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");

                                }


                            } else {
                                // List-type sections such as form2-1 and form3 receive only their
                                // title here; their entries come from the loop further down.
                                previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(cursorSectionsTemplate.getString(1)) + "')");

                            }

                        }
                    }


                    // Only the first font row is applied. With the seeded values the calls are
                    // changeFont('Times New Roman'), changeFontSize('16'),
                    // changeFontSizeByClass('18','1') and changeMarginSize('0').
                    Cursor formCursor = database.getFontStyles();
                    if (formCursor != null) {
                        if (formCursor.getCount() != 0) {
                            formCursor.moveToNext();
                            String fontName = formCursor.getString(1);
                            int fontSize = formCursor.getInt(2);
                            int marginSize = formCursor.getInt(3);
                            int fontSizeNew = formCursor.getInt(5);
                            // Integer division drops the remainder: 18 gives 1, 25 gives 2, and
                            // anything below 10 gives 0.
                            int fontSizeMain = fontSizeNew / 10;
                            previewWebView.loadUrl("javascript:changeFont('" + fontName + "')");
                            previewWebView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                            previewWebView.loadUrl("javascript:changeFontSizeByClass('" + fontSizeNew + "','" + fontSizeMain + "')");
                            previewWebView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                        }
                    }
                    // This variant compares the URL of the page that just finished. The four pairs
                    // match each template with one color, and a match recolours only the top
                    // header. Any other pair also recolours sections: BaseHtml3 gets the string
                    // 6px solid, two spaces, then the color, for example '6px solid  #000000';
                    // other templates get the bare color; both pass '1' as the second argument.
                    if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && headerColor.equalsIgnoreCase("#FFA500")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && headerColor.equalsIgnoreCase("#CF8A05")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && headerColor.equalsIgnoreCase("#8fbc8f")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && headerColor.equalsIgnoreCase("#22ABF9")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else {
                        if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            previewWebView.loadUrl("javascript:changeColorOfSection('" + "6px solid " + " " + headerColor + "','" + "1" + "')");
                        } else {
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            previewWebView.loadUrl("javascript:changeColorOfSection('" + headerColor + "','" + "1" + "')");
                        }

                    }

                    // To set signature
                    Cursor signatureCursor = database.getSignatureSelected();
                    if (signatureCursor != null) {
                        if (signatureCursor.getCount() != 0) {
                            byte[] byteArray;
                            signatureCursor.moveToNext();
                            byteArray = signatureCursor.getBlob(2);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            String signatureDataUrl = "data:image/jpeg;base64,";


                            signatureDataUrl += bitmapToBase64(bitmap);

                            previewWebView.loadUrl("javascript:setSignatureImage('" + signatureDataUrl + "')");

                        }
                    }


                    // Second pass over the sections, for list-type forms. form3 sections take
                    // entries from the multi-item table. form2-1, form2-3, form2-2 and form2-4
                    // sections take them from the subsection table. Each lookup uses the section
                    // number in column 4.
                    Cursor cursorForm2Templates = database.getSections();
                    if (cursorForm2Templates != null) {
                        while (cursorForm2Templates.moveToNext()) {
                            String sectionType = cursorForm2Templates.getString(3);

                            if (sectionType.equalsIgnoreCase("form3")) {
                                int sectionId = cursorForm2Templates.getInt(4);


                                // Each form3 entry is added after the entry whose id is one lower,
                                // whatever its own id. For example, entry 1 of section 7 calls
                                // addSubSectionInForm2('section7','1','0').
                                Cursor subSection = database.getMutipleItemsByParent(sectionId);
                                if (subSection != null) {
                                    while (subSection.moveToNext()) {
                                        int id = subSection.getInt(0);
                                        int sectionNumber = subSection.getInt(1);
                                        int subSectionId = subSection.getInt(2);
                                        String title = escapeForScript(subSection.getString(3));
                                        String subTitle = escapeForScript(subSection.getString(4));
                                        String period1 = escapeForScript(subSection.getString(5));
                                        String period2 = escapeForScript(subSection.getString(6));
                                        String description = escapeForScript(subSection.getString(7));
                                        String sectionName = subSection.getString(8);
                                        int bulleats = subSection.getInt(9);
                                        // index and subSectionName advance customSubsectionIndex,
                                        // while the script calls use subSectionId from the row.
                                        int index = customSubsectionIndex++;

                                        String subSectionName = "subsection" + index;
                                        // checkSubsectionsAddKey goes up by one for each added
                                        // entry, with a read, an increment and a commit every
                                        // time.
                                        int subsectionAdd = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        subsectionAdd++;
                                        preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd);
                                        preferencesEditor.commit();
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNumber + "','" + subSectionId + "','" + (subSectionId - 1) + "')");
                                        // With bullets, the four text setters run first and
                                        // changeForm2ContentWithBullets follows through alert.
                                        // Without bullets, the no-bullets call comes first and the
                                        // setters after. The period joins the two escaped strings
                                        // with a hyphen and no spaces, such as 2015-2018.
                                        if (bulleats == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNumber + "','subsection" + subSectionId + "','" + description + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNumber + "', 'subsection" + subSectionId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                        }
                                        // When the last row of an entry list carries the form2-1
                                        // tag, the subsection counter is set back to 2, the base
                                        // value written by seeding.
                                        if (sectionName.equalsIgnoreCase("form2-1")) {
                                            if (subSection.isLast()) {
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                preferencesEditor.commit();
                                            }
                                        }

                                    }
                                    subSection.close();
                                }

                            }

                            // For entries tagged form2-1, ids 1 and 2 are filled in place and only
                            // ids from 3 upward are added. Entries with any other tag, such as
                            // those of a form2-3 section, are always added.
                            if (sectionType.equalsIgnoreCase("form2-1") || sectionType.equalsIgnoreCase("form2-3")) {
                                int sectionId = cursorForm2Templates.getInt(4);


                                Cursor subSection = database.getSectionsSubtableByParent(sectionId);
                                if (subSection != null) {
                                    while (subSection.moveToNext()) {
                                        int id = subSection.getInt(0);
                                        int sectionNumber = subSection.getInt(1);
                                        int subSectionId = subSection.getInt(2);
                                        String title = escapeForScript(subSection.getString(3));
                                        String subTitle = escapeForScript(subSection.getString(4));
                                        String period1 = escapeForScript(subSection.getString(5));
                                        String period2 = escapeForScript(subSection.getString(6));
                                        String description = escapeForScript(subSection.getString(7));
                                        String sectionName = subSection.getString(8);
                                        int bulleats = subSection.getInt(9);
                                        int index = workSubsectionIndex++;

                                        String subSectionName = "subsection" + index;
                                        // previousSubSectionId names the entry the new one
                                        // follows. Work entry 3 of section 3 calls
                                        // addSubSectionInForm2('section3','3','2').
                                        int previousSubSectionId = subSectionId - 1;
                                        if (sectionName.equalsIgnoreCase("form2-1")) {
                                            // The first two default subsections already exist in the template
                                            if (subSectionId >= 3) {
                                                int subsectionAdd = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                subsectionAdd++;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNumber + "','" + subSectionId + "','" + previousSubSectionId + "')");
                                            }
                                        } else {
                                            int subsectionAdd = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            subsectionAdd++;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd);
                                            preferencesEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNumber + "','" + subSectionId + "','" + previousSubSectionId + "')");
                                        }
                                        // The order of calls matches the form3 loop: setters and
                                        // then the bulleted call with bullets, or the no-bullets
                                        // call and then the setters without.
                                        if (bulleats == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNumber + "','subsection" + subSectionId + "','" + description + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNumber + "', 'subsection" + subSectionId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                        }
                                        // isLast is true only on the final row, so the reset to 2
                                        // happens once per form2-1 list, after all of that list's
                                        // increments.
                                        if (sectionName.equalsIgnoreCase("form2-1")) {
                                            if (subSection.isLast()) {
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                preferencesEditor.commit();
                                            }
                                        }

                                    }
                                    subSection.close();
                                }

                            }

                            // Uses the same rules as the work list with form2-2 in place of
                            // form2-1: ids 1 and 2 of form2-2 entries are filled in place, while
                            // ids from 3 upward and entries with other tags are added.
                            if (sectionType.equalsIgnoreCase("form2-2") || sectionType.equalsIgnoreCase("form2-4")) {
                                int sectionId = cursorForm2Templates.getInt(4);


                                Cursor subSection = database.getSectionsSubtableByParent(sectionId);
                                if (subSection != null) {
                                    while (subSection.moveToNext()) {
                                        int id = subSection.getInt(0);
                                        int sectionNumber = subSection.getInt(1);
                                        int subSectionId = subSection.getInt(2);
                                        String title = escapeForScript(subSection.getString(3));
                                        String subTitle = escapeForScript(subSection.getString(4));
                                        String period1 = escapeForScript(subSection.getString(5));
                                        String period2 = escapeForScript(subSection.getString(6));
                                        String description = escapeForScript(subSection.getString(7));
                                        String sectionName = subSection.getString(8);
                                        int bulleats = subSection.getInt(9);
                                        int index = educationSubsectionIndex++;

                                        int previousSubSectionId = subSectionId - 1;
                                        if (sectionName.equalsIgnoreCase("form2-2")) {
                                            // The first two default subsections already exist in the template
                                            if (subSectionId >= 3) {
                                                int subsectionAdd = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                subsectionAdd++;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNumber + "','" + subSectionId + "','" + previousSubSectionId + "')");
                                            }
                                        } else {
                                            int subsectionAdd = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            subsectionAdd++;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd);
                                            preferencesEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNumber + "','" + subSectionId + "','" + previousSubSectionId + "')");
                                        }

                                        if (bulleats == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNumber + "','subsection" + subSectionId + "','" + description + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNumber + "', 'subsection" + subSectionId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                        }
                                        // After the last form2-2 entry the subsection counter also
                                        // returns to 2, so each list starts counting from the same
                                        // base on the next load.
                                        if (sectionName.equalsIgnoreCase("form2-2")) {
                                            if (subSection.isLast()) {
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                preferencesEditor.commit();
                                            }
                                        }

                                    }
                                    subSection.close();
                                }

                            }
                        }
                    }

                    // Stored entry removals run after every entry has been added and filled. Each
                    // row names its section number and subsection id, for example
                    // removeSubSection('section3','subsection2').
                    Cursor removeSubetionCursor = database.getDeltesubsection();
                    if (removeSubetionCursor.getCount() != 0) {
                        if (removeSubetionCursor != null) {
                            while (removeSubetionCursor.moveToNext()) {
                                int sectionId = removeSubetionCursor.getInt(1);
                                int subSectionId = removeSubetionCursor.getInt(2);

                                previewWebView.loadUrl("javascript:removeSubSection('section" + sectionId + "','subsection" + subSectionId + "')");
                            }
                        }
                    }

                    // All cursors from the steps above are closed together before the entry swaps
                    // are read.
                    closeCursors(coverCursor, cursorForm3Templates, swapNodesCursor, cursorSectionsTemplate, formCursor, signatureCursor, cursorForm2Templates, removeSubetionCursor);
                    // With no entry swaps, the cursor is closed and the method returns early.
                    Cursor swapNodesCursor1 = database.getSwapSubsection();
                    if (swapNodesCursor1.getCount() == 0) {
                        swapNodesCursor1.close();
                        return;
                    }
                    if (swapNodesCursor1 != null) {
                        // Each row calls swapSubNode with its section number and the two
                        // subsection ids, in table order, as the last change to the page.
                        while (swapNodesCursor1.moveToNext()) {
                            int sectionNumber = swapNodesCursor1.getInt(1);

                            int fromSubsection = swapNodesCursor1.getInt(2);
                            int toSubSection = swapNodesCursor1.getInt(3);
                            previewWebView.loadUrl("javascript:swapSubNode('section" + sectionNumber + "','" + fromSubsection + "','" + toSubSection + "')");
                        }
                    }
                    closeCursors(swapNodesCursor1);

                }

            });

        } else {

            // As in the other branch, columns 1 to 5 give name, address, phone, email and dial code.
            Cursor cursor = database.getContactDetails();
            // Contact copies are refreshed here exactly as in the cover-letter branch, so the save
            // flows see the same values in either case.
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() != 0) {
                nameText = cursor.getString(1);
                addressText = cursor.getString(2);
                phoneText = cursor.getString(3);
                emailText = cursor.getString(4);
                dialCode = cursor.getString(5);
            }
            // The first template row gives the page URL and color, and loading starts here as
            // well. The resume-only client below is set before the load can finish.
            Cursor cursorheader = database.getTemplets();
            if (cursorheader.getCount() != 0) {
                cursorheader.moveToNext();
                templateUrl = cursorheader.getString(1);
                headerColor = cursorheader.getString(2);
                previewWebView.loadUrl(templateUrl);
            }


            // The zoom and JavaScript settings match the other branch, including the second
            // loadUrl below API 21.
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(
                    false);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(templateUrl);
            }
            // Resume-only variant. It makes no cover-letter calls, and it matches the header color
            // against the stored templateUrl instead of the url argument. All other steps follow
            // the same order and rules as the cover-letter client.
            previewWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {


                    // As in the other variant, the header fields are replaced only when at least
                    // one contact field is non-empty, with the dial code placed in front of the
                    // phone number when present.
                    if (!nameText.equals("") || !addressText.equals("") || !phoneText.equals("") || !emailText.equals("")) {
                        previewWebView.loadUrl("javascript:replace('name', '" + escapeForScript(nameText) + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + escapeForScript(addressText) + "')");
                        //Dial code firstly not null then phone text
                        if(dialCode!=null && !dialCode.equals("") && !dialCode.equals("null")) {
                            previewWebView.loadUrl("javascript:replace('phone', '" + escapeForScript(dialCode) + "" + escapeForScript(phoneText) + "')");
                        }else{
                            previewWebView.loadUrl("javascript:replace('phone', '" + escapeForScript(phoneText) + "')");
                        }
                        previewWebView.loadUrl("javascript:replace('email', '" + escapeForScript(emailText) + "')");
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + escapeForScript(nameText) + "')");
                    }


                    // Sections whose add state is 2 or 3 are appended, and each one raises
                    // checkSectionsAddKey by one on every load.
                    Cursor cursorForm3Templates = database.getAddSections();

                    if (cursorForm3Templates.getCount() != 0) {
                        while (cursorForm3Templates.moveToNext()) {
                            int selectedSection = cursorForm3Templates.getInt(4);
                            if (selectedSection == 2 || selectedSection == 3) {
                                String sectionTitle = escapeForScript(cursorForm3Templates.getString(1));
                                String sectionForm = cursorForm3Templates.getString(3);
                                int sectionId = cursorForm3Templates.getInt(2);
                                int sectionAddCount = preferences.getInt(AppConstants.checkSectionsAddKey, 0);
                                sectionAddCount++;
                                preferencesEditor.putInt(AppConstants.checkSectionsAddKey, sectionAddCount);
                                preferencesEditor.commit();
                                if (sectionForm.equalsIgnoreCase("form2-3") || sectionForm.equalsIgnoreCase("form3") || sectionForm.equalsIgnoreCase("form2-4")) {
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + sectionId + "')");
                                } else {
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + sectionId + "')");
                                }

                            }


                        }
                    }


                    //Swap nodes
                    Cursor swapNodesCursor = database.getSwapSectionFragment();
                    // Section swaps of type 1 and removals of any other type are replayed in table
                    // order.
                    if (swapNodesCursor.getCount() != 0) {
                        if (swapNodesCursor != null) {
                            while (swapNodesCursor.moveToNext()) {
                                int swapEntryType = swapNodesCursor.getInt(3);
                                if (swapEntryType == 1) {
                                    int sectionNumber1 = swapNodesCursor.getInt(1);
                                    int seconSectionNumber2 = swapNodesCursor.getInt(2);
                                    previewWebView.loadUrl("javascript:swapNode('" + sectionNumber1 + "','" + seconSectionNumber2 + "')");

                                } else {
                                    int removeSectionNumber = swapNodesCursor.getInt(1);
                                    previewWebView.loadUrl("javascript:removeSection('section" + removeSectionNumber + "')");
                                }
                            }

                        }
                    }


                    // Titles for all sections; text and bullet handling only for form1, form1-1
                    // and form1-2 sections.
                    Cursor cursorSectionsTemplate = database.getSections();
                    if (cursorSectionsTemplate != null) {
                        while (cursorSectionsTemplate
                                .moveToNext()) {

                            int sectionId = cursorSectionsTemplate
                                    .getInt(4);
                            String sectionTemplate = cursorSectionsTemplate.getString(3);
                            String sectionTitle = escapeForScript(cursorSectionsTemplate.getString(1));
                            String sectionSubtitle = escapeForScript(cursorSectionsTemplate.getString(2));
                            int bulleats = cursorSectionsTemplate.getInt(6);
                            if (sectionTemplate.equals("form1") || sectionTemplate.equalsIgnoreCase("form1-1") || sectionTemplate.equalsIgnoreCase("form1-2")) {
                                if (bulleats == 1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(cursorSectionsTemplate.getString(1)) + "')");
                                    if (cursorSectionsTemplate.getString(2) != null) {
                                        previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + escapeForScript(cursorSectionsTemplate.getString(2)) + "')");
                                    } else {
                                        previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','')");
                                    }
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionId + "','" + sectionSubtitle + "'))");
                                } else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(cursorSectionsTemplate.getString(1)) + "')");
                                    if (cursorSectionsTemplate.getString(2) != null) {
                                        previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + escapeForScript(cursorSectionsTemplate.getString(2)) + "')");
                                    } else {
                                        previewWebView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','')");
                                    }
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");

                                }


                            } else {
                                previewWebView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + escapeForScript(cursorSectionsTemplate.getString(1)) + "')");

                            }

                        }
                    }


                    // The first font row sets font, base size, class sizes and margin; the second
                    // class size is column 5 divided by 10.
                    Cursor formCursor = database.getFontStyles();
                    if (formCursor != null) {
                        if (formCursor.getCount() != 0) {
                            formCursor.moveToNext();
                            String fontName = formCursor.getString(1);
                            int fontSize = formCursor.getInt(2);
                            int marginSize = formCursor.getInt(3);
                            int fontSizeNew = formCursor.getInt(5);
                            int fontSizeMain = fontSizeNew / 10;
                            previewWebView.loadUrl("javascript:changeFont('" + fontName + "')");
                            previewWebView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                            previewWebView.loadUrl("javascript:changeFontSizeByClass('" + fontSizeNew + "','" + fontSizeMain + "')");
                            previewWebView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                        }
                    }
                    // templateUrl is the URL stored in the template row. Comparing it instead of
                    // the url argument gives the same result whenever the loaded page is that
                    // template.
                    if (templateUrl.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && headerColor.equalsIgnoreCase("#FFA500")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else if (templateUrl.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && headerColor.equalsIgnoreCase("#CF8A05")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else if (templateUrl.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && headerColor.equalsIgnoreCase("#8fbc8f")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else if (templateUrl.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && headerColor.equalsIgnoreCase("#22ABF9")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else {
                        if (templateUrl.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            previewWebView.loadUrl("javascript:changeColorOfSection('" + "6px solid " + " " + headerColor + "','" + "1" + "')");
                        } else {
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            previewWebView.loadUrl("javascript:changeColorOfSection('" + headerColor + "','" + "1" + "')");
                        }

                    }

                    // To set signature
                    Cursor signatureCursor = database.getSignatureSelected();
                    if (signatureCursor != null) {
                        if (signatureCursor.getCount() != 0) {
                            byte[] byteArray;
                            signatureCursor.moveToNext();
                            byteArray = signatureCursor.getBlob(2);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            String signatureDataUrl = "data:image/jpeg;base64,";


                            signatureDataUrl += bitmapToBase64(bitmap);

                            previewWebView.loadUrl("javascript:setSignatureImage('" + signatureDataUrl + "')");

                        }
                    }


                    // Entries are rebuilt per list-type section: form3 from the multi-item table,
                    // and the form2 tags from the subsection table.
                    Cursor cursorForm2Templates = database.getSections();
                    if (cursorForm2Templates != null) {
                        while (cursorForm2Templates.moveToNext()) {
                            String sectionType = cursorForm2Templates.getString(3);

                            if (sectionType.equalsIgnoreCase("form3")) {
                                int sectionId = cursorForm2Templates.getInt(4);


                                // Every form3 entry is added after the entry with the id one
                                // lower, and each addition raises the subsection counter.
                                Cursor subSection = database.getMutipleItemsByParent(sectionId);
                                if (subSection != null) {
                                    while (subSection.moveToNext()) {
                                        int id = subSection.getInt(0);
                                        int sectionNumber = subSection.getInt(1);
                                        int subSectionId = subSection.getInt(2);
                                        String title = escapeForScript(subSection.getString(3));
                                        String subTitle = escapeForScript(subSection.getString(4));
                                        String period1 = escapeForScript(subSection.getString(5));
                                        String period2 = escapeForScript(subSection.getString(6));
                                        String description = escapeForScript(subSection.getString(7));
                                        String sectionName = subSection.getString(8);
                                        int bulleats = subSection.getInt(9);
                                        int index = customSubsectionIndex++;

                                        String subSectionName = "subsection" + index;
                                        int subsectionAdd = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        subsectionAdd++;
                                        preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd);
                                        preferencesEditor.commit();
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNumber + "','" + subSectionId + "','" + (subSectionId - 1) + "')");
                                        if (bulleats == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNumber + "','subsection" + subSectionId + "','" + description + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNumber + "', 'subsection" + subSectionId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                        }
                                        if (sectionName.equalsIgnoreCase("form2-1")) {
                                            if (subSection.isLast()) {
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                preferencesEditor.commit();
                                            }
                                        }

                                    }
                                    subSection.close();
                                }

                            }

                            // Work-style entries: form2-1 ids 1 and 2 are filled in place, and
                            // every other entry is added after the entry with the id one lower.
                            if (sectionType.equalsIgnoreCase("form2-1") || sectionType.equalsIgnoreCase("form2-3")) {
                                int sectionId = cursorForm2Templates.getInt(4);


                                Cursor subSection = database.getSectionsSubtableByParent(sectionId);
                                if (subSection != null) {
                                    while (subSection.moveToNext()) {
                                        int id = subSection.getInt(0);
                                        int sectionNumber = subSection.getInt(1);
                                        int subSectionId = subSection.getInt(2);
                                        String title = escapeForScript(subSection.getString(3));
                                        String subTitle = escapeForScript(subSection.getString(4));
                                        String period1 = escapeForScript(subSection.getString(5));
                                        String period2 = escapeForScript(subSection.getString(6));
                                        String description = escapeForScript(subSection.getString(7));
                                        String sectionName = subSection.getString(8);
                                        int bulleats = subSection.getInt(9);
                                        int index = workSubsectionIndex++;

                                        String subSectionName = "subsection" + index;
                                        int previousSubSectionId = subSectionId - 1;
                                        if (sectionName.equalsIgnoreCase("form2-1")) {
                                            // The first two default subsections already exist in the template
                                            if (subSectionId >= 3) {
                                                int subsectionAdd = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                subsectionAdd++;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNumber + "','" + subSectionId + "','" + previousSubSectionId + "')");
                                            }
                                        } else {
                                            int subsectionAdd = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            subsectionAdd++;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd);
                                            preferencesEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNumber + "','" + subSectionId + "','" + previousSubSectionId + "')");
                                        }
                                        if (bulleats == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNumber + "','subsection" + subSectionId + "','" + description + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNumber + "', 'subsection" + subSectionId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                        }
                                        if (sectionName.equalsIgnoreCase("form2-1")) {
                                            if (subSection.isLast()) {
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                preferencesEditor.commit();
                                            }
                                        }

                                    }
                                    subSection.close();
                                }

                            }

                            // Education-style entries follow the same rule with the form2-2 tag,
                            // and the counter returns to 2 after the last such row.
                            if (sectionType.equalsIgnoreCase("form2-2") || sectionType.equalsIgnoreCase("form2-4")) {
                                int sectionId = cursorForm2Templates.getInt(4);


                                Cursor subSection = database.getSectionsSubtableByParent(sectionId);
                                if (subSection != null) {
                                    while (subSection.moveToNext()) {
                                        int id = subSection.getInt(0);
                                        int sectionNumber = subSection.getInt(1);
                                        int subSectionId = subSection.getInt(2);
                                        String title = escapeForScript(subSection.getString(3));
                                        String subTitle = escapeForScript(subSection.getString(4));
                                        String period1 = escapeForScript(subSection.getString(5));
                                        String period2 = escapeForScript(subSection.getString(6));
                                        String description = escapeForScript(subSection.getString(7));
                                        String sectionName = subSection.getString(8);
                                        int bulleats = subSection.getInt(9);
                                        int index = educationSubsectionIndex++;

                                        int previousSubSectionId = subSectionId - 1;
                                        if (sectionName.equalsIgnoreCase("form2-2")) {
                                            // The first two default subsections already exist in the template
                                            if (subSectionId >= 3) {
                                                int subsectionAdd = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                subsectionAdd++;
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd);
                                                preferencesEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNumber + "','" + subSectionId + "','" + previousSubSectionId + "')");
                                            }
                                        } else {
                                            int subsectionAdd = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            subsectionAdd++;
                                            preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd);
                                            preferencesEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNumber + "','" + subSectionId + "','" + previousSubSectionId + "')");
                                        }

                                        if (bulleats == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNumber + "','subsection" + subSectionId + "','" + description + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNumber + "', 'subsection" + subSectionId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + subTitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + title + "')");
                                            String dates = period1 + "-" + period2;
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + dates + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNumber + "', 'subsection" + subSectionId + "','" + description + "')");
                                        }
                                        if (sectionName.equalsIgnoreCase("form2-2")) {
                                            if (subSection.isLast()) {
                                                preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                preferencesEditor.commit();
                                            }
                                        }

                                    }
                                    subSection.close();
                                }

                            }
                        }
                    }

                    // Stored entry removals come after all entries have been added.
                    Cursor removeSubetionCursor = database.getDeltesubsection();
                    if (removeSubetionCursor.getCount() != 0) {
                        if (removeSubetionCursor != null) {
                            while (removeSubetionCursor.moveToNext()) {
                                int sectionId = removeSubetionCursor.getInt(1);
                                int subSectionId = removeSubetionCursor.getInt(2);

                                previewWebView.loadUrl("javascript:removeSubSection('section" + sectionId + "','subsection" + subSectionId + "')");
                            }
                        }
                    }
                    // This variant opens no cover letter cursor, so seven cursors are closed here.
                    closeCursors(cursorForm3Templates, swapNodesCursor, cursorSectionsTemplate, formCursor, signatureCursor, cursorForm2Templates, removeSubetionCursor);

                    // Entry swaps are replayed last. An empty table closes the cursor and returns
                    // early.
                    Cursor swapNodesCursor1 = database.getSwapSubsection();
                    if (swapNodesCursor1.getCount() == 0) {
                        swapNodesCursor1.close();
                        return;
                    }
                    if (swapNodesCursor1 != null) {
                        while (swapNodesCursor1.moveToNext()) {
                            int sectionNumber = swapNodesCursor1.getInt(1);

                            int fromSubsection = swapNodesCursor1.getInt(2);
                            int toSubSection = swapNodesCursor1.getInt(3);
                            previewWebView.loadUrl("javascript:swapSubNode('section" + sectionNumber + "','" + fromSubsection + "','" + toSubSection + "')");
                        }
                    }
                    closeCursors(swapNodesCursor1);

                }

            });

        }

        return view;
    }


    /**
     * The unconditional form of seedDefaultResume. It wipes the same working tables and preference
     * counters and writes the same default rows whatever databaseCheckKey holds, leaving that key
     * at 2. It uses database and preferencesEditor, which onCreateView assigns; the menu's reset
     * action calls it after that point.
     */
    public void resetToDefaults() {
        if (database != null) {
            database.clearSections();
            database.clearSectionsSubtable();
            database.clearContactDetails();
            database.clearCoverLetter();
            database.clearFontStyles();
            database.clearTemplets();
            database.clearSections();
            database.clearAddSections();
            database.clearSignatureSelected();
            database.clearSwapSection();
            database.clearSwapSectionFragment();
            database.clearDeltesection();
            database.clearMutipleItemsSectionSubtable();
            database.clearForm2Table();
            database.clearSwapSubsection();
            database.clearDeltesubsection();
        }
        // The counter keys are removed and committed, then set to 2 and 4 as in seeding. That
        // gives the render loops the same starting counts as a fresh install.
        preferencesEditor.remove(AppConstants.sectionsCheckKey);
        preferencesEditor.remove(AppConstants.checkSectionsAddKey);
        preferencesEditor.remove(AppConstants.checkSubsectionsAddKey);
        preferencesEditor.remove(AppConstants.form2CountKey);
        preferencesEditor.commit();
        preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
        preferencesEditor.putInt(AppConstants.sectionsCheckKey,4);
        preferencesEditor.putInt(AppConstants.checkSectionsAddKey,4);
        preferencesEditor.putInt(AppConstants.databaseCheckKey,2);
        preferencesEditor.putInt(AppConstants.form2CountKey,4);
        preferencesEditor.commit();
        // Same default rows as seedDefaultResume: two form2 entries, four sections numbered 1 to
        // 4, the first template with its matching color, and the default font styles.
        database.insertForm2Table("Work Experience", "form2-1");
        database.insertForm2Table("Education", "form2-2");
        database.insertSections("Objective", getResources().getString(R.string.defaulttext),  "form1-1",  1, 1, 0 );
        database.insertSections("Key Qualifications", getResources().getString(R.string.defaulttext),  "form1-2",  2, 1, 0 );
        database.insertSections("Work Experience","", "form2-1", 3, 1, 0);
        database.insertSections("Education", "", "form2-2", 4, 1, 0);
        database.insertTemplet("file:///android_asset/BaseHtml.html", "#FFA500");
        database.insertFontStyles("Times New Roman", 16, 0, 34,18);
        database.insertCoverLetter(getResources().getString(R.string.defaultdate),
                "",
                getResources().getString(R.string.coverletterdefaultletter),0
        );
        // Two entries each for sections 3 and 4, with ids 1 and 2, so onPageFinished fills them in
        // place without calling addSubSectionInForm2.
        database.insertSectionsSubtable(3, 1, getResources().getString(R.string.defaultexperiencetitle2),
                getResources().getString(R.string.defaultexperiencesubtitle2),
                getResources().getString(R.string.from2),
                getResources().getString(R.string.to2),
                getResources().getString(R.string.defaulttext),
                "form2-1", 0
        );
        database.insertSectionsSubtable(3, 2, getResources().getString(R.string.defaultexperiencetitle),
                getResources().getString(R.string.defaultexperiencesubtitle),
                getResources().getString(R.string.from1), getResources().getString(R.string.to1),
                getResources().getString(R.string.defaulttext), "form2-1", 0
        );

        database.insertSectionsSubtable(4, 1, getResources().getString(R.string.defaulteducatiuontitle2),
                getResources().getString(R.string.defaultexperiencesubtitle), getResources().getString(R.string.educationfrom2), getResources().getString
                        (R.string.educationto2),
                getResources().getString(R.string.defaulttext), "form2-2", 0
        );

        database.insertSectionsSubtable(4, 2, getResources().getString(R.string.defaulteducationtitle1),
                getResources().getString(R.string.defaulteducationsubtitle1),
                getResources().getString(R.string.educationfrom1), getResources().getString(R.string.educationto1),
                getResources().getString(R.string.defaulttext), "form2-2", 0
        );

        // onCreateView reads this row into the contact fields the next time the preview is
        // created.
        database.insertContactDetails(getResources().getString(R.string.defaultname),
                getResources().getString(R.string.defaultaddress),
                getResources().getString(R.string.defaultnumber),
                getResources().getString(R.string.defaultemail), "+91",0
        );
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the window is told to keep the soft keyboard hidden, so
        // it is not shown on entering this screen.
        super.onResume();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
