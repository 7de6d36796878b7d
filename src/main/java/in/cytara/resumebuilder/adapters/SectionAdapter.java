/*
 * Drives a RecyclerView of resume sections and rebuilds the resume preview page from the database.
 * The section list is a static field, so the static helpers and every adapter instance read and
 * write the same list. Binding a row wires the shared Edit/Done button, a row tap that saves the
 * whole list to the database and opens the editor for the row's form type (a fragment on large
 * screens, an activity otherwise), a confirmed delete and a drag handle. Moves and deletes are
 * appended to a swap log; on large screens starting an edit clears that log, and finishing it
 * copies the log onward and calls loadPreview. loadPreview loads the stored template into the
 * preview WebView and, when the page finishes, pushes contact data, added sections, replayed
 * moves, text, fonts, colors, the signature and subsections into it as javascript: URLs.
 */
package in.cytara.resumebuilder.adapters;

import static in.cytara.resumebuilder.Fragments.WorkExperienceFragment.escapeForScript;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.cytara.resumebuilder.Activities.EducationActivity;
import in.cytara.resumebuilder.Activities.NewitemsActivity;
import in.cytara.resumebuilder.Activities.ObjectiveActivity;
import in.cytara.resumebuilder.Activities.WorkExperienceActivity;
import in.cytara.resumebuilder.Fragments.EducationFragment;
import in.cytara.resumebuilder.Fragments.NewItemsFragment;
import in.cytara.resumebuilder.Fragments.ObjectiveFragment;
import in.cytara.resumebuilder.Fragments.WorkExperienceFragment;
import in.cytara.resumebuilder.Models.ResumeSection;
import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.helper.ItemActionListener;
import in.cytara.resumebuilder.helper.ItemSelectionCallback;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SectionAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, read preferences and screen size, build dialogs and start activities.
     * loadPreview also casts it to FragmentActivity, so the preview only loads when the adapter
     * was built with an activity of that kind.
     */
    private Context context;
    /**
     * Set again on every bind. loadPreview and the Edit/Done handler read these, so they stay null
     * until at least one row has been bound.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Static, so all adapter instances and the static methods share one list. Each constructor
     * call points it at the caller's list, which is held by reference and not copied.
     */
    static  ArrayList<ResumeSection> sections;
    /**
     * On large screens, starting an edit fills this with the entries of sections as they stand and
     * finishing the edit clears it. addAll adds the same ResumeSection objects, not copies of
     * them.
     */
    static  ArrayList<ResumeSection> sectionsBackup = new ArrayList<>();
    /**
     * Receives the holder whenever that row's drag handle is long-pressed.
     */
    private ItemSelectionCallback dragListener;
    /**
     * Opened on the first bind and kept for the adapter's life. saveSections, moveItem, the delete
     * handler and loadPreview all use it without opening it themselves.
     */
    private ResumeDatabase db;
    /**
     * Copy of editing taken at bind time. When true, the shared button ends the edit and row taps
     * do nothing.
     */
    private boolean editActive = false;
    private ArrayList<String> pendingItems = new ArrayList<>();

    /**
     * Set only by setEditing. Each bind reads it to show or hide the delete button, drag handle
     * and arrow.
     */
    private boolean editing = false;
    /**
     * Both start at -1. A long press on a drag handle stores the row's position in fromPosition
     * only while the two values are equal. moveItem's parameters share these names and shadow
     * them, so moveItem never touches these fields.
     */
    private int fromPosition=-1, toPosition=-1;
    /**
     * Set when a confirmed delete starts and reset by removeItem, so a second yes while the flag
     * is set does nothing.
     */
    private boolean deleting=false;

    /**
     * Looked up again on every loadPreview call from the preview fragment's view.
     */
    private WebView webView;

    /**
     * Column 1 of the first templates row. It is kept between previews, so an empty templates
     * table leaves the previous value in place.
     */
    private String templateUrl;

    /**
     * Column 2 of the first templates row. The page callback compares it with a fixed color for
     * each template url.
     */
    private String headerColor;

    /**
     * Script-escaped contact values that are pasted between single quotes in javascript: URLs.
     * They start empty and keep their last values when the contact cursor has no rows.
     */
    private String personName = "", personAddress = "", personPhone = "", personEmail = "", personDialCode ="";

    /**
     * Each starts at 1 and grows by one for every form3 item, work row or education row read while
     * a preview is filled. Nothing in this class resets them, so they keep counting across
     * previews.
     */
    int workSubsectionCount=1;
    int educationSubsectionCount=1;
    int itemSubsectionCount=1;

    /**
     * One button shared by all rows. Every bind replaces its click listener, so the listener from
     * the most recently bound row is the one that runs.
     */
    private TextView editButton;

    /**
     * The list is kept by reference and becomes the static list that every instance sees.
     */
    public SectionAdapter(ArrayList<ResumeSection> list, Context c, ItemSelectionCallback itemSelectionCallback, TextView t){
        dragListener = itemSelectionCallback;
        sections = list;
        context = c;
        editButton =t;
    }

    /**
     * Removes the entry at pos from the shared list and notifies the RecyclerView. The delete
     * handler removes the database rows before it calls this.
     */
    private void removeItem(int pos, SectionViewHolder s){

        isLargeScreen();

        sections.remove(pos);
        notifyItemRemoved(pos);
        // The range change makes later rows rebind, which refreshes the position their click
        // handlers captured. For example, in [A, B, C] with A deleted, B's handlers held position
        // 1 and get 0 after the rebind.
        notifyItemRangeChanged(pos, sections.size());

        // Clears the guard so the next confirmed delete can run.
        deleting = false; 


    }


    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only for its layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.section_items, parent, false);
        return new SectionViewHolder(itemView);
    }

    /**
     * Keeps the id, form type, order and bullet flag of the entry at row and replaces the other
     * two fields with s and s2. An index outside the list throws IndexOutOfBoundsException.
     */
    public static void updateSection(String s, String s2, int row){
        
        // s fills the title slot and s2 the content slot, as the call in updateSectionTitle shows.
        // A new object replaces the old one in the list, so code still holding the old entry does
        // not see the change.
        ResumeSection temp = new ResumeSection(sections.get(row).getSectionId(), s, s2, sections.get(row).getFormType(),
                sections.get(row).getSectionOrder(), sections.get(row).getBulletFlag());
        sections.set(row, temp);
    }

    /** Puts title into the entry of the section with this id, keeping the rest of the entry. */
    public static void updateSectionTitle(int sectionId, String title) {
        // The loop does not stop at the first match, so every entry with this id gets the title.
        // When no entry matches, the list is left untouched.
        for (int row = 0; row < sections.size(); row++) {
            if (sections.get(row).getSectionId() == sectionId) updateSection(title, sections.get(row).getContent(), row);
        }
    }

    public static ArrayList<ResumeSection> getSections(){
        // Returns the live shared list, not a copy.
        return sections;
    }

    public static ArrayList<ResumeSection> getSectionsBackup(){
        // Returns the live backup list. This class fills it only when a large-screen edit starts.
        return sectionsBackup;
    }



    @Override
    public int getItemCount() {
        // Size of the shared list, so entries removed or added through the static helpers count
        // too.
        return sections.size();
    }

    /**
     * Opens the database on the first bind and reloads prefs on every bind. The row controls follow the
     * editing flag as of this bind.
     */
    public void bindSection(final SectionViewHolder holder, final int position) {

        // The title text comes from the entry at this position.
        holder.titleView.setText(sections.get(position).getTitle());

        // The database is opened once per adapter, on the first row bound, and then kept open.
        if(db == null){
            db = new ResumeDatabase(context); //new instance of ResumeDatabase
            db.openDatabase();
        }

        // prefs and its editor are fetched again on every bind, from the application context.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        prefsEditor = prefs.edit();



        // Every bind sets the shared button's text, so after notifyDataSetChanged all rows agree
        // on it.
        if(editing){
            editActive = true;
            editButton.setText("Done");
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.dragHandle.setVisibility(View.VISIBLE);
            holder.arrowImage.setVisibility(View.GONE);

        }else{
            holder.deleteButton.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.GONE);
            editButton.setText("Edit");
            editActive = false;
            holder.arrowImage.setVisibility(View.VISIBLE);

        }

        // The listener captures this row's position and holder and passes them to setEditing.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // editActive is this row's copy of editing from the bind. The button ends the edit
                // while rows show edit controls and starts one otherwise.
                if(editActive){//end Edit

                    // On the end path setEditing runs first, carrying the swap log over and
                    // reloading the preview, before the backup is cleared.
                    setEditing(false, position, holder); //toggle between edit and done state

                    if(isLargeScreen()){
                        // Done on a large screen drops the backup and stores 2 under
                        // checkDoneOrEditKey. commit writes at once rather than in the background.
                        sectionsBackup.clear();
                        prefsEditor.putInt(AppConstants.checkDoneOrEditKey, 2);
                        prefsEditor.commit();

                    }

                }else{//start Edit

                    if(isLargeScreen()){
                        // The snapshot is taken before setEditing flips the flag. Clearing first
                        // keeps an earlier snapshot from being appended to.
                        sectionsBackup.clear();
                        sectionsBackup.addAll(sections);

                        // Stores 1 under the same key when a large-screen edit begins.
                        prefsEditor.putInt(AppConstants.checkDoneOrEditKey, 1);
                        prefsEditor.commit();

                    }
                    // Clears the swap log on large screens and rebinds every row so the edit
                    // controls appear.
                    setEditing(true, position, holder);//toggle between edit and done state

                }

            }
        });

        //Button Clicks
          holder.itemView.setOnClickListener(new View.OnClickListener() {
              // Row tap opens the editor for this row's form type, except while editing.
              @Override
              public void onClick(final View view) {

                  // Returns while editing, so a tap during a reorder or delete session does not
                  // open an editor.
                  if(editActive)
                      return;

                  //onclick pop up should be enables only if edit is false

          if(sections.get(position).getFormType().equalsIgnoreCase("form1-1") || sections.get(position).getFormType().equalsIgnoreCase("form1-2") ||
                  sections.get(position).getFormType().equalsIgnoreCase("form1")){

                      // form1, form1-1 and form1-2, in any letter case, go to the objective
                      // editor.
                      if(isLargeScreen()){

                          // Every entry of the shared list is written to the database before the
                          // editor opens.
                          saveSections();

                          // The tapped view's context is cast, so rows must sit in an
                          // AppCompatActivity. On large screens the editor replaces whatever fills
                          // R.id.container.
                          AppCompatActivity activity = (AppCompatActivity) view.getContext();

                          ObjectiveFragment objectiveFragment = new ObjectiveFragment();

                         //FOR LARGE SCREEN

                          activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                                  ObjectiveFragment.newInstance(sections.get(position).getSectionId(), sections.get(position).getFormType(),
                                          sections.get(position).getTitle(),sections.get(position).getContent(), sections.get(position).getBulletFlag(), position)
                          ).addToBackStack(null).commit();

                      }else{ //FOR SMALL SCREEN

                          saveSections();

                          // Only this form passes the bullet flag as "bulletxt". The other editors
                          // get form, id, section and content.
                          Intent intent = new Intent(context, ObjectiveActivity.class);

                          intent.putExtra("form", sections.get(position).getFormType());
                          intent.putExtra("id", sections.get(position).getSectionId());
                          intent.putExtra("section", sections.get(position).getTitle());
                          intent.putExtra("content",sections.get(position).getContent());
                          intent.putExtra("bulletxt",sections.get(position).getBulletFlag());

                          // The save runs first, so the database matches the list when this
                          // activity starts.
                          context.startActivity(intent);
                      }


          } if(sections.get(position).getFormType().equalsIgnoreCase("form2-2")){

              // The branches are separate ifs. The form types are distinct strings, so at most one
              // of them matches.
              if(isLargeScreen()){

                  //FOR LARGE SCREEN

                  saveSections();

                  // form2-2 opens the education editor with only the id, title and form type.
                  AppCompatActivity activity = (AppCompatActivity) view.getContext();

                  EducationFragment educationFragment= new EducationFragment();

                  // The large-screen fragment gets no content value, while the small-screen intent
                  // adds content as an extra.
                  activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                          EducationFragment.newInstance(sections.get(position).getSectionId(), sections.get(position).getTitle(),
                                  sections.get(position).getFormType())).addToBackStack(null).commit();

              }else{//FOR SMALL SCREEN

                  saveSections();

                  Intent intent = new Intent(context, EducationActivity.class);

                  // The extras use the same keys as the objective editor, without bulletxt.
                  intent.putExtra("form", sections.get(position).getFormType());
                  intent.putExtra("id", sections.get(position).getSectionId());
                  intent.putExtra("section", sections.get(position).getTitle());
                  intent.putExtra("content",sections.get(position).getContent());

                  context.startActivity(intent);

              }
          }  if(sections.get(position).getFormType().equalsIgnoreCase("form2-1")){

              // form2-1 goes to the work experience editor.
              if(isLargeScreen()) {
                  //FOR LARGE SCREEN

                  saveSections();

                  AppCompatActivity activity = (AppCompatActivity) view.getContext();

                  WorkExperienceFragment workExperienceFragment = new WorkExperienceFragment();

                  // Same arguments as the education fragment: id, title and form type.
                  activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                          WorkExperienceFragment.newInstance(sections.get(position).getSectionId(), sections.get(position).getTitle(),
                                  sections.get(position).getFormType())).addToBackStack(null).commit();
              }else{

                  saveSections();

                  Intent intent = new Intent(context, WorkExperienceActivity.class);

                  intent.putExtra("form", sections.get(position).getFormType());
                  intent.putExtra("id", sections.get(position).getSectionId());
                  intent.putExtra("section", sections.get(position).getTitle());
                  intent.putExtra("content",sections.get(position).getContent());

                  context.startActivity(intent);

              }

          }  if(sections.get(position).getFormType().equalsIgnoreCase("form2-3")){

              // form2-3 takes the same route as form2-1, to the work experience editor.
              if(isLargeScreen()) {
                  //FOR LARGE SCREEN

                  saveSections();

                  AppCompatActivity activity = (AppCompatActivity) view.getContext();

                  WorkExperienceFragment workExperienceFragment = new WorkExperienceFragment();

                  activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                          WorkExperienceFragment.newInstance(sections.get(position).getSectionId(), sections.get(position).getTitle(),
                                  sections.get(position).getFormType())).addToBackStack(null).commit();
              }else{//FOR SMALL SCREEN

                  saveSections();

                  Intent intent = new Intent(context, WorkExperienceActivity.class);

                  intent.putExtra("form", sections.get(position).getFormType());
                  intent.putExtra("id", sections.get(position).getSectionId());
                  intent.putExtra("section", sections.get(position).getTitle());
                  intent.putExtra("content",sections.get(position).getContent());

                  context.startActivity(intent);



              }

          }  if(sections.get(position).getFormType().equalsIgnoreCase("form2-4")){

              // form2-4 takes the same route as form2-2, to the education editor.
              if(isLargeScreen()){

                  //FOR LARGE SCREEN

                  saveSections();

                  AppCompatActivity activity = (AppCompatActivity) view.getContext();

                  EducationFragment educationFragment= new EducationFragment();

                  activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                          EducationFragment.newInstance(sections.get(position).getSectionId(), sections.get(position).getTitle(),
                                  sections.get(position).getFormType())).addToBackStack(null).commit();

              }else{
                  //FOR SMALL SCREEN

                  saveSections();

                  Intent intent = new Intent(context, EducationActivity.class);

                  intent.putExtra("form", sections.get(position).getFormType());
                  intent.putExtra("id", sections.get(position).getSectionId());
                  intent.putExtra("section", sections.get(position).getTitle());
                  intent.putExtra("content",sections.get(position).getContent());

                  context.startActivity(intent);

              }


          }if(sections.get(position).getFormType().equalsIgnoreCase("form3")){

              // form3 opens the new-items editor, as a fragment on large screens or as
              // NewitemsActivity otherwise.
              if(isLargeScreen()){

            //FOR LARGE SCREEN

            saveSections();

          AppCompatActivity activity = (AppCompatActivity) view.getContext();

            NewItemsFragment newItemsFragment = new NewItemsFragment();

          // replace together with addToBackStack(null) lets the back key bring back the fragment
          // that filled the container before.
          activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
          NewItemsFragment.newInstance(sections.get(position).getSectionId(), sections.get(position).getTitle(),
                  sections.get(position).getFormType())).addToBackStack(null).commit();

          }else{
                //FOR SMALL SCREEN

                saveSections();

                Intent intent = new Intent(context, NewitemsActivity.class);

                  intent.putExtra("form", sections.get(position).getFormType());
                  intent.putExtra("id", sections.get(position).getSectionId());
                  intent.putExtra("section", sections.get(position).getTitle());
                  intent.putExtra("content",sections.get(position).getContent());

                    // Each small-screen editor is started from the adapter's context after the
                    // list has been saved.
                    context.startActivity(intent);



              }
         }
        }
    });


        // Delete asks for confirmation, then removes the section's database rows and its list
        // entry.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure want to delete ?");
                // Cancelable, so back or a tap outside closes the dialog with no change.
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Skips the work when a delete is already marked as running.
                                if(!deleting){
                                    // An empty list has no entry at position to delete.
                                    if(sections.size() == 0){
                                        return;
                                    }
                                    deleting =true;

                                    // The id is read before removal and keys every database call
                                    // that follows.
                                    int sectionID = sections.get(position).getSectionId();
                                    sections.get(position).getTitle();
                                    sections.get(position).getSectionOrder();

                                    // Records the delete as a type 2 entry in the swap log before
                                    // the row goes away. On large screens Done copies the log, in
                                    // order, to the fragment table, which the preview replays as
                                    // removeSection('section'+id). The id is read while the list
                                    // still holds the row.
                                    db.insertSwapSection(sectionID, 0, 2);

                                    // Sections of the form2 and form3 types also lose their
                                    // subsection swap rows and subsection delete rows, by parent
                                    // id. form1 sections skip this step.
                                    if(sections.get(position).getFormType().equalsIgnoreCase("form2-1")||
                                            sections.get(position).getFormType().equalsIgnoreCase("form2-2")||
                                            sections.get(position).getFormType().equalsIgnoreCase("form2-3")||
                                            sections.get(position).getFormType().equalsIgnoreCase("form2-4")||
                                            sections.get(position).getFormType().equalsIgnoreCase("form3")
                                            )
                                    {

                                        db.deleteSwapSubsectionByParent(sectionID);
                                        db.deleteDeltesubsectionByParent(sectionID);
                                    }

                                    // The section row is deleted from the database before the
                                    // entry leaves the list. removeItem then resets the deleting
                                    // guard.
                                    db.deleteSection(sectionID);

                                    removeItem(position, holder);


                                }

                            }
                        });

                // No only closes the dialog.
                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.create().requestWindowFeature(Window.FEATURE_NO_TITLE);
                // show builds a dialog from the builder and displays it.
                builder.show();
            }
        });


        // A long press on the handle hands this holder to the drag callback.
        holder.dragHandle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dragListener.onItemSelected(holder);
                // Both values start at -1, so the first long press records this row's position.
                // fromPosition is not reset here.
                if(fromPosition == toPosition){
                    fromPosition = position;
                }

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

    }

    /**
     * Caches the row's views and changes the row's background while it is dragged.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder implements ItemActionListener {
        private TextView titleView;
        private ImageView deleteButton;
        /**
         * dragHandle and the two layouts are public, unlike the other views, so code outside the
         * holder can reach them.
         */
        public ImageView dragHandle;
        private ImageView arrowImage;
        public RelativeLayout backgroundView, foregroundView;


        public SectionViewHolder(View view){
            super(view);

            // The views come from section_items by id. The adapter shows or hides the delete
            // button, handle and arrow as editing changes.
            titleView = (TextView) view.findViewById(R.id.sectionitems_txtv);
            deleteButton = (ImageView) view.findViewById(R.id.deletepress);
            dragHandle = (ImageView) view.findViewById(R.id.draganddrop);
            arrowImage = (ImageView)view.findViewById(R.id.arrow_image);

            backgroundView = (RelativeLayout) view.findViewById(R.id.view_background);
            foregroundView = (RelativeLayout) view.findViewById(R.id.view_foreground);



        }




        @Override
        public void onItemMoved() {
            // Light gray marks the row while it is being moved.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemCleared() {
            // Transparent restores the row when the drag ends.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same section row.
        return createSectionViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes SectionViewHolder.
        bindSection((SectionViewHolder) holder,position);
    }

    /**
     * Stores the edit flag and does the large-screen swap-log work that goes with the change, then
     * rebinds every row.
     */
    public void setEditing( boolean isEdit, int pos, SectionViewHolder v){

        editing = isEdit;

        if(!editing){ //when done it clicked

            // Large screens only: the logged changes are carried over and then the preview is
            // rebuilt. On small screens ending an edit only rebinds rows.
            if(isLargeScreen()){
                Cursor cursor = db.getSwapSection();
                if(cursor.getCount() != 0 && cursor != null){

                    while (cursor.moveToNext()){

                        // Columns 1 to 3 are copied as they are: the from value, the to value and
                        // the type, 1 for a move or 2 for a delete.
                        db.insertSwapSectionFragment(cursor.getInt(1),cursor.getInt(2), cursor.getInt(3));

                    }
                }


                // Rebuilds the preview now that the fragment table holds this session's changes.
                loadPreview();
            }


        }else{ //when edit is clicked

            // Starting an edit on a large screen empties the swap log, so the copy made at Done
            // holds only changes from this session.
            if(isLargeScreen() && db != null) {

                    db.clearSwapSection();

            }

        }

        // Rebinds every row, so each one picks up the new flag, shows or hides its controls and
        // rewires the shared button.
        notifyDataSetChanged();
    }

    /**
     * Replaces the stored sections with the shared list. The table is cleared, then each entry is
     * inserted in list order with its title, content, form type, id, order value and bullet flag.
     */
    public void saveSections(){

        ArrayList<ResumeSection> sectionList = getSections();

        if(db != null){
            db.clearSections();}

        for(int i=0; i<=sectionList.size()-1;i++){
            String s = sectionList.get(i).getTitle();

            // The order value is written as the entry holds it, and the entry's list index is not
            // written. A drag that changes list positions therefore leaves each order value as it
            // was.
            db.insertSections(sectionList.get(i).getTitle(), sectionList.get(i).getContent(), sectionList.get(i).getFormType(), sectionList.get(i).getSectionId(), sectionList.get(i).getSectionOrder(), sectionList.get(i).getBulletFlag());

        }



    }

    /**
     * Moves one entry and logs the move. It returns true in every case, and an out-of-range index
     * is caught and ignored.
     */
    public boolean moveItem(int fromPosition, int toPosition) {
        try {

                // Logged as type 1 with list positions, not section ids, on every screen size.
                // Only large screens clear this log and carry it over.
                db.insertSwapSection(fromPosition,toPosition,1);

            // remove and then add at toPosition moves one entry. For example, [A, B, C] moved from
            // 0 to 2 becomes [B, C] and then [B, C, A].
            sections.add(toPosition, sections.remove(fromPosition));

            notifyItemChanged(fromPosition);
            notifyItemChanged(toPosition);
            // notifyItemMoved animates the row, and the two change notices rebind the items now at
            // both positions.
            notifyItemMoved(fromPosition, toPosition);

        } catch (IndexOutOfBoundsException iobe) {
        }
        return true;
    }



    /**
     * Masks screenLayout down to its size bits. LARGE and XLARGE count as large; small, normal and
     * undefined sizes do not.
     */
    public boolean isLargeScreen(){
        boolean isLargeScreen =false;

        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                isLargeScreen = true;
                // on a large screen device ...
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                isLargeScreen = true;
                // on an extra large screen device ...
                break;
            default:
        }

        return isLargeScreen;
    }

    /**
     * Loads the stored template into the preview WebView and sets a client whose onPageFinished
     * fills the page. The cover-letter branch adds toggleCoverLetter and the cover fields, and the
     * other steps repeat in both branches.
     */
    public void loadPreview(){

        // The context must be a FragmentActivity holding a fragment with id preview_fragment whose
        // view exists. Otherwise the cast throws, or a null lookup does.
        webView = (WebView) ((FragmentActivity)context).getSupportFragmentManager().findFragmentById(R.id.preview_fragment).getView().findViewById(R.id.webview_preview);


        // A stored 1 selects the cover-letter branch. Any other value, including -1 when the key
        // is absent, selects the other branch.
        if( prefs.getInt(AppConstants.coverLetterCheckKey, -1) ==1){

            // The contact strings are script-escaped before use because they go between single
            // quotes inside javascript: URLs.
            Cursor cursorContact = db.getContactDetails();
            cursorContact.moveToFirst();
            if(cursorContact != null){

                if(cursorContact.getCount() != 0){

                    // Columns 1 to 5 are name, address, phone, email and dial code. An empty
                    // cursor leaves the fields as they were.
                    personName = escapeForScript(cursorContact.getString(1));
                    personAddress = escapeForScript(cursorContact.getString(2)); // Address
                    personPhone = escapeForScript(cursorContact.getString(3)); // Landline Phone Number
                    personEmail = escapeForScript(cursorContact.getString(4)); // Email - Id
                    personDialCode = escapeForScript(cursorContact.getString(5)); // Dial code

                }

            }

            // Only the first templates row is read. Column 1 is the page url and column 2 the
            // header color.
            Cursor cursor = db.getTemplets();

            if(cursor.getCount() != 0){

                cursor.moveToNext();
                templateUrl = cursor.getString(1);
                headerColor = cursor.getString(2);

                webView.loadUrl(templateUrl);

            }


            // Pinch zoom is on and the on-screen zoom buttons are hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            // JavaScript is switched on only from API 21. On older versions this code leaves that
            // setting as it is and loads the template url again.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                webView.getSettings().setJavaScriptEnabled(true);
            }
            else{
                webView.loadUrl(templateUrl);

            }

            // onPageFinished gets the finished page's url and runs its steps in a fixed order:
            // contact and cover data, added sections, replayed section moves and removals, section
            // text, fonts, header color, signature, subsections, removed subsections, and last the
            // subsection swaps.
            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView view, String url) {


                    /** FOR COVER LETTERS AND SIGNATURE ONLY */

                    webView.loadUrl("javascript:toggleCoverLetter()");

                    // The first cover letter row supplies the date, addressTo and body, each
                    // escaped. nameCover is set from the contact name only when that row exists.
                    Cursor coverCursor=db.getCoverLetter();

                    if(coverCursor != null && coverCursor.moveToNext()){
                        String date = coverCursor.getString(1);
                        String addressTo = coverCursor.getString(2);
                        String letterBody= coverCursor.getString(3);

                        webView.loadUrl("javascript:changeCoverInnerHtml('date', '"+escapeForScript(date)+"')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('addressTo', '"+escapeForScript(addressTo)+"')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('body', '"+escapeForScript(letterBody)+"')");
                        webView.loadUrl("javascript:changeCoverInnerHtml('nameCover', '"+personName+"')");

                    }
                    // The four cover contact fields are set even when there is no cover letter
                    // row, using empty strings when no contact was loaded.
                    webView.loadUrl("javascript:changeCoverInnerHtml('nameecover', '"+personName+"')"); // DP name
                    webView.loadUrl("javascript:changeCoverInnerHtml('addresscover', '"+personAddress+"')"); // Address
                    webView.loadUrl("javascript:changeCoverInnerHtml('phonecover', '"+personPhone+"')"); // Landline Phone Number
                    webView.loadUrl("javascript:changeCoverInnerHtml('emailcover', '"+personEmail+"')"); // Email - Id


                    // The header fields are replaced when any of name, address, phone or email is
                    // non-empty. The dial code alone does not count.
                    if(!personName.equals("") || !personAddress.equals("") || !personPhone.equals("") || !personEmail.equals("")){
                        webView.loadUrl("javascript:replace('name', '"+personName+"')"); // DP name
                        webView.loadUrl("javascript:replace('address', '"+personAddress+"')"); // Address
                        if(personDialCode == null || personDialCode.equals("") || personDialCode.equals("null")){
                            webView.loadUrl("javascript:replace('phone', '"+personPhone+"')");
                        }else{
                            // Dial code and phone are joined with no separator. A dial code of "111"
                            // and a phone of "222" show as "111222". The literal text "null" also
                            // counts as no dial code.
                            webView.loadUrl("javascript:replace('phone', '"+personDialCode+personPhone+"')");
                        }// Landline Phone Number
                        webView.loadUrl("javascript:replace('email', '"+personEmail+"')");
                        // nameSign gets the contact name too.
                        webView.loadUrl("javascript:replace('nameSign', '"+personName+"')");
                    }

                    /* FOR COVER LETTER AND SIGNATURE END */


                    //***************Add section names for form 2 and Form3

                    Cursor addSectionCursor = db.getAddSections();

                    // Only rows whose column 4 holds 2 or 3 are added. Column 1 is the name,
                    // column 2 the id and column 3 the form type.
                    if(addSectionCursor.getCount() != 0){

                        while (addSectionCursor.moveToNext()){

                            if(addSectionCursor.getInt(4) == 2 || addSectionCursor.getInt(4) == 3){

                                String sectionName = escapeForScript(addSectionCursor.getString(1));
                                String formType = addSectionCursor.getString(3);
                                int sectionId = addSectionCursor.getInt(2);

                                // Adds one to checkSectionsAddKey for each added section and
                                // commits each time. The value is never reset here, so it grows
                                // across previews: a stored 4 becomes 5 after one such row.
                                int count = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                count = count + 1;

                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, count);
                                prefsEditor.commit();

                                // form2-3, form3 and form2-4 use addSectionForForm2. Every other
                                // form type, such as form2-1, uses addSectionForForm.
                                if(formType.equalsIgnoreCase("form2-3") || formType.equalsIgnoreCase("form3") ||
                                        formType.equalsIgnoreCase("form2-4")){

                                    webView.loadUrl("javascript:addSectionForForm2('"+sectionName+"','"+sectionId+"')");
                                    //example: addSectionForForm2('section','1')
                                }else{

                                    webView.loadUrl("javascript:addSectionForForm('"+sectionName+"','"+sectionId+"')");
                                    //example: addSectionForForm('section','1')
                                }

                            }



                        }
                    }

                    /*************** End of Add section names *****************/

                    /*	***************** Effect of swapping (adding in between) *******************/

                    Cursor cursorForFragment = db.getSwapSectionFragment();

                    // Replays the fragment table in row order. Type 1 rows call swapNode with the
                    // logged from and to positions; for example, a move from 0 to 2 becomes
                    // swapNode('0','2'). Any other type calls removeSection with the id held in
                    // column 1.
                    if(cursorForFragment.getCount() != 0 && cursorForFragment != null ){

                        while (cursorForFragment.moveToNext()){

                            if(cursorForFragment.getInt(3) == 1){

                                int from_postion = cursorForFragment.getInt(1);
                                int to_postion = cursorForFragment.getInt(2);
                                webView.loadUrl("javascript:swapNode('"+from_postion+"','"+to_postion+"')");

                            }else{

                                int removeSectionId = cursorForFragment.getInt(1);

                                webView.loadUrl("javascript:removeSection('section"+removeSectionId+"')");

                            }

                        }

                    }


                    // Columns read from each section row: 1 title, 2 content, 3 form type, 4 id
                    // and 6 bullet flag. Each call targets 'section' plus the id.
                    Cursor cursor = db.getSections();

                    String title, content;
                    int id;
                    String s;

                    if(cursor!=null){

                        while (cursor.moveToNext()){

                            id = cursor.getInt(4);
                            s = cursor.getString(3);
                            title = cursor.getString(1);
                            content = cursor.getString(2);
                            int bulletFlag = cursor.getInt(6);

                            // form1 matches only in exact case, while form1-1 and form1-2 match in
                            // any case.
                            if(s.equals("form1") || s.equalsIgnoreCase("form1-1") || s.equalsIgnoreCase("form1-2")){

                                // With a bullet flag of 1, the title and content are set first.
                                // changeForm1ContentWithBullets then runs through view, the
                                // WebView handed to the callback, with its result passed to alert.
                                if(bulletFlag ==1){

                                    webView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(cursor.getString(1))+"')");
                                    webView.loadUrl("javascript:changeForm1Content('section"+id+"','"+escapeForScript(cursor.getString(2))+"')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section"+id+"','"+escapeForScript(content)+"'))");

                                }else{

                                    // Without bullets, the title and content are set and then
                                    // changeForm1ContentWithOutBullets is called.
                                    webView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(cursor.getString(1))+"')");
                                    webView.loadUrl("javascript:changeForm1Content('section"+id+"','"+escapeForScript(cursor.getString(2))+"')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+id+"')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+id+"')");

                                }



                            }else{

                                // Sections of other forms only get their title here. Their rows
                                // are filled in the subsection step.
                                webView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(cursor.getString(1))+"')");

                            }

                        }
                    }


                    /*	***************** Change font style *******************/

                    Cursor cursorFont = db.getFontStyles();

                    // Column 1 is the font name, 2 the font size, 3 the margin and 5 the class
                    // font size. headerFontSizeTenth uses integer division, so 25 gives 2 and 9
                    // gives 0.
                    if(cursorFont != null){

                        if(cursorFont.getCount() != 0){

                            cursorFont.moveToNext();

                            String selectedFont = cursorFont.getString(1);
                            int selectedFontsize = cursorFont.getInt(2);
                            int marginSize = cursorFont.getInt(3);

                            int fontSize = cursorFont.getInt(5);
                            int headerFontSizeTenth = fontSize/10;

                            webView.loadUrl("javascript:changeFont('" + selectedFont + "')");

                            webView.loadUrl("javascript:changeFontSize('" + selectedFontsize + "')");


                            webView.loadUrl("javascript:changeFontSizeByClass('"+fontSize+"','"+headerFontSizeTenth+"')");


                            webView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");

                        }
                    }

                    /*	***************** Header color *******************/

                    if(url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && headerColor.equalsIgnoreCase("#FFA500") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && headerColor.equalsIgnoreCase("#CF8A05") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && headerColor.equalsIgnoreCase("#8fbc8f") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && headerColor.equalsIgnoreCase("#22ABF9")
                            ){

                        // When the template url and the stored color form one of the four listed
                        // pairs, only the top header gets the color. Any other pair also colors
                        // the sections.
                        webView.loadUrl("javascript:changeColorOfTopHeader('"+headerColor+"')");

                    }else {

                        // BaseHtml3 gets a border value built from the color, such as '6px solid
                        // #123456' for '#123456'. Other templates get the color alone.
                        if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                            webView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            webView.loadUrl("javascript:changeColorOfSection('6px solid  "+headerColor+"','1')");

                        } else {

                            webView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            webView.loadUrl("javascript:changeColorOfSection('" + headerColor + "','1')");
                        }
                    }

                    /*	***************** Signature *******************/

                    Cursor cursorSign = db.getSignatureSelected();

                    // Column 2 of the first selected signature row holds the image bytes. They are
                    // decoded to a Bitmap and re-encoded by encodeImage into a JPEG data URI.
                    if(cursorSign != null){

                        if(cursorSign.getCount() != 0){

                            cursorSign.moveToNext();
                            byte[] image = cursorSign.getBlob(2);

                            Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);

                            String encodedImage = "data:image/jpeg;base64,"+encodeImage(bmp);
                            webView.loadUrl("javascript:setSignatureImage('" + encodedImage + "')");

                        }
                    }

                    /*****************Add subsections for form2 and items for form3 ******************/


                    Cursor cursorForm3 = db.getSections();
                    // A second pass over the sections adds subsection rows under each section,
                    // chosen by form type. The parent id is the section id from column 4.
                    if(cursorForm3 != null){
                        while (cursorForm3.moveToNext()){

                            String form = cursorForm3.getString(3);

                            // form3 items come from the multiple-items table by parent. Columns 0
                            // to 2 are row id, parent and item id; 3 to 7 are text; 8 is the form
                            // type and 9 the bullet flag.
                            if(form.equalsIgnoreCase("form3")){

                                int parentId = cursorForm3.getInt(4);

                                Cursor cursorItems = db.getMutipleItemsByParent(parentId);

                                if(cursorItems!=null){
                                    while (cursorItems.moveToNext()){

                                        int dbId = cursorItems.getInt(0);
                                        int parent_id = cursorItems.getInt(1);
                                        int itemId = cursorItems.getInt(2);
                                        String column1 = escapeForScript(cursorItems.getString(3));
                                        String column2 = escapeForScript(cursorItems.getString(4));
                                        String column3 = escapeForScript(cursorItems.getString(5));
                                        String column4 = escapeForScript(cursorItems.getString(6));
                                        String column5 = escapeForScript(cursorItems.getString(7));
                                        String formType = cursorItems.getString(8);
                                        int bulletFlag = cursorItems.getInt(9);

                                        String idAdder = "subsection"+itemSubsectionCount;
                                        itemSubsectionCount = itemSubsectionCount+1;

                                        // Adds one to checkSubsectionsAddKey for each item and
                                        // commits each time.
                                        int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        count = count + 1;

                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                        prefsEditor.commit();

                                        // Every form3 item is added. Parent 9 and item 4 give
                                        // addSubSectionInForm2('section9','4','3'); the last value
                                        // is the item id minus 1.
                                        webView.loadUrl("javascript:addSubSectionInForm2('section"+parent_id+"','"+itemId+"','"+(itemId-1)+"')");

                                        // With bullets, the subtitle, title, period and content
                                        // are set, then the bullet call goes through view with its
                                        // result passed to alert. Without bullets, the no-bullet
                                        // call comes first. The period joins columns 3 and 4 with
                                        // a dash, so x and y give 'x-y'.
                                        if(bulletFlag==1){
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column2+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column1+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+parent_id+"', 'subsection"+itemId+"','"+column3+"-"+column4+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section"+parent_id+"', 'subsection"+itemId+"','"+column5+"')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"+parent_id+"','subsection"+itemId+"','"+column5+"'))");

                                        }else{

                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section"+parent_id+"', 'subsection"+itemId+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column2+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column1+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+parent_id+"', 'subsection"+itemId+"','"+column3+"-"+column4+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section"+parent_id+"', 'subsection"+itemId+"','"+column5+"')");

                                        }

                                        // When the item's own form type is form2-1 and this is the
                                        // cursor's last row, checkSubsectionsAddKey is set to 2,
                                        // replacing the count.
                                        if(formType.equalsIgnoreCase("form2-1") && cursorItems.isLast()){

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();

                                        }

                                    }
                                    // The item cursor is closed once all its rows are pushed.
                                    cursorItems.close();
                                }

                            }

                            // form2-1 and form2-3 sections read their rows from the section
                            // subtable by parent, with the same column layout as form3 items.
                            if(form.equalsIgnoreCase("form2-1")||
                                    form.equalsIgnoreCase("form2-3")
                                    ){

                                int parentId = cursorForm3.getInt(4);

                                Cursor cursorWork = db.getSectionsSubtableByParent(parentId);

                                if(cursorWork!=null){
                                    while (cursorWork.moveToNext()){

                                        int dbId = cursorWork.getInt(0);
                                        int parent_id = cursorWork.getInt(1);
                                        int itemId = cursorWork.getInt(2);
                                        String column1 = escapeForScript(cursorWork.getString(3));
                                        String column2 = escapeForScript(cursorWork.getString(4));
                                        String column3 = escapeForScript(cursorWork.getString(5));
                                        String column4 = escapeForScript(cursorWork.getString(6));
                                        String column5 = escapeForScript(cursorWork.getString(7));
                                        String formType = cursorWork.getString(8);
                                        int bulletFlag = cursorWork.getInt(9);


                                        String idAdder = "subsection"+workSubsectionCount;
                                        workSubsectionCount = workSubsectionCount+1;


                                        // Rows whose own form type is form2-1 are filled but not
                                        // added while their item id is 1 or 2; item ids from 3 up
                                        // are added and counted. Rows of any other form type are
                                        // always added and counted.
                                        if(formType.equalsIgnoreCase("form2-1")){

                                            if(itemId>=3){

                                                int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                count = count + 1;

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                                prefsEditor.commit();

                                                webView.loadUrl("javascript:addSubSectionInForm2('section"+parent_id+"','"+itemId+"','"+(itemId-1)+"')");

                                            }

                                        }else{

                                            int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            count = count + 1;

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                            prefsEditor.commit();

                                            webView.loadUrl("javascript:addSubSectionInForm2('section"+parent_id+"','"+itemId+"','"+(itemId-1)+"')");

                                        }

                                        if (bulletFlag == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent_id + "', 'subsection" + itemId + "','" + column2 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent_id + "', 'subsection" + itemId + "','" + column1 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent_id + "', 'subsection" + itemId + "','" + column3 + "-" + column4 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent_id + "', 'subsection" + itemId + "','" + column5 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parent_id + "','subsection" + itemId + "','" + column5 + "'))");

                                        } else {

                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parent_id + "', 'subsection" + itemId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent_id + "', 'subsection" + itemId + "','" + column2 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent_id + "', 'subsection" + itemId + "','" + column1 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent_id + "', 'subsection" + itemId + "','" + column3 + "-" + column4 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent_id + "', 'subsection" + itemId + "','" + column5 + "')");

                                        }

                                        // The last form2-1 row sets checkSubsectionsAddKey to 2,
                                        // replacing the count built so far.
                                        if(formType.equalsIgnoreCase("form2-1") && cursorWork.isLast()){


                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();

                                        }

                                    }
                                    cursorWork.close();
                                }

                            }



                            // form2-2 and form2-4 sections use the same subtable and the same
                            // steps as the work forms.
                            if(form.equalsIgnoreCase("form2-2")||
                                    form.equalsIgnoreCase("form2-4")
                                    ){

                                int parentId = cursorForm3.getInt(4);

                                Cursor cursorEducation = db.getSectionsSubtableByParent(parentId);

                                if(cursorEducation!=null){
                                    while (cursorEducation.moveToNext()){

                                        int dbId = cursorEducation.getInt(0);
                                        int parent_id = cursorEducation.getInt(1);
                                        int itemId = cursorEducation.getInt(2);
                                        String column1 = escapeForScript(cursorEducation.getString(3));
                                        String column2 = escapeForScript(cursorEducation.getString(4));
                                        String column3 = escapeForScript(cursorEducation.getString(5));
                                        String column4 = escapeForScript(cursorEducation.getString(6));
                                        String column5 = escapeForScript(cursorEducation.getString(7));
                                        String formType = cursorEducation.getString(8);
                                        int bulletFlag = cursorEducation.getInt(9);


                                        educationSubsectionCount = educationSubsectionCount+1;



                                        // Rows of form2-2 use the same item id threshold of 3 as
                                        // form2-1. Rows of other form types are always added.
                                        if(formType.equalsIgnoreCase("form2-2")){

                                            if(itemId>=3){

                                                int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                count = count + 1;

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                                prefsEditor.commit();

                                                webView.loadUrl("javascript:addSubSectionInForm2('section"+parent_id+"','"+itemId+"','"+(itemId-1)+"')");

                                            }

                                        }else{

                                            int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            count = count + 1;

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                            prefsEditor.commit();

                                            webView.loadUrl("javascript:addSubSectionInForm2('section"+parent_id+"','"+itemId+"','"+(itemId-1)+"')");
                                        }

                                        if(bulletFlag == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column2+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column1+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+parent_id+"', 'subsection"+itemId+"','"+column3+"-"+column4+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section"+parent_id+"', 'subsection"+itemId+"','"+column5+"')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"+parent_id+"','subsection"+itemId+"','"+column5+"'))");

                                        }else {

                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section"+parent_id+"', 'subsection"+itemId+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column2+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column1+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+parent_id+"', 'subsection"+itemId+"','"+column3+"-"+column4+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section"+parent_id+"', 'subsection"+itemId+"','"+column5+"')");

                                        }

                                        // The last form2-2 row sets the key to 2.
                                        if(formType.equalsIgnoreCase("form2-2") && cursorEducation.isLast()){
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();

                                        }
                                    }
                                    cursorEducation.close();
                                }

                            }

                        }
                        // The outer section cursor is closed after all subsections are pushed.
                        cursorForm3.close();
                    }

                    // Subsection removals run after the subsections were added. Parent and
                    // subsection id from columns 1 and 2 give
                    // removeSubSection('section'+parent,'subsection'+id).
                    Cursor cursorTodeleteSubsection = db.getDeltesubsection();

                    if(cursorTodeleteSubsection.getCount() != 0 && cursorTodeleteSubsection != null){

                        while (cursorTodeleteSubsection.moveToNext()){


                            int parent = cursorTodeleteSubsection.getInt(1);
                            int subsectionId = cursorTodeleteSubsection.getInt(2);

                            webView.loadUrl("javascript:removeSubSection('section"+parent+"','"+"subsection"+subsectionId+"')");

                        }

                    }

                    Cursor subswapcursor = db.getSwapSubsection();

                    // Returning on an empty cursor only skips the swap replay, since this is the
                    // last step.
                    if(subswapcursor.getCount() == 0){

                        return;

                    }

                    if(subswapcursor != null ){

                        while (subswapcursor.moveToNext()){

                            int parent_id = subswapcursor.getInt(1);
                            int from_postion = subswapcursor.getInt(2);
                            int to_postion = subswapcursor.getInt(3);
                            // Parent 9 with a swap from 1 to 3 gives
                            // swapSubNode('section9','1','3').
                            webView.loadUrl("javascript:swapSubNode('"+"section"+parent_id+"'"+","+"'"+from_postion+"'"+","+"'"+to_postion+"')");

                        }

                    }


                }

        });

        }else{

            // Outside cover-letter mode, the contact cursor is null-checked before moveToFirst.
            // The template, zoom and JavaScript steps match the cover-letter branch.
            Cursor cursorContact = db.getContactDetails();
            if(cursorContact != null){
                cursorContact.moveToFirst();

                if(cursorContact.getCount() != 0){

                    personName = escapeForScript(cursorContact.getString(1));
                    personAddress = escapeForScript(cursorContact.getString(2)); // Address
                    personPhone = escapeForScript(cursorContact.getString(3)); // Landline Phone Number
                    personEmail = escapeForScript(cursorContact.getString(4)); // Email - Id
                    personDialCode = escapeForScript(cursorContact.getString(5)); // Dial code

                }

            }

            Cursor cursor = db.getTemplets();

            if(cursor.getCount() != 0){

                cursor.moveToNext();
                templateUrl = cursor.getString(1);
                headerColor = cursor.getString(2);

                webView.loadUrl(templateUrl);

            }


            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                webView.getSettings().setJavaScriptEnabled(true);
            }
            else{

                webView.loadUrl(templateUrl);

            }

            // This callback runs the same steps as the cover-letter callback, without
            // toggleCoverLetter and the cover fields.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Same rule as in the cover-letter branch: any non-empty name, address, phone
                    // or email triggers the header replacements.
                    if(!personName.equals("") || !personAddress.equals("") || !personPhone.equals("") || !personEmail.equals("")){
                        webView.loadUrl("javascript:replace('name', '"+personName+"')"); // DP name
                        webView.loadUrl("javascript:replace('address', '"+personAddress+"')"); // Address
                        if(personDialCode == null || personDialCode.equals("") || personDialCode.equals("null")){
                            webView.loadUrl("javascript:replace('phone', '"+personPhone+"')");
                        }else{
                            webView.loadUrl("javascript:replace('phone', '"+personDialCode+personPhone+"')");
                        }// Landline Phone Number
                        webView.loadUrl("javascript:replace('email', '"+personEmail+"')");
                        webView.loadUrl("javascript:replace('nameSign', '"+personName+"')");
                    }

                    //***************Add section names for form 2 and Form3

                    Cursor addSectionCursor = db.getAddSections();

                    if(addSectionCursor.getCount() != 0){

                        while (addSectionCursor.moveToNext()){

                            // A column 4 value of 2 or 3 marks the sections to add, as in the
                            // cover-letter branch.
                            if(addSectionCursor.getInt(4) == 2 || addSectionCursor.getInt(4) == 3){

                                String sectionName = escapeForScript(addSectionCursor.getString(1));
                                String formType = addSectionCursor.getString(3);
                                int sectionId = addSectionCursor.getInt(2);

                                // checkSectionsAddKey grows by one for each added section here as
                                // well.
                                int count = prefs.getInt(AppConstants.checkSectionsAddKey, 0);
                                count = count + 1;

                                prefsEditor.putInt(AppConstants.checkSectionsAddKey, count);
                                prefsEditor.commit();

                                if (formType.equalsIgnoreCase("form2-3") || formType.equalsIgnoreCase("form3") ||
                                        formType.equalsIgnoreCase("form2-4")) {

                                    webView.loadUrl("javascript:addSectionForForm2('" + sectionName + "','" + sectionId + "')");
                                    //example: addSectionForForm2('section','1')
                                } else {

                                    webView.loadUrl("javascript:addSectionForForm('" + sectionName + "','" + sectionId + "')");
                                    //example: addSectionForForm('section','1')
                                }


                            }



                        }
                    }

                    /*************** End of Add section names *****************/

                    /*	***************** Effect of swapping (adding in between) *******************/

                    Cursor cursorForFragment = db.getSwapSectionFragment();

                    // Same replay: type 1 rows swap positions, and every other type removes
                    // 'section' plus the id.
                    if(cursorForFragment.getCount() != 0 && cursorForFragment != null){

                        while (cursorForFragment.moveToNext()){

                            if(cursorForFragment.getInt(3) == 1){

                                int from_postion = cursorForFragment.getInt(1);
                                int to_postion = cursorForFragment.getInt(2);
                                webView.loadUrl("javascript:swapNode('"+from_postion+"','"+to_postion+"')");

                            }else{

                                int removeSectionId = cursorForFragment.getInt(1);

                                webView.loadUrl("javascript:removeSection('section"+removeSectionId+"')");

                            }

                        }

                    }


                    Cursor cursor = db.getSections();

                    String title, content;
                    int id;
                    String s;

                    if(cursor!=null){

                        while (cursor.moveToNext()){

                            id = cursor.getInt(4);
                            s = cursor.getString(3);
                            title = cursor.getString(1);
                            content = cursor.getString(2);
                            int bulletFlag = cursor.getInt(6);

                            // form1 matches only in exact case; form1-1 and form1-2 match in any
                            // case.
                            if(s.equals("form1") || s.equalsIgnoreCase("form1-1") || s.equalsIgnoreCase("form1-2")){

                                if(bulletFlag ==1){

                                    webView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(cursor.getString(1))+"')");
                                    webView.loadUrl("javascript:changeForm1Content('section"+id+"','"+escapeForScript(cursor.getString(2))+"')");
                                    view.loadUrl("javascript:alert(changeForm1ContentWithBullets('section"+id+"','"+escapeForScript(content)+"'))");

                                }else{

                                    webView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(cursor.getString(1))+"')");
                                    webView.loadUrl("javascript:changeForm1Content('section"+id+"','"+escapeForScript(cursor.getString(2))+"')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+id+"')");
                                    webView.loadUrl("javascript:changeForm1ContentWithOutBullets('section"+id+"')");

                                }



                            }else{

                                webView.loadUrl("javascript:changeForm1Title('section"+id+"','"+escapeForScript(cursor.getString(1))+"')");

                            }

                        }
                    }


                    /*	***************** Change font style *******************/

                    Cursor cursorFont = db.getFontStyles();

                    if(cursorFont != null){

                        if(cursorFont.getCount() != 0){

                            cursorFont.moveToNext();

                            String selectedFont = cursorFont.getString(1);
                            int selectedFontsize = cursorFont.getInt(2);
                            int marginSize = cursorFont.getInt(3);

                            int fontSize = cursorFont.getInt(5);
                            // Integer division again, so a class font size of 14 gives 1.
                            int headerFontSizeTenth = fontSize/10;

                            webView.loadUrl("javascript:changeFont('" + selectedFont + "')");

                            webView.loadUrl("javascript:changeFontSize('" + selectedFontsize + "')");


                            webView.loadUrl("javascript:changeFontSizeByClass('"+fontSize+"','"+headerFontSizeTenth+"')");


                            webView.loadUrl("javascript:changeMarginSize('" + marginSize + "')");

                        }
                    }

                    /*	***************** Header color *******************/

                    if(url.equalsIgnoreCase("file:///android_asset/BaseHtml.html") && headerColor.equalsIgnoreCase("#FFA500") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml1.html") && headerColor.equalsIgnoreCase("#CF8A05") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml2.html") && headerColor.equalsIgnoreCase("#8fbc8f") ||
                            url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html") && headerColor.equalsIgnoreCase("#22ABF9")
                            ){

                        // For a matching url and color pair, only the top header is colored.
                        webView.loadUrl("javascript:changeColorOfTopHeader('"+headerColor+"')");

                    }else {

                        // BaseHtml3 gets the border form of the color; other templates get the
                        // plain color.
                        if (url.equalsIgnoreCase("file:///android_asset/BaseHtml3.html")) {
                            webView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            webView.loadUrl("javascript:changeColorOfSection('6px solid  "+headerColor+"','1')");

                        } else {

                            webView.loadUrl("javascript:changeColorOfTopHeader('" + headerColor + "')");
                            webView.loadUrl("javascript:changeColorOfSection('" + headerColor + "','1')");
                        }
                    }

                    /*	***************** Signature *******************/

                    Cursor cursorSign = db.getSignatureSelected();

                    if(cursorSign != null){

                        if(cursorSign.getCount() != 0){

                            cursorSign.moveToNext();
                            // The signature blob from column 2 is re-encoded as a JPEG data URI.
                            byte[] image = cursorSign.getBlob(2);

                            Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);

                            String encodedImage = "data:image/jpeg;base64,"+encodeImage(bmp);
                            webView.loadUrl("javascript:setSignatureImage('" + encodedImage + "')");

                        }
                    }

                    /*****************Add subsections for form2 and items for form3 ******************/


                    Cursor cursorForm3 = db.getSections();
                    // The subsection pass by form uses the same column layout and rules as the
                    // cover-letter branch.
                    if(cursorForm3 != null){
                        while (cursorForm3.moveToNext()){

                            String form = cursorForm3.getString(3);

                            if(form.equalsIgnoreCase("form3")){

                                int parentId = cursorForm3.getInt(4);

                                Cursor cursorItems = db.getMutipleItemsByParent(parentId);

                                if(cursorItems!=null){
                                    while (cursorItems.moveToNext()){

                                        int dbId = cursorItems.getInt(0);
                                        int parent_id = cursorItems.getInt(1);
                                        int itemId = cursorItems.getInt(2);
                                        String column1 = escapeForScript(cursorItems.getString(3));
                                        String column2 = escapeForScript(cursorItems.getString(4));
                                        String column3 = escapeForScript(cursorItems.getString(5));
                                        String column4 = escapeForScript(cursorItems.getString(6));
                                        String column5 = escapeForScript(cursorItems.getString(7));
                                        String formType = cursorItems.getString(8);
                                        int bulletFlag = cursorItems.getInt(9);

                                        String idAdder = "subsection"+itemSubsectionCount;
                                        itemSubsectionCount = itemSubsectionCount+1;

                                        int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                        count = count + 1;

                                        prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                        prefsEditor.commit();

                                        // form3 items are always added, with the item id and the
                                        // id minus 1.
                                        webView.loadUrl("javascript:addSubSectionInForm2('section"+parent_id+"','"+itemId+"','"+(itemId-1)+"')");

                                        if(bulletFlag==1){
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column2+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column1+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+parent_id+"', 'subsection"+itemId+"','"+column3+"-"+column4+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section"+parent_id+"', 'subsection"+itemId+"','"+column5+"')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"+parent_id+"','subsection"+itemId+"','"+column5+"'))");

                                        }else{

                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section"+parent_id+"', 'subsection"+itemId+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column2+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column1+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+parent_id+"', 'subsection"+itemId+"','"+column3+"-"+column4+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section"+parent_id+"', 'subsection"+itemId+"','"+column5+"')");

                                        }

                                        // The form2-1 test uses the item's own form type and
                                        // applies on the last row only.
                                        if(formType.equalsIgnoreCase("form2-1") && cursorItems.isLast()){

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();

                                        }

                                    }
                                }

                            }

                            if(form.equalsIgnoreCase("form2-1")||
                                    form.equalsIgnoreCase("form2-3")
                                    ){

                                int parentId = cursorForm3.getInt(4);

                                Cursor cursorWork = db.getSectionsSubtableByParent(parentId);

                                if(cursorWork!=null){
                                    while (cursorWork.moveToNext()){

                                        int dbId = cursorWork.getInt(0);
                                        int parent_id = cursorWork.getInt(1);
                                        int itemId = cursorWork.getInt(2);
                                        String column1 = escapeForScript(cursorWork.getString(3));
                                        String column2 = escapeForScript(cursorWork.getString(4));
                                        String column3 = escapeForScript(cursorWork.getString(5));
                                        String column4 = escapeForScript(cursorWork.getString(6));
                                        String column5 = escapeForScript(cursorWork.getString(7));
                                        String formType = cursorWork.getString(8);
                                        int bulletFlag = cursorWork.getInt(9);


                                        String idAdder = "subsection"+workSubsectionCount;
                                        workSubsectionCount = workSubsectionCount+1;


                                        if(formType.equalsIgnoreCase("form2-1")){

                                            // form2-1 rows are added only from item id 3 up.
                                            if(itemId>=3){

                                                int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                count = count + 1;

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                                prefsEditor.commit();

                                                webView.loadUrl("javascript:addSubSectionInForm2('section"+parent_id+"','"+itemId+"','"+(itemId-1)+"')");

                                            }

                                        }else{

                                            int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            count = count + 1;

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                            prefsEditor.commit();

                                            // Rows of other form types in work sections are always
                                            // added and counted.
                                            webView.loadUrl("javascript:addSubSectionInForm2('section"+parent_id+"','"+itemId+"','"+(itemId-1)+"')");

                                        }

                                        if (bulletFlag == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent_id + "', 'subsection" + itemId + "','" + column2 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent_id + "', 'subsection" + itemId + "','" + column1 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent_id + "', 'subsection" + itemId + "','" + column3 + "-" + column4 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent_id + "', 'subsection" + itemId + "','" + column5 + "')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section" + parent_id + "','subsection" + itemId + "','" + column5 + "'))");

                                        } else {

                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section" + parent_id + "', 'subsection" + itemId + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section" + parent_id + "', 'subsection" + itemId + "','" + column2 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section" + parent_id + "', 'subsection" + itemId + "','" + column1 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section" + parent_id + "', 'subsection" + itemId + "','" + column3 + "-" + column4 + "')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section" + parent_id + "', 'subsection" + itemId + "','" + column5 + "')");

                                        }

                                        if(formType.equalsIgnoreCase("form2-1") && cursorWork.isLast()){


                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();

                                        }

                                    }
                                }

                            }



                            if(form.equalsIgnoreCase("form2-2")||
                                    form.equalsIgnoreCase("form2-4")
                                    ){

                                int parentId = cursorForm3.getInt(4);

                                Cursor cursorEducation = db.getSectionsSubtableByParent(parentId);

                                if(cursorEducation!=null){
                                    while (cursorEducation.moveToNext()){

                                        int dbId = cursorEducation.getInt(0);
                                        int parent_id = cursorEducation.getInt(1);
                                        int itemId = cursorEducation.getInt(2);
                                        String column1 = escapeForScript(cursorEducation.getString(3));
                                        String column2 = escapeForScript(cursorEducation.getString(4));
                                        String column3 = escapeForScript(cursorEducation.getString(5));
                                        String column4 = escapeForScript(cursorEducation.getString(6));
                                        String column5 = escapeForScript(cursorEducation.getString(7));
                                        String formType = cursorEducation.getString(8);
                                        int bulletFlag = cursorEducation.getInt(9);


                                        educationSubsectionCount = educationSubsectionCount+1;



                                        if(formType.equalsIgnoreCase("form2-2")){

                                            // form2-2 rows are added only from item id 3.
                                            if(itemId>=3){

                                                int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                                count = count + 1;

                                                prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                                prefsEditor.commit();

                                                webView.loadUrl("javascript:addSubSectionInForm2('section"+parent_id+"','"+itemId+"','"+(itemId-1)+"')");

                                            }

                                        }else{

                                            int count = prefs.getInt(AppConstants.checkSubsectionsAddKey, 0);
                                            count = count + 1;

                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, count);
                                            prefsEditor.commit();

                                            // Rows of other form types in education sections are
                                            // always added.
                                            webView.loadUrl("javascript:addSubSectionInForm2('section"+parent_id+"','"+itemId+"','"+(itemId-1)+"')");
                                        }

                                        if(bulletFlag == 1) {
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column2+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column1+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+parent_id+"', 'subsection"+itemId+"','"+column3+"-"+column4+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section"+parent_id+"', 'subsection"+itemId+"','"+column5+"')");
                                            view.loadUrl("javascript:alert(changeForm2ContentWithBullets('section"+parent_id+"','subsection"+itemId+"','"+column5+"'))");

                                        }else {

                                            webView.loadUrl("javascript:changeForm2ContentWithOutBullets('section"+parent_id+"', 'subsection"+itemId+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionSubTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column2+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionTitle('section"+parent_id+"', 'subsection"+itemId+"','"+column1+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionPeriod('section"+parent_id+"', 'subsection"+itemId+"','"+column3+"-"+column4+"')");
                                            webView.loadUrl("javascript:changeForm2SubSectionContent('section"+parent_id+"', 'subsection"+itemId+"','"+column5+"')");

                                        }

                                        if(formType.equalsIgnoreCase("form2-2") && cursorEducation.isLast()){
                                            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
                                            prefsEditor.commit();

                                        }
                                    }
                                }

                            }

                        }
                    }

                    // Removed subsections are replayed after the additions, as in the cover-letter
                    // branch.
                    Cursor cursorTodeleteSubsection = db.getDeltesubsection();

                    if(cursorTodeleteSubsection.getCount() != 0 && cursorTodeleteSubsection != null){

                        while (cursorTodeleteSubsection.moveToNext()){


                            int parent = cursorTodeleteSubsection.getInt(1);
                            int subsectionId = cursorTodeleteSubsection.getInt(2);

                            webView.loadUrl("javascript:removeSubSection('section"+parent+"','"+"subsection"+subsectionId+"')");

                        }

                    }

                    Cursor subswapcursor = db.getSwapSubsection();

                    // An empty swap table ends the callback, and nothing else follows.
                    if(subswapcursor.getCount() == 0){

                        return;

                    }

                    if(subswapcursor != null ){

                        while (subswapcursor.moveToNext()){

                            int parent_id = subswapcursor.getInt(1);
                            int from_postion = subswapcursor.getInt(2);
                            int to_postion = subswapcursor.getInt(3);
                            // Same swapSubNode format as in the cover-letter branch.
                            webView.loadUrl("javascript:swapSubNode('"+"section"+parent_id+"'"+","+"'"+from_postion+"'"+","+"'"+to_postion+"')");

                        }

                    }


                }

            });
        }

    }


    /**
     * Compresses the bitmap to JPEG in memory and returns it as Base64. NO_WRAP keeps line breaks
     * out of the string, which is pasted into a single javascript: URL.
     */
    private String encodeImage(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 30 on the 0 to 100 scale keeps the encoded string short at the cost of image
        // detail.
        bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] imageBytes = baos.toByteArray();
        String encImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);

        return encImage;
    }



}
