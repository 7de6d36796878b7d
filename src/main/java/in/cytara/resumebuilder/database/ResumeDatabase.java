/*
 * Stores resume-builder data in a local SQLite file through an inner SQLiteOpenHelper that creates
 * thirty-two tables when the file is first made. The tables form a working set (contact details,
 * sections and their sub-rows, cover letter, signatures, font styles, template, and logs of swaps,
 * additions and deletions) and a parallel set of Edit tables with the same columns plus a filename
 * or filepath tag. Each table gets small wrappers: insert appends one row, get or query returns a
 * Cursor, and clear or delete removes rows, filtering by at most two columns. openDatabase must
 * run before any wrapper, since all of them use the database field it sets.
 */
package in.cytara.resumebuilder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.cytara.resumebuilder.Utils.AppConstants;

public class ResumeDatabase {
    /**
     * Owns the file handle; the same helper serves every openDatabase and close cycle of this
     * instance.
     */
    LoginDatabaseHelper helper;
    /**
     * Null until openDatabase runs; every insert, query, update and delete below dereferences it,
     * so calling one first throws NullPointerException.
     */
    SQLiteDatabase database;

    /**
     * Only builds the helper; SQLiteOpenHelper defers creating or opening the file until a
     * database is requested, so nothing touches disk here.
     */
    public ResumeDatabase(Context context) {
        // The file name and schema version are fixed. The helper runs onCreate only when this file
        // does not yet exist, and a higher version number would route an existing file to
        // onUpgrade instead.
        helper = new LoginDatabaseHelper(context, "logindatabase.db", null, 1);
    }

    public void openDatabase() {
        // getWritableDatabase creates the file and runs onCreate on the first call; later calls
        // return the already open handle. The handle is cached in database so the wrappers never
        // go back through the helper.
        database = helper.getWritableDatabase();
    }

    public void close() {
        // Closes the helper's open database, which is the same object held in database. That field
        // still points at the closed handle afterwards, so openDatabase must run again before any
        // further wrapper call.
        helper.close();
    }

    public void insertSignature(byte[] signatureimage) {
        // ContentValues maps column names to values; a null array stored here becomes SQL NULL in
        // the BLOB column.
        ContentValues contentValues = new ContentValues();
        contentValues.put("signatureimage", signatureimage);
        // insert returns the new row id, or -1 on failure instead of throwing. The result is
        // dropped here and in every other insert wrapper, so a failed write is silent to callers.
        // Each call appends a row; nothing is replaced.
        database.insert("signature", null, contentValues);
    }


    public Cursor querySignature(String signature, String[] columns, Object selection, Object selectionArgs, Object groupBy, Object having, Object orderBy) {
        return database.query("signature", null, null, null, null, null, null);
    }

