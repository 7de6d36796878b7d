/*
 * Shows colour swatches for resume templates and keeps a preview in step with the chosen one.
 * Binding paints each AppEntry's icon, checks the row at selectedPosition and wires a tap handler.
 * The handler loads the entry's template into the main WebView and recolours it by javascript:
 * URLs when the page finishes. On large screens a tap also stores the URL and colour as the single
 * templets row and calls loadPreview, which loads that page into the preview fragment's WebView
 * and replays database content into it on page finish. Prefs, editor and database are set during
 * binding, so a row must be bound before loadPreview runs.
 */
package in.cytara.resumebuilder.adapters;

import static in.cytara.resumebuilder.Fragments.WorkExperienceFragment.escapeForScript;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Models.AppEntry;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating rows, reading resources and preferences and opening the database;
     * loadPreview casts it to FragmentActivity, so on large screens it must be one.
     */
    Context context;
    /**
     * Backs the rows one to one: a row's position indexes this list for its icon, colour and
     * template URL, and its size is the item count.
     */
    ArrayList<AppEntry> colorItems;
    /**
     * The main template WebView supplied by the caller; each tap loads a page into it and replaces
     * its WebViewClient.
     */
    private WebView webView;
    /**
     * Index of the checked row. It starts at 0, so the first swatch is checked and its template
     * URL published before any tap; a tap overwrites it and then rebinds every row.
     */
    public int selectedPosition = 0;
    /**
     * Nothing else in this class reads this value after the constructor stores it.
     */
    private int templateIndex;
    /**
     * Contact values, kept already escaped for embedding in single-quoted script strings.
     * loadPreview fills them and the page callbacks it installs read them later, after loadPreview
     * has returned, so the callbacks see whatever the most recent loadPreview call stored.
     */
    private String userName = "";
    private String userAddress = "";
    private String userPhone = "";
    private String userEmail = "";
    private String dialCode = "";
    /**
     * Looked up again from the preview fragment on every loadPreview call rather than kept from an
     * earlier call.
     */
    private WebView previewWebView;
    /**
     * Taken from the first templets row in loadPreview; colorHex is compared with the finished
     * page URL in the callbacks. If the templets table is empty, both keep whatever an earlier
     * call left, null at first.
     */
    private String templateUrl;
    private String colorHex;

    /**
     * Per-adapter counters, post-incremented once per subsection row handled in the
     * form2-1/form2-3, form2-2/form2-4 and form3 passes respectively. Nothing here resets them, so
     * they keep rising across page loads for the adapter's lifetime.
     */
    int subSectionCountA = 1;
    int form2SubCount = 1;
    int form3SubCount = 1;
    /**
     * Holds the two views a bind touches: the container, whose background shows the swatch and
     * which takes the tap, and the check icon shown only on the selected row.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout colorContainer;
        ImageView selectedIcon;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorContainer = (RelativeLayout) itemView.findViewById(R.id.relativelayout);
            selectedIcon = (ImageView) itemView.findViewById(R.id.imageview);
        }
    }

    /**
     * Default shared preferences, fetched again on every bind; loadPreview reads the cover letter
     * flag from it and keeps section and subsection counters in it.
     */
    private SharedPreferences prefs;

    /**
     * A fresh editor per bind; every put in this class is followed by commit, so each counter
     * write is stored before the next read of the same key.
     */
    private SharedPreferences.Editor prefsEditor;


    /**
     * Null until the first bind opens it; loadPreview queries it directly, so at least one bind
     * must come before any call to loadPreview.
     */
    private ResumeDatabase dbHelper;

    /**
     * templateIndex is stored, but onCreateViewHolder always inflates the same colour item layout.
     */
    public ColorAdapter(Context context, ArrayList<AppEntry> colorItems, WebView webView, int templateIndex) {
        // Only stores references; no view, preference or database work happens until the first
        // bind.
        this.context = context;
        this.colorItems = colorItems;
        this.webView = webView;
        this.templateIndex = templateIndex;
    }

    /**
     * Turns a bitmap into Base64 text for a data URL. It compresses to JPEG in memory, then
     * encodes with NO_WRAP so no line breaks end up inside the single-quoted javascript: argument
     * the text is spliced into.
     */
    private String encodeBitmap(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        // Quality 30 out of 100 keeps the encoded string short, since the whole of it travels
        // inside one URL.
        bitmap.compress(Bitmap.CompressFormat.JPEG,30,byteArrayOutputStream);
        byte[] byteArray=byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    @Override
    public int getItemCount() {
        // Read straight from the list reference passed in, so changes to that list appear after a
        // notify call.
        return colorItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only ColorViewHolder instances.
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        configureViewHolder(viewHolder, position);
    }


    public ColorViewHolder inflateItemView(ViewGroup parentView, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout params of coloritems apply.
        View viewItem = LayoutInflater.from(context).inflate(R.layout.coloritems, parentView, false);
        return new ColorViewHolder(viewItem);
    }

    /**
     * Runs for each bind. The tap handler captures the final position, so a tap acts on the
     * position of the bind that installed it; every tap ends in notifyDataSetChanged, which
     * reinstalls all handlers with current positions.
     */
    public void configureViewHolder(final ColorViewHolder viewHolder, final int position) {

        // These are reassigned on every bind; the ResumeDatabase is opened once, on the first bind. The
        // click handler and loadPreview use whichever instances the most recent bind left behind,
        // so dbHelper is non-null once any row has been bound.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        prefsEditor = prefs.edit();

        if (dbHelper == null) {
            dbHelper = new ResumeDatabase(context);

            // openDatabase runs before any query the tap handler or loadPreview makes, and only
            // once per adapter because of the null check above.
            dbHelper.openDatabase();
        }

        // Row views are reused by RecyclerView, so the background is set on every bind and the
        // check icon is set in both branches below, never left from the row that used the view
        // before.
        viewHolder.colorContainer.setBackground(colorItems.get(position).getIcon());


        // Whenever the selected row is bound, its template URL (its colour: on a tap) is published to
        // AppConstants. Other rows only hide the check icon.
        if (selectedPosition == position) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            AppConstants.selectedTemplateUrl = colorItems.get(position).getTemplateUrl();
        } else
            viewHolder.selectedIcon.setVisibility(View.GONE);

        viewHolder.colorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Updated before the rebind at the end of this handler, so the next bind of this
                // row shows the check icon and republishes its template URL to AppConstants.
                selectedPosition = position;
                // The colour is published here, on tap only, while the URL is published from
                // binding; both come from the same AppEntry.
                AppConstants.selectedTemplateColor = colorItems.get(position).getColor();

                // Loading is asynchronous, so the client installed further down in this handler is
                // in place before onPageFinished for this load is delivered.
                webView.loadUrl(colorItems.get(position).getTemplateUrl());
                // JavaScript must be on for the javascript: URLs issued from onPageFinished to run.
                webView.getSettings().setJavaScriptEnabled(true);

                // Only large and extra-large screens keep a live preview; on smaller screens the
                // tap's work ends with the main WebView.
                if (isTabletLayout()) {
                    if (dbHelper != null) {
                        // The templets table is cleared before the insert so it holds exactly one
                        // row. loadPreview reads only the first row, taking column 1 as the page
                        // URL and column 2 as the colour.
                        dbHelper.clearTemplets();
                        dbHelper.insertTemplet(colorItems.get(position).getTemplateUrl(), colorItems.get(position).getColor());
                    }

                    // Runs after the insert, so it reads this tap's URL and colour back from the
                    // templets table.
                    loadPreview();
                }

                // A new client per tap replaces the previous one, so only the latest tap's
                // position drives recolouring; earlier clients and the positions they captured are
                // dropped.
                webView.setWebViewClient(new WebViewClient(){


                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                         // The URL test ignores case. BaseHtml3 takes a border value for its
                         // sections and the others the bare colour: with "#22ABF9" the section
                         // calls read changeColorOfSection('6px solid #22ABF9','1') and
                         // changeColorOfSection('#22ABF9','1'). The header call is the same in
                         // both branches.
                         if(colorItems.get(position).getTemplateUrl().equalsIgnoreCase("file:///android_asset/BaseHtml3.html")){
                                view.loadUrl("javascript:changeColorOfTopHeader('"+colorItems.get(position).getColor()+"')");
                                view.loadUrl("javascript:changeColorOfSection('6px solid " + colorItems.get(position).getColor()+ "','1')");

                        }else{
                                view.loadUrl("javascript:changeColorOfTopHeader('"+colorItems.get(position).getColor()+"')");
                                view.loadUrl("javascript:changeColorOfSection('" + colorItems.get(position).getColor()+ "','1')");

                        }

                        }

                });
                // Rebinds every row, which moves the check icon to the tapped row and, through the
                // bind, updates AppConstants.selectedTemplateUrl.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    public boolean isTabletLayout(){

        // screenLayout packs several flags; masking with SCREENLAYOUT_SIZE_MASK keeps only the
        // size class. LARGE and XLARGE return true, while SMALL, NORMAL and UNDEFINED return
        // false.
        final int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Rebuilds the preview. It loads the template stored in templets, then installs a client whose
     * onPageFinished replays stored data in order: contact details, added sections, section swaps
     * and removals, section text, fonts, colour, signature, subsections, subsection deletions,
     * subsection swaps. The cover letter branch adds cover letter steps first; otherwise both
     * branches match. Sections and subsections are added before the calls that fill, remove or
     * move them.
     */
    public void loadPreview() {

        // Needs a FragmentActivity context holding a fragment with id preview_fragment whose view
        // has already been created; the WebView is found inside that view.
        previewWebView = (WebView) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);

        // Only a stored 1 takes the cover letter branch; any other value, including the -1 default
        // for a missing key, goes to the else branch.
        if(prefs.getInt(AppConstants.coverLetterCheckKey, -1) == 1){

            Cursor res = dbHelper.getContactDetails();

            res.moveToFirst();

            // Columns 1 to 5 are name, address, phone, email and dial code. With an empty cursor
            // the fields keep their earlier values, starting from "".
            if(res != null){
                if(res.getCount() != 0){
                    // Each stored text is escaped before it is kept, since it is later placed
                    // between single quotes inside javascript: URLs.
                    userName = escapeForScript(res.getString(1));
                    userAddress = escapeForScript(res.getString(2));
                    userPhone = escapeForScript(res.getString(3));
                    userEmail = escapeForScript(res.getString(4));
                    dialCode = escapeForScript(res.getString(5));
                }
            }

            // Only the first row is used; because the tap handler keeps the table to one row, that
            // is the latest tap's entry. An empty table leaves the preview on its current page and
            // both fields unchanged.
            res = dbHelper.getTemplets();
            if(res.getCount()!= 0) {
                // From the before-first position this lands on the first row.
                res.moveToNext();
                templateUrl = res.getString(1);
                colorHex = res.getString(2);

                // Starts the page load; its completion is handled by the client installed below.
                previewWebView.loadUrl(templateUrl);
            }

            // Allows pinch zoom while hiding the on-screen zoom buttons.
            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);

            // On API 21 and higher this turns JavaScript on for the calls made from
            // onPageFinished; on older versions the stored template URL is loaded again instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                previewWebView.getSettings().setJavaScriptEnabled(true);
            else
                previewWebView.loadUrl(templateUrl);



            // The client is attached after loading has started. onPageFinished receives the URL of
            // the page that finished, and the colour step below tests that URL rather than
            // templateUrl.
            previewWebView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView view, String url) {

                    // The cover letter part is toggled before any of its fields are filled.
                    previewWebView.loadUrl("javascript:toggleCoverLetter()");

                    // Only the first cover letter row is read; columns 1, 2 and 3 go to the date,
                    // addressTo and body elements, each escaped like the contact fields.
                    Cursor res = dbHelper.getCoverLetter();

                    if (res != null && res.getCount() != 0){

                        res.moveToNext();

                        String date = escapeForScript(res.getString(1));
                        String addressTo = escapeForScript(res.getString(2));
                        String bodyCover = escapeForScript(res.getString(3));

                        // The escaping above keeps quotes in the letter text from ending the
                        // script string that carries it.
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('date', '"+date+"')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '"+addressTo+"')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('body', '"+bodyCover+"')");
                        previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '"+userName+"')");
                    }
                    // These four cover fields are sent on every page finish in this branch, with
                    // or without a cover letter row, using the contact values read when
                    // loadPreview ran.
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '"+userName+"')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '"+userAddress+"')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '"+userPhone+"')");
                    previewWebView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '"+userEmail+"')");

                    // Contact replacement runs unless name, address, phone and email are all
                    // empty. A non-empty dial code on its own does not trigger it.
                    if (!(userName.equals("") && userAddress.equals("") && userPhone.equals("") && userEmail.equals(""))) {
                        // The name goes to both the name and nameSign targets; the phone target
                        // takes the dial code rule described below.
                        previewWebView.loadUrl("javascript:replace('name', '" + userName + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + userAddress + "')");
                        // The dial code counts as absent when it is null, empty or the literal
                        // text "null". When present it is joined straight onto the phone with no
                        // separator, so alt "123" and phone "456" give "123456".
                        if (dialCode == null || dialCode.equals("") || dialCode.equals("null"))
                            previewWebView.loadUrl("javascript:replace('phone', '" + userPhone + "')");
                        else
                            previewWebView.loadUrl("javascript:replace('phone', '" + dialCode + "" + userPhone + "')");
                        previewWebView.loadUrl("javascript:replace('email', '" + userEmail + "')");
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + userName + "')");
                    }

                    // Rows whose column 4 is 2 or 3 are added to the page and the rest skipped.
                    // Each add passes the escaped name from column 1 and the id from column 2.
                    Cursor addSections = dbHelper.getAddSections();

                    if(addSections.getCount() != 0) {

                        while (addSections.moveToNext()) {

                            if (addSections.getInt(4) == 2 || addSections.getInt(4) == 3) {

                                String secName = escapeForScript(addSections.getString(1));
                                String form = addSections.getString(3); // retrrieve form
                                int id = addSections.getInt(2);
                                // Read, add one and commit per added section, so a stored 4
                                // becomes 5. Nothing here resets this key, so each page finish
                                // counts the added sections again on top of the last total.
                                int counter = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                counter++;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, counter);
                                prefsEditor.commit();

                                // The form column picks the add function without regard to case:
                                // form2-3, form3 and form2-4 use addSectionForForm2, every other
                                // value uses addSectionForForm.
                                if (form.equalsIgnoreCase("form2-3") || form.equalsIgnoreCase("form3") || form.equalsIgnoreCase("form2-4"))
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + secName + "','" + id + "')");
                                else
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + secName + "','" + id + "')");
                            }
                        }
                    }

                    addSections.close();

                    // Column 3 picks the action. 1 swaps the sections whose ids are in columns 1
                    // and 2, passed bare; any other value removes the section in column 1, passed
                    // with the section prefix. A row (x, 4, 7, 1) gives swapNode('4','7'); a row
                    // (x, 4, y, 0) gives removeSection('section4').
                    Cursor swapSectionData = dbHelper.getSwapSection();

                    if(swapSectionData.getCount() != 0){
                        if (swapSectionData != null) {
                            while(swapSectionData.moveToNext()) {
                                if(swapSectionData.getInt(3) == 1){// swap using swaping id
                                    int sec1= swapSectionData.getInt(1);
                                    int sec2= swapSectionData.getInt(2);
                                    previewWebView.loadUrl("javascript:swapNode('" + sec1 + "','" + sec2 + "')");
                                }else{
                                    int sec1= swapSectionData.getInt(1);
                                    previewWebView.loadUrl("javascript:removeSection('section" + sec1 + "')");
                                }
                            }
                        }
                    }
                    swapSectionData.close();


                    // Each section row gives the id in column 4, the form in 3, the title in 1,
                    // the content in 2 and a bullet flag in 6. The form1 family gets title and
                    // content, then bullets applied when the flag is 1 or removed otherwise. The
                    // form1 test is exact, while form1-1 and form1-2 ignore case. All other forms
                    // get only their title here; their content comes from the subsection passes
                    // below.
                    Cursor res1 = dbHelper.getSections();

                    if(res1!= null){
                        while(res1.moveToNext()){
                            int id = res1.getInt(4); // Section id
                            String formType = res1.getString(3); // get Section form
                            String title = res1.getString(1);
                            String data = res1.getString(2);
                            int bulletVal = res1.getInt(6);
                            if(formType.equals("form1") || formType.equalsIgnoreCase("form1-1") || formType.equalsIgnoreCase("form1-2")){
                                if(bulletVal == 1){
                                    previewWebView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(res1.getString(1))+"')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section"+id+"','"+escapeForScript(res1.getString(2))+"')");
                                    // The callback's view is the WebView this client was attached
                                    // to, so this call reaches the preview like its neighbours;
                                    // data is the same column 2 text already sent as content.
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section"+id+"','"+escapeForScript(data)+"'))");
                                }else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(res1.getString(1))+"')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section"+id+"','"+escapeForScript(res1.getString(2))+"')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+id+"')");

                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+id+"')");
                                }
                            }else{
                                previewWebView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(res1.getString(1))+"')");

                            }

                        }
                    }

                    // Only the first font row is used: family from column 1, size from 2, margin
                    // from 3 and a pixel size from 5. The second value for changeFontSizeByClass
                    // is the integer tenth of that pixel size, so 14 gives 1 and 25 gives 2.
                    Cursor fontStyleData = dbHelper.getFontStyles();

                    if (fontStyleData != null && fontStyleData.getCount() != 0) {

                        fontStyleData.moveToNext();

                        String fontFamily = fontStyleData.getString(1);
                        int fontSize = fontStyleData.getInt(2);
                        int marginSize = fontStyleData.getInt(3);
                        int fontSizePix = fontStyleData.getInt(5);
                        int fontSizePix1 = fontSizePix / 10;

                        previewWebView.loadUrl("javascript:changeFont('" + fontFamily + "')");
                        previewWebView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('" + fontSizePix + "','" + fontSizePix1 + "')");
                        previewWebView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                    }

                    // Both tests ignore case. Each of the four listed pages has one colour for
                    // which only the header is recoloured; any other colour also recolours
                    // sections. BaseHtml1 with "#CF8A05" gets only changeColorOfTopHeader, while
                    // BaseHtml1 with "#123456" also gets changeColorOfSection('#123456','1').
                    // BaseHtml3 takes a border value for sections instead of a bare colour.
                    if((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html")&& colorHex.equalsIgnoreCase("#FFA500"))
                            || (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html")&& colorHex.equalsIgnoreCase("#CF8A05"))
                            || (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html")&& colorHex.equalsIgnoreCase("#8fbc8f"))
                            || (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")&& colorHex.equalsIgnoreCase("#22ABF9"))){
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+colorHex+"')");
                    }else{
                        if(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")){
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+colorHex+"')");
                            previewWebView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorHex + "','1')");
                        }else{
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                            previewWebView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                        }
                    }

                  //added signature image in html
                    Cursor signatureData = dbHelper.getSignatureSelected();
                    // Only the first selected signature row is used. Its column 2 blob is decoded
                    // to a bitmap and passed through encodeBitmap, so the page always receives
                    // JPEG text in a data:image/jpeg;base64, URL, whatever image format was
                    // stored.
                    if(signatureData != null && signatureData.getCount()!= 0) {
                        signatureData.moveToNext();
                        byte imagebyte[] =signatureData.getBlob(2);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imagebyte,0,imagebyte.length);
                        String dataUrl = "data:image/jpeg;base64,"+encodeBitmap(bitmap);
                        previewWebView.loadUrl("javascript:setSignatureImage('"+dataUrl+"')");
                    }

                    //added form3 sub section
                    Cursor sectionForm1=dbHelper.getSections();

                    // Second pass over all sections, this time to rebuild subsections. The form
                    // values tested below differ, so each section row enters at most one of the
                    // three blocks, and a section of any other form adds nothing here.
                    if(sectionForm1 != null) {

                        while (sectionForm1.moveToNext()) {

                            String formType = sectionForm1.getString(3);

                            if (formType.equalsIgnoreCase("form3")) {

                                int parentId = sectionForm1.getInt(4); // get parent  id

                                // form3 sections take their subsection rows from the multiple
                                // items table, keyed by the section id read from column 4.
                                Cursor multipleItems = dbHelper.getMutipleItemsByParent(parentId);

                                if (multipleItems != null) {

                                    while (multipleItems.moveToNext()) {

                                        // Subsection columns: 1 parent section id, 2 subsection
                                        // id, 3 to 7 title, subtitle, period start, period end and
                                        // content, 8 a form value left unescaped, 9 the bullet
                                        // flag.
                                        int id21 = multipleItems.getInt(0);
                                        int parentId2 = multipleItems.getInt(1);
                                        int subId = multipleItems.getInt(2);
                                        String item1 = escapeForScript(multipleItems.getString(3));
                                        String item2 = escapeForScript(multipleItems.getString(4));
                                        String item3 = escapeForScript(multipleItems.getString(5));
                                        String item4 = escapeForScript(multipleItems.getString(6));
                                        String item5 = escapeForScript(multipleItems.getString(7));
                                        String item6 = multipleItems.getString(8);
                                        int bulletFlg = multipleItems.getInt(9);


                                        // subCountPlus holds the value before the increment, so
                                        // the first form3 row gives 1 and the next 2; the count
                                        // continues across page loads because the field is never
                                        // reset here.
                                        int subCountPlus = form3SubCount++;
                                        String subSection = "subsection" + subCountPlus;

                                        // Every form3 row bumps the subsection counter with an
                                        // immediate commit, whatever its subId.
                                        int counter = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        counter++;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counter);
                                        prefsEditor.commit();

                                        // The node is added before it is filled. The second and
                                        // third arguments are subId and subId minus 1, so subId 4
                                        // under parent 9 gives
                                        // addSubSectionInForm2('section9','4','3').
                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId2 + "','" + subId + "','" + (subId - 1) + "')");
                                        // With bullets the fields are filled first and the bullet
                                        // call made on the content last; without, bullets are
                                        // removed first and the fields filled after. The period
                                        // joins columns 5 and 6 with a hyphen, so "2015" and
                                        // "2018" give "2015-2018".
                                        if (bulletFlg == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"+parentId2+"','subsection"+subId+"','"+item5+"'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId2 + "', 'subsection" + subId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");
                                        }

                                        // When the row's column 8 reads form2-1 and it is the
                                        // cursor's last row, the counter is overwritten with 2,
                                        // discarding the increments made for earlier rows.
                                        if (item6.equalsIgnoreCase("form2-1")) {
                                            if (multipleItems.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                }
                            }



                            //added sub section form2

                            if (formType.equalsIgnoreCase("form2-1") || formType.equalsIgnoreCase("form2-3")) {

                                // Sections of form2-1 or form2-3 read subsections from the
                                // sections subtable, keyed by the section id in column 4; the
                                // columns match the form3 rows above.
                                int parentId = sectionForm1.getInt(4); // get parent  id

                                Cursor sectionWithParent = dbHelper.getSectionsSubtableByParent(parentId);

                                if (sectionWithParent != null) {

                                    while (sectionWithParent.moveToNext()) {

                                        sectionWithParent.getInt(0);
                                        int parentId2 = sectionWithParent.getInt(1);
                                        int subId = sectionWithParent.getInt(2);
                                        String item1 = escapeForScript(sectionWithParent.getString(3));
                                        String item2 = escapeForScript(sectionWithParent.getString(4));
                                        String item3 = escapeForScript(sectionWithParent.getString(5));
                                        String item4 = escapeForScript(sectionWithParent.getString(6));
                                        String item5 = escapeForScript(sectionWithParent.getString(7));
                                        String item6 = sectionWithParent.getString(8);
                                        int bulletFlg = sectionWithParent.getInt(9);


                                            // Same post-increment as the form3 pass, on
                                            // subSectionCountA.
                                            int subCountPlus = subSectionCountA++;
                                            String subSection = "subsection" + subCountPlus;

                                            // When column 8 reads form2-1, only subIds of 3 and
                                            // above get an add call and a counter increment;
                                            // subIds 1 and 2 are filled in place. subId 2 skips
                                            // the add, subId 3 gives
                                            // addSubSectionInForm2('sectionN','3','2'). Any other
                                            // column 8 value adds every row.
                                            if (item6.equalsIgnoreCase("form2-1")) {
                                                if (subId >= 3) {
                                                    int counter = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                    counter++;
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counter);
                                                    prefsEditor.commit();
                                                    previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId2 + "','" + subId + "','" + (subId - 1) + "')");
                                                }
                                            } else {
                                                int counter = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                counter++;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counter);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId2 + "','" + subId + "','" + (subId - 1) + "')");
                                            }

                                        if (bulletFlg == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");

                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"+parentId2+"','subsection"+subId+"','"+item5+"'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId2 + "', 'subsection" + subId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");
                                        }

                                        // Same reset as in the form3 pass: the last row whose
                                        // column 8 reads form2-1 sets the counter to 2.
                                        if (item6.equalsIgnoreCase("form2-1")) {
                                            if (sectionWithParent.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                }
                            }

                            // Sections of form2-2 or form2-4 go through the same steps, with
                            // form2-2 as the column 8 value that holds back subIds below 3 and
                            // form2SubCount as the running counter.
                            if (formType.equalsIgnoreCase("form2-2") ||  formType.equalsIgnoreCase("form2-4")){

                                int parentId= sectionForm1.getInt(4); // get parent  id

                                Cursor sectionWithParent= dbHelper.getSectionsSubtableByParent(parentId);

                                if(sectionWithParent != null) {

                                    while (sectionWithParent.moveToNext()) {

                                        sectionWithParent.getInt(0);
                                        int parentId2 = sectionWithParent.getInt(1);
                                        int subId = sectionWithParent.getInt(2);
                                        String item1 = escapeForScript(sectionWithParent.getString(3));
                                        String item2 = escapeForScript(sectionWithParent.getString(4));
                                        String item3 = escapeForScript(sectionWithParent.getString(5));
                                        String item4 = escapeForScript(sectionWithParent.getString(6));
                                        String item5 = escapeForScript(sectionWithParent.getString(7));
                                        String item6 = sectionWithParent.getString(8);
                                        int bulletFlg = sectionWithParent.getInt(9);


                                            // Same post-increment pattern, on form2SubCount.
                                            int subCountPlus = form2SubCount++;
                                            String subSection = "subsection" + subCountPlus;

                                            // With form2-2 in column 8, subIds 1 and 2 are filled
                                            // without an add, while subId 5 adds with '5','4' and
                                            // bumps the counter.
                                            if (item6.equalsIgnoreCase("form2-2")) {
                                                if (subId >= 3) {
                                                    int counter = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                    counter++;
                                                    prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counter);
                                                    prefsEditor.commit();
                                                    previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId2 + "','" + subId + "','" + (subId - 1) + "')");
                                                }
                                            } else {
                                                int counter = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                counter++;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counter);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId2 + "','" + subId + "','" + (subId - 1) + "')");
                                            }

                                        if (bulletFlg == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"+parentId2+"','subsection"+subId+"','"+item5+"'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId2 + "', 'subsection" + subId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");

                                        }

                                        // The last row reading form2-2 resets the subsection
                                        // counter to 2.
                                        if (item6.equalsIgnoreCase("form2-2")) {
                                            if (sectionWithParent.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();

                                            }


                                        }

                                    }

                                }
                            }

                         }

                    }

                    //added delete sub section
                    Cursor deletedSubsectionCursor = dbHelper.getDeltesubsection();
                    // Deletions run after all subsections are added and filled. A row with 3 in
                    // column 1 and 2 in column 2 gives removeSubSection('section3','subsection2').
                    if(deletedSubsectionCursor.getCount()!= 0 && deletedSubsectionCursor!= null) {
                        while (deletedSubsectionCursor.moveToNext()) {
                            int sectionNo = deletedSubsectionCursor.getInt(1);
                            int subSectionNo = deletedSubsectionCursor.getInt(2);
                            previewWebView.loadUrl("javascript:removeSubSection('section" + sectionNo + "','subsection" + subSectionNo + "')");
                        }
                    }


                    // Subsection swaps run last, after deletions. Column 1 is the section and
                    // columns 2 and 3 the two subsection ids, passed bare: (x, 3, 1, 2) gives
                    // swapSubNode('section3','1','2').
                    Cursor swapSubsectionData = dbHelper.getSwapSubsection();

                    if(swapSubsectionData.getCount() != 0){
                        if (swapSubsectionData != null) {
                            while(swapSubsectionData.moveToNext()) {

                                int sec1= swapSubsectionData.getInt(1);
                                int subsec1= swapSubsectionData.getInt(2);
                                int subsec2= swapSubsectionData.getInt(3);
                                previewWebView.loadUrl("javascript:swapSubNode('section" + sec1 + "','" + subsec1 + "','" + subsec2 + "')");

                            }
                        }
                    }
                }
            });
        }else{
            // Same setup as the cover letter branch, without the cover letter steps in the
            // callback; here the cursor is moved only after its null check.
            Cursor res = dbHelper.getContactDetails();

            if(res != null)
            {
                res.moveToFirst();
                if(res.getCount() != 0){
                    userName = escapeForScript(res.getString(1));
                    userAddress = escapeForScript(res.getString(2));
                    userPhone = escapeForScript(res.getString(3));
                    userEmail = escapeForScript(res.getString(4));
                    dialCode = escapeForScript(res.getString(5));
                }
            }
            // As above: the first templets row sets page and colour, and an empty table leaves
            // both fields and the preview's page as they were.
            res = dbHelper.getTemplets();
            if(res.getCount()!= 0) {
                res.moveToNext();
                templateUrl = res.getString(1);
                colorHex = res.getString(2);

                previewWebView.loadUrl(templateUrl);
            }


            previewWebView.getSettings().setBuiltInZoomControls(true);
            previewWebView.getSettings().setDisplayZoomControls(false);

            // Same version split as above: JavaScript enabled on API 21 and higher, a second load
            // of the template URL below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                previewWebView.getSettings().setJavaScriptEnabled(true);
            else
                previewWebView.loadUrl(templateUrl);

            // Replays the same steps in the same order as the cover letter branch's callback,
            // beginning at contact replacement instead of the cover letter.
            previewWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Same contact rule as above: skipped only when all four fields are empty, and
                    // the dial code is joined to the phone without a separator.
                    if (!(userName.equals("") && userAddress.equals("") && userPhone.equals("") && userEmail.equals(""))) {
                        previewWebView.loadUrl("javascript:replace('name', '" + userName + "')");
                        previewWebView.loadUrl("javascript:replace('address', '" + userAddress + "')");
                        if (dialCode == null || dialCode.equals("") || dialCode.equals("null"))
                            previewWebView.loadUrl("javascript:replace('phone', '" + userPhone + "')");
                        else
                            previewWebView.loadUrl("javascript:replace('phone', '" + dialCode + "" + userPhone + "')");
                        previewWebView.loadUrl("javascript:replace('email', '" + userEmail + "')");
                        previewWebView.loadUrl("javascript:replace('nameSign', '" + userName + "')");
                    }

                    // Added sections: rows with 2 or 3 in column 4 are added, each bumping
                    // checkSectionsAddKey before its add call.
                    Cursor addSections = dbHelper.getAddSections();

                    if(addSections.getCount() != 0) {

                        while (addSections.moveToNext()) {

                            if (addSections.getInt(4) == 2 || addSections.getInt(4) == 3) {

                                String secName = escapeForScript(addSections.getString(1));
                                String form = addSections.getString(3); // retrrieve form
                                int id = addSections.getInt(2);
                                int counter = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                counter++;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, counter);
                                prefsEditor.commit();

                                if (form.equalsIgnoreCase("form2-3") || form.equalsIgnoreCase("form3") || form.equalsIgnoreCase("form2-4"))
                                    previewWebView.loadUrl("javascript:addSectionForForm2('" + secName + "','" + id + "')");
                                else
                                    previewWebView.loadUrl("javascript:addSectionForForm('" + secName + "','" + id + "')");
                            }
                        }
                    }

                    // Column 3 equal to 1 swaps the section ids in columns 1 and 2; any other
                    // value removes the section in column 1.
                    Cursor swapSectionData = dbHelper.getSwapSection();

                    if(swapSectionData.getCount() != 0){
                        if (swapSectionData != null) {
                            while(swapSectionData.moveToNext()) {
                                if(swapSectionData.getInt(3) == 1){// swap using swaping id
                                    int sec1= swapSectionData.getInt(1);
                                    int sec2= swapSectionData.getInt(2);
                                    previewWebView.loadUrl("javascript:swapNode('" + sec1 + "','" + sec2 + "')");
                                }else{
                                    int sec1= swapSectionData.getInt(1);
                                    previewWebView.loadUrl("javascript:removeSection('section" + sec1 + "')");
                                }

                            }
                        }
                    }


                    // Section text pass: the form1 family gets title, content and bullet handling,
                    // other forms only a title.
                    Cursor res1 = dbHelper.getSections();

                    if(res1!= null){
                        while(res1.moveToNext()){
                            int id = res1.getInt(4); // Section id
                            String formType = res1.getString(3); // get Section form
                            String title = res1.getString(1);
                            String data = res1.getString(2);
                            int bulletVal = res1.getInt(6);
                            if(formType.equals("form1") || formType.equalsIgnoreCase("form1-1") || formType.equalsIgnoreCase("form1-2")){
                                if(bulletVal == 1){
                                    previewWebView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(res1.getString(1))+"')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section"+id+"','"+escapeForScript(res1.getString(2))+"')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section"+id+"','"+escapeForScript(data)+"'))");
                                }else {
                                    previewWebView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(res1.getString(1))+"')");
                                    previewWebView.loadUrl("javascript:changeForm1Content('section"+id+"','"+escapeForScript(res1.getString(2))+"')");
                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+id+"')");

                                    previewWebView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+id+"')");
                                }
                            }else{
                                previewWebView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(res1.getString(1))+"')");

                            }

                        }
                    }

                    // First font row only; fontSizePix1 is the integer tenth of column 5, so 18
                    // gives 1.
                    Cursor fontStyleData = dbHelper.getFontStyles();

                    if (fontStyleData != null && fontStyleData.getCount() != 0) {

                        fontStyleData.moveToNext();

                        String fontFamily = fontStyleData.getString(1);
                        int fontSize = fontStyleData.getInt(2);
                        int marginSize = fontStyleData.getInt(3);
                        int fontSizePix = fontStyleData.getInt(5);
                        int fontSizePix1 = fontSizePix / 10;

                        previewWebView.loadUrl("javascript:changeFont('" + fontFamily + "')");
                        previewWebView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                        previewWebView.loadUrl("javascript:changeFontSizeByClass('" + fontSizePix + "','" + fontSizePix1 + "')");
                        previewWebView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");
                    }

                    // Colour choice as in the other branch: the four listed page and colour pairs
                    // get only the header, anything else also gets a section colour, with
                    // BaseHtml3 taking a border value.
                    if((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html")&& colorHex.equalsIgnoreCase("#FFA500"))
                            || (url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html")&& colorHex.equalsIgnoreCase("#CF8A05"))
                            || (url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html")&& colorHex.equalsIgnoreCase("#8fbc8f"))
                            || (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")&& colorHex.equalsIgnoreCase("#22ABF9"))){
                        previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+colorHex+"')");
                    }else{
                        if(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")){
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('"+colorHex+"')");
                            previewWebView.loadUrl("javascript:changeColorOfSection('6px solid  " + colorHex + "','1')");
                        }else{
                            previewWebView.loadUrl("javascript:changeColorOfTopHeader('" + colorHex + "')");
                            previewWebView.loadUrl("javascript:changeColorOfSection('" + colorHex + "','1')");
                        }
                    }

                    //added signature image in html


                    Cursor signatureData = dbHelper.getSignatureSelected();
                    // Signature as above: the first row's column 2 blob, re-encoded to JPEG and
                    // passed as a data URL.
                    if(signatureData != null && signatureData.getCount()!= 0) {
                        signatureData.moveToNext();
                        byte imagebyte[] =signatureData.getBlob(2);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imagebyte,0,imagebyte.length);
                        String dataUrl = "data:image/jpeg;base64,"+encodeBitmap(bitmap);
                        previewWebView.loadUrl("javascript:setSignatureImage('"+dataUrl+"')");
                    }

                    //added form3 sub section
                    Cursor sectionForm1=dbHelper.getSections();

                    // Subsection rebuild pass; the three form tests are distinct, so each section
                    // enters at most one block.
                    if(sectionForm1 != null) {

                        while (sectionForm1.moveToNext()) {

                            String formType = sectionForm1.getString(3);

                            if (formType.equalsIgnoreCase("form3")) {

                                int parentId = sectionForm1.getInt(4); // get parent  id

                                // form3 rows come from the multiple items table for this section
                                // id; each one adds a node, bumps the counter and is filled.
                                Cursor multipleItems = dbHelper.getMutipleItemsByParent(parentId);

                                if (multipleItems != null) {

                                    while (multipleItems.moveToNext()) {

                                        int id21 = multipleItems.getInt(0);
                                        int parentId2 = multipleItems.getInt(1);
                                        int subId = multipleItems.getInt(2);
                                        String item1 = escapeForScript(multipleItems.getString(3));
                                        String item2 = escapeForScript(multipleItems.getString(4));
                                        String item3 = escapeForScript(multipleItems.getString(5));
                                        String item4 = escapeForScript(multipleItems.getString(6));
                                        String item5 = escapeForScript(multipleItems.getString(7));
                                        String item6 = multipleItems.getString(8);
                                        int bulletFlg = multipleItems.getInt(9);


                                        int subCountPlus = form3SubCount++;
                                        String subSection = "subsection" + subCountPlus;

                                        int counter = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        counter++;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counter);
                                        prefsEditor.commit();

                                        previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId2 + "','" + subId + "','" + (subId - 1) + "')");
                                        if (bulletFlg == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"+parentId2+"','subsection"+subId+"','"+item5+"'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId2 + "', 'subsection" + subId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");
                                        }

                                        // Counter reset to 2 on the last row whose column 8 reads
                                        // form2-1.
                                        if (item6.equalsIgnoreCase("form2-1")) {
                                            if (multipleItems.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                }
                            }



                            //added sub section form2

                            if (formType.equalsIgnoreCase("form2-1") || formType.equalsIgnoreCase("form2-3")) {

                                // form2-1 and form2-3 sections read the subsections subtable; rows
                                // with form2-1 in column 8 skip the add call below subId 3.
                                int parentId = sectionForm1.getInt(4); // get parent  id

                                Cursor sectionWithParent = dbHelper.getSectionsSubtableByParent(parentId);

                                if (sectionWithParent != null) {

                                    while (sectionWithParent.moveToNext()) {

                                        sectionWithParent.getInt(0);
                                        int parentId2 = sectionWithParent.getInt(1);
                                        int subId = sectionWithParent.getInt(2);
                                        String item1 = escapeForScript(sectionWithParent.getString(3));
                                        String item2 = escapeForScript(sectionWithParent.getString(4));
                                        String item3 = escapeForScript(sectionWithParent.getString(5));
                                        String item4 = escapeForScript(sectionWithParent.getString(6));
                                        String item5 = escapeForScript(sectionWithParent.getString(7));
                                        String item6 = sectionWithParent.getString(8);
                                        int bulletFlg = sectionWithParent.getInt(9);


                                        int subCountPlus = subSectionCountA++;
                                        String subSection = "subsection" + subCountPlus;

                                        // For example, subId 1 with form2-1 is only filled, while
                                        // subId 4 adds with '4','3' and bumps the counter.
                                        if (item6.equalsIgnoreCase("form2-1")) {
                                            if (subId >= 3) {
                                                int counter = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                counter++;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counter);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId2 + "','" + subId + "','" + (subId - 1) + "')");
                                            }
                                        } else {
                                            int counter = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            counter++;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counter);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId2 + "','" + subId + "','" + (subId - 1) + "')");
                                        }

                                        if (bulletFlg == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");

                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parentId2 + "','subsection" + subId + "','" + item5 + "'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId2 + "', 'subsection" + subId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");
                                        }

                                        if (item6.equalsIgnoreCase("form2-1")) {
                                            if (sectionWithParent.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }
                                    }
                                }
                            }

                            // form2-2 and form2-4 sections follow the same rule, with form2-2 as
                            // the held-back value and form2SubCount as the counter.
                            if (formType.equalsIgnoreCase("form2-2") ||  formType.equalsIgnoreCase("form2-4")){

                                int parentId= sectionForm1.getInt(4); // get parent  id

                                Cursor sectionWithParent= dbHelper.getSectionsSubtableByParent(parentId);

                                if(sectionWithParent != null) {

                                    while (sectionWithParent.moveToNext()) {

                                        sectionWithParent.getInt(0);
                                        int parentId2 = sectionWithParent.getInt(1);
                                        int subId = sectionWithParent.getInt(2);
                                        String item1 = escapeForScript(sectionWithParent.getString(3));
                                        String item2 = escapeForScript(sectionWithParent.getString(4));
                                        String item3 = escapeForScript(sectionWithParent.getString(5));
                                        String item4 = escapeForScript(sectionWithParent.getString(6));
                                        String item5 = escapeForScript(sectionWithParent.getString(7));
                                        String item6 = sectionWithParent.getString(8);
                                        int bulletFlg = sectionWithParent.getInt(9);


                                        int subCountPlus = form2SubCount++;
                                        String subSection = "subsection" + subCountPlus;

                                        // subId 3 with form2-2 adds with '3','2'; lower ids are
                                        // filled in place.
                                        if (item6.equalsIgnoreCase("form2-2")) {
                                            if (subId >= 3) {
                                                int counter = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                counter++;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counter);
                                                prefsEditor.commit();
                                                previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId2 + "','" + subId + "','" + (subId - 1) + "')");
                                            }
                                        } else {
                                            int counter = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            counter++;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, counter);
                                            prefsEditor.commit();
                                            previewWebView.loadUrl("javascript:addSubSectionInForm2('section" + parentId2 + "','" + subId + "','" + (subId - 1) + "')");
                                        }

                                        if (bulletFlg == 1) {
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"+parentId2+"','subsection"+subId+"','"+item5+"'))");
                                        } else {
                                            previewWebView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parentId2 + "', 'subsection" + subId + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item2 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parentId2 + "', 'subsection" + subId + "','" + item1 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parentId2 + "', 'subsection" + subId + "','" + item3 + "-" + item4 + "')");
                                            previewWebView.loadUrl("javascript:changeForm2SubSectionContent('section" + parentId2 + "', 'subsection" + subId + "','" + item5 + "')");

                                        }

                                        // The last row reading form2-2 resets the subsection
                                        // counter to 2.
                                        if (item6.equalsIgnoreCase("form2-2")) {
                                            if (sectionWithParent.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();

                                            }


                                        }

                                    }

                                }
                            }

                        }

                    }

                    //added delete sub section
                    Cursor deletedSubsectionCursor = dbHelper.getDeltesubsection();
                    // Subsection deletions come after the adds and fills; columns 1 and 2 give the
                    // section and subsection numbers, each sent with its prefix.
                    if(deletedSubsectionCursor.getCount()!= 0 && deletedSubsectionCursor!= null) {
                        while (deletedSubsectionCursor.moveToNext()) {
                            int sectionNo = deletedSubsectionCursor.getInt(1);
                            int subSectionNo = deletedSubsectionCursor.getInt(2);
                            previewWebView.loadUrl("javascript:removeSubSection('section" + sectionNo + "','subsection" + subSectionNo + "')");
                        }
                    }


                    // Subsection swaps run last, using the section in column 1 and the two
                    // subsection ids in columns 2 and 3.
                    Cursor swapSubsectionData = dbHelper.getSwapSubsection();

                    if(swapSubsectionData.getCount() != 0){
                        if (swapSubsectionData != null) {
                            while(swapSubsectionData.moveToNext()) {

                                int sec1= swapSubsectionData.getInt(1);
                                int subsec1= swapSubsectionData.getInt(2);
                                int subsec2= swapSubsectionData.getInt(3);
                                previewWebView.loadUrl("javascript:swapSubNode('section" + sec1 + "','" + subsec1 + "','" + subsec2 + "')");

                            }
                        }
                    }

                }
            });

        }

    }


}
