/*
 * Edits a cover letter (a date, a recipient address, a body and an on/off switch) and renders the
 * stored resume into a preview WebView that belongs to another fragment. onCreateView must run
 * first: it opens the database, reads the single stored cover-letter row into the views, attaches
 * listeners and locates the WebView. Each user change goes through saveCoverLetter, which rewrites
 * the database row and then calls refreshPreview. refreshPreview reloads the template page. When
 * that page finishes loading, it replays contact details, sections, reorderings, fonts, colours,
 * the signature and subsections as a long sequence of javascript: URL calls. Which of the two
 * near-identical replay branches runs depends on the coverLetterCheckKey preference. Both branches
 * also increment the section and subsection counters kept in SharedPreferences.
 */
package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.WorkExperienceFragment.escapeForScript;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The fragment is its own click listener so that the date label can open the date picker through
 * onClick.
 */
public class CoverLetterFragment extends Fragment implements View.OnClickListener {

    /**
     * Shows or hides coverLetterLayout. Its checked state mirrors coverLetterCheckKey, which is 1
     * when on and 0 when off.
     */
    private Switch coverLetterSwitch;
    private LinearLayout coverLetterLayout;
    private EditText addressEdit, bodyEdit;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ResumeDatabase dbHelper;
    private TextView dateView;
    private TextView dateText;
    /**
     * Taken from the preview fragment's view in onCreateView, not from this fragment's layout.
     * Every refreshPreview call reloads it and gives it a new WebViewClient.
     */
    private WebView webView;
    private CardView adCard;

    /**
     * The four contact strings are stored already escaped by escapeForScript so they can go
     * straight into single-quoted script arguments; dialCode is stored raw. They start empty, so
     * the all-fields-present check in the page callbacks fails until contact details exist.
     * previewUrl and colorHex stay null until a template row has been read.
     */
    private String userName = "", userAddress = "", userPhone = "", userEmail = "", dialCode = "", previewUrl, colorHex;

    /**
     * Re-encodes a bitmap as a JPEG at quality 30 and returns it as Base64 with NO_WRAP. Without
     * NO_WRAP the encoder inserts line breaks, and a line break inside the single-quoted string of
     * a javascript: call would break the script. The caller adds the "data:image/jpeg;base64,"
     * prefix itself.
     */
    private String toBase64(Bitmap Image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Image.compress(Bitmap.CompressFormat.JPEG, 30, stream);
        byte[] byte_arr = stream.toByteArray();
        return Base64.encodeToString(byte_arr, Base64.NO_WRAP);
    }

