/*
 * Drives the main resume-editing screen: it shows the resume sections stored in ResumeDatabase as
 * a draggable RecyclerView, seeds default data on the first run, and writes the on-screen list
 * back to the database before opening any other editor. onCreateView must run first, because it
 * opens resumeDb, creates prefs and prefsEditor and finds the views. onResume then calls
 * reloadResumeData, which rebuilds the adapter, the drag helper and the save-button handler. Other
 * screens hand over a newly added section through the static fields set by setSectionArgs, which
 * onResume inserts once before resetting fromKey. loadPreviewHtml replays the stored resume into a
 * preview WebView as JavaScript calls on the loaded HTML template, and saving prints a PDF and
 * copies every working table into records keyed by the PDF's id.
 */
package in.cytara.resumebuilder.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Activities.AddSectionsActivity;
import in.cytara.resumebuilder.Activities.AdjustMarginsActivity;
import in.cytara.resumebuilder.Activities.ContactinformationActivity;
import in.cytara.resumebuilder.Activities.CoverLetterActivity;
import in.cytara.resumebuilder.Activities.HomeActivity;
import in.cytara.resumebuilder.Activities.PreviewActivity;
import in.cytara.resumebuilder.Models.ResumeSection;
import in.cytara.resumebuilder.adapters.SectionAdapter;
import in.cytara.resumebuilder.helper.ItemSelectionCallback;
import in.cytara.resumebuilder.database.ResumeDatabase;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.Utils.BillingHelper;
import in.cytara.resumebuilder.Utils.BillingPurchase;
import in.cytara.resumebuilder.Utils.SwipeCallback;
import in.cytara.resumebuilder.Utils.TourGuide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class HomeFragment extends android.support.v4.app.Fragment implements
    ItemSelectionCallback {

    /**
     * Passed as the third BillingHelper constructor argument in onCreateView; it holds null.
     */
    private static final String emptyArg = null;
    /**
     * Found in onCreateView; reloadResumeData gives it a fresh layout manager, adapter and touch
     * helper on every call.
     */
    private RecyclerView sectionList;
    /**
     * Recreated by each reloadResumeData around the new adapter's SwipeCallback; the previous
     * helper is detached first so only one helper handles gestures on sectionList.
     */
    private android.support.v7.widget.helper.ItemTouchHelper touchHelper;
    /**
     * Passed into every SectionAdapter built here, so the adapter can work with the edit control
     * directly.
     */
    private TextView editButton;
    /**
     * Created and opened in onCreateView; every method below reads or writes through it, so none
     * of them may run before the view is created.
     */
    private ResumeDatabase resumeDb;
    /**
     * One list instance, reused: reloadResumeData clears and refills it, then wraps it in a new
     * adapter. syncSectionsToDb does not read this field; it takes SectionAdapter.getSections()
     * instead.
     */
    private ArrayList<ResumeSection> sections = new ArrayList<>();
    private SectionAdapter sectionAdapter;
    /**
     * Assigned only in loadPreviewHtml, from the view of the fragment with id preview_fragment in
     * the host activity; the onPageFinished callbacks write to it.
     */
    private WebView previewWebView;
    /**
     * Set through setSectionArgs and consumed by onResume() only when fromKey equals addsection,
     * ignoring case. Because they are static, the values are shared by every instance.
     */
    static String sectionKey = "section";
    static String contentKey = "content";
    static String formKey = "formsec";
    /**
     * Stays -1 until setSectionArgs runs; onResume stores it as the section id of the added
     * section.
     */
    static int sectionId = -1;
    static int formId;
    static int pendingId;
    static String fromKey = "from";
    /**
     * Read in onResume, and only on the addsection path: the value 1 triggers one loadPreviewHtml
     * call and is changed to 3, so the preview is not reloaded again for the same arguments.
     */
    public static int stepState;
    private String pendingTitle = "";
    private String sectionTitle;
    /**
     * Filled in loadPreviewHtml from the first row of the templates table. If that table has no
     * rows, the previous value stays, which is null on a new instance.
     */
    private String templateUrl;
    /**
     * Compared with each template's default colour in onPageFinished, which decides whether
     * section colours are changed as well as the header colour.
     */
    private String themeColor;
    /**
     * Both created in onCreateView; every change below ends in commit(), which writes
     * synchronously, so a following getInt sees the new value at once.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * dialog is kept in a field so the subscribe click handler inside showAdRemovalDialog can
     * dismiss the dialog that owns it.
     */
    private AlertDialog.Builder dialogBuilder;
    private BillingHelper billingHelper;
    private AlertDialog dialog;
    /**
     * Set to true by onBillingInitialized when BillingHelper reports that it is ready.
     */
    private boolean billingReady = false;
    /**
     * Static, so these refer to the views of the most recently created instance; onCreateView
     * assigns them, and the tutorial moves its highlight between them.
     */
    public static RelativeLayout contactInformationLayout,adjustMarginLayout,coverLetterLayout,tutorialLayout,addSectionLayout,saveResumeLayout,purchaseLayout;
    public static ScrollView scrollView;
    /**
     * Filled from the first contact row by loadPreviewHtml. The empty-string defaults matter,
     * because the replace calls run only when all four of name, address, phone and email are
     * non-empty.
     */
    private String name = "";
    private String address = "";
    private String phone = "";
    private String email = "";
    /**
     * May hold a null, an empty string or the text "null"; onPageFinished treats all three alike
     * and shows the phone number without a prefix.
     */
    private String dialCode = "";
    /**
     * Start at 1 and go up by one for each subsection row rendered in onPageFinished; nothing here
     * resets them, so they keep counting across page loads.
     */
    int sub1Count = 1;
    int sub2Count = 1;
    int sub3Count = 1;
    public TourGuide tourGuide;
    /**
     * Kept in a field so the onNext listener can retarget and rebuild the same builder at each
     * tutorial step.
     */
    private TourGuide.TourBuilder tourBuilder;

    /**
     * Re-encodes the signature bitmap for the preview; callers put "data:image/jpeg;base64," in
     * front, so the result must be JPEG data to match that prefix.
     */
    private String bitmapToBase64(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 30 on the 0 to 100 scale gives a smaller JPEG, so a shorter Base64 string ends
        // up inside the javascript: URL.
        bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] byteArrayVar = baos.toByteArray();
        // NO_WRAP leaves out line breaks; a newline inside the single-quoted JavaScript literal
        // would end that statement.
        String encodedImage = Base64.encodeToString(byteArrayVar, Base64.NO_WRAP);
        return encodedImage ;
    }

    private static String jsText(String value) {
        // A null value gives the four letters null; the callers wrap the result in quotes, so the
        // page receives the string "null", not a JavaScript null.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Covers control characters below 0x20 (newline, tab), both quote marks and the
            // backslash; % so no percent sequence can form in the URL; the HTML characters < > &;
            // and U+2028 and U+2029, which older JavaScript treats as line endings inside string
            // literals.
            if (ch < 0x20 || ch == '\'' || ch == '"' || ch == '\\' || ch == '%' || ch == '<' || ch == '>'
                    || ch == '&' || ch == 0x2028 || ch == 0x2029) {
                // Lower-case hex without leading zeros: 0x27 gives "27" and 0x2028 gives "2028".
                String hex = Integer.toHexString(ch);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Stores a new section's title, content, form type, ids and step state in the static fields.
     * The next onResume of any instance inserts it, but only when from equals addsection, ignoring
     * case.
     */
    public static void setSectionArgs(String from,String secKey, String cntntKey, String formSec, int section, int form, int stState) {
        sectionKey = secKey;
        fromKey = from;
        contentKey = cntntKey;
        formKey = formSec;
        sectionId = section;
        formId = form;
        stepState = stState;
    }


    /**
     * Opens the cover-letter editor: on large screens as a fragment in R.id.container, on other
     * screens as CoverLetterActivity.
     */
    private void openCoverLetter() {
        // Writes the current list order and content to the sections table first, so changes made
        // by dragging are kept while the other editor runs.
        syncSectionsToDb();
        if (isTablet()) {
            android.support.v4.app.FragmentActivity activity = getActivity();
            CoverLetterFragment coverLetterFragment = new CoverLetterFragment();
            // addToBackStack(null) lets Back bring this fragment back, and its onResume then
            // reloads from the database.
            activity.getSupportFragmentManager().beginTransaction().
                    replace(R.id.container, coverLetterFragment.newInstance()).addToBackStack(null).commit();
        } else {

            Intent intent = new Intent(getActivity(), CoverLetterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the list from the database. It empties the in-memory list, seeds defaults when
     * databaseCheckKey is 1, reads every section row, builds a new adapter and touch helper, and
     * re-registers the save handler. onResume calls it on both of its paths.
     */
    private void reloadResumeData() {
        // Clearing first keeps rows from piling up, because the loop below appends to the same
        // list on every call.
        if (this.sections != null) {
            this.sections.clear();
        }

        // First run: reset all tables and fill in the default resume
        if (prefs.getInt(AppConstants.databaseCheckKey, 0) == 1) {
            if (resumeDb != null) {
                resumeDb.clearSections();
                resumeDb.clearSectionsSubtable();
                resumeDb.clearContactDetails();
                resumeDb.clearCoverLetter();
                resumeDb.clearFontStyles();
                resumeDb.clearTemplets();
                resumeDb.clearSections();
                resumeDb.clearAddSections();
                resumeDb.clearSignatureSelected();
                resumeDb.clearSwapSection();
                resumeDb.clearDeltesection();
                resumeDb.clearMutipleItemsSectionSubtable();
                resumeDb.clearForm2Table();
                resumeDb.clearSwapSubsection();
                resumeDb.clearDeltesubsection();
            }
            // The keys are removed and committed before the new values are put, so the seeded
            // state does not depend on what was stored before.
            prefsEditor.remove(AppConstants.sectionsCheckKey);
            prefsEditor.remove(AppConstants.checkSectionsAddKey);
            prefsEditor.remove(AppConstants.checkSubsectionsAddKey);
            prefsEditor.remove(AppConstants.form2CountKey);
            prefsEditor.commit();
            // Counter starting values: 2 equals the number of default subsections inserted under
            // each of the two form2 sections below, and 4 equals the number of default sections.
            // onPageFinished raises these counters and onResume sets the section counters back to
            // 4.
            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
            prefsEditor.putInt(AppConstants.checkSectionsAddKey, 4);
            // Moving the flag from 1 to 2 means this seeding block does not run on the next
            // reload.
            prefsEditor.putInt(AppConstants.databaseCheckKey, 2);
            prefsEditor.putInt(AppConstants.form2CountKey, 4);
            prefsEditor.commit();

            // Links the titles to form ids form2-1 and form2-2, the same form types used by
            // default sections 3 and 4 below.
            resumeDb.insertForm2Table("Work Experience", "form2-1");
            resumeDb.insertForm2Table("Education", "form2-2");
            // Arguments run title, content, form type, section id, order value and bullet flag,
            // the same order syncSectionsToDb uses; these four rows receive section ids 1 to 4
            // with bullet flag 0.
            resumeDb.insertSections("Objective", getResources().getString(R.string.defaulttext), "form1-1", 1, 1, 0);
            resumeDb.insertSections("Key Qualifications", getResources().getString(R.string.defaulttext), "form1-2", 2, 1, 0);
            resumeDb.insertSections("Work Experience", "", "form2-1", 3, 1, 0);
            resumeDb.insertSections("Education", "", "form2-2", 4, 1, 0);

            // This URL and colour pair is one of the default pairs checked in onPageFinished, so a
            // first preview only recolours the header.
            resumeDb.insertTemplet("file:///android_asset/BaseHtml.html", "#FFA500");
            resumeDb.insertFontStyles("Times New Roman", 16, 0, 34, 18);
            resumeDb.insertCoverLetter(getResources().getString(R.string.defaultdate), "", getResources().getString(R.string.coverletterdefaultletter), 0);

            // Default subsections for section 3, with order ids 1 and 2. Because both are below 3,
            // onPageFinished does not call addSubSectionInForm2 for them and only fills the two
            // subsections the template already holds.
            resumeDb.insertSectionsSubtable(3, 1, getResources().getString(R.string.defaultexperiencetitle2), getResources().getString(R.string.defaultexperiencesubtitle2), getResources().getString(R.string.from2), getResources().getString(R.string.to2), getResources().getString(R.string.defaulttext), "form2-1", 0);
            resumeDb.insertSectionsSubtable(3, 2, getResources().getString(R.string.defaultexperiencetitle), getResources().getString(R.string.defaultexperiencesubtitle), getResources().getString(R.string.from1), getResources().getString(R.string.to1), getResources().getString(R.string.defaulttext), "form2-1", 0);
            // The same two-row pattern for section 4 under form2-2, which is also skipped by the
            // order-id test when the preview is rendered.
            resumeDb.insertSectionsSubtable(4, 1, getResources().getString(R.string.defaulteducatiuontitle2), getResources().getString(R.string.defaultexperiencesubtitle), getResources().getString(R.string.educationfrom2), getResources().getString(R.string.educationto2), getResources().getString(R.string.defaulttext), "form2-2", 0);
            resumeDb.insertSectionsSubtable(4, 2, getResources().getString(R.string.defaulteducationtitle1), getResources().getString(R.string.defaulteducationsubtitle1), getResources().getString(R.string.educationfrom1), getResources().getString(R.string.educationto1), getResources().getString(R.string.defaulttext), "form2-2", 0);
            // The contact row that openContactInfo and the save snapshot read later with
            // moveToFirst or moveToNext; both assume this row exists.
            resumeDb.insertContactDetails(getResources().getString(R.string.defaultname), getResources().getString(R.string.defaultaddress), getResources().getString(R.string.defaultnumber), getResources().getString(R.string.defaultemail), "+91", 0);

        }
        // Columns are read by index: 1 title, 2 content, 3 form type, 4 section id, 5 order, 6
        // bullet flag. The list follows the cursor's row order.
        Cursor c = resumeDb.getSections();
        while (c.moveToNext()) {
            int sectionId = c.getInt(4);
            String sectionTitle = c.getString(1);
            String sectionContent = c.getString(2);
            String sectionFormType = c.getString(3);
            int sectionOrder = c.getInt(5);
            int bulletFlag = c.getInt(6);
            sections.add(new ResumeSection(sectionId, sectionTitle, sectionContent, sectionFormType,sectionOrder,bulletFlag));
        }
        c.close();
        // Passing this as the ItemSelectionCallback sends drag starts from the adapter's rows to
        // onItemSelected.
        this.sectionAdapter = new SectionAdapter(this.sections, getActivity(), this, editButton);

        // A vertical, non-reversed layout manager is set again on each reload, together with the
        // new adapter.
        this.sectionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        this.sectionList.setAdapter(this.sectionAdapter);
        this.sectionAdapter.notifyDataSetChanged();

        // The helper is attached to sectionList here. onItemSelected depends on it.
        if (touchHelper != null) {
            // Passing null detaches the previous helper from sectionList before its replacement is
            // attached.
            touchHelper.attachToRecyclerView(null);
        }
        SwipeCallback swipeCallback = new SwipeCallback(sectionAdapter);
        touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(sectionList);

        // setOnClickListener replaces the earlier listener, so each reload leaves exactly one save
        // handler, and it refers to this fragment.
        saveResumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing needs the WebView in AppConstants.webView; when it is null, the else
                // branch opens PreviewActivity with extras asking it to save.
                if(AppConstants.webView!=null) {

                    // On Android 6 and later the permission is requested first; request code 101
                    // comes back to the activity's permission callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    101);
                        }
                    }
                    // The save dialog opens only if the permission is already granted, so the tap
                    // that triggers the request shows nothing, and the user taps again after
                    // granting it.
                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                        View saveDialogView = inflater.inflate(R.layout.savedialog, null, true);
                        builder.setView(saveDialogView);
                        builder.setCancelable(false);

                        // The transparent window background lets the inflated savedialog layout
                        // draw its own shape.
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                                Color.TRANSPARENT));

                        alertDialog.show();

                        final Button savefilename = (Button) saveDialogView.findViewById(R.id.savefilename);
                        final EditText edtxtFilename = (EditText) saveDialogView.findViewById(R.id.edtxt_filename);
                        final Button cancel = (Button) saveDialogView.findViewById(R.id.cancel);

                        savefilename.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                // Files go to the Resumes folder of the public external storage
                                // directory.
                                File file = android.os.Environment.getExternalStoragePublicDirectory("/Resumes/");
                                // The cast keeps only the low 32 bits of the millisecond clock, so
                                // the suffix can be negative; a name of cv with suffix -12345
                                // gives cv-12345.pdf. The suffix keeps repeated saves under the
                                // same typed name from clashing.
                                int timeSuffix = (int) System.currentTimeMillis();
                                // An empty name field still produces a file name, made of the
                                // suffix and .pdf only.
                                final String filename = edtxtFilename.getText().toString() + timeSuffix + ".pdf";
                                final ProgressDialog progress = new ProgressDialog(getActivity());
                                progress.setMessage("Please wait");
                                progress.show();
                                // Renders AppConstants.webView into a PDF in that folder, then
                                // reports either onSaved with the path and a pdf id, or onFailed.
                                android.print.PdfPrinter.print(HomeFragment.this.getActivity(), AppConstants.webView, file, filename, new android.print.PdfPrinter.Callback() {
                                    @Override
                                    public void onSaved(String path, String pdfId) {
                                        progress.dismiss();
                                        Toast.makeText(getActivity(), "Your resume saved sucessfully", Toast.LENGTH_SHORT).show();
                                        // Copy the working tables into records kept under the saved pdf's id
                                        if (resumeDb != null) {
                                            // Only the first selected-signature row is copied: its
                                            // blob from column 2 and its integer from column 1.
                                            Cursor ci = resumeDb.getSignatureSelected();
                                            if (ci.getCount() != 0) {
                                                ci.moveToNext();
                                                if (ci != null) {
                                                    resumeDb.deleteSignatureEdit(pdfId);
                                                    resumeDb.insertSignatureEdit(ci.getBlob(2), pdfId, ci.getInt(1));
                                                }
                                            }

                                            // The contact edit copy is rebuilt from the first
                                            // contact row, columns 1 to 6, so a contact row must
                                            // exist at this point.
                                            resumeDb.deleteContactDetailsEditByPath(pdfId);
                                            Cursor cu = resumeDb.getContactDetails();
                                            cu.moveToFirst();
                                            resumeDb.insertContactDetailsEdit(cu.getString(1), cu.getString(2), cu.getString(3), cu.getString(4), cu.getString(5), cu.getInt(6), pdfId);
                                            if (resumeDb != null) {
                                                Cursor c = resumeDb.getSections();
                                                if (c != null) {
                                                    // The old rows for this pdfId go before the loop,
                                                    // and then every section row is copied with columns
                                                    // 1 to 6.
                                                    resumeDb.deleteSectionsEditByFile(pdfId);
                                                    while (c.moveToNext()) {
                                                        resumeDb.insertSectionsEdit(c.getString(1), c.getString(2), c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6), pdfId);
                                                    }
                                                }

                                                // Subsection rows are copied column for column, 1 to
                                                // 9, under the same pdfId.
                                                Cursor cs = resumeDb.getSectionsSubtable();
                                                if (cs != null) {
                                                    resumeDb.deleteSectionsSubtableEditByFile(pdfId);
                                                    while (cs.moveToNext()) {
                                                        resumeDb.insertSectionsSubtableEdit(cs.getInt(1), cs.getInt(2), cs.getString(3), cs.getString(4), cs.getString(5), cs.getString(6), cs.getString(7), cs.getString(8), cs.getInt(9), pdfId);
                                                    }
                                                }


                                                // The same full copy for the multiple-item
                                                // subsections used by form3 sections.
                                                Cursor cf = resumeDb.getMutipleItemsSectionSubtable();
                                                if (cf != null) {
                                                    resumeDb.deleteMutipleItemsEditByFile(pdfId);
                                                    while (cf.moveToNext()) {
                                                        resumeDb.insertMutipleItemsSectionSubtableEdit(cf.getInt(1), cf.getInt(2), cf.getString(3), cf.getString(4), cf.getString(5), cf.getString(6), cf.getString(7), cf.getString(8), cf.getInt(9), pdfId);
                                                    }
                                                }
                                                // Copies every cover-letter row: date, recipient and
                                                // body text, then column 4.
                                                Cursor cl = resumeDb.getCoverLetter();
                                                if (cl != null) {
                                                    resumeDb.deleteCoverLetterEditByFile(pdfId);
                                                    while (cl.moveToNext()) {
                                                        resumeDb.insertCoverLetterEdit(cl.getString(1), cl.getString(2), cl.getString(3), cl.getInt(4), pdfId);
                                                    }
                                                }
                                                // Copies the font-style rows with the font name and
                                                // the four numeric settings.
                                                Cursor cfls = resumeDb.getFontStyles();
                                                if (cfls != null) {
                                                    resumeDb.deleteFontStylesEditByFile(pdfId);
                                                    while (cfls.moveToNext()) {
                                                        String fontName = cfls.getString(1);
                                                        resumeDb.insertFontStylesEdit(cfls.getString(1), cfls.getInt(2), cfls.getInt(3), cfls.getInt(4), cfls.getInt(5), pdfId);
                                                    }
                                                }
                                                // Copies template URL and colour, the same two
                                                // columns loadPreviewHtml uses to choose the page
                                                // and its colours.
                                                Cursor ct = resumeDb.getTemplets();
                                                if (ct != null) {
                                                    resumeDb.deleteTempletsEditByFile(pdfId);
                                                    while (ct.moveToNext()) {
                                                        resumeDb.insertTempletEdit(ct.getString(1), ct.getString(2), pdfId);
                                                    }
                                                }
                                                // The swap rows come from getSwapSectionFragment on
                                                // large screens and getSwapSection on other screens,
                                                // but both land in the same edit table.
                                                if (isTablet()) {
                                                    Cursor sc = resumeDb.getSwapSectionFragment();
                                                    if (sc != null) {
                                                        resumeDb.deleteSwapSectionEditByFile(pdfId);
                                                        while (sc.moveToNext()) {
                                                            resumeDb.insertSwapSectionEdit(sc.getInt(1), sc.getInt(2), sc.getInt(3), pdfId);
                                                        }
                                                    }
                                                } else {
                                                    Cursor sc = resumeDb.getSwapSection();
                                                    if (sc != null) {
                                                        resumeDb.deleteSwapSectionEditByFile(pdfId);
                                                        while (sc.moveToNext()) {
                                                            resumeDb.insertSwapSectionEdit(sc.getInt(1), sc.getInt(2), sc.getInt(3), pdfId);
                                                        }
                                                    }

                                                }
                                                // Subsection swaps are copied as parent id with from
                                                // and to positions.
                                                Cursor scsq = resumeDb.getSwapSubsection();
                                                if (scsq != null) {
                                                    resumeDb.deleteSwapSubsectionEditByFile(pdfId);
                                                    while (scsq.moveToNext()) {
                                                        resumeDb.insertSwapSubsectionEdit(scsq.getInt(1), scsq.getInt(2), scsq.getInt(3), pdfId);
                                                    }
                                                }
                                                Cursor acp = resumeDb.getAddSections();
                                                if (acp != null) {
                                                    resumeDb.deleteAddSectionsEditByFile(pdfId);
                                                    while (acp.moveToNext()) {
                                                        resumeDb.insertAddSectionsEdit(acp.getString(1), acp.getInt(2), acp.getString(3), acp.getInt(4), pdfId);
                                                    }
                                                }
                                            }
                                            // These four deletes sit outside the null checks, so
                                            // old rows for this pdfId are removed even when one of
                                            // the reads below returns null.
                                            resumeDb.deleteForm2TableEditByFile(pdfId);
                                            resumeDb.deleteResectionEditByFile(pdfId);
                                            resumeDb.deleteDeltesubsectionEditByFile(pdfId);
                                            resumeDb.deleteDeltesectionEditByFile(pdfId);
                                            Cursor form2S = resumeDb.getForm2Table();
                                            if (form2S != null) {
                                                while (form2S.moveToNext()) {
                                                    resumeDb.insertForm2TableEdit(form2S.getString(1), form2S.getString(2), pdfId);

                                                }
                                            }
                                            Cursor sec = resumeDb.getResection();
                                            if (sec != null) {
                                                while (sec.moveToNext()) {
                                                    resumeDb.insertResectionEdit(sec.getString(1), sec.getString(2), sec.getInt(3), sec.getString(4), pdfId);
                                                }
                                            }
                                            Cursor subsec = resumeDb.getDeltesubsection();
                                            if (subsec != null) {
                                                while (subsec.moveToNext()) {
                                                    resumeDb.insertDeltesubsectionEdit(subsec.getInt(1), subsec.getInt(2), pdfId);
                                                }
                                            }

                                            Cursor secd = resumeDb.getDeltesection();
                                            if (secd != null) {
                                                while (secd.moveToNext()) {
                                                    resumeDb.insertDeltesectionEdit(secd.getInt(1), secd.getInt(2), pdfId);
                                                }
                                            }
                                        }
                                        // After the snapshot, asks whether to open the saved file
                                        // at the path the printer reported.
                                        android.print.PdfPrinter.showOpenDialog(HomeFragment.this.getActivity(),
                                                HomeFragment.this.getString(R.string.app_name),
                                                "Do you want to open the pdf file?" + filename, path);

                                    }

                                    @Override
                                    public void onFailed() {
                                        progress.dismiss();
                                    }
                                });
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    } }else{
                    // The extras tell PreviewActivity to save and which screen it was opened from.
                    Intent intent = new Intent(getActivity(), PreviewActivity.class);
                    intent.putExtra("saveresume","saveresume");
                    intent.putExtra("fromwhere","homefragment");
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Loads the stored template into the preview WebView and, once the page finishes, replays the
     * database into it as javascript: calls. The order matters: added sections, then section swaps
     * and removals, content, fonts, colours and signature, then subsections, subsection removals,
     * and subsection swaps last, so each call finds the nodes the earlier calls created.
     */
    public void loadPreviewHtml() {
        // Requires the host activity to hold a fragment with id preview_fragment whose view
        // contains webview_preview.
        previewWebView = (WebView) getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);
        // The key defaults to -1; only the value 1 takes this branch, which also fills the
        // cover-letter parts of the template.
        if (prefs.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {
            // The contact values are cached in fields because they are read later, in
            // onPageFinished. If there is no contact row, the previous values (initially empty)
            // stay.
            Cursor c = resumeDb.getContactDetails();
            c.moveToFirst();
            if (c != null) {
                if (c.getCount() != 0) {
                    name = c.getString(1);
                    address = c.getString(2);
                    phone = c.getString(3);
                    email = c.getString(4);
                    dialCode = c.getString(5);
                }
            }
            Cursor ct = resumeDb.getTemplets();
            // Only the first template row is used. The URL is loaded before the client below is
            // attached, and the page load runs asynchronously.
            if(ct.getCount()!=0) {
                ct.moveToNext();
                templateUrl = ct.getString(1);
                themeColor = ct.getString(2);
                previewWebView.loadUrl(templateUrl);
            }
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);
            // The javascript: URLs in onPageFinished run only when JavaScript is enabled in the
            // WebView's settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(templateUrl);
            }
            // Setting a client replaces any earlier one, so repeated calls to loadPreviewHtml
            // leave a single onPageFinished handler.
            previewWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs the template's toggleCoverLetter on each finished load in this branch,
                    // before any cover-letter text is written.
                    previewWebView.loadUrl("javascript:toggleCoverLetter()");
                    Cursor cc = resumeDb.getCoverLetter();
                    // Only the first cover-letter row is used; columns 1, 2 and 3 hold date,
                    // recipient and body, each escaped before it goes into the script.
                    if (cc != null && cc.moveToNext()) {
                        String date = jsText(cc.getString(1));
                        String letterTo = jsText(cc.getString(2));
                        String letterBody = jsText(cc.getString(3));
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('date', '" + date + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + letterTo + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('body', '" + letterBody + "')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + jsText(name) + "')");
                        cc.close();
                    }
                    // These four run whether or not a cover-letter row exists, using the cached
                    // contact fields; an empty field is written as an empty string.
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + jsText(name) + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + jsText(address) + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + jsText(phone) + "')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + jsText(email) + "')");

                    // If any one of the four is empty, none of the replace calls run, and the
                    // template's own placeholder text stays in the header.
                    if (!name.equals("") && !address.equals("") && !phone.equals("") && !email.equals("")) {
                        previewWebView.loadUrl("javascript:replace('name', '" + jsText(name) + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + jsText(address) + "')");
                        // A dial code that is null, empty or the text "null" leaves the phone
                        // number on its own. Any other code is joined with no separator: code +7
                        // and number 12345 give +712345.
                        if (dialCode != null) {
                            if (!dialCode.equals("")) {
                                if (!dialCode.equals("null")) {
                                    previewWebView.loadUrl("javascript:replace('phone', '" + jsText(dialCode) + "" + jsText(phone) + "')");
                                    previewWebView.loadUrl("javascript:replace('email', '" + jsText(email) + "')");
                                    previewWebView.loadUrl("javascript:replace('nameSign', '" + jsText(name) + "')");

                                } else {
                                    previewWebView.loadUrl("javascript:replace('phone', '" + jsText(phone) + "')");
                                    previewWebView.loadUrl("javascript:replace('email', '" + jsText(email) + "')");
                                    previewWebView.loadUrl("javascript:replace('nameSign', '" + jsText(name) + "')");
                                }
                            } else {
                                previewWebView.loadUrl("javascript:replace('phone', '" + jsText(phone) + "')");
                                previewWebView.loadUrl("javascript:replace('email', '" + jsText(email) + "')");
                                previewWebView.loadUrl("javascript:replace('nameSign', '" + jsText(name) + "')");
                            }
                        } else {
                            previewWebView.loadUrl("javascript:replace('phone', '" + jsText(phone) + "')");
                            previewWebView.loadUrl("javascript:replace('email', '" + jsText(email) + "')");
                            previewWebView.loadUrl("javascript:replace('nameSign', '" + jsText(name) + "')");
                        }
                    }
                    // Rows of type 2 or 3 in column 4 recreate sections the user added. Column 1
                    // is the title, column 2 the order and column 3 the form type.
                    Cursor addSections = resumeDb.getAddSections();
                    if (addSections.getCount() != 0) {
                        while (addSections.moveToNext()) {
                            int sectionType = addSections.getInt(4);
                            if (sectionType == 2 || sectionType == 3) {
                                String sectionTitle = jsText(addSections.getString(1));
                                String sectionFormType = addSections.getString(3);
                                int sectionOrder = addSections.getInt(2);
                                // checkSectionsAddKey grows by one for each qualifying row on
                                // every page load, so repeated loads keep raising it. onResume()
                                // is where it is set back to 4.
                                int checkSectionCount = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                checkSectionCount = checkSectionCount + 1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, checkSectionCount);
                                prefsEditor.commit();
                                // The form types form2-3, form3 and form2-4 take
                                // addSectionForForm2, which is used for sections with subsections;
                                // any other form type takes addSectionForForm.
                                if (sectionFormType.equalsIgnoreCase("form2-3") || sectionFormType.equalsIgnoreCase("form3") || (sectionFormType.equalsIgnoreCase("form2-4"))) {
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + sectionOrder + "')");
                                } else {
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + sectionOrder + "')");
                                }
                            }
                        }
                    }
                    addSections.close();
                    // Runs after the added sections exist. A column 3 value of 1 swaps the
                    // sections with ids in columns 1 and 2; any other value removes the section in
                    // column 1. This read is the same on every screen size.
                    Cursor scsq = resumeDb.getSwapSectionFragment();
                    if (scsq.getCount() != 0 && scsq != null) {
                        while (scsq.moveToNext()) {
                            if (scsq.getInt(3) == 1) {
                                int mainSectionId = scsq.getInt(1);
                                int destSectionid = scsq.getInt(2);
                                previewWebView.loadUrl("javascript:swapNode('" + mainSectionId + "','" + destSectionid + "')");
                            } else {
                                int mainSectionId = scsq.getInt(1);
                                previewWebView.loadUrl("javascript:removeSection('section" + mainSectionId + "')");
                            }
                        }
                    }
                    scsq.close();
                    // Every section gets its title. Content is written only for form1, form1-1 and
                    // form1-2, where form1 must match exactly and the other two ignore case.
                    Cursor c = resumeDb.getSections();
                    if (c != null) {
                        while (c.moveToNext()) {
                            int mainSectionId = c.getInt(4);
                            String sectionFormType = c.getString(3);
                            String sectiontitle = c.getString(1);
                            String sectionContent = jsText(c.getString(2));
                            int liFlag = c.getInt(6);
                            if (sectionFormType.equals("form1") || (sectionFormType.equalsIgnoreCase("form1-1")) || (sectionFormType.equalsIgnoreCase("form1-2"))) {
                                // With bullet flag 1 the plain content is set and then converted
                                // by changeForm1ContentWithBullets, which receives the escaped
                                // content; its return value is passed to alert.
                                if (liFlag == 1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + mainSectionId + "','" + jsText(c.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + mainSectionId + "','" + jsText(c.getString(2)) + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('" + "section" + mainSectionId + "','" + sectionContent + "'))");
                                } else {
                                    // With the flag off, the title and content are set and the
                                    // bullet-free form is applied, with the same call made twice.
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + mainSectionId + "','" + jsText(c.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + mainSectionId + "','" + jsText(c.getString(2)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + mainSectionId + "')");

                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + mainSectionId + "')");
                                }

                            } else {
                                previewWebView.loadUrl("javascript:changeForm1Title('section" + mainSectionId + "','" + jsText(c.getString(1)) + "')");
                            }
                        }
                    }

                    c.close();
                    // Only the first font row is used: column 1 font name, 2 text size, 3 margin
                    // and 5 header size.
                    Cursor cfls = resumeDb.getFontStyles();
                    if (cfls != null) {
                        if (cfls.getCount() != 0) {
                            cfls.moveToNext();
                            String fontname = jsText(cfls.getString(1));
                            int textSize = cfls.getInt(2);
                            int marginSize = cfls.getInt(3);
                            int headerSize = cfls.getInt(5);
                            // Integer division: a header size of 18 gives 1, and 34 gives 3; both
                            // values go to changeFontSizeByClass.
                            int headerSizeTenth = headerSize / 10;
                            previewWebView.loadUrl("javascript:changeFont('" + fontname + "')");
                            previewWebView.loadUrl("javascript:changeFontSize('" + textSize + "')");
                            previewWebView.loadUrl("javascript:changeFontSizeByClass('" + headerSize + "','" + headerSizeTenth + "')");
                            previewWebView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                        }
                        cfls.close();
                    }
                    // A template shown in its default colour only needs the header colour
                    if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && themeColor.equalsIgnoreCase("#FFA500")) {

                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && themeColor.equalsIgnoreCase("#CF8A05")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && themeColor.equalsIgnoreCase("#8fbc8f")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");

                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && themeColor.equalsIgnoreCase("#22ABF9")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('" + "6px solid  " + jsText(themeColor) + "','1')");
                    } else {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('" + jsText(themeColor) + "','1')");
                    }

                    // The stored signature bytes are decoded to a Bitmap, re-encoded as a
                    // low-quality JPEG and sent as a data URI, so the image travels inside the URL
                    // itself.
                    Cursor cs = resumeDb.getSignatureSelected();
                    if (cs != null) {
                        if (cs.getCount() != 0) {
                            cs.moveToNext();
                            byte[] imageAsBytes = cs.getBlob(2);
                            Bitmap b = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

                            String encoded = "data:image/jpeg;base64," + bitmapToBase64(b);
                            previewWebView.loadUrl("javascript:setSignatureImage('" + encoded + "')");
                        }
                    }
                    cs.close();
                    // A second pass over the sections fills subsections: form3 sections from the
                    // multiple-items table, and form2 sections from the subsection table.
                    Cursor form3 = resumeDb.getSections();
                    if (form3 != null) {
                        while (form3.moveToNext()) {
                            String sectionFormType = form3.getString(3);
                            if (sectionFormType.equalsIgnoreCase("form3")) {
                                int sectionId = form3.getInt(4);
                                Cursor subform3 = resumeDb.getMutipleItemsByParent(sectionId);
                                if (subform3 != null) {
                                    while (subform3.moveToNext()) {
                                        int id = subform3.getInt(0);
                                        int parentId = subform3.getInt(1);
                                        int orderId = subform3.getInt(2);
                                        String title = jsText(subform3.getString(3));
                                        String subtitle = jsText(subform3.getString(4));
                                        String date1 = jsText(subform3.getString(5));
                                        String date2 = jsText(subform3.getString(6));
                                        String content = jsText(subform3.getString(7));
                                        String formId = subform3.getString(8);
                                        int liCount = subform3.getInt(9);
                                        // Reads the counter and then raises it by one; the value
                                        // builds a subsection name for this row.
                                        int sub2 = sub3Count++;
                                        String subSection = "subsection" + sub2;
                                        // Raises the added-subsections counter by one for each
                                        // form3 item rendered.
                                        int checkSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        checkSubsectionCount = checkSubsectionCount + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, checkSubsectionCount);
                                        prefsEditor.commit();
                                        // Every form3 item is added, since the template has none.
                                        // The call gets the item's order and the order before it:
                                        // order 3 passes 3 and 2.
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + orderId + "','" + (orderId - 1) + "')");
                                        // In the bullet branch the fields are set and the content
                                        // is then converted with bullets; in the other branch the
                                        // bullet-free form is applied first and the fields are set
                                        // after it.
                                        if (liCount == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            // The period is the two escaped dates joined with a
                                            // hyphen: from A and to B give A-B.
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + orderId + "','" + content + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + orderId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                        }

                                        // On the last row, items whose column 8 form id is form2-1
                                        // set the subsection counter back to 2.
                                        if ((formId.equalsIgnoreCase("form2-1")) && (subform3.isLast())) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                    subform3.close();
                                }
                            }
                            // form2-1 is the default work-experience form and form2-3 the added
                            // one; both read subsections by parent id from the subsection table.
                            if (sectionFormType.equalsIgnoreCase("form2-1") || sectionFormType.equalsIgnoreCase("form2-3")) {
                                int sectionId = form3.getInt(4);
                                Cursor subform2 = resumeDb.getSectionsSubtableByParent(sectionId);
                                if (subform2 != null) {
                                    while (subform2.moveToNext()) {
                                        int id = subform2.getInt(0);
                                        int parentId = subform2.getInt(1);
                                        int orderId = subform2.getInt(2);
                                        String title = jsText(subform2.getString(3));
                                        String subtitle = jsText(subform2.getString(4));
                                        String date1 = jsText(subform2.getString(5));
                                        String date2 = jsText(subform2.getString(6));
                                        String content = jsText(subform2.getString(7));
                                        String formId = subform2.getString(8);
                                        int liCount = subform2.getInt(9);
                                        int sub3 = sub1Count++;
                                        String subSection = "subsection" + sub3;
                                        int checkSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        // The default sections already hold two subsections in the template
                                        if (formId.equalsIgnoreCase("form2-1")) {
                                            // Worked case: the default rows with order ids 1 and 2
                                            // call no add, and a third row with order 3 calls
                                            // addSubSectionInForm2 with section3, 3 and 2 and
                                            // raises the counter from 2 to 3.
                                            if (orderId >= 3) {
                                                checkSubsectionCount = checkSubsectionCount + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, checkSubsectionCount);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + orderId + "','" + (orderId - 1) + "')");
                                            }
                                        } else {
                                            checkSubsectionCount = checkSubsectionCount + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, checkSubsectionCount);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + orderId + "','" + (orderId - 1) + "')");
                                        }
                                        // Bullet handling matches the form3 items: the fields are
                                        // set first when bullets are on, and the bullet-free form
                                        // is applied first when they are off.
                                        if (liCount == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + orderId + "','" + content + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + orderId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                        }

                                        // After the last default work-experience row the counter
                                        // goes back to 2, so whatever this loop added does not
                                        // carry into the next load.
                                        if ((formId.equalsIgnoreCase("form2-1")) && (subform2.isLast())) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    subform2.close();
                                }

                            }
                            // The same rules for education sections: form2-2 is the preset form
                            // whose first two rows already exist in the template, and form2-4 rows
                            // are always added.
                            if (sectionFormType.equalsIgnoreCase("form2-2") || sectionFormType.equalsIgnoreCase("form2-4")) {

                                int sectionId = form3.getInt(4);
                                Cursor subform2 = resumeDb.getSectionsSubtableByParent(sectionId);
                                if (subform2 != null) {
                                    while (subform2.moveToNext()) {
                                        int id = subform2.getInt(0);
                                        int parentId = subform2.getInt(1);
                                        int orderId = subform2.getInt(2);
                                        String title = jsText(subform2.getString(3));
                                        String subtitle = jsText(subform2.getString(4));
                                        String date1 = jsText(subform2.getString(5));
                                        String date2 = jsText(subform2.getString(6));
                                        String content = jsText(subform2.getString(7));
                                        String formId = subform2.getString(8);
                                        int liCount = subform2.getInt(9);
                                        // This group advances sub2Count, separate from the counter
                                        // used by the work-experience group.
                                        int sub3 = sub2Count++;
                                        String subSection = "subsection" + sub3;
                                        int checkSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        if (formId.equalsIgnoreCase("form2-2")) {
                                            // Only order ids of 3 and up are added for form2-2;
                                            // orders 1 and 2 fill the two subsections the template
                                            // already holds.
                                            if (orderId >= 3) {
                                                checkSubsectionCount = checkSubsectionCount + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, checkSubsectionCount);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + orderId + "','" + (orderId - 1) + "')");
                                            }
                                        } else {
                                            checkSubsectionCount = checkSubsectionCount + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, checkSubsectionCount);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + orderId + "','" + (orderId - 1) + "')");
                                        }
                                        if (liCount == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + orderId + "','" + content + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + orderId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                        }

                                        // The last row of the preset education section resets the
                                        // counter to 2, as for work experience.
                                        if ((formId.equalsIgnoreCase("form2-2")) && (subform2.isLast())) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    subform2.close();
                                }

                            }

                        }
                        form3.close();
                    }
                    // Subsection removals run after all subsections have been added, so each
                    // section and subsection id they name is present. Column 1 holds the section
                    // id and column 2 the subsection.
                    Cursor cfws = resumeDb.getDeltesubsection();
                    if (cfws.getCount() != 0 && cfws != null) {
                        while (cfws.moveToNext()) {
                            int sectiond = cfws.getInt(1);
                            int subSectiond = cfws.getInt(2);
                            previewWebView.loadUrl("javascript:removeSubSection('section" + sectiond + "','subsection" + subSectiond + "')");
                        }
                    }
                    cfws.close();
                    // With no subsection swaps, the cursor is closed and the callback returns,
                    // because no step comes after this one.
                    Cursor scws = resumeDb.getSwapSubsection();
                    if (scws.getCount() == 0) {
                        scws.close();
                        return;
                    }
                    if (scws != null) {
                        // Each row moves a subsection of the section in column 1 from the position
                        // in column 2 to the position in column 3; this runs last, on the final
                        // layout.
                        while (scws.moveToNext()) {

                            int parentSectionId = scws.getInt(1);
                            int fromPosition = scws.getInt(2);
                            int toPosition = scws.getInt(3);
                            previewWebView.loadUrl("javascript:swapSubNode('section" + parentSectionId + "','" + fromPosition + "','" + toPosition + "')");
                        }
                        scws.close();
                    }

                }
            });
        }else{
            // The branch without a cover letter: the same contact caching, with the null check
            // placed before moveToFirst.
            Cursor c = resumeDb.getContactDetails();
            if (c != null) {
                c.moveToFirst();
                if (c.getCount() != 0) {
                    name = c.getString(1);
                    address = c.getString(2);
                    phone = c.getString(3);
                    email = c.getString(4);
                    dialCode = c.getString(5);
                }
            }
            // As in the cover-letter branch, only the first template row supplies the URL and
            // colour.
            Cursor ct = resumeDb.getTemplets();
            if(ct.getCount()!=0) {
                ct.moveToNext();
                templateUrl = ct.getString(1);
                themeColor = ct.getString(2);
                previewWebView.loadUrl(templateUrl);
            }
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);
            // JavaScript is enabled from Lollipop onward, as in the branch above; the calls in
            // onPageFinished need it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewWebView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewWebView.loadUrl(templateUrl);
            }

            // This handler repeats the cover-letter branch's rendering, minus toggleCoverLetter
            // and the cover-letter fields.
            previewWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The contact header is filled only when all four cached values are non-empty.
                    if (!name.equals("") && !address.equals("") && !phone.equals("") && !email.equals("")) {
                        previewWebView.loadUrl("javascript:replace('name', '" + jsText(name) + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + jsText(address) + "')");
                        // Same dial-code rule: null, empty or the text "null" gives the phone
                        // number without a prefix.
                        if (dialCode != null) {
                            if (!dialCode.equals("")) {
                                if (!dialCode.equals("null")) {
                                    previewWebView.loadUrl("javascript:replace('phone', '" + jsText(dialCode) + "" + jsText(phone) + "')");
                                    previewWebView.loadUrl("javascript:replace('email', '" + jsText(email) + "')");
                                    previewWebView.loadUrl("javascript:replace('nameSign', '" + jsText(name) + "')");

                                } else {
                                    previewWebView.loadUrl("javascript:replace('phone', '" + jsText(phone) + "')");
                                    previewWebView.loadUrl("javascript:replace('email', '" + jsText(email) + "')");
                                    previewWebView.loadUrl("javascript:replace('nameSign', '" + jsText(name) + "')");
                                }
                            } else {
                                previewWebView.loadUrl("javascript:replace('phone', '" + jsText(phone) + "')");
                                previewWebView.loadUrl("javascript:replace('email', '" + jsText(email) + "')");
                                previewWebView.loadUrl("javascript:replace('nameSign', '" + jsText(name) + "')");
                            }
                        } else {
                            previewWebView.loadUrl("javascript:replace('phone', '" + jsText(phone) + "')");
                            previewWebView.loadUrl("javascript:replace('email', '" + jsText(email) + "')");
                            previewWebView.loadUrl("javascript:replace('nameSign', '" + jsText(name) + "')");
                        }
                    }
                    // Each added-section row raises checkSectionsAddKey by one before its section
                    // is created in the page.
                    Cursor addSections = resumeDb.getAddSections();
                    if (addSections.getCount() != 0) {
                        while (addSections.moveToNext()) {
                            int sectionType = addSections.getInt(4);
                            if (sectionType == 2 || sectionType == 3) {
                                String sectionTitle = jsText(addSections.getString(1));
                                String sectionFormType = addSections.getString(3);
                                int sectionOrder = addSections.getInt(2);
                                int checkSectionCount = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                checkSectionCount = checkSectionCount + 1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, checkSectionCount);
                                prefsEditor.commit();
                                // The three multi-item form types get the form2 section layout,
                                // and other form types get the plain one.
                                if (sectionFormType.equalsIgnoreCase("form2-3") || sectionFormType.equalsIgnoreCase("form3") || (sectionFormType.equalsIgnoreCase("form2-4"))) {
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + sectionOrder + "')");
                                } else {
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + sectionOrder + "')");
                                }
                            }
                        }
                    }
                    addSections.close();
                    // Swaps and removals are applied after the added sections exist; flag 1 in
                    // column 3 means swap, and any other value means remove.
                    Cursor scsq = resumeDb.getSwapSectionFragment();
                    if (scsq.getCount() != 0 && scsq != null) {
                        while (scsq.moveToNext()) {
                            if (scsq.getInt(3) == 1) {
                                int mainSectionId = scsq.getInt(1);
                                int destSectionid = scsq.getInt(2);
                                previewWebView.loadUrl("javascript:swapNode('" + mainSectionId + "','" + destSectionid + "')");
                            } else {
                                int mainSectionId = scsq.getInt(1);
                                previewWebView.loadUrl("javascript:removeSection('section" + mainSectionId + "')");
                            }
                        }
                    }
                    scsq.close();
                    // Titles are set for every section, and content with the bullet choice only
                    // for the form1 types.
                    Cursor c = resumeDb.getSections();
                    if (c != null) {
                        while (c.moveToNext()) {
                            int mainSectionId = c.getInt(4);
                            String sectionFormType = c.getString(3);
                            String sectiontitle = c.getString(1);
                            String sectionContent = jsText(c.getString(2));
                            int liFlag = c.getInt(6);
                            if (sectionFormType.equals("form1") || (sectionFormType.equalsIgnoreCase("form1-1")) || (sectionFormType.equalsIgnoreCase("form1-2"))) {
                                // Bullet flag 1 converts the content through the template's bullet
                                // function; other values apply the bullet-free form.
                                if (liFlag == 1) {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + mainSectionId + "','" + jsText(c.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + mainSectionId + "','" + jsText(c.getString(2)) + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('" + "section" + mainSectionId + "','" + sectionContent + "'))");
                                } else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section" + mainSectionId + "','" + jsText(c.getString(1)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section" + mainSectionId + "','" + jsText(c.getString(2)) + "')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + mainSectionId + "')");

                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + mainSectionId + "')");
                                }

                            } else {
                                previewWebView.loadUrl("javascript:changeForm1Title('section" + mainSectionId + "','" + jsText(c.getString(1)) + "')");
                            }
                        }
                    }



                    c.close();
                    // The first font row supplies the font, text size, margin and header size,
                    // with the header size divided by 10 for the second argument.
                    Cursor cfls = resumeDb.getFontStyles();
                    if (cfls != null) {
                        if (cfls.getCount() != 0) {
                            cfls.moveToNext();
                            String fontname = jsText(cfls.getString(1));
                            int textSize = cfls.getInt(2);
                            int marginSize = cfls.getInt(3);
                            int headerSize = cfls.getInt(5);
                            int headerSizeTenth = headerSize / 10;
                            previewWebView.loadUrl("javascript:changeFont('" + fontname + "')");
                            previewWebView.loadUrl("javascript:changeFontSize('" + textSize + "')");
                            previewWebView.loadUrl("javascript:changeFontSizeByClass('" + headerSize + "','" + headerSizeTenth + "')");
                            previewWebView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                        }
                        cfls.close();
                    }
                    // A template shown in its default colour only needs the header colour
                    if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && themeColor.equalsIgnoreCase("#FFA500")) {

                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && themeColor.equalsIgnoreCase("#CF8A05")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && themeColor.equalsIgnoreCase("#8fbc8f")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");

                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && themeColor.equalsIgnoreCase("#22ABF9")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('" + "6px solid  " + jsText(themeColor) + "','1')");
                    } else {
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + jsText(themeColor) + "')");
                        previewWebView.loadUrl("javascript:changeColorOfSection('" + jsText(themeColor) + "','1')");
                    }

                    // The signature goes into the page as a Base64 JPEG data URI built by
                    // bitmapToBase64.
                    Cursor cs = resumeDb.getSignatureSelected();
                    if (cs != null) {
                        if (cs.getCount() != 0) {
                            cs.moveToNext();
                            byte[] imageAsBytes = cs.getBlob(2);
                            Bitmap b = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

                            String encoded = "data:image/jpeg;base64," + bitmapToBase64(b);
                            previewWebView.loadUrl("javascript:setSignatureImage('" + encoded + "')");
                        }
                    }
                    cs.close();
                    // The subsection pass over all sections, split by form type as in the
                    // cover-letter branch.
                    Cursor form3 = resumeDb.getSections();
                    if (form3 != null) {
                        while (form3.moveToNext()) {
                            String sectionFormType = form3.getString(3);
                            if (sectionFormType.equalsIgnoreCase("form3")) {
                                int sectionId = form3.getInt(4);
                                Cursor subform3 = resumeDb.getMutipleItemsByParent(sectionId);
                                if (subform3 != null) {
                                    while (subform3.moveToNext()) {
                                        int id = subform3.getInt(0);
                                        int parentId = subform3.getInt(1);
                                        int orderId = subform3.getInt(2);
                                        String title = jsText(subform3.getString(3));
                                        String subtitle = jsText(subform3.getString(4));
                                        String date1 = jsText(subform3.getString(5));
                                        String date2 = jsText(subform3.getString(6));
                                        String content = jsText(subform3.getString(7));
                                        String formId = subform3.getString(8);
                                        int liCount = subform3.getInt(9);
                                        // sub3Count goes up once for each form3 item rendered,
                                        // across every page load of this instance.
                                        int sub2 = sub3Count++;
                                        String subSection = "subsection" + sub2;
                                        int checkSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        checkSubsectionCount = checkSubsectionCount + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, checkSubsectionCount);
                                        prefsEditor.commit();
                                        // Each form3 item is added at its order, with the
                                        // preceding order as the second position argument.
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + orderId + "','" + (orderId - 1) + "')");
                                        if (liCount == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + orderId + "','" + content + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + orderId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                        }

                                        // The reset to 2 happens only when the item's form id is
                                        // form2-1 and it is the cursor's last row.
                                        if ((formId.equalsIgnoreCase("form2-1")) && (subform3.isLast())) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                    subform3.close();
                                }
                            }
                            // Work-experience subsections: the preset form2-1 skips order ids 1
                            // and 2, while form2-3 adds every row.
                            if (sectionFormType.equalsIgnoreCase("form2-1") || sectionFormType.equalsIgnoreCase("form2-3")) {
                                int sectionId = form3.getInt(4);
                                Cursor subform2 = resumeDb.getSectionsSubtableByParent(sectionId);
                                if (subform2 != null) {
                                    while (subform2.moveToNext()) {
                                        int id = subform2.getInt(0);
                                        int parentId = subform2.getInt(1);
                                        int orderId = subform2.getInt(2);
                                        String title = jsText(subform2.getString(3));
                                        String subtitle = jsText(subform2.getString(4));
                                        String date1 = jsText(subform2.getString(5));
                                        String date2 = jsText(subform2.getString(6));
                                        String content = jsText(subform2.getString(7));
                                        String formId = subform2.getString(8);
                                        int liCount = subform2.getInt(9);
                                        int sub3 = sub1Count++;
                                        String subSection = "subsection" + sub3;
                                        int checkSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        // The default sections already hold two subsections in the template
                                        if (formId.equalsIgnoreCase("form2-1")) {
                                            // An order id of 3 or more is a subsection beyond the
                                            // template's two, so it must be created before it is
                                            // filled.
                                            if (orderId >= 3) {
                                                checkSubsectionCount = checkSubsectionCount + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, checkSubsectionCount);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + orderId + "','" + (orderId - 1) + "')");
                                            }
                                        } else {
                                            checkSubsectionCount = checkSubsectionCount + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, checkSubsectionCount);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + orderId + "','" + (orderId - 1) + "')");
                                        }
                                        if (liCount == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + orderId + "','" + content + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + orderId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                        }

                                        // Resets the counter to 2 after the last row of the preset
                                        // work-experience section.
                                        if ((formId.equalsIgnoreCase("form2-1")) && (subform2.isLast())) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    subform2.close();
                                }

                            }
                            // Education subsections follow the same rules, with form2-2 as the
                            // preset form.
                            if (sectionFormType.equalsIgnoreCase("form2-2") || sectionFormType.equalsIgnoreCase("form2-4")) {

                                int sectionId = form3.getInt(4);
                                Cursor subform2 = resumeDb.getSectionsSubtableByParent(sectionId);
                                if (subform2 != null) {
                                    while (subform2.moveToNext()) {
                                        int id = subform2.getInt(0);
                                        int parentId = subform2.getInt(1);
                                        int orderId = subform2.getInt(2);
                                        String title = jsText(subform2.getString(3));
                                        String subtitle = jsText(subform2.getString(4));
                                        String date1 = jsText(subform2.getString(5));
                                        String date2 = jsText(subform2.getString(6));
                                        String content = jsText(subform2.getString(7));
                                        String formId = subform2.getString(8);
                                        int liCount = subform2.getInt(9);
                                        int sub3 = sub2Count++;
                                        String subSection = "subsection" + sub3;
                                        int checkSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        // Only rows of the preset education form are tested
                                        // against the order id; rows of form2-4 are all added.
                                        if (formId.equalsIgnoreCase("form2-2")) {
                                            if (orderId >= 3) {
                                                checkSubsectionCount = checkSubsectionCount + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, checkSubsectionCount);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + orderId + "','" + (orderId - 1) + "')");
                                            }
                                        } else {
                                            checkSubsectionCount = checkSubsectionCount + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, checkSubsectionCount);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + orderId + "','" + (orderId - 1) + "')");
                                        }
                                        if (liCount == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','subsection" + orderId + "','" + content + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', 'subsection" + orderId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', 'subsection" + orderId + "','" + subtitle + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', 'subsection" + orderId + "','" + title + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', 'subsection" + orderId + "','" + date1 + "-" + date2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', 'subsection" + orderId + "','" + content + "')");
                                        }

                                        // After the last preset education row the counter goes
                                        // back to 2.
                                        if ((formId.equalsIgnoreCase("form2-2")) && (subform2.isLast())) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }

                                    }
                                    subform2.close();
                                }

                            }

                        }
                        form3.close();
                    }
                    // Removes the deleted subsections only after every subsection has been
                    // created.
                    Cursor cfws = resumeDb.getDeltesubsection();
                    if (cfws.getCount() != 0 && cfws != null) {
                        while (cfws.moveToNext()) {
                            int sectiond = cfws.getInt(1);
                            int subSectiond = cfws.getInt(2);
                            previewWebView.loadUrl("javascript:removeSubSection('section" + sectiond + "','subsection" + subSectiond + "')");
                        }
                    }
                    cfws.close();
                    // Subsection swaps come last; an empty cursor ends the callback early.
                    Cursor scws = resumeDb.getSwapSubsection();
                    if (scws.getCount() == 0) {
                        scws.close();
                        return;
                    }
                    if (scws != null) {
                        while (scws.moveToNext()) {

                            int parentSectionId = scws.getInt(1);
                            int fromPosition = scws.getInt(2);
                            int toPosition = scws.getInt(3);
                            previewWebView.loadUrl("javascript:swapSubNode('section" + parentSectionId + "','" + fromPosition + "','" + toPosition + "')");
                        }
                        scws.close();
                    }

                }
            });
        }
    }
    /**
     * Only screens below the large size class add the options menu, which holds the preview
     * action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTablet()) {

        } else {
            setHasOptionsMenu(true);
        }
    }
    /**
     * Returns an instance without arguments; a new section is handed over through setSectionArgs
     * instead.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Builds the view and the fragment's shared state, then wires the click handlers. It does not
     * load the list: reloadResumeData is called from onResume, which the lifecycle runs after this
     * method.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        this.resumeDb = new ResumeDatabase(getActivity());
        // The database is opened here, and every method of this fragment depends on this call
        // having run.
        resumeDb.openDatabase();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = prefs.edit();
        // Resets the shared page count to 1 each time this view is created.
        AppConstants.totalPages = 1;
        // Only initialisation and history restore have handlers; onProductPurchased and
        // onBillingError take no action in this fragment.
        billingHelper = new BillingHelper(getActivity(), AppConstants.encodedKey, emptyArg, new BillingHelper.BillingListener() {
            @Override
            public void onBillingInitialized() {
                billingReady = true;
            }

            @Override
            public void onProductPurchased(String productId, BillingPurchase details) {

            }

            @Override
            public void onBillingError(int responseCode, Throwable billingError) {

            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Logs each owned product id and subscription id reported by BillingHelper after
                // purchase history is restored.
                Iterator iter = billingHelper.getOwnedProducts().iterator();
                while (iter.hasNext()) {
                    Log.d("message", "Owned Managed Product: " + ((String)iter.next()));
                }

                Iterator iters = billingHelper.getOwnedSubscriptions().iterator();
                while (iters.hasNext()) {
                    Log.d("message", "Owned Subscription: " + ((String)iters.next()));
                }
            }
        });
        // The static layout fields are overwritten here, so the tutorial and other code reach this
        // instance's views.
        sectionList = (RecyclerView)view.findViewById(R.id.recyclerview_section);
        contactInformationLayout = (RelativeLayout)view.findViewById(R.id.contactinformation);
        adjustMarginLayout = (RelativeLayout)view.findViewById(R.id.adjustmargin_layout);
        coverLetterLayout = (RelativeLayout)view.findViewById(R.id.relativelayout_coverletter);
        tutorialLayout = (RelativeLayout)view.findViewById(R.id.relativelayout_tutorial);
        addSectionLayout = (RelativeLayout)view.findViewById(R.id.addsection_relativelayout);
        scrollView = (ScrollView)view.findViewById(R.id.scrollview);
        saveResumeLayout = (RelativeLayout)view.findViewById(R.id.saveresume_layout);
        purchaseLayout = (RelativeLayout)view.findViewById(R.id.completepurchase_layout);
        editButton = (TextView)view.findViewById(R.id.edit_btn);
        coverLetterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCoverLetter();
            }
        });
        purchaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checksubscription preference defaults to false; when it is true a toast is
                // shown instead of the purchase dialog.
                if(prefs.getBoolean("checksubscription",false)){
                    Toast.makeText(getActivity(),"You are already subscribed.",Toast.LENGTH_SHORT).show();
                }else {
                    showAdRemovalDialog();
                }
            }
        });
        // AppConstants.headerView is shared with the host; onResume sets the same title again.
        AppConstants.headerView.setText("Resume Builder");

        contactInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the list before leaving, so dragged order and edits persist while the
                // contact editor is open.
                syncSectionsToDb();
                openContactInfo();
            }
        });
        addSectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Large screens replace R.id.container with the add-sections fragment and keep
                // Back; other screens start AddSectionsActivity. Both save the list first.
                if (isTablet()) {
                    syncSectionsToDb();
                    android.support.v4.app.FragmentActivity activity = getActivity();
                    AddSectionsFragment addSectionsFragment = new AddSectionsFragment();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, addSectionsFragment.newInstance()).addToBackStack(null).commit();
                } else {
                    syncSectionsToDb();
                    Intent sectionIntent = new Intent(getActivity(), AddSectionsActivity.class);
                    startActivity(sectionIntent);
                }
            }
        });
        tutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the tutorial on the toolbar. Each onNext reads the id of the view just
                // shown and moves the highlight to the next one: toolbar, contact information, add
                // section, adjust margins, then save, which stays on save.
                tourBuilder = new TourGuide.TourBuilder(getActivity())
                        .setText("Welcome  " + prefs.getString("name","") + "  you found an \n awesome app to build your\n professional resume. ")
                        .setGravity(TourGuide.TourGravity.center).setPlacement(TourGuide.TourPlacement.outside)
                        .setTarget(HomeActivity.toolbar, 1, true).setListener(new TourGuide.TourListener() {

                    @Override
                    public void onNext(View shownView) {
                        // Each step moves the highlight on to the next part of the screen
                        switch (shownView.getId()) {
                            case R.id.toolbar:
                                tourBuilder.setTarget(contactInformationLayout, 0, true).build();
                                tourBuilder.setText("Here you can fill your \ncontact information");
                                break;
                            case R.id.contactinformation:
                                tourBuilder.setTarget(addSectionLayout, 3, true).build();
                                tourBuilder.setText("You want to add more sections,\nHere you can");
                                break;
                            case R.id.addsection_relativelayout:
                               // The add-section step scrolls to the bottom so the margin and save
                               // rows below are on screen when highlighted.
                               tourBuilder.setTarget(adjustMarginLayout, 4, true).build();
                                tourBuilder.setText("Customize Your resume");
                                scrollView.fullScroll(View.FOCUS_DOWN);
                                break;
                            case R.id.adjustmargin_layout:
                               tourBuilder.setTarget(saveResumeLayout,5 , true).build();
                                tourBuilder.setText("Save your resume.");
                                break;

                            case R.id.saveresume_layout:
                                // The save step targets itself again, so further onNext calls keep
                                // the tour on the save button.
                                tourBuilder.setTarget(saveResumeLayout, 10, true).build();
                                tourBuilder.setText("Save your resume.");
                                break;
                        }
                        // This build picks up the text set in the case above, because each case's
                        // own build() ran before its setText call. An id that matches no case
                        // rebuilds and shows the current target again.
                        tourGuide = tourBuilder.build();
                        tourGuide.show();
                    }
                });

                tourGuide = tourBuilder.build();
                tourGuide.show();

            }
        });



        adjustMarginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncSectionsToDb();
                openMargins();
            }
        });
        return view;
    }

    /**
     * Opens the contact editor with the first contact row. Large screens pass name, address,
     * phone, dial code (column 5) and email (column 4) in that order; other screens send columns 1
     * to 6 as named extras, including the dial position.
     */
    private void openContactInfo() {
        if (isTablet()) {
            syncSectionsToDb();
            Cursor c = resumeDb.getContactDetails();
            // moveToNext on a new cursor moves to the first row; the getString calls below need at
            // least one contact row.
            c.moveToNext();
            android.support.v4.app.FragmentActivity activity = getActivity();
            ContactInformationFragment contactFragment = new ContactInformationFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, contactFragment.newInstance(c.getString(1), c.getString(2), c.getString(3), c.getString(5), c.getString(4))).addToBackStack(null).commit();
        }else{
            syncSectionsToDb();
            Cursor c = resumeDb.getContactDetails();
            c.moveToNext();
            Intent infoIntent = new Intent(getActivity(), ContactinformationActivity.class);
            infoIntent.putExtra("name",c.getString(1));
            infoIntent.putExtra("address",c.getString(2));
            infoIntent.putExtra("phno",c.getString(3));
            infoIntent.putExtra("email",c.getString(4));
            infoIntent.putExtra("dialcode", c.getString(5));
            infoIntent.putExtra("dialpos", c.getInt(6));
            startActivity(infoIntent);
        }
    }

    /**
     * Opens the margin editor: as a fragment on large screens, or as AdjustMarginsActivity with an
     * empty fromwhere extra. It does not save the list itself; its caller does that first.
     */
    private void openMargins() {
        if(isTablet()) {
            android.support.v4.app.FragmentActivity activity = getActivity();
            AdjustTextMarginFragment adjustTextMarginFragment =  new AdjustTextMarginFragment();
            activity.getSupportFragmentManager().beginTransaction().
                    replace(R.id.container, adjustTextMarginFragment.newInstance()).addToBackStack(null).commit();
        }else {
            Intent intent = new Intent(getActivity(), AdjustMarginsActivity.class);
            intent.putExtra("fromwhere","");
            startActivity(intent);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.preview_menu, menu);
    }

    /**
     * Preview saves the list, opens PreviewActivity and finishes the host activity, so Back from
     * the preview does not return to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_preview) {
            syncSectionsToDb();
            Intent intent = new Intent(getActivity(), PreviewActivity.class);
            intent.putExtra("fromwhere","homefragment");
            startActivity(intent);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Uses the screen size class, not density: SCREENLAYOUT_SIZE_LARGE or XLARGE picks the
     * fragment routes, and small or normal picks activities.
     */
    public boolean isTablet() {
        int screenSize = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag with the helper built in reloadResumeData; that helper must already exist
        // when the adapter calls this.
        touchHelper.startDrag(viewHolder);

    }
    /**
     * Replaces the whole sections table with the list the adapter holds, so the table's rows
     * follow the on-screen order. An empty list leaves the table empty.
     */
    public void syncSectionsToDb() {
        // The list comes from SectionAdapter's static getter rather than this.sections, so it
        // includes changes made by dragging and editing in the adapter.
        ArrayList<ResumeSection> sections = SectionAdapter.getSections();
        if (resumeDb != null) {
            resumeDb.clearSections();
        }
        for (int i = 0; i <= sections.size() - 1; i++) {
            sections.get(i).getTitle();
            // Uses the same argument order as the seeding calls: title, content, form type,
            // section id, order and bullet flag.
            resumeDb.insertSections(sections.get(i).getTitle(), sections.get(i).getContent(), sections.get(i).getFormType(), sections.get(i).getSectionId(), sections.get(i).getSectionOrder(),sections.get(i).getBulletFlag());
        }
    }
    /**
     * Shows the subscription dialog and keeps it in the dialog field so the subscribe handler can
     * close it. Its links open the privacy and terms pages from assets in their own dialogs.
     */
    public void showAdRemovalDialog() {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View adRemovalView = inflater.inflate(R.layout.dialog_adremoval, null, true);
        dialogBuilder.setView(adRemovalView);
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.show();
        ImageView imgCancel = (ImageView)adRemovalView.findViewById(R.id.imageview_cancel);
        TextView txtvActualPrice = (TextView)adRemovalView.findViewById(R.id.txtv_actualprice);
        TextView txtvOfferPrice = (TextView)adRemovalView.findViewById(R.id.txtv_offerprivce);
        TextView txtAdRemoval = (TextView)adRemovalView.findViewById(R.id.txt_adremoval);
        TextView txtTermsConditions = (TextView)adRemovalView.findViewById(R.id.terms_txtv);
        TextView txtPrivacy = (TextView)adRemovalView.findViewById(R.id.privacy_txtv);
        // The privacy page loads from assets into a new WebView; returning true from
        // shouldOverrideUrlLoading after loadUrl keeps links inside that WebView.
        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder termsBuilder = new AlertDialog.Builder(getActivity());
                final WebView webView = new WebView(getActivity());
                webView.loadUrl("file:///android_asset/Privacy.html");
                webView.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                termsBuilder.setView(webView);
                termsBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                termsBuilder.show();
            }
        });
        // The terms page works like the privacy page, with its own WebView in a dismissable
        // dialog.
        txtTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder termsBuilder = new AlertDialog.Builder(getActivity());
                final WebView webView = new WebView(getActivity());
                webView.loadUrl("file:///android_asset/Terms.html");
                webView.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                termsBuilder.setView(webView);
                termsBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                termsBuilder.show();
            }
        });
        // Closes the dialog, then starts the subscription flow for the product id string; the
        // result goes to the listener set in onCreateView.
        txtAdRemoval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null) {
                    dialog.dismiss();
                }
                billingHelper.subscribe(getActivity(), "123monthlyadfree123");
            }
        });


        // The prices are fixed text; the paint flag is ORed in so the original price shows struck
        // through while keeping the existing flags.
        txtvActualPrice.setText("\u20B9249");
        txtvActualPrice.setPaintFlags(txtvActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        txtvOfferPrice.setText(" \u20B9149");
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Two paths. When fromKey equals addsection, the section handed over through setSectionArgs is
     * inserted and the list reloaded. Otherwise, after the first run, an unfinished edit on large
     * screens is rolled back and the section counters are reset before the reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppConstants.headerView.setText("Resume Builder");
        if (fromKey.equalsIgnoreCase("addsection")) {
            // Raises sectionsCheckKey by one for the section being added.
            int checkSectionCount = prefs.getInt(AppConstants.sectionsCheckKey, 0);
            checkSectionCount = checkSectionCount + 1;
            prefsEditor.putInt(AppConstants.sectionsCheckKey, checkSectionCount);
            prefsEditor.commit();
            // The same section goes into the added-sections table and the sections table, with
            // formId in the order position and bullet flag 0.
            resumeDb.insertAddSections(sectionKey, sectionId, formKey, formId);
            resumeDb.insertSections(sectionKey, contentKey, formKey, sectionId, formId, 0);
            // A title of work experience, in any case, adds a form2-3 row; any other title adds an
            // Education row with form2-4.
            if ((sectionKey.equalsIgnoreCase("work Experience"))) {
                resumeDb.insertForm2Table("Work Experience", "form2-3");
            } else {
                resumeDb.insertForm2Table("Education", "form2-4");
            }

            reloadResumeData();
            // A step state of 1 also refreshes the preview once, after the list has been reloaded.
            if (stepState == 1) {
                stepState = 3;
                loadPreviewHtml();
            }
            // Resetting fromKey means the next resume takes the other path, so the section is not
            // inserted twice.
            fromKey = "from";
        } else {

            // On the first run (key value 1) this block is skipped, and reloadResumeData seeds the
            // defaults instead.
            if (prefs.getInt(AppConstants.databaseCheckKey, 0) != 1) {
                // On tablets an unfinished edit is rolled back to the saved section list
                if (isTablet()) {
                    // The value 1 restores SectionAdapter's backup list into the sections table;
                    // the key is then set to 2 whether or not a restore happened.
                    if (prefs.getInt(AppConstants.checkDoneOrEditKey, 0) == 1) {
                        ArrayList<ResumeSection> sections = SectionAdapter.getSectionsBackup();
                        if (resumeDb != null) {
                            resumeDb.clearSections();
                        }
                        for (int i = 0; i <= sections.size() - 1; i++) {
                            resumeDb.insertSections(sections.get(i).getTitle(), sections.get(i).getContent(), sections.get(i).getFormType(), sections.get(i).getSectionId(), sections.get(i).getSectionOrder(), sections.get(i).getBulletFlag());
                        }
                    }
                    prefsEditor.putInt(AppConstants.checkDoneOrEditKey, 2);
                    prefsEditor.commit();
                }
                // Resets both section counters to 4, undoing the increments that preview rendering
                // added.
                prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
                prefsEditor.putInt(AppConstants.checkSectionsAddKey, 4);
                prefsEditor.commit();
            }
            reloadResumeData();
        }
    }
}
