/*
 * Lets the user edit the contact part of a resume and keeps a live HTML preview in step with it.
 * Each change to the name, address, phone or email editors, and each dial code chosen in the
 * country picker, clears the stored contact details, inserts the current values and calls
 * refreshPreview, unless all four editors are empty. refreshPreview reads the saved contact row
 * and template and starts loading the template in a WebView that belongs to the preview fragment.
 * When the page loads, it replays stored sections, moves, removals, fonts, colours and the
 * signature into the page as javascript: calls, in a cover-letter or a resume variant chosen by a
 * preference flag. Along the way it increments section and sub-section counters in shared
 * preferences and in instance fields. onCreateView must run first, since it opens the database and
 * sets up the preferences and views that everything else uses; it also loads an ad banner unless
 * the subscription flag is set.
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
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The fields below are shared state. The views are set in onCreateView. The saved strings and
 * template values are written by refreshPreview and read later inside its page-load callback. The
 * three counters only ever grow in this class, so they keep counting across repeated refreshes of
 * the same instance.
 */
public class ContactInformationFragment extends Fragment {

    /**
     * Public, unlike the other view fields; when the subscription flag is set it is hidden in
     * onCreateView and no ad is requested.
     */
    public AdView adView;
    /**
     * Wrapper card around the banner: it is made visible when an ad loads and set to GONE when
     * loading fails, so a failed load hides the whole card rather than just the AdView inside it.
     */
    private CardView adCard;
    /**
     * Not owned by this fragment: refreshPreview looks it up again on each call inside the preview
     * fragment's view, and the page-load callbacks use whichever WebView it names at that moment.
     */
    private WebView previewView;
    private EditText nameEdit, addressEdit, phoneEdit, emailEdit;
    private TextView countryCodeView;
    /**
     * Default shared preferences, read for the subscription flag and the cover-letter flag, and
     * written through prefsEditor with the section and sub-section counters.
     */
    private SharedPreferences prefs;
    /**
     * One editor is created in onCreateView and reused for every counter update in the page-load
     * callbacks; each update is written with commit(), which saves synchronously before returning.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Created and opened in onCreateView; the watchers, saveAndRefresh and refreshPreview all read
     * or write through it, so none of them can do their work before onCreateView has run.
     */
    private ResumeDatabase database;
    /**
     * Values handed to newInstance; they are only copied into the views in onCreateView and are
     * not read anywhere else in this class.
     */
    private String inputName, inputAddress, inputPhone, inputEmail, inputDialCode;
    /**
     * Contact values as last read by refreshPreview, already passed through escapeForScript so
     * they can sit inside single-quoted JavaScript strings. Starting them as empty strings lets
     * the equals("") checks in the callbacks work before any row has been read.
     */
    private String savedName = "", savedAddress = "", savedPhone = "", savedEmail = "";
    /**
     * Read straight from the contact row without escapeForScript; the phone placeholder treats
     * null, the empty string and the text "null" alike and leaves the prefix out in all three
     * cases.
     */
    private String savedDialCode="";
    /**
     * Taken from the first template row in refreshPreview and kept in fields because the page-load
     * callback needs them after the method has returned; with no template row they keep their
     * earlier values, null at first.
     */
    private String templateUrl, headerColor;
    private ArrayList<Object> items = new ArrayList<>();
    // running counters of sub-sections seen while rebuilding the preview
    int form2SubSectionCount = 1;
    /**
     * Bumped once per sub-section row of a form2-2 or form2-4 section, while form3SubSectionCount
     * below is bumped once per form3 row; none of the three counters is reset by refreshPreview.
     */
    int form2AltSubSectionCount = 1;
    int form3SubSectionCount = 1;

    /**
     * Static factory that stores the five values directly on the new instance rather than in an
     * arguments Bundle; onCreateView later puts them into the editors. The parameter dailCode is
     * the dial code shown beside the phone field.
     */
    public static ContactInformationFragment newInstance(String name, String address, String phone, String dailCode, String email) {

        ContactInformationFragment contactInformationFragment = new ContactInformationFragment();
        contactInformationFragment.inputName = name;
        contactInformationFragment.inputAddress = address;
        contactInformationFragment.inputPhone = phone;
        contactInformationFragment.inputDialCode = dailCode;
        contactInformationFragment.inputEmail = email;
        return contactInformationFragment;
    }

