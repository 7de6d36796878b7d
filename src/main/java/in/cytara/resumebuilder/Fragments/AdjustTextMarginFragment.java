/*
 * Shows the text-and-margin controls for the resume preview: a font spinner and three seek bars
 * for body font size, margin and header font size, seeded from the first stored font-style row.
 * Each control change updates its matching field and calls saveSettings. saveSettings rewrites the
 * stored font-style row and then calls loadPreview. loadPreview reloads the selected template into
 * the WebView owned by the separate preview fragment, then replays the stored resume onto the
 * finished page as a chain of javascript: calls. A cover-letter preference picks between two
 * replay branches, and a subscription preference decides whether a banner ad is requested.
 */
package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.WorkExperienceFragment.escapeForScript;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.adapters.SpinnerAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;

import static in.cytara.resumebuilder.Utils.AppConstants.checkSectionsAddKey;
import static in.cytara.resumebuilder.Utils.AppConstants.checkSubsectionsAddKey;
import static in.cytara.resumebuilder.Utils.AppConstants.coverLetterCheckKey;
import static in.cytara.resumebuilder.Utils.AppConstants.footerView;

/**
 * Fragment that is also the font spinner's selection listener, so choosing a font goes through
 * onItemSelected into the same save-and-reload path the seek bars use.
 */
