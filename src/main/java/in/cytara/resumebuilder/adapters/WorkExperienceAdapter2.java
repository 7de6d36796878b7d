/*
 * Binds a shared, static list of EducationItem records to editable rows of a RecyclerView, writes
 * every change back through ResumeDatabase, and redraws an HTML resume preview held in a WebView
 * of another fragment. Each bind, switch toggle, keystroke and confirmed delete ends in
 * saveExperiences. That method deletes the section's stored rows, reinserts the whole list and
 * calls configureWebView. configureWebView reloads the chosen template and, once the page
 * finishes, injects contact data, sections, fonts, colours, the signature, subsections, recorded
 * deletions and swaps as javascript: URLs. The prefs fields are set in bindViewHolder and the
 * database field in saveExperiences or the delete dialog, so saving or redrawing needs a bind to
 * have run first.
 */
package in.cytara.resumebuilder.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Models.EducationItem;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Adapter for the work experience rows of one resume. Besides showing the rows, it writes every
 * change to the sections subtable (form3: the multiple-items one) and rebuilds the HTML preview
 * after each write.
 */
public class WorkExperienceAdapter2 extends RecyclerView.Adapter {

    /**
     * Replaced by a freshly opened ResumeDatabase in saveExperiences and in the delete
     * confirmation. removeAt and configureWebView use whichever instance was set last, so one of
     * those must have run before them.
     */
    private ResumeDatabase database;
    /**
     * Both are assigned on every bind. saveExperiences and configureWebView read and write through
     * them, so calling either before the first bind would reach a null field.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Context context;
    /**
     * One button outside the list, shared by all rows. Each bind rewrites its label and its click
     * listener, so the last bound row's settings are the ones kept.
     */
    private TextView editButton;
    private int bulletFlag = 0;
    /**
     * Static, so every adapter instance and every caller of getWorkExperiences see the same list.
     * Each constructor call replaces it with the list it is given, and rows edit it in place with
     * set and remove.
     */
    public static ArrayList<EducationItem> workExperiences;
    /**
     * Looked up again from the preview fragment on every configureWebView call rather than cached
     * once.
     */
    private WebView webView;
    /**
     * Read from the first template row in configureWebView. When no template row exists they keep
     * the values of the previous call, or stay null on the first one.
     */
    private String templateUrl;
    private String themeColor;
    /**
     * Each starts at 1 and grows by one per subtable row handled during a preview redraw. Nothing
     * shown resets them, so they keep counting across redraws for the adapter's lifetime.
     */
    int form21Counter =1;
    int form22Counter =1;
    int form3Counter =1;

    private boolean isBusy = false;

    /**
     * editing is the mode chosen through setEditing. editDone copies it during each bind, so the
     * shared button's click knows which way to switch.
     */
    private boolean editing = false;
    private boolean editDone = false;

    private int selectedIndex = -1;
    private int pendingIndex = -1;

    /**
     * Set when a delete is confirmed and cleared at the end of removeAt. A second confirmation
     * arriving while a removal is running therefore returns without touching the list.
     */
    private boolean deleting = false;


    /**
     * Hold contact values already passed through escapeJs, so the page-finished callback can
     * splice them straight into scripts. They start empty, so the contact check in that callback
     * finds nothing until a contact row has been read.
     */
    private String fullName = "";
    private String address = "";
    private String phone = "";
    private String email = "";
    private String dialCode = "";


    /**
     * Caches the views of one workexperience_items row so binding does not search the layout
     * again: five text inputs, the bullet switch and the delete icon.
     */
    public class WorkExperienceViewHolder extends RecyclerView.ViewHolder {

        private EditText titleInput;
        private EditText subtitleInput;
        private EditText fromInput;
        private EditText toInput;
        private EditText contentInput;
        private Switch bulletSwitch;
        private ImageView deleteButton;



        /**
         * The ids must exist in workexperience_items; findViewById gives null for an id the
         * inflated layout lacks, and that null is stored in the field.
         */
        public WorkExperienceViewHolder(View v) {
            super(v);

            titleInput = (EditText) v.findViewById(R.id.edtxt_title);
            subtitleInput = (EditText) v.findViewById(R.id.edtx_subtitle);
            fromInput = (EditText) v.findViewById(R.id.edtx_from);
            toInput = (EditText) v.findViewById(R.id.edtx_to);
            contentInput = (EditText) v.findViewById(R.id.edtx_contents);
            bulletSwitch = (Switch) v.findViewById(R.id.switch_bullet);
            deleteButton = (ImageView) v.findViewById(R.id.deletepress);




        }

    }
    /**
     * Chooses the storage table: the text form3, in any letter case, selects the multiple-items
     * table, and every other value selects the sections subtable. It is also stored as the form
     * type of every row saveExperiences inserts.
     */
    private String sectionFormType;



    /**
     * Only stores references; nothing is opened or read here, so the database and preference
     * fields stay null until a bind or a save. The list given becomes the static list, replacing
     * any earlier adapter's.
     */
    public WorkExperienceAdapter2(Context context, ArrayList<EducationItem> workExperiences, TextView editButton, String sectionFormType){
        this.context = context;
        this.workExperiences = workExperiences;
        this.editButton = editButton;
        this.sectionFormType = sectionFormType;
    }