    /**
     * Compresses the bitmap as JPEG at quality 30 and returns it as Base64 with NO_WRAP, so the
     * text has no line breaks. That matters because callers put it, after a
     * data:image/jpeg;base64, prefix, inside a one-line javascript: URL.
     */
    private String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outStream);
        byte[] theByteArray = outStream.toByteArray();
        return Base64.encodeToString(theByteArray, Base64.NO_WRAP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootViewContactInfo = inflater.inflate(R.layout.fragment_contactinformation, container, false);

        // A new ResumeDatabase is created and opened each time the view is created; every save and
        // preview step below goes through this instance.
        database = new ResumeDatabase(getActivity());
        database.openDatabase();

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();

        adCard = (CardView)rootViewContactInfo.findViewById(R.id.ad_card);

        adView = (AdView)rootViewContactInfo.findViewById(R.id.adView);
        // When the subscription flag is absent it defaults to false, so an ad is requested; only a
        // stored true skips the request and hides the banner.
        if(!prefs.getBoolean("checksubscription",false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Any exception thrown while showing the card is caught and dropped without
                    // further action.
                    try
                    {
                        adCard.setVisibility(View.VISIBLE);
                    }
                    catch (Exception e)
                    {

                    }

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load hides the card that wraps the banner.
                    adCard.setVisibility(View.GONE);
                }
            };

            adView.setAdListener(adListener);
        }
        else
        {
            // Subscribers get no ad request and the AdView is hidden; adCard's visibility is not
            // changed on this path, so it stays as the layout defines it.
            adView.setVisibility(View.GONE);
        }

        // The shared footer label is set to this screen's title; onResume() sets it again.
        AppConstants.footerView.setText("Contact Information");

        // These views are looked up once and then read by every watcher and by saveAndRefresh,
        // each of which passes all five values to the database together.
        nameEdit = (EditText) rootViewContactInfo.findViewById(R.id.name_edttxt);
        addressEdit = (EditText) rootViewContactInfo.findViewById(R.id.address_edttxt);
        phoneEdit = (EditText) rootViewContactInfo.findViewById(R.id.phonenumber_edtxt);
        countryCodeView = (TextView) rootViewContactInfo.findViewById(R.id.dailcode_txtv);
        emailEdit = (EditText) rootViewContactInfo.findViewById(R.id.email_edtxt);

        // The incoming values are set before the watchers are attached below, so filling the form
        // here does not cause a database write or a preview refresh.
        nameEdit.setText(inputName);
        addressEdit.setText(inputAddress);
        phoneEdit.setText(inputPhone);
        emailEdit.setText(inputEmail);
        // The dial code sits in a TextView, not an EditText; in this class it changes only here
        // and through the country picker set up further down.
        countryCodeView.setText(inputDialCode);

        /*
            TextWatcher is a listener which take input and update the contact section in the database and refresh the preview webView.
                beforeTextChanged(): This method is called to notify you that, within s, the count characters beginning at start are about to be replaced by new text.
                onTextChanged(): This method is called to notify you that, within s, the count characters beginning at start have just replaced old text that had length before.
                afterTextChanged(): This method is called to notify you that, somewhere within s, the text has been changed.
         */

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When all four editors are empty nothing is written, but refreshPreview still
                // runs. Example: with only the name holding "A", deleting that character leaves
                // every field empty, so the stored row keeps the last written values and the
                // preview is rebuilt from them.
                if (nameEdit.getText().toString().equalsIgnoreCase("") && addressEdit.getText().toString().equalsIgnoreCase("") && phoneEdit.getText().toString().equalsIgnoreCase("") && emailEdit.getText().toString().equalsIgnoreCase("")) {

                } else {
                    if (database != null) {
                        // Clearing and then inserting is how each change is saved; the same pair
                        // of calls, with the same trailing 0, appears in every watcher and in
                        // saveAndRefresh.
                        database.clearContactDetails();
                    }
                    // s is the name's new text, turned into a String by concatenation; the other
                    // three values and the dial code are read from their views at this moment.
                    database.insertContactDetails(s + "", addressEdit.getText().toString(), phoneEdit.getText().toString(), emailEdit.getText().toString(), countryCodeView.getText().toString(), 0);
                }
                // Runs on every keystroke whether or not anything was saved, and rebuilds the
                // whole preview from the database.
                refreshPreview();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Address watcher: same empty-form guard, save and refresh as the name watcher.
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nameEdit.getText().toString().equalsIgnoreCase("") && addressEdit.getText().toString().equalsIgnoreCase("") && phoneEdit.getText().toString().equalsIgnoreCase("") && emailEdit.getText().toString().equalsIgnoreCase("")) {

                } else {
                    if (database != null) {
                        database.clearContactDetails();
                    }
                    // Here s fills the address position, the second argument, while the name comes
                    // from its editor.
                    database.insertContactDetails(nameEdit.getText().toString(), s + "", phoneEdit.getText().toString(), emailEdit.getText().toString(), countryCodeView.getText().toString(), 0);


                }
                refreshPreview();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Phone watcher: the same logic, with s passed as the third argument.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nameEdit.getText().toString().equalsIgnoreCase("") && addressEdit.getText().toString().equalsIgnoreCase("") && phoneEdit.getText().toString().equalsIgnoreCase("") && emailEdit.getText().toString().equalsIgnoreCase("")) {

                } else {
                    if (database != null) {
                        database.clearContactDetails();
                    }
                    database.insertContactDetails(nameEdit.getText().toString(), addressEdit.getText().toString(), s + "", emailEdit.getText().toString(), countryCodeView.getText().toString(), 0);

                }
                refreshPreview();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Email watcher: the same logic, with s passed as the fourth argument.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nameEdit.getText().toString().equalsIgnoreCase("") && addressEdit.getText().toString().equalsIgnoreCase("") && phoneEdit.getText().toString().equalsIgnoreCase("") && emailEdit.getText().toString().equalsIgnoreCase("")) {

                } else {
                    if (database != null) {
                        database.clearContactDetails();
                    }
                    database.insertContactDetails(nameEdit.getText().toString(), addressEdit.getText().toString(), phoneEdit.getText().toString(), s + "", countryCodeView.getText().toString(), 0);

                }
                refreshPreview();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*
            CountryCodeView: we have used a library to add CountryCodePickerDialog, which ask you to choose a CountryCode.
            the chosen dial code is shown in countryCodeView and saved with the contact information.

         */

        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker dialog, titled "Select Country", is created on every tap.
                final com.country.picker.dialog.CountryPicker countryCodePicker = com.country.picker.dialog.CountryPicker.newInstance("Select Country");
                // The dialog is shown through the activity's support fragment manager under the
                // tag COUNTRY_PICKER.
                countryCodePicker.show(getActivity().getSupportFragmentManager(), "COUNTRY_PICKER");

                // The listener is attached after show() is called; it fires only when a country is
                // chosen.
                countryCodePicker.setListener(new com.country.picker.listener.CountryPickerListener() {
                    @Override
                    public void onCountrySelected(String name, String code, String dialCode, int flagDrawableResID) {
                        // saveAndRefresh runs before dismiss() is called on the picker, so the save and
                        // the rebuild use the code just set.
                        countryCodeView.setText(dialCode);
                        saveAndRefresh();
                        countryCodePicker.dismiss();
                    }
                });
            }
        });

        return rootViewContactInfo;
    }

    /**
     * Saves all five contact values and rebuilds the preview, with the same empty-form guard as
     * the watchers. The country picker calls it after setting a new dial code, because
     * countryCodeView is a TextView with no watcher of its own.
     */
    public void saveAndRefresh() {
        // Example: if all four editors are empty and only the dial code changed, nothing is
        // written and the preview is rebuilt from the stored row.
        if (nameEdit.getText().toString().equalsIgnoreCase("") && addressEdit.getText().toString().equalsIgnoreCase("") && phoneEdit.getText().toString().equalsIgnoreCase("") && emailEdit.getText().toString().equalsIgnoreCase("")) {

        } else {
            if (database != null) {
                database.clearContactDetails();
            }
            database.insertContactDetails(nameEdit.getText().toString(), addressEdit.getText().toString(), phoneEdit.getText().toString(), emailEdit.getText().toString(), countryCodeView.getText().toString(), 0);

        }
        refreshPreview();
    }

    /**
     * Rebuilds the preview from the database. It reads the contact row and template right away,
     * starts loading the template page, and installs a WebViewClient whose onPageFinished pushes
     * the stored values into the page through javascript: URLs. A cover-letter flag of 1 picks the
     * cover branch; any other value, including the default -1 when the key is absent, picks the
     * resume branch.
     */
    public void refreshPreview() {
        /*
            this is a core concept for showing live preview.
            the preview WebView is looked up by its id in the preview fragment's view and stored in previewView,
            and a WebViewClient fills the loaded template with the saved resume data.
         */
        previewView = (WebView) getActivity().getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);

        if (prefs.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {
            // The contact row is read before the page is loaded, so the saved fields are current
            // when the callback later uses them.
            Cursor contact = database.getContactDetails();
            contact.moveToFirst();
            if (contact != null && contact.getCount() != 0) {
                // Columns 1 to 5 are name, address, phone, email and savedDialCode; column 0 is not
                // read. With no row, the previous values are kept, starting from the empty strings
                // the fields were declared with.
                savedName = escapeForScript(contact.getString(1));
                savedAddress = escapeForScript(contact.getString(2));
                savedPhone = escapeForScript(contact.getString(3));
                savedEmail = escapeForScript(contact.getString(4));
                savedDialCode=contact.getString(5);
            }

            // The first template row gives the page URL in column 1 and the header colour in
            // column 2; with no row the WebView is not given a new URL at this point.
            Cursor templetCursor = database.getTemplets();
            if (templetCursor.getCount() != 0) {
                templetCursor.moveToNext();
                templateUrl = templetCursor.getString(1);
                headerColor = templetCursor.getString(2);
                // Loading is asynchronous, so the WebViewClient installed later in this same call
                // is the one that receives onPageFinished for this page.
                previewView.loadUrl(templateUrl);
            }
            // Pinch zoom is turned on while the on-screen zoom buttons are hidden.
            previewView.getSettings().setBuiltInZoomControls(true);
            previewView.getSettings().setDisplayZoomControls(false);

            // JavaScript is switched on here only on API 21 and above; below that the template URL
            // is loaded a second time instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewView.loadUrl(templateUrl);
            }

            /*
                here we take WebView and set a WebViewCLient which take onPageFinished() which is invoked when webView is loaded, which give you refreshed webView Page.
                And means you can make any changes in your webView like change web View string using javascript() function, etc
             */
            previewView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {

                    // In the cover-letter branch the page's toggleCoverLetter function runs before
                    // any field is filled.
                    previewView.loadUrl("javascript:toggleCoverLetter()");

                    // Cover letter data comes from the first row: date in column 1, recipient in
                    // column 2 and body in column 3, each escaped for use as a quoted JavaScript
                    // argument.
                    Cursor cover = database.getCoverLetter();
                    String date, addressTo, body;
                    if (cover != null && cover.getCount() != 0) {
                        cover.moveToNext();
                        date = escapeForScript(cover.getString(1));
                        addressTo = escapeForScript(cover.getString(2));
                        body = escapeForScript(cover.getString(3));
                        previewView.loadUrl("javascript:changeCoverInnerHtml('date', '" + date + "')");
                        previewView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + addressTo + "')");
                        previewView.loadUrl("javascript:changeCoverInnerHtml('body', '" + body + "')");
                        previewView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + savedName + "')");

                    }
                    // These four cover fields are filled whether or not a cover-letter row exists,
                    // using the contact values read before the page started loading.
                    previewView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + savedName + "')");
                    previewView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + savedAddress + "')");
                    previewView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + savedPhone + "')");
                    previewView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + savedEmail + "')");

                    // The resume placeholders are replaced only when at least one of the four
                    // contact values is non-empty; a dial code on its own does not count.
                    if (!savedName.equals("") || !savedAddress.equals("") || !savedPhone.equals("") || !savedEmail.equals("")) {
                        previewView.loadUrl("javascript:replace('name', '" + savedName + "')");
                        previewView.loadUrl("javascript:replace('address', '" + savedAddress + "')");
                        // The shown phone is savedDialCode immediately followed by savedPhone. savedDialCode
                        // is dropped when it is null, empty or the literal text "null". Example:
                        // "+44" and "7700900123" give "+447700900123", while a savedDialCode of "null"
                        // gives just "7700900123".
                        previewView.loadUrl("javascript:replace('phone', '" + (savedDialCode!=null && !(savedDialCode.equals(""))   && !(savedDialCode.equals("null")) ? savedDialCode : "") + savedPhone + "')");
                        previewView.loadUrl("javascript:replace('email', '" + savedEmail + "')");
                        previewView.loadUrl("javascript:replace('nameSign', '" + savedName + "')");
                    }

                    // Sections added by the user: column 4 holds a type, and only rows of type 2
                    // or 3 are rebuilt; column 1 is the title, column 2 the index and column 3 the
                    // form.
                    Cursor addSection=database.getAddSections();
                    if(addSection.getCount()!=0)
                    {
                        while(addSection.moveToNext())
                        {
                            int addSectionType=addSection.getInt(4);
                            if(addSectionType==2 || addSectionType==3)
                            {
                                String addSectionTitle=escapeForScript(addSection.getString(1));
                                String addSectionForm=addSection.getString(3);
                                int addSectionIndex=addSection.getInt(2);
                                // The stored section counter is read, incremented and committed
                                // once for each qualifying row on every page load. Example:
                                // starting at 0 with two qualifying rows, it holds 2 after one
                                // load and 4 after the next.
                                int t=prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                t++;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey,t);
                                prefsEditor.commit();
                                // Forms form2-3, form3 and form2-4 are created through
                                // addSectionForForm2, and every other form through
                                // addSectionForForm. Example: title Awards at index 6 with form
                                // form3 gives addSectionForForm2('Awards','6').
                                if(addSectionForm.equalsIgnoreCase("form2-3") || addSectionForm.equalsIgnoreCase("form3") ||(addSectionForm.equalsIgnoreCase("form2-4") ))
                                {
                                    previewView.loadUrl("javascript:addSectionForForm2('" + addSectionTitle + "','"+addSectionIndex+"')");

                                }
                                else
                                {
                                    previewView.loadUrl("javascript:addSectionForForm('"+addSectionTitle+"','"+addSectionIndex+"')");
                                }

                            }

                        }
                    }
                    // Section moves and removals are replayed in cursor order. A row whose column
                    // 3 is 1 swaps the sections in columns 1 and 2, and any other row removes the
                    // section in column 1.
                    Cursor swapCursor=database.getSwapSectionFragment();

                    if(swapCursor.getCount()!=0 && swapCursor != null)
                    {
                        while (swapCursor.moveToNext())
                        {
                           if(swapCursor.getInt(3)==1) {
                               int sectionOneIndex = swapCursor.getInt(1);
                               int sectionTwoIndex = swapCursor.getInt(2);
                               // Example: a swap row holding 3 and 5 gives swapNode('3','5') with
                               // bare numbers, while a removal row holding 4 gives
                               // removeSection('section4') with the prefix.
                               previewView.loadUrl("javascript:swapNode('"+sectionOneIndex+"','"+sectionTwoIndex+"')");
                           }
                            else
                           {
                               int deletedIndex=swapCursor.getInt(1);
                               previewView.loadUrl("javascript:removeSection('section" +deletedIndex+ "')");
                           }
                        }
                    }
                    // First pass over the sections: column 4 is the index used in the element id
                    // section plus index, column 3 the form, column 1 the title, column 2 the
                    // content and column 6 the bullet flag.
                    Cursor sections = database.getSections();

                    if (sections != null) {
                        while (sections.moveToNext()) {
                            int index = sections.getInt(4);
                            String formType = sections.getString(3);
                            String sectionTitle = sections.getString(1);
                            String sectionContent = escapeForScript(sections.getString(2));
                            int t = sections.getInt(6);



                            // Only the form1 family has its content written in this pass; the
                            // check against "form1" is case-sensitive, while the other two ignore
                            // case.
                            if (formType.equals("form1") || formType.equalsIgnoreCase("form1-1") || formType.equalsIgnoreCase("form1-2")) {
                                // With the bullet flag at 1, the title and content are set and the
                                // bullet function runs inside alert() on the callback's WebView;
                                // otherwise the no-bullets function is called after the content is
                                // set.
                                if(t==1) {

                                    previewView.loadUrl("javascript:changeForm1Title('" + "section" + index + "','" + escapeForScript(sections.getString(1)) + "')");
                                    previewView.loadUrl("javascript:changeForm1Content('" + "section" + index + "','" + escapeForScript(sections.getString(2)) + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + (index) + "','" +sectionContent+ "'))");
                                }
                                else
                                {
                                    previewView.loadUrl("javascript:changeForm1Title('" + "section" + index + "','" + escapeForScript(sections.getString(1)) + "')");
                                    previewView.loadUrl("javascript:changeForm1Content('" + "section" + index + "','" + escapeForScript(sections.getString(2)) + "')");
                                    previewView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+index+"')");
                                    previewView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+(index)+"')");
                                }
                            }
                            else
                            {
                                // Sections of any other form get only their title in this pass;
                                // their sub-sections are filled in the second pass further down.
                                previewView.loadUrl("javascript:changeForm1Title('" + "section" + index + "','" + escapeForScript(sections.getString(1)) + "')");
                            }
                        }
                    }


                    // Font settings come from the first row: family in column 1, body size in
                    // column 2, margin in column 3 and header size in column 5; column 4 is not
                    // read.
                    Cursor fonts = database.getFontStyles();
                    if (fonts != null && fonts.getCount() != 0) {
                        fonts.moveToNext();
                        String fontFamily = fonts.getString(1);
                        int fontSize = fonts.getInt(2);
                        int fontMargin = fonts.getInt(3);
                        int fontHeaderSize = fonts.getInt(5);
                        // headerSizeTenth is the header size divided by ten using integer division: 24
                        // gives 2, 18 gives 1, and anything below 10 gives 0.
                        int headerSizeTenth = fontHeaderSize / 10;

                        previewView.loadUrl("javascript:changeFont('" + fontFamily + "')");
                        previewView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        previewView.loadUrl("javascript:changeFontSizeByClass('" + fontHeaderSize + "','" + headerSizeTenth + "')");
                        previewView.loadUrl("javascript:changeMarginSize('" + fontMargin + "')");
                    }

                    // Each of the four base templates is paired with one colour. When the loaded
                    // URL and headerColor match such a pair, only the top header is recoloured.
                    // Both comparisons ignore case, so #ffa500 with BaseHtml.html also matches.
                    if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && headerColor.equalsIgnoreCase("#FFA500")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && headerColor.equalsIgnoreCase("#CF8A05")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && headerColor.equalsIgnoreCase("#8fbc8f")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && headerColor.equalsIgnoreCase("#22ABF9"))) {
                        previewView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        // BaseHtml3 with any other colour also gets its sections recoloured,
                        // passed as a border value. Example: #FF0000 gives
                        // changeColorOfSection('6px solid  #FF0000','1'), with two spaces after
                        // solid.
                        previewView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                        previewView.loadUrl("javascript:changeColorOfSection('" + "6px solid " + " " + headerColor + "','" + 1 + "')");

                    } else {
                        // Every other combination passes the bare colour to changeColorOfSection.
                        // Example: BaseHtml1.html with #8fbc8f gives
                        // changeColorOfSection('#8fbc8f','1').
                        previewView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                        previewView.loadUrl("javascript:changeColorOfSection('" + headerColor + "','" + 1 + "')");
                    }

                    // The selected signature's image blob is in column 2; it is decoded to a
                    // Bitmap, re-encoded by encodeBitmap and sent to the page as a data URL.
                    Cursor signatureCursor = database.getSignatureSelected();
                    if (signatureCursor != null && signatureCursor.getCount() != 0) {
                        signatureCursor.moveToNext();
                        byte[] imageArray = signatureCursor.getBlob(2);
                        Bitmap signatureBitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
                        String signatureEncodedString = encodeBitmap(signatureBitmap);
                        signatureEncodedString = "data:image/jpeg;base64," + signatureEncodedString;
                        previewView.loadUrl("javascript:setSignatureImage('" + signatureEncodedString + "')");

                    }
                    int value;
                    String type;
                    // A fresh cursor over the same sections drives the second pass.
                    Cursor sections3=database.getSections();

                    // A second pass over the sections adds and fills sub-sections. Form3 sections
                    // read from getMutipleItemsByParent. Form2-1 and form2-3 read from
                    // getSectionsSubtableByParent in one block, and form2-2 and form2-4 read from it in
                    // another. In each row, column 0 is read and then overwritten, and column 1
                    // holds the section index. The sub-section index is in 2, the title in 3, the
                    // subtitle in 4, start and end in 5 and 6, the content in 7, the form in 8 and
                    // the bullet flag in 9.
                    if(sections3!=null) {
                        while (sections3.moveToNext()) {

                            type=sections3.getString(3);
                            // form3 sections fetch their rows by the section index taken from
                            // column 4.
                            if(type.equalsIgnoreCase("form3"))
                             {
                            value= sections3.getInt(4);
                            Cursor subSectionCursor = database.getMutipleItemsByParent(value);
                                if (subSectionCursor != null) {
                                    while (subSectionCursor.moveToNext()) {
                                        int g=0;



                                        int sectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        sectionIndex=subSectionCursor.getInt(g);
                                        g++;
                                        int subSectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        String form2Title = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2SubTitle = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String startDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String endDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2Content = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form = subSectionCursor.getString(g);
                                        g++;
                                        int t = subSectionCursor.getInt(g);
                                        g++;

                                        // Each form3 row advances form3SubSectionCount by one.
                                        int positionSubSection = form3SubSectionCount++;

                                        String realSubSectionNmae = "subsection" + positionSubSection;

                                        // Every form3 row, including the first, bumps the stored
                                        // sub-section counter by one and is then added to the
                                        // page.
                                        int x = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        x++;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, x);
                                        prefsEditor.commit();


                                        // The new sub-section is given its own index and the index
                                        // before it. Example: section 7 with sub-section 4 gives
                                        // addSubSectionInForm2('section7','4','3').
                                        previewView.loadUrl("javascript:addSubSectionInForm2('" + "section" + sectionIndex + "','" + subSectionIndex + "','" + (subSectionIndex - 1) + "')");
                                        // With bullet flag 1 the fields are set and the bullet
                                        // function then runs inside alert(); otherwise the
                                        // no-bullets call comes first and the fields are set after
                                        // it.
                                        if (t == 1) {
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + (sectionIndex) + "','subsection"+subSectionIndex+"','" +form2Content+ "'))");
                                        } else {
                                            previewView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIndex + "', 'subsection" + subSectionIndex + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                        }
                                        // After the last row, the stored counter is set to 2 when
                                        // that row's form is form2-1; otherwise it keeps its
                                        // incremented value.
                                        if (subSectionCursor.isLast()) {
                                            if (form.equalsIgnoreCase("form2-1")) {

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }


                                }
                            }
                                if(type.equalsIgnoreCase("form2-1") || type.equalsIgnoreCase("form2-3"))
                                {
                                // form2-1 and form2-3 sections fetch their rows from the sub-table
                                // by the section index in column 4.
                                int value1= sections3.getInt(4);
                                Cursor subSectionCursor = database.getSectionsSubtableByParent(value1);
                                if (subSectionCursor != null) {
                                    while (subSectionCursor.moveToNext()) {
                                        int g = 0;


                                        int sectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        sectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        int subSectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        String form2Title = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2SubTitle = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String startDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String endDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2Content = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form = subSectionCursor.getString(g);
                                        g++;
                                        int t = subSectionCursor.getInt(g);
                                        g++;

                                        // Each row here advances form2SubSectionCount by one.
                                        int positionSubSection = form2SubSectionCount++;

                                        String realSubSectionNmae = "subsection" + positionSubSection;

                                        // For form2-1 rows, sub-sections 1 and 2 are filled but
                                        // not added; from 3 on each is added and bumps the
                                        // counter. Example: rows 1, 2 and 3 of section 5 give a
                                        // single addSubSectionInForm2('section5','3','2'), and all
                                        // three have their fields set.
                                        if (form.equalsIgnoreCase("form2-1")) {
                                            if (subSectionIndex >= 3) {

                                                int x = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                x++;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, x);
                                                prefsEditor.commit();
                                                previewView.loadUrl("javascript:addSubSectionInForm2('" + "section" + sectionIndex + "','" + subSectionIndex + "','" + (subSectionIndex - 1) + "')");
                                            }


                                        } else {
                                            // Rows of any other form are each counted and added,
                                            // whatever their sub-section index.
                                            int x = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            x++;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, x);
                                            prefsEditor.commit();
                                            previewView.loadUrl("javascript:addSubSectionInForm2('" + "section" + sectionIndex + "','" + subSectionIndex + "','" + (subSectionIndex - 1) + "')");
                                        }

                                        // Bullet handling here matches the form3 block.
                                        if (t == 1) {
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + (sectionIndex) + "','subsection"+subSectionIndex+"','" +form2Content+ "'))");
                                        } else {
                                            previewView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIndex + "', 'subsection" + subSectionIndex + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                        }

                                        // As in the form3 block, the counter is set to 2 after the
                                        // last row when that row is form2-1.
                                        if (subSectionCursor.isLast()) {
                                            if (form.equalsIgnoreCase("form2-1")) {

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                }
                         }

                            if(type.equalsIgnoreCase("form2-2") || type.equalsIgnoreCase("form2-4"))
                            {
                                // form2-2 and form2-4 sections follow the same steps, with form2-2
                                // taking the place of form2-1 in the threshold and reset checks.
                                int value1= sections3.getInt(4);
                                Cursor subSectionCursor = database.getSectionsSubtableByParent(value1);
                                if (subSectionCursor != null) {
                                    while (subSectionCursor.moveToNext()) {
                                        int g = 0;


                                        int sectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        sectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        int subSectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        String form2Title = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2SubTitle = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String startDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String endDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2Content = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form = subSectionCursor.getString(g);
                                        g++;
                                        int t = subSectionCursor.getInt(g);
                                        g++;
                                        // Each row advances form2AltSubSectionCount by one.
                                        form2AltSubSectionCount++;

                                        if (form.equalsIgnoreCase("form2-2")) {
                                            // Example: a form2-2 row with sub-section 2 is filled
                                            // but not added, while a form2-4 row with sub-section
                                            // 2 in section 8 is added as
                                            // addSubSectionInForm2('section8','2','1').
                                            if (subSectionIndex >= 3) {
                                                int x = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                x++;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, x);
                                                prefsEditor.commit();

                                                previewView.loadUrl("javascript:addSubSectionInForm2('" + "section" + sectionIndex + "','" + subSectionIndex + "','" + (subSectionIndex - 1) + "')");
                                            }


                                        } else {
                                            int x = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            x++;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, x);
                                            prefsEditor.commit();

                                            previewView.loadUrl("javascript:addSubSectionInForm2('" + "section" + sectionIndex + "','" + subSectionIndex + "','" + (subSectionIndex - 1) + "')");
                                        }

                                        if (t == 1) {
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + (sectionIndex) + "','subsection"+subSectionIndex+"','" +form2Content+ "'))");
                                        } else {
                                            previewView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIndex + "', 'subsection" + subSectionIndex + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                        }
                                        // After the last row the stored counter is set to 2 when
                                        // that row is form2-2.
                                        if (subSectionCursor.isLast()) {
                                            if (form.equalsIgnoreCase("form2-2")) {



                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }


                                        }
                                    }
                                }
                            }

                        }
                    }
                    // Removed sub-sections are replayed after all sub-sections have been added:
                    // column 1 is the section and column 2 the sub-section. Example: 3 and 2 give
                    // removeSubSection('section3','subsection2').
                    Cursor removedSubsection=database.getDeltesubsection();

                    if(removedSubsection.getCount()!=0 && removedSubsection!=null)
                    {
                        while (removedSubsection.moveToNext())
                        {
                            int removedSectionIndex=removedSubsection.getInt(1);
                            int removedSubseIndex=removedSubsection.getInt(2);

                            previewView.loadUrl("javascript:removeSubSection('"+"section"+removedSectionIndex+"','subsection"+removedSubseIndex+"')");

                        }
                    }
                    // Sub-section swaps run last. Column 1 is the section, and columns 2 and 3 are
                    // the two sub-section indices, passed without a prefix, for example
                    // swapSubNode('section3','1','2').
                    Cursor subSwapCursor=database.getSwapSubsection();

                    // Returning on an empty cursor ends the callback; since this is the final
                    // step, no other update is skipped by it.
                    if(subSwapCursor.getCount()==0)
                        return;
                    if(subSwapCursor!=null)
                    {
                        while(subSwapCursor.moveToNext())
                        {
                          int sectionIndex=subSwapCursor.getInt(1);
                          int subsectionIndex1=subSwapCursor.getInt(2);
                          int subsectionIndex2=subSwapCursor.getInt(3);
                            previewView.loadUrl("javascript:swapSubNode('"+"section"+sectionIndex+"','"+subsectionIndex1+"','"+subsectionIndex2+"')");

                        }
                    }

                }
            });
        }
        else {
            // Resume branch: the contact row is read with the same columns as in the cover branch,
            // and here the cursor is closed after reading.
            Cursor cursor = database.getContactDetails();
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    savedName = escapeForScript(cursor.getString(1));
                    savedAddress = escapeForScript(cursor.getString(2));
                    savedPhone = escapeForScript(cursor.getString(3));
                    savedEmail = escapeForScript(cursor.getString(4));
                    savedDialCode=cursor.getString(5);

                }
                cursor.close();
            }

            // Same template lookup as in the cover branch, with the cursor closed after use.
            Cursor templetCursor = database.getTemplets();
            if (templetCursor.getCount() != 0) {
                templetCursor.moveToNext();
                templateUrl = templetCursor.getString(1);
                headerColor = templetCursor.getString(2);
                previewView.loadUrl(templateUrl);
            }
            templetCursor.close();
            previewView.getSettings().setBuiltInZoomControls(true);
            previewView.getSettings().setDisplayZoomControls(false);

            // Same JavaScript switch as in the cover branch: enabled on API 21 and above,
            // otherwise the template is loaded again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewView.getSettings().setJavaScriptEnabled(true);
            } else {
                previewView.loadUrl(templateUrl);
            }

            /*
                here we take WebView and set a WebViewCLient which take onPageFinished() which is invoked when webView is loaded, which give you refreshed webView Page.
                And means you can make any changes in your webView like change web View string using javascript() function, etc
             */

            previewView.setWebViewClient(new WebViewClient() {

                // Resume-mode callback: unlike the cover branch it neither calls toggleCoverLetter
                // nor fills cover fields; the remaining steps run in the same order and under the
                // same rules.
                @Override
                public void onPageFinished(WebView view, String url) {



                    // Placeholder replacement uses the same non-empty test and dial-code rule as
                    // in the cover branch.
                    if (!savedName.equals("") || !savedAddress.equals("") || !savedPhone.equals("") || !savedEmail.equals("")) {
                        previewView.loadUrl("javascript:replace('name', '" + savedName + "')");
                        previewView.loadUrl("javascript:replace('address', '" + savedAddress + "')");
                        previewView.loadUrl("javascript:replace('phone', '" + (savedDialCode!=null && !(savedDialCode.equals(""))   && !(savedDialCode.equals("null")) ? savedDialCode : "") + savedPhone + "')");
                        previewView.loadUrl("javascript:replace('email', '" + savedEmail + "')");
                        previewView.loadUrl("javascript:replace('nameSign', '" + savedName + "')");
                    }

                    // Added sections are recreated, and the section counter bumped, exactly as in
                    // the cover branch: once per row of type 2 or 3.
                    Cursor addSection=database.getAddSections();
                    if(addSection.getCount()!=0)
                    {
                        while(addSection.moveToNext())
                        {
                            int addSectionType=addSection.getInt(4);
                            if(addSectionType==2 || addSectionType==3)
                            {
                                String addSectionTitle=escapeForScript(addSection.getString(1));
                                String addSectionForm=addSection.getString(3);
                                int addSectionIndex=addSection.getInt(2);
                                int t=prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                t++;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey,t);
                                prefsEditor.commit();
                                if(addSectionForm.equalsIgnoreCase("form2-3") || addSectionForm.equalsIgnoreCase("form3") ||(addSectionForm.equalsIgnoreCase("form2-4") ))
                                {
                                    previewView.loadUrl("javascript:addSectionForForm2('" + addSectionTitle + "','"+addSectionIndex+"')");

                                }
                                else
                                {
                                    previewView.loadUrl("javascript:addSectionForForm('"+addSectionTitle+"','"+addSectionIndex+"')");
                                }

                            }

                        }
                    }
                    // Same swap and removal replay as in the cover branch.
                    Cursor swapCursor=database.getSwapSectionFragment();

                    if(swapCursor.getCount()!=0 && swapCursor != null)
                    {
                        while (swapCursor.moveToNext())
                        {
                            if(swapCursor.getInt(3)==1) {
                                int sectionOneIndex = swapCursor.getInt(1);
                                int sectionTwoIndex = swapCursor.getInt(2);
                                previewView.loadUrl("javascript:swapNode('"+sectionOneIndex+"','"+sectionTwoIndex+"')");
                            }
                            else
                            {
                                int deletedIndex=swapCursor.getInt(1);
                                previewView.loadUrl("javascript:removeSection('section" +deletedIndex+ "')");
                            }
                        }
                    }

                    Cursor sections = database.getSections();

                    if (sections != null) {
                        while (sections.moveToNext()) {
                            int index = sections.getInt(4);
                            String formType = sections.getString(3);
                            String sectionTitle = sections.getString(1);
                            // Here the content is kept raw and escaped where the bullet call uses
                            // it, giving the same text as in the cover branch.
                            String sectionContent = sections.getString(2);
                            int t = sections.getInt(6);



                            if (formType.equals("form1") || formType.equalsIgnoreCase("form1-1") || formType.equalsIgnoreCase("form1-2")) {
                                if(t==1) {

                                    previewView.loadUrl("javascript:changeForm1Title('" + "section" + index + "','" + escapeForScript(sections.getString(1)) + "')");
                                    previewView.loadUrl("javascript:changeForm1Content('" + "section" + index + "','" + escapeForScript(sections.getString(2)) + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + (index) + "','" +escapeForScript(sectionContent)+ "'))");
                                }
                                else
                                {
                                    previewView.loadUrl("javascript:changeForm1Title('" + "section" + index + "','" + escapeForScript(sections.getString(1)) + "')");
                                    previewView.loadUrl("javascript:changeForm1Content('" + "section" + index + "','" + escapeForScript(sections.getString(2)) + "')");
                                    previewView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+index+"')");
                                    previewView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+(index)+"')");
                                }
                            }
                            else
                            {
                                previewView.loadUrl("javascript:changeForm1Title('" + "section" + index + "','" + escapeForScript(sections.getString(1)) + "')");
                            }
                        }
                    }

                    // Same font columns and calls as in the cover branch.
                    Cursor fonts = database.getFontStyles();
                    if (fonts != null && fonts.getCount() != 0) {
                        fonts.moveToNext();
                        String fontFamily = fonts.getString(1);
                        int fontSize = fonts.getInt(2);
                        int fontMargin = fonts.getInt(3);
                        int fontHeaderSize = fonts.getInt(5);
                        int headerSizeTenth = fontHeaderSize / 10;

                        previewView.loadUrl("javascript:changeFont('" + fontFamily + "')");
                        previewView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        previewView.loadUrl("javascript:changeFontSizeByClass('" + fontHeaderSize + "','" + headerSizeTenth + "')");
                        previewView.loadUrl("javascript:changeMarginSize('" + fontMargin + "')");
                    }

                    // Same header-colour rule as in the cover branch.
                    if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && headerColor.equalsIgnoreCase("#FFA500")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && headerColor.equalsIgnoreCase("#CF8A05")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && headerColor.equalsIgnoreCase("#8fbc8f")) ||
                            (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && headerColor.equalsIgnoreCase("#22ABF9"))) {
                        previewView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        previewView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                        previewView.loadUrl("javascript:changeColorOfSection('" + "6px solid " + " " + headerColor + "','" + 1 + "')");

                    } else {
                        previewView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                        previewView.loadUrl("javascript:changeColorOfSection('" + headerColor + "','" + 1 + "')");
                    }


                    // Same signature handling as in the cover branch.
                    Cursor signatureCursor = database.getSignatureSelected();
                    if (signatureCursor != null && signatureCursor.getCount() != 0) {
                        signatureCursor.moveToNext();
                        byte[] imageArray = signatureCursor.getBlob(2);
                        Bitmap signatureBitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
                        String signatureEncodedString = encodeBitmap(signatureBitmap);
                        signatureEncodedString = "data:image/jpeg;base64," + signatureEncodedString;
                        previewView.loadUrl("javascript:setSignatureImage('" + signatureEncodedString + "')");
                    }

                    int value;
                    String type;
                    // This second pass matches the cover branch's. form3 rows come from
                    // getMutipleItemsByParent and form2 rows from getSectionsSubtableByParent,
                    // with the same column order.
                    Cursor sections3=database.getSections();

                    if(sections3!=null) {
                        while (sections3.moveToNext()) {

                            type=sections3.getString(3);
                            if(type.equalsIgnoreCase("form3"))
                            {
                                value= sections3.getInt(4);
                                Cursor subSectionCursor = database.getMutipleItemsByParent(value);
                                if (subSectionCursor != null) {
                                    while (subSectionCursor.moveToNext()) {
                                        int g=0;



                                        int sectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        sectionIndex=subSectionCursor.getInt(g);
                                        g++;
                                        int subSectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        String form2Title = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2SubTitle = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String startDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String endDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2Content = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form = subSectionCursor.getString(g);
                                        g++;
                                        int t = subSectionCursor.getInt(g);
                                        g++;

                                        int positionSubSection = form3SubSectionCount++;

                                        String realSubSectionNmae = "subsection" + positionSubSection;

                                        // Each form3 row adds one to the stored sub-section
                                        // counter before its sub-section is added.
                                        int x = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        x++;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, x);
                                        prefsEditor.commit();


                                        previewView.loadUrl("javascript:addSubSectionInForm2('" + "section" + sectionIndex + "','" + subSectionIndex + "','" + (subSectionIndex - 1) + "')");
                                        if (t == 1) {
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + (sectionIndex) + "','subsection"+subSectionIndex+"','" +form2Content+ "'))");
                                        } else {
                                            previewView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIndex + "', 'subsection" + subSectionIndex + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                        }
                                        // The counter is reset to 2 on the last row when that
                                        // row's form is form2-1.
                                        if (subSectionCursor.isLast()) {
                                            if (form.equalsIgnoreCase("form2-1")) {

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }


                                }
                            }
                            // form2-1 and form2-3 sections are read from the sub-table by the
                            // index in column 4.
                            if(type.equalsIgnoreCase("form2-1") || type.equalsIgnoreCase("form2-3"))
                            {
                                int value1= sections3.getInt(4);
                                Cursor subSectionCursor = database.getSectionsSubtableByParent(value1);
                                if (subSectionCursor != null) {
                                    while (subSectionCursor.moveToNext()) {
                                        int g = 0;


                                        int sectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        sectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        int subSectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        String form2Title = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2SubTitle = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String startDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String endDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2Content = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form = subSectionCursor.getString(g);
                                        g++;
                                        int t = subSectionCursor.getInt(g);
                                        g++;

                                        int positionSubSection = form2SubSectionCount++;

                                        String realSubSectionNmae = "subsection" + positionSubSection;

                                        // form2-1 rows below sub-section 3 are only filled; higher
                                        // ones, and rows of other forms, are added and counted.
                                        if (form.equalsIgnoreCase("form2-1")) {
                                            if (subSectionIndex >= 3) {

                                                int x = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                x++;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, x);
                                                prefsEditor.commit();
                                                previewView.loadUrl("javascript:addSubSectionInForm2('" + "section" + sectionIndex + "','" + subSectionIndex + "','" + (subSectionIndex - 1) + "')");
                                            }


                                        } else {
                                            int x = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            x++;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, x);
                                            prefsEditor.commit();
                                            previewView.loadUrl("javascript:addSubSectionInForm2('" + "section" + sectionIndex + "','" + subSectionIndex + "','" + (subSectionIndex - 1) + "')");
                                        }

                                        if (t == 1) {
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + (sectionIndex) + "','subsection"+subSectionIndex+"','" +form2Content+ "'))");
                                        } else {
                                            previewView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIndex + "', 'subsection" + subSectionIndex + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                        }

                                        if (subSectionCursor.isLast()) {
                                            if (form.equalsIgnoreCase("form2-1")) {

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey,2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                }
                            }

                            // form2-2 and form2-4 sections; form2-2 rows below sub-section 3 are
                            // only filled.
                            if(type.equalsIgnoreCase("form2-2") || type.equalsIgnoreCase("form2-4"))
                            {
                                int value1= sections3.getInt(4);
                                Cursor subSectionCursor = database.getSectionsSubtableByParent(value1);
                                if (subSectionCursor != null) {
                                    while (subSectionCursor.moveToNext()) {
                                        int g = 0;


                                        int sectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        sectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        int subSectionIndex = subSectionCursor.getInt(g);
                                        g++;
                                        String form2Title = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2SubTitle = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String startDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String endDate = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form2Content = escapeForScript(subSectionCursor.getString(g));
                                        g++;
                                        String form = subSectionCursor.getString(g);
                                        g++;
                                        int t = subSectionCursor.getInt(g);
                                        g++;
                                        form2AltSubSectionCount++;

                                        if (form.equalsIgnoreCase("form2-2")) {
                                            if (subSectionIndex >= 3) {
                                                int x = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                x++;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, x);
                                                prefsEditor.commit();

                                                previewView.loadUrl("javascript:addSubSectionInForm2('" + "section" + sectionIndex + "','" + subSectionIndex + "','" + (subSectionIndex - 1) + "')");
                                            }


                                        } else {
                                            int x = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            x++;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, x);
                                            prefsEditor.commit();

                                            previewView.loadUrl("javascript:addSubSectionInForm2('" + "section" + sectionIndex + "','" + subSectionIndex + "','" + (subSectionIndex - 1) + "')");
                                        }

                                        if (t == 1) {
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + (sectionIndex) + "','subsection"+subSectionIndex+"','" +form2Content+ "'))");
                                        } else {
                                            previewView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionIndex + "', 'subsection" + subSectionIndex + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionSubTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2SubTitle + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionTitle('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Title + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionPeriod('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + startDate + "-" + endDate + "')");
                                            previewView.loadUrl("javascript:changeForm2SubSectionContent('" + "section" + sectionIndex + "', '" + "subsection" + subSectionIndex + "','" + form2Content + "')");
                                        }
                                        // The counter is reset to 2 after the last row when that
                                        // row is form2-2.
                                        if (subSectionCursor.isLast()) {
                                            if (form.equalsIgnoreCase("form2-2")) {



                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }


                                        }
                                    }
                                }
                            }

                        }
                    }
                    // Removed sub-sections, then sub-section swaps, are replayed after the second
                    // pass, as in the cover branch.
                    Cursor removedSubsection=database.getDeltesubsection();

                    if(removedSubsection.getCount()!=0 && removedSubsection!=null)
                    {
                        while (removedSubsection.moveToNext())
                        {
                            int removedSectionIndex=removedSubsection.getInt(1);
                            int removedSubseIndex=removedSubsection.getInt(2);

                            previewView.loadUrl("javascript:removeSubSection('"+"section"+removedSectionIndex+"','subsection"+removedSubseIndex+"')");

                        }
                    }

                    Cursor subSwapCursor=database.getSwapSubsection();

                    // An empty swap cursor ends the callback here, which is its last step.
                    if(subSwapCursor.getCount()==0)
                        return;
                    if(subSwapCursor!=null)
                    {
                        while(subSwapCursor.moveToNext())
                        {
                            int sectionIndex=subSwapCursor.getInt(1);
                            int subsectionIndex1=subSwapCursor.getInt(2);
                            int subsectionIndex2=subSwapCursor.getInt(3);
                            previewView.loadUrl("javascript:swapSubNode('"+"section"+sectionIndex+"','"+subsectionIndex1+"','"+subsectionIndex2+"')");

                        }
                    }
                }
            });

        }

    }

    /**
     * After super.onResume(), the shared footer label is set again to this screen's title, as in
     * onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppConstants.footerView.setText("Contact Information");
    }
}