public class AdjustTextMarginFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Banner that is given an ad request only while the subscription preference is false or
     * absent; otherwise it is set to GONE and takes no layout space.
     */
    public AdView adView;
    private SeekBar fontSizeSeekBar, marginSeekBar, headerSizeSeekBar;
    private Spinner fontSpinner;
    /**
     * WebView found inside the preview fragment's view, not this fragment's layout; every preview
     * update from this class is sent to it through loadUrl.
     */
    private WebView webView;
    private TextView fontSizeText, marginText, warningText, headerSizeText;
    /**
     * Created and opened in onCreateView; saveSettings checks it for null before writing, and
     * loadPreview queries it for every replay step.
     */
    private ResumeDatabase database;
    /**
     * Spinner entries shown through SpinnerAdapter; a selected position is stored as fontIndex and
     * the name at that position as fontName, so changing the order of this array changes which
     * name a stored index restores.
     */
    String[] fontNames = {"Arial", "Agency FB", "Albertina", "Antiqua", "Architect", "BankFuturistic", "BankGothic",
            "Blackletter", "Blagovest", "Calibri", "Cursive", "Comic Sans MS", "Courier", "Cursive", "Decorative", "Fantasy", "Fraktur", "Frosty", "Garamond",
            "Georgia", "Helvetica", "Impact", "Minion", "Modern", "Monospace", "Open Sans", "Palatino", "Perpetua", "Roman", "Sans-serif", "Serif", "Script", "Swiss",
            "Times", "Times New Roman", "Tw Cen MT", "Verdana"};
    /**
     * Together with the next line these mirror the five stored font-style values; each control
     * writes only its own field, and saveSettings persists all five at once.
     */
    private String fontName;
    private int fontSize, marginSize, fontIndex, headerFontSize;
    /**
     * Contact details read by loadPreview and captured by the page-finished callbacks; left as
     * empty strings until a contact row is read, which makes the all-four-present replacement
     * block skip.
     */
    private String userName = "", userAddress = "", userPhone = "", userEmail = "", userDialCode = "";
    /**
     * Default shared preferences: read for the subscription and cover-letter flags, and used
     * during replay to keep section and subsection counters under shared keys that other screens
     * also name.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Page address and header color taken from the first template row; when the template table is
     * empty these keep the values from the previous load, or null on the first one.
     */
    private String templateUrl;
    private String colorHex;

    /**
     * Turns a bitmap into Base64 text for an image data URL; JPEG stores no alpha channel, so
     * transparency in the source bitmap is not kept, and quality 30 on the 0 to 100 scale gives a
     * smaller string.
     */
    private String bitmapToBase64(Bitmap bitmapImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // NO_WRAP leaves out line breaks, which would otherwise split the single-quoted JavaScript
        // string that carries the data URL.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Closes each non-null cursor in the argument list and skips null entries, so a caller can
     * pass cursors whose query may have returned null.
     */
    public static void closeCursors(Cursor... cursors) {
        for (Cursor c : cursors) {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment after a
     * configuration change or process restart.
     */
    public AdjustTextMarginFragment() {
        /*NO-op*/
    }

    /**
     * Factory with no arguments; no Bundle is attached, so all state comes from the database and
     * preferences when the view is created.
     */
    public static AdjustTextMarginFragment newInstance() {
        return new AdjustTextMarginFragment();
    }

    /**
     * Running counters for subsection names during replay: each starts at 1, grows by one for each
     * replayed row of its kind and is never reset by loadPreview, so values keep climbing across
     * every reload in this fragment's lifetime.
     */
    int form21SubsectionCount = 1, form22SubsectionCount = 1,form3SubsectionCount=1;

    /**
     * Binds the controls, restores stored values, sets up the banner and attaches the seek-bar
     * listeners. The spinner listener is attached before the stored index is restored, while the
     * seek-bar listeners are attached only after the stored progress is applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_adjusttext_margin, container, false);
        fontSizeSeekBar = (SeekBar) view.findViewById(R.id.fontsize_seekbar);
        marginSeekBar = (SeekBar) view.findViewById(R.id.marginseekbar);
        fontSizeText = (TextView) view.findViewById(R.id.font_size);
        marginText = (TextView) view.findViewById(R.id.margin_count);
        fontSpinner = (Spinner) view.findViewById(R.id.spinner);
        headerSizeSeekBar = (SeekBar) view.findViewById(R.id.headerfontsize_seekbar);
        warningText = (TextView) view.findViewById(R.id.warning_msg);
        headerSizeText = (TextView) view.findViewById(R.id.header_size);

        fontSpinner.setOnItemSelectedListener(this);

        // Looks up the preview fragment by its container id and reads the WebView from that
        // fragment's view; the preview fragment must already be attached with a created view when
        // this runs, or the chained calls fail.
        webView = (WebView) getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);

        // Adapter positions match fontNames indexes one to one, which onItemSelected depends on
        // when it maps a position back to a name.
        SpinnerAdapter spinAdapter = new SpinnerAdapter(getActivity().getApplicationContext(), fontNames);
        fontSpinner.setAdapter(spinAdapter);

        // Sets the title on the shared footer view; onResume sets the same text again so the title
        // is restored each time the fragment comes back.
        footerView.setText("Adjust Text and Margin");

        // A new database helper is created for each view creation and opened here, before any
        // listener can call saveSettings or loadPreview.
        database = new ResumeDatabase(getActivity());
        database.openDatabase();

        // Only the first font-style row is read. Columns: 1 font name, 2 body size, 3 margin, 4
        // spinner index, 5 header size; column 0 is not used.
        Cursor cursor = database.getFontStyles();

        // With no stored row the controls keep their layout defaults, fontName stays null and the
        // three sizes stay 0 until a control changes.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToNext();
            fontName = cursor.getString(1);
            fontSize = cursor.getInt(2);
            marginSize = cursor.getInt(3);
            fontIndex = cursor.getInt(4);
            headerFontSize = cursor.getInt(5);

            // Progress is set before any seek-bar listener exists, so restoring these three values
            // neither saves nor reloads the preview.
            fontSizeSeekBar.setProgress(fontSize);
            marginSeekBar.setProgress(marginSize);
            headerSizeSeekBar.setProgress(headerFontSize);

            fontSizeText.setText(fontSize + "px");
            marginText.setText(marginSize + "px");
            headerSizeText.setText(headerFontSize + "px");
            // The spinner listener is already attached, so restoring the stored index reaches
            // onItemSelected and from there saveSettings and a full preview reload.
            fontSpinner.setSelection(fontIndex);
        }
        if (cursor != null) {
            cursor.close();
        }

        adView = (AdView) view.findViewById(R.id.adView);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = prefs.edit();

        // Missing key counts as false, so a new install requests ads; only an explicit true hides
        // the banner.
        if (prefs.getBoolean("checksubscription", false) == false) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // Both callbacks only forward to the base class and add no behavior of their own.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            };
            adView.setAdListener(adListener);
        } else
            adView.setVisibility(View.GONE);


        // Every progress change, including each step of a drag, stores the header size, updates
        // its label and runs saveSettings, which rewrites the stored row and reloads the whole
        // template.
        headerSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                headerSizeText.setText(progress + "px");
                headerFontSize = progress;
                saveSettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Body font size: same store, label and save-and-reload on every step as the header bar.
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontSizeText.setText(progress + "px");
                fontSize = progress;
                saveSettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Margin bar: stores the value, updates the label and saves before the warning check
        // below.
        marginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                marginText.setText(progress + "px");
                marginSize = progress;

                saveSettings();

                // The warning is hidden only for margins from 30 to 40 inclusive; for example 35
                // hides it, while 29 or 41 shows it. The value is saved whether or not the warning
                // shows.
                if (progress >= 30 && progress <= 40) {
                    warningText.setVisibility(View.GONE);
                } else {
                    warningText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return view;
    }

    /**
     * Persists the five current font fields as the stored font-style row, then reloads the
     * preview. The null check covers only the database write; loadPreview is called either way.
     */
    public void saveSettings() {

        if (database != null) {
            // Clear-then-insert order; every reader of the font-style table in this class takes
            // only the first row returned.
            database.clearFontStyles();
            database.insertFontStyles(fontName, fontSize, marginSize, fontIndex, headerFontSize);
        }
        loadPreview();
    }


    /**
     * Loads the template page and installs a page-finished callback that replays stored data onto
     * it. A cover-letter preference value of exactly 1 picks the first branch, which also fills
     * cover-letter fields; any other value, including the -1 default when the key is missing,
     * picks the second branch. Every update goes through loadUrl with a javascript: URL, so it
     * depends on the named functions existing in the loaded template page.
     */
    public void loadPreview() {
        if (prefs.getInt(coverLetterCheckKey, -1) == 1) {
            // Contact row columns: 1 name, 2 address, 3 phone, 4 email, 5 dial code. In this
            // branch the values are kept as read and escaped at each use in the callback.
            Cursor cursor = database.getContactDetails();
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() != 0) {
                userName = cursor.getString(1);
                userAddress = cursor.getString(2);
                userPhone = cursor.getString(3);
                userEmail = cursor.getString(4);
                userDialCode = cursor.getString(5);
            }
            // Template row column 1 is the page address and column 2 the header color. The load
            // starts here, before the client below is installed; both run on the main thread and
            // loading is asynchronous, so the client is in place when the page finishes.
            Cursor templetCursor = database.getTemplets();

            if (templetCursor.getCount() != 0) {
                templetCursor.moveToNext();

                templateUrl = templetCursor.getString(1);
                colorHex = templetCursor.getString(2);
                webView.loadUrl(templateUrl);
            }

            // Enables pinch zoom while hiding the on-screen zoom buttons.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            // On Lollipop and later JavaScript is switched on here; on older versions this branch
            // loads the template address a second time and does not touch the JavaScript setting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.loadUrl(templateUrl);
            }

            // Runs after each page finish and replays data in this order: cover letter, contact
            // details, added sections, section swaps and removals, section titles and content,
            // font, colors, signature, subsections, subsection removals, subsection swaps. Later
            // steps address elements made by earlier ones, for example a subsection swap targets
            // subsections inserted in the subsection step, so reordering steps changes the result.
            // Installing a new client replaces the one from the previous loadPreview call.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    // Called first, before any cover-letter field is written.
                    webView.loadUrl("javascript:toggleCoverLetter()");

                    //Load from cover letter table
                    Cursor cursor = database.getCoverLetter();
                    String date, addressTo, body;

                    // Cover-letter row columns: 1 date, 2 recipient, 3 body; all three and the
                    // nameCover field are written only when such a row exists.
                    if (cursor != null && cursor.getCount() != 0) {
                        cursor.moveToNext();
                        date = cursor.getString(1);
                        addressTo = cursor.getString(2);
                        body = cursor.getString(3);

                        webView.loadUrl("javascript:changeCoverInnerHtml('date', '" + escapeForScript(date) + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + escapeForScript(addressTo) + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('body', '" + escapeForScript(body) + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + escapeForScript(userName) + "')");
                    }

                    // These four cover contact fields are written whether or not a cover-letter
                    // row exists; empty strings are sent as they are.
                    webView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + escapeForScript(userName) + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + escapeForScript(userAddress) + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + escapeForScript(userPhone) + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + escapeForScript(userEmail) + "')");

                    // The resume header fields are replaced only when name, address, phone and
                    // email are all non-empty; one empty value skips the whole block, including
                    // the signature name.
                    if (!userName.equals("") && !userAddress.equals("") && !userPhone.equals("") && !userEmail.equals("")) {
                        webView.loadUrl("javascript:replace('name', '" + escapeForScript(userName) + "')");
                        webView.loadUrl("javascript:replace('address', '" + escapeForScript(userAddress) + "')");

                        // The dial code is prefixed only when it is non-null, non-empty and not
                        // the literal text null; for example dial code +44 and phone 123 give
                        // +44123, while a dial code of null gives just 123.
                        if (userDialCode != null && !userDialCode.equals("") && !userDialCode.equals("null"))
                            webView.loadUrl("javascript:replace('phone', '" + escapeForScript(userDialCode + userPhone) + "')");
                        else
                            webView.loadUrl("javascript:replace('phone', '" + escapeForScript(userPhone) + "')");

                        webView.loadUrl("javascript:replace('email', '" + escapeForScript(userEmail) + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + escapeForScript(userName) + "')");
                    }

                    // Added sections: only rows whose column 4 type is 2 or 3 are inserted. Column
                    // 1 is the title, column 2 the numeric id the page uses for the new section,
                    // column 3 the form name that picks the insert function.
                    Cursor sectionCursor = database.getAddSections();
                    if (sectionCursor.getCount() != 0) {
                        while (sectionCursor.moveToNext()) {
                            int typeId = sectionCursor.getInt(4);
                            if (typeId == 2 || typeId == 3) {
                                String sectionName = escapeForScript(sectionCursor.getString(1));
                                String formName = sectionCursor.getString(3);
                                int id = sectionCursor.getInt(2);
                                // Each inserted section adds one to the shared section counter and
                                // commits at once, so every reload with N qualifying sections adds
                                // N more to the stored count.
                                int checkSectionAdd = prefs.getInt(checkSectionsAddKey, 0) + 1;
                                prefsEditor.putInt(checkSectionsAddKey, checkSectionAdd);
                                prefsEditor.commit();
                                // form2-3, form3 and form2-4 sections (any letter case) go through
                                // addSectionForForm2; every other form name uses
                                // addSectionForForm.
                                if (formName.equalsIgnoreCase("form2-3") || formName.equalsIgnoreCase("form3") || formName.equalsIgnoreCase("form2-4")) {
                                    webView.loadUrl("javascript:addSectionForForm2('" + sectionName + "','" + id + "')");
                                } else {
                                    webView.loadUrl("javascript:addSectionForForm('" + sectionName + "','" + id + "')");
                                }
                            }
                        }
                    }

                    // Swap-or-remove records, replayed in cursor order: column 3 equal to 1 swaps
                    // the sections whose ids are in columns 1 and 2; any other value removes
                    // section<id> using column 1. A later swap acts on the layout left by earlier
                    // rows.
                    Cursor swapSectionCursor = database.getSwapSectionFragment();
                    if (swapSectionCursor.getCount() != 0 && swapSectionCursor != null) {
                        while (swapSectionCursor.moveToNext()) {
                            int isSwap = swapSectionCursor.getInt(3);
                            if (isSwap == 1) {
                                int sectionId1 = swapSectionCursor.getInt(1);
                                int sectionId2 = swapSectionCursor.getInt(2);
                                webView.loadUrl("javascript:swapNode('" + sectionId1 + "','" + sectionId2 + "')");
                            } else {
                                int sectionId1 = swapSectionCursor.getInt(1);
                                webView.loadUrl("javascript:removeSection('section" + sectionId1 + "')");
                            }
                        }
                    }

                    // Section rows: column 4 is the id used as section<id>, 3 the form name, 1 the
                    // title, 2 the content, 6 the bullet flag. Only form1, form1-1 and form1-2
                    // sections get title and content here; every other form gets its title only,
                    // and its entries come from the subsection pass further down.
                    Cursor cursor1 = database.getSections();
                    if (cursor1 != null) {
                        while (cursor1.moveToNext()) {
                            int id = cursor1.getInt(4);
                            String formName = cursor1.getString(3);
                            String name = cursor1.getString(1);
                            String content = escapeForScript(cursor1.getString(2));
                            int isBullet = cursor1.getInt(6);
                            String sectionName = "section" + id;
                            if (formName.equals("form1") || formName.equalsIgnoreCase("form1-1") || formName.equalsIgnoreCase("form1-2")) {
                                // With bullets the content is set and then passed to the bulleted
                                // converter wrapped in alert(), sent through the callback's own
                                // view argument, which is the same WebView; without bullets the
                                // plain converter runs after the content is set.
                                if (isBullet == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('" + sectionName + "','" + escapeForScript(cursor1.getString(1)) + "')");
                                    webView.loadUrl("javascript:changeForm1Content('" + sectionName + "','" + escapeForScript(cursor1.getString(2)) + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('" + sectionName + "','" + content + "'))");
                                } else {
                                    webView.loadUrl("javascript:changeForm1Title('" + sectionName + "','" + escapeForScript(cursor1.getString(1)) + "')");
                                    webView.loadUrl("javascript:changeForm1Content('" + sectionName + "','" + escapeForScript(cursor1.getString(2)) + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('" + sectionName + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('" + sectionName + "')");
                                }
                            } else {
                                webView.loadUrl("javascript:changeForm1Title('" + sectionName + "','" + escapeForScript(cursor1.getString(1)) + "')");
                            }
                        }
                    }
                    // Font values are read back from the database instead of the fields, so the
                    // page shows what saveSettings last wrote; the local marginSize and
                    // headerFontSize here shadow the fields of the same names.
                    Cursor fontCursor = database.getFontStyles();
                    if (fontCursor != null && fontCursor.getCount() != 0) {
                        fontCursor.moveToNext();
                        String fontname = fontCursor.getString(1);
                        int fontsize = fontCursor.getInt(2);
                        int marginSize = fontCursor.getInt(3);
                        int headerFontSize = fontCursor.getInt(5);
                        // Header class is the header size divided by 10 with integer division; for
                        // example 24 gives 2, 39 gives 3 and 9 gives 0.
                        int headerfontSizeClass = fontCursor.getInt(5) / 10;
                        webView.loadUrl("javascript:changeFont('" + fontname + "')");
                        webView.loadUrl("javascript:changeFontSize('" + fontsize + "')");
                        webView.loadUrl("javascript:changeFontSizeByClass('" + headerFontSize + "','" + headerfontSizeClass + "')");
                        webView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                    }
                    // If the page is one of the four base templates and the color is the one
                    // listed beside it, only the top header is recolored. The fourth base template
                    // with any other color also recolors sections, with a 6px solid border value;
                    // every other page and color pair recolors sections with the bare color.
                    // colorHex must hold a value from a template row, since equalsIgnoreCase is
                    // called on it.
                    if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorHex.equalsIgnoreCase("#FFA500")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorHex.equalsIgnoreCase("#CF8A05")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorHex.equalsIgnoreCase("#8fbc8f")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorHex.equalsIgnoreCase("#22ABF9"))) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorHex + "','1')");
                    } else {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                    }

                    // Selected signature: column 2 holds the image bytes, which are decoded to a
                    // bitmap and encoded again as a JPEG data URL for the page.
                    Cursor signatureCursor = database.getSignatureSelected();

                    if (signatureCursor != null && signatureCursor.getCount() != 0) {
                        signatureCursor.moveToNext();

                        byte[] imgbyte = signatureCursor.getBlob(2);

                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);

                        String b64 = "data:image/jpeg;base64," + bitmapToBase64(bitmap);

                        webView.loadUrl("javascript:setSignatureImage('" + b64 + "')");
                    }

                    // Second pass over sections builds subsections. Each section is tested against
                    // three form groups in turn: form3, then form2-1 or form2-3, then form2-2 or
                    // form2-4. The groups share no name, so a section matches at most one of them.
                    Cursor cursor2 = database.getSections();
                    int mutipleItemsId;
                    if (cursor2 != null) {
                        while (cursor2.moveToNext()) {
                            String formName = cursor2.getString(3);
                            // form3 sections read the multiple-items table by parent id, taken
                            // from section column 4. Item columns: 0 row id, 1 parent, 2 subId, 3
                            // name, 4 subtitle, 5 and 6 period, 7 content, 8 form name, 9 bullet
                            // flag.
                            if (formName.equalsIgnoreCase("form3")) {
                                mutipleItemsId = cursor2.getInt(4);

                                Cursor mutiipleitemscursor = database.getMutipleItemsByParent(mutipleItemsId);

                                if (mutiipleitemscursor != null) {
                                    while (mutiipleitemscursor.moveToNext()) {
                                        int id = mutiipleitemscursor.getInt(0);
                                        int parent = mutiipleitemscursor.getInt(1);
                                        int subId = mutiipleitemscursor.getInt(2);
                                        String subName = escapeForScript(mutiipleitemscursor.getString(3));
                                        String subTitle = escapeForScript(mutiipleitemscursor.getString(4));
                                        String periodFrom = escapeForScript(mutiipleitemscursor.getString(5));
                                        String periodTo = escapeForScript(mutiipleitemscursor.getString(6));
                                        String contentForm2 = escapeForScript(mutiipleitemscursor.getString(7));
                                        String itemFormName = mutiipleitemscursor.getString(8);
                                        int isBullets = mutiipleitemscursor.getInt(9);

                                        // Grows once per form3 item for the whole life of this
                                        // fragment, across reloads.
                                        String subSection = "subsection" + form3SubsectionCount++;
                                        int checkSectionAdd = prefs.getInt(checkSubsectionsAddKey, 0) + 1;
                                        prefsEditor.putInt(checkSubsectionsAddKey, checkSectionAdd);
                                        prefsEditor.commit();
                                        // Every form3 item is inserted with the previous
                                        // subsection as its anchor; for example subId 4 is placed
                                        // after subsection 3 of section<parent>.
                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + parent + "','" + subId + "','" + (subId - 1) + "')");

                                        // Bulleted items set subtitle, title, period and content
                                        // first and convert the content last; plain items convert
                                        // first and then set the fields.
                                        if (isBullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            // The period is shown as the from and to values joined
                                            // by a hyphen; for example A and B give A-B.
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parent + "','subsection" + subId + "','" + contentForm2 + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parent + "', 'subsection" + subId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                        }
                                        // After the last item, the subsection counter is set to 2
                                        // when that item's form name is form2-1, replacing the
                                        // increments made above for this section.
                                        if (itemFormName.equalsIgnoreCase("form2-1") && mutiipleitemscursor.isLast()) {
                                            prefsEditor.putInt(checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                }

                            }
                            // form2-1 and form2-3 sections read the section subtable by parent id;
                            // its columns match the multiple-items layout, 0 through 9.
                            if (formName.equalsIgnoreCase("form2-1") || formName.equalsIgnoreCase("form2-3")) {
                                int id = cursor2.getInt(4);

                                Cursor subCursor = database.getSectionsSubtableByParent(id);

                                if (subCursor != null) {
                                    while (subCursor.moveToNext()) {
                                        int id1 = subCursor.getInt(0);
                                        int parent = subCursor.getInt(1);
                                        int subId = subCursor.getInt(2);
                                        String subName = escapeForScript(subCursor.getString(3));
                                        String subTitle = escapeForScript(subCursor.getString(4));
                                        String periodFrom = escapeForScript(subCursor.getString(5));
                                        String periodTo = escapeForScript(subCursor.getString(6));
                                        String contentForm2 = escapeForScript(subCursor.getString(7));
                                        String itemFormName = subCursor.getString(8);
                                        int isBullets = subCursor.getInt(9);

                                        String subSection = "subsection" + form21SubsectionCount++;

                                        int previousId = subId - 1;
                                        // For form2-1 items no insert call is made below subId 3,
                                        // and the fill calls that follow still target those
                                        // subsections; from subId 3 up each is inserted after its
                                        // predecessor. Any other form name is always inserted. For
                                        // example subIds 1, 2, 3 produce only one insert, 3 after
                                        // 2.
                                        if (itemFormName.equalsIgnoreCase("form2-1")) {
                                            if (subId >= 3) {
                                                int checkSectionAdd = prefs.getInt(checkSubsectionsAddKey, 0) + 1;
                                                prefsEditor.putInt(checkSubsectionsAddKey, checkSectionAdd);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + parent + "','" + subId + "','" + previousId + "')");
                                            }
                                        } else {
                                            int checkSectionAdd = prefs.getInt(checkSubsectionsAddKey, 0) + 1;
                                            prefsEditor.putInt(checkSubsectionsAddKey, checkSectionAdd);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + parent + "','" + subId + "','" + previousId + "')");
                                        }

                                        if (isBullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parent + "','subsection" + subId + "','" + contentForm2 + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parent + "', 'subsection" + subId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                        }
                                        // If the last row of this section is form2-1, the
                                        // subsection counter is reset to 2 after the increments
                                        // above.
                                        if (itemFormName.equalsIgnoreCase("form2-1") && subCursor.isLast()) {
                                            prefsEditor.putInt(checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                }
                            }
                            // form2-2 and form2-4 follow the same rules with form2-2 in place of
                            // form2-1: below subId 3 no insert is made, and a last row of form2-2
                            // resets the counter to 2.
                            if (formName.equalsIgnoreCase("form2-2") || formName.equalsIgnoreCase("form2-4")) {
                                int id = cursor2.getInt(4);

                                Cursor subCursor = database.getSectionsSubtableByParent(id);

                                if (subCursor != null) {
                                    while (subCursor.moveToNext()) {
                                        int id1 = subCursor.getInt(0);
                                        int parent = subCursor.getInt(1);
                                        int subId = subCursor.getInt(2);
                                        String subName = escapeForScript(subCursor.getString(3));
                                        String subTitle = escapeForScript(subCursor.getString(4));
                                        String periodFrom = escapeForScript(subCursor.getString(5));
                                        String periodTo = escapeForScript(subCursor.getString(6));
                                        String contentForm2 = escapeForScript(subCursor.getString(7));
                                        String itemFormName = subCursor.getString(8);
                                        int isBullets = subCursor.getInt(9);

                                        String subSection = "subsection" + form22SubsectionCount++;

                                        int previousId = subId - 1;

                                        // Same subId 3 threshold as the form2-1 group; for example
                                        // subIds 1, 2, 3, 4 produce inserts for 3 after 2 and for
                                        // 4 after 3.
                                        if (itemFormName.equalsIgnoreCase("form2-2")) {
                                            if (subId >= 3) {
                                                int checkSectionAdd = prefs.getInt(checkSubsectionsAddKey, 0) + 1;
                                                prefsEditor.putInt(checkSubsectionsAddKey, checkSectionAdd);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + parent + "','" + subId + "','" + previousId + "')");
                                            }
                                        } else {
                                            int checkSectionAdd = prefs.getInt(checkSubsectionsAddKey, 0) + 1;
                                            prefsEditor.putInt(checkSubsectionsAddKey, checkSectionAdd);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + parent + "','" + subId + "','" + previousId + "')");
                                        }
                                        if (isBullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parent + "','subsection" + subId + "','" + contentForm2 + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parent + "', 'subsection" + subId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                        }
                                        if (itemFormName.equalsIgnoreCase("form2-2") && subCursor.isLast()) {
                                            prefsEditor.putInt(checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Subsection removals run after every insert, so they act on subsections that
                    // now exist: column 1 is the parent section id and column 2 the subsection id.
                    Cursor deleteCursor = database.getDeltesubsection();
                    if (deleteCursor.getCount() != 0 && deleteCursor != null) {
                        while (deleteCursor.moveToNext()) {
                            int parentId = deleteCursor.getInt(1);
                            int subId = deleteCursor.getInt(2);
                            webView.loadUrl("javascript:removeSubSection('section" + parentId + "','subsection" + subId + "')");
                        }
                    }

                    // Subsection swaps come last; columns 1 parent section id, 2 and 3 the two
                    // subsection ids to exchange.
                    Cursor swapSubCursor = database.getSwapSubsection();

                    // Closes the callback's other cursors before the swap loop; the swap cursor
                    // itself is closed on each of the two exits below.
                    closeCursors(cursor, sectionCursor, swapSectionCursor, cursor1, fontCursor, signatureCursor, cursor2, deleteCursor);

                    // An empty swap table ends the callback early, after closing its cursor.
                    if (swapSubCursor.getCount()==0) {
                        swapSubCursor.close();
                        return;
                    }

                    if (swapSubCursor != null) {
                        while (swapSubCursor.moveToNext()) {
                            int parentId = swapSubCursor.getInt(1);
                            int sub1Id = swapSubCursor.getInt(2);
                            int sub2Id = swapSubCursor.getInt(3);
                            webView.loadUrl("javascript:swapSubNode('section" + parentId + "','" + sub1Id + "','" + sub2Id + "')");
                        }
                        swapSubCursor.close();
                    }
                }
            });
        } else {
            //Get user name and email

            Cursor cursor = database.getContactDetails();

            // In this branch contact values are escaped once as they are read and then placed into
            // scripts as they are; the dial code is kept as read.
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    userName = escapeForScript(cursor.getString(1));
                    userAddress = escapeForScript(cursor.getString(2));
                    userPhone = escapeForScript(cursor.getString(3));
                    userEmail = escapeForScript(cursor.getString(4));
                    userDialCode = cursor.getString(5);
                }
            }

            // Same template lookup, asynchronous load and later client install as the cover-letter
            // branch.
            Cursor templetCursor = database.getTemplets();

            if (templetCursor.getCount() != 0) {
                templetCursor.moveToNext();

                templateUrl = templetCursor.getString(1);
                colorHex = templetCursor.getString(2);
                webView.loadUrl(templateUrl);
            }

            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            // Same JavaScript setting or second load by platform version as the cover-letter
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.loadUrl(templateUrl);
            }

            // Same replay order as the cover-letter callback, without the cover toggle and the
            // cover-letter fields.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    // Same all-four-non-empty rule and dial-code test; the values were escaped
                    // when read, so no further escaping is done here.
                    if (!userName.equals("") && !userAddress.equals("") && !userPhone.equals("") && !userEmail.equals("")) {
                        webView.loadUrl("javascript:replace('name', '" + userName + "')");
                        webView.loadUrl("javascript:replace('address', '" + userAddress + "')");

                        if (userDialCode != null && !userDialCode.equals("") && !userDialCode.equals("null"))
                            webView.loadUrl("javascript:replace('phone', '" + userDialCode + userPhone + "')");
                        else
                            webView.loadUrl("javascript:replace('phone', '" + userPhone + "')");

                        webView.loadUrl("javascript:replace('email', '" + userEmail + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + userName + "')");
                    }

                    // Added-section replay with the same type filter (2 or 3) and the same
                    // form-name choice of insert function.
                    Cursor sectionCursor = database.getAddSections();
                    if (sectionCursor.getCount() != 0) {
                        while (sectionCursor.moveToNext()) {
                            int typeId = sectionCursor.getInt(4);
                            if (typeId == 2 || typeId == 3) {
                                String sectionName = escapeForScript(sectionCursor.getString(1));
                                String formName = sectionCursor.getString(3);
                                int id = sectionCursor.getInt(2);
                                // Adds one to the shared section counter for each inserted section
                                // on every page load.
                                int checkSectionAdd = prefs.getInt(checkSectionsAddKey, 0) + 1;
                                prefsEditor.putInt(checkSectionsAddKey, checkSectionAdd);
                                prefsEditor.commit();
                                if (formName.equalsIgnoreCase("form2-3") || formName.equalsIgnoreCase("form3") || formName.equalsIgnoreCase("form2-4")) {
                                    webView.loadUrl("javascript:addSectionForForm2('" + sectionName + "','" + id + "')");
                                } else {
                                    webView.loadUrl("javascript:addSectionForForm('" + sectionName + "','" + id + "')");
                                }
                            }
                        }
                    }

                    // Swap-or-remove replay with the same column meaning: column 3 equal to 1
                    // swaps, any other value removes section<id>.
                    Cursor swapSectionCursor = database.getSwapSectionFragment();
                    if (swapSectionCursor.getCount() != 0 && swapSectionCursor != null) {
                        while (swapSectionCursor.moveToNext()) {
                            int isSwap = swapSectionCursor.getInt(3);
                            if (isSwap == 1) {
                                int sectionId1 = swapSectionCursor.getInt(1);
                                int sectionId2 = swapSectionCursor.getInt(2);
                                webView.loadUrl("javascript:swapNode('" + sectionId1 + "','" + sectionId2 + "')");
                            } else {
                                int sectionId1 = swapSectionCursor.getInt(1);
                                webView.loadUrl("javascript:removeSection('section" + sectionId1 + "')");

                            }
                        }
                    }

                    // Section title and content replay; only form1, form1-1 and form1-2 get
                    // content and bullet handling, other forms get their title.
                    Cursor cursor1 = database.getSections();
                    if (cursor1 != null) {
                        while (cursor1.moveToNext()) {
                            int id = cursor1.getInt(4);
                            String formName = cursor1.getString(3);
                            String name = cursor1.getString(1);
                            String content = escapeForScript(cursor1.getString(2));
                            int isBullet = cursor1.getInt(6);
                            String sectionName = "section" + id;
                            if (formName.equals("form1") || formName.equalsIgnoreCase("form1-1") || formName.equalsIgnoreCase("form1-2")) {
                                if (isBullet == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('" + sectionName + "','" + escapeForScript(cursor1.getString(1)) + "')");
                                    webView.loadUrl("javascript:changeForm1Content('" + sectionName + "','" + escapeForScript(cursor1.getString(2)) + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('" + sectionName + "','" + content + "'))");
                                } else {
                                    webView.loadUrl("javascript:changeForm1Title('" + sectionName + "','" + escapeForScript(cursor1.getString(1)) + "')");
                                    webView.loadUrl("javascript:changeForm1Content('" + sectionName + "','" + escapeForScript(cursor1.getString(2)) + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('" + sectionName + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('" + sectionName + "')");
                                }
                            } else {
                                webView.loadUrl("javascript:changeForm1Title('" + sectionName + "','" + escapeForScript(cursor1.getString(1)) + "')");
                            }
                        }
                    }
                    // Font values come from the stored row; the header class is the header size
                    // divided by 10, so 16 gives 1.
                    Cursor fontCursor = database.getFontStyles();
                    if (fontCursor != null && fontCursor.getCount() != 0) {
                        fontCursor.moveToNext();
                        String fontname = fontCursor.getString(1);
                        int fontsize = fontCursor.getInt(2);
                        int marginSize = fontCursor.getInt(3);
                        int headerFontSize = fontCursor.getInt(5);
                        int headerfontSizeClass = fontCursor.getInt(5) / 10;
                        webView.loadUrl("javascript:changeFont('" + fontname + "')");
                        webView.loadUrl("javascript:changeFontSize('" + fontsize + "')");
                        webView.loadUrl("javascript:changeFontSizeByClass('" + headerFontSize + "','" + headerfontSizeClass + "')");
                        webView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                    }
                    // Same template and color pairing rule as the cover-letter branch for header
                    // and section coloring.
                    if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorHex.equalsIgnoreCase("#FFA500")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorHex.equalsIgnoreCase("#CF8A05")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorHex.equalsIgnoreCase("#8fbc8f")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorHex.equalsIgnoreCase("#22ABF9"))) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorHex + "','1')");
                    } else {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                    }

                    // Same signature decode and JPEG data URL step.
                    Cursor signatureCursor = database.getSignatureSelected();

                    if (signatureCursor != null && signatureCursor.getCount() != 0) {
                        signatureCursor.moveToNext();

                        byte[] imgbyte = signatureCursor.getBlob(2);

                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);

                        String b64 = "data:image/jpeg;base64," + bitmapToBase64(bitmap);

                        webView.loadUrl("javascript:setSignatureImage('" + b64 + "')");
                    }

                    // Same three-group subsection pass over sections as the cover-letter branch.
                    Cursor cursor2 = database.getSections();
                    int mutipleItemsId;
                    if (cursor2 != null) {
                        while (cursor2.moveToNext()) {
                            String formName = cursor2.getString(3);
                            if (formName.equalsIgnoreCase("form3")) {
                                mutipleItemsId = cursor2.getInt(4);

                                Cursor mutiipleitemscursor = database.getMutipleItemsByParent(mutipleItemsId);

                                if (mutiipleitemscursor != null) {
                                    while (mutiipleitemscursor.moveToNext()) {
                                        int id = mutiipleitemscursor.getInt(0);
                                        int parent = mutiipleitemscursor.getInt(1);
                                        int subId = mutiipleitemscursor.getInt(2);
                                        String subName = escapeForScript(mutiipleitemscursor.getString(3));
                                        String subTitle = escapeForScript(mutiipleitemscursor.getString(4));
                                        String periodFrom = escapeForScript(mutiipleitemscursor.getString(5));
                                        String periodTo = escapeForScript(mutiipleitemscursor.getString(6));
                                        String contentForm2 = escapeForScript(mutiipleitemscursor.getString(7));
                                        String itemFormName = mutiipleitemscursor.getString(8);
                                        int isBullets = mutiipleitemscursor.getInt(9);

                                        // Grows once per form3 item and keeps its value across
                                        // reloads.
                                        String subSection = "subsection" + form3SubsectionCount++;
                                        int checkSectionAdd = prefs.getInt(checkSubsectionsAddKey, 0) + 1;
                                        prefsEditor.putInt(checkSubsectionsAddKey, checkSectionAdd);
                                        prefsEditor.commit();
                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + parent + "','" + subId + "','" + (subId - 1) + "')");

                                        if (isBullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parent + "','subsection" + subId + "','" + contentForm2 + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parent + "', 'subsection" + subId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                        }
                                        // Resets the subsection counter to 2 when the last form3
                                        // item is marked form2-1.
                                        if (itemFormName.equalsIgnoreCase("form2-1") && mutiipleitemscursor.isLast()) {
                                            prefsEditor.putInt(checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                }

                            }
                            // form2-1 and form2-3 sections read the section subtable by parent id.
                            if (formName.equalsIgnoreCase("form2-1") || formName.equalsIgnoreCase("form2-3")) {
                                int id = cursor2.getInt(4);

                                Cursor subCursor = database.getSectionsSubtableByParent(id);

                                if (subCursor != null) {
                                    while (subCursor.moveToNext()) {
                                        int id1 = subCursor.getInt(0);
                                        int parent = subCursor.getInt(1);
                                        int subId = subCursor.getInt(2);
                                        String subName = escapeForScript(subCursor.getString(3));
                                        String subTitle = escapeForScript(subCursor.getString(4));
                                        String periodFrom = escapeForScript(subCursor.getString(5));
                                        String periodTo = escapeForScript(subCursor.getString(6));
                                        String contentForm2 = escapeForScript(subCursor.getString(7));
                                        String itemFormName = subCursor.getString(8);
                                        int isBullets = subCursor.getInt(9);

                                        String subSection = "subsection" + form21SubsectionCount++;

                                        int previousId = subId - 1;
                                        // form2-1 rows insert only from subId 3 on; other form
                                        // names are always inserted after their predecessor.
                                        if (itemFormName.equalsIgnoreCase("form2-1")) {
                                            if (subId >= 3) {
                                                int checkSectionAdd = prefs.getInt(checkSubsectionsAddKey, 0) + 1;
                                                prefsEditor.putInt(checkSubsectionsAddKey, checkSectionAdd);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + parent + "','" + subId + "','" + previousId + "')");
                                            }
                                        } else {
                                            int checkSectionAdd = prefs.getInt(checkSubsectionsAddKey, 0) + 1;
                                            prefsEditor.putInt(checkSubsectionsAddKey, checkSectionAdd);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + parent + "','" + subId + "','" + previousId + "')");
                                        }

                                        if (isBullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parent + "','subsection" + subId + "','" + contentForm2 + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parent + "', 'subsection" + subId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                        }
                                        if (itemFormName.equalsIgnoreCase("form2-1") && subCursor.isLast()) {
                                            prefsEditor.putInt(checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                }
                            }
                            // form2-2 and form2-4 sections use the same threshold with form2-2 as
                            // the form name tested.
                            if (formName.equalsIgnoreCase("form2-2") || formName.equalsIgnoreCase("form2-4")) {
                                int id = cursor2.getInt(4);

                                Cursor subCursor = database.getSectionsSubtableByParent(id);

                                if (subCursor != null) {
                                    while (subCursor.moveToNext()) {
                                        int id1 = subCursor.getInt(0);
                                        int parent = subCursor.getInt(1);
                                        int subId = subCursor.getInt(2);
                                        String subName = escapeForScript(subCursor.getString(3));
                                        String subTitle = escapeForScript(subCursor.getString(4));
                                        String periodFrom = escapeForScript(subCursor.getString(5));
                                        String periodTo = escapeForScript(subCursor.getString(6));
                                        String contentForm2 = escapeForScript(subCursor.getString(7));
                                        String itemFormName = subCursor.getString(8);
                                        int isBullets = subCursor.getInt(9);

                                        String subSection = "subsection" + form22SubsectionCount++;

                                        int previousId = subId - 1;

                                        // Below subId 3 a form2-2 row is only filled; from 3 on it
                                        // is inserted after subId minus 1.
                                        if (itemFormName.equalsIgnoreCase("form2-2")) {
                                            if (subId >= 3) {
                                                int checkSectionAdd = prefs.getInt(checkSubsectionsAddKey, 0) + 1;
                                                prefsEditor.putInt(checkSubsectionsAddKey, checkSectionAdd);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + parent + "','" + subId + "','" + previousId + "')");
                                            }
                                        } else {
                                            int checkSectionAdd = prefs.getInt(checkSubsectionsAddKey, 0) + 1;
                                            prefsEditor.putInt(checkSubsectionsAddKey, checkSectionAdd);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + parent + "','" + subId + "','" + previousId + "')");
                                        }
                                        if (isBullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parent + "','subsection" + subId + "','" + contentForm2 + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parent + "', 'subsection" + subId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent + "', 'subsection" + subId + "','" + subName + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent + "', 'subsection" + subId + "','" + periodFrom + "-" + periodTo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent + "', 'subsection" + subId + "','" + contentForm2 + "')");
                                        }
                                        if (itemFormName.equalsIgnoreCase("form2-2") && subCursor.isLast()) {
                                            prefsEditor.putInt(checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Subsection removals run after all inserts: column 1 parent section id,
                    // column 2 subsection id.
                    Cursor deleteCursor = database.getDeltesubsection();
                    if (deleteCursor.getCount() != 0 && deleteCursor != null) {
                        while (deleteCursor.moveToNext()) {
                            int parentId = deleteCursor.getInt(1);
                            int subId = deleteCursor.getInt(2);
                            webView.loadUrl("javascript:removeSubSection('section" + parentId + "','subsection" + subId + "')");
                        }
                    }

                    // Subsection swaps come last, after removals; columns 1 parent, 2 and 3 the
                    // subsection ids.
                    Cursor swapSubCursor = database.getSwapSubsection();

                    // An empty swap table ends the callback here.
                    if (swapSubCursor.getCount()==0)
                        return;

                    if (swapSubCursor != null) {
                        while (swapSubCursor.moveToNext()) {
                            int parentId = swapSubCursor.getInt(1);
                            int sub1Id = swapSubCursor.getInt(2);
                            int sub2Id = swapSubCursor.getInt(3);
                            webView.loadUrl("javascript:swapSubNode('section" + parentId + "','" + sub1Id + "','" + sub2Id + "')");
                        }
                    }
                }
            });
        }


    }

    /**
     * Maps the position back to fontNames, so the stored index and name agree; every selection,
     * including the one made by setSelection in onCreateView, saves and reloads the preview.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fontName = fontNames[position];
        fontIndex = position;

        saveSettings();
    }

    /**
     * No selection leaves fontName and fontIndex as they were, and nothing is saved.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sets the shared footer title again each time the fragment resumes, not only when its view is
     * first created.
     */
    @Override
    public void onResume() {
        super.onResume();
        footerView.setText("Adjust Text and Margin");
    }
}
