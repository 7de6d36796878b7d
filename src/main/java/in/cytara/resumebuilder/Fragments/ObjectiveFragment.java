/*
 * Lets the user edit the title and free text of one resume section. Each change is saved to the
 * local resume database, and a preview of the whole resume is redrawn in a WebView that belongs to
 * a sibling fragment. newInstance fills in the section's id, form type, defaults, bullet flag and
 * list position. onCreateView then wires a switch and two text watchers, each of which saves,
 * updates the shared SectionAdapter list and calls updatePreview. updatePreview loads the chosen
 * template page and installs a WebViewClient whose onPageFinished pushes every stored section,
 * subsection, swap, deletion, font, color and signature into the page as javascript: calls, plus
 * cover letter fields when that preference is 1.
 */
package in.cytara.resumebuilder.Fragments;

import static in.cytara.resumebuilder.Fragments.AdjustTextMarginFragment.closeCursors;
import static in.cytara.resumebuilder.Fragments.WorkExperienceFragment.escapeForScript;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.Models.ResumeSection;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.adapters.SectionAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.ByteArrayOutputStream;

/**
 * Configuration lives in plain fields, not an arguments Bundle. Only newInstance sets them, so an
 * instance built with the public no-argument constructor starts with a null title and content,
 * bullet flag 0, section id 0 and position 0.
 */
public class ObjectiveFragment extends Fragment {

    /**
     * The two inputs feed two tables on every save: the added-sections table gets only the title,
     * and the sections table gets content, title and the bullet flag.
     */
    private EditText titleEdit;
    private EditText contentEdit;
    /**
     * Checked means bulletFlag 1 and unchecked means 0. The flag is saved with the section and
     * later picks the bulleted or plain path when the preview is rebuilt.
     */
    private Switch bulletSwitch;
    /**
     * Shows defaultTitle once in onCreateView; nothing below changes it while the title input is
     * edited.
     */
    private TextView titleView;
    /**
     * Set only by newInstance and copied into the inputs before any TextWatcher is attached, so
     * showing them triggers no save.
     */
    private String defaultTitle;
    private String defaultContent;
    /**
     * Not part of this fragment's layout: it is found inside the fragment with id
     * preview_fragment, and updatePreview reloads it and pushes all stored data into it.
     */
    private WebView webView;
    /**
     * Hidden when the checksubscription preference is true; otherwise it requests an ad with a
     * default request.
     */
    public AdView adView;
    /**
     * Card around the ad, shown once an ad has loaded and hidden when loading fails.
     */
    private CardView adContainer;
    /**
     * Opened once in onCreateView. Every listener and updatePreview use it, so they all rely on
     * that call having run first.
     */
    private ResumeDatabase resumeDb;
    /**
     * 1 for bulleted content and 0 for plain. It starts with the value given to newInstance and is
     * then driven by the switch; every save passes its current value.
     */
    private int bulletFlag = 0;
    /**
     * Mirrors the starting switch state chosen in onCreateView from the initial bulletFlag.
     */
    private boolean isBulletOn = false;
    /**
     * The application's default preferences, read for the subscription flag, the cover letter mode
     * and the two add counters. The single editor below is reused for every commit.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Together with sectionId, identifies which stored section every updateAddSections and
     * updateSections call writes to; both are passed through unchanged.
     */
    private String formType;
    private int sectionId;
    /**
     * Taken from the first template row in updatePreview and read later inside onPageFinished.
     * They hold whatever the most recent updatePreview found, or stay null if no template row was
     * ever read.
     */
    private String previewUrl;
    private String colorHex;
    /**
     * Contact strings start empty so the emptiness test in onPageFinished has values even when the
     * contact table returns no row. In cover letter mode they are stored already escaped; in the
     * other mode they are stored raw and escaped where used.
     */
    private String phoneText = "";
    private String emailText = "";
    private String addressText = "";
    private String dialCodeText = "";
    private String nameText = "";
    /**
     * Index of this section in SectionAdapter's static list. The switch listener reads and
     * replaces the element at this index, and the watchers pass it to updateSection.
     */
    private int sectionPosition;

    // Running counters for the subsection ids of the form2-1/2-3, form2-2/2-4 and form3 sections.
    int form21SubsectionCount = 1;
    /**
     * These counters are instance fields, so each updatePreview keeps counting from where the
     * previous one stopped instead of restarting at 1. For example, one form3 section with two
     * items, previewed twice, moves form3SubsectionCount from 1 to 5.
     */
    int form22SubsectionCount = 1;
    int form3SubsectionCount = 1;

    /**
     * Builds the fragment and assigns each argument straight to its field, so the values exist
     * only on this instance. bulletFlag sets the switch's starting state. sectionPosition must be
     * a valid index into SectionAdapter.getSections(), or the switch listener's get and set calls
     * fail.
     */
    public static Fragment newInstance(int sectionId, String formType, String defaultTitle, String defaultContent, int bulletFlag, int sectionPosition) {
        ObjectiveFragment fragment = new ObjectiveFragment();
        fragment.sectionId = sectionId;
        fragment.formType = formType;
        fragment.defaultTitle = defaultTitle;
        fragment.defaultContent = defaultContent;
        fragment.bulletFlag = bulletFlag;
        fragment.sectionPosition = sectionPosition;
        return fragment;
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 30 and returns its Base64 text. NO_WRAP keeps the
     * output on one line, which matters because the caller splices it into a single-quoted
     * JavaScript string inside a javascript: URL, where a line break would end the string. The
     * caller adds the data:image/jpeg;base64, prefix.
     */
    private String bitmapToBase64(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] byteArrayImage = baos.toByteArray();
        return Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
    }

    /**
     * Empty public constructor as the fragment framework expects. It sets nothing, so a usable
     * editor comes only from newInstance.
     */
    public ObjectiveFragment() {
    }

