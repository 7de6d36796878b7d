/*
 * Shows EducationItem entries as editable rows of title, subtitle, from and to dates, contents and
 * a bullet switch, writing each change back into a shared list. The code never mutates an entry:
 * each edit replaces the list element with a new EducationItem copied from the old one with one
 * field changed. An external edit button toggles between typing mode and delete mode through
 * setEditing, which rebinds every row. In delete mode the fields are disabled and a delete icon
 * asks for confirmation, then records the deletion through ResumeDatabase and removes the row.
 */
package in.cytara.resumebuilder.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Models.EducationItem;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.util.ArrayList;

public class WorkExperienceAdapter extends RecyclerView.Adapter {


    /**
     * This field is static, so every adapter instance and any caller of getItems share the list
     * most recently passed to a constructor. Edits made in the rows land here and are seen by
     * those callers.
     */
    public static ArrayList<EducationItem> items;
    private ResumeDatabase dbHelper;

    private int bulletValue = 0;
    private boolean editingFlag = false;
       /**
        * True while rows are in delete mode. bindHolder reads it, and only setEditing changes it.
        */
       private boolean editing = false;
      /**
       * Mirrors editing as of the last bound row and decides which way the edit button toggles
       * next.
       */
      private boolean doneMode = false;
       private int unusedHolderPosition = -1;
       private int unusedPosition = -1;
    private TextView editButton;
    /**
     * Set before a deletion starts and cleared by removeItem, so a second confirmation that
     * arrives in between does nothing.
     */
    private boolean busy = false;

    private Context context;

    /**
     * editButton lives outside the list; the adapter rewrites its text and click listener on each
     * bind.
     */
    public WorkExperienceAdapter(Context context, ArrayList<EducationItem> items,TextView editButton){
        this.context = context;
      WorkExperienceAdapter.items = items;
        this.editButton = editButton;
    }

    public static ArrayList<EducationItem> getItems() {
        return items;
    }

