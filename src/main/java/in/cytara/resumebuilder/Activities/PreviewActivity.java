/*
 * Renders the resume stored in the local database into an HTML template in a WebView, and saves
 * that page as a PDF plus a copy of the resume tables tagged with the PDF's name. onCreate opens
 * the database, wires the toolbar, a two-option floating menu, optional interstitial ads and two
 * save dialogs, then reads the contact row and the template row and loads the template URL. When
 * the page finishes loading, a WebViewClient replays stored sections, subsections, swaps,
 * deletions, fonts, colours and signature into the page as a series of javascript: URLs. Saving
 * prints the WebView itself, so the PDF shows whatever those calls produced.
 */
package in.cytara.resumebuilder.Activities;

import static in.cytara.resumebuilder.Fragments.WorkExperienceFragment.escapeForScript;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Keeps one ResumeDatabase helper, one preferences editor and one WebView for its whole life. The
 * contact fields are read once in onCreate and then reused by onPageFinished and by both save
 * callbacks, so contact edits made after this activity starts are not seen until it is created
 * again. The static AppConstants.webView points at this activity's WebView while it is shown, and
 * is set to null on the back-press and toolbar-up exits to HomeActivity.
 */
public class PreviewActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * Opened once in onCreate and shared by resetResume, both save callbacks and the
     * onPageFinished handlers; every query in this class runs through it.
     */
    private ResumeDatabase dbHelper;
    /**
     * URL from column 1 of the first templets row. It stays null when that table is empty, and
     * then onCreate loads nothing on Lollipop and newer.
     */
    private String templateUrl;
    /**
     * Column 2 of the same templets row. onPageFinished compares it case-insensitively against one
     * fixed value per template file to decide which colour calls to make.
     */
    private String headerColor;
    /**
     * Default shared preferences of the application; they hold the subscription flag, the
     * cover-letter switch and the section and subsection counters that onPageFinished and
     * resetResume update.
     */
    private SharedPreferences prefs;
    /**
     * One editor reused by every write in this class. Each batch of puts or removes ends with
     * commit, which writes synchronously, so the next prefs.getInt inside a loop sees the value
     * just incremented.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Toolbar image that opens the file-name dialog; this save path refuses an empty name and adds
     * no time suffix to the file name.
     */
    private ImageView saveButton;
    /**
     * Shows the template and is also the view handed to PdfPrinter.print, so the saved PDF
     * contains the page as the javascript: calls left it.
     */
    private WebView webView;
    /**
     * Created only when the "checksubscription" preference is false or missing; otherwise it stays
     * null, which showInterstitialAd checks before touching it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Value of the "saveresume" intent extra; when it equals "saveresume" the save dialog opens as
     * soon as onCreate runs, before the page has loaded.
     */
    private String extraAction;
    /**
     * Per the click handlers set in onCreate, fabMain toggles the menu, fabLayout1 resets the
     * resume and fabLayout2 opens AdjustMarginsActivity.
     */
    FloatingActionButton fabMain, fabOption1, fabOption2;
    RelativeLayout fabLayout1, fabLayout2;
    /**
     * Start as empty strings so the equals("") tests in onPageFinished can run when the contact
     * table has no row. A row overwrites them in onCreate, and the save callbacks copy these
     * in-memory values rather than reading the contact table again.
     */
    private String userName = "", userAddress = "", userPhone = "", userEmail = "", userDialCode = "";

    /**
     * Per-group counters for subsection rows replayed in onPageFinished: the first for form2-1 and
     * form2-3 sections, the second for form2-2 and form2-4, the third for form3. Each starts at 1
     * and grows by one per row; being fields, they keep growing if the page finishes loading more
     * than once.
     */
    int subSectionCount1 = 1;
    int subSectionCount2 = 1;
    int subSectionCount3 = 1;


    /**
     * Re-encodes at JPEG quality 30 to keep the string that goes into a javascript: URL short.
     * Base64.NO_WRAP keeps the text on one line.
     */
    private String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // compress writes the JPEG bytes into the in-memory stream; the bitmap passed in is read,
        // not changed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] b = baos.toByteArray();
        // The returned text carries no data: prefix; onPageFinished adds "data:image/jpeg;base64,"
        // before passing it to setSignatureImage. Base64 output uses only letters, digits, '+',
        // '/' and '=', none of which can end the single-quoted literal the text is put in.
        String temp = Base64.encodeToString(b, Base64.NO_WRAP);
        return temp;
    }