    public void insertContactDetails(String name, String address, String phoneno, String email, String dialcode, int dialpos) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("address", address);
        // The phoneno argument is written to the column phonenumber. Keys must match the
        // contactdetails schema in onCreate exactly, because a key with no matching column makes
        // insert fail and return -1.
        contentValues.put("phonenumber", phoneno);
        contentValues.put("email", email);
        contentValues.put("dialcode", dialcode);
        contentValues.put("dialpos", dialpos);
        database.insert("contactdetails", null, contentValues);
    }

    public Cursor getContactDetails() {
        // Null columns selects every column, including _id. There is no selection and no ORDER BY,
        // so all rows come back in whatever order SQLite scans them. The caller owns the Cursor
        // and must close it.
        return database.query("contactdetails", null, null, null, null, null, null);
    }

    /**
     * id is an ordinary column, separate from the auto-assigned _id primary key. updateSections
     * and deleteSection match on it, so rows sharing an id value are updated or deleted together.
     */
    public void insertSections(String category, String content, String form, int id, int checksections, int bullettext) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("category", category);
        contentValues.put("content", content);
        contentValues.put("form", form);
        contentValues.put("id", id);
        contentValues.put("checksections", checksections);
        // This table spells the column bullettext, whereas both subtables and their Edit copies
        // spell it bullettxt. Each insert must use its own table's spelling.
        contentValues.put("bullettext", bullettext);
        database.insert("sections", null, contentValues);
    }


    public Cursor getSections() {
        return database.query("sections", null, null, null, null, null, null);
    }


    /**
     * parentid is the column that getSectionsSubtableByParent and deleteSectionsSubtableByParent
     * filter on. subid is stored, but no method in this class queries by it.
     */
    public void insertSectionsSubtable(int parentid, int subid, String title, String subtitle, String fromtxt, String totxt, String content, String form, int bullettext) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parentid", parentid);
        contentValues.put("title", title);
        contentValues.put("subid", subid);
        contentValues.put("subtitle", subtitle);
        contentValues.put("fromtxt", fromtxt);
        contentValues.put("totxt", totxt);
        contentValues.put("content", content);
        contentValues.put("form", form);
        // Written under bullettxt, the subtable spelling, even though the parameter is named
        // bullettext.
        contentValues.put("bullettxt", bullettext);
        database.insert("sectionssubtable", null, contentValues);
    }

    public Cursor getSectionsSubtable() {
        // Uses the query overload with a trailing limit argument; null there means no row limit,
        // so every row is returned.
        return database.query("sectionssubtable", null, null, null, null, null, null, null);
    }

    public Cursor getSectionsSubtableByParent(int id) {
        // The int is turned into text, e.g. 7 becomes "7". Because parentid has integer affinity,
        // SQLite converts that text back to a number for the comparison, so rows stored as 7 still
        // match.
        return database.query("sectionssubtable", null, "parentid = ?", new String[]{id + ""}, null, null, null, null);
    }

    public void deleteSectionsSubtableByParent(int id) {
        // Removes every row for that parent in sectionssubtable only. Rows in
        // mutipleitemssectionsubtable with the same parentid stay until deleteMutipleItemsByParent
        // runs.
        database.delete("sectionssubtable", "parentid = ?", new String[]{id + ""});
    }

    public Cursor getSectionsSubtableEdit() {
        return database.query("sectionssubtableEdit", null, null, null, null, null, null, null);
    }

    public void deleteSectionsSubtableEditByParent(String id) {
        database.delete("sectionssubtableEdit", "parentid = ?", new String[]{id + ""});
    }

    /**
     * Writes the same columns and values as insertSectionsSubtable, but into
     * mutipleitemssectionsubtable. The two tables are filled, read and cleared independently.
     */
    public void insertMutipleItemsSectionSubtable(int parentid, int subid, String title, String subtitle, String fromtxt, String totxt, String content, String form, int bullettext) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parentid", parentid);
        contentValues.put("title", title);
        contentValues.put("subid", subid);
        contentValues.put("subtitle", subtitle);
        contentValues.put("fromtxt", fromtxt);
        contentValues.put("totxt", totxt);
        contentValues.put("content", content);
        contentValues.put("form", form);
        contentValues.put("bullettxt", bullettext);
        database.insert("mutipleitemssectionsubtable", null, contentValues);
    }

    public Cursor getMutipleItemsSectionSubtable() {
        // Like getSectionsSubtable, this passes a null limit, so all rows of the table are
        // returned.
        return database.query("mutipleitemssectionsubtable", null, null, null, null, null, null, null);
    }

    public Cursor getMutipleItemsByParent(int parentid) {
        // Binds the parent id as text in the same way as getSectionsSubtableByParent, e.g.
        // parentid 3 is bound as "3" and matches integer rows holding 3.
        return database.query("mutipleitemssectionsubtable", null, "parentid = ?", new String[]{parentid + ""}, null, null, null, null);
    }

    public void deleteMutipleItemsByParent(int parentid) {
        database.delete("mutipleitemssectionsubtable", "parentid = ?", new String[]{parentid + ""});
    }

    /**
     * visible goes into an integer column. SQLite has no boolean type, so what each value means is
     * left to the caller.
     */
    public void insertCoverLetter(String date, String address, String body, int visible) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", date);
        contentValues.put("address", address);
        contentValues.put("body", body);
        contentValues.put("visible", visible);
        database.insert("coverletter", null, contentValues);
    }

    public Cursor getCoverLetter() {
        return database.query("coverletter", null, null, null, null, null, null);
    }

    /**
     * The position and the image bytes share one row, so a reader gets both together. Earlier rows
     * stay unless clearSignatureSelected runs first.
     */
    public void insertSignatureSelected(int position, byte[] signatureselected) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("position", position);
        contentValues.put("signatureselected", signatureselected);

        database.insert("signatureselected", null, contentValues);
    }

    public Cursor getSignatureSelected() {
        return database.query("signatureselected", null, null, null, null, null, null);
    }

    /**
     * All five style values go into one row. getFontStyles returns every such row, so repeated
     * calls without clearFontStyles leave several rows to choose from.
     */
    public void insertFontStyles(String font, int fontsize, int fontmarginsize, int selectedposition, int headerfontsize) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("font", font);
        contentValues.put("fontsize", fontsize);
        contentValues.put("fontmarginsize", fontmarginsize);
        contentValues.put("selectedposition", selectedposition);
        contentValues.put("headerfontsize", headerfontsize);
        database.insert("fontstyles", null, contentValues);
    }

    public Cursor getFontStyles() {
        return database.query("fontstyles", null, null, null, null, null, null);
    }


    public void insertTemplet(String url, String colorcode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", url);
        contentValues.put("colorcode", colorcode);
        // Both shared AppConstants fields are reset to null on every call, before the insert runs
        // and whatever its outcome. Code reading them afterwards sees no pending template even if
        // the write failed.
        AppConstants.pendingTemplateUrl = null;
        AppConstants.selectedTemplateColor = null;
        database.insert("templetstable", null, contentValues);
    }

    public Cursor getTemplets() {
        // Returns every stored template row. Because insertTemplet appends, several rows can exist
        // unless clearTemplets ran in between.
        return database.query("templetstable", null, null, null, null, null, null);
    }


    public void clearContactDetails() {
        // A null where clause deletes every row; the table and its schema remain. On an empty
        // table this does nothing.
        database.delete("contactdetails", null, null);
    }

    public void clearSections() {
        database.delete("sections", null, null);
    }

    public void clearSectionsSubtable() {
        database.delete("sectionssubtable", null, null);
    }

    public void clearMutipleItemsSectionSubtable() {
        database.delete("mutipleitemssectionsubtable", null, null);
    }

    public void clearCoverLetter() {
        database.delete("coverletter", null, null);
    }

    public void clearSignatureSelected() {
        database.delete("signatureselected", null, null);
    }

    public void clearFontStyles() {
        database.delete("fontstyles", null, null);
    }

    public void clearTemplets() {
        database.delete("templetstable", null, null);
    }

    /**
     * The argument checksordorc is stored under the column checkSorD, as declared in the
     * swapsection schema.
     */
    public void insertSwapSection(int fromposition, int toposition, int checksordorc) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("fromposition", fromposition);
        contentValues.put("toposition", toposition);
        contentValues.put("checkSorD", checksordorc);
        database.insert("swapsection", null, contentValues);
    }

    public Cursor getSwapSection() {
        // Rows come back without ORDER BY. Each insert takes the next _id, so reading _id is the
        // dependable way to recover the order in which swaps were recorded.
        return database.query("swapsection", null, null, null, null, null, null);
    }

    public void clearSwapSection() {
        database.delete("swapsection", null, null);
    }

    /**
     * Same columns as insertSwapSection, but it targets "swapsectionfragment". The two tables are
     * independent and are cleared separately.
     */
    public void insertSwapSectionFragment(int fromposition, int toposition, int checksordorc) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("fromposition", fromposition);
        contentValues.put("toposition", toposition);
        contentValues.put("checkSorD", checksordorc);
        database.insert("swapsectionfragment", null, contentValues);
    }

    public Cursor getSwapSectionFragment() {
        return database.query("swapsectionfragment", null, null, null, null, null, null);
    }

    public void clearSwapSectionFragment() {
        database.delete("swapsectionfragment", null, null);
    }

    /**
     * Each call records one move under the parent given by parentid. deleteSwapSubsectionByParent
     * drops all moves for one parent at once, while clearSwapSubsection drops all of them.
     */
    public void insertSwapSubsection(int parentid, int fromposition, int toposition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parentid", parentid);
        contentValues.put("fromposition", fromposition);
        contentValues.put("toposition", toposition);
        database.insert("swapsubsection", null, contentValues);
    }

    public Cursor getSwapSubsection() {
        return database.query("swapsubsection", null, null, null, null, null, null);
    }

    public void deleteSwapSubsectionByParent(int parentid) {
        // The filter is on parentid alone, so it removes every recorded move under that parent
        // whatever its positions.
        database.delete("swapsubsection", "parentid = ?", new String[]{parentid + ""});
    }

    public void clearSwapSubsection() {
        database.delete("swapsubsection", null, null);
    }

    /**
     * Matches on the primarykey column, not the _id primary key. category and form are overwritten
     * while checksection keeps its value. If no row has that primarykey, update changes nothing
     * and no row is inserted.
     */
    public void updateAddSections(String category, int primrykey, String form) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("category", category);
        contentValues.put("form", form);
        database.update("addsections", contentValues, "primarykey= ?", new String[]{primrykey + ""});
    }


    /**
     * primarykey is an ordinary integer column with no uniqueness rule. Duplicates can be
     * inserted, and updateAddSections would then rewrite all of them.
     */
    public void insertAddSections(String category, int primrykey, String form, int checksection) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("category", category);
        contentValues.put("primarykey", primrykey);
        contentValues.put("form", form);
        contentValues.put("checksection", checksection);
        database.insert("addsections", null, contentValues);
    }

    public Cursor getAddSections() {
        return database.query("addsections", null, null, null, null, null, null);
    }

    public void clearAddSections() {
        database.delete("addsections", null, null);
    }

    /**
     * Each call appends a section id and its check value. No method here removes a single entry;
     * clearDeltesection empties the whole table.
     */
    public void insertDeltesection(int sectionid, int sectioncheck) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sectionid", sectionid);
        contentValues.put("sectioncheck", sectioncheck);
        database.insert("deltesection", null, contentValues);
    }

    public Cursor getDeltesection() {
        return database.query("deltesection", null, null, null, null, null, null);
    }

    public void clearDeltesection() {
        database.delete("deltesection", null, null);
    }

    public void deleteSection(int id) {
        // Matches the id column, not _id, and removes only rows of sections. No other table is
        // touched, so related rows need their own delete calls.
        database.delete("sections", "id = ?", new String[]{id + ""});
    }

    public void insertDeltesubsection(int parentid, int sectionid) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parentid", parentid);
        contentValues.put("sectionid", sectionid);
        database.insert("deltesubsection", null, contentValues);
    }

    public Cursor getDeltesubsection() {
        return database.query("deltesubsection", null, null, null, null, null, null);
    }

    public void clearDeltesubsection() {
        database.delete("deltesubsection", null, null);
    }

    public void deleteDeltesubsectionByParent(int id) {
        // Removes every deletion record under that parent, whatever its sectionid.
        database.delete("deltesubsection", "parentid = ?", new String[]{id + ""});
    }

    public void deleteDeltesubsectionByParentAndSection(int parentid, int sectionid) {
        // Both conditions must hold, e.g. (2, 5) deletes only rows with parentid 2 and sectionid 5
        // and leaves other sections under parent 2.
        database.delete("deltesubsection", "parentid = ? AND sectionid=?", new String[]{parentid + "", sectionid + ""});
    }


    /**
     * The label goes to a name column rather than category as in sections; content, id and form
     * mirror that table.
     */
    public void insertResection(String name, String content, int id, String form) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("content", content);
        contentValues.put("id", id);
        contentValues.put("form", form);
        database.insert("resection", null, contentValues);
    }

    public void updateSections(String content, String category, int id, String form, int bullettext) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("content", content);
        contentValues.put("category", category);
        contentValues.put("form", form);
        contentValues.put("bullettext", bullettext);
        // Rewrites content, category, form and bullettext in all rows whose id column equals the
        // argument; checksections keeps its value. An id with no matching row changes nothing.
        database.update("sections", contentValues, "id = ?", new String[]{id + ""});
    }

    public Cursor getResection() {
        return database.query("resection", null, null, null, null, null, null);
    }

    public void clearResection() {
        database.delete("resection", null, null);
    }

    /**
     * A two-text-column table; clearForm2Table is its only removal method.
     */
    public void insertForm2Table(String section, String form) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("section", section);
        contentValues.put("form", form);
        database.insert("form2table", null, contentValues);
    }

    public Cursor getForm2Table() {
        return database.query("form2table", null, null, null, null, null, null);
    }

    public void clearForm2Table() {
        database.delete("form2table", null, null);
    }


    /**
     * The Edit copy of a signature also stores position and the filename it belongs to.
     * getSignatureEditByFile and deleteSignatureEdit find rows by that filename.
     */
    public void insertSignatureEdit(byte[] signatureimage, String filename, int position) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("position", position);
        contentValues.put("signatureimage", signatureimage);
        contentValues.put("filename", filename);
        database.insert("signatureedit", null, contentValues);
    }

    /**
     * Unlike the other Edit tables, contact details are tagged by a filepath column.
     * getContactDetailsEditByPath and deleteContactDetailsEditByPath must be given exactly the
     * string stored here.
     */
    public void insertContactDetailsEdit(String name, String address, String phoneno, String email, String dialcode, int dialpos, String filepath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("address", address);
        contentValues.put("phonenumber", phoneno);
        contentValues.put("email", email);
        contentValues.put("dialcode", dialcode);
        contentValues.put("dialpos", dialpos);
        contentValues.put("filepath", filepath);
        database.insert("contactdetailsEdit", null, contentValues);
    }

    /**
     * Mirrors insertSections plus filename. Rows for different files share one table and are told
     * apart only by that column.
     */
    public void insertSectionsEdit(String category, String content, String form, int id, int checksections, int bullettext, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("category", category);
        contentValues.put("content", content);
        contentValues.put("form", form);
        contentValues.put("id", id);
        contentValues.put("checksections", checksections);
        contentValues.put("bullettext", bullettext);
        contentValues.put("filename", filename);
        database.insert("sectionsEdit", null, contentValues);

    }

    /**
     * Keeps the bullettxt spelling of its working table and adds filename, which
     * getSectionsSubtableEditByFile and deleteSectionsSubtableEditByFile match on.
     */
    public void insertSectionsSubtableEdit(int parentid, int subid, String title, String subtitle, String fromtxt, String totxt, String content, String form, int bullettext, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parentid", parentid);
        contentValues.put("title", title);
        contentValues.put("subid", subid);
        contentValues.put("subtitle", subtitle);
        contentValues.put("fromtxt", fromtxt);
        contentValues.put("totxt", totxt);
        contentValues.put("content", content);
        contentValues.put("form", form);
        contentValues.put("bullettxt", bullettext);
        contentValues.put("filename", filename);
        database.insert("sectionssubtableEdit", null, contentValues);

    }

    /**
     * Same columns as insertSectionsSubtableEdit, written to the Edit copy of the multiple-items
     * subtable.
     */
    public void insertMutipleItemsSectionSubtableEdit(int parentid, int subid, String title, String subtitle, String fromtxt, String totxt, String content, String form, int bullettext, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parentid", parentid);
        contentValues.put("title", title);
        contentValues.put("subid", subid);
        contentValues.put("subtitle", subtitle);
        contentValues.put("fromtxt", fromtxt);
        contentValues.put("totxt", totxt);
        contentValues.put("content", content);
        contentValues.put("form", form);
        contentValues.put("bullettxt", bullettext);
        contentValues.put("filename", filename);
        database.insert("mutipleitemssectionsubtableEdit", null, contentValues);

    }

    /**
     * Each call appends a cover letter row tagged with filename. Inserting twice for one file
     * leaves two rows, and getCoverLetterEditByFile returns both.
     */
    public void insertCoverLetterEdit(String date, String address, String body, int visible, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", date);
        contentValues.put("address", address);
        contentValues.put("body", body);
        contentValues.put("visible", visible);
        contentValues.put("filename", filename);
        database.insert("coverletterEdit", null, contentValues);

    }

    /**
     * Stores the style values with their filename; deleteFontStylesEditByFile removes every row
     * for that file at once.
     */
    public void insertFontStylesEdit(String font, int fontsize, int fontmarginsize, int selectedposition, int headerfontsize, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("font", font);
        contentValues.put("fontsize", fontsize);
        contentValues.put("fontmarginsize", fontmarginsize);
        contentValues.put("selectedposition", selectedposition);
        contentValues.put("headerfontsize", headerfontsize);
        contentValues.put("filename", filename);
        database.insert("fontstylesEdit", null, contentValues);

    }

    public void insertTempletEdit(String url, String colorcode, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", url);
        contentValues.put("colorcode", colorcode);
        contentValues.put("filename", filename);
        // Resets the same two AppConstants fields as insertTemplet, before the insert and
        // regardless of its result.
        AppConstants.pendingTemplateUrl = null;
        AppConstants.selectedTemplateColor = null;
        database.insert("templetstableEdit", null, contentValues);

    }

    public void insertSwapSectionEdit(int fromposition, int toposition, int checksordorc, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("fromposition", fromposition);
        contentValues.put("toposition", toposition);
        // As in swapsection, checksordorc is stored under checkSorD.
        contentValues.put("checkSorD", checksordorc);
        contentValues.put("filename", filename);
        database.insert("swapsectionEdit", null, contentValues);

    }

    /**
     * Records a subsection move for one file. Unlike swapsubsection, no method here deletes these
     * rows by parentid; removal is by filename only.
     */
    public void insertSwapSubsectionEdit(int parentid, int fromposition, int toposition, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parentid", parentid);
        contentValues.put("fromposition", fromposition);
        contentValues.put("toposition", toposition);
        contentValues.put("filename", filename);
        database.insert("swapsubsectionEdit", null, contentValues);

    }

    /**
     * primarykey is again a plain column. The Edit table has no update method, so changing an
     * entry means deleting the file's rows and inserting again.
     */
    public void insertAddSectionsEdit(String category, int primrykey, String form, int checksection, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("category", category);
        contentValues.put("primarykey", primrykey);
        contentValues.put("form", form);
        contentValues.put("checksection", checksection);
        contentValues.put("filename", filename);
        database.insert("addsectionsEdit", null, contentValues);

    }

    /**
     * The Edit copy of form2table adds filename.
     */
    public void insertForm2TableEdit(String section, String form, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("section", section);
        contentValues.put("form", form);
        contentValues.put("filename", filename);
        database.insert("form2tableEdit", null, contentValues);

    }

    /**
     * Mirrors insertResection and adds filename.
     */
    public void insertResectionEdit(String name, String content, int id, String form, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("content", content);
        contentValues.put("id", id);
        contentValues.put("form", form);
        contentValues.put("filename", filename);
        database.insert("resectionEdit", null, contentValues);

    }

    /**
     * Both ids and the filename go into one row; deleteDeltesubsectionEditByFile removes all rows
     * for that file.
     */
    public void insertDeltesubsectionEdit(int parentid, int sectionid, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parentid", parentid);
        contentValues.put("sectionid", sectionid);
        contentValues.put("filename", filename);
        database.insert("deltesubsectionEdit", null, contentValues);

    }

    /**
     * Tags the section deletion record with filename.
     */
    public void insertDeltesectionEdit(int sectionid, int sectioncheck, String filename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sectionid", sectionid);
        contentValues.put("sectioncheck", sectioncheck);
        contentValues.put("filename", filename);
        database.insert("deltesectionEdit", null, contentValues);

    }


    public Cursor getContactDetailsEditByPath(String filepath) {
        // filepath + "" turns a null argument into the text "null". A null lookup therefore
        // matches only rows whose filepath was stored as that text, never rows holding SQL NULL.
        return database.query("contactdetailsEdit", null, "filepath=?", new String[]{filepath + ""}, null, null, null);
    }

    public void deleteContactDetailsEditByPath(String filepath) {
        // Removes every contactdetailsEdit row stored under that exact filepath; other files' rows
        // are untouched.
        database.delete("contactdetailsEdit", "filepath = ?", new String[]{filepath + ""});
    }


    public Cursor getSignatureEditByFile(String filename) {
        // The bound filename is compared as text with SQLite's default case-sensitive collation,
        // so a value differing in case or path form finds no rows.
        return database.query("signatureedit", null, "filename =?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteSignatureEdit(String filename) {
        // Deletes all signatureedit rows for that file at once, whatever their position values.
        database.delete("signatureedit", "filename = ?", new String[]{filename + ""});
    }

    public Cursor getSectionsEditByFile(String filename) {
        // The same null-to-"null" conversion applies to filename here and in every later filename
        // lookup and delete.
        return database.query("sectionsEdit", null, "filename=?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteSectionsEditByFile(String filename) {
        // Deletes only sectionsEdit rows for that file; the other Edit tables keep their rows for
        // it until their own delete methods run.
        database.delete("sectionsEdit", "filename = ?", new String[]{filename + ""});
    }

    public Cursor getMutipleItemsEditByFile(String filename) {
        // Passes a trailing null limit, so every matching row is returned.
        return database.query("mutipleitemssectionsubtableEdit", null, "filename=?", new String[]{filename + ""}, null, null, null, null);
    }

    public void deleteMutipleItemsEditByFile(String filename) {
        // Removes that file's rows from the multiple-items Edit table only.
        database.delete("mutipleitemssectionsubtableEdit", "filename=?", new String[]{filename + ""});
    }

    public Cursor getCoverLetterEditByFile(String filename) {
        // Returns every cover letter row stored for that file, in no guaranteed order.
        return database.query("coverletterEdit", null, "filename = ?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteCoverLetterEditByFile(String filename) {
        database.delete("coverletterEdit", "filename= ?", new String[]{filename + ""});
    }

    public Cursor getFontStylesEditByFile(String filename) {
        // The caller gets all style rows for the file and must close the Cursor.
        return database.query("fontstylesEdit", null, "filename = ?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteFontStylesEditByFile(String filename) {
        database.delete("fontstylesEdit", "filename =?", new String[]{filename + ""});
    }

    public Cursor getTempletsEditByFile(String filename) {
        // The trailing space after ? in the where clause does not change how SQLite parses it.
        return database.query("templetstableEdit", null, "filename =? ", new String[]{filename + ""}, null, null, null);
    }

    public void deleteTempletsEditByFile(String filename) {
        database.delete("templetstableEdit", "filename =? ", new String[]{filename + ""});
    }

    public Cursor getSwapSectionEditByFile(String filename) {
        // Returns the swap records for one file; reading _id recovers their insertion order.
        return database.query("swapsectionEdit", null, "filename=?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteSwapSectionEditByFile(String filename) {
        database.delete("swapsectionEdit", "filename=?", new String[]{filename + ""});
    }

    public Cursor getSectionsSubtableEditByFile(String filename) {
        // Filters only by filename, not by parentid, so sub-rows for every parent of that file
        // come back together.
        return database.query("sectionssubtableEdit", null, "filename=?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteSectionsSubtableEditByFile(String filename) {
        database.delete("sectionssubtableEdit", "filename=?", new String[]{filename + ""});
    }

    public Cursor getSwapSubsectionEditByFile(String filename) {
        // Returns all subsection moves for the file across every parent.
        return database.query("swapsubsectionEdit", null, "filename = ?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteSwapSubsectionEditByFile(String filename) {
        database.delete("swapsubsectionEdit", "filename =? ", new String[]{filename + ""});
    }

    public Cursor getAddSectionsEditByFile(String filename) {
        // Returns every added-section row tagged with that filename.
        return database.query("addsectionsEdit", null, "filename=?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteAddSectionsEditByFile(String filename) {
        database.delete("addsectionsEdit", "filename=?", new String[]{filename + ""});
    }

    public Cursor getForm2TableEditByFile(String filename) {
        // Returns the form2tableEdit rows tagged with that filename.
        return database.query("form2tableEdit", null, "filename=?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteForm2TableEditByFile(String filename) {
        database.delete("form2tableEdit", "filename=?", new String[]{filename + ""});
    }

    public Cursor getResectionEditByFile(String filename) {
        // Returns the resectionEdit rows tagged with that filename.
        return database.query("resectionEdit", null, "filename=?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteResectionEditByFile(String filename) {
        database.delete("resectionEdit", "filename=?", new String[]{filename + ""});
    }

    public Cursor getDeltesubsectionEditByFile(String filename) {
        // Returns the subsection deletion records for one file.
        return database.query("deltesubsectionEdit", null, "filename=?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteDeltesubsectionEditByFile(String filename) {
        database.delete("deltesubsectionEdit", "filename=?", new String[]{filename + ""});
    }

    public Cursor getDeltesectionEditByFile(String filename) {
        // Returns the section deletion records for one file.
        return database.query("deltesectionEdit", null, "filename=?", new String[]{filename + ""}, null, null, null);
    }

    public void deleteDeltesectionEditByFile(String filename) {
        // Removes the last group of Edit rows for a file.
        database.delete("deltesectionEdit", "filename=?", new String[]{filename + ""});
    }

    /**
     * A non-static inner class, so each helper holds a reference to the ResumeDatabase that built
     * it.
     */
    public class LoginDatabaseHelper extends SQLiteOpenHelper {

        public LoginDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Every table declares _id integer primary key, which SQLite treats as the rowid.
            // Inserts that omit _id, which all wrappers do, get the next number automatically.
            String sql1 = "create table signature (_id integer primary key,signatureimage BLOB);";
            sqLiteDatabase.execSQL(sql1);
            String sql2 = "create table contactdetails (_id integer primary key,name text,address text,phonenumber text,email text,dialcode text,dialpos integer);";
            sqLiteDatabase.execSQL(sql2);
            String sql3 = "create table sections (_id integer primary key,category text,content text,form text,id integer,checksections integer,bullettext integer);";
            sqLiteDatabase.execSQL(sql3);
            String sql4 = "create table sectionssubtable (_id integer primary key,parentid integer,subid integer,title text,subtitle text,fromtxt text,totxt text,content text,form text,bullettxt integer);";
            sqLiteDatabase.execSQL(sql4);
            String sql5 = "create table mutipleitemssectionsubtable (_id integer primary key,parentid integer,subid integer,title text,subtitle text,fromtxt text,totxt text,content text,form text,bullettxt integer);";
            sqLiteDatabase.execSQL(sql5);
            String sql6 = "create table coverletter (_id integer primary key,date text,address text,body text,visible integer);";
            sqLiteDatabase.execSQL(sql6);
            // BLOB columns keep the byte arrays exactly as given.
            String sql7 = "create table signatureselected (_id integer primary key,position integer,signatureselected BLOB)";
            sqLiteDatabase.execSQL(sql7);
            String sql8 = "create table fontstyles (_id integer primary key,font text,fontsize integer,fontmarginsize integer,selectedposition integer,headerfontsize integer)";
            sqLiteDatabase.execSQL(sql8);
            String sql9 = "create table templetstable (_id integer primary key,url text,colorcode text)";
            sqLiteDatabase.execSQL(sql9);
            String sql10 = "create table swapsection (_id integer primary key,fromposition integer,toposition integer,checkSorD integer)";
            sqLiteDatabase.execSQL(sql10);
            String sql11 = "create table swapsectionfragment (_id integer primary key,fromposition integer,toposition integer,checkSorD integer)";
            sqLiteDatabase.execSQL(sql11);
            String sql12 = "create table swapsubsection (_id integer primary key,parentid integer,fromposition integer,toposition integer)";
            sqLiteDatabase.execSQL(sql12);
            String sql13 = "create table addsections (_id integer primary key,category text,primarykey integer,form text,checksection integer)";
            sqLiteDatabase.execSQL(sql13);
            String sql14 = "create table deltesection (_id integer primary key,sectionid integer,sectioncheck integer)";
            sqLiteDatabase.execSQL(sql14);
            String sql15 = "create table deltesubsection (_id integer primary key,parentid integer,sectionid integer)";
            sqLiteDatabase.execSQL(sql15);
            String sql16 = "create table resection (_id integer primary key,name text,content text,id integer,form text)";
            sqLiteDatabase.execSQL(sql16);
            String sql17 = "create table form2table (_id integer primary key,section text,form text)";
            sqLiteDatabase.execSQL(sql17);
            // From here on each Edit table repeats a working table's columns and adds filename.
            // contactdetailsEdit uses filepath instead, and signatureedit also carries position.
            String sql18 = "create table signatureedit (_id integer primary key,position integer,signatureimage BLOB,filename text);";
            sqLiteDatabase.execSQL(sql18);
            String sql19 = "create table contactdetailsEdit (_id integer primary key,name text,address text,phonenumber text,email text,dialcode text,dialpos integer,filepath text);";
            sqLiteDatabase.execSQL(sql19);
            String sql20 = "create table sectionsEdit (_id integer primary key,category text,content text,form text,id integer,checksections integer,bullettext integer,filename text);";
            sqLiteDatabase.execSQL(sql20);
            String sql21 = "create table sectionssubtableEdit (_id integer primary key,parentid integer,subid integer,title text,subtitle text,fromtxt text,totxt text,content text,form text,bullettxt integer,filename text);";
            sqLiteDatabase.execSQL(sql21);
            String sql22 = "create table mutipleitemssectionsubtableEdit (_id integer primary key,parentid integer,subid integer,title text,subtitle text,fromtxt text,totxt text,content text,form text,bullettxt integer,filename text);";
            sqLiteDatabase.execSQL(sql22);
            String sql23 = "create table coverletterEdit (_id integer primary key,date text,address text,body text,visible integer,filename text);";
            sqLiteDatabase.execSQL(sql23);
            String sql24 = "create table fontstylesEdit (_id integer primary key,font text,fontsize integer,fontmarginsize integer,selectedposition integer,headerfontsize integer,filename text)";
            sqLiteDatabase.execSQL(sql24);
            String sql25 = "create table templetstableEdit (_id integer primary key,url text,colorcode text,filename text)";
            sqLiteDatabase.execSQL(sql25);
            String sql26 = "create table swapsectionEdit (_id integer primary key,fromposition integer,toposition integer,checkSorD integer,filename text)";
            sqLiteDatabase.execSQL(sql26);
            String sql27 = "create table swapsubsectionEdit (_id integer primary key,parentid integer,fromposition integer,toposition integer,filename text)";
            sqLiteDatabase.execSQL(sql27);
            String sql28 = "create table addsectionsEdit (_id integer primary key,category text,primarykey integer,form text,checksection integer,filename text)";
            sqLiteDatabase.execSQL(sql28);
            String sql29 = "create table form2tableEdit (_id integer primary key,section text,form text, filename text)";
            sqLiteDatabase.execSQL(sql29);
            String sql30 = "create table resectionEdit (_id integer primary key,name text,content text,id integer,form text,filename text)";
            sqLiteDatabase.execSQL(sql30);
            String sql31 = "create table deltesubsectionEdit (_id integer primary key,parentid integer,sectionid integer,filename text)";
            sqLiteDatabase.execSQL(sql31);
            String sql32 = "create table deltesectionEdit (_id integer primary key,sectionid integer,sectioncheck integer,filename text)";
            sqLiteDatabase.execSQL(sql32);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }

}