    /**
     * Removes the element, tells RecyclerView that only that slot went away, and clears busy,
     * which ends the guard set by the delete dialog.
     */
    private void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        busy = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across removals.
        return position;
    }

    public WorkExperienceViewHolder inflateHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.workexperience_items, viewGroup, false);
        WorkExperienceViewHolder WorkExperienceViewHolder = new WorkExperienceViewHolder(v);
        return WorkExperienceViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((WorkExperienceViewHolder) viewHolder, i);
    }

    /**
     * Fills every field from the item at position, then sets the mode-dependent state and
     * listeners. Every listener registered here captures position as it was at bind time.
     */
    public void bindHolder(final WorkExperienceViewHolder holder, final int position) {
        holder.titleEdit.setText(items.get(position).getTitle());
        holder.subtitleEdit.setText(items.get(position).getSubtitle());

        holder.fromEdit.setText(items.get(position).getFromDate());
        holder.toEdit.setText(items.get(position).getToDate());
        holder.contentsEdit.setText(items.get(position).getContents());

        // In delete mode the fields are locked so their text cannot change while rows are removed,
        // and the button offers Done to leave the mode.
        if (editing) {
            doneMode = true;
            editButton.setText("Done");
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.  titleEdit.setEnabled(false);
            holder.  subtitleEdit.setEnabled(false);

            holder.  fromEdit.setEnabled(false);
            holder.  toEdit.setEnabled(false);
            holder.  contentsEdit.setEnabled(false);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
                holder.  titleEdit.setEnabled(true);
                holder.    subtitleEdit.setEnabled(true);

                holder.    fromEdit.setEnabled(true);
                holder.    toEdit.setEnabled(true);
                holder.    contentsEdit.setEnabled(true);
            editButton.setText("Edit");
            doneMode = false;
        }


        // Every bind reattaches the same toggle, so the button only responds after at least one
        // row has been bound; with an empty list it gets no listener from this adapter. Pressing
        // it in typing mode enters delete mode and the other way round, because doneMode holds the
        // mode of the last bound row.
        editButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                setEditing(!doneMode);

            }
        });

        bulletValue = items.get(position).getBullets();
        // Only a value of exactly 1 checks the switch; 0 or any other value leaves it off.
        if (items.get(position).getBullets() == 1) {
            holder.bulletSwitch.setChecked(true);
        } else {
            holder. bulletSwitch.setChecked(false);
        }

        // Toggling writes 1 or 0 back by replacing the entry with a copy that differs only in its
        // bullet value.
        holder.bulletSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    items.set(position, new EducationItem(items.get(position).getId(), items.get(position).getSectionId(), items.get(position).getSubsectionId(), items.get(position).getTitle(), items.get(position).getSubtitle(), items.get(position).getFromDate(), items.get(position).getToDate(), items.get(position).getContents(), 1));

                } else {
                    items.set(position, new EducationItem(items.get(position).getId(), items.get(position).getSectionId(), items.get(position).getSubsectionId(), items.get(position).getTitle(), items.get(position).getSubtitle(), items.get(position).getFromDate(), items.get(position).getToDate(), items.get(position).getContents(), 0));

                }
            }
        });

        // Watchers are registered only on binds made in typing mode. Each one rebuilds the entry
        // with one field replaced by the new text and reads the other fields from the current
        // element, so earlier edits to other fields survive.
        if(!editing) {
            holder.titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Constructor order: id, sectionId, subsectionId, title, subtitle, from, to,
                    // contents, bullet. The other watchers use the same order with a different
                    // slot taken from the text.
                    EducationItem item = new EducationItem(
                              items.get(position).getId(),
                              items.get(position).getSectionId(),
                              items.get(position).getSubsectionId(),
                            editable.toString(),
                            items.get(position).getSubtitle(),
                              items.get(position).getFromDate(),
                            items.get(position).getToDate()
                            , items.get(position).getContents()
                            , items.get(position).getBullets()
                    );
                    // Example: typing "Engineer" into the title replaces the element with an entry
                    // whose title is "Engineer" and whose other eight values are those of the
                    // current element.
                    items.set(position, item);
                }
            });

            holder.subtitleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    EducationItem item = new EducationItem(
                             items.get(position).getId(),
                             items.get(position).getSectionId(),
                             items.get(position).getSubsectionId(),
                             items.get(position).getTitle(),
                            editable.toString(),
                              items.get(position).getFromDate(),
                            items.get(position).getToDate()
                            , items.get(position).getContents()
                            , items.get(position).getBullets()
                    );
                    items.set(position, item);
                }
            });

            holder.fromEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    EducationItem item = new EducationItem(
                              items.get(position).getId(),
                              items.get(position).getSectionId(),
                              items.get(position).getSubsectionId(),
                             items.get(position).getTitle(),
                             items.get(position).getSubtitle(),
                            editable.toString()
                            , items.get(position).getToDate()
                            , items.get(position).getContents()
                            , items.get(position).getBullets()
                    );
                    items.set(position, item);
                }
            });

            holder.toEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    EducationItem item = new EducationItem(
                              items.get(position).getId(),
                              items.get(position).getSectionId(),
                              items.get(position).getSubsectionId(),
                             items.get(position).getTitle(),
                             items.get(position).getSubtitle(),
                              items.get(position).getFromDate()
                            , editable.toString()

                            , items.get(position).getContents()
                            , items.get(position).getBullets()
                    );
                    items.set(position, item);
                }
            });

            holder.contentsEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    EducationItem item = new EducationItem(
                             items.get(position).getId(),
                             items.get(position).getSectionId(),
                             items.get(position).getSubsectionId(),
                             items.get(position).getTitle(),
                              items.get(position).getSubtitle(),
                              items.get(position).getFromDate(),
                             items.get(position).getToDate()
                            , editable.toString()

                            , items.get(position).getBullets()
                    );
                    items.set(position, item);
                }
            });
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is cancelable, so Back or a tap outside it dismisses it the same way
                // as No.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure want to delete ?");
                builder.setCancelable(true);

                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The size check stops a get on an empty list. busy is raised before the
                        // database call and lowered by removeItem.
                        if (!busy) {
                            if(items.size()==0){
                                return;
                            }
                            busy = true;
                            // A new ResumeDatabase is opened on each confirmed delete. The entry's
                            // section and subsection ids are read here, before removeItem drops it
                            // from the list.
                            dbHelper = new ResumeDatabase(context);
                            dbHelper.openDatabase();
                            dbHelper.insertDeltesubsection(items.get(position).getSectionId(),items.get(position).getSubsectionId());

                            removeItem(position);
                        }
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No closes the dialog without touching the list.
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.show();


            }
        });
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        // A full rebind is needed because every row's locks, delete icon and watchers depend on
        // editing.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never rebinds a holder made for one
        // position at another. onCreateViewHolder receives this value as i but builds the same
        // layout for all.
        return position;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    /**
     * Holds the five text fields, the bullet switch and the delete icon found in
     * workexperience_items.
     */
    public class WorkExperienceViewHolder extends RecyclerView.ViewHolder {
        private EditText titleEdit;
        private EditText subtitleEdit;

        private EditText fromEdit;
        private EditText toEdit;
        private EditText contentsEdit;

        private Switch bulletSwitch;
        private ImageView deleteButton;

        public WorkExperienceViewHolder(View view) {
            super(view);
            titleEdit = (EditText) view.findViewById(R.id.edtxt_title);
            subtitleEdit = (EditText) view.findViewById(R.id.edtx_subtitle);

            fromEdit =(EditText) view.findViewById(R.id.edtx_from);
            toEdit =(EditText) view.findViewById(R.id.edtx_to);
            contentsEdit = (EditText) view.findViewById(R.id.edtx_contents);

            bulletSwitch = (Switch) view.findViewById(R.id.switch_bullet);

            deleteButton = (ImageView) view.findViewById(R.id.deletepress);

        }
    }

}
