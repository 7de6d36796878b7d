/*
 * Shows a saved resume PDF from the public "Resumes" external storage folder, prints it, and can
 * load that resume's saved data back into the working tables for editing. onCreate reads the
 * "filename" extra, opens the PDF in the viewer and sets up the floating button. The button first
 * calls resetResumeData, which clears the working tables and preferences and seeds default rows.
 * It then replaces each working table with the rows stored under that file name and opens
 * PreviewActivity. Page changes update currentPage and the title, and the print menu item sends
 * currentFile's bytes to the system print framework unchanged.
 */
package in.cytara.resumebuilder.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ResumesPreviewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener {
    PDFView pdfView;
    /**
     * Zero-based page shown in the viewer. onPageChanged keeps it current, and loadPdf uses it as
     * the default page, so a reload opens on the last page viewed.
     */
    Integer currentPage = 0;
    String documentTitle;
    private Toolbar toolbar;
    private TextView titleView;
    private FloatingActionButton myResumesButton;
    /**
     * Set from the "filename" extra. It locates the PDF on disk and is also the key used to look
     * up the saved rows copied by the button handler.
     */
    private String fileName;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ResumeDatabase database;

    /**
     * Set by openResumePdf. The print adapter's onWrite reads it, so printing only has content
     * after a PDF has been opened.
     */
    File currentFile;

    /**
     * Pages scroll vertically because horizontal swipe is off. Registering this activity as both
     * page-change and load listener routes viewer events to onPageChanged and loadComplete.
     */
    private void loadPdf(File f){
        pdfView.fromFile(f)
                .defaultPage(currentPage)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    /*
    * Event when page is changed
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        // The viewer reports a zero-based page, so one is added for display. For example, page 0
        // of a 3-page file shows as "1 / 3" after the title.
        currentPage = page;
        setTitle(String.format("%s %s / %s", documentTitle, (page + 1), pageCount));
    }

    public void openResumePdf(String fileName){
        // The file is resolved by bare name inside this folder. The folder is created when
        // missing, so the path exists even if the file does not.
        File folder = Environment.getExternalStoragePublicDirectory("/Resumes/");
        if(!folder.exists()) {
            folder.mkdirs();
        }
        currentFile = new File(folder,fileName);
        loadPdf(currentFile);
    }


    /**
     * Runs after the viewer finishes loading. It passes the table of contents to
     * printBookmarksTree, starting with a one-dash separator.
     */
    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();

        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Walks the bookmark tree depth-first. Each recursion level adds one dash to the separator, so
     * a child of a top-level bookmark gets "--".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    // reset the application.
    public void resetResumeData(){
        // The tables are only cleared when the database exists. The default rows inserted below
        // call database with no such check.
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
            database.clearDeltesection();
            database.clearMutipleItemsSectionSubtable();
            database.clearForm2Table();
            database.clearSwapSubsection();
            database.clearDeltesubsection();
        }

        // The removals are committed before the new values are put, so each key ends holding the
        // default written next.
        preferencesEditor.remove(AppConstants.sectionsCheckKey);
        preferencesEditor.remove(AppConstants.checkSectionsAddKey);
        preferencesEditor.remove(AppConstants.checkSubsectionsAddKey);
        preferencesEditor.remove(AppConstants.form2CountKey);
        preferencesEditor.commit();

        preferencesEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
        preferencesEditor.putInt(AppConstants.sectionsCheckKey,4);
        preferencesEditor.putInt(AppConstants.checkSectionsAddKey, 4);
        preferencesEditor.putInt(AppConstants.databaseCheckKey, 2);
        preferencesEditor.putInt(AppConstants.form2CountKey,4);
        preferencesEditor.commit();

        // Seeds a default resume: two form2 entries, four sections, a template, font settings, a
        // cover letter, two subtable rows for each of sections 3 and 4, and contact details.
        database.insertForm2Table("Work Experience","form2-1");
        database.insertForm2Table("Education","form2-2");
        database.insertSections("Objective",getResources().getString(R.string.defaulttext),"form1-1",1,1,0);
        database.insertSections("Key Qualifications",getResources().getString(R.string.defaulttext),"form1-2",2,1,0);
        database.insertSections("Work Experience","","form2-1",3,1,0);
        database.insertSections("Education","","form2-2",4,1,0);
        database.insertTemplet("file:///android_asset/BaseHtml.html","#FFA500");
        database.insertFontStyles("Times New Roman",16,0,34,18);
        database.insertCoverLetter(getResources().getString(R.string.defaultdate),"",getResources().getString(R.string.coverletterdefaultletter),0);
        database.insertSectionsSubtable(3,1,getResources().getString(R.string.defaultexperiencetitle2),getResources().getString(R.string.defaultexperiencesubtitle2),getResources().getString(R.string.from2),getResources().getString(R.string.to2),getResources().getString(R.string.defaulttext),"form2-1",0);
        database.insertSectionsSubtable(3,2,getResources().getString(R.string.defaultexperiencetitle),getResources().getString(R.string.defaultexperiencesubtitle),getResources().getString(R.string.from1),getResources().getString(R.string.to1),getResources().getString(R.string.defaulttext),"form2-1",0);
        database.insertSectionsSubtable(4,1,getResources().getString(R.string.defaulteducatiuontitle2),getResources().getString(R.string.defaultexperiencesubtitle),getResources().getString(R.string.educationfrom2),getResources().getString(R.string.educationto2),getResources().getString(R.string.defaulttext),"form2-2",0);
        database.insertSectionsSubtable(4,2,getResources().getString(R.string.defaulteducationtitle1),getResources().getString(R.string.defaulteducationsubtitle1),getResources().getString(R.string.educationfrom1),getResources().getString(R.string.educationto1),getResources().getString(R.string.defaulttext),"form2-2",0);
        database.insertContactDetails(getResources().getString(R.string.defaultname),getResources().getString(R.string.defaultaddress),getResources().getString(R.string.defaultnumber),getResources().getString(R.string.defaultemail),"+91",0);

        // Finishes and relaunches this activity with its own intent. Passing zero to
        // overridePendingTransition suppresses the transition animation both ways.
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumes_preview);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        pdfView = (PDFView) findViewById(R.id.pdfView);
        titleView = (TextView) findViewById(R.id.resume_title);
        myResumesButton = (FloatingActionButton) findViewById(R.id.floating_button_myresumes);
        // Preferences come from the application context. The editor is created once and reused by
        // resetResumeData.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A single editor is created here and reused by resetResumeData, which commits it twice.
        preferencesEditor = preferences.edit();
        database = new ResumeDatabase(this);
        // The database is opened once here. The click handler and resetResumeData both rely on it
        // being open.
        database.openDatabase();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fileName = extras.getString("filename");
            String file = extras.getString("file");

            titleView.setText(fileName);
            openResumePdf(fileName);
        }
        myResumesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the working tables to defaults, then replaces each with the rows saved
                // under fileName. resetResumeData must run first. Otherwise its default rows would
                // overwrite the copied ones.
                if(database != null) {
                    resetResumeData();
                    // If nothing is saved for this file, the working signature is cleared.
                    // Otherwise the first saved row's columns 1 and 2 replace it.
                    Cursor c = database.getSignatureEditByFile(fileName);
                    if(c.getCount() == 0){
                        database.clearSignatureSelected();

                    }  else {
                          c.moveToNext();
                        if(c != null) {
                            if(database != null) {
                                database.clearSignatureSelected();

                            }
                            database.insertSignatureSelected(c.getInt(1), c.getBlob(2));
                        }
                    }
                    // Only the first saved contact row is copied, after moving the cursor onto it.
                    // Column 0 of each saved row is never copied, and columns 1 onward are passed
                    // in order.
                    Cursor cur = database.getContactDetailsEditByPath(fileName);
                    if(cur != null) {
                        cur.moveToNext();
                        database.clearContactDetails();
                        database.insertContactDetails(cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5), cur.getInt(6));
                    }
                    // Every saved section row is copied in cursor order after the working sections
                    // table is cleared. The same clear-then-copy pattern repeats for the tables
                    // below.
                    Cursor cursor = database.getSectionsEditByFile(fileName);
                    if(cursor != null) {
                        database.clearSections();
                        while (cursor.moveToNext()) {
                            database.insertSections(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
                        }
                    }
                    // Nine columns, 1 through 9, map in order onto the insertSectionsSubtable
                    // arguments, matching the layout of the defaults seeded in resetResumeData.
                    Cursor cursor1 = database.getSectionsSubtableEditByFile(fileName);
                    if(cursor1 != null) {
                        database.clearSectionsSubtable();
                        while (cursor1.moveToNext()){
                            database.insertSectionsSubtable(cursor1.getInt(1),cursor1.getInt(2),cursor1.getString(3),cursor1.getString(4),cursor1.getString(5),cursor1.getString(6),cursor1.getString(7),cursor1.getString(8),cursor1.getInt(9));

                        }
                    }
                    Cursor c4 = database.getMutipleItemsEditByFile(fileName);
                    if(c4 != null) {
                        database.clearMutipleItemsSectionSubtable();
                        while (c4.moveToNext()) {
                            database.insertMutipleItemsSectionSubtable(c4.getInt(1), c4.getInt(2), c4.getString(3), c4.getString(4), c4.getString(5), c4.getString(6), c4.getString(7), c4.getString(8), c4.getInt(9));
                        }
                    }
                    Cursor c2 = database.getCoverLetterEditByFile(fileName);
                    if(c2 != null) {
                        database.clearCoverLetter();
                        while (c2.moveToNext()) {
                            database.insertCoverLetter(c2.getString(1), c2.getString(2), c2.getString(3), c2.getInt(4));
                        }
                    }
                    // Font rows are copied one by one. The four ints are passed in the same order
                    // as the defaults seeded in resetResumeData.
                    Cursor c3 = database.getFontStylesEditByFile(fileName);
                    if(c3 != null) {
                        database.clearFontStyles();
                        while (c3.moveToNext()) {
                            String s = c3.getString(1);

                            database.insertFontStyles(c3.getString(1), c3.getInt(2), c3.getInt(3), c3.getInt(4), c3.getInt(5));
                        }
                    }
                    // Template rows hold two strings each. Resetting seeds the form of a base HTML
                    // asset path and a colour code.
                    Cursor c5 = database.getTempletsEditByFile(fileName);
                    if(c5 != null) {
                        database.clearTemplets();
                        while (c5.moveToNext()) {
                            database.insertTemplet(c5.getString(1), c5.getString(2));
                        }
                    }
                    Cursor c6 = database.getSwapSectionEditByFile(fileName);
                    if(c6 != null) {
                        database.getSwapSection();
                        while (c6.moveToNext()){
                            database.insertSwapSection(c6.getInt(1),c6.getInt(2),c6.getInt(3));
                        }
                    }
                    Cursor c7 = database.getSwapSubsectionEditByFile(fileName);
                    if(c7 != null) {
                        database.clearSwapSubsection();
                        while (c7.moveToNext()) {
                            database.insertSwapSubsection(c7.getInt(1), c7.getInt(2), c7.getInt(3));
                        }
                    }
                    Cursor c8 = database.getAddSectionsEditByFile(fileName);
                    if(c8 != null) {
                        database.clearAddSections();
                        while (c8.moveToNext()){
                            database.insertAddSections(c8.getString(1),c8.getInt(2),c8.getString(3),c8.getInt(4));
                        }
                    }
                    // The form2 rows are copied after sections and subtables. The clear empties
                    // this table of the two defaults seeded by resetResumeData.
                    Cursor c9 = database.getForm2TableEditByFile(fileName);
                    if(c9 != null){
                        database.clearForm2Table();
                        while (c9.moveToNext()){
                            database.insertForm2Table(c9.getString(1),c9.getString(2));
                        }

                    }
                    Cursor c10 = database.getResectionEditByFile(fileName);
                    if(c10 != null) {
                        while (c10.moveToNext()) {
                            database.clearResection();
                            database.insertResection(c10.getString(1), c10.getString(2), c10.getInt(3), c10.getString(4));
                        }
                    }
                    Cursor c11 = database.getDeltesubsectionEditByFile(fileName);
                    if(c11 != null){
                        database.clearDeltesubsection();
                        while (c11.moveToNext()){
                            database.insertDeltesubsection(c11.getInt(1),c11.getInt(2));
                        }
                    }
                    Cursor c12 = database.getDeltesectionEditByFile(fileName);
                    if(c12 != null){
                        while (c12.moveToNext()){
                            database.clearDeltesection();
                            database.insertDeltesection(c12.getInt(1),c12.getInt(2));
                        }

                    }

                }
                // PreviewActivity is started whether or not the database was available. If it was
                // not, nothing is copied first.
                Intent intent = new Intent(ResumesPreviewActivity.this, PreviewActivity.class);
                startActivity(intent);
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The print_menu resource supplies the action_print item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.print_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_print) {

            // The adapter does no layout of its own. It hands over the existing PDF file as a
            // finished document.
            PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {

                    // A cancelled layout is reported and nothing further is done. Otherwise the
                    // document info is reported with changed set to true.
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                        return;
                    }

                    // The content type is document and no page count is set, so the print
                    // framework works out the pages from the PDF bytes.
                    PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

                    callback.onLayoutFinished(pdi, true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                    // Envios all pages
                    InputStream input = null;
                    OutputStream output = null;

                    try {
                        // Copies currentFile straight into the print destination in 1024-byte
                        // chunks. The loop ends when read returns -1 at end of file.
                        input = new FileInputStream(currentFile);
                        output = new FileOutputStream(destination.getFileDescriptor());

                        byte[] buf = new byte[1024];
                        int bytesRead;

                        while ((bytesRead = input.read(buf)) > 0) {
                            output.write(buf, 0, bytesRead);
                        }

                        // Reports that all pages were written, whatever range was requested,
                        // because the whole file is always copied.
                        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                    } catch (FileNotFoundException ee) {
                        //Catch exception
                    } catch (Exception e) {
                        //Catch exception
                    } finally {
                        // Both streams are closed here whether the copy succeeded or threw. Input
                        // is closed first, and an IOException from either close is only printed.
                        try {
                            if (input != null) {
                                input.close();
                            }
                            if (output != null) {
                                output.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            //Get the PrintManager service
            PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

            //Create a printJob with name and adapter instance
            String jobName = getString(R.string.app_name) + " Document";
            // Passing null attributes lets the print dialog start from its default settings. The
            // job name is the app name followed by " Document".
            printManager.print(jobName, printAdapter, null);

        }
        // Returns true for every menu item, so any selection is treated as handled here, not only
        // the print action.
        return true;
    }

}
