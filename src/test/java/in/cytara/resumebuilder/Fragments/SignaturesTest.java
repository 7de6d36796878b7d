/*
 * Robolectric tests for the signature screen opened from the navigation drawer. Its RecyclerView
 * grid starts with a tile that opens the pad, followed by tiles for stored signatures. Tapping a
 * stored tile records one selected row in ResumeDatabase, and the preview then receives it through
 * setSignatureImage. On a phone the pad is a separate SignatureActivity; under xlarge-land it
 * opens inside HomeActivity beside the preview pane. Results are read straight from the database
 * through TemplateSignatureSteps.db(). GraphicsMode NATIVE gives bitmaps real pixels, so ink() can
 * count drawn strokes.
 */
package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.TemplateSignatureSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import in.cytara.resumebuilder.AppRun;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.RecordingWebView;
import in.cytara.resumebuilder.Activities.HomeActivity;
import in.cytara.resumebuilder.Activities.SignatureActivity;
import in.cytara.resumebuilder.Utils.SignatureView;

/** Draw a signature on the pad (phone: SignatureActivity, tablet: SignaturePadFragment) and choose one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignaturesTest {

    /**
     * getChildAt counts the attached tile views. In these tests tile 0 opens the pad and later
     * tiles are stored signatures.
     */
    private static View tile(Activity home, int index) {
        return ((RecyclerView) home.findViewById(R.id.signature_recyclerview)).getChildAt(index);
    }

    private static int tiles(Activity home) {
        return ((RecyclerView) home.findViewById(R.id.signature_recyclerview)).getChildCount();
    }

    /**
     * Returns the blob in column 1 of the last row of the querySignature result, or null when no
     * signature is stored.
     */
    private static byte[] lastSignature() {
        Cursor c = db().querySignature("post", null, null, null, null, null, null);
        return c.moveToLast() ? c.getBlob(1) : null;
    }

    /**
     * Formats the selected-signature rows as a count plus the int in column 1 of the first row.
     * This gives, for example, "1 row(s), position 1", or "0 row(s)" when nothing is selected.
     */
    private static String selected() {
        Cursor c = db().getSignatureSelected();
        return c.getCount() + " row(s)" + (c.moveToFirst() ? ", position " + c.getInt(1) : "");
    }

    /**
     * Compresses a fresh 40 by 20 bitmap to PNG at quality 100, so a stored signature can be
     * inserted without using the pad.
     */
    private static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void phoneDrawsASignatureThatJoinsTheGrid() {
        ActivityController<HomeActivity> controller = home();
        HomeActivity home = controller.get();
        drawer(home, R.id.signature);
        // Before anything is drawn, the grid holds only the pad tile.
        assertEquals(1, tiles(home));
        tile(home, 0).performClick();
        Activity pad = AppRun.startNext(home);
        assertEquals(SignatureActivity.class, pad.getClass());
        sign(pad.findViewById(R.id.signaturepad));
        pad.findViewById(R.id.apply).performClick();
        assertTrue(pad.isFinishing());
        assertTrue(ink(lastSignature()) > 0);
        // The grid is checked after a pause and resume of HomeActivity, at which point it must
        // show the new signature as a second tile.
        controller.pause().resume();
        AppRun.idle(0);
        assertEquals(2, tiles(home));
    }

    @Test
    public void phoneApplyNeedsAStrokeSinceTheLastApplyAndClearWipesThePad() {
        HomeActivity home = home().get();
        drawer(home, R.id.signature);
        tile(home, 0).performClick();
        Activity pad = AppRun.startNext(home);
        // Applying before any stroke only shows a toast and stores nothing.
        pad.findViewById(R.id.apply).performClick();
        assertEquals("Please do sign", ShadowToast.getTextOfLatestToast());
        assertEquals(null, lastSignature());

        // A stroke followed by clear still lets apply finish, but the saved picture has no dark
        // pixels.
        stroke(pad.findViewById(R.id.signaturepad), 30, 200);
        pad.findViewById(R.id.clear_txtv).performClick();
        pad.findViewById(R.id.apply).performClick();
        assertTrue(pad.isFinishing());
        assertEquals(0, ink(lastSignature()));

        // Reopening the pad and applying at once must leave it open, since nothing has been drawn
        // since the last apply.
        tile(home, 0).performClick();
        Activity again = AppRun.startNext(home);
        again.findViewById(R.id.apply).performClick();
        assertFalse(again.isFinishing());
    }

    @Test
    public void phoneTapChoosesOneSignatureAndThePreviewShowsIt() {
        HomeActivity home = home().get();
        // The two stored pictures become tiles 1 and 2. Tapping 2 and then 1 must leave a single
        // selected row at position 1, with the check mark moved to tile 1.
        db().insertSignature(picture());
        db().insertSignature(picture());
        drawer(home, R.id.signature);
        tile(home, 2).performClick();
        tile(home, 1).performClick();
        AppRun.idle(0);
        assertEquals("1 row(s), position 1", selected());
        assertEquals(View.VISIBLE, tile(home, 1).findViewById(R.id.check_mark).getVisibility());
        assertEquals(View.GONE, tile(home, 2).findViewById(R.id.check_mark).getVisibility());
        // After the menu action, reopening the drawer still shows tile 1 checked, and the phone
        // preview activity then receives a JPEG data URI.
        shadowOf(home).clickMenuItem(R.id.action_signature);
        AppRun.idle(0);

        drawer(home, R.id.signature);
        assertEquals(View.VISIBLE, tile(home, 1).findViewById(R.id.check_mark).getVisibility());
        drawer(home, R.id.buildresume);
        shadowOf(home).clickMenuItem(R.id.action_preview);
        WebView preview = AppRun.startNext(home).findViewById(R.id.webview_preview);
        assertTrue(RecordingWebView.pageLoad(preview).toString().contains("setSignatureImage('data:image/jpeg;base64,"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletDrawsClearsAndChoosesASignatureWithThePreviewBeside() {
        HomeActivity home = home().get();
        drawer(home, R.id.signature);
        tile(home, 0).performClick();
        AppRun.idle(0);
        // On a tablet the pad opens inside HomeActivity after the first tile is tapped.
        ViewGroup pad = home.findViewById(R.id.signaturepad);
        sign(pad);
        home.findViewById(R.id.clear_txtv).performClick();
        // The pad's last child is the SignatureView that the first touch laid over it, and after
        // clear its bytes show no ink.
        assertEquals(0, ink(((SignatureView) pad.getChildAt(pad.getChildCount() - 1)).getBytes()));
        sign(pad);
        // The tablet pad applies through apply_txtv. Afterwards the grid holds the pad tile plus
        // the new signature.
        home.findViewById(R.id.apply_txtv).performClick();
        AppRun.idle(0);
        assertTrue(ink(lastSignature()) > 0);
        assertEquals(2, tiles(home));

        // Choosing the new tile updates the selected row and reloads the pane beside the grid,
        // with no menu action needed.
        tile(home, 1).performClick();
        AppRun.idle(0);
        assertEquals("1 row(s), position 1", selected());
        assertEquals(View.VISIBLE, tile(home, 1).findViewById(R.id.check_mark).getVisibility());
        assertTrue(RecordingWebView.pageLoad(home.findViewById(R.id.webview_preview)).toString().contains("setSignatureImage('data:image/jpeg;base64,"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletPadTileKeepsTheChoiceSavedInAnEarlierSession() {
        HomeActivity home = home().get();
        db().insertSignature(picture());
        // A selection stored before the pad tile is tapped must still be there afterwards.
        db().insertSignatureSelected(1, picture());
        drawer(home, R.id.signature);
        tile(home, 0).performClick();
        AppRun.idle(0);
        assertEquals("1 row(s), position 1", selected());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletChoiceKeepsTheCoverLetterInThePreviewOnlyWhenItIsOn() {
        HomeActivity home = home().get();
        db().insertSignature(picture());
        drawer(home, R.id.signature);
        // commit() writes the preference before the tap. With coverlettercheck at 1, choosing a
        // signature must reload the pane with toggleCoverLetter().
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("coverlettercheck", 1).commit();
        tile(home, 1).performClick();
        List<String> calls = RecordingWebView.pageLoad(home.findViewById(R.id.webview_preview));
        assertTrue(calls.toString(), calls.contains("toggleCoverLetter()"));

        // With coverlettercheck at 0 and checkdoneoredit at 1, the next choice must not send
        // toggleCoverLetter().
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("coverlettercheck", 0).putInt("checkdoneoredit", 1).commit();
        tile(home, 1).performClick();
        assertFalse(RecordingWebView.pageLoad(home.findViewById(R.id.webview_preview)).contains("toggleCoverLetter()"));
    }
}