    /**
     * Re-encodes as JPEG at quality 30 of 100 and returns it as Base64 on one line
     * (Base64.NO_WRAP).
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bao);
        byte[] ba = bao.toByteArray();
        String ba1 = Base64.encodeToString(ba, Base64.NO_WRAP);
        return ba1;
    }

    /**
     * Makes a value fit inside a single-quoted JavaScript string spliced into a javascript: URL.
     * Each control character below 0x20, backslash, both quote marks, percent, angle brackets,
     * ampersand and the two Unicode line and paragraph separators becomes a six-character escape:
     * backslash, the letter u, then four hex digits. All other characters are copied as they are,
     * so the apostrophe in O'Neil turns into backslash, u, 0027. Null comes back as null.
     */
    private static String escapeJs(String value) {
        if (value == null) return null;
        // Sized to the input length; each escaped character adds five more, which the builder
        // grows to hold.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Percent, angle brackets and ampersand are escaped as well, so the injected source
            // holds none of them raw, while JavaScript still turns each escape back into the
            // original character.
            if (ch < 0x20 || ch == '\\' || ch == '\'' || ch == '"' || ch == '%' || ch == '<' || ch == '>' || ch == '&' || ch == '\u2028' || ch == '\u2029') {
                // The format pads to four lowercase hex digits: a newline, code 10, comes out as
                // backslash, u, 000a. Four digits always suffice because charAt yields 16-bit
                // units.
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
    /**
     * Returns the live static list itself, not a copy, so changes made through it show in every
     * adapter sharing it. They reach the tables only when some row next calls saveExperiences.
     */
    public static ArrayList<EducationItem> getWorkExperiences() {
        return workExperiences;
    }

    /**
     * Removes one entry and brings the tables and the preview in line with the list. The section
     * id is taken from the removed item because the list may now be empty. With entries left,
     * saveExperiences gets an index that is still valid: removing position 2 of 3 leaves size 2,
     * and min(2, 1) gives 1. The deleting guard is cleared only after the save or redraw returns.
     */
    private void removeAt(int position){
        int sectionId = workExperiences.remove(position).getSectionId();
        notifyItemRemoved(position);
        // No entry may be left to save from, so the last one's rows are dropped here.
        if (workExperiences.isEmpty()) {
            if (sectionFormType.equalsIgnoreCase("form3")) database.deleteMutipleItemsByParent(sectionId); else database.deleteSectionsSubtableByParent(sectionId);
            // With the list empty, saveExperiences has no item to read, so the preview is redrawn
            // directly from the cleared tables.
            configureWebView();
        } else saveExperiences(Math.min(position, workExperiences.size() - 1));
        deleting = false;
    }
    /**
     * Counts the shared static list, so a change made elsewhere through getWorkExperiences needs a
     * notify call before it shows.
     */
    @Override
    public int getItemCount() {
        return workExperiences.size();
    }

    /**
     * The id is the position, so it moves with the row: after a removal, each later row reports a
     * new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passes viewType on, but the inflater ignores it, so every type gets the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Inflates against the parent so the row gets its layout params, but leaves attaching to
     * RecyclerView; that is why attachToRoot is false.
     */
    public WorkExperienceAdapter2.WorkExperienceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.workexperience_items, parent, false);
        WorkExperienceAdapter2.WorkExperienceViewHolder workExperienceViewHolder = new WorkExperienceViewHolder(view);
        return workExperienceViewHolder;
    }
    /**
     * Each position is its own view type, so recycled holders are pooled per position and one
     * row's holder is not handed to a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Every holder reaching here came from onCreateViewHolder, which only builds
     * WorkExperienceViewHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder workExperienceViewHolder, int position) {
        bindViewHolder((WorkExperienceViewHolder) workExperienceViewHolder, position);
    }

    /**
     * Fills one row from the list, applies the current edit mode, wires the shared button, the
     * switch, the text watchers and the delete icon, and then saves. Every listener captures this
     * call's position, not the item, so it reads and replaces whatever entry sits at that index
     * when it fires. Because saveExperiences runs unconditionally here, each bind rewrites the
     * section's stored rows and reloads the preview.
     */
    public void bindViewHolder(final WorkExperienceViewHolder workExperienceViewHolder, final int position) {

        // Refreshed on every bind because saveExperiences and configureWebView, including
        // callbacks created later, use these fields.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        prefsEditor = prefs.edit();

        // The text is set before this bind adds its watchers, so these setText calls do not run
        // the watchers attached below.
        workExperienceViewHolder.titleInput.setText(workExperiences.get(position).getTitle());
        workExperienceViewHolder.subtitleInput.setText(workExperiences.get(position).getSubtitle());
        workExperienceViewHolder.fromInput.setText(workExperiences.get(position).getFromDate());
        workExperienceViewHolder.toInput.setText(workExperiences.get(position).getToDate());
        workExperienceViewHolder.contentInput.setText(workExperiences.get(position).getContents());


        // Edit mode is for deleting. The fields are disabled so no typing can save while the
        // delete icon is shown, and the button reads Done so the next click leaves the mode.
        if (editing) {
            editDone = true;

            editButton.setText("Done");
            workExperienceViewHolder.deleteButton.setVisibility(View.VISIBLE);

            workExperienceViewHolder.titleInput.setEnabled(false);
            workExperienceViewHolder.subtitleInput.setEnabled(false);
            workExperienceViewHolder.fromInput.setEnabled(false);
            workExperienceViewHolder.toInput.setEnabled(false);
            workExperienceViewHolder.contentInput.setEnabled(false);

        }else{
            // Typing mode hides the delete icon, enables every field and clears editDone, so the
            // next click enters edit mode.
            workExperienceViewHolder.deleteButton.setVisibility(View.GONE);

            workExperienceViewHolder.titleInput.setEnabled(true);
            workExperienceViewHolder.subtitleInput.setEnabled(true);
            workExperienceViewHolder.fromInput.setEnabled(true);
            workExperienceViewHolder.toInput.setEnabled(true);
            workExperienceViewHolder.contentInput.setEnabled(true);

            editButton.setText("Edit");
            editDone = false;
        }

        // Reinstalled on every bind. Since all rows share the button, the listener from the last
        // bound row is the one kept; it acts the same for any row because it only reads editDone.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDone) {
                    // setEditing rebinds every row, which reapplies the enabled state and the
                    // label and, through each bind, saves again.
                    setEditing(false);
                } else {
                    setEditing(true);
                }
            }
        });

        bulletFlag = workExperiences.get(position).getBullets();

         // Only a stored value of exactly 1 checks the switch; 0 or any other number leaves it
         // off. The state is set before this bind attaches its listener.
         if (workExperiences.get(position).getBullets() == 1){
            workExperienceViewHolder.bulletSwitch.setChecked(true);
        }else {
            workExperienceViewHolder.bulletSwitch.setChecked(false);
        }

        // Saves on every bind, even when nothing changed, so the stored rows and the preview
        // follow the list whenever rows are shown.
        saveExperiences(position);


        // Items are replaced, not changed in place. A copy with bullets set to 1 or 0 and every
        // other field unchanged goes into the same slot, and then the whole section is rewritten.
        workExperienceViewHolder.bulletSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    workExperiences.set(position, new EducationItem(workExperiences.get(position).getId(), workExperiences.get(position).getSectionId(), workExperiences.get(position).getSubsectionId(), workExperiences.get(position).getTitle(), workExperiences.get(position).getSubtitle(), workExperiences.get(position).getFromDate(), workExperiences.get(position).getToDate(), workExperiences.get(position).getContents(), 1));
                }else {
                    workExperiences.set(position, new EducationItem(workExperiences.get(position).getId(), workExperiences.get(position).getSectionId(), workExperiences.get(position).getSubsectionId(), workExperiences.get(position).getTitle(), workExperiences.get(position).getSubtitle(), workExperiences.get(position).getFromDate(), workExperiences.get(position).getToDate(), workExperiences.get(position).getContents(), 0));
                }
                saveExperiences(position);
            }
        });

        // Watchers are added only in typing mode, the mode in which the fields are enabled.
        if (!editing) {

            // Runs after every change to the title text. Each keystroke builds a copy of the item
            // with the new title, puts it into the list and calls saveExperiences, so typing three
            // letters causes three full rewrites and three preview reloads.
            workExperienceViewHolder.titleInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    EducationItem educationItem = new EducationItem(workExperiences.get(position).getId(), workExperiences.get(position).getSectionId(), workExperiences.get(position).getSubsectionId(), s.toString(), workExperiences.get(position).getSubtitle(), workExperiences.get(position).getFromDate(), workExperiences.get(position).getToDate(), workExperiences.get(position).getContents(),workExperiences.get(position).getBullets());
                    workExperiences.set(position, educationItem);
                    saveExperiences(position);
                }
            });

            // Same pattern for the subtitle. Only that field of the copy changes; the rest is read
            // back from the list entry at this position.
            workExperienceViewHolder.subtitleInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    EducationItem educationItem = new EducationItem(workExperiences.get(position).getId(), workExperiences.get(position).getSectionId(), workExperiences.get(position).getSubsectionId(), workExperiences.get(position).getTitle(), s.toString(), workExperiences.get(position).getFromDate(), workExperiences.get(position).getToDate(), workExperiences.get(position).getContents(), workExperiences.get(position).getBullets());
                    workExperiences.set(position, educationItem);
                    saveExperiences(position);
                }
            });

            // Same pattern for the start date. The stored from-date is also what saveExperiences
            // compares with the text form2-1 when it sets its preference flags.
            workExperienceViewHolder.fromInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    EducationItem educationItem = new EducationItem(workExperiences.get(position).getId(), workExperiences.get(position).getSectionId(), workExperiences.get(position).getSubsectionId(), workExperiences.get(position).getTitle(), workExperiences.get(position).getSubtitle(), s.toString(), workExperiences.get(position).getToDate(), workExperiences.get(position).getContents(), workExperiences.get(position).getBullets());
                    workExperiences.set(position, educationItem);
                    saveExperiences(position);
                }
            });

            // Same pattern for the end date, which the preview later joins to the start date with
            // a hyphen.
            workExperienceViewHolder.toInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    EducationItem educationItem = new EducationItem(workExperiences.get(position).getId(), workExperiences.get(position).getSectionId(), workExperiences.get(position).getSubsectionId(), workExperiences.get(position).getTitle(), workExperiences.get(position).getSubtitle(), workExperiences.get(position).getFromDate(), s.toString(), workExperiences.get(position).getContents(), workExperiences.get(position).getBullets());
                    workExperiences.set(position, educationItem);
                    saveExperiences(position);
                }
            });

            // Same pattern for the body text. The preview shows it with or without bullets,
            // depending on the stored bullet flag.
            workExperienceViewHolder.contentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    EducationItem educationItem = new EducationItem(workExperiences.get(position).getId(), workExperiences.get(position).getSectionId(), workExperiences.get(position).getSubsectionId(), workExperiences.get(position).getTitle(), workExperiences.get(position).getSubtitle(), workExperiences.get(position).getFromDate(), workExperiences.get(position).getToDate(), s.toString(), workExperiences.get(position).getBullets());
                    workExperiences.set(position, educationItem);
                    saveExperiences(position);
                }
            });

        }
        // Asks for confirmation before deleting. On yes, the row's section and subsection ids are
        // recorded through insertDeltesubsection, which the page-finished callback replays as
        // removeSubSection calls. removeAt then updates the list, the tables and the preview.
        workExperienceViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure want to delete ?");
                builder.setCancelable(true);
                builder.setPositiveButton("yes",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ignores a confirmation while another removal is running, or when the
                        // list is already empty and get(position) would have nothing to read.
                        if (deleting) return;
                        if (workExperiences.size() == 0) return;
                        deleting = true;
                        // Opens a new database and stores it in the field, which removeAt relies
                        // on when the list becomes empty.
                        database = new ResumeDatabase(context);
                        database.openDatabase();
                        // Read before removeAt, because after the removal this position holds a
                        // different entry or none.
                        database.insertDeltesubsection(workExperiences.get(position).getSectionId(),workExperiences.get(position).getSubsectionId());
                        removeAt(position);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only closes the dialog; the list and the tables are left as they were.
                        dialog.cancel();
                    }
                });
                builder.create().requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.show();
            }
        });

    }

    /**
     * Stores the mode and rebinds every row through notifyDataSetChanged. Each bind then reapplies
     * enabled state and visibility and calls saveExperiences, so switching modes also rewrites
     * storage once per bound row.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }



    /**
     * Reloads the chosen template in the preview WebView and registers a callback that, once the
     * page has loaded, fills it from the database through javascript: URLs. The context must be a
     * FragmentActivity whose preview_fragment already has a view, and database and prefs must have
     * been set by an earlier bind and save. The two branches differ in that the cover-letter one
     * also calls toggleCoverLetter and fills the cover fields; after that, both callbacks issue
     * the same calls in the same order.
     */
    public void configureWebView(){
        // Fetched anew on each call through the activity's fragment manager, so a recreated
        // preview fragment is picked up.
        webView = (WebView) ((FragmentActivity) context)
                .getSupportFragmentManager()
                .findFragmentById(R.id.preview_fragment)
                .getView()
                .findViewById(R.id.webview_preview);



        // Cover-letter mode runs only when the stored int is exactly 1; when the key is absent it
        // reads as -1 and the plain branch runs.
        if (prefs.getInt(AppConstants.coverLetterCheckKey,-1) ==1){
            Cursor c = database.getContactDetails();
            c.moveToFirst();
            if (c != null){
                // With no contact row, the fields keep the values from an earlier call, or stay
                // empty on the first.
                if (c.getCount() == 0) {
                }else {

                    // Columns 1 to 5 go, by position, to name, address, phone, email and dial
                    // code. Each is escaped once here, so the callback can splice them in
                    // unchanged.
                    fullName = escapeJs(c.getString(1));
                    address = escapeJs(c.getString(2));
                    phone = escapeJs(c.getString(3));
                    email = escapeJs(c.getString(4));
                    dialCode = escapeJs(c.getString(5));
                }
            }
            // Get the selected template from the database
            Cursor cTemplet = database.getTemplets();
            // Without a template row nothing is loaded here, and templateUrl and themeColor keep
            // their earlier values.
            if (cTemplet.getCount() == 0) {
            }

            else {
                // Only the first template row is used: column 1 is the page to load and column 2
                // the theme colour the callback compares.
                cTemplet.moveToNext();
                templateUrl = cTemplet.getString(1);
                themeColor = cTemplet.getString(2);
                // Load selected template in webView
                webView.loadUrl(templateUrl);
            }

            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            // JavaScript is switched on here only from API 21. Below that, the template URL is
            // loaded a second time and the setting is not touched in this method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);

            } else
                webView.loadUrl(templateUrl);


            // A new client replaces any earlier one on each call, so only the latest callback runs
            // when a load finishes. Its steps run in a fixed order: contact details and sections
            // are placed before subsections are added, and recorded removals and swaps come last
            // so they act on nodes that exist by then.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(final WebView view, String url) {

                    // Cover mode starts by toggling the cover-letter block, before any cover text
                    // is filled.
                    webView.loadUrl( "javascript:toggleCoverLetter()");
                    // Only the first cover-letter row is read; columns 1 to 3 go to date,
                    // addressee and body, escaped before splicing.
                    Cursor c = database.getCoverLetter();
                    if (c != null && c.moveToNext()){
                        String date = escapeJs(c.getString(1));
                        String addressTo = escapeJs(c.getString(2));
                        String body = escapeJs(c.getString(3));

                        webView.loadUrl("javascript:changeCoverInnerHtml('date', '" + date + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '" + addressTo + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('body', '" + body + "')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '" + fullName + "')");

                    }
                    // These four cover fields are filled whether or not a cover row exists, using
                    // whatever contact values are held.
                    webView.loadUrl( "javascript:changeCoverInnerHtml('nameecover', '" + fullName + "')");
                    webView.loadUrl( "javascript:changeCoverInnerHtml('addresscover', '" + address + "')");
                    webView.loadUrl( "javascript:changeCoverInnerHtml('phonecover', '" + phone + "')");
                    webView.loadUrl( "javascript:changeCoverInnerHtml('emailcover', '" + email + "')");



                    // Contact placeholders are replaced only if at least one of name, address,
                    // phone or email is non-empty; the dial code alone does not count.
                    if (!fullName.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {
                        webView.loadUrl("javascript:replace('name', '" + fullName + "')");
                        webView.loadUrl("javascript:replace('address', '" + address + "')");
                        // The literal text "null" counts as a missing dial code. When
                        // present, it is joined to phone with nothing between, so "111" and "222"
                        // become "111222".
                        if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null")) {
                            webView.loadUrl("javascript:replace('phone', '" + dialCode + "" + phone + "')");
                        } else {
                            webView.loadUrl("javascript:replace('phone', '" + phone + "')");
                        }
                        webView.loadUrl("javascript:replace('email', '" + email + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + fullName + "')");
                    }


                    //Adding Sections if any

                    Cursor cAdd = database.getAddSections();
                    if (cAdd.getCount() != 0){
                        while (cAdd.moveToNext()){
                            // Only added sections whose type column holds 2 or 3 are created in
                            // the page; rows of other types are skipped without touching the
                            // counter.
                            int sectionType = cAdd.getInt(4);

                            if (sectionType == 2 || sectionType == 3 ){

                                String addName = escapeJs(cAdd.getString(1));
                                String formType = cAdd.getString(3);
                                int sectionId = cAdd.getInt(2);
                                // The preference counter is read, raised by one and committed for
                                // each created section, so every page load adds the number of such
                                // sections again.
                                int currentCount = prefs.getInt(AppConstants.checkSectionsAddKey,0);
                                currentCount = currentCount + 1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey,currentCount);
                                prefsEditor.commit();
                                // Form types form2-3, form3 and form2-4, in any letter case, get
                                // the multi-item section builder; every other form type gets the
                                // single-block one. The id goes in as a quoted string.
                                if (formType.equalsIgnoreCase("form2-3")||formType.equalsIgnoreCase("form3")||formType.equalsIgnoreCase("form2-4")){
                                    webView.loadUrl("javascript:addSectionForForm2('"+addName+"','" +sectionId+"')");
                                }else {
                                    webView.loadUrl("javascript:addSectionForForm('"+addName+"','" +sectionId+"')");
                                }
                            }
                        }
                    }
                    Cursor cSwap = database.getSwapSection();

                    // Column 3 decides the action: 1 swaps the sections named in columns 1 and 2,
                    // and any other value removes the section in column 1. Removal prefixes the id
                    // with the word section, while swapNode receives bare numbers.
                    if (cSwap.getCount() != 0 && cSwap != null){
                        while (cSwap.moveToNext()){
                            int swapOrDelete = cSwap.getInt(3);

                            if (swapOrDelete == 1){
                                int sectionIdFirst = cSwap.getInt(1);
                                int sectionIdSecond = cSwap.getInt(2);

                                webView.loadUrl( "javascript:swapNode('"+sectionIdFirst+"','"+sectionIdSecond+"')");
                            }else {
                                int sectionIdFirst = cSwap.getInt(1);
                                webView.loadUrl( "javascript:removeSection('section" +sectionIdFirst+"')");
                            }
                        }
                    }

                    Cursor cSections = database.getSections();

                    if (cSections != null) {
                        // Every stored section gets its title set. Only form1, matched in exact
                        // case, and form1-1 or form1-2, in any case, also get their content, with
                        // or without bullets.
                        while (cSections.moveToNext()) {

                            int sectionId = cSections.getInt(4);
                            String formType = cSections.getString(3);
                            String sectionTitle = escapeJs(cSections.getString(1));
                            String content = escapeJs(cSections.getString(2));
                            int withBullets = cSections.getInt(6);

                            if (formType.equals("form1") || formType.equalsIgnoreCase("form1-1") || formType.equalsIgnoreCase("form1-2")){
                                // A bullet flag of 1 sets the content and then runs
                                // changeForm1ContentWithBullets inside alert, through the WebView
                                // passed to the callback.
                                if (withBullets == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + content + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionId + "','" + content + "'))");
                                }else{


                                    // Without bullets, the content is set first and the bullet
                                    // formatting is removed afterwards.
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + content + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");

                                }
                            } else {
                                // Other form types only get their title here; their items come
                                // from the subtable passes further down.
                                webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                            }
                        }
                    }

                    // Only the first font row is applied: column 1 is the family, 2 the size, 3
                    // the spacing and 5 a raw size.
                    Cursor fontCursor = database.getFontStyles();
                    if (fontCursor != null){

                        if (fontCursor.getCount() != 0) {
                            fontCursor.moveToNext();

                            String fontFamily = escapeJs(fontCursor.getString(1));
                            int fontSize = fontCursor.getInt(2);
                            int fontSpacing = fontCursor.getInt(3);
                            int rawFontSize = fontCursor.getInt(5);
                            // Integer division: a raw size of 125 gives 12, and anything below 10
                            // gives 0. Both the raw and the divided value go to
                            // changeFontSizeByClass.
                            int fontSizeOfClass = rawFontSize/10;
                            webView.loadUrl("javascript:changeFont('" + fontFamily + "')");
                            webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                            webView.loadUrl("javascript:changeFontSizeByClass('" + rawFontSize + "','" + fontSizeOfClass + "')");
                            webView.loadUrl("javascript:changeMarginSize('" + fontSpacing + "')");
                        }
                    }

                    // Four template pages, each paired with one colour, get only the header
                    // colour. BaseHtml3 with any other colour also gets a section border built as
                    // 6px solid, two spaces, then the colour. All other pages get both the header
                    // colour and the section colour. themeColor must have been read from a
                    // template row by now.
                    if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && themeColor.equalsIgnoreCase("#FFA500"))||(url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && themeColor.equalsIgnoreCase("#CF8A05"))||(url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && themeColor.equalsIgnoreCase("#8fbc8f"))||(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && themeColor.equalsIgnoreCase("#22ABF9"))){
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + escapeJs(themeColor) + "')");
                    }else if(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")){
                        webView.loadUrl("javascript:changeColorOfTopHeader('" +escapeJs(themeColor)+ "')");
                        webView.loadUrl("javascript:changeColorOfSection('" +"6px solid  " +escapeJs(themeColor)+ "','1')");
                    }else{
                        webView.loadUrl("javascript:changeColorOfTopHeader('" +escapeJs(themeColor)+ "')");
                        webView.loadUrl("javascript:changeColorOfSection('" +escapeJs(themeColor)+ "','1')");
                    }


                    // Only the first selected signature is used. The blob in column 2 is decoded
                    // and re-encoded as a JPEG data URI; it is not passed through escapeJs, since
                    // Base64 output holds only letters, digits, plus, slash and equals.
                    Cursor signature = database.getSignatureSelected();
                    if (signature != null) {

                        if (signature.getCount() != 0) {
                            signature.moveToNext();
                            byte[] bi = signature.getBlob(2);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bi, 0, bi.length);
                            String base64string = "data:image/jpeg;base64," + bitmapToBase64(bitmap);
                            webView.loadUrl("javascript:setSignatureImage('" + base64string + "')");
                        }
                    }

                    // Second pass over the sections, this time for their items. A section's form
                    // type picks the source: form3 reads the multiple-items table, while form2-1
                    // and form2-3, or form2-2 and form2-4, read the sections subtable.
                    Cursor form3 = database.getSections();
                    if (form3 != null) {
                        while (form3.moveToNext()) {

                            String formType = form3.getString(3);



                            if (formType.equalsIgnoreCase("form3")){

                                int sectionIdForm3 = form3.getInt(4);
                                Cursor formCursor = database.getMutipleItemsByParent(sectionIdForm3);

                                if (formCursor != null) {
                                    while (formCursor.moveToNext()) {

                                        int id = formCursor.getInt(0);
                                        int sectionId = formCursor.getInt(1);
                                        int subsectionId = formCursor.getInt(2);
                                        String Title1 = escapeJs(formCursor.getString(3));
                                        String subTitle = escapeJs(formCursor.getString(4));
                                        String fmDate = escapeJs(formCursor.getString(5));
                                        String tDate = escapeJs(formCursor.getString(6));
                                        String contents = escapeJs(formCursor.getString(7));
                                        String formtype = formCursor.getString(8);
                                        int bulletsEnabled = formCursor.getInt(9);

                                        // Every form3 item is appended after the id one lower than
                                        // its own, so subsection 4 is added with 4 and 3. The
                                        // preference counter rises by one per item on each load.
                                        String subsectionName = "subsection" + form3Counter;
                                        form3Counter++;
                                        int currentCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        currentCount = currentCount + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, currentCount);
                                        prefsEditor.commit();
                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionId + "','" + subsectionId + "','" + (subsectionId - 1) + "')");

                                        // With bullets, the texts are set and then
                                        // changeForm2ContentWithBullets runs inside alert. Without
                                        // bullets, the bullet formatting is cleared first and the
                                        // texts are set after.
                                        if (bulletsEnabled == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionId + "', 'subsection" + subsectionId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionId + "', 'subsection" + subsectionId + "','" + Title1 + "')");

                                            // The period is the two dates joined by a hyphen, so
                                            // 2019 and 2021 show as 2019-2021, and two empty dates
                                            // show as a lone hyphen.
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionId + "', 'subsection" + subsectionId + "','" + fmDate + "-" + tDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionId + "', 'subsection" + subsectionId + "','" + contents + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionId + "','subsection" + subsectionId + "','" + contents + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionId + "', 'subsection" + subsectionId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionId + "', 'subsection" + subsectionId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionId + "', 'subsection" + subsectionId + "','" + Title1 + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionId + "', 'subsection" + subsectionId + "','" + fmDate + "-" + tDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionId + "', 'subsection" + subsectionId + "','" + contents + "')");

                                        }

                                        // The row's own stored form type decides this: when it is
                                        // form2-1 and the row is the last in the cursor, the
                                        // subsection counter is reset to 2.
                                        if (formtype.equalsIgnoreCase("form2-1")) {
                                            if (formCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }

                                }

                            }




                            // The branch goes by each row's own type in column 8, not by the
                            // section's. Rows of type form2-1 with ids 1 or 2 are not added with
                            // addSubSectionInForm2, only filled in. From id 3 on, they are added
                            // after id minus one, so id 3 goes in after 2. Rows of any other type
                            // are all added.
                            if (formType.equalsIgnoreCase("form2-1") || formType.equalsIgnoreCase("form2-3")) {
                                int sectionId = form3.getInt(4);

                                Cursor formCursor = database.getSectionsSubtableByParent(sectionId);

                                if (formCursor != null) {
                                    while (formCursor.moveToNext()) {

                                        int id = formCursor.getInt(0);
                                        int sectionsubId = formCursor.getInt(1);
                                        int subId = formCursor.getInt(2);
                                        String title = escapeJs(formCursor.getString(3));
                                        String subTitle = escapeJs(formCursor.getString(4));
                                        String frmDate = escapeJs(formCursor.getString(5));
                                        String toDate = escapeJs(formCursor.getString(6));
                                        String cntents = escapeJs(formCursor.getString(7));
                                        String frmType = formCursor.getString(8);
                                        int withbullets = formCursor.getInt(9);

                                        String subsectionName = "subsection" + form21Counter;
                                        form21Counter++;
                                        int previousSubsectionId = subId - 1;

                                        if (frmType.equalsIgnoreCase("form2-1")){
                                            if (subId >= 3) {
                                                int currentSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                currentSubsectionCount = currentSubsectionCount + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, currentSubsectionCount);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionsubId + "','" + subId + "','" + previousSubsectionId + "')");
                                            }
                                        }else {
                                            int currentSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            currentSubsectionCount = currentSubsectionCount + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, currentSubsectionCount);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionsubId + "','" + subId + "','" + previousSubsectionId + "')");
                                        }

                                        if (withbullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + title + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionsubId + "', 'subsection" + subId + "','" + frmDate + "-" + toDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionsubId + "', 'subsection" + subId + "','" + cntents + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionsubId + "','subsection" + subId + "','" + cntents + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionsubId + "', 'subsection" + subId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + title + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionsubId + "', 'subsection" + subId + "','" + frmDate + "-" + toDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionsubId + "', 'subsection" + subId + "','" + cntents + "')");

                                        }

                                        // Reaching the last form2-1 row of a section resets the
                                        // subsection counter to 2, overriding the increments made
                                        // above.
                                        if (frmType.equalsIgnoreCase("form2-1")) {
                                            if (formCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }

                                }


                            }

                            // Same as the pass above, with form2-2 in the place of form2-1: its
                            // ids 1 and 2 are only filled, later ids are added, and its last row
                            // resets the counter to 2.
                            if (formType.equalsIgnoreCase("form2-2") || formType.equalsIgnoreCase("form2-4")) {
                                int sectionId = form3.getInt(4);

                                Cursor formCursor = database.getSectionsSubtableByParent(sectionId);

                                if (formCursor != null) {
                                    while (formCursor.moveToNext()) {

                                        int id = formCursor.getInt(0);
                                        int sectionsubId = formCursor.getInt(1);
                                        int subId = formCursor.getInt(2);
                                        String title = escapeJs(formCursor.getString(3));
                                        String subTitle = escapeJs(formCursor.getString(4));
                                        String frmDate = escapeJs(formCursor.getString(5));
                                        String toDate = escapeJs(formCursor.getString(6));
                                        String cntents = escapeJs(formCursor.getString(7));
                                        String frmType = formCursor.getString(8);
                                        int withbullets = formCursor.getInt(9);


                                        form22Counter++;

                                        int previousSubsectionId = subId - 1;

                                        if(frmType.equalsIgnoreCase("form2-2")){
                                            if (subId >= 3) {
                                                int currentSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                currentSubsectionCount = currentSubsectionCount + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, currentSubsectionCount);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionsubId + "','" + subId + "','" + previousSubsectionId + "')");
                                            }
                                        }else {
                                            int currentSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            currentSubsectionCount = currentSubsectionCount + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, currentSubsectionCount);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionsubId + "','" + subId + "','" + previousSubsectionId + "')");
                                        }



                                        if (withbullets == 1) {

                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionsubId + "', 'subsection" + subId + "','" + frmDate + "-" + toDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionsubId + "', 'subsection" + subId + "','" + cntents + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionsubId + "','subsection" + subId + "','" + cntents + "'))");
                                        } else {

                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionsubId + "', 'subsection" + subId + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + title + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionsubId + "', 'subsection" + subId + "','" + frmDate + "-" + toDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionsubId + "', 'subsection" + subId + "','" + cntents + "')");

                                        }

                                        if (frmType.equalsIgnoreCase("form2-2")) {
                                            if (formCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }

                                }


                            }


                        }
                    }

                    // Recorded deletions are replayed after every subsection has been added, so
                    // each removeSubSection names a node that exists by then. The records come
                    // from the delete dialog.
                    Cursor deletedSubsectionCursor = database.getDeltesubsection();
                    if (deletedSubsectionCursor.getCount() !=0 && deletedSubsectionCursor != null){
                        while (deletedSubsectionCursor.moveToNext()){
                            int sectionId = deletedSubsectionCursor.getInt(1);
                            int subSectionId = deletedSubsectionCursor.getInt(2);
                            webView.loadUrl("javascript:removeSubSection('section" +sectionId+ "','subsection"+subSectionId+"')");
                        }
                    }

                    // Subsection swaps run last. Each one exchanges the subsection ids in columns
                    // 2 and 3 within the section in column 1. An empty table ends the callback
                    // early, which skips nothing because this is its final step.
                    final Cursor swapSubSection = database.getSwapSubsection();
                    if (swapSubSection.getCount() == 0) return;

                    if (swapSubSection != null) {
                        while (swapSubSection.moveToNext()) {

                            int sectionId = swapSubSection.getInt(1);
                            int subSectionId = swapSubSection.getInt(2);
                            int otherSubSectionId = swapSubSection.getInt(3);

                            webView.loadUrl("javascript:swapSubNode('section" + sectionId + "','" + subSectionId + "','" + otherSubSectionId + "')");
                        }
                    }
                }
            });
        }else {

            // Get value from the database
            Cursor c = database.getContactDetails();
            // The plain branch checks the contact cursor for null before moving it; an empty
            // result keeps the earlier contact values.
            if (c != null){
                c.moveToFirst();
                if (c.getCount() == 0) {
                }else {

                    fullName = escapeJs(c.getString(1));
                    address = escapeJs(c.getString(2));
                    phone = escapeJs(c.getString(3));
                    email = escapeJs(c.getString(4));
                    dialCode = escapeJs(c.getString(5));
                }
            }
            // Get the selected template from the database
            Cursor cTemplet = database.getTemplets();
            // As in the cover branch, no template row means nothing is loaded, and the old URL and
            // colour stay.
            if (cTemplet.getCount() == 0) {
            }

            else {
                cTemplet.moveToNext();
                templateUrl = cTemplet.getString(1);
                themeColor = cTemplet.getString(2);
                // Load selected template in webView
                webView.loadUrl(templateUrl);
            }

            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            // Below API 21 the template is loaded again rather than JavaScript being enabled here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setJavaScriptEnabled(true);

            } else
                webView.loadUrl(templateUrl);


            // Matches the cover callback except that it neither toggles the cover letter nor fills
            // the cover fields; the resume part is placed in the same order.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(final WebView view, String url) {

                    // Any one of the four values being non-empty causes all five placeholders,
                    // nameSign included, to be replaced, the empty ones with empty text.
                    if (!fullName.equals("") || !address.equals("") || !phone.equals("") || !email.equals("")) {
                        webView.loadUrl("javascript:replace('name', '" + fullName + "')");
                        webView.loadUrl("javascript:replace('address', '" + address + "')");
                        if (dialCode != null && !dialCode.equals("") && !dialCode.equals("null")) {
                            webView.loadUrl("javascript:replace('phone', '" + dialCode + "" + phone + "')");
                        } else {
                            webView.loadUrl("javascript:replace('phone', '" + phone + "')");
                        }
                        webView.loadUrl("javascript:replace('email', '" + email + "')");
                        webView.loadUrl("javascript:replace('nameSign', '" + fullName + "')");
                    }


                    //Adding Sections if any

                    Cursor cAdd = database.getAddSections();
                    // Each row of type 2 or 3 is created in the page and raises the sections
                    // counter, as on every load.
                    if (cAdd.getCount() != 0){
                        while (cAdd.moveToNext()){
                            int sectionType = cAdd.getInt(4);

                            if (sectionType == 2 || sectionType == 3 ){

                                String addName = escapeJs(cAdd.getString(1));
                                String formType = cAdd.getString(3);
                                int sectionId = cAdd.getInt(2);
                                int currentCount = prefs.getInt(AppConstants.checkSectionsAddKey,0);
                                currentCount = currentCount + 1;
                                prefsEditor.putInt(AppConstants.checkSectionsAddKey,currentCount);
                                prefsEditor.commit();
                                // Multi-item builder for form2-3, form3 and form2-4; single-block
                                // builder for the rest.
                                if (formType.equalsIgnoreCase("form2-3")||formType.equalsIgnoreCase("form3")||formType.equalsIgnoreCase("form2-4")){
                                    webView.loadUrl("javascript:addSectionForForm2('"+addName+"','" +sectionId+"')");
                                }else {
                                    webView.loadUrl("javascript:addSectionForForm('"+addName+"','" +sectionId+"')");
                                }
                            }
                        }
                    }
                    Cursor cSwap = database.getSwapSection();

                    // Rows with 1 in column 3 exchange two sections; all other rows delete one.
                    if (cSwap.getCount() != 0 && cSwap != null){
                        while (cSwap.moveToNext()){
                            int swapOrDelete = cSwap.getInt(3);

                            if (swapOrDelete == 1){
                                int sectionIdFirst = cSwap.getInt(1);
                                int sectionIdSecond = cSwap.getInt(2);

                                webView.loadUrl( "javascript:swapNode('"+sectionIdFirst+"','"+sectionIdSecond+"')");
                            }else {
                                int sectionIdFirst = cSwap.getInt(1);
                                webView.loadUrl( "javascript:removeSection('section" +sectionIdFirst+"')");
                            }
                        }
                    }

                    Cursor cSections = database.getSections();

                    if (cSections != null) {
                        while (cSections.moveToNext()) {

                            int sectionId = cSections.getInt(4);
                            String formType = cSections.getString(3);
                            String sectionTitle = escapeJs(cSections.getString(1));
                            String content = escapeJs(cSections.getString(2));
                            int withBullets = cSections.getInt(6);

                            // Titles are set for all sections; content only for the form1 family,
                            // where form1 must match in exact case.
                            if (formType.equals("form1") || formType.equalsIgnoreCase("form1-1") || formType.equalsIgnoreCase("form1-2")){
                                if (withBullets == 1) {
                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + content + "')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section" + sectionId + "','" + content + "'))");
                                }else{


                                    webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                                    webView.loadUrl("javascript:changeForm1Content('section" + sectionId + "','" + content + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section" + sectionId + "')");

                                }
                            } else {
                                webView.loadUrl("javascript:changeForm1Title('section" + sectionId + "','" + sectionTitle + "')");
                            }
                        }
                    }

                    Cursor fontCursor = database.getFontStyles();
                    if (fontCursor != null){

                        if (fontCursor.getCount() != 0) {
                            fontCursor.moveToNext();

                            String fontFamily = escapeJs(fontCursor.getString(1));
                            int fontSize = fontCursor.getInt(2);
                            int fontSpacing = fontCursor.getInt(3);
                            int rawFontSize = fontCursor.getInt(5);
                            // The class font size drops the remainder, so 87 gives 8.
                            int fontSizeOfClass = rawFontSize/10;
                            webView.loadUrl("javascript:changeFont('" + fontFamily + "')");
                            webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
                            webView.loadUrl("javascript:changeFontSizeByClass('" + rawFontSize + "','" + fontSizeOfClass + "')");
                            webView.loadUrl("javascript:changeMarginSize('" + fontSpacing + "')");
                        }
                    }

                    // The colour is chosen by page URL and theme colour, as in the cover branch.
                    if ((url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && themeColor.equalsIgnoreCase("#FFA500"))||(url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && themeColor.equalsIgnoreCase("#CF8A05"))||(url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && themeColor.equalsIgnoreCase("#8fbc8f"))||(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && themeColor.equalsIgnoreCase("#22ABF9"))){
                        webView.loadUrl("javascript:changeColorOfTopHeader('" + escapeJs(themeColor) + "')");
                    }else if(url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")){
                        webView.loadUrl("javascript:changeColorOfTopHeader('" +escapeJs(themeColor)+ "')");
                        webView.loadUrl("javascript:changeColorOfSection('" +"6px solid  " +escapeJs(themeColor)+ "','1')");
                    }else{
                        webView.loadUrl("javascript:changeColorOfTopHeader('" +escapeJs(themeColor)+ "')");
                        webView.loadUrl("javascript:changeColorOfSection('" +escapeJs(themeColor)+ "','1')");
                    }


                    Cursor signature = database.getSignatureSelected();
                    if (signature != null) {

                        if (signature.getCount() != 0) {
                            signature.moveToNext();
                            byte[] bi = signature.getBlob(2);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bi, 0, bi.length);
                            // The data URI is labelled as JPEG, matching the format bitmapToBase64
                            // compresses to.
                            String base64string = "data:image/jpeg;base64," + bitmapToBase64(bitmap);
                            webView.loadUrl("javascript:setSignatureImage('" + base64string + "')");
                        }
                    }

                    // Items are drawn section by section, in the order the section cursor returns
                    // them.
                    Cursor form3 = database.getSections();
                    if (form3 != null) {
                        while (form3.moveToNext()) {

                            String formType = form3.getString(3);



                            if (formType.equalsIgnoreCase("form3")){

                                int sectionIdForm3 = form3.getInt(4);
                                Cursor formCursor = database.getMutipleItemsByParent(sectionIdForm3);

                                if (formCursor != null) {
                                    while (formCursor.moveToNext()) {

                                        int id = formCursor.getInt(0);
                                        int sectionId = formCursor.getInt(1);
                                        int subsectionId = formCursor.getInt(2);
                                        String Title1 = escapeJs(formCursor.getString(3));
                                        String subTitle = escapeJs(formCursor.getString(4));
                                        String fmDate = escapeJs(formCursor.getString(5));
                                        String tDate = escapeJs(formCursor.getString(6));
                                        String contents = escapeJs(formCursor.getString(7));
                                        String formtype = formCursor.getString(8);
                                        int bulletsEnabled = formCursor.getInt(9);

                                        String subsectionName = "subsection" + form3Counter;
                                        form3Counter++;
                                        int currentCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        currentCount = currentCount + 1;
                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, currentCount);
                                        prefsEditor.commit();
                                        // Each form3 item is appended after the id one lower than
                                        // its own, so id 1 is placed after 0.
                                        webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionId + "','" + subsectionId + "','" + (subsectionId - 1) + "')");

                                        if (bulletsEnabled == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionId + "', 'subsection" + subsectionId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionId + "', 'subsection" + subsectionId + "','" + Title1 + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionId + "', 'subsection" + subsectionId + "','" + fmDate + "-" + tDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionId + "', 'subsection" + subsectionId + "','" + contents + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionId + "','subsection" + subsectionId + "','" + contents + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionId + "', 'subsection" + subsectionId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionId + "', 'subsection" + subsectionId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionId + "', 'subsection" + subsectionId + "','" + Title1 + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionId + "', 'subsection" + subsectionId + "','" + fmDate + "-" + tDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionId + "', 'subsection" + subsectionId + "','" + contents + "')");

                                        }

                                        // The counter is reset to 2 only when the item's own type
                                        // is form2-1 and it is the cursor's last row.
                                        if (formtype.equalsIgnoreCase("form2-1")) {
                                            if (formCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }

                                }

                            }




                            // form2-1 and form2-3 sections read the sections subtable; only rows
                            // whose own type is form2-1 skip adding ids below 3.
                            if (formType.equalsIgnoreCase("form2-1") || formType.equalsIgnoreCase("form2-3")) {
                                int sectionId = form3.getInt(4);

                                Cursor formCursor = database.getSectionsSubtableByParent(sectionId);

                                if (formCursor != null) {
                                    while (formCursor.moveToNext()) {

                                        int id = formCursor.getInt(0);
                                        int sectionsubId = formCursor.getInt(1);
                                        int subId = formCursor.getInt(2);
                                        String title = escapeJs(formCursor.getString(3));
                                        String subTitle = escapeJs(formCursor.getString(4));
                                        String frmDate = escapeJs(formCursor.getString(5));
                                        String toDate = escapeJs(formCursor.getString(6));
                                        String cntents = escapeJs(formCursor.getString(7));
                                        String frmType = formCursor.getString(8);
                                        int withbullets = formCursor.getInt(9);

                                        String subsectionName = "subsection" + form21Counter;
                                        form21Counter++;
                                        int previousSubsectionId = subId - 1;

                                        if (frmType.equalsIgnoreCase("form2-1")){
                                            if (subId >= 3) {
                                                int currentSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                currentSubsectionCount = currentSubsectionCount + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, currentSubsectionCount);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionsubId + "','" + subId + "','" + previousSubsectionId + "')");
                                            }
                                        }else {
                                            int currentSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            currentSubsectionCount = currentSubsectionCount + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, currentSubsectionCount);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionsubId + "','" + subId + "','" + previousSubsectionId + "')");
                                        }

                                        // A bullet flag of 1 fills the texts and then formats them
                                        // with bullets; other values clear bullets and then fill.
                                        if (withbullets == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + title + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionsubId + "', 'subsection" + subId + "','" + frmDate + "-" + toDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionsubId + "', 'subsection" + subId + "','" + cntents + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionsubId + "','subsection" + subId + "','" + cntents + "'))");
                                        } else {
                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionsubId + "', 'subsection" + subId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + title + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionsubId + "', 'subsection" + subId + "','" + frmDate + "-" + toDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionsubId + "', 'subsection" + subId + "','" + cntents + "')");

                                        }

                                        if (frmType.equalsIgnoreCase("form2-1")) {
                                            if (formCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }

                                }


                            }

                            // form2-2 and form2-4 sections follow the same steps, with form2-2 as
                            // the type whose first two ids are only filled in.
                            if (formType.equalsIgnoreCase("form2-2") || formType.equalsIgnoreCase("form2-4")) {
                                int sectionId = form3.getInt(4);

                                Cursor formCursor = database.getSectionsSubtableByParent(sectionId);

                                if (formCursor != null) {
                                    while (formCursor.moveToNext()) {

                                        int id = formCursor.getInt(0);
                                        int sectionsubId = formCursor.getInt(1);
                                        int subId = formCursor.getInt(2);
                                        String title = escapeJs(formCursor.getString(3));
                                        String subTitle = escapeJs(formCursor.getString(4));
                                        String frmDate = escapeJs(formCursor.getString(5));
                                        String toDate = escapeJs(formCursor.getString(6));
                                        String cntents = escapeJs(formCursor.getString(7));
                                        String frmType = formCursor.getString(8);
                                        int withbullets = formCursor.getInt(9);


                                        form22Counter++;

                                        int previousSubsectionId = subId - 1;

                                        if(frmType.equalsIgnoreCase("form2-2")){
                                            if (subId >= 3) {
                                                int currentSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                currentSubsectionCount = currentSubsectionCount + 1;
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, currentSubsectionCount);
                                                prefsEditor.commit();
                                                webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionsubId + "','" + subId + "','" + previousSubsectionId + "')");
                                            }
                                        }else {
                                            int currentSubsectionCount = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            currentSubsectionCount = currentSubsectionCount + 1;
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, currentSubsectionCount);
                                            prefsEditor.commit();
                                            webView.loadUrl("javascript:addSubSectionInForm2('section" + sectionsubId + "','" + subId + "','" + previousSubsectionId + "')");
                                        }


                                        if (withbullets == 1) {

                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + title + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionsubId + "', 'subsection" + subId + "','" + frmDate + "-" + toDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionsubId + "', 'subsection" + subId + "','" + cntents + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + sectionsubId + "','subsection" + subId + "','" + cntents + "'))");
                                        } else {

                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + sectionsubId + "', 'subsection" + subId + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + subTitle + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + sectionsubId + "', 'subsection" + subId + "','" + title + "')");

                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + sectionsubId + "', 'subsection" + subId + "','" + frmDate + "-" + toDate + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + sectionsubId + "', 'subsection" + subId + "','" + cntents + "')");

                                        }

                                        if (frmType.equalsIgnoreCase("form2-2")) {
                                            if (formCursor.isLast()) {
                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                                prefsEditor.commit();
                                            }
                                        }

                                    }

                                }


                            }


                        }
                    }

                    // Removals recorded by the delete dialog are replayed after all additions.
                    Cursor deletedSubsectionCursor = database.getDeltesubsection();
                    if (deletedSubsectionCursor.getCount() !=0 && deletedSubsectionCursor != null){
                        while (deletedSubsectionCursor.moveToNext()){
                            int sectionId = deletedSubsectionCursor.getInt(1);
                            int subSectionId = deletedSubsectionCursor.getInt(2);
                            webView.loadUrl("javascript:removeSubSection('section" +sectionId+ "','subsection"+subSectionId+"')");
                        }
                    }

                    // Subsection swaps come last; an empty table returns at once.
                    final Cursor swapSubSection = database.getSwapSubsection();
                    if (swapSubSection.getCount() == 0) return;

                    if (swapSubSection != null) {
                        while (swapSubSection.moveToNext()) {

                            int sectionId = swapSubSection.getInt(1);
                            int subSectionId = swapSubSection.getInt(2);
                            int otherSubSectionId = swapSubSection.getInt(3);

                            webView.loadUrl("javascript:swapSubNode('section" + sectionId + "','" + subSectionId + "','" + otherSubSectionId + "')");
                        }
                    }
                }
            });
        }
    }

    // Rewrites the stored subsections of the item's section from the list, then refreshes the preview
    public void saveExperiences(int position){



        // The item's from-date, compared with form2-1 ignoring case, picks the subsection-work
        // flag: 2 on a match, 0 otherwise. Both paths set the sections-add and sections-check keys
        // to 4.
        if (workExperiences.get(position).getFromDate().equalsIgnoreCase("form2-1")){
            prefsEditor.putInt(AppConstants.checkSectionsAddKey,4);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
            prefsEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 2);
        }else {
            prefsEditor.putInt(AppConstants.checkSectionsAddKey,4);
            prefsEditor.putInt(AppConstants.checkSubsectionAddWorkKey, 0);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
        }
        // commit writes synchronously, so the flags are stored before the table rewrite and before
        // the preview reload reads the preferences.
        prefsEditor.commit();
        // A new connection is opened on every save and kept in the field for configureWebView and
        // removeAt.
        database = new ResumeDatabase(context);
        database.openDatabase();
        int arraySizeNow = workExperiences.size();
        int sectionIdNow = workExperiences.get(position).getSectionId();

        if (database != null){
            // All stored rows for the section of the item at position are deleted first, and then
            // the whole list is reinserted below, so the section's rows are rebuilt from the list.
            // A list of three means one delete and three inserts per keystroke.
            if (sectionFormType.equalsIgnoreCase("form3")) database.deleteMutipleItemsByParent(workExperiences.get(position).getSectionId());
            else database.deleteSectionsSubtableByParent(workExperiences.get(position).getSectionId());
        }


        // Every entry is inserted, not only the one that changed; position only decides which
        // section was cleared.
        for (int i = 0; i <= workExperiences.size()-1;i++){
            String sectionTitle = workExperiences.get(i).getTitle();
            Cursor cursor = database.getSectionsSubtableByParent(workExperiences.get(position).getSectionId());
            int count1 = cursor.getCount();
            // Every item is inserted with its own section id, subsection id and bullet flag,
            // tagged with this adapter's sectionFormType, in list order.
            if (sectionFormType.equalsIgnoreCase("form3")) database.insertMutipleItemsSectionSubtable(workExperiences.get(i).getSectionId(), workExperiences.get(i).getSubsectionId(), workExperiences.get(i).getTitle(), workExperiences.get(i).getSubtitle(), workExperiences.get(i).getFromDate(), workExperiences.get(i).getToDate(), workExperiences.get(i).getContents(), sectionFormType, workExperiences.get(i).getBullets());
            else database.insertSectionsSubtable(workExperiences.get(i).getSectionId(),
                                            workExperiences.get(i).getSubsectionId(),
                                            workExperiences.get(i).getTitle(),
                                            workExperiences.get(i).getSubtitle(),
                                            workExperiences.get(i).getFromDate(),
                                            workExperiences.get(i).getToDate(),
                                            workExperiences.get(i).getContents(),
                                            sectionFormType,workExperiences.get(i).getBullets());

        }
        // The preview is reloaded only after the writes, so its page-finished callback reads the
        // new rows.
        configureWebView();

    }



}
