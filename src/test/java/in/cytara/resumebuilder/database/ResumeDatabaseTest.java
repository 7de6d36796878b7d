/*
 * Checks under Robolectric that rows saved for a file name are kept apart from the working
 * sections: the lookup by first.pdf finds only its own row, clearing the working table empties it,
 * and deleting by one file name leaves another file's rows.
 */
package in.cytara.resumebuilder.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResumeDatabaseTest {

    /**
     * Reads the row count and then closes the cursor, so each query checked through this helper
     * leaves no cursor open.
     */
    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void savedCopyStaysApartFromWorkingTablesAndIsFoundByFileName() {
        ResumeDatabase db = new ResumeDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        db.insertSections("Objective", "working text", "form1-1", 1, 1, 0);
        db.insertSectionsEdit("Objective", "saved text", "form1-1", 1, 1, 0, "first.pdf");
        db.insertSectionsEdit("Objective", "other text", "form1-1", 1, 1, 0, "second.pdf");

        Cursor saved = db.getSectionsEditByFile("first.pdf");
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertEquals("saved text", saved.getString(saved.getColumnIndex("content")));
        saved.close();

        // The working table is cleared only after both saved copies exist, so the lookups that
        // follow show whether clearing reached them.
        db.clearSections();
        assertEquals(0, count(db.getSections()));
        db.deleteSectionsEditByFile("first.pdf");
        assertEquals(0, count(db.getSectionsEditByFile("first.pdf")));
        // second.pdf still has its one row, so neither the clear nor the delete of first.pdf
        // removed it.
        assertEquals(1, count(db.getSectionsEditByFile("second.pdf")));
    }
}
