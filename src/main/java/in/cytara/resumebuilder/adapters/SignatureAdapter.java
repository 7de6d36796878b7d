package in.cytara.resumebuilder.adapters;

import static in.cytara.resumebuilder.Fragments.AdjustTextMarginFragment.closeCursors;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import in.cytara.resumebuilder.Activities.SignatureActivity;
import in.cytara.resumebuilder.Fragments.SignaturePadFragment;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Every item uses one view type, and the two RecyclerView callbacks hand off to the public
 * createSignatureHolder and bindSignatureHolder. Position 0 acts as the entry that opens the
 * signature pad rather than as a selectable signature, though its bitmap is still drawn and it can
 * still show the check mark if the stored selection is 0.
 */
public class SignatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate cards, reach the default preferences, build the database helper and start
     * SignatureActivity. setupPreview casts it to FragmentActivity, so when that method runs, the
     * context given to the constructor must be a FragmentActivity holding a fragment with the id
     * preview_fragment.
     */
    private Context context;
    /**
     * The constructor keeps the caller's list itself rather than a copy, so items the caller adds
     * or removes show up here. The count reported to RecyclerView follows its size, and
     * RecyclerView needs a notify call after such a change.
     */
    private ArrayList<Bitmap> bitmaps;
    /**
     * Emptied at the start of each bind and then given at most the one bitmap bound at the saved
     * position, so it never holds more than one entry.
     */
    private ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
    /**
     * Starts at -1, which matches no adapter position, and is set to the tapped position on taps
     * away from position 0. The check mark itself follows savedSelection from the database, not
     * this field.
     */
    public int selectedPosition = -1;
    /**
     * Looked up again at the start of each setupPreview call. The page callbacks send most of
     * their scripts through this field rather than through their own view parameter, so a later
     * setupPreview call that replaces it also changes where an older callback's scripts go.
     */
    private WebView webView;
    /**
     * Set from columns 1 and 2 of the first row returned by getTemplets. When that cursor is empty
     * they keep the values from an earlier call, or stay null on the first one. colorHex is
     * escaped and then compared with fixed template and color pairs in onPageFinished.
     */
    private String pageUrl, colorHex;
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;
    /**
     * These start as empty strings so the emptiness test in onPageFinished can run before any
     * contact row has been read. They are overwritten only when getContactDetails returns a row,
     * so with no row a later preview reuses the values read by an earlier call.
     */
    private String userName = "", address = "", phone = "", email = "", dialCode = "";
    /**
     * Raised once for each subsection row handled in onPageFinished: form3 children, form2-1 and
     * form2-3 children, and form2-2 and form2-4 children respectively. Nothing shown resets them,
     * so they keep growing across page loads for the life of the adapter.
     */
    int form21Counter = 1, form22Counter = 1, form3Counter = 1;
    /**
     * Created and opened on the first bind, then shared by every later bind, click and page
     * callback. setupPreview uses it directly, so it depends on at least one bind having happened
     * before it is called.
     */
    private ResumeDatabase dbHelper;

    /**
     * The position held in column 1 of the first row from getSignatureSelected, re-read on every
     * bind. It starts at -1 so no card is checked while nothing has been stored, and it keeps its
     * previous value when the cursor is empty.
     */
    private int savedSelection = -1;

    public SignatureAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSignatureHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createSignatureHolder is the only holder factory here and it
        // returns a SignatureHolder for every view type.
        bindSignatureHolder((SignatureHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // One card per bitmap, including the entry at position 0 that opens the signature pad.
        return bitmaps.size();
    }

    //Method to create viewholder into recyclerview to render the signature in itemview
    public SignatureAdapter.SignatureHolder createSignatureHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the card's layout parameters are resolved against it.
        View v = LayoutInflater.from(context).inflate(R.layout.signature_card,parent,false);
        return new SignatureAdapter.SignatureHolder(v);
    }

    //Method to bind viewHolder to show the content in UI
    public void bindSignatureHolder(SignatureAdapter.SignatureHolder holder, final int position) {
        // Preferences and editor are replaced on every bind, and dbHelper is created and opened on
        // the first bind. The click handlers and
        // setupPreview use whatever the latest bind left in these fields, not the values from
        // their own bind.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // A fresh editor is taken on each bind, and the last one is what the click handler and the
        // page callbacks write through. Each write there is followed by commit, which writes to
        // disk synchronously on the calling thread.
        prefsEditor = preferences.edit();
        if (selectedBitmaps != null) {
            selectedBitmaps.clear();
        }
        // The helper is opened here only once; later binds skip this block and reuse the open
        // instance.
        if (dbHelper == null) {
            dbHelper = new ResumeDatabase(context);
            dbHelper.openDatabase();
        }
        if (dbHelper != null) {
            // The stored selection is re-read for every card, so after notifyDataSetChanged each
            // rebinding card sees the row the latest tap inserted. moveToNext from the cursor's
            // starting place before the first row lands on the first row.
            Cursor res1 = dbHelper.getSignatureSelected();
            if (res1 != null && res1.getCount() != 0){
                res1.moveToNext();
                savedSelection = res1.getInt(1);
            }
            closeCursors(res1);

        }

        // A recycled holder may still show the check mark from the card it displayed before, so
        // the else branch hides it explicitly. Example: with 2 stored, binding position 2 shows
        // the mark and binding positions 0, 1 and 3 hide it.
        if (savedSelection == position) {
            if (!selectedBitmaps.contains(bitmaps.get(position))) {
                holder.checkMark.setVisibility(View.VISIBLE);
                selectedBitmaps.add(bitmaps.get(position));
            }
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }
        holder.signatureImage.setImageBitmap(bitmaps.get(position));
        // The handler keeps the position of this bind, but it reads preferences, prefsEditor and
        // dbHelper from the fields at the moment of the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 opens the signature pad instead of selecting a bitmap. On large
                // screens SignaturePadFragment replaces whatever is in the container view and the
                // transaction goes on the back stack, so Back returns to the previous content;
                // elsewhere SignatureActivity is started from the adapter's context.
                if (position == 0) {
                    if (isTablet()) {
                        // The cast needs the card's view to have been inflated with the hosting
                        // AppCompatActivity as its context.
                        AppCompatActivity activity = (AppCompatActivity) view.getContext();
                        new SignaturePadFragment();
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, SignaturePadFragment.newInstance()).addToBackStack(null).commit();
                    } else {
                        Intent i = new Intent(context, SignatureActivity.class);
                        context.startActivity(i);
                    }
                } else {

                    // These globals are what the large-screen step below reads, so they are set
                    // first; the stored image is the same bitmap object held in the list.
                    AppConstants.signatureImage = bitmaps.get(position);
                    AppConstants.signaturePosition = position;
                    if (dbHelper != null) {
                        // The selection is stored as the position plus the PNG bytes from
                        // toPngBytes. getSignatureSelected is later read with the position in
                        // column 1 and the image blob in column 2, both by the bind above and by
                        // onPageFinished.
                        dbHelper.clearSignatureSelected();
                        dbHelper.insertSignatureSelected(position, toPngBytes(bitmaps.get(position)));
                    }
                    // Example: tapping the card at position 3 writes 3 to the database and to the
                    // preference under signaturePositionKey, then notifyDataSetChanged rebinds
                    // every card. Each bind reads the stored row back as savedSelection, so card 3
                    // shows the check mark and the others hide it.
                    selectedPosition = position;
                    prefsEditor.putInt(AppConstants.signaturePositionKey, AppConstants.signaturePosition);
                    prefsEditor.commit();
                    notifyDataSetChanged();
                }
                // On tablets the saved row is rewritten from AppConstants and the preview rebuilt.
                // For position 0 this reuses whatever signature was chosen before. If none was,
                // the saved row is left as it is and the preview is not rebuilt.
                if (isTablet()) {
                    if (dbHelper != null && AppConstants.signatureImage != null) {
                        dbHelper.clearSignatureSelected();
                    }

                    if (AppConstants.signatureImage != null) {
                        // dbHelper is set here because a card can only be tapped after a bind has
                        // created it.
                        dbHelper.insertSignatureSelected(AppConstants.signaturePosition, toPngBytes(AppConstants.signatureImage));
                        // The preview is rebuilt after the new row is inserted, so the signature
                        // that onPageFinished reads from the database is the one just chosen.
                        setupPreview();
                    }
                }
            }
        });
    }

    //Load the resume preview and apply the saved data once the page has finished loading
    public void setupPreview() {
        // The chain needs the context to be a FragmentActivity whose fragment manager holds a
        // fragment with id preview_fragment that already has a view containing webview_preview.
        // The reference is refreshed on each call.
        webView = (WebView) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);
        // The value 1 under coverLetterCheckKey selects the branch that also fills the cover
        // letter. Any other value, including the default -1 when the key is missing, selects the
        // resume-only branch below. Both branches read the same contact and template rows and run
        // the same resume steps once the page has loaded.
        if (preferences.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {
            // Columns 1 to 5 of the first contact row go into userName, address, phone, email and
            // dialCode. Each is escaped once here, so the page callbacks insert them as they are
            // without escaping again.
            Cursor res_personal = dbHelper.getContactDetails();
            res_personal.moveToFirst();
            if (res_personal != null && res_personal.getCount() != 0) {
                userName = escapeJs(res_personal.getString(1));
                address = escapeJs(res_personal.getString(2));
                phone = escapeJs(res_personal.getString(3));
                email = escapeJs(res_personal.getString(4));
                dialCode = escapeJs(res_personal.getString(5));
            }

            // loadUrl starts the load and returns; the callback installed below by
            // setWebViewClient receives onPageFinished when the load completes.
            Cursor res = dbHelper.getTemplets();
            if (res.getCount() != 0) {
                res.moveToNext();
                pageUrl = res.getString(1);
                colorHex = escapeJs(res.getString(2));
                webView.loadUrl(pageUrl);
            }
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // JavaScript is switched on here only on Lollipop and later. On older versions this
            // line instead loads pageUrl a second time, which can fire onPageFinished again and
            // repeat every step in it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.loadUrl(pageUrl);
            }
            // Runs after each page load finishes, including reloads, so every step below runs
            // again each time and the preference counters it raises grow with each load. The steps
            // go in a fixed order: cover letter and contact text, added sections, section swaps
            // and removals, section text, fonts, colors, signature, subsections, subsection
            // removals, and finally subsection swaps. Later steps address nodes by the same
            // section and subsection ids used by earlier ones.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(final WebView view, String url) {
                    // toggleCoverLetter runs on every load in this branch, before any cover field
                    // is written.
                    webView.loadUrl("javascript:toggleCoverLetter()");
                    // Columns 1 to 3 of the first cover-letter row fill the date, addressTo and
                    // body fields. nameCover is set only when such a row exists, while the four
                    // fields below, whose ids end in "cover", are written on every load even when
                    // the contact fields are still empty.
                    Cursor coverLetter = dbHelper.getCoverLetter();
                    if (coverLetter != null && coverLetter.getCount() != 0) {
                        coverLetter.moveToNext();
                        String date = escapeJs(coverLetter.getString(1));
                        String addressTo = escapeJs(coverLetter.getString(2));
                        String content = escapeJs(coverLetter.getString(3));
                        webView.loadUrl("javascript:changeCoverInnerHtml('date', '" + date + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + addressTo + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('body', '" + content + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + userName + "')");
                    }
                    closeCursors(coverLetter);
                    webView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '" + userName + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '" + address + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '" + phone + "')");
                    webView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '" + email + "')");

                    // The contact block runs if any of the four fields is non-empty. Example: with
                    // only an email stored, the block still runs and calls replace for name and
                    // address with empty strings.
                    if (!userName.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {
                        webView.loadUrl("javascript:replace('name', '" + userName + "')");
                        webView.loadUrl("javascript:replace('address', '" + address + "')");
                        // A null dial code and the literal text "null" both count as
                        // absent. When present, the dial code is written directly in front
                        // of the main number with nothing between them.
                        if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null")) {
                            // Example: a dial code of "+1" and a phone of "5550100" give
                            // "+15550100".
                            webView.loadUrl("javascript:replace('phone', '" + dialCode + "" + phone + "')");
                        } else {
                            webView.loadUrl("javascript:replace('phone', '" + phone + "')");
                        }
                        webView.loadUrl("javascript:replace('email', '" + email + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + userName + "')");
                    }

                    // Only rows whose column 4 is 2 or 3 are added to the page, with column 1 as
                    // the name and column 2 as the id. Each added row raises the counter under
                    // checkSectionsAddKey by one and commits it. Nothing here resets the counter,
                    // so it also grows on every reload: with 4 stored and two such rows, one load
                    // leaves 6.
                    Cursor res2 = dbHelper.getAddSections();
                    if (res2.getCount() != 0) {
                        while (res2.moveToNext()) {
                            int type = res2.getInt(4);
                            if (type == 2 || type == 3) {
                                String sectionName = escapeJs(res2.getString(1));
                                String typeDetail = res2.getString(3);
                                int sid = res2.getInt(2);
                                int result = preferences.getInt(AppConstants.checkSectionsAddKey, 0);
                                result += 1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, result);
                                prefsEditor.commit();
                                // Sections of type form2-3, form3 and form2-4 are added with
                                // addSectionForForm2, and every other type with addSectionForForm;
                                // the type match ignores case.
                                if (typeDetail.equalsIgnoreCase("form2-3")||typeDetail.equalsIgnoreCase("form3")||typeDetail.equalsIgnoreCase("form2-4")) {
                                    webView.loadUrl("javascript:addSectionForForm2('"+sectionName+"','"+sid+"')");
                                }else {
                                    webView.loadUrl("javascript:addSectionForForm('"+sectionName+"','"+sid+"')");
                                }
                            }
                        }
                    }
                    // Rows with 1 in column 3 swap the nodes at the positions in columns 1 and 2.
                    // Any other value removes the section whose id is "section" followed by column
                    // 1. Rows are applied in cursor order, and the result can depend on that
                    // order: swapping 1 and 2 and then 2 and 3 is not the same as doing those
                    // swaps the other way round.
                    Cursor res3 = dbHelper.getSwapSectionFragment();
                    if (res3.getCount() != 0) {
                        if (res3 != null) {
                            while (res3.moveToNext()) {
                                if (res3.getInt(3) == 1) {
                                    int oldPos = res3.getInt(1);
                                    int newPos = res3.getInt(2);
                                    webView.loadUrl("javascript:swapNode('" + oldPos + "','" + newPos + "')");
                                } else {
                                    int order = res3.getInt(1);
                                    webView.loadUrl("javascript:removeSection('section" + order + "')");
                                }
                            }
                        }
                    }
                    // Column 4 gives the section id, 3 the type, 1 the title, 2 the content and 6
                    // the bullet flag. Only form1 types get their content written, and every other
                    // type gets only its title. "form1" must match exactly, while form1-1 and
                    // form1-2 match ignoring case.
                    Cursor res4 = dbHelper.getSections();
                    if (res4 != null) {
                        while (res4.moveToNext()) {
                            int sid = res4.getInt(4);
                            String typeDetail = res4.getString(3);
                            String form1Title = escapeJs(res4.getString(1));
                            String form1Content = escapeJs(res4.getString(2));
                            int bulletFlag = res4.getInt(6);

                            if (typeDetail.equals("form1") || typeDetail.equalsIgnoreCase("form1-1") || typeDetail.equalsIgnoreCase("form1-2")) {
                                // Flag 1 sets the content and then applies bullets to it. Any
                                // other flag sets the content and then strips bullets, so the
                                // bullet call must come after the content call.
                                if (bulletFlag == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sid + "','" + form1Title + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sid + "','" + form1Content + "')");
                                    // The bulleted call goes through the callback's view
                                    // parameter, the WebView that just finished loading, and its
                                    // result is passed to alert.
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sid + "','" + form1Content + "'))");
                                } else {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sid + "','" + form1Title + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sid + "','" + form1Content + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sid + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sid + "')");
                                }

                            }else {
                                webView.loadUrl("javascript:changeForm1Title('section" + sid + "','" + form1Title + "')");
                            }
                        }
                    }
                    // Columns 1, 2, 3 and 5 of the first font row give the font name, font size,
                    // margin and label size. The label size is divided by 10 with integer
                    // division, and changeFontSizeByClass gets both the raw and the divided value:
                    // a stored 145 sends '145' and '14'.
                    Cursor res5 = dbHelper.getFontStyles();
                    if (res5 != null && res5.getCount() != 0) {
                        res5.moveToNext();
                        String font = escapeJs(res5.getString(1));
                        int fontSize = res5.getInt(2);
                        int marginSize = res5.getInt(3);
                        int labelSize = res5.getInt(5);
                        labelSize= labelSize/10;

                        webView.loadUrl("javascript:changeFont('"+font+"')");
                        webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        webView.loadUrl("javascript:changeFontSizeByClass('" + res5.getInt(5)+ "','"+labelSize+"')");
                        webView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                    }

                    closeCursors(res2, res3, res4, res5);
                    // The page URL reported by the callback and the stored color are compared
                    // ignoring case. When the URL and color match one of the four fixed pairs,
                    // only the top header is colored. Otherwise BaseHtml3.html gets its section
                    // argument as a border string, "6px solid  " with two spaces followed by the
                    // color, and any other page gets the bare color for its sections.
                    if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorHex.equalsIgnoreCase("#FFA500"))
                            || (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorHex.equalsIgnoreCase("#CF8A05")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorHex.equalsIgnoreCase("#8fbc8f")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorHex.equalsIgnoreCase("#22ABF9"))) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorHex + "','1')");
                    } else {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                    }

                    // The stored bytes in column 2 of the signature row are decoded, then encoded
                    // again as JPEG at quality 30 and put in Base64 behind a data URL prefix. JPEG
                    // has no alpha channel, so transparent parts of the stored PNG do not stay
                    // transparent in the page.
                    Cursor res6 = dbHelper.getSignatureSelected();
                    if (res6 != null && res6.getCount() != 0) {
                        res6.moveToNext();
                        byte[] imgByte = res6.getBlob(2);
                        Bitmap bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                        String signatureImageData = "data:image/jpeg;base64," +
                                encodeJpegBase64(bmp);
                        webView.loadUrl("javascript:setSignatureImage('" + signatureImageData + "')");
                    }

                    closeCursors(res6);
                    // A second pass over getSections builds the subsections. Each section row is
                    // matched against three type groups: form3; form2-1 and form2-3; form2-2 and
                    // form2-4. The groups do not overlap, so a section's children come from
                    // getMutipleItemsByParent for form3 and from getSectionsSubtableByParent for
                    // the other two, with column 4 of the section row as the parent id.
                    Cursor cursor_form = dbHelper.getSections();
                    if (cursor_form != null) {
                        while (cursor_form.moveToNext()) {
                            String type = cursor_form.getString(3);
                            if (type.equalsIgnoreCase("form3")) {
                                int sid = cursor_form.getInt(4);
                                // In each child row, column 1 is the section order used in
                                // "section" ids, column 2 the subsection id, columns 3 to 7 the
                                // title, subtitle, from, to and content, column 8 the child's own
                                // type and column 9 the order type.
                                Cursor formSection2 = dbHelper.getMutipleItemsByParent(sid);
                                if (formSection2 != null) {
                                    while (formSection2.moveToNext()) {
                                        int fid = formSection2.getInt(0);
                                        int order = formSection2.getInt(1);
                                        int ssid = formSection2.getInt(2);
                                        String title = escapeJs(formSection2.getString(3));
                                        String subTitle = escapeJs(formSection2.getString(4));
                                        String from = escapeJs(formSection2.getString(5));
                                        String to = escapeJs(formSection2.getString(6));
                                        String content = escapeJs(formSection2.getString(7));
                                        String typeDetail = formSection2.getString(8);
                                        int orderType = formSection2.getInt(9);

                                        String subSection = "subsection" + (form3Counter++);

                                        // Every form3 child raises the counter under
                                        // checkSubsectionsAddKey by one and is then added, with no
                                        // threshold on its subsection id, unlike the form2-1 and
                                        // form2-2 children below.
                                        int result1 = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        result1 += 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, result1);
                                        prefsEditor.commit();
                                        // previousId is one less than the subsection id, so ssid 4
                                        // passes 3.
                                        int previousId = ssid - 1;
                                        // The subsection is added before it is filled, so the
                                        // change calls that follow can find "subsection" plus ssid
                                        // under "section" plus order.
                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + order + "','" + ssid + "','" + previousId + "')");

                                        // With order type 1 the fields are set first and the
                                        // bulleted content call comes last. Any other order type
                                        // strips bullets first and then sets the fields. The
                                        // period is from and to joined by a hyphen, so "A" and "B"
                                        // become "A-B".
                                        if (orderType == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + order + "','subsection" + ssid + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + order + "', 'subsection" + ssid + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                        }
                                        // When the last child has type form2-1, the counter under
                                        // checkSubsectionsAddKey is set to 2, overriding the
                                        // increments above. isLast is tested on the cursor's
                                        // current row.
                                        if (typeDetail.equalsIgnoreCase("form2-1") && formSection2.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                    formSection2.close();
                                }
                            }
                            // Children whose own type is form2-1 are added only when their
                            // subsection id is 3 or more, and lower ids are only filled with text.
                            // Example: ssid 2 is filled without an add call, while ssid 3 is added
                            // with previous id 2 and then filled. Any other child type here,
                            // form2-3 included, is added whatever its id.
                            if (type.equalsIgnoreCase("form2-1") || type.equalsIgnoreCase("form2-3")) {
                                int sid2 = cursor_form.getInt(4);

                                Cursor Section2 = dbHelper.getSectionsSubtableByParent(sid2);
                                if (Section2 != null) {
                                    while (Section2.moveToNext()) {
                                        int fid = Section2.getInt(0);
                                        int order = Section2.getInt(1);
                                        int ssid = Section2.getInt(2);
                                        String title = escapeJs(Section2.getString(3));
                                        String subTitle = escapeJs(Section2.getString(4));
                                        String from = escapeJs(Section2.getString(5));
                                        String to = escapeJs(Section2.getString(6));
                                        String content = escapeJs(Section2.getString(7));
                                        String typeDetail = Section2.getString(8);
                                        int orderType = Section2.getInt(9);

                                        String subSection = "subsection" + (form21Counter++);
                                        int previousId = ssid - 1;

                                        if (typeDetail.equalsIgnoreCase("form2-1")) {
                                            if (ssid>=3) {
                                                int result2 = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                result2 += 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, result2);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + order + "','" + ssid + "','" + previousId + "')");
                                            }
                                        } else {
                                            int result2 = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            result2 += 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, result2);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + order + "','" + ssid + "','" + previousId + "')");
                                        }

                                        if (orderType == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + order + "','subsection" + ssid + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + order + "', 'subsection" + ssid + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                        }
                                        // A last child of type form2-1 leaves the counter at 2
                                        // here as well.
                                        if (typeDetail.equalsIgnoreCase("form2-1") && Section2.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                    Section2.close();
                                }
                            }

                            // The same add rule applies here, keyed on form2-2: children of that
                            // type with ids below 3 are only filled, and every other child is
                            // added first. form22Counter goes up once per child.
                            if (type.equalsIgnoreCase("form2-2") || type.equalsIgnoreCase("form2-4")) {
                                int sid2 = cursor_form.getInt(4);
                                Cursor Section2 = dbHelper.getSectionsSubtableByParent(sid2);
                                if (Section2 != null) {
                                    while (Section2.moveToNext()) {
                                        int fid = Section2.getInt(0);
                                        int order = Section2.getInt(1);
                                        int ssid = Section2.getInt(2);
                                        String title = escapeJs(Section2.getString(3));
                                        String subTitle = escapeJs(Section2.getString(4));
                                        String from = escapeJs(Section2.getString(5));
                                        String to = escapeJs(Section2.getString(6));
                                        String content = escapeJs(Section2.getString(7));
                                        String typeDetail = Section2.getString(8);
                                        int orderType = Section2.getInt(9);
                                        form22Counter++;
                                        int previousId = ssid - 1;
                                        if (typeDetail.equalsIgnoreCase("form2-2")) {
                                            if (ssid>=3) {
                                                int result3 = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                result3 += 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, result3);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + order + "','" + ssid + "','" + previousId + "')");
                                            }
                                        } else {
                                            int result3 = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            result3 += 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, result3);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + order + "','" + ssid + "','" + previousId + "')");
                                        }

                                        if (orderType == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + order + "','subsection" + ssid + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + order + "', 'subsection" + ssid + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                        }
                                        // A last child of type form2-2 sets the counter under
                                        // checkSubsectionsAddKey to 2.
                                        if (typeDetail.equalsIgnoreCase("form2-2") && Section2.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                    Section2.close();
                                }
                            }
                        }
                        cursor_form.close();
                    }
                    // Removals run after all adds, so a subsection listed here that was also
                    // stored above is first created and filled and then removed. Column 1 names
                    // the section and column 2 the subsection.
                    Cursor res8 = dbHelper.getDeltesubsection();
                    if (res8.getCount() != 0) {
                        if (res8 != null){
                            while (res8.moveToNext()){
                                int sid = res8.getInt(1);
                                int ssid = res8.getInt(2);
                                webView.loadUrl("javascript:removeSubSection('section" + sid + "','subsection" + ssid + "')");
                            }
                        }
                    }
                    closeCursors(res8);
                    // Subsection swaps are the final step, with column 1 the section and columns 2
                    // and 3 the old and new positions. The early return on an empty cursor only
                    // ends the callback, since nothing follows it.
                    Cursor res10 = dbHelper.getSwapSubsection();
                    if (res10.getCount() == 0) {
                        res10.close();
                        return;
                    } else {
                        if (res10 != null){
                            while (res10.moveToNext()){
                                int sid = res10.getInt(1);
                                int oldpos =  res10.getInt(2);
                                int newpos = res10.getInt(3);
                                webView.loadUrl("javascript:swapSubNode('section" + sid + "','" + oldpos + "','" + newpos + "')");
                            }
                        }
                        closeCursors(res10);
                    }
                }
            });
        } else {
            // The resume-only branch reads the same contact row, but tests the cursor for null
            // before moving to its first row.
            Cursor res_personal = dbHelper.getContactDetails();
            if (res_personal != null) {
                res_personal.moveToFirst();
                if (res_personal.getCount() != 0) {
                    userName = escapeJs(res_personal.getString(1));
                    address = escapeJs(res_personal.getString(2));
                    phone = escapeJs(res_personal.getString(3));
                    email = escapeJs(res_personal.getString(4));
                    dialCode = escapeJs(res_personal.getString(5));
                }
            }
            // The same template read as above; the URL loaded here is the page whose completion
            // triggers the callback below.
            Cursor res = dbHelper.getTemplets();
            if (res.getCount() != 0) {
                res.moveToNext();
                pageUrl = res.getString(1);
                colorHex = escapeJs(res.getString(2));
                webView.loadUrl(pageUrl);
            }
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // As in the cover-letter branch, only Lollipop and later get JavaScript enabled here,
            // and older versions get a second load of pageUrl.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.loadUrl(pageUrl);
            }


            // Repeats the resume steps of the cover-letter callback without toggleCoverLetter and
            // the cover fields, and closes the added-sections cursor right after its loop instead
            // of together with the others.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(final WebView view, String url) {
                    if (!userName.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {
                        webView.loadUrl("javascript:replace('name', '" + userName + "')");
                        webView.loadUrl("javascript:replace('address', '" + address + "')");
                        if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null")) {
                            webView.loadUrl("javascript:replace('phone', '" + dialCode + "" + phone + "')");
                        } else {
                            webView.loadUrl("javascript:replace('phone', '" + phone + "')");
                        }
                        webView.loadUrl("javascript:replace('email', '" + email + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + userName + "')");
                    }

                    // Qualifying rows here also raise checkSectionsAddKey once per load, so
                    // repeated loads keep adding to it.
                    Cursor res2 = dbHelper.getAddSections();
                    if (res2.getCount() != 0) {
                        while (res2.moveToNext()) {
                            int type = res2.getInt(4);
                            if (type == 2 || type == 3) {
                                String sectionName = escapeJs(res2.getString(1));
                                String typeDetail = res2.getString(3);
                                int sid = res2.getInt(2);
                                int result = preferences.getInt(AppConstants.checkSectionsAddKey, 0);
                                result += 1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, result);
                                prefsEditor.commit();
                                if (typeDetail.equalsIgnoreCase("form2-3")||typeDetail.equalsIgnoreCase("form3")||typeDetail.equalsIgnoreCase("form2-4")) {
                                    webView.loadUrl("javascript:addSectionForForm2('"+sectionName+"','"+sid+"')");
                                }else {
                                    webView.loadUrl("javascript:addSectionForForm('"+sectionName+"','"+sid+"')");
                                }
                            }
                        }
                    }
                    closeCursors(res2);
                    // Swaps and removals are applied before the section text below, so title and
                    // content calls address sections by their stored ids after any reordering.
                    Cursor res3 = dbHelper.getSwapSectionFragment();
                    if (res3.getCount() != 0) {
                        if (res3 != null){
                            while (res3.moveToNext()) {
                                if (res3.getInt(3) == 1) {
                                    int oldPos = res3.getInt(1);
                                    int newPos = res3.getInt(2);
                                    webView.loadUrl("javascript:swapNode('" + oldPos + "','" + newPos + "')");
                                } else {
                                    int order = res3.getInt(1);
                                    webView.loadUrl("javascript:removeSection('section" + order + "')");
                                }
                            }
                        }
                    }
                    Cursor res4 = dbHelper.getSections();
                    if (res4 != null) {
                        while (res4.moveToNext()) {
                            int sid = res4.getInt(4);
                            String typeDetail = res4.getString(3);
                            String form1Title = escapeJs(res4.getString(1));
                            String form1Content = escapeJs(res4.getString(2));
                            int bulletFlag = res4.getInt(6);

                            // Bullets here follow column 6 exactly as in the other branch: 1
                            // applies them after the content is set, and other values strip them.
                            if (typeDetail.equals("form1") || typeDetail.equalsIgnoreCase("form1-1") || typeDetail.equalsIgnoreCase("form1-2")) {
                                if (bulletFlag == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sid + "','" + form1Title + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sid + "','" + form1Content + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sid + "','" + form1Content + "'))");
                                } else {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sid + "','" + form1Title + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sid + "','" + form1Content + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sid + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sid + "')");
                                }

                            }else {
                                webView.loadUrl("javascript:changeForm1Title('section" + sid + "','" + form1Title + "')");
                            }
                        }
                    }
                    Cursor res5 = dbHelper.getFontStyles();
                    if (res5 != null && res5.getCount() != 0 ) {
                        res5.moveToNext();
                        String font = escapeJs(res5.getString(1));
                        int fontSize = res5.getInt(2);
                        int marginSize = res5.getInt(3);
                        int labelSize = res5.getInt(5);
                        // Integer division: 99 becomes 9, and any value below 10 becomes 0.
                        labelSize = labelSize / 10;

                        webView.loadUrl("javascript:changeFont('" + font + "')");
                        webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        webView.loadUrl("javascript:changeFontSizeByClass('" + res5.getInt(5) + "','" + labelSize + "')");
                        webView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                    }

                    closeCursors(res3, res4, res5);
                    // The same four fixed page and color pairs decide whether only the header, or
                    // the header and the sections, are colored.
                    if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && colorHex.equalsIgnoreCase("#FFA500")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && colorHex.equalsIgnoreCase("#CF8A05")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && colorHex.equalsIgnoreCase("#8fbc8f")) || (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && colorHex.equalsIgnoreCase("#22ABF9"))) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                    } else if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorHex + "','1')");
                    } else {
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                        webView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                    }

                    // The signature is re-read from the database on every load, so the page shows
                    // whichever selection was stored last, not the bitmap held in AppConstants.
                    Cursor res6 = dbHelper.getSignatureSelected();
                    if (res6 != null && res6.getCount() != 0) {
                        res6.moveToNext();
                        byte[] imgByte = res6.getBlob(2);
                        Bitmap bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                        String signatureImageData = "data:image/jpeg;base64," +
                                encodeJpegBase64(bmp);
                        webView.loadUrl("javascript:setSignatureImage('" + signatureImageData + "')");
                    }
                    closeCursors(res6);

                    // Subsections in this branch walk the same three type groups. Each child
                    // cursor is closed after its own loop, and the section cursor after the outer
                    // loop.
                    Cursor cursor_form = dbHelper.getSections();
                    if (cursor_form != null) {
                        while (cursor_form.moveToNext()) {
                            String type = cursor_form.getString(3);
                            if (type.equalsIgnoreCase("form3")) {
                                int sid = cursor_form.getInt(4);
                                Cursor formSection2 = dbHelper.getMutipleItemsByParent(sid);
                                if (formSection2 != null) {
                                    while (formSection2.moveToNext()) {
                                        int fid = formSection2.getInt(0);
                                        int order = formSection2.getInt(1);
                                        int ssid = formSection2.getInt(2);
                                        String title = escapeJs(formSection2.getString(3));
                                        String subTitle = escapeJs(formSection2.getString(4));
                                        String from = escapeJs(formSection2.getString(5));
                                        String to = escapeJs(formSection2.getString(6));
                                        String content = escapeJs(formSection2.getString(7));
                                        String typeDetail = formSection2.getString(8);
                                        int orderType = formSection2.getInt(9);

                                        String subSection = "subsection" + (form3Counter++);

                                        int result1 = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        result1 += 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, result1);
                                        prefsEditor.commit();
                                        // Example: ssid 5 adds its subsection with previous id 4.
                                        int previousId = ssid - 1;
                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + order + "','" + ssid + "','" + previousId + "')");
                                        if (orderType == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + order + "','subsection" + ssid + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + order + "', 'subsection" + ssid + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                        }
                                        if (typeDetail.equalsIgnoreCase("form2-1") && formSection2.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                    formSection2.close();
                                }
                            }
                            if (type.equalsIgnoreCase("form2-1") || type.equalsIgnoreCase("form2-3")) {
                                int sid2 = cursor_form.getInt(4);

                                Cursor Section2 = dbHelper.getSectionsSubtableByParent(sid2);
                                if (Section2 != null) {
                                    while (Section2.moveToNext()) {
                                        int fid = Section2.getInt(0);
                                        int order = Section2.getInt(1);
                                        int ssid = Section2.getInt(2);
                                        String title = escapeJs(Section2.getString(3));
                                        String subTitle = escapeJs(Section2.getString(4));
                                        String from = escapeJs(Section2.getString(5));
                                        String to = escapeJs(Section2.getString(6));
                                        String content = escapeJs(Section2.getString(7));
                                        String typeDetail = Section2.getString(8);
                                        int orderType = Section2.getInt(9);

                                        String subSection = "subsection" + (form21Counter++);
                                        int previousId = ssid - 1;

                                        // A form2-1 child needs an ssid of 3 or more before it is
                                        // added; for ssid 3 the previous id passed is 2.
                                        if (typeDetail.equalsIgnoreCase("form2-1")) {
                                            if (ssid>=3) {
                                                int result2 = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                result2 += 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, result2);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + order + "','" + ssid + "','" + previousId + "')");
                                            }
                                        } else {
                                            int result2 = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            result2 += 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, result2);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + order + "','" + ssid + "','" + previousId + "')");
                                        }

                                        if (orderType == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + order + "','subsection" + ssid + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + order + "', 'subsection" + ssid + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                        }
                                        if (typeDetail.equalsIgnoreCase("form2-1") && Section2.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                    Section2.close();
                                }
                            }

                            if (type.equalsIgnoreCase("form2-2") || type.equalsIgnoreCase("form2-4")) {
                                int sid2 = cursor_form.getInt(4);
                                Cursor Section2 = dbHelper.getSectionsSubtableByParent(sid2);
                                if (Section2 != null) {
                                    while (Section2.moveToNext()) {
                                        int fid = Section2.getInt(0);
                                        int order = Section2.getInt(1);
                                        int ssid = Section2.getInt(2);
                                        String title = escapeJs(Section2.getString(3));
                                        String subTitle = escapeJs(Section2.getString(4));
                                        String from = escapeJs(Section2.getString(5));
                                        String to = escapeJs(Section2.getString(6));
                                        String content = escapeJs(Section2.getString(7));
                                        String typeDetail = Section2.getString(8);
                                        int orderType = Section2.getInt(9);
                                        form22Counter++;
                                        int previousId = ssid - 1;
                                        // A form2-2 child follows the same threshold, so ssid 1
                                        // and 2 are filled in place and never added.
                                        if (typeDetail.equalsIgnoreCase("form2-2")) {
                                            if (ssid>=3) {
                                                int result3 = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                result3 += 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, result3);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + order + "','" + ssid + "','" + previousId + "')");
                                            }
                                        } else {
                                            int result3 = preferences.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            result3 += 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, result3);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + order + "','" + ssid + "','" + previousId + "')");
                                        }

                                        if (orderType == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + order + "','subsection" + ssid + "','" + content + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + order + "', 'subsection" + ssid + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + order + "', 'subsection" + ssid + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + order + "', 'subsection" + ssid + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + order + "', 'subsection" + ssid + "','" + from + "-" + to + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + order + "', 'subsection" + ssid + "','" + content + "')");
                                        }
                                        if (typeDetail.equalsIgnoreCase("form2-2") && Section2.isLast()) {
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();
                                        }
                                    }
                                    Section2.close();
                                }
                            }
                        }
                        cursor_form.close();
                    }
                    // Subsection removals again come after every add in this branch.
                    Cursor res8 = dbHelper.getDeltesubsection();
                    if (res8.getCount() != 0) {
                        if (res8 != null){
                            while (res8.moveToNext()){
                                int sid = res8.getInt(1);
                                int ssid = res8.getInt(2);
                                webView.loadUrl("javascript:removeSubSection('section" + sid + "','subsection" + ssid + "')");
                            }
                        }
                    }
                    closeCursors(res8);
                    // Subsection swaps are the last step here too, and an empty cursor ends the
                    // callback early.
                    Cursor res10 = dbHelper.getSwapSubsection();
                    if (res10.getCount() == 0) {
                        res10.close();
                        return;
                    } else {
                        if (res10 != null){
                            while (res10.moveToNext()){
                                int sid = res10.getInt(1);
                                int oldpos =  res10.getInt(2);
                                int newpos = res10.getInt(3);
                                webView.loadUrl("javascript:swapSubNode('section" + sid + "','" + oldpos + "','" + newpos + "')");
                            }
                        }
                        closeCursors(res10);
                    }
                }
            });
        }
    }

    /**
     * Encodes losslessly as PNG, and the quality value 100 has no effect for this format. The
     * bitmap must not be recycled before the call. The returned array is what
     * insertSignatureSelected stores.
     */
    public byte[] toPngBytes(Bitmap bm) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    public boolean isTablet() {
        // Small, normal and undefined sizes count as not a tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        // Both tests mask the same screenLayout value, and a size field equal to LARGE or XLARGE
        // gives true. The configuration is read each time the method is called, which happens
        // twice per tap.
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    //This method is used to convert bitmap image to base64
    private String encodeJpegBase64(Bitmap bm) {
        // Quality 30 trades image detail for a smaller string. NO_WRAP leaves out line breaks,
        // which would otherwise appear every 76 characters and split the single-line script
        // argument built from the result.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    //Escapes a value for use inside a single-quoted JavaScript string of a javascript: URL
    private static String escapeJs(String value) {
        // A null column value stays null rather than becoming an empty string or the text null.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%'
                    || c == (char) 0x2028 || c == (char) 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    //Class to hold the views in java side
    public class SignatureHolder extends RecyclerView.ViewHolder {

        /**
         * Both views are looked up once in the constructor and reused each time the holder is
         * rebound; bindSignatureHolder sets the check mark's visibility.
         */
        private ImageView signatureImage, checkMark;

        public SignatureHolder(View itemView) {
            super(itemView);
            // The ids come from the signature_card layout inflated in createSignatureHolder.
            signatureImage = (ImageView)itemView.findViewById(R.id.signature_imageview);
            checkMark = (ImageView)itemView.findViewById(R.id.check_mark);
        }
    }
}