    /**
     * Opens a date dialog that always starts on today's date, not on the date currently shown.
     * When the user confirms, the chosen date is written into the given TextView and the cover
     * letter is saved, which also refreshes the preview.
     */
    private void showDatePicker(final TextView textView) {

        // Declared final so the listener below can set the picked year, month and day on this same
        // Calendar instance.
        final Calendar calendar = Calendar.getInstance();
        // These fields only seed the dialog's initial selection and are overwritten on every call.
        // DatePicker months are zero-based like Calendar.MONTH, so the value passes through
        // unchanged.
        dateYear = calendar.get(Calendar.YEAR);
        dateMonth = calendar.get(Calendar.MONTH);
        dateDay = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(getActivity(), R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                // The pattern gives a two-digit day, the full month name in the device's default
                // language and a four-digit year. For example, day 5 of the month with index 0
                // becomes "05" followed by that month's full name and the year.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                textView.setText(dateFormat.format(calendar.getTime()));
                // Switches the label to the lightblack colour resource once a real date has been
                // chosen.
                textView.setTextColor(getResources().getColor(R.color.lightblack));
                // A TextView has no text watcher here, so the save has to be called explicitly to
                // persist the date and redraw the preview.
                saveCoverLetter();
            }
        }, dateYear, dateMonth, dateDay).show();
    }

    /**
     * Creates the fragment with no arguments bundle; all state comes from the database and
     * preferences in onCreateView.
     */
    public static CoverLetterFragment newInstance() {
        CoverLetterFragment fragment = new CoverLetterFragment();
        return fragment;
    }

    /**
     * The picker's seed values, set by showDatePicker just before the dialog opens.
     */
    private int dateYear, dateMonth, dateDay;

    /**
     * Builds the screen. The order of steps matters: the database is opened before any cursor is
     * read, the address is filled before its watcher is attached, and the body is filled after its
     * watcher is attached. As a result, setting the body triggers one save and refresh. The switch
     * state is then restored, committed and saved once more.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coverletter, container, false);
        // dateView and dateText (below) are found by the same id, so both fields refer to one
        // label.
        dateView = view.findViewById(R.id.txtv_date);

        // The helper is kept for the fragment's lifetime. saveCoverLetter uses it only when it is
        // non-null.
        dbHelper = new ResumeDatabase(getActivity());
        dbHelper.openDatabase();

        coverLetterLayout = view.findViewById(R.id.linearlayout_coverletter);
        coverLetterSwitch = view.findViewById(R.id.switch_coverletter);
        dateText = view.findViewById(R.id.txtv_date);
        addressEdit = view.findViewById(R.id.address_edttxt);
        bodyEdit = view.findViewById(R.id.coverletter_edttxt);

        // A single Editor is reused for every preference write in this class. Each write is
        // followed by commit(), which persists synchronously before the next read.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        // footerView is a shared static label; both this method and onResume() set it to this screen's
        // title.
        AppConstants.footerView.setText("Cover letter");

        // Assumes the hosting activity contains a fragment with id preview_fragment whose view has
        // already been created. Otherwise the chained calls have nothing to dereference.
        webView = (WebView) getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);


        adCard = view.findViewById(R.id.ad_card);
        adView = (AdView) view.findViewById(R.id.adView);
        // With checksubscription true, the banner view is hidden and no ad is requested. Otherwise
        // an ad is requested, and the card is shown when it loads and hidden when loading fails.
        if (prefs.getBoolean("checksubscription", false)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.loadAd(new AdRequest.Builder().build());
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        adCard.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adCard.setVisibility(View.GONE);

                }
            };
            adView.setAdListener(adListener);
        }


        // Reads the cover-letter row. Columns 1, 2 and 3 are date, address and body. moveToNext on
        // a fresh cursor lands on the first row, so the code expects at least one row.
        // saveCoverLetter keeps exactly one row by clearing the table before each insert.
        Cursor cursor = dbHelper.getCoverLetter();
        cursor.moveToNext();
        String date = cursor.getString(1);
        String addressTo = cursor.getString(2);
        String body = cursor.getString(3);

        // TextView shows a null date as empty text.
        dateText.setText(date);
        // An empty or null stored address leaves the field unchanged, so its layout hint stays
        // visible.
        if (addressTo != null && !addressTo.equals("")) {
            addressEdit.setText(addressTo);
        }


        // Each text change in the address field rewrites the database row and reloads the preview
        // page, because saveCoverLetter calls refreshPreview.
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                saveCoverLetter();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same behaviour for the body: each text change saves the row and reloads the preview.
        bodyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                saveCoverLetter();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs after the watcher is attached, so filling the body here fires onTextChanged and
        // performs one save and refresh with the values loaded so far.
        bodyEdit.setText(body);

        // Only a stored 1 turns the cover letter on. Any other value, including the -1 default
        // when the key has never been written, hides the layout and normalises the key to 0. After
        // this point the key therefore holds only 0 or 1.
        if (prefs.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {
            coverLetterLayout.setVisibility(View.VISIBLE);
            coverLetterSwitch.setChecked(true);
            prefsEditor.putInt(AppConstants.coverLetterCheckKey, 1);
        } else {
            coverLetterLayout.setVisibility(View.GONE);
            coverLetterSwitch.setChecked(false);
            prefsEditor.putInt(AppConstants.coverLetterCheckKey, 0);
        }
        // The commit must come before saveCoverLetter. The save stores this key in the row, and
        // refreshPreview reads it to choose its branch.
        prefsEditor.commit();
        saveCoverLetter();
        // On a click, isChecked already reflects the new state. The key is committed before saving
        // so the database row and the preview branch both see the new value.
        coverLetterSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coverLetterSwitch.isChecked()) {
                    coverLetterLayout.setVisibility(View.VISIBLE);
                    prefsEditor.putInt(AppConstants.coverLetterCheckKey, 1);
                    prefsEditor.commit();
                } else {
                    prefsEditor.putInt(AppConstants.coverLetterCheckKey, 0);
                    prefsEditor.commit();
                    coverLetterLayout.setVisibility(View.GONE);
                }
                saveCoverLetter();
            }
        });

        // Tapping the date label goes to this fragment's onClick, which opens the date picker.
        dateView.setOnClickListener(this);

        return view;
    }

    /**
     * Replaces the stored cover letter with the current date text, address, body and toggle value.
     * The table is cleared before the insert, so at most one row remains, and the toggle is stored
     * as -1 if the key was never set. If the database helper is not yet set, the write is skipped,
     * but the preview is still refreshed.
     */
    public void saveCoverLetter() {
        if (dbHelper != null) {
            dbHelper.clearCoverLetter();
            dbHelper.insertCoverLetter(dateText.getText().toString(), addressEdit.getText().toString(), bodyEdit.getText().toString(), prefs.getInt(AppConstants.coverLetterCheckKey, -1));

        }
        refreshPreview();
    }


    /**
     * Instance counters that keep increasing across refreshes, because nothing here resets them.
     * Loops in refreshPreview declare locals named sectionIndex, which hide this field. Only the
     * form2-2/form2-4 subsection loops increment the field itself.
     */
    int subsectionIndex = 1;
    int sectionIndex = 1;
    int form3SubsectionIndex = 1;
    public AdView adView;

    /**
     * Reloads the template page and registers a WebViewClient whose onPageFinished replays all
     * stored resume data into the page. The javascript: calls can only reach the page's functions
     * after it has loaded. Both branches run the same sequence: contact details, added sections,
     * section swaps and removals, section content, fonts, colours, signature, subsections, then
     * subsection removals and swaps. The enabled branch first toggles and fills the cover letter.
     */
    public void refreshPreview() {

        // A key value of 1 means the cover letter is switched on; any other value runs the else
        // branch, which leaves the cover-letter elements untouched.
        if (prefs.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {
            // Contact columns 1 to 5 are name, address, phone, email and dial code. When the table
            // is empty, the fields keep the values from the previous refresh.
            Cursor detailsCursor = dbHelper.getContactDetails();


            detailsCursor.moveToFirst();
            if (detailsCursor != null) {
                if (detailsCursor.getCount() != 0) {
                    userName = escapeForScript(detailsCursor.getString(1));
                    userAddress = escapeForScript(detailsCursor.getString(2));
                    userPhone = escapeForScript(detailsCursor.getString(3));
                    userEmail = escapeForScript(detailsCursor.getString(4));
                    dialCode = detailsCursor.getString(5);
                }
            }
            // Template column 1 is the page URL and column 2 the accent colour. With no template
            // row, no page is loaded and previewUrl and colorHex keep their earlier values.
            Cursor basehtmlCursor = dbHelper.getTemplets();
            if (basehtmlCursor.getCount() != 0) {
                basehtmlCursor.moveToNext();
                previewUrl = basehtmlCursor.getString(1);
                colorHex = basehtmlCursor.getString(2);
                webView.loadUrl(previewUrl);
            }
            // Turns on pinch zoom but hides the on-screen zoom buttons.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // JavaScript is switched on here only from Lollipop up. On older versions the page URL
            // is loaded a second time instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.loadUrl(previewUrl);
            }


            // Replaces any client set by an earlier refresh, so only the most recent refresh's
            // callback handles later page loads.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(final WebView view, final String url) {

                    // toggleCoverLetter runs first, before the cover-letter fields are filled in.
                    webView.loadUrl("javascript:toggleCoverLetter()");
                    Cursor coverCursor = dbHelper.getCoverLetter();
                    // The cursor must be non-null and have a first row. Otherwise all four
                    // cover-letter element updates are skipped.
                    if (coverCursor != null && coverCursor.moveToNext()) {
                        String date = coverCursor.getString(1);
                        String addressTo = coverCursor.getString(2);
                        String body = coverCursor.getString(3);

                        // The stored date, address and body are escaped at this point. The contact
                        // fields used below were already escaped when they were read.
                        webView.loadUrl("javascript:changeCoverInnerHtml('date', '" + escapeForScript(date) + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + escapeForScript(addressTo) + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('body', '" + escapeForScript(body) + "')");
                        // Fills nameCover. The next block fills a separately named nameecover
                        // element; both receive the same escaped name.
                        webView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + userName + "')");
                        coverCursor.close();

                    }
                    webView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + userName + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + userAddress + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + userPhone + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + userEmail + "')");
                    // All four contact values must be non-empty before any placeholder is
                    // replaced. If any one is missing, none of name, address, phone, email or
                    // nameSign is replaced.
                    if (!userName.equals("") && !userAddress.equals("") && !userPhone.equals("") && !userEmail.equals("")) {
                        webView.loadUrl("javascript:replace('name', '" + userName + "')");
                        webView.loadUrl("javascript:replace('address', '" + userAddress + "')");
                        // The literal text "null" counts as no dial code. When a dial code
                        // is present it goes directly before the phone with no separator: dial code
                        // "12" and phone "345" give "12345".
                        if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null"))
                            webView.loadUrl("javascript:replace('phone', '" + dialCode + userPhone + "')");
                        else
                            webView.loadUrl("javascript:replace('phone', '" + userPhone + "')");
                        webView.loadUrl("javascript:replace('email', '" + userEmail + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + userName + "')");


                    }

                    // Added-section columns 1 to 4 are title, section index, form and type. Types
                    // 2 and 3 are handled identically and other types are ignored. Each handled
                    // row adds 1 to checkSectionsAddKey and commits it, so a stored 3 with two
                    // matching rows becomes 5 after one refresh. Every further refresh keeps
                    // adding.
                    Cursor cursor = dbHelper.getAddSections();
                    if (cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            int sectionType = cursor.getInt(4);
                            if (sectionType == 2) {
                                String sectionTitle = escapeForScript(cursor.getString(1));
                                String form = cursor.getString(3);

                                int sectionIndex = cursor.getInt(2);
                                int addsection = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                addsection += 1;

                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, addsection);
                                prefsEditor.commit();
                                // Sections of form form2-3, form3 or form2-4 are created with
                                // addSectionForForm2; all other forms use addSectionForForm.
                                if (form.equalsIgnoreCase("form2-3") || form.equalsIgnoreCase("form3") || form.equalsIgnoreCase("form2-4"))
                                    webView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + sectionIndex + "')");
                                else
                                    webView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + sectionIndex + "')");
                            } else if (sectionType == 3) {
                                String sectionTitle = escapeForScript(cursor.getString(1));
                                String form = cursor.getString(3);

                                int sectionIndex = cursor.getInt(2);
                                int addsection = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                addsection += 1;

                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, addsection);
                                prefsEditor.commit();
                                if (form.equalsIgnoreCase("form2-3") || form.equalsIgnoreCase("form3") || form.equalsIgnoreCase("form2-4"))
                                    webView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + sectionIndex + "')");
                                else
                                    webView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + sectionIndex + "')");
                            }

                        }
                    }

                    // Runs after sections are added, so added sections can also be swapped or
                    // removed. Column 3 equal to 1 swaps the sections in columns 1 and 2; any
                    // other value removes the section in column 1. Rows are applied in cursor
                    // order.
                    Cursor swapCursor = dbHelper.getSwapSectionFragment();
                    if (!(swapCursor.getCount() == 0)) {
                        if (swapCursor != null) {
                            while (swapCursor.moveToNext()) {
                                if (swapCursor.getInt(3) == 1) {
                                    int firstIndex = swapCursor.getInt(1);
                                    int secondIndex = swapCursor.getInt(2);
                                    webView.loadUrl("javascript:swapNode('" + firstIndex + "','" + secondIndex + "')");
                                } else {
                                    int sectionIndex = swapCursor.getInt(1);
                                    webView.loadUrl("javascript:removeSection('section" + sectionIndex + "')");
                                }
                            }
                        }
                    }

                    // Section columns are 1 title, 2 content, 3 form, 4 section index and 6
                    // bullets flag. "form1" is compared case-sensitively, while form1-1 and
                    // form1-2 ignore case. Sections of any other form only get their title set.
                    Cursor sectionsCursor = dbHelper.getSections();
                    if (sectionsCursor != null) {
                        while (sectionsCursor.moveToNext()) {
                            int sectionIndex = sectionsCursor.getInt(4);
                            String form = sectionsCursor.getString(3);
                            String sectionTitle = escapeForScript(sectionsCursor.getString(1));
                            String sectionContent = escapeForScript(sectionsCursor.getString(2));
                            int bullets = sectionsCursor.getInt(6);

                            if (form.equals("form1") || form.equalsIgnoreCase("form1-1") || form.equalsIgnoreCase("form1-2")) {
                                if (bullets == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionIndex + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sectionIndex + "','" + escapeForScript(sectionsCursor.getString(2)) + "')");
                                    // Here the callback's view parameter, the WebView this client
                                    // is attached to, runs the bulleted-content call, and its
                                    // result is passed to alert.
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionIndex + "','" + sectionContent + "'))");
                                } else {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionIndex + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sectionIndex + "','" + escapeForScript(sectionsCursor.getString(2)) + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionIndex + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionIndex + "')");
                                }
                            } else {
                                webView.loadUrl("javascript:changeForm1Title('section" + sectionIndex + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");
                            }
                        }
                    }

                    // Font columns are 1 family, 2 size, 3 margin and 5 size by class. fontPt uses
                    // integer division, so a stored 125 gives 12 and a stored 9 gives 0.
                    Cursor cursorFont = dbHelper.getFontStyles();
                    if (cursorFont != null && !(cursorFont.getCount() == 0)) {
                        cursorFont.moveToNext();
                        String font = cursorFont.getString(1);
                        int fontSize = cursorFont.getInt(2);
                        int margin = cursorFont.getInt(3);
                        int fontSizeByClass = cursorFont.getInt(5);
                        int fontPt = fontSizeByClass / 10;
                        webView.loadUrl("javascript:changeFont('" + font + "')");
                        webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        webView.loadUrl("javascript:changeFontSizeByClass('" + fontSizeByClass + "','" + fontPt + "')");
                        webView.loadUrl("javascript:changeMarginSize('" + margin + "')");
                    }

                    // && binds tighter than ||, so each line is one template-and-colour pair. When
                    // a template is shown with its listed colour, only the header is recoloured.
                    // BaseHtml3 with any other colour also gets a section colour given as "6px
                    // solid  " plus the hex value. Every other combination gets the plain hex
                    // value for both header and section.
                    if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorHex.equalsIgnoreCase("#FFA500")
                            || url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorHex.equalsIgnoreCase("#CF8A05")
                            || url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorHex.equalsIgnoreCase("#8fbc8f")
                            || url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorHex.equalsIgnoreCase("#22ABF9")) {

                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('" + "6px solid  " + colorHex + "','1')");

                    } else {

                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                    }

                    // The selected signature's image bytes are in column 2. They are decoded,
                    // re-encoded through toBase64 and passed to the page as a JPEG data URI.
                    Cursor signCursor = dbHelper.getSignatureSelected();
                    if (signCursor != null && !(signCursor.getCount() == 0)) {
                        signCursor.moveToNext();
                        byte[] Byte_array = signCursor.getBlob(2);
                        Bitmap signimage = BitmapFactory.decodeByteArray(Byte_array, 0, Byte_array.length);
                        String imageSrc = "data:image/jpeg;base64," + toBase64(signimage);
                        webView.loadUrl("javascript:setSignatureImage('" + imageSrc + "')");
                    }

                    // These cursors are closed before the subsection pass, which opens its own
                    // cursors.
                    cursor.close();
                    swapCursor.close();
                    if (sectionsCursor != null) sectionsCursor.close();
                    if (cursorFont != null) cursorFont.close();
                    if (signCursor != null) signCursor.close();

                    // A second pass over the sections that builds subsections. form3 sections read
                    // their rows from getMutipleItemsByParent. The form2 variants read theirs from
                    // getSectionsSubtableByParent. Subsection columns are 0 id, 1 section, 2
                    // subsection number, 3 title, 4 position, 5 start, 6 end, 7 content, 8 form
                    // and 9 bullets flag.
                    Cursor formCusrsor = dbHelper.getSections();
                    if (formCusrsor != null) {
                        while (formCusrsor.moveToNext()) {
                            String formType = formCusrsor.getString(3);
                            if (formType.equalsIgnoreCase("form3")) {
                                int sectionNo = formCusrsor.getInt(4);

                                Cursor subCursor = dbHelper.getMutipleItemsByParent(sectionNo);
                                if (subCursor != null) {
                                    while (subCursor.moveToNext()) {
                                        int id = subCursor.getInt(0);
                                        // The section number is taken again from the subsection
                                        // row and replaces the one read from the parent row.
                                        sectionNo = subCursor.getInt(1);
                                        int subSectionNo = subCursor.getInt(2);
                                        String title = escapeForScript(subCursor.getString(3));
                                        String pos = escapeForScript(subCursor.getString(4));
                                        String startPeriod = escapeForScript(subCursor.getString(5));
                                        String endPeriod = escapeForScript(subCursor.getString(6));
                                        String content = escapeForScript(subCursor.getString(7));
                                        String formsub = subCursor.getString(8);
                                        int bullets = subCursor.getInt(9);

                                        String idOfSubSection = "subsection" + form3SubsectionIndex;
                                        form3SubsectionIndex += 1;

                                        // Each form3 row adds 1 to checkSubsectionsAddKey and
                                        // commits it.
                                        int subAddSection = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        subAddSection = subAddSection + 1;

                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subAddSection);
                                        prefsEditor.commit();


                                        // Every form3 row gets an add call. The third argument is
                                        // the subsection number minus one, so subsection 4 is sent
                                        // as '3'.
                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNo + "','" + subSectionNo + "','" + (subSectionNo - 1) + "')");

                                        // With bullets on, the fields are filled before the
                                        // bulleted-content call. With bullets off, the no-bullets
                                        // call runs first and the fields are filled afterwards.
                                        if (bullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + pos + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + title + "')");
                                            // The period is start and end joined by a hyphen, so
                                            // "X" and "Y" become "X-Y"; an empty end gives "X-".
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNo + "','subsection" + subSectionNo + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNo + "', 'subsection" + subSectionNo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + pos + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + content + "')");
                                        }
                                        // When a row's own form is form2-1 and it is the last row,
                                        // the counter is set to exactly 2, replacing the count
                                        // built up in the loop.
                                        if (formsub.equalsIgnoreCase("form2-1")) {
                                            if (subCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                    subCursor.close();
                                }
                            }
                            // For form2-1 rows, only subsection numbers 3 and above get an add
                            // call and a counter increment; numbers 1 and 2 only have their fields
                            // set. For example, rows numbered 1, 2 and 3 produce one add call and
                            // one increment. Rows of any other form in this branch are always
                            // added.
                            if (formType.equalsIgnoreCase("form2-1") || formType.equalsIgnoreCase("form2-3")) {
                                int sectionNo = formCusrsor.getInt(4);
                                Cursor subCursor = dbHelper.getSectionsSubtableByParent(sectionNo);
                                if (subCursor != null) {
                                    while (subCursor.moveToNext()) {
                                        int id = subCursor.getInt(0);
                                        sectionNo = subCursor.getInt(1);
                                        int subSectionNumber = subCursor.getInt(2);
                                        String title = escapeForScript(subCursor.getString(3));
                                        String position = escapeForScript(subCursor.getString(4));
                                        String startPeriod = escapeForScript(subCursor.getString(5));
                                        String endPeriod = escapeForScript(subCursor.getString(6));
                                        String content = escapeForScript(subCursor.getString(7));
                                        String form = subCursor.getString(8);
                                        int bullets = subCursor.getInt(9);
                                        // The counter field grows by one per row across all
                                        // refreshes.
                                        String idOfSubSection = "subsection" + subsectionIndex;

                                        subsectionIndex += 1;
                                        int subSectionIndex = subSectionNumber - 1;

                                        if (form.equalsIgnoreCase("form2-1")) {
                                            if (subSectionNumber >= 3) {
                                                int subAddSection = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                subAddSection = subAddSection + 1;

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subAddSection);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNo + "','" + subSectionNumber + "','" + subSectionIndex + "')");
                                            }
                                        } else {

                                            int subAddSection = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            subAddSection = subAddSection + 1;

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subAddSection);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNo + "','" + subSectionNumber + "','" + subSectionIndex + "')");

                                        }

                                        if (bullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + position + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNo + "','subsection" + subSectionNumber + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNo + "', 'subsection" + subSectionNumber + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + position + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + content + "')");
                                        }
                                        // After the last form2-1 row, the counter is set back to
                                        // 2.
                                        if (form.equalsIgnoreCase("form2-1")) {
                                            if (subCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                    subCursor.close();
                                }
                            }
                            // Same logic for form2-2 and form2-4 sections, with form2-2 in place
                            // of form2-1 for the numbers-3-and-above rule and the reset to 2. Each
                            // row here also increments the sectionIndex field.
                            if (formType.equalsIgnoreCase("form2-2") || formType.equalsIgnoreCase("form2-4")) {
                                int sectionNo = formCusrsor.getInt(4);
                                Cursor subCursor = dbHelper.getSectionsSubtableByParent(sectionNo);
                                if (subCursor != null) {
                                    while (subCursor.moveToNext()) {

                                        int id = subCursor.getInt(0);
                                        sectionNo = subCursor.getInt(1);
                                        int subSectionNumber = subCursor.getInt(2);
                                        String title = escapeForScript(subCursor.getString(3));
                                        String position = escapeForScript(subCursor.getString(4));
                                        String startPeriod = escapeForScript(subCursor.getString(5));
                                        String endPeriod = escapeForScript(subCursor.getString(6));
                                        String content = escapeForScript(subCursor.getString(7));
                                        String form = subCursor.getString(8);
                                        int bullets = subCursor.getInt(9);
                                        sectionIndex += 1;
                                        int subSectionIndex = subSectionNumber - 1;

                                        if (form.equalsIgnoreCase("form2-2")) {
                                            if (subSectionNumber >= 3) {
                                                int subAddSection = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                subAddSection = subAddSection + 1;

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subAddSection);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNo + "','" + subSectionNumber + "','" + subSectionIndex + "')");
                                            }
                                        } else {

                                            int subAddSection = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            subAddSection = subAddSection + 1;

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subAddSection);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNo + "','" + subSectionNumber + "','" + subSectionIndex + "')");

                                        }

                                        if (bullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + position + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNo + "','subsection" + subSectionNumber + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNo + "', 'subsection" + subSectionNumber + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + position + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + content + "')");
                                        }

                                        if (form.equalsIgnoreCase("form2-2")) {
                                            if (subCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                    subCursor.close();
                                }
                            }
                        }
                        formCusrsor.close();
                    }

                    // Subsection removals run after all subsections are built. Column 1 is the
                    // section number and column 2 the subsection number.
                    Cursor subDeleteCursor = dbHelper.getDeltesubsection();
                    if (!(subDeleteCursor.getCount() == 0)) {
                        if (subDeleteCursor != null) {
                            while (subDeleteCursor.moveToNext()) {
                                int sectionNo = subDeleteCursor.getInt(1);
                                int subSectionNo = subDeleteCursor.getInt(2);
                                webView.loadUrl("javascript:removeSubSection('section" + sectionNo + "','subsection" + subSectionNo + "')");

                            }
                        }
                    }
                    // Subsection swaps come last. Column 1 is the section, and columns 2 and 3 are
                    // the two subsection numbers passed to swapSubNode.
                    Cursor subSwapCursor = dbHelper.getSwapSubsection();
                    if (!(subSwapCursor.getCount() == 0)) {
                        if (subSwapCursor != null) {
                            while (subSwapCursor.moveToNext()) {
                                int secNo = subSwapCursor.getInt(1);
                                int firstSubSecNo = subSwapCursor.getInt(2);
                                int secondSubSecNo = subSwapCursor.getInt(3);
                                webView.loadUrl("javascript:swapSubNode('section" + secNo + "','" + firstSubSecNo + "','" + secondSubSecNo + "')");
                            }
                        }
                    }
                    subDeleteCursor.close();
                    subSwapCursor.close();
                }
            });

        } else {

            // Cover letter switched off: the same replay without toggleCoverLetter and without the
            // cover-letter and contact-block element updates. This branch checks the contact
            // cursor for null before moving it.
            Cursor detailsCursor = dbHelper.getContactDetails();


            if (detailsCursor != null) {
                detailsCursor.moveToFirst();
                if (!(detailsCursor.getCount() == 0)) {
                    userName = escapeForScript(detailsCursor.getString(1));
                    userAddress = escapeForScript(detailsCursor.getString(2));
                    userPhone = escapeForScript(detailsCursor.getString(3));
                    userEmail = escapeForScript(detailsCursor.getString(4));
                    dialCode = detailsCursor.getString(5);

                }
            }
            // Loads the template as in the enabled branch. An empty template table leaves the
            // previous previewUrl and colorHex in place.
            Cursor basehtmlCursor = dbHelper.getTemplets();
            if (!(basehtmlCursor.getCount() == 0)) {
                basehtmlCursor.moveToNext();
                previewUrl = basehtmlCursor.getString(1);
                colorHex = basehtmlCursor.getString(2);
                webView.loadUrl(previewUrl);

            }
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.loadUrl(previewUrl);
            }


            // This callback is the enabled branch's callback from the contact placeholders onward,
            // in the same order.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(final WebView view, final String url) {

                    // Contact placeholders are replaced only when name, address, phone and email
                    // are all non-empty.
                    if (!userName.equals("") && !userAddress.equals("") && !userPhone.equals("") && !userEmail.equals("")) {
                        webView.loadUrl("javascript:replace('name', '" + userName + "')");
                        webView.loadUrl("javascript:replace('address', '" + userAddress + "')");
                        // The text "null" counts as no dial code; otherwise dial code and phone
                        // are joined with no separator.
                        if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null"))
                            webView.loadUrl("javascript:replace('phone', '" + dialCode + userPhone + "')");
                        else
                            webView.loadUrl("javascript:replace('phone', '" + userPhone + "')");
                        webView.loadUrl("javascript:replace('email', '" + userEmail + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + userName + "')");

                    }

                    // Each added-section row of type 2 or 3 increases checkSectionsAddKey by one
                    // and is created with the Form2 or plain variant depending on its form.
                    Cursor cursor = dbHelper.getAddSections();
                    if (!(cursor.getCount() == 0)) {
                        while (cursor.moveToNext()) {
                            int sectionType = cursor.getInt(4);
                            if (sectionType == 2) {
                                String sectionTitle = escapeForScript(cursor.getString(1));
                                String form = cursor.getString(3);

                                int sectionIndex = cursor.getInt(2);
                                int addsection = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                addsection += 1;

                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, addsection);
                                prefsEditor.commit();
                                if (form.equalsIgnoreCase("form2-3") || form.equalsIgnoreCase("form3") || form.equalsIgnoreCase("form2-4"))
                                    webView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + sectionIndex + "')");
                                else
                                    webView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + sectionIndex + "')");
                            } else if (sectionType == 3) {
                                String sectionTitle = escapeForScript(cursor.getString(1));
                                String form = cursor.getString(3);

                                int sectionIndex = cursor.getInt(2);
                                int addsection = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                addsection += 1;

                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, addsection);
                                prefsEditor.commit();
                                if (form.equalsIgnoreCase("form2-3") || form.equalsIgnoreCase("form3") || form.equalsIgnoreCase("form2-4"))
                                    webView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + sectionIndex + "')");
                                else
                                    webView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + sectionIndex + "')");
                            }

                        }
                    }

                    // Column 3 equal to 1 swaps two sections; any other value removes the section
                    // in column 1.
                    Cursor swapCursor = dbHelper.getSwapSectionFragment();
                    if (!(swapCursor.getCount() == 0)) {
                        if (swapCursor != null) {
                            while (swapCursor.moveToNext()) {
                                if (swapCursor.getInt(3) == 1) {
                                    int firstIndex = swapCursor.getInt(1);
                                    int secondIndex = swapCursor.getInt(2);
                                    webView.loadUrl("javascript:swapNode('" + firstIndex + "','" + secondIndex + "')");
                                } else {
                                    int sectionIndex = swapCursor.getInt(1);
                                    webView.loadUrl("javascript:removeSection('section" + sectionIndex + "')");
                                }
                            }
                        }
                    }

                    // Sets titles for all sections and content only for the form1 family, with or
                    // without bullets according to column 6.
                    Cursor sectionsCursor = dbHelper.getSections();
                    if (sectionsCursor != null) {
                        while (sectionsCursor.moveToNext()) {
                            int sectionIndex = sectionsCursor.getInt(4);
                            String form = sectionsCursor.getString(3);
                            String sectionTitle = escapeForScript(sectionsCursor.getString(1));
                            String sectionContent = escapeForScript(sectionsCursor.getString(2));
                            int bullets = sectionsCursor.getInt(6);

                            if (form.equals("form1") || form.equalsIgnoreCase("form1-1") || form.equalsIgnoreCase("form1-2")) {
                                if (bullets == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionIndex + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sectionIndex + "','" + escapeForScript(sectionsCursor.getString(2)) + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionIndex + "','" + sectionContent + "'))");
                                } else {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionIndex + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sectionIndex + "','" + escapeForScript(sectionsCursor.getString(2)) + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionIndex + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionIndex + "')");
                                }
                            } else {
                                webView.loadUrl("javascript:changeForm1Title('section" + sectionIndex + "','" + escapeForScript(sectionsCursor.getString(1)) + "')");
                            }
                        }
                    }

                    // Font values are applied only when a style row exists; the class size divided
                    // by 10 with integer division gives the second argument.
                    Cursor cursorFont = dbHelper.getFontStyles();
                    if (!(cursorFont == null || cursorFont.getCount() == 0)) {
                        cursorFont.moveToNext();
                        String font = cursorFont.getString(1);
                        int fontSize = cursorFont.getInt(2);
                        int margin = cursorFont.getInt(3);
                        int fontSizeByClass = cursorFont.getInt(5);
                        int fontPt = fontSizeByClass / 10;
                        webView.loadUrl("javascript:changeFont('" + font + "')");
                        webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        webView.loadUrl("javascript:changeFontSizeByClass('" + fontSizeByClass + "','" + fontPt + "')");
                        webView.loadUrl("javascript:changeMarginSize('" + margin + "')");
                    }

                    // The same template-and-colour pairing as in the enabled branch: only listed
                    // pairs skip the section colour.
                    if (url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorHex.equalsIgnoreCase("#FFA500")
                            || url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorHex.equalsIgnoreCase("#CF8A05")
                            || url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorHex.equalsIgnoreCase("#8fbc8f")
                            || url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorHex.equalsIgnoreCase("#22ABF9")) {

                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('" + "6px solid  " + colorHex + "','1')");

                    } else {

                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                    }

                    // Sends the selected signature as a Base64 JPEG data URI when one exists.
                    Cursor signCursor = dbHelper.getSignatureSelected();
                    if (signCursor != null && !(signCursor.getCount() == 0)) {
                        signCursor.moveToNext();
                        byte[] Byte_array = signCursor.getBlob(2);
                        Bitmap signimage = BitmapFactory.decodeByteArray(Byte_array, 0, Byte_array.length);
                        String imageSrc = "data:image/jpeg;base64," + toBase64(signimage);
                        webView.loadUrl("javascript:setSignatureImage('" + imageSrc + "')");
                    }

                    cursor.close();
                    swapCursor.close();
                    if (sectionsCursor != null) sectionsCursor.close();
                    if (cursorFont != null) cursorFont.close();
                    if (signCursor != null) signCursor.close();

                    // Subsection pass, identical to the enabled branch, including the counter
                    // increments and the reset to 2 after the last form2-1 or form2-2 row.
                    Cursor formCusrsor = dbHelper.getSections();
                    if (formCusrsor != null) {
                        while (formCusrsor.moveToNext()) {
                            String formType = formCusrsor.getString(3);
                            if (formType.equalsIgnoreCase("form3")) {
                                int sectionNo = formCusrsor.getInt(4);

                                Cursor subCursor = dbHelper.getMutipleItemsByParent(sectionNo);
                                if (subCursor != null) {
                                    while (subCursor.moveToNext()) {
                                        int id = subCursor.getInt(0);
                                        sectionNo = subCursor.getInt(1);
                                        int subSectionNo = subCursor.getInt(2);
                                        String title = escapeForScript(subCursor.getString(3));
                                        String pos = escapeForScript(subCursor.getString(4));
                                        String startPeriod = escapeForScript(subCursor.getString(5));
                                        String endPeriod = escapeForScript(subCursor.getString(6));
                                        String content = escapeForScript(subCursor.getString(7));
                                        String formsub = subCursor.getString(8);
                                        int bullets = subCursor.getInt(9);

                                        String idOfSubSection = "subsection" + form3SubsectionIndex;
                                        form3SubsectionIndex += 1;

                                        int subAddSection = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        subAddSection = subAddSection + 1;

                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subAddSection);
                                        prefsEditor.commit();


                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNo + "','" + subSectionNo + "','" + (subSectionNo - 1) + "')");

                                        if (bullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + pos + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNo + "','subsection" + subSectionNo + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNo + "', 'subsection" + subSectionNo + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + pos + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNo + "','" + content + "')");
                                        }
                                        if (formsub.equalsIgnoreCase("form2-1")) {
                                            if (subCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                    subCursor.close();
                                }
                            }
                            // form2-1 adds only subsection numbers 3 and above; form2-3 adds every
                            // row.
                            if (formType.equalsIgnoreCase("form2-1") || formType.equalsIgnoreCase("form2-3")) {
                                int sectionNo = formCusrsor.getInt(4);
                                Cursor subCursor = dbHelper.getSectionsSubtableByParent(sectionNo);
                                if (subCursor != null) {
                                    while (subCursor.moveToNext()) {
                                        int id = subCursor.getInt(0);
                                        sectionNo = subCursor.getInt(1);
                                        int subSectionNumber = subCursor.getInt(2);
                                        String title = escapeForScript(subCursor.getString(3));
                                        String position = escapeForScript(subCursor.getString(4));
                                        String startPeriod = escapeForScript(subCursor.getString(5));
                                        String endPeriod = escapeForScript(subCursor.getString(6));
                                        String content = escapeForScript(subCursor.getString(7));
                                        String form = subCursor.getString(8);
                                        int bullets = subCursor.getInt(9);
                                        String idOfSubSection = "subsection" + subsectionIndex;

                                        subsectionIndex += 1;
                                        int subSectionIndex = subSectionNumber - 1;

                                        if (form.equalsIgnoreCase("form2-1")) {
                                            if (subSectionNumber >= 3) {
                                                int subAddSection = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                subAddSection = subAddSection + 1;

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subAddSection);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNo + "','" + subSectionNumber + "','" + subSectionIndex + "')");
                                            }
                                        } else {

                                            int subAddSection = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            subAddSection = subAddSection + 1;

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subAddSection);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNo + "','" + subSectionNumber + "','" + subSectionIndex + "')");

                                        }

                                        if (bullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + position + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNo + "','subsection" + subSectionNumber + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNo + "', 'subsection" + subSectionNumber + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + position + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + content + "')");
                                        }
                                        if (form.equalsIgnoreCase("form2-1")) {
                                            if (subCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                    subCursor.close();
                                }
                            }
                            // form2-2 adds only subsection numbers 3 and above; form2-4 adds every
                            // row. Each row increments the sectionIndex field.
                            if (formType.equalsIgnoreCase("form2-2") || formType.equalsIgnoreCase("form2-4")) {
                                int sectionNo = formCusrsor.getInt(4);
                                Cursor subCursor = dbHelper.getSectionsSubtableByParent(sectionNo);
                                if (subCursor != null) {
                                    while (subCursor.moveToNext()) {

                                        int id = subCursor.getInt(0);
                                        sectionNo = subCursor.getInt(1);
                                        int subSectionNumber = subCursor.getInt(2);
                                        String title = escapeForScript(subCursor.getString(3));
                                        String position = escapeForScript(subCursor.getString(4));
                                        String startPeriod = escapeForScript(subCursor.getString(5));
                                        String endPeriod = escapeForScript(subCursor.getString(6));
                                        String content = escapeForScript(subCursor.getString(7));
                                        String form = subCursor.getString(8);
                                        int bullets = subCursor.getInt(9);
                                        sectionIndex += 1;
                                        int subSectionIndex = subSectionNumber - 1;

                                        if (form.equalsIgnoreCase("form2-2")) {
                                            if (subSectionNumber >= 3) {
                                                int subAddSection = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                subAddSection = subAddSection + 1;

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subAddSection);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNo + "','" + subSectionNumber + "','" + subSectionIndex + "')");
                                            }
                                        } else {

                                            int subAddSection = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            subAddSection = subAddSection + 1;

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subAddSection);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionNo + "','" + subSectionNumber + "','" + subSectionIndex + "')");

                                        }

                                        if (bullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + position + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionNo + "','subsection" + subSectionNumber + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionNo + "', 'subsection" + subSectionNumber + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + position + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + startPeriod + "-" + endPeriod + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionNo + "', 'subsection" + subSectionNumber + "','" + content + "')");
                                        }

                                        if (form.equalsIgnoreCase("form2-2")) {
                                            if (subCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                    subCursor.close();
                                }
                            }
                        }
                        formCusrsor.close();
                    }

                    // Removes the recorded subsections from the page after they have been built.
                    Cursor subDeleteCursor = dbHelper.getDeltesubsection();
                    if (!(subDeleteCursor.getCount() == 0)) {
                        if (subDeleteCursor != null) {
                            while (subDeleteCursor.moveToNext()) {
                                int sectionNo = subDeleteCursor.getInt(1);
                                int subSectionNo = subDeleteCursor.getInt(2);
                                webView.loadUrl("javascript:removeSubSection('section" + sectionNo + "','subsection" + subSectionNo + "')");

                            }
                        }
                    }
                    // Applies the recorded subsection swaps within each section last.
                    Cursor subSwapCursor = dbHelper.getSwapSubsection();
                    if (!(subSwapCursor.getCount() == 0)) {
                        if (subSwapCursor != null) {
                            while (subSwapCursor.moveToNext()) {
                                int secNo = subSwapCursor.getInt(1);
                                int firstSubSecNo = subSwapCursor.getInt(2);
                                int secondSubSecNo = subSwapCursor.getInt(3);
                                webView.loadUrl("javascript:swapSubNode('section" + secNo + "','" + firstSubSecNo + "','" + secondSubSecNo + "')");
                            }
                        }
                    }
                    subDeleteCursor.close();
                    subSwapCursor.close();
                }
            });

        }
    }

    /**
     * Registered only on the date label, so the cast to TextView holds. The picked date is written
     * back into that same label.
     */
    @Override
    public void onClick(View view) {
        TextView textView = (TextView) view;
        showDatePicker(textView);
    }

    /**
     * The overview's shared footer label is set again here when this screen resumes, not only when
     * its view is created.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared footer label to this screen's title each time onResume() runs.
        AppConstants.footerView.setText("Cover letter");
    }
}