    /**
     * Inflates the editor, opens the database, fills the inputs with the defaults, finds the
     * preview WebView, sets up the ad, then attaches listeners. The order matters: default text is
     * set before any TextWatcher is added, so those setText calls neither save nor redraw. The
     * switch listener is attached before the switch state is restored, so a restore that changes
     * the state runs that listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_objective, container, false);
        // Must be opened here, before the restore block below saves and before any listener can
        // fire.
        resumeDb = new ResumeDatabase(getActivity());
        resumeDb.openDatabase();
        // commit on this editor writes to disk synchronously; updatePreview calls it once per
        // added section and subsection during each replay.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        prefsEditor = prefs.edit();
        titleEdit = view.findViewById(R.id.edtxt_title);
        contentEdit = view.findViewById(R.id.edtx_content);
        titleView = view.findViewById(R.id.title);
        bulletSwitch = view.findViewById(R.id.switch_objective);
        titleEdit.setText(defaultTitle);
        contentEdit.setText(defaultContent);
        titleView.setText(defaultTitle);
        // Precondition: the host activity must already hold a fragment with id preview_fragment
        // whose view exists, because that view is dereferenced immediately to reach the shared
        // WebView.
        Fragment fragmentById = getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_fragment);
        webView = fragmentById.getView().findViewById(R.id.webview_preview);
        adContainer = view.findViewById(R.id.ad_card);
        adView = view.findViewById(R.id.adView);
        // Subscribers never request an ad: the ad view is hidden and no listener is attached, so
        // the card keeps whatever visibility the layout gives it.
        if (prefs.getBoolean("checksubscription", false))
            adView.setVisibility(View.GONE);
        else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The card is shown only when an ad actually arrives; any exception thrown while
            // showing it is caught and ignored.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        adContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adContainer.setVisibility(View.GONE);
                }
            };
            adView.setAdListener(adListener);

        }


        // A toggle first sets bulletFlag and then checks the title. With an empty title only the
        // in-memory flag changes, a toast appears, and the preview is redrawn from what the
        // database already holds. With a title, the flag is saved with the title and content, the
        // adapter entry is replaced, and then the preview is redrawn.
        bulletSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches run the same title check and differ only in the flag value: 1 when
                // checked, 0 when unchecked.
                if (isChecked) {
                    bulletFlag = 1;
                    if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                    } else {
                        Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
                        titleEdit.requestFocus();
                        updatePreview();
                        // Returning here skips the saves, so the new flag reaches the database
                        // only when a later edit with a non-empty title saves it along with the
                        // text.
                        return;
                    }
                } else {
                    bulletFlag = 0;
                    if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                    } else {
                        Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
                        titleEdit.requestFocus();
                        updatePreview();
                        return;
                    }
                }
                String t = titleEdit.getText().toString();
                // Both tables are written before updatePreview runs, so the page rebuilt in
                // onPageFinished already reads the new title, content and flag.
                resumeDb.updateAddSections(titleEdit.getText().toString(), sectionId, formType);
                resumeDb.updateSections(contentEdit.getText().toString(), titleEdit.getText().toString(), sectionId, formType, bulletFlag);
                // Replaces the list entry at sectionPosition with a new ResumeSection holding the
                // current title, content and flag. The order value is copied from the entry being
                // replaced, so the section keeps its place in the list.
                SectionAdapter.getSections().set(sectionPosition, new ResumeSection(sectionId, t, contentEdit.getText().toString(), formType, SectionAdapter.getSections().get(sectionPosition).getSectionOrder(), bulletFlag));
                updatePreview();
            }
        });

        // Restores the switch from the flag given to newInstance, then saves the current title and
        // content. setChecked runs the listener above only when the checked state actually
        // changes, and that listener also saves and redraws. If the state does not change, only
        // the saves here run and no preview is drawn yet.
        if (bulletFlag == 1) {
            bulletFlag = 1;
            bulletSwitch.setChecked(true);
            isBulletOn = true;
            if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                String t = titleEdit.getText().toString();
                resumeDb.updateAddSections(titleEdit.getText().toString(), sectionId, formType);
                resumeDb.updateSections(contentEdit.getText().toString(), titleEdit.getText().toString(), sectionId, formType, bulletFlag);
            } else {
                Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
                titleEdit.requestFocus();
            }

        } else {
            bulletFlag = 0;
            bulletSwitch.setChecked(false);
            isBulletOn = false;
            if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                String t = titleEdit.getText().toString();
                resumeDb.updateAddSections(titleEdit.getText().toString(), sectionId, formType);
                resumeDb.updateSections(contentEdit.getText().toString(), titleEdit.getText().toString(), sectionId, formType, bulletFlag);
            } else {
                Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
                titleEdit.requestFocus();
            }
        }

        // Each content edit, one character at a time, writes the new text to both tables and to
        // the adapter, then rebuilds the whole preview.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing is saved while the title is empty. The typed content stays only in the
                // input, a toast appears, and the preview is still redrawn from stored data.
                if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                    String t = titleEdit.getText().toString();
                    resumeDb.updateAddSections(titleEdit.getText().toString(), sectionId, formType);
                    // charSequence already holds the content input's new text here, so it is saved
                    // directly with the current bulletFlag instead of reading contentEdit again.
                    resumeDb.updateSections(charSequence + "", titleEdit.getText().toString(), sectionId, formType, bulletFlag);
                    // The arguments are title, content and list index, in that order, which keeps
                    // the adapter's list in step with the database rows just written.
                    SectionAdapter.updateSection(titleEdit.getText().toString(), charSequence + "", sectionPosition);
                } else {
                    Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
                    titleEdit.requestFocus();
                }
                // Runs on both the save path and the empty-title path, so every character typed
                // triggers a full page reload and data push.
                updatePreview();

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Mirrors the content watcher: the new title comes from charSequence, and the content is
        // read from contentEdit.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // titleEdit already holds the new text during onTextChanged. Deleting the last
                // character therefore lands in the toast branch, and the last non-empty title
                // stays in the database.
                if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                    String t = titleEdit.getText().toString();
                    resumeDb.updateAddSections(charSequence + "", sectionId, formType);
                    resumeDb.updateSections(contentEdit.getText().toString(), charSequence + "", sectionId, formType, bulletFlag);
                    SectionAdapter.updateSection(charSequence + "", contentEdit.getText().toString(), sectionPosition);

                } else {
                    Toast.makeText(getActivity(), "Title should not be empty.", Toast.LENGTH_SHORT).show();
                    titleEdit.requestFocus();
                }
                // As with content edits, every title keystroke rebuilds the preview whether or not
                // anything was saved.
                updatePreview();
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
        return view;
    }

    /**
     * Reloads the preview template and installs a WebViewClient. Once the page finishes loading,
     * the client pushes all stored resume data into it through javascript: URLs that call
     * functions of the loaded page. The two branches run the same steps; the cover letter one adds
     * cover fields and escapes contact values when they are read, while the other escapes them
     * where they are used. Each call replaces the previous client, so only the newest one reacts
     * to page loads.
     */
    public void updatePreview() {

        // Cover letter mode: the preview also fills in the cover letter fields.
        if (prefs.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {
            // Contact columns 1 to 5 hold name, address, phone, email and dial code; only the
            // first row is read.
            Cursor res = resumeDb.getContactDetails();
            res.moveToFirst();
            if (res != null && res.getCount() != 0) {
                // Escaped once here, so onPageFinished can put these values between single quotes
                // as they are. The dial code is stored exactly as read.
                nameText = escapeForScript(res.getString(1));
                addressText = escapeForScript(res.getString(2));
                phoneText = escapeForScript(res.getString(3));
                emailText = escapeForScript(res.getString(4));
                dialCodeText = res.getString(5);
            }
            // The contact cursor is released as soon as its first row has been copied into fields.
            closeCursors(res);

            // Template column 1 is the page URL and column 2 the header color. The loop breaks
            // after the first row, so the first row wins, and with no rows the previous previewUrl
            // and colorHex stay in use.
            Cursor cursorTemplates = resumeDb.getTemplets();
            if (cursorTemplates.getCount() != 0) {
                while (cursorTemplates.moveToNext()) {
                    previewUrl = cursorTemplates.getString(1);
                    colorHex = cursorTemplates.getString(2);
                    // loadUrl only starts the load and returns. The client set further down on the
                    // same thread is therefore in place when this page finishes and onPageFinished
                    // runs.
                    webView.loadUrl(previewUrl);
                    break;
                }
            }
            cursorTemplates.close();
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // On Lollipop and later JavaScript is switched on so the javascript: calls below can
            // run; on older versions the template URL is loaded a second time instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                webView.getSettings().setJavaScriptEnabled(true);
            else
                webView.loadUrl(previewUrl);

            // A new client is built on every call, and its callback queries the database when the
            // page finishes, so each rebuild shows the latest stored data.
            webView.setWebViewClient(
                    new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // The page's toggleCoverLetter runs before any cover letter field is
                            // filled.
                            webView.loadUrl("javascript:toggleCoverLetter()");
                            // Only the first cover letter row is used: column 1 holds the date
                            // text, 2 the recipient address and 3 the body. Each is escaped before
                            // being placed between single quotes.
                            Cursor coverLetterCursor = resumeDb.getCoverLetter();
                            if (coverLetterCursor != null && coverLetterCursor.moveToNext()) {
                                String date = escapeForScript(coverLetterCursor.getString(1));
                                String addressTo = escapeForScript(coverLetterCursor.getString(2));
                                String body = escapeForScript(coverLetterCursor.getString(3));
                                webView.loadUrl("javascript:changeCoverInnerHtml('date', '" + date + "')");
                                webView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + addressTo + "')");
                                webView.loadUrl("javascript:changeCoverInnerHtml('body', '" + body + "')");
                                // 'nameCover' gets the name only when a cover letter row exists.
                                // The four calls after this block always run, even if the values
                                // are still empty strings.
                                webView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + nameText + "')");
                            }

                            // With no contact row these cover fields receive the empty strings the
                            // fields started with, so earlier page text in them is replaced by
                            // nothing.
                            webView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + nameText + "')");
                            webView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + addressText + "')");
                            webView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + phoneText + "')");
                            webView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + emailText + "')");

                            // The resume's own contact fields are replaced only if at least one of
                            // name, address, phone or email is non-empty. The values were already
                            // escaped when the contact row was read.
                            if (!nameText.equals("") || !addressText.equals("") || !phoneText.equals("") || !emailText.equals("")) {
                                webView.loadUrl("javascript:replace('name', '" + nameText + "')");
                                webView.loadUrl("javascript:replace('address', '" + addressText + "')");
                                // The dial code, when set, is placed right before the main phone.
                                if (dialCodeText != null && !dialCodeText.equals("") && !dialCodeText.equals("null"))
                                    webView.loadUrl("javascript:replace('phone', '" + dialCodeText + phoneText + "')");
                                else
                                    webView.loadUrl("javascript:replace('phone', '" + phoneText + "')");
                                webView.loadUrl("javascript:replace('email', '" + emailText + "')");
                                webView.loadUrl("javascript:replace('nameSign', '" + nameText + "')");
                            }

                            // Added sections: column 4 is a check value, and only rows with 2 or 3
                            // are added. Column 1 is the title, 2 the section id and 3 the form
                            // type. Each added section raises the checkSectionsAddKey preference
                            // by one and commits it, so a page with two such sections moves it
                            // from 0 to 2, and the next preview to 4.
                            Cursor addSectionCursor = resumeDb.getAddSections();
                            if (addSectionCursor.getCount() != 0) {
                                while (addSectionCursor.moveToNext()) {
                                    int sectionCheck = addSectionCursor.getInt(4);
                                    if (sectionCheck == 2 || sectionCheck == 3) {

                                        String sectionTitle = escapeForScript(addSectionCursor.getString(1));
                                        String sectionForm = addSectionCursor.getString(3);
                                        int id = addSectionCursor.getInt(2);
                                        int sectionsAdd = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                        prefsEditor.putInt(AppConstants.checkSectionsAddKey, sectionsAdd + 1);
                                        prefsEditor.commit();
                                        // form2-3, form3 and form2-4 sections are built with
                                        // addSectionForForm2; every other form type uses
                                        // addSectionForForm. The id is passed as text in both
                                        // cases.
                                        if (sectionForm.equalsIgnoreCase("form2-3") || sectionForm.equalsIgnoreCase("form3") || sectionForm.equalsIgnoreCase("form2-4"))
                                            webView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + id + "')");
                                        else
                                            webView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + id + "')");
                                    }
                                }
                            }

                            // Section swaps and removals run in cursor order. A value of 1 in
                            // column 3 swaps the sections whose ids are in columns 1 and 2; any
                            // other value removes 'section' plus the id in column 1. Each step
                            // acts on the page as the previous step left it.
                            Cursor swapCursor = resumeDb.getSwapSectionFragment();
                            if (swapCursor.getCount() != 0) {
                                if (swapCursor != null) {
                                    while (swapCursor.moveToNext()) {
                                        if (swapCursor.getInt(3) == 1) {
                                            int sectionId1 = swapCursor.getInt(1);
                                            int sectionId2 = swapCursor.getInt(2);
                                            webView.loadUrl("javascript:swapNode('" + sectionId1 + "','" + sectionId2 + "')");
                                        } else {
                                            int sectionId = swapCursor.getInt(1);
                                            webView.loadUrl("javascript:removeSection('section" + sectionId + "')");
                                        }
                                    }
                                }
                            }

                            // Every stored section gets its title set, but only form1-type
                            // sections get their content here. Columns: 1 title, 2 content, 3
                            // form, 4 the id used in 'section'+id, 6 bullet flag.
                            Cursor cursorSections = resumeDb.getSections();
                            if (cursorSections != null) {
                                while (cursorSections.moveToNext()) {
                                    String form = "";
                                    int id = cursorSections.getInt(4);
                                    String form1SectionTitle;
                                    String form1SectionContent;
                                    form = cursorSections.getString(3);
                                    form1SectionTitle = cursorSections.getString(1);
                                    form1SectionContent = escapeForScript(cursorSections.getString(2));
                                    int bulleted = cursorSections.getInt(6);
                                    // 'form1' is compared case-sensitively, while 'form1-1' and
                                    // 'form1-2' ignore case.
                                    if (form.equals("form1") || form.equalsIgnoreCase("form1-1") || form.equalsIgnoreCase("form1-2")) {
                                        // A bulleted section first gets its title and plain
                                        // content, then changeForm1ContentWithBullets evaluated
                                        // inside alert. That last call goes through the callback's
                                        // view, which is the WebView this client was set on; the
                                        // content was escaped once when read.
                                        if (bulleted == 1) {
                                            webView.loadUrl("javascript:changeForm1Title('section" + id + "','" + escapeForScript(cursorSections.getString(1)) + "')");
                                            webView.loadUrl("javascript:changeForm1Content('section" + id + "','" + escapeForScript(cursorSections.getString(2)) + "')");
                                            view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + id + "','" + form1SectionContent + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm1Title('section" + id + "','" + escapeForScript(cursorSections.getString(1)) + "')");
                                            webView.loadUrl("javascript:changeForm1Content('section" + id + "','" + escapeForScript(cursorSections.getString(2)) + "')");
                                            webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + id + "')");
                                            webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + id + "')");
                                        }
                                    } else {
                                        // Sections of other form types keep their entries in
                                        // subsections, which the second pass below fills; here
                                        // only their title is set.
                                        webView.loadUrl("javascript:changeForm1Title('section" + id + "','" + escapeForScript(cursorSections.getString(1)) + "')");
                                    }

                                }
                            }
                            // Only the first font style row is applied: column 1 is the family, 2
                            // the body size, 3 the margin and 5 the heading size. The heading
                            // class is the heading size divided by 10 with integer division, so 24
                            // gives 2 and 18 gives 1; both numbers go to changeFontSizeByClass.
                            Cursor cursorFontStyle = resumeDb.getFontStyles();
                            if (cursorFontStyle != null) {
                                if (cursorFontStyle.getCount() != 0) {
                                    while (cursorFontStyle.moveToNext()) {
                                        String fontFamily = cursorFontStyle.getString(1);
                                        int fontSize = cursorFontStyle.getInt(2);
                                        int marginSize = cursorFontStyle.getInt(3);
                                        int headingFontSize = cursorFontStyle.getInt(5);

                                        webView.loadUrl("javascript:changeFont('" + fontFamily + "')");
                                        webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                                        int headingSizeClass = headingFontSize / 10;
                                        webView.loadUrl("javascript:changeFontSizeByClass('" + headingFontSize + "','" + headingSizeClass + "')");
                                        webView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                                        break;
                                    }
                                }
                            }
                            // The color rule depends on the URL of the page that just finished and
                            // on the stored color. For the four listed URL and color pairs only
                            // the top header is recolored. Any other color on BaseHtml3 also
                            // styles sections with a '6px solid' border string built from the
                            // color, and any other template gets the plain color for both header
                            // and sections.
                            if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorHex.equalsIgnoreCase("#FFA500")) ||
                                    (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorHex.equalsIgnoreCase("#CF8A05")) ||
                                    (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorHex.equalsIgnoreCase("#8fbc8f")) ||
                                    (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorHex.equalsIgnoreCase("#22ABF9")))
                                webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                            else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                                webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                                webView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorHex + "','1')");
                            } else {
                                webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                                webView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                            }

                            // The first selected signature row holds an image blob in column 2. It
                            // is decoded, re-encoded by bitmapToBase64 and passed to
                            // setSignatureImage as a JPEG data URL.
                            Cursor cursorSignature = resumeDb.getSignatureSelected();
                            if (cursorSignature != null) {
                                if (cursorSignature.getCount() != 0) {
                                    while (cursorSignature.moveToNext()) {
                                        byte[] sign = cursorSignature.getBlob(2);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(sign, 0, sign.length);
                                        String base64Img = "data:image/jpeg;base64," + bitmapToBase64(bitmap);
                                        webView.loadUrl("javascript:setSignatureImage('" + base64Img + "')");
                                        break;
                                    }
                                }
                            }

                            // A second pass over the sections rebuilds their subsections after all
                            // section titles, fonts and colors are set. A fresh cursor is needed
                            // because the first one already sits past its last row.
                            Cursor cursorSections11 = resumeDb.getSections();
                            if (cursorSections11 != null) {
                                while (cursorSections11.moveToNext()) {
                                    int bulleted;
                                    String form = cursorSections11.getString(3);
                                    // form3 sections take their items from
                                    // getMutipleItemsByParent, keyed by the section id in column
                                    // 4. Every item is added to the page with
                                    // addSubSectionInForm2, and each one raises
                                    // checkSubsectionsAddKey by one.
                                    if (form.equalsIgnoreCase("form3")) {

                                        int sectionId = cursorSections11.getInt(4);
                                        Cursor cursorSubsection = resumeDb.getMutipleItemsByParent(sectionId);
                                        if (cursorSubsection != null) {
                                            while (cursorSubsection.moveToNext()) {
                                                // Subsection columns: 0 row id, 1 parent section id,
                                                // 2 child number within the section, 3 title, 4
                                                // subtitle, 5 and 6 the two period ends, 7 content,
                                                // 8 form type, 9 bullet flag. Text columns are
                                                // escaped because they land in single-quoted script
                                                // arguments; the form type is only compared.
                                                int subSectionId = cursorSubsection.getInt(0);
                                                int parentId = cursorSubsection.getInt(1);
                                                int childId = cursorSubsection.getInt(2);
                                                String subSectionTitle = escapeForScript(cursorSubsection.getString(3));
                                                String subSectionSubTitle = escapeForScript(cursorSubsection.getString(4));
                                                String fromMonth = escapeForScript(cursorSubsection.getString(5));
                                                String toMonth = escapeForScript(cursorSubsection.getString(6));
                                                String subsectionContent = escapeForScript(cursorSubsection.getString(7));
                                                String form1 = cursorSubsection.getString(8);
                                                bulleted = cursorSubsection.getInt(9);
                                                // The form3 counter advances once per item on every
                                                // replay.
                                                String subsectionId = "subsection" + (form3SubsectionCount++);
                                                int subsectionAdd = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd + 1);
                                                prefsEditor.commit();
                                                // The new node is given its child number and the one
                                                // before it, so child 4 passes '4' and '3'. Every
                                                // field call after this addresses it as
                                                // 'subsection'+childId inside 'section'+parentId.
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + childId + "','" + (childId - 1) + "')");
                                                // Bulleted items have their fields set first, then
                                                // changeForm2ContentWithBullets evaluated inside an
                                                // alert. Plain items have bullets removed first,
                                                // then their fields set. The period joins the two
                                                // ends with a hyphen, so 'A' and 'B' give 'A-B'.
                                                if (bulleted == 1) {
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                    view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','" + "subsection" + childId + "','" + subsectionContent + "'))");
                                                } else {
                                                    webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', '" + "subsection" + childId + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                }
                                                // When the item's own form column reads form2-1 and
                                                // it is the cursor's last row, the subsection
                                                // counter is set to exactly 2 instead of being
                                                // incremented.
                                                if (form1.equalsIgnoreCase("form2-1") && cursorSubsection.isLast()) {
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                    prefsEditor.commit();
                                                }
                                            }
                                        }
                                    }


                                    // form2-1 and form2-3 sections take their subsections from
                                    // getSectionsSubtableByParent. For rows whose form column
                                    // reads form2-1, only child numbers 3 and up are added and
                                    // counted; children 1 and 2 are filled without being added
                                    // first. Rows of any other form type are always added and
                                    // counted.
                                    if (form.equalsIgnoreCase("form2-1") || form.equalsIgnoreCase("form2-3")) {
                                        int sectionId = cursorSections11.getInt(4);
                                        Cursor cursorSubsection = resumeDb.getSectionsSubtableByParent(sectionId);
                                        if (cursorSubsection != null) {
                                            while (cursorSubsection.moveToNext()) {
                                                int subSectionId = cursorSubsection.getInt(0);
                                                int parentId = cursorSubsection.getInt(1);
                                                int childId = cursorSubsection.getInt(2);
                                                String subSectionTitle = escapeForScript(cursorSubsection.getString(3));
                                                String subSectionSubTitle = escapeForScript(cursorSubsection.getString(4));
                                                String fromMonth = escapeForScript(cursorSubsection.getString(5));
                                                String toMonth = escapeForScript(cursorSubsection.getString(6));
                                                String subsectionContent = escapeForScript(cursorSubsection.getString(7));
                                                String form1 = cursorSubsection.getString(8);
                                                bulleted = cursorSubsection.getInt(9);
                                                String subsectionId = "subsection" + (form21SubsectionCount++);

                                                if (form1.equalsIgnoreCase("form2-1")) {
                                                    // Example: a form2-1 section with children 1, 2 and
                                                    // 3 and the counter at 0. Only child 3 is added,
                                                    // taking the counter to 1, and because it is the
                                                    // last row the counter is then set to 2.
                                                    if (childId >= 3) {
                                                        int subsectionAdd = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd + 1);
                                                        prefsEditor.commit();
                                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + childId + "','" + (childId - 1) + "')");
                                                    }
                                                } else {
                                                    int subsectionAdd = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd + 1);
                                                    prefsEditor.commit();
                                                    webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + childId + "','" + (childId - 1) + "')");
                                                }
                                                // Same field order as for form3 items: a bulleted
                                                // row is filled then bulleted, a plain row is
                                                // cleared of bullets then filled.
                                                if (bulleted == 1) {
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                    view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','" + "subsection" + childId + "','" + subsectionContent + "'))");
                                                } else {
                                                    webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', '" + "subsection" + childId + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                }
                                                // After the last form2-1 row the counter is pinned
                                                // to 2, whatever the increments above reached.
                                                if (form1.equalsIgnoreCase("form2-1") && cursorSubsection.isLast()) {
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                    prefsEditor.commit();
                                                }
                                            }
                                        }
                                    }

                                    // form2-2 and form2-4 follow the same rules, with form2-2
                                    // taking the place of form2-1: its children below 3 are only
                                    // filled, and after its last row the counter is set to 2.
                                    if (form.equalsIgnoreCase("form2-2") || form.equalsIgnoreCase("form2-4")) {
                                        int sectionId = cursorSections11.getInt(4);
                                        Cursor cursorSubsection = resumeDb.getSectionsSubtableByParent(sectionId);
                                        if (cursorSubsection != null) {
                                            while (cursorSubsection.moveToNext()) {
                                                int subSectionId = cursorSubsection.getInt(0);
                                                int parentId = cursorSubsection.getInt(1);
                                                int childId = cursorSubsection.getInt(2);
                                                String subSectionTitle = escapeForScript(cursorSubsection.getString(3));
                                                String subSectionSubTitle = escapeForScript(cursorSubsection.getString(4));
                                                String fromMonth = escapeForScript(cursorSubsection.getString(5));
                                                String toMonth = escapeForScript(cursorSubsection.getString(6));
                                                String subsectionContent = escapeForScript(cursorSubsection.getString(7));
                                                String form1 = cursorSubsection.getString(8);
                                                bulleted = cursorSubsection.getInt(9);
                                                // Only this counter moves for these forms; no
                                                // subsection name is built from it.
                                                form22SubsectionCount++;

                                                // A form2-2 row with child number 2 gets no
                                                // addSubSectionInForm2 call and no counter change,
                                                // but its fields are still set below.
                                                if (form1.equalsIgnoreCase("form2-2")) {
                                                    if (childId >= 3) {
                                                        int subsectionAdd = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd + 1);
                                                        prefsEditor.commit();
                                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + childId + "','" + (childId - 1) + "')");
                                                    }
                                                } else {
                                                    int subsectionAdd = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd + 1);
                                                    prefsEditor.commit();
                                                    webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + childId + "','" + (childId - 1) + "')");
                                                }
                                                if (bulleted == 1) {
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                    view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','" + "subsection" + childId + "','" + subsectionContent + "'))");
                                                } else {
                                                    webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', '" + "subsection" + childId + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                }
                                                // Same reset as for form2-1, keyed on the row's own
                                                // form column reading form2-2.
                                                if (form1.equalsIgnoreCase("form2-2") && cursorSubsection.isLast()) {
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                    prefsEditor.commit();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Deleted subsections run after all adds. Column 1 is the section id
                            // and column 2 the child number, removed as 'subsection'+number inside
                            // 'section'+id, so a subsection added above can still be taken out
                            // here.
                            Cursor cursorSubsectionDelete = resumeDb.getDeltesubsection();
                            if (cursorSubsectionDelete.getCount() != 0) {
                                if (cursorSubsectionDelete != null) {
                                    while (cursorSubsectionDelete.moveToNext()) {
                                        int sectionId = cursorSubsectionDelete.getInt(1);
                                        int subsectionId = cursorSubsectionDelete.getInt(2);
                                        webView.loadUrl("javascript:removeSubSection('section" + sectionId + "','subsection" + subsectionId + "')");
                                    }
                                }
                            }

                            // Subsection swaps come last. Column 1 is the section id, and columns
                            // 2 and 3 are the two child numbers exchanged by swapSubNode, in
                            // cursor order.
                            Cursor swapCursorSubsection = resumeDb.getSwapSubsection();
                            if (swapCursorSubsection.getCount() != 0) {
                                if (swapCursorSubsection != null) {
                                    while (swapCursorSubsection.moveToNext()) {
                                        int sectionId = swapCursorSubsection.getInt(1);
                                        int subsection1 = swapCursorSubsection.getInt(2);
                                        int subsection2 = swapCursorSubsection.getInt(3);
                                        webView.loadUrl("javascript:swapSubNode('section" + sectionId + "','" + subsection1 + "','" + subsection2 + "')");
                                    }
                                }
                            }
                        }
                    });
        } else {
            // Outside cover letter mode the contact values are stored raw, and every use in
            // onPageFinished wraps them in escapeForScript instead.
            Cursor res = resumeDb.getContactDetails();
            res.moveToFirst();
            if (res != null && res.getCount() != 0) {
                nameText = res.getString(1);
                addressText = res.getString(2);
                phoneText = res.getString(3);
                emailText = res.getString(4);
                dialCodeText = res.getString(5);
            }

            // Same template choice as the cover letter branch: the first row's URL and color, with
            // earlier values kept when there is no row.
            Cursor cursorTemplates = resumeDb.getTemplets();
            if (cursorTemplates.getCount() != 0) {
                while (cursorTemplates.moveToNext()) {
                    previewUrl = cursorTemplates.getString(1);
                    colorHex = cursorTemplates.getString(2);
                    webView.loadUrl(previewUrl);
                    break;
                }
            }
            // Same zoom and JavaScript setup as above: JavaScript is enabled on Lollipop and
            // later, and older versions load the URL again.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                webView.getSettings().setJavaScriptEnabled(true);
            else
                webView.loadUrl(previewUrl);

            // Pushes the same data as the cover letter client, in the same order, without the
            // cover steps: contacts, added sections, section swaps and removals, section titles
            // and content, fonts, colors, signature, subsections, subsection deletions and
            // subsection swaps.
            webView.setWebViewClient(
                    new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Contact fields are written only if at least one of the four is
                            // non-empty. Each is escaped here because it was stored raw; the dial
                            // code and phone are escaped separately and then joined.
                            if (!nameText.equals("") || !addressText.equals("") || !phoneText.equals("") || !emailText.equals("")) {
                                webView.loadUrl("javascript:replace('name', '" + escapeForScript(nameText) + "')");
                                webView.loadUrl("javascript:replace('address', '" + escapeForScript(addressText) + "')");
                                // The dial code, when set, is placed right before the main phone.
                                if (dialCodeText != null && !dialCodeText.equals("") && !dialCodeText.equals("null"))
                                    webView.loadUrl("javascript:replace('phone', '" + escapeForScript(dialCodeText) + escapeForScript(phoneText) + "')");
                                else
                                    webView.loadUrl("javascript:replace('phone', '" + escapeForScript(phoneText) + "')");
                                webView.loadUrl("javascript:replace('email', '" + escapeForScript(emailText) + "')");
                                webView.loadUrl("javascript:replace('nameSign', '" + escapeForScript(nameText) + "')");
                            }

                            // Adds sections whose check value is 2 or 3 and counts each one in
                            // checkSectionsAddKey, with the same form type split between the two
                            // add functions.
                            Cursor addSectionCursor = resumeDb.getAddSections();
                            if (addSectionCursor.getCount() != 0) {
                                while (addSectionCursor.moveToNext()) {
                                    int sectionCheck = addSectionCursor.getInt(4);
                                    if (sectionCheck == 2 || sectionCheck == 3) {

                                        String sectionTitle = escapeForScript(addSectionCursor.getString(1));
                                        String sectionForm = addSectionCursor.getString(3);
                                        int id = addSectionCursor.getInt(2);
                                        int sectionsAdd = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                        prefsEditor.putInt(AppConstants.checkSectionsAddKey, sectionsAdd + 1);
                                        prefsEditor.commit();
                                        if (sectionForm.equalsIgnoreCase("form2-3") || sectionForm.equalsIgnoreCase("form3") || sectionForm.equalsIgnoreCase("form2-4"))
                                            webView.loadUrl("javascript:addSectionForForm2('" + sectionTitle + "','" + id + "')");
                                        else
                                            webView.loadUrl("javascript:addSectionForForm('" + sectionTitle + "','" + id + "')");
                                    }
                                }
                            }

                            // A value of 1 in column 3 swaps two sections; any other value removes
                            // one, in cursor order.
                            Cursor swapCursor = resumeDb.getSwapSectionFragment();
                            if (swapCursor.getCount() != 0) {
                                if (swapCursor != null) {
                                    while (swapCursor.moveToNext()) {
                                        if (swapCursor.getInt(3) == 1) {
                                            int sectionId1 = swapCursor.getInt(1);
                                            int sectionId2 = swapCursor.getInt(2);
                                            webView.loadUrl("javascript:swapNode('" + sectionId1 + "','" + sectionId2 + "')");
                                        } else {
                                            int sectionId = swapCursor.getInt(1);
                                            webView.loadUrl("javascript:removeSection('section" + sectionId + "')");
                                        }
                                    }
                                }
                            }

                            // Here the content is read raw and escaped at each call, including the
                            // copy passed to changeForm1ContentWithBullets.
                            Cursor cursorSections = resumeDb.getSections();
                            if (cursorSections != null) {
                                while (cursorSections.moveToNext()) {
                                    String form = "";
                                    int id = cursorSections.getInt(4);
                                    String form1SectionTitle;
                                    String form1SectionContent;
                                    form = cursorSections.getString(3);
                                    form1SectionTitle = cursorSections.getString(1);
                                    form1SectionContent = cursorSections.getString(2);
                                    int bulleted = cursorSections.getInt(6);
                                    // Only the three form1 types get content; all other forms get
                                    // just their title in the else branch.
                                    if (form.equals("form1") || form.equalsIgnoreCase("form1-1") || form.equalsIgnoreCase("form1-2")) {
                                        if (bulleted == 1) {
                                            webView.loadUrl("javascript:changeForm1Title('section" + id + "','" + escapeForScript(cursorSections.getString(1)) + "')");
                                            webView.loadUrl("javascript:changeForm1Content('section" + id + "','" + escapeForScript(cursorSections.getString(2)) + "')");
                                            // Runs through the callback's view, after the title
                                            // and plain content have been set.
                                            view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + id + "','" + escapeForScript(form1SectionContent) + "'))");
                                        } else {
                                            // Plain form1 sections get their title and content,
                                            // then have bullets taken off.
                                            webView.loadUrl("javascript:changeForm1Title('section" + id + "','" + escapeForScript(cursorSections.getString(1)) + "')");
                                            webView.loadUrl("javascript:changeForm1Content('section" + id + "','" + escapeForScript(cursorSections.getString(2)) + "')");
                                            webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + id + "')");
                                            webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + id + "')");
                                        }
                                    } else {
                                        // Title only; the content of these forms comes from
                                        // subsections in the pass below.
                                        webView.loadUrl("javascript:changeForm1Title('section" + id + "','" + escapeForScript(cursorSections.getString(1)) + "')");
                                    }

                                }
                            }
                            // First font row only. A heading size of 30, for example, gives
                            // heading class 3.
                            Cursor cursorFontStyle = resumeDb.getFontStyles();
                            if (cursorFontStyle != null) {
                                if (cursorFontStyle.getCount() != 0) {
                                    while (cursorFontStyle.moveToNext()) {
                                        String fontFamily = cursorFontStyle.getString(1);
                                        int fontSize = cursorFontStyle.getInt(2);
                                        int marginSize = cursorFontStyle.getInt(3);
                                        int headingFontSize = cursorFontStyle.getInt(5);

                                        webView.loadUrl("javascript:changeFont('" + fontFamily + "')");
                                        webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                                        // Integer division drops the remainder, so sizes 20 to 29
                                        // all map to class 2.
                                        int headingSizeClass = headingFontSize / 10;
                                        webView.loadUrl("javascript:changeFontSizeByClass('" + headingFontSize + "','" + headingSizeClass + "')");
                                        webView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                                        break;
                                    }
                                }
                            }
                            // Same color rules as the cover letter client, keyed on the URL of the
                            // page that just finished.
                            if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorHex.equalsIgnoreCase("#FFA500")) ||
                                    (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorHex.equalsIgnoreCase("#CF8A05")) ||
                                    (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorHex.equalsIgnoreCase("#8fbc8f")) ||
                                    (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorHex.equalsIgnoreCase("#22ABF9")))
                                webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                            else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                                webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                                webView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorHex + "','1')");
                            } else {
                                webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                                webView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                            }

                            // First selected signature only, passed as a JPEG data URL built by
                            // bitmapToBase64.
                            Cursor cursorSignature = resumeDb.getSignatureSelected();
                            if (cursorSignature != null) {
                                if (cursorSignature.getCount() != 0) {
                                    while (cursorSignature.moveToNext()) {
                                        byte[] sign = cursorSignature.getBlob(2);
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(sign, 0, sign.length);
                                        String base64Img = "data:image/jpeg;base64," + bitmapToBase64(bitmap);
                                        webView.loadUrl("javascript:setSignatureImage('" + base64Img + "')");
                                        break;
                                    }
                                }
                            }

                            // Second pass over a fresh sections cursor to rebuild subsections once
                            // titles, fonts and colors are in place.
                            Cursor cursorSections11 = resumeDb.getSections();
                            if (cursorSections11 != null) {
                                while (cursorSections11.moveToNext()) {
                                    int bulleted;
                                    String form = cursorSections11.getString(3);
                                    // form3 items are always added and counted, one per row of
                                    // getMutipleItemsByParent for this section.
                                    if (form.equalsIgnoreCase("form3")) {

                                        int sectionId = cursorSections11.getInt(4);
                                        // Keyed by the section id from column 4 of the sections
                                        // row, the same id that addresses 'section'+parentId in
                                        // the calls below.
                                        Cursor cursorSubsection = resumeDb.getMutipleItemsByParent(sectionId);
                                        if (cursorSubsection != null) {
                                            while (cursorSubsection.moveToNext()) {
                                                int subSectionId = cursorSubsection.getInt(0);
                                                int parentId = cursorSubsection.getInt(1);
                                                int childId = cursorSubsection.getInt(2);
                                                String subSectionTitle = escapeForScript(cursorSubsection.getString(3));
                                                String subSectionSubTitle = escapeForScript(cursorSubsection.getString(4));
                                                String fromMonth = escapeForScript(cursorSubsection.getString(5));
                                                String toMonth = escapeForScript(cursorSubsection.getString(6));
                                                String subsectionContent = escapeForScript(cursorSubsection.getString(7));
                                                String form1 = cursorSubsection.getString(8);
                                                bulleted = cursorSubsection.getInt(9);
                                                // Advances across replays as well, since the counter
                                                // is an instance field.
                                                String subsectionId = "subsection" + (form3SubsectionCount++);
                                                int subsectionAdd = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd + 1);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + childId + "','" + (childId - 1) + "')");
                                                // Bulleted items are filled, then bulleted through
                                                // the callback's view; plain items are cleared of
                                                // bullets, then filled.
                                                if (bulleted == 1) {
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                    view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','" + "subsection" + childId + "','" + subsectionContent + "'))");
                                                } else {
                                                    webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', '" + "subsection" + childId + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                }
                                                // As in the cover letter client, a last row whose
                                                // form column reads form2-1 sets the counter to 2.
                                                if (form1.equalsIgnoreCase("form2-1") && cursorSubsection.isLast()) {
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                    prefsEditor.commit();
                                                }
                                            }
                                            // Each subsection cursor is closed once its rows are
                                            // pushed, before the next section opens its own.
                                            cursorSubsection.close();
                                        }
                                    }


                                    // For form2-1 rows only child numbers 3 and up are added and
                                    // counted; rows of other form types are always added.
                                    if (form.equalsIgnoreCase("form2-1") || form.equalsIgnoreCase("form2-3")) {
                                        int sectionId = cursorSections11.getInt(4);
                                        Cursor cursorSubsection = resumeDb.getSectionsSubtableByParent(sectionId);
                                        if (cursorSubsection != null) {
                                            while (cursorSubsection.moveToNext()) {
                                                int subSectionId = cursorSubsection.getInt(0);
                                                int parentId = cursorSubsection.getInt(1);
                                                int childId = cursorSubsection.getInt(2);
                                                String subSectionTitle = escapeForScript(cursorSubsection.getString(3));
                                                String subSectionSubTitle = escapeForScript(cursorSubsection.getString(4));
                                                String fromMonth = escapeForScript(cursorSubsection.getString(5));
                                                String toMonth = escapeForScript(cursorSubsection.getString(6));
                                                String subsectionContent = escapeForScript(cursorSubsection.getString(7));
                                                String form1 = cursorSubsection.getString(8);
                                                bulleted = cursorSubsection.getInt(9);
                                                String subsectionId = "subsection" + (form21SubsectionCount++);

                                                // Example: child 5 of a form2-1 section calls
                                                // addSubSectionInForm2 with '5' and '4' and raises
                                                // the counter by one.
                                                if (form1.equalsIgnoreCase("form2-1")) {
                                                    if (childId >= 3) {
                                                        int subsectionAdd = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd + 1);
                                                        prefsEditor.commit();
                                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + childId + "','" + (childId - 1) + "')");
                                                    }
                                                } else {
                                                    int subsectionAdd = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd + 1);
                                                    prefsEditor.commit();
                                                    webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + childId + "','" + (childId - 1) + "')");
                                                }
                                                // Same fill order as the other subsection passes, so
                                                // all three produce the same markup steps for a
                                                // given row.
                                                if (bulleted == 1) {
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                    view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','" + "subsection" + childId + "','" + subsectionContent + "'))");
                                                } else {
                                                    webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', '" + "subsection" + childId + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                }
                                                // Reset to 2 after the last form2-1 row, overriding
                                                // the increments made during this loop.
                                                if (form1.equalsIgnoreCase("form2-1") && cursorSubsection.isLast()) {
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                    prefsEditor.commit();
                                                }
                                            }
                                            cursorSubsection.close();
                                        }
                                    }

                                    // form2-2 and form2-4 sections, with form2-2 rows below child
                                    // 3 only filled, not added.
                                    if (form.equalsIgnoreCase("form2-2") || form.equalsIgnoreCase("form2-4")) {
                                        int sectionId = cursorSections11.getInt(4);
                                        Cursor cursorSubsection = resumeDb.getSectionsSubtableByParent(sectionId);
                                        if (cursorSubsection != null) {
                                            while (cursorSubsection.moveToNext()) {
                                                int subSectionId = cursorSubsection.getInt(0);
                                                int parentId = cursorSubsection.getInt(1);
                                                int childId = cursorSubsection.getInt(2);
                                                String subSectionTitle = escapeForScript(cursorSubsection.getString(3));
                                                String subSectionSubTitle = escapeForScript(cursorSubsection.getString(4));
                                                String fromMonth = escapeForScript(cursorSubsection.getString(5));
                                                String toMonth = escapeForScript(cursorSubsection.getString(6));
                                                String subsectionContent = escapeForScript(cursorSubsection.getString(7));
                                                String form1 = cursorSubsection.getString(8);
                                                bulleted = cursorSubsection.getInt(9);
                                                form22SubsectionCount++;

                                                // Only form2-2 rows are gated on child number; a
                                                // form2-4 row with child 1 is still added.
                                                if (form1.equalsIgnoreCase("form2-2")) {
                                                    if (childId >= 3) {
                                                        int subsectionAdd = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd + 1);
                                                        prefsEditor.commit();
                                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + childId + "','" + (childId - 1) + "')");
                                                    }
                                                } else {
                                                    int subsectionAdd = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, subsectionAdd + 1);
                                                    prefsEditor.commit();
                                                    webView.loadUrl("javascript:addSubSectionInForm2('section" + parentId + "','" + childId + "','" + (childId - 1) + "')");
                                                }
                                                if (bulleted == 1) {
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                    view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId + "','" + "subsection" + childId + "','" + subsectionContent + "'))");
                                                } else {
                                                    webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId + "', '" + "subsection" + childId + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionSubTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId + "', '" + "subsection" + childId + "','" + subSectionTitle + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId + "', '" + "subsection" + childId + "','" + fromMonth + "-" + toMonth + "')");
                                                    webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId + "', '" + "subsection" + childId + "','" + subsectionContent + "')");
                                                }
                                                // Last form2-2 row pins the counter to 2.
                                                if (form1.equalsIgnoreCase("form2-2") && cursorSubsection.isLast()) {
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                    prefsEditor.commit();
                                                }
                                            }
                                            cursorSubsection.close();
                                        }
                                    }
                                }
                            }

                            // Subsection deletions run after every add so they can remove rows
                            // created above.
                            Cursor cursorSubsectionDelete = resumeDb.getDeltesubsection();
                            if (cursorSubsectionDelete.getCount() != 0) {
                                if (cursorSubsectionDelete != null) {
                                    while (cursorSubsectionDelete.moveToNext()) {
                                        int sectionId = cursorSubsectionDelete.getInt(1);
                                        int subsectionId = cursorSubsectionDelete.getInt(2);
                                        webView.loadUrl("javascript:removeSubSection('section" + sectionId + "','subsection" + subsectionId + "')");
                                    }
                                }
                            }

                            // Subsection swaps are applied last, in cursor order, on the page as
                            // left by the deletions.
                            Cursor swapCursorSubsection = resumeDb.getSwapSubsection();
                            if (swapCursorSubsection.getCount() != 0) {
                                if (swapCursorSubsection != null) {
                                    while (swapCursorSubsection.moveToNext()) {
                                        int sectionId = swapCursorSubsection.getInt(1);
                                        int subsection1 = swapCursorSubsection.getInt(2);
                                        int subsection2 = swapCursorSubsection.getInt(3);
                                        webView.loadUrl("javascript:swapSubNode('section" + sectionId + "','" + subsection1 + "','" + subsection2 + "')");
                                    }
                                }
                            }
                            // Releases the main cursors opened in this callback once the last
                            // script call has been issued.
                            closeCursors(addSectionCursor, swapCursor, cursorSections, cursorFontStyle, cursorSignature, cursorSections11, cursorSubsectionDelete, swapCursorSubsection);
                        }
                    });
        }
    }
}