//    menu fab
    boolean fabMenuOpen = false;

    /**
     * Opens the menu. The flag is set first so the next tap collapses it, both option rows are
     * made visible before they move, and they slide up by the standard_55 and standard_100
     * dimensions so the second row sits above the first. The main button turns 45 degrees, which
     * collapseFabMenu turns back.
     */
    private void expandFabMenu() {
        fabMenuOpen = true;
        fabLayout1.setVisibility(View.VISIBLE);
        fabLayout2.setVisibility(View.VISIBLE);
        fabMain.animate().rotationBy(45);
        fabLayout1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
    }

    /**
     * Reverses expandFabMenu: the main button turns back 45 degrees, so repeated open and close
     * cycles return it to its start angle, and both rows slide back to zero translation. The rows
     * are hidden only when fabLayout2's slide finishes, and only if the menu was not reopened
     * meanwhile; hiding them at once would cut the slide short.
     */
    private void collapseFabMenu() {
        fabMenuOpen = false;
        fabMain.animate().rotationBy(-45);
        fabLayout1.animate().translationY(0);
        // The listener stays attached to fabLayout2's property animator, so it also fires when
        // later expand animations end; the fabMenuOpen check inside keeps those from hiding the
        // rows that were just opened.
        fabLayout2.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(!fabMenuOpen){
                    fabLayout1.setVisibility(View.GONE);
                    fabLayout2.setVisibility(View.GONE);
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
     * A first press only closes an open menu. Otherwise the static WebView reference is dropped
     * and HomeActivity is started before this activity finishes, so back lands on the home screen
     * rather than on whatever screen opened the preview.
     */
    @Override
    public void onBackPressed() {
        if(fabMenuOpen){
            collapseFabMenu();
        } else {
            AppConstants.webView = null;
            startActivity(new Intent(PreviewActivity.this, HomeActivity.class));
            finish();
        }
    }

    /**
     * Shows the interstitial only when one exists and has finished loading; showing resets
     * AppConstants.currentPage to 0 so the count toward the next ad starts over. When the ad is
     * not ready nothing happens and the counter stays at 4 or more, so the next preview to open
     * tries again.
     */
    private void showInterstitialAd(){
        if(interstitialAd!=null){
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
                AppConstants.currentPage = 0;
            }
        }

    }

    /**
     * Restores the starter resume: clears the listed tables, resets the counters in preferences,
     * inserts the default rows, then restarts this activity so onCreate loads the template from
     * them. It runs straight from the reset option with no confirmation step. dbHelper is assigned
     * in onCreate before any click can reach here.
     */
    public void resetResume() {
        if (dbHelper != null) {
            dbHelper.clearSections();
            dbHelper.clearSectionsSubtable();
            dbHelper.clearContactDetails();
            dbHelper.clearCoverLetter();
            dbHelper.clearFontStyles();
            dbHelper.clearTemplets();
            dbHelper.clearSections();
            dbHelper.clearAddSections();
            dbHelper.clearSignatureSelected();
            dbHelper.clearSwapSection();
            dbHelper.clearDeltesection();
            dbHelper.clearMutipleItemsSectionSubtable();
            dbHelper.clearSwapSubsection();
            dbHelper.clearDeltesubsection();
            dbHelper.clearForm2Table();
        }
        prefsEditor.remove(AppConstants.sectionsCheckKey);
        prefsEditor.remove(AppConstants.checkSectionsAddKey);
        prefsEditor.remove(AppConstants.checkSubsectionsAddKey);
        prefsEditor.remove(AppConstants.form2CountKey);
        prefsEditor.commit();
        //insert default values
        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
        prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
        prefsEditor.putInt(AppConstants.checkSectionsAddKey, 4);
        prefsEditor.putInt(AppConstants.databaseCheckKey, 2);
        prefsEditor.putInt(AppConstants.form2CountKey, 4);
        prefsEditor.commit();
        // Two form2 rows tie the names to the form keys form2-1 and form2-2, the same keys given
        // to sections 3 and 4 below.
        dbHelper.insertForm2Table("Work Experience", "form2-1");
        dbHelper.insertForm2Table("Education", "form2-2");
        // Arguments follow the column order getSections is read back in: title, content, form
        // type, section id, then two ints, the second of which onPageFinished treats as the bullet
        // flag. With that flag 0 here, both text sections render through the without-bullets path.
        dbHelper.insertSections("Objective", getResources().getString(R.string.defaulttext), "form1-1", 1, 1, 0);
        dbHelper.insertSections("Key Qualifications", getResources().getString(R.string.defaulttext), "form1-2", 2, 1, 0);
        dbHelper.insertSections("Work Experience", "", "form2-1", 3, 1, 0);
        dbHelper.insertSections("Education", "", "form2-2", 4, 1, 0);
        // One template row holding URL and header colour. This pair is one of the four
        // combinations onPageFinished matches, so a fresh resume gets only the top-header colour
        // call.
        dbHelper.insertTemplet("file:///android_asset/BaseHtml.html", "#FFA500");
        // Read back as font name, size 16, margin 0, a fourth value 34 that onPageFinished does
        // not read, and a section header size 18, which becomes changeFontSizeByClass('18','1')
        // because 18 / 10 is 1.
        dbHelper.insertFontStyles("Times New Roman", 16, 0, 34, 18);
        // Date, empty addressee, body and 0, in the order the save callbacks copy the cover-letter
        // columns.
        dbHelper.insertCoverLetter(getResources().getString(R.string.defaultdate), "", getResources().getString(R.string.coverletterdefaultletter), 0);
        // Subtable rows in the column order onPageFinished reads: parent section id, subsection
        // number, heading, subheading, start, end, content, form type, check status. Each parent
        // gets numbers 1 and 2, and since onPageFinished only calls addSubSectionInForm2 for
        // form2-1 and form2-2 rows numbered 3 or more, these two are filled without an add call.
        // The trailing 0 selects the without-bullets path.
        dbHelper.insertSectionsSubtable(3, 1, getResources().getString(R.string.defaultexperiencetitle2), getResources().getString(R.string.defaultexperiencesubtitle2), getResources().getString(R.string.from2), getResources().getString(R.string.to2), getResources().getString(R.string.defaulttext), "form2-1", 0);
        dbHelper.insertSectionsSubtable(3, 2, getResources().getString(R.string.defaultexperiencetitle), getResources().getString(R.string.defaultexperiencesubtitle), getResources().getString(R.string.from1), getResources().getString(R.string.to1), getResources().getString(R.string.defaulttext), "form2-1", 0);
        dbHelper.insertSectionsSubtable(4, 1, getResources().getString(R.string.defaulteducatiuontitle2), getResources().getString(R.string.defaultexperiencesubtitle), getResources().getString(R.string.educationfrom2), getResources().getString(R.string.educationto2), getResources().getString(R.string.defaulttext), "form2-2", 0);
        dbHelper.insertSectionsSubtable(4, 2, getResources().getString(R.string.defaulteducationtitle1), getResources().getString(R.string.defaulteducationsubtitle1), getResources().getString(R.string.educationfrom1), getResources().getString(R.string.educationto1), getResources().getString(R.string.defaulttext), "form2-2", 0);
        // Name, address, number, email and dial code "+91"; onPageFinished puts the dial code in
        // front of the number.
        dbHelper.insertContactDetails(getResources().getString(R.string.defaultname), getResources().getString(R.string.defaultaddress), getResources().getString(R.string.defaultnumber), getResources().getString(R.string.defaultemail), "+91", 0);
        // The activity is finished and started again with its own intent, both transitions set to
        // none so the reload is not animated. The extras come along, so an intent that asked for
        // the save dialog shows it again after a reset.
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the screen in a fixed order: database, permission request, preferences, toolbar,
     * floating menu, ads, the optional save dialog, the WebView and save button, and last the
     * template load with one of two WebViewClients chosen by the cover-letter switch. All page
     * work happens later in onPageFinished, after onCreate has returned.
     */
    @Override
    @SuppressLint({"JavascriptInterface", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        dbHelper = new ResumeDatabase(PreviewActivity.this);
        // openDatabase comes before anything that queries, including the save callbacks and page
        // handlers set up further down.
        dbHelper.openDatabase();

        // From Android 6.0, write access to shared external storage must be granted at run time,
        // and the PDFs go to a public directory. The request is asynchronous; onCreate carries on
        // without waiting for the answer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        // Title hidden and up arrow shown; the arrow's handler below leaves the same way back does
        // when the menu is closed.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit as onBackPressed, but it runs even while the floating menu is open.
                AppConstants.webView = null;
                Intent home = new Intent(PreviewActivity.this, HomeActivity.class);
                startActivity(home);
                finish();
            }
        });

//        fab menu
        fabLayout1 = findViewById(R.id.fabLayout1);
        fabLayout2 = findViewById(R.id.fabLayout2);
        fabMain = findViewById(R.id.fab);
        fabOption1 = findViewById(R.id.fab1);
        fabOption2 = findViewById(R.id.fab2);
        // Each tap on the main button flips between the two states according to fabMenuOpen.
        fabMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!fabMenuOpen){
                    expandFabMenu();
                } else {
                    collapseFabMenu();
                }
            }
        });

        // Closes the menu and opens the margin editor on top of this activity, which is not
        // finished, passing a "fromwhere" extra with the value spelled as written.
        fabLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseFabMenu();
                Intent intent = new Intent(PreviewActivity.this, AdjustMarginsActivity.class);
                intent.putExtra("fromwhere", "PreviewActvity");
                startActivity(intent);
            }
        });


        // Closes the menu, then resets at once; resetResume ends by restarting this activity.
        fabLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseFabMenu();
                resetResume();
            }
        });

        // Ads are set up only when the "checksubscription" preference is false or absent.
        if(!prefs.getBoolean("checksubscription", false)){
//        ads implementation
            interstitialAd = new InterstitialAd(PreviewActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
            AdRequest smartPhoneRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(smartPhoneRequest);
            // A new request starts after a failed load and after the ad closes, so a loaded ad is
            // usually ready by the next time showInterstitialAd runs.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            // AppConstants.currentPage is a static count of preview openings by non-subscribers,
            // and each onCreate adds one, including the restart done by resetResume. Example:
            // openings 1 to 3 raise it to 3 with no ad; the fourth raises it to 4 and schedules a
            // show, which resets it to 0 if the ad had loaded.
            AppConstants.currentPage++;
            if(AppConstants.currentPage >= 4){
                // The 5000 ms delay means isLoaded is checked five seconds after the request above
                // was started rather than immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAd();
                    }
                }, 5000);

            }
        }


        // The extra's key and its expected value are both "saveresume"; with no extras,
        // extraAction stays null and no dialog opens.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extraAction = extras.getString("saveresume");
        }
        // Save dialog opened straight from the intent. Unlike the toolbar save, it accepts an
        // empty name and appends a time suffix to the file name.
        if (extras != null && extraAction != null) {
            if (extraAction.equals("saveresume")) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(PreviewActivity.this);
                LayoutInflater inflater = (LayoutInflater) PreviewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogLayout = inflater.inflate(R.layout.savedialog, null, true);
                builderSingle.setView(dialogLayout);
                // Not cancellable, so back presses and outside taps leave it open; only the two
                // buttons close it.
                builderSingle.setCancelable(false);
                final EditText edtFileName;
                final AlertDialog saveDialog = builderSingle.create();
                // A transparent window background leaves only the inflated layout's own background
                // visible.
                saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                saveDialog.show();
                Button savefilename = (Button) dialogLayout.findViewById(R.id.savefilename);
                edtFileName = dialogLayout.findViewById(R.id.edtxt_filename);
                Button cancel = (Button) dialogLayout.findViewById(R.id.cancel);
                savefilename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes and the toast shows at click time, before PdfPrinter
                        // reports onSaved or onFailed.
                        saveDialog.dismiss();
                        Toast.makeText(PreviewActivity.this, "Your resume saved sucessfully", Toast.LENGTH_SHORT).show();
                        // A public folder named Resumes under external storage, the same directory
                        // for both save paths.
                        File createDir = Environment.getExternalStoragePublicDirectory(
                                "/Resumes/");
                        // The cast keeps only the low 32 bits of the millisecond clock, so the
                        // suffix can be negative. Example: the name "cv" with suffix -123456789
                        // gives "cv-123456789.pdf"; an empty name gives just the number and
                        // ".pdf".
                        int timeSuffix = (int) System.currentTimeMillis();
                        String fileNameTxt = edtFileName.getText().toString() + timeSuffix + ".pdf";
                        // Stays on screen until one of the two callbacks dismisses it.
                        final ProgressDialog progressDialog = new ProgressDialog(PreviewActivity.this);
                        progressDialog.setMessage("Please wait");
                        progressDialog.show();

                        // Both callbacks close the progress dialog. Only onSaved(path, name)
                        // copies the resume.
                        android.print.PdfPrinter.print(PreviewActivity.this, webView, createDir, fileNameTxt, new android.print.PdfPrinter.Callback() {
                            @Override
                            public void onFailed() {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onSaved(String path, final String name) {
                                // Dismissed before the copying starts, so in this flow the tables
                                // are copied with no progress shown.
                                progressDialog.dismiss();
                                // Every copied row is tagged with name, the value given to onSaved(path,
                                // name). For most tables, earlier rows for that name are deleted
                                // first, so saving again under the same name replaces the earlier
                                // copy instead of adding to it.
                                if (dbHelper != null) {
                                    // Only the first selected-signature row is copied, its blob
                                    // from column 2 and int from column 1. The delete sits inside
                                    // the count check, so when no signature is selected an earlier
                                    // signature copy under this name is left in place.
                                    Cursor sign = dbHelper.getSignatureSelected();
                                    if (sign.getCount() != 0) {
                                        sign.moveToNext();
                                        if (sign != null) {
                                            dbHelper.deleteSignatureEdit(name);
                                            dbHelper.insertSignatureEdit(sign.getBlob(2), name, sign.getInt(1));
                                        }
                                    }
                                    //insert contact data
                                    dbHelper.deleteContactDetailsEditByPath(name);
                                    // Copies the contact fields held in memory since onCreate, not
                                    // a fresh read of the contact table; the 0 is the same flag
                                    // value resetResume inserts.
                                    dbHelper.insertContactDetailsEdit(userName, userAddress, userPhone, userEmail, userDialCode, 0, name);

                                    //insert sections
                                    Cursor sectionsCursor = dbHelper.getSections();
                                    // Sections are copied column by column in the same order
                                    // insertSections takes them, so the copy can be read back with
                                    // the same layout.
                                    if (sectionsCursor != null) {
                                        dbHelper.deleteSectionsEditByFile(name);
                                        while (sectionsCursor.moveToNext()) {
                                            dbHelper.insertSectionsEdit(sectionsCursor.getString(1), sectionsCursor.getString(2), sectionsCursor.getString(3), sectionsCursor.getInt(4), sectionsCursor.getInt(5), sectionsCursor.getInt(6), name);
                                        }
                                    }
                                    //insert subsections
                                    Cursor formSubTableCursor = dbHelper.getSectionsSubtable();
                                    // Subtable rows keep parent id, number, the six texts, form
                                    // type and check status, and are written under name.
                                    if (formSubTableCursor != null) {
                                        dbHelper.deleteSectionsSubtableEditByFile(fileNameTxt);
                                        while (formSubTableCursor.moveToNext()) {
                                            dbHelper.insertSectionsSubtableEdit(formSubTableCursor.getInt(1), formSubTableCursor.getInt(2), formSubTableCursor.getString(3), formSubTableCursor.getString(4), formSubTableCursor.getString(5), formSubTableCursor.getString(6), formSubTableCursor.getString(7), formSubTableCursor.getString(8), formSubTableCursor.getInt(9), name);
                                        }
                                    }

                                    //insert form table 3 subsections
                                    Cursor mutipleFormCursor = dbHelper.getMutipleItemsSectionSubtable();
                                    // Same ten-column layout as the subtable; onPageFinished reads
                                    // this table for form3 sections.
                                    if (mutipleFormCursor != null) {
                                        dbHelper.deleteMutipleItemsEditByFile(name);
                                        while (mutipleFormCursor.moveToNext()) {
                                            dbHelper.insertMutipleItemsSectionSubtableEdit(mutipleFormCursor.getInt(1), mutipleFormCursor.getInt(2), mutipleFormCursor.getString(3), mutipleFormCursor.getString(4), mutipleFormCursor.getString(5), mutipleFormCursor.getString(6), mutipleFormCursor.getString(7), mutipleFormCursor.getString(8), mutipleFormCursor.getInt(9), name);
                                        }
                                    }
                                    //insert coverletter data
                                    Cursor coverCursor = dbHelper.getCoverLetter();
                                    // Every cover-letter row is copied, with its three texts and
                                    // one int.
                                    if (coverCursor != null) {
                                        dbHelper.deleteCoverLetterEditByFile(name);
                                        while (coverCursor.moveToNext()) {
                                            dbHelper.insertCoverLetterEdit(coverCursor.getString(1), coverCursor.getString(2), coverCursor.getString(3), coverCursor.getInt(4), name);
                                        }
                                    }
                                    //insert font styles
                                    Cursor fontCursor = dbHelper.getFontStyles();
                                    // Font rows are copied with all five values, including the
                                    // fourth one that onPageFinished does not use.
                                    if (fontCursor != null) {
                                        dbHelper.deleteFontStylesEditByFile(name);
                                        while (fontCursor.moveToNext()) {
                                            fontCursor.getString(1);
                                            dbHelper.insertFontStylesEdit(fontCursor.getString(1), fontCursor.getInt(2), fontCursor.getInt(3), fontCursor.getInt(4), fontCursor.getInt(5), name);
                                        }
                                    }
                                    // Template URL and header colour are copied, so the saved copy
                                    // keeps the chosen template and colour.
                                    Cursor htmlCursor = dbHelper.getTemplets();
                                    if (htmlCursor != null) {
                                        dbHelper.deleteTempletsEditByFile(name);
                                        while (htmlCursor.moveToNext()) {
                                            dbHelper.insertTempletEdit(htmlCursor.getString(1), htmlCursor.getString(2), name);
                                        }
                                    }

//                                    swap section
                                    Cursor swapSectionCursor = dbHelper.getSwapSection();
                                    // Swap rows hold three ints: two positions or a section id,
                                    // and the value that tells swap from removal in
                                    // onPageFinished.
                                    if (swapSectionCursor != null) {
                                        dbHelper.deleteSwapSectionEditByFile(name);
                                        while (swapSectionCursor.moveToNext()) {
                                            dbHelper.insertSwapSectionEdit(swapSectionCursor.getInt(1), swapSectionCursor.getInt(2), swapSectionCursor.getInt(3), name);
                                        }
                                    }
                                    //swap subsection
                                    Cursor swapSubsectionCursor = dbHelper.getSwapSubsection();
                                    // Subsection swap rows: parent id and the two subsection
                                    // numbers.
                                    if (swapSubsectionCursor != null) {
                                        dbHelper.deleteSwapSubsectionEditByFile(name);
                                        while (swapSubsectionCursor.moveToNext()) {
                                            dbHelper.insertSwapSubsectionEdit(swapSubsectionCursor.getInt(1), swapSubsectionCursor.getInt(2), swapSubsectionCursor.getInt(3), name);
                                        }
                                    }
                                    //insert add sections
                                    Cursor addSectionCursor = dbHelper.getAddSections();
                                    // Added-section rows: name, id, form key and section type, the
                                    // four values onPageFinished uses to rebuild them.
                                    if (addSectionCursor != null) {
                                        dbHelper.deleteAddSectionsEditByFile(name);
                                        while (addSectionCursor.moveToNext()) {
                                            dbHelper.insertAddSectionsEdit(addSectionCursor.getString(1), addSectionCursor.getInt(2), addSectionCursor.getString(3), addSectionCursor.getInt(4), name);
                                        }
                                    }
                                }
                                    //insert form2 table
                                dbHelper.deleteForm2TableEditByFile(name);
                                dbHelper.deleteResectionEditByFile(name);
                                dbHelper.deleteDeltesubsectionEditByFile(name);
                                dbHelper.deleteDeltesectionEditByFile(name);
                                // The four deletes for name run before any of these copy loops,
                                // and this whole block sits outside the dbHelper check above.
                                Cursor fomr2TableCursor = dbHelper.getForm2Table();
                                if (fomr2TableCursor != null) {
                                    while (fomr2TableCursor.moveToNext()) {
                                        dbHelper.insertForm2TableEdit(fomr2TableCursor.getString(1), fomr2TableCursor.getString(2), name);
                                    }
                                }
                                // Copied with its two strings, int and string; this table is not
                                // replayed into the page anywhere in this class.
                                Cursor resectionCursor = dbHelper.getResection();
                                if (resectionCursor != null) {
                                    while (resectionCursor.moveToNext()) {
                                        dbHelper.insertResectionEdit(resectionCursor.getString(1), resectionCursor.getString(2), resectionCursor.getInt(3), resectionCursor.getString(4),name);
                                    }
                                }
                                // Parent id and subsection number, the same pairs onPageFinished
                                // passes to removeSubSection.
                                Cursor deltesubsectionCursor = dbHelper.getDeltesubsection();
                                if (deltesubsectionCursor != null) {
                                    while (deltesubsectionCursor.moveToNext()) {
                                        dbHelper.insertDeltesubsectionEdit(deltesubsectionCursor.getInt(1), deltesubsectionCursor.getInt(2), name);
                                    }
                                }
                                // Pairs of ints copied as they are; onPageFinished does not read
                                // this table.
                                Cursor deltesectionCursor = dbHelper.getDeltesection();
                                if (deltesectionCursor != null) {
                                    while (deltesectionCursor.moveToNext()) {
                                        dbHelper.insertDeltesectionEdit(deltesectionCursor.getInt(1), deltesectionCursor.getInt(2), name);
                                    }
                                }
                                // The question and the file name are joined with no space, so
                                // "cv.pdf" gives "Do you want to open the pdf file?cv.pdf"; path
                                // is the location PdfPrinter reported.
                                android.print.PdfPrinter.showOpenDialog(PreviewActivity.this, getString(R.string.app_name), "Do you want to open the pdf file?" + fileNameTxt, path);
                            }
                        });

                    }
                });
                // Closes the dialog without printing or copying anything.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDialog.dismiss();
                    }
                });


            }
        }


        // From here on the webView field is set; the intent-opened dialog above reads it only when
        // its button is tapped, which is after this line has run.
        webView = findViewById(R.id.webview_preview);
        // Published through a static field where other code can reach the preview page; both exits
        // to HomeActivity set it back to null.
        AppConstants.webView = webView;
        saveButton = findViewById(R.id.save);
        // Toolbar save. Each tap builds a new dialog from the savedialog layout, with the same
        // non-cancellable, transparent-window setup as the intent-opened one.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(PreviewActivity.this);
                LayoutInflater inflater = (LayoutInflater) PreviewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogLayout = inflater.inflate(R.layout.savedialog, null, true);
                builderSingle.setView(dialogLayout);
                builderSingle.setCancelable(false);
                final EditText edtFileName;
                final AlertDialog saveDialog = builderSingle.create();
                saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                saveDialog.show();
                Button savefilename = (Button) dialogLayout.findViewById(R.id.savefilename);
                edtFileName = dialogLayout.findViewById(R.id.edtxt_filename);
                Button cancel = (Button) dialogLayout.findViewById(R.id.cancel);
                savefilename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field shows a toast and leaves the dialog open. Whitespace
                        // alone passes the check, e.g. two spaces give the file name "  .pdf".
                        if (!TextUtils.isEmpty(edtFileName.getText().toString())) {
                            saveDialog.dismiss();
                            Toast.makeText(PreviewActivity.this, "Your resume saved sucessfully", Toast.LENGTH_SHORT).show();
                            File createDir = Environment.getExternalStoragePublicDirectory(
                                    "/Resumes/");
                            int startTime = (int) System.currentTimeMillis();
                            // No time suffix, so saving twice under one name passes the same file
                            // name to PdfPrinter and, through the deletes in onSaved, replaces the
                            // earlier table copies for that name.
                            String fileNameTxt = edtFileName.getText().toString() + ".pdf";
                            final ProgressDialog progressDialog = new ProgressDialog(PreviewActivity.this);
                            progressDialog.setMessage("Please wait");
                            progressDialog.show();
                            android.print.PdfPrinter.print(PreviewActivity.this, webView, createDir, fileNameTxt, new android.print.PdfPrinter.Callback() {
                                // Same copy sequence as the intent-opened dialog, table by table;
                                // here the progress dialog stays up until every copy is written.
                                @Override
                                public void onSaved(String path, final String name) {
                                    if (dbHelper != null) {
                                        Cursor sign = dbHelper.getSignatureSelected();
                                        if (sign.getCount() != 0) {
                                            sign.moveToNext();
                                            if (sign != null) {
                                                dbHelper.deleteSignatureEdit(name);
                                                dbHelper.insertSignatureEdit(sign.getBlob(2), name, sign.getInt(1));
                                            }
                                        }
                                        //insert contact data
                                        dbHelper.deleteContactDetailsEditByPath(name);
                                        dbHelper.insertContactDetailsEdit(userName, userAddress, userPhone, userEmail, userDialCode, 0, name);

                                        //insert sections
                                        Cursor sectionsCursor = dbHelper.getSections();
                                        if (sectionsCursor != null) {
                                            dbHelper.deleteSectionsEditByFile(name);
                                            while (sectionsCursor.moveToNext()) {
                                                dbHelper.insertSectionsEdit(sectionsCursor.getString(1), sectionsCursor.getString(2), sectionsCursor.getString(3), sectionsCursor.getInt(4), sectionsCursor.getInt(5), sectionsCursor.getInt(6), name);
                                            }
                                        }
                                        //insert subsections
                                        Cursor formSubTableCursor = dbHelper.getSectionsSubtable();
                                        if (formSubTableCursor != null) {
                                            dbHelper.deleteSectionsSubtableEditByFile(fileNameTxt);
                                            while (formSubTableCursor.moveToNext()) {
                                                dbHelper.insertSectionsSubtableEdit(formSubTableCursor.getInt(1), formSubTableCursor.getInt(2), formSubTableCursor.getString(3), formSubTableCursor.getString(4), formSubTableCursor.getString(5), formSubTableCursor.getString(6), formSubTableCursor.getString(7), formSubTableCursor.getString(8), formSubTableCursor.getInt(9), name);
                                            }
                                        }

                                        //insert form table 3 subsections
                                        Cursor mutipleFormCursor = dbHelper.getMutipleItemsSectionSubtable();
                                        if (mutipleFormCursor != null) {
                                            dbHelper.deleteMutipleItemsEditByFile(name);
                                            while (mutipleFormCursor.moveToNext()) {
                                                dbHelper.insertMutipleItemsSectionSubtableEdit(mutipleFormCursor.getInt(1), mutipleFormCursor.getInt(2), mutipleFormCursor.getString(3), mutipleFormCursor.getString(4), mutipleFormCursor.getString(5), mutipleFormCursor.getString(6), mutipleFormCursor.getString(7), mutipleFormCursor.getString(8), mutipleFormCursor.getInt(9), name);
                                            }
                                        }
                                        //insert coverletter data
                                        Cursor coverCursor = dbHelper.getCoverLetter();
                                        if (coverCursor != null) {
                                            dbHelper.deleteCoverLetterEditByFile(name);
                                            while (coverCursor.moveToNext()) {
                                                dbHelper.insertCoverLetterEdit(coverCursor.getString(1), coverCursor.getString(2), coverCursor.getString(3), coverCursor.getInt(4), name);
                                            }
                                        }

                                        //insert font styles
                                        Cursor fontCursor = dbHelper.getFontStyles();
                                        if (fontCursor != null) {
                                            dbHelper.deleteFontStylesEditByFile(name);
                                            while (fontCursor.moveToNext()) {
                                                fontCursor.getString(1);
                                                dbHelper.insertFontStylesEdit(fontCursor.getString(1), fontCursor.getInt(2), fontCursor.getInt(3), fontCursor.getInt(4), fontCursor.getInt(5), name);
                                            }
                                        }
                                        //insert html template
                                        Cursor htmlCursor = dbHelper.getTemplets();
                                        if (htmlCursor != null) {
                                            dbHelper.deleteTempletsEditByFile(name);
                                            while (htmlCursor.moveToNext()) {
                                                dbHelper.insertTempletEdit(htmlCursor.getString(1), htmlCursor.getString(2), name);
                                            }
                                        }
//                                    swap section
                                        Cursor swapSectionCursor = dbHelper.getSwapSection();
                                        if (swapSectionCursor != null) {
                                            dbHelper.deleteSwapSectionEditByFile(name);
                                            while (swapSectionCursor.moveToNext()) {
                                                dbHelper.insertSwapSectionEdit(swapSectionCursor.getInt(1), swapSectionCursor.getInt(2), swapSectionCursor.getInt(3), name);
                                            }
                                        }
                                        //swap subsection
                                        Cursor swapSubsectionCursor = dbHelper.getSwapSubsection();
                                        if (swapSubsectionCursor != null) {
                                            dbHelper.deleteSwapSubsectionEditByFile(name);
                                            while (swapSubsectionCursor.moveToNext()) {
                                                dbHelper.insertSwapSubsectionEdit(swapSubsectionCursor.getInt(1), swapSubsectionCursor.getInt(2), swapSubsectionCursor.getInt(3), name);
                                            }
                                        }
                                        //insert add sections
                                        Cursor addSectionCursor = dbHelper.getAddSections();
                                        if (addSectionCursor != null) {
                                            dbHelper.deleteAddSectionsEditByFile(name);
                                            while (addSectionCursor.moveToNext()) {
                                                dbHelper.insertAddSectionsEdit(addSectionCursor.getString(1), addSectionCursor.getInt(2), addSectionCursor.getString(3), addSectionCursor.getInt(4), name);
                                            }
                                        }
                                    }
                                    //insert form2 table
                                    dbHelper.deleteForm2TableEditByFile(name);
                                    dbHelper.deleteResectionEditByFile(name);
                                    dbHelper.deleteDeltesubsectionEditByFile(name);
                                    dbHelper.deleteDeltesectionEditByFile(name);
                                    // As in the other save path, the four deletes for name run
                                    // first and this part runs whether or not dbHelper was null
                                    // above.
                                    Cursor fomr2TableCursor = dbHelper.getForm2Table();
                                    if (fomr2TableCursor != null) {
                                        while (fomr2TableCursor.moveToNext()) {
                                            dbHelper.insertForm2TableEdit(fomr2TableCursor.getString(1), fomr2TableCursor.getString(2), name);
                                        }
                                    }
                                    Cursor resectionCursor = dbHelper.getResection();
                                    if (resectionCursor != null) {
                                        while (resectionCursor.moveToNext()) {
                                            dbHelper.insertResectionEdit(resectionCursor.getString(1), resectionCursor.getString(2), resectionCursor.getInt(3), resectionCursor.getString(4),name);
                                        }
                                    }
                                    Cursor deltesubsectionCursor = dbHelper.getDeltesubsection();
                                    if (deltesubsectionCursor != null) {
                                        while (deltesubsectionCursor.moveToNext()) {
                                            dbHelper.insertDeltesubsectionEdit(deltesubsectionCursor.getInt(1), deltesubsectionCursor.getInt(2), name);
                                        }
                                    }
                                    Cursor deltesectionCursor = dbHelper.getDeltesection();
                                    if (deltesectionCursor != null) {
                                        while (deltesectionCursor.moveToNext()) {
                                            dbHelper.insertDeltesectionEdit(deltesectionCursor.getInt(1), deltesectionCursor.getInt(2), name);
                                        }
                                    }
                                    // Dismissed only now, after the copies, so progress is shown
                                    // for the whole save.
                                    progressDialog.dismiss();
                                    android.print.PdfPrinter.showOpenDialog(PreviewActivity.this, getString(R.string.app_name), "Do you want to open the pdf file?" + fileNameTxt, path);
                                }

                                // Only the progress dialog closes; no message is shown, and the
                                // toast from click time has already said the resume was saved.
                                @Override
                                public void onFailed() {
                                    progressDialog.dismiss();
                                }
                            });

                        } else {
                            Toast.makeText(PreviewActivity.this, "Please enter file name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDialog.dismiss();
                    }
                });

            }
        });

        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
        // Routes the page's alert() calls to JsAlertChromeClient, which logs them. The bullet
        // steps in onPageFinished wrap their page functions in alert, so each function's return
        // value ends up in the log instead of in a dialog.
        webView.setWebChromeClient(new JsAlertChromeClient());
        // Cover-letter switch: the value 1 selects the client that also fills the cover letter. A
        // missing key reads as -1 and, like any value other than 1, selects the client without it.
        if (prefs.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {
            // Contact columns 1 to 5 are name, address, phone, email and dial code; with no row
            // the fields keep their empty defaults.
            Cursor contactCursor = dbHelper.getContactDetails();
            contactCursor.moveToFirst();
            if (contactCursor != null && contactCursor.getCount() != 0) {
                userName = contactCursor.getString(1);
                userAddress = contactCursor.getString(2);
                userPhone = contactCursor.getString(3);
                userEmail = contactCursor.getString(4);
                userDialCode = contactCursor.getString(5);
            }
            // Only the first template row is used. With no row nothing is loaded here, and
            // templateUrl and headerColor stay null.
            Cursor templetsCursor = dbHelper.getTemplets();
            if (templetsCursor.getCount() != 0) {
                templetsCursor.moveToNext();
                templateUrl = templetsCursor.getString(1);
                headerColor = templetsCursor.getString(2);
                webView.loadUrl(templateUrl);
            }
            // Pinch zoom works, but the on-screen zoom buttons are hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // From Lollipop on, JavaScript is enabled so the javascript: URLs in onPageFinished
            // can run. On older versions the setting is left as it is and the template URL is
            // requested a second time.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.loadUrl(templateUrl);
            }

            // Set after loadUrl; the load carries on after onCreate returns on the main thread, so
            // its onPageFinished reaches this client.
            webView.setWebViewClient(new WebViewClient() {
                // Replays the stored resume into the page in a fixed order: cover letter, contact,
                // added sections, section swaps and removals, section text, fonts, colours,
                // signature, subsections, deleted subsections, subsection swaps. Calls that name a
                // section or subsection come after the calls that add sections and subsections.
                // Every value placed inside a quoted script literal goes through escapeForScript,
                // except fonts, colours and the Base64 signature.
                @Override
                public void onPageFinished(WebView view, String url) {
                    //                cover letter
                    webView.loadUrl("javascript:toggleCoverLetter()");
                    // toggleCoverLetter has just been called; it runs on every finished load in
                    // this client, before any cover field is filled.
                    Cursor coverLetterCursor = dbHelper.getCoverLetter();
                    // Only the first cover-letter row is used. On an empty table moveToNext
                    // returns false and the date, addressee, body and cover name stay as they are,
                    // while the four contact cover fields below are still set.
                    if (coverLetterCursor != null && coverLetterCursor.moveToNext()) {
                        String date = coverLetterCursor.getString(1);
                        String addressTo = coverLetterCursor.getString(2);
                        String body = coverLetterCursor.getString(3);
                        webView.loadUrl("javascript:changeCoverInnerHtml('date', '" + escapeForScript(date) + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + escapeForScript(addressTo) + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('body', '" + escapeForScript(body) + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + escapeForScript(userName) + "')");
                    }
                    webView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + escapeForScript(userName) + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + escapeForScript(userAddress) + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + escapeForScript(userPhone) + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + escapeForScript(userEmail) + "')");

                    // With all four fields empty, as when the contact table has no row, no replace
                    // call runs and the template's own text stays.
                    if (!userName.equals("") || !userAddress.equals("") || !userPhone.equals("") || !userEmail.equals("")) {
                        webView.loadUrl("javascript:replace('name', '" + escapeForScript(userName) + "')");
                        webView.loadUrl("javascript:replace('address', '" + escapeForScript(userAddress) + "')");
                        // The dial code, when present, is put directly in front of the main
                        // number with no separator. For example, the seeded "+91" and a number
                        // 9876543210 give "+919876543210". A stored text "null" counts as absent.
                        if (userDialCode == null || userDialCode.equals("") || userDialCode.equals("null")) {
                            webView.loadUrl("javascript:replace('phone', '" + escapeForScript(userPhone) + "')");
                        } else {
                            webView.loadUrl("javascript:replace('phone', '" + escapeForScript(userDialCode) + escapeForScript(userPhone) + "')");
                        }
                        webView.loadUrl("javascript:replace('email', '" + escapeForScript(userEmail) + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + escapeForScript(userName) + "')");
                    }
                    // Replays sections the user added: only rows whose type column is 2 or 3 get
                    // an add call. Each replayed row also raises checkSectionsAddKey by one and
                    // commits, on every page load. Example: the default 4 with two such rows
                    // becomes 6 after one load and 8 after a second load.
                    Cursor addSectionCursor = dbHelper.getAddSections();
                    if (addSectionCursor.getCount() != 0) {
                        int count = 0;
                        while (addSectionCursor.moveToNext()) {
                            int sectionType = addSectionCursor.getInt(4);
                            if (sectionType == 2 || sectionType == 3) {
                                String sectionName = addSectionCursor.getString(1);
                                String form = addSectionCursor.getString(3);
                                int sectionAddId = addSectionCursor.getInt(2);
                                count = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                count = count + 1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, count);
                                prefsEditor.commit();
                                // Sections with form key form2-3, form3 or form2-4 go through
                                // addSectionForForm2, all others through addSectionForForm; the id
                                // is passed as a quoted string.
                                if (form.equalsIgnoreCase("form2-3") || form.equalsIgnoreCase("form3") || form.equalsIgnoreCase("form2-4")) {
                                    webView.loadUrl("javascript:addSectionForForm2('" + escapeForScript(sectionName) + "','" + sectionAddId + "')");
                                } else {
                                    webView.loadUrl("javascript:addSectionForForm('" + escapeForScript(sectionName) + "','" + sectionAddId + "')");
                                }
                            }
                        }

                    }
                    addSectionCursor.close();
                    //swap or remove sections
                    Cursor swapSectionCursor = dbHelper.getSwapSection();
                    // Swap table: a row whose column 3 equals 1 swaps the positions in columns 1
                    // and 2; any other value removes the section whose id is in column 1. Rows
                    // apply in cursor order, e.g. (1, 2, 1) then (3, 0, 0) give swapNode('1','2')
                    // then removeSection('section3').
                    if (swapSectionCursor.getCount() != 0 && swapSectionCursor != null) {
                        while (swapSectionCursor.moveToNext()) {
                            int swapValue = swapSectionCursor.getInt(3);
                            if (swapValue == 1) {
                                int fromPosition = swapSectionCursor.getInt(1);
                                int toPosition = swapSectionCursor.getInt(2);
                                webView.loadUrl("javascript:swapNode('" + fromPosition + "','" + toPosition + "')");
                            } else {
                                int removedSectionId = swapSectionCursor.getInt(1);
                                webView.loadUrl("javascript:removeSection('section" + removedSectionId + "')");
                            }

                        }
                    }
                    swapSectionCursor.close();
                    // Fills section text. Column 4 is the id used in the 'section' + id node name,
                    // column 1 the title, column 2 the content, column 3 the form type and column
                    // 6 the bullet flag. Only form1, form1-1 and form1-2 sections get content
                    // here; other types get only their title, their entries being filled from the
                    // subsection tables further down.
                    Cursor sectionsCursor = dbHelper.getSections();
                    if (sectionsCursor != null) {
                        while (sectionsCursor.moveToNext()) {
                            int sectionIds = sectionsCursor.getInt(4);
                            String type = sectionsCursor.getString(3);
                            String titled = sectionsCursor.getString(1);
                            String content = sectionsCursor.getString(2);
                            int bulletFlag = sectionsCursor.getInt(6);
                            if (type.equals("form1") || type.equalsIgnoreCase("form1-1") || type.equalsIgnoreCase("form1-2")) {
                                // Bullet flag 1: the plain content is set first, then
                                // changeForm1ContentWithBullets runs inside alert, so its return
                                // value is logged by JsAlertChromeClient. A null content is sent
                                // as an empty string for the plain call.
                                if (bulletFlag == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionIds + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");
                                    if (sectionsCursor.getString(2) != null) {
                                        webView.loadUrl("javascript:changeForm1Content('section" + sectionIds + "','" + escapeForScript(sectionsCursor.getString(2)) + "')");
                                    } else {
                                        webView.loadUrl("javascript:changeForm1Content('section" + sectionIds + "','')");
                                    }
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionIds + "','" + escapeForScript(content) + "'))");
                                } else {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionIds + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");
                                    if (sectionsCursor.getString(2) != null) {
                                        webView.loadUrl("javascript:changeForm1Content('section" + sectionIds + "','" + escapeForScript(sectionsCursor.getString(2)) + "')");
                                    } else {
                                        webView.loadUrl("javascript:changeForm1Content('section" + sectionIds + "','')");
                                    }
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionIds + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionIds + "')");

                                }

                            } else {
                                webView.loadUrl("javascript:changeForm1Title('section" + sectionIds + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");

                            }
                        }
                    }

                    if (sectionsCursor != null) {
                        sectionsCursor.close();
                    }
                    //                apply font styles
                    Cursor fontCursor = dbHelper.getFontStyles();
                    // Only the first font row is used: column 1 font name, 2 body size, 3 margin,
                    // 5 section header size. Example with the defaults: changeFont('Times New
                    // Roman'), changeFontSize('16'), changeFontSizeByClass('18','1'),
                    // changeMarginSize('0').
                    if (fontCursor != null && fontCursor.getCount() != 0) {
                        fontCursor.moveToNext();
                        String fontStyle = fontCursor.getString(1);
                        int fontSize = fontCursor.getInt(2);
                        int marginSize = fontCursor.getInt(3);
                        int sectionHeaderFontSizeByClass = fontCursor.getInt(5);
                        // Integer division: a header size of 18 gives 1, 25 gives 2 and 9 gives 0.
                        int headerSizeTenth = sectionHeaderFontSizeByClass / 10;
                        webView.loadUrl("javascript:changeFont('" + fontStyle + "')");
                        webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        webView.loadUrl("javascript:changeFontSizeByClass('" + sectionHeaderFontSizeByClass + "','" + headerSizeTenth + "')");
                        webView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");

                    }
                    if (fontCursor != null) {
                        fontCursor.close();
                    }
                    // Each template file is paired with one colour value, compared without regard
                    // to case, and && binds tighter than ||, so each pair is tested as a unit. A
                    // matching pair gets only the top-header call; any other pair also colours the
                    // sections. Example: BaseHtml.html with #FFA500 gets one call, while
                    // BaseHtml.html with #22ABF9 also gets changeColorOfSection('#22ABF9','1').
                    if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && headerColor.equalsIgnoreCase("#FFA500") || url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && headerColor.equalsIgnoreCase("#CF8A05") || url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && headerColor.equalsIgnoreCase("#8fbc8f") || url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && headerColor.equalsIgnoreCase("#22ABF9")) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else {
                        if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                            webView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            // For BaseHtml3.html the section colour is sent as a border value,
                            // '6px solid  ' followed by the colour, with the two spaces as
                            // written; other templates receive the bare colour.
                            webView.loadUrl("javascript:changeColorOfSection('6px solid  " + headerColor + "','1')");
                        } else {
                            webView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            webView.loadUrl("javascript:changeColorOfSection('" + headerColor + "','1')");
                        }
                    }
                    // The first selected signature's blob, column 2, is decoded, re-encoded as a
                    // small JPEG by encodeBitmap and sent as a data URI.
                    Cursor signatureCursor = dbHelper.getSignatureSelected();
                    if (signatureCursor != null && signatureCursor.getCount() != 0) {
                        signatureCursor.moveToNext();
                        byte[] signature = signatureCursor.getBlob(2);
                        // decodeByteArray returns null when the blob cannot be decoded as an
                        // image, and encodeBitmap would then fail at compress.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(signature, 0, signature.length);
                        String signatureUri = encodeBitmap(bitmap);
                        signatureUri = "data:image/jpeg;base64," + signatureUri;
                        webView.loadUrl("javascript:setSignatureImage('" + signatureUri + "')");
                    }
                    if (signatureCursor != null) {
                        signatureCursor.close();
                    }
                    //        add subsections on page load
                    Cursor sectionCursor = dbHelper.getSections();
                    // Rebuilds subsections section by section: form3 sections read the
                    // multiple-items table, while form2-1, form2-3, form2-2 and form2-4 sections
                    // read the subtable, each by parent section id.
                    if (sectionCursor != null) {
                        while (sectionCursor.moveToNext()) {
                            String form2Type = sectionCursor.getString(3);
                            // Every row of a form3 section gets an add call, unlike the form2-1
                            // and form2-2 rules below.
                            if (form2Type.equalsIgnoreCase("form3")) {
                                int sectionId = sectionCursor.getInt(4);
                                Cursor mutipleItemsCursor = dbHelper.getMutipleItemsByParent(sectionId);
                                if (mutipleItemsCursor != null) {
                                    while (mutipleItemsCursor.moveToNext()) {
                                        int subTableDbId = mutipleItemsCursor.getInt(0);
                                        int parentId = mutipleItemsCursor.getInt(1);
                                        int subSectionNo = mutipleItemsCursor.getInt(2);
                                        String heading = mutipleItemsCursor.getString(3);
                                        String subHeading = mutipleItemsCursor.getString(4);
                                        String startDate = mutipleItemsCursor.getString(5);
                                        String endDate = mutipleItemsCursor.getString(6);
                                        String content = mutipleItemsCursor.getString(7);
                                        String type = mutipleItemsCursor.getString(8);
                                        int checkStatus = mutipleItemsCursor.getInt(9);
                                        // subSectionCount3 advances once per multiple-items row;
                                        // the subsection name used in the page calls comes from
                                        // column 2, not from this counter.
                                        int subsectionCount = subSectionCount3;
                                        subSectionCount3 = subsectionCount + 1;
                                        String subsectionId = "subsection" + subsectionCount;
                                        // Every multiple-items row raises the subsection counter
                                        // by one and commits it.
                                        int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        count = count + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                        prefsEditor.commit();
                                        // The add call passes the number and the number minus one;
                                        // e.g. row 3 under parent 7 gives
                                        // addSubSectionInForm2('section7','3','2').
                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + subSectionNo + "','" + (subSectionNo - 1) + "')");
                                        // Check status 1 fills subtitle, title, period and
                                        // content, then runs the bullets function inside alert so
                                        // its return value is logged. Any other value first calls
                                        // the without-bullets function and then fills the same
                                        // four fields. The period is start, a hyphen and end, e.g.
                                        // "2015" and "2018" give "2015-2018".
                                        if (checkStatus == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + subSectionNo + "','" + escapeForScript(content) + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + subSectionNo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                        }

                                        // A row whose own type column is form2-1 and which is last
                                        // in its cursor sets the subsection counter back to 2,
                                        // replacing the increments made above.
                                        if (type.equalsIgnoreCase("form2-1") && mutipleItemsCursor.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    mutipleItemsCursor.close();
                                }
                            }
                            // Shares subSectionCount1 between form2-1 and form2-3 sections; the
                            // row's own type column, not the section's, picks the add rule below.
                            if (form2Type.equalsIgnoreCase("form2-1") || form2Type.equalsIgnoreCase("form2-3")) {
                                int sectionId = sectionCursor.getInt(4);
                                Cursor subSectionCursor = dbHelper.getSectionsSubtableByParent(sectionId);
                                if (subSectionCursor != null) {
                                    while (subSectionCursor.moveToNext()) {
                                        int subTableDbId = subSectionCursor.getInt(0);
                                        int parentId = subSectionCursor.getInt(1);
                                        int subSectionNo = subSectionCursor.getInt(2);
                                        String heading = subSectionCursor.getString(3);
                                        String subHeading = subSectionCursor.getString(4);
                                        String startDate = subSectionCursor.getString(5);
                                        String endDate = subSectionCursor.getString(6);
                                        String content = subSectionCursor.getString(7);
                                        String type = subSectionCursor.getString(8);
                                        int checkStatus = subSectionCursor.getInt(9);
                                        int subsectionCount = subSectionCount1;
                                        subSectionCount1 = subsectionCount + 1;
                                        String subsectionId = "subsection" + subsectionCount;
                                        // One less than the subsection number, passed as the third
                                        // argument of the add call.
                                        int plusCount = (subSectionNo - 1);
                                        // Rows typed form2-1 are added and counted only from
                                        // number 3 up, so the first two get text but no add call;
                                        // rows of other types, such as form2-3, are all added and
                                        // counted. Example: numbers 1, 2, 3 of form2-1 under
                                        // parent 3 give one call,
                                        // addSubSectionInForm2('section3','3','2').
                                        if (type.equalsIgnoreCase("form2-1")) {
                                            if (subSectionNo >= 3) {
                                                int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                count = count + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + subSectionNo + "','" + plusCount + "')");
                                            }
                                        } else {
                                            int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            count = count + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + subSectionNo + "','" + plusCount + "')");
                                        }

                                        if (checkStatus == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + subSectionNo + "','" + escapeForScript(content) + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + subSectionNo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                        }

                                        // Trace for a form2-1 section numbered 1 to 4, counter at
                                        // 2: rows 3 and 4 raise it to 4, then the last row sets it
                                        // back to 2. Rows typed form2-3 raise it and are never
                                        // reset here.
                                        if (type.equalsIgnoreCase("form2-1") && subSectionCursor.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    subSectionCursor.close();

                                }
                            }
                            // Same rules for form2-2 and form2-4 sections with subSectionCount2;
                            // form2-2 plays the part that form2-1 plays above.
                            if (form2Type.equalsIgnoreCase("form2-2") || form2Type.equalsIgnoreCase("form2-4")) {
                                int sectionId = sectionCursor.getInt(4);
                                Cursor subSectionCursor = dbHelper.getSectionsSubtableByParent(sectionId);
                                if (subSectionCursor != null) {
                                    while (subSectionCursor.moveToNext()) {
                                        int subTableDbId = subSectionCursor.getInt(0);
                                        int parentId = subSectionCursor.getInt(1);
                                        int subSectionNo = subSectionCursor.getInt(2);
                                        String heading = subSectionCursor.getString(3);
                                        String subHeading = subSectionCursor.getString(4);
                                        String startDate = subSectionCursor.getString(5);
                                        String endDate = subSectionCursor.getString(6);
                                        String content = subSectionCursor.getString(7);
                                        String type = subSectionCursor.getString(8);
                                        int checkStatus = subSectionCursor.getInt(9);
                                        int subsectionCount = subSectionCount2;
                                        subSectionCount2 = subsectionCount + 1;
                                        String subsectionId = "subsection" + subsectionCount;
                                        int plusCount = (subSectionNo - 1);
                                        if (type.equalsIgnoreCase("form2-2")) {
                                            if (subSectionNo >= 3) {
                                                int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                count = count + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + subSectionNo + "','" + plusCount + "')");
                                            }
                                        } else {
                                            int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            count = count + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + subSectionNo + "','" + plusCount + "')");
                                        }

                                        if (checkStatus == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + subSectionNo + "','" + escapeForScript(content) + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + subSectionNo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                        }

                                        // After the last form2-2 row the subsection counter is set
                                        // back to 2, as for form2-1.
                                        if (type.equalsIgnoreCase("form2-2") && subSectionCursor.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    subSectionCursor.close();

                                }
                            }
                        }
                    }

                    if (sectionCursor != null) {
                        sectionCursor.close();
                    }
//                  remove deleted subsections
                    Cursor deltesubsectionCursor = dbHelper.getDeltesubsection();
                    // Deleted subsections are removed after all add calls, each row giving the
                    // parent id and subsection number; e.g. (3, 2) gives
                    // removeSubSection('section3','subsection2').
                    if (deltesubsectionCursor.getCount() != 0 && deltesubsectionCursor != null) {
                        while (deltesubsectionCursor.moveToNext()) {
                            int parentId = deltesubsectionCursor.getInt(1);
                            int subSectionPosition = deltesubsectionCursor.getInt(2);
                            webView.loadUrl("javascript:removeSubSection('section" + parentId + "','subsection" + subSectionPosition + "')");
                        }

                    }
                    deltesubsectionCursor.close();
                    //                swap subsection
                    Cursor swapSubsectionCursor = dbHelper.getSwapSubsection();
                    // Subsection swaps come last: each row names the parent and two subsection
                    // numbers, applied in cursor order after the removals.
                    if (swapSubsectionCursor.getCount() != 0 && swapSubsectionCursor != null) {
                        while (swapSubsectionCursor.moveToNext()) {
                            int parentId = swapSubsectionCursor.getInt(1);
                            int subSectionNo1 = swapSubsectionCursor.getInt(2);
                            int subSectionNo2 = swapSubsectionCursor.getInt(3);
                            webView.loadUrl("javascript:swapSubNode('section" + parentId + "','" + subSectionNo1 + "','" + subSectionNo2 + "')");
                        }
                    }
                    swapSubsectionCursor.close();

                }
            });

        } else {
            // Without the cover-letter switch, contact details and template are read exactly as in
            // the branch above; only the WebViewClient differs.
            Cursor contactCursor = dbHelper.getContactDetails();
            contactCursor.moveToFirst();
            if (contactCursor != null && contactCursor.getCount() != 0) {
                userName = contactCursor.getString(1);
                userAddress = contactCursor.getString(2);
                userPhone = contactCursor.getString(3);
                userEmail = contactCursor.getString(4);
                userDialCode = contactCursor.getString(5);
            }
            Cursor templetsCursor = dbHelper.getTemplets();
            if (templetsCursor.getCount() != 0) {
                templetsCursor.moveToNext();
                templateUrl = templetsCursor.getString(1);
                headerColor = templetsCursor.getString(2);
                webView.loadUrl(templateUrl);
            }
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.loadUrl(templateUrl);
            }

            // Repeats the page steps of the cover-letter client, minus the cover letter: no
            // toggleCoverLetter call and none of the cover fields.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    // Same contact rule: replacements only when one of the four main fields is
                    // non-empty, with the dial code prefixed as in the other branch.
                    if (!userName.equals("") || !userAddress.equals("") || !userPhone.equals("") || !userEmail.equals("")) {
                        webView.loadUrl("javascript:replace('name', '" + escapeForScript(userName) + "')");
                        webView.loadUrl("javascript:replace('address', '" + escapeForScript(userAddress) + "')");
                        if (userDialCode == null || userDialCode.equals("") || userDialCode.equals("null")) {
                            webView.loadUrl("javascript:replace('phone', '" + escapeForScript(userPhone) + "')");
                        } else {
                            webView.loadUrl("javascript:replace('phone', '" + userDialCode + userPhone + "')");
                        }
                        webView.loadUrl("javascript:replace('email', '" + escapeForScript(userEmail) + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + escapeForScript(userName) + "')");
                    }
                    // Added sections replayed with the same type filter, form-key choice and
                    // counter increment as in the cover-letter client.
                    Cursor addSectionCursor = dbHelper.getAddSections();
                    if (addSectionCursor.getCount() != 0) {
                        int count = 0;
                        while (addSectionCursor.moveToNext()) {
                            int sectionType = addSectionCursor.getInt(4);
                            if (sectionType == 2 || sectionType == 3) {
                                String sectionName = addSectionCursor.getString(1);
                                String form = addSectionCursor.getString(3);
                                int sectionAddId = addSectionCursor.getInt(2);
                                count = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                count = count + 1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, count);
                                prefsEditor.commit();
                                if (form.equalsIgnoreCase("form2-3") || form.equalsIgnoreCase("form3") || form.equalsIgnoreCase("form2-4")) {
                                    webView.loadUrl("javascript:addSectionForForm2('" + escapeForScript(sectionName) + "','" + sectionAddId + "')");
                                } else {
                                    webView.loadUrl("javascript:addSectionForForm('" + escapeForScript(sectionName) + "','" + sectionAddId + "')");
                                }
                            }
                        }

                    }
                    // Swap rows again: column 3 equal to 1 swaps two positions, any other value
                    // removes the section named by column 1.
                    Cursor swapSectionCursor = dbHelper.getSwapSection();
                    if (swapSectionCursor.getCount() != 0 && swapSectionCursor != null) {
                        while (swapSectionCursor.moveToNext()) {
                            int swapValue = swapSectionCursor.getInt(3);
                            if (swapValue == 1) {
                                int fromPosition = swapSectionCursor.getInt(1);
                                int toPosition = swapSectionCursor.getInt(2);
                                webView.loadUrl("javascript:swapNode('" + fromPosition + "','" + toPosition + "')");
                            } else {
                                int removedSectionId = swapSectionCursor.getInt(1);
                                webView.loadUrl("javascript:removeSection('section" + removedSectionId + "')");
                            }

                        }
                    }
                    // Section text filled the same way; only form1, form1-1 and form1-2 sections
                    // get content.
                    Cursor sectionsCursor = dbHelper.getSections();
                    if (sectionsCursor != null) {
                        while (sectionsCursor.moveToNext()) {
                            int sectionIds = sectionsCursor.getInt(4);
                            String type = sectionsCursor.getString(3);
                            String titled = sectionsCursor.getString(1);
                            String content = sectionsCursor.getString(2);
                            int bulletFlag = sectionsCursor.getInt(6);
                            if (type.equals("form1") || type.equalsIgnoreCase("form1-1") || type.equalsIgnoreCase("form1-2")) {
                                if (bulletFlag == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionIds + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");
                                    if (sectionsCursor.getString(2) != null) {
                                        webView.loadUrl("javascript:changeForm1Content('section" + sectionIds + "','" + escapeForScript(sectionsCursor.getString(2)) + "')");
                                    } else {
                                        webView.loadUrl("javascript:changeForm1Content('section" + sectionIds + "','')");
                                    }
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionIds + "','" + escapeForScript(content) + "'))");
                                } else {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionIds + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");
                                    if (sectionsCursor.getString(2) != null) {
                                        webView.loadUrl("javascript:changeForm1Content('section" + sectionIds + "','" + escapeForScript(sectionsCursor.getString(2)) + "')");
                                    } else {
                                        webView.loadUrl("javascript:changeForm1Content('section" + sectionIds + "','')");
                                    }
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionIds + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionIds + "')");
                                }

                            } else {
                                webView.loadUrl("javascript:changeForm1Title('section" + sectionIds + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");

                            }
                        }
                    }

                    //                apply font styles
                    Cursor fontCursor = dbHelper.getFontStyles();
                    // Font values and a tenth of the header size go to the page as in the other
                    // client, e.g. a header size of 34 gives changeFontSizeByClass('34','3').
                    if (fontCursor != null && fontCursor.getCount() != 0) {
                        fontCursor.moveToNext();
                        String fontStyle = fontCursor.getString(1);
                        int fontSize = fontCursor.getInt(2);
                        int marginSize = fontCursor.getInt(3);
                        int sectionHeaderFontSizeByClass = fontCursor.getInt(5);
                        int headerSizeTenth = sectionHeaderFontSizeByClass / 10;
                        webView.loadUrl("javascript:changeFont('" + fontStyle + "')");
                        webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        webView.loadUrl("javascript:changeFontSizeByClass('" + sectionHeaderFontSizeByClass + "','" + headerSizeTenth + "')");
                        webView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");

                    }
                    // Same colour rule: a matching template and colour pair gets only the top
                    // header, any other pair also colours the sections.
                    if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && headerColor.equalsIgnoreCase("#FFA500") || url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && headerColor.equalsIgnoreCase("#CF8A05") || url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && headerColor.equalsIgnoreCase("#8fbc8f") || url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && headerColor.equalsIgnoreCase("#22ABF9")) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else {
                        if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                            webView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            webView.loadUrl("javascript:changeColorOfSection('6px solid  " + headerColor + "','1')");
                        } else {
                            webView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            webView.loadUrl("javascript:changeColorOfSection('" + headerColor + "','1')");
                        }
                    }
                    // Same signature step: first selected row, re-encoded and sent as a JPEG data
                    // URI.
                    Cursor signatureCursor = dbHelper.getSignatureSelected();
                    if (signatureCursor != null && signatureCursor.getCount() != 0) {
                        signatureCursor.moveToNext();
                        byte[] signature = signatureCursor.getBlob(2);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(signature, 0, signature.length);
                        String signatureUri = encodeBitmap(bitmap);
                        signatureUri = "data:image/jpeg;base64," + signatureUri;
                        webView.loadUrl("javascript:setSignatureImage('" + signatureUri + "')");
                    }
                    //        add subsections on page load
                    Cursor sectionCursor = dbHelper.getSections();
                    // Subsections rebuilt with the same per-type rules, counters and resets to 2
                    // as in the cover-letter client.
                    if (sectionCursor != null) {
                        while (sectionCursor.moveToNext()) {
                            String form2Type = sectionCursor.getString(3);
                            if (form2Type.equalsIgnoreCase("form3")) {
                                int sectionId = sectionCursor.getInt(4);
                                Cursor mutipleItemsCursor = dbHelper.getMutipleItemsByParent(sectionId);
                                if (mutipleItemsCursor != null) {
                                    while (mutipleItemsCursor.moveToNext()) {
                                        int subTableDbId = mutipleItemsCursor.getInt(0);
                                        int parentId = mutipleItemsCursor.getInt(1);
                                        int subSectionNo = mutipleItemsCursor.getInt(2);
                                        String heading = mutipleItemsCursor.getString(3);
                                        String subHeading = mutipleItemsCursor.getString(4);
                                        String startDate = mutipleItemsCursor.getString(5);
                                        String endDate = mutipleItemsCursor.getString(6);
                                        String content = mutipleItemsCursor.getString(7);
                                        String type = mutipleItemsCursor.getString(8);
                                        int checkStatus = mutipleItemsCursor.getInt(9);
                                        int subsectionCount = subSectionCount3;
                                        subSectionCount3 = subsectionCount + 1;
                                        String subsectionId = "subsection" + subsectionCount;
                                        int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        count = count + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                        prefsEditor.commit();
                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + subSectionNo + "','" + (subSectionNo - 1) + "')");

                                        if (checkStatus == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + subSectionNo + "','" + escapeForScript(content) + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + subSectionNo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                        }

                                        // A last row typed form2-1 resets the subsection counter
                                        // to 2, as in the other client.
                                        if (type.equalsIgnoreCase("form2-1") && mutipleItemsCursor.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                }
                            }
                            if (form2Type.equalsIgnoreCase("form2-1") || form2Type.equalsIgnoreCase("form2-3")) {
                                int sectionId = sectionCursor.getInt(4);
                                Cursor subSectionCursor = dbHelper.getSectionsSubtableByParent(sectionId);
                                if (subSectionCursor != null) {
                                    while (subSectionCursor.moveToNext()) {
                                        int subTableDbId = subSectionCursor.getInt(0);
                                        int parentId = subSectionCursor.getInt(1);
                                        int subSectionNo = subSectionCursor.getInt(2);
                                        String heading = subSectionCursor.getString(3);
                                        String subHeading = subSectionCursor.getString(4);
                                        String startDate = subSectionCursor.getString(5);
                                        String endDate = subSectionCursor.getString(6);
                                        String content = subSectionCursor.getString(7);
                                        String type = subSectionCursor.getString(8);
                                        int checkStatus = subSectionCursor.getInt(9);
                                        int subsectionCount = subSectionCount1;
                                        subSectionCount1 = subsectionCount + 1;
                                        String subsectionId = "subsection" + subsectionCount;
                                        int plusCount = (subSectionNo - 1);
                                        if (type.equalsIgnoreCase("form2-1")) {
                                            if (subSectionNo >= 3) {
                                                int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                count = count + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + subSectionNo + "','" + plusCount + "')");
                                            }
                                        } else {
                                            int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            count = count + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + subSectionNo + "','" + plusCount + "')");
                                        }
                                        if (checkStatus == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + subSectionNo + "','" + escapeForScript(content) + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + subSectionNo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                        }

                                        if (type.equalsIgnoreCase("form2-1") && subSectionCursor.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }

                                }
                            }
                            if (form2Type.equalsIgnoreCase("form2-2") || form2Type.equalsIgnoreCase("form2-4")) {
                                int sectionId = sectionCursor.getInt(4);
                                Cursor subSectionCursor = dbHelper.getSectionsSubtableByParent(sectionId);
                                if (subSectionCursor != null) {
                                    while (subSectionCursor.moveToNext()) {
                                        int subTableDbId = subSectionCursor.getInt(0);
                                        int parentId = subSectionCursor.getInt(1);
                                        int subSectionNo = subSectionCursor.getInt(2);
                                        String heading = subSectionCursor.getString(3);
                                        String subHeading = subSectionCursor.getString(4);
                                        String startDate = subSectionCursor.getString(5);
                                        String endDate = subSectionCursor.getString(6);
                                        String content = subSectionCursor.getString(7);
                                        String type = subSectionCursor.getString(8);
                                        int checkStatus = subSectionCursor.getInt(9);
                                        int subsectionCount = subSectionCount2;
                                        subSectionCount2 = subsectionCount + 1;
                                        String subsectionId = "subsection" + subsectionCount;
                                        int plusCount = (subSectionNo - 1);
                                        if (type.equalsIgnoreCase("form2-2")) {
                                            if (subSectionNo >= 3) {
                                                int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                count = count + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + subSectionNo + "','" + plusCount + "')");
                                            }
                                        } else {
                                            int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            count = count + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + subSectionNo + "','" + plusCount + "')");
                                        }

                                        if (checkStatus == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + subSectionNo + "','" + escapeForScript(content) + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + subSectionNo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(subHeading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(heading) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(startDate) + "-" + escapeForScript(endDate) + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + subSectionNo + "','" + escapeForScript(content) + "')");
                                        }

                                        if (type.equalsIgnoreCase("form2-2") && subSectionCursor.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }

                                }
                            }
                        }
                    }
                    //                  remove deleted subsections
                    Cursor deltesubsectionCursor = dbHelper.getDeltesubsection();
                    // Deleted subsections removed after all adds, by parent id and subsection
                    // number.
                    if (deltesubsectionCursor.getCount() != 0 && deltesubsectionCursor != null) {
                        while (deltesubsectionCursor.moveToNext()) {
                            int parentId = deltesubsectionCursor.getInt(1);
                            int subSectionPosition = deltesubsectionCursor.getInt(2);
                            webView.loadUrl("javascript:removeSubSection('section" + parentId + "','subsection" + subSectionPosition + "')");
                        }

                    }
                    //                swap subsection
                    Cursor swapSubsectionCursor = dbHelper.getSwapSubsection();
                    // Subsection swaps applied last, in cursor order.
                    if (swapSubsectionCursor.getCount() != 0 && swapSubsectionCursor != null) {
                        while (swapSubsectionCursor.moveToNext()) {
                            int parentId = swapSubsectionCursor.getInt(1);
                            int subSectionNo1 = swapSubsectionCursor.getInt(2);
                            int subSectionNo2 = swapSubsectionCursor.getInt(3);
                            webView.loadUrl("javascript:swapSubNode('section" + parentId + "','" + subSectionNo1 + "','" + subSectionNo2 + "')");
                        }
                    }

                }
            });
        }

    }

    /**
     * Handles page alerts by logging the message at debug level under the tag "LogTag" and
     * confirming it. Returning true tells the WebView the alert was handled, so no dialog appears;
     * being static, it holds no reference to the activity.
     */
    public static class JsAlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("LogTag", message);
            // Confirming the result lets the page's alert() call return so the script continues
            // with the next step.
            result.confirm();
            return true;
        }
    }

    /**
     * Runs on every return to this screen, including after AdjustMarginsActivity closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden whenever the preview comes to the front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
