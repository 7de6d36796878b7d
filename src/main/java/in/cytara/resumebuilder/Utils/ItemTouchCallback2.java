package in.cytara.resumebuilder.Utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;

import in.cytara.resumebuilder.adapters.WorkExperienceAdapter2;

/**
 * Drag callback of the entry lists of EducationFragment, WorkExperienceFragment and
 * NewItemsFragment (tablets). Rows move up and down after a long press, and there is no swipe (the
 * adapter never hands a holder to ItemSelectionCallback, so a long press is the only way a drag
 * starts). Each step of a drag swaps two entries of WorkExperienceAdapter2's list.
 */
public class ItemTouchCallback2 extends ItemTouchHelper.Callback {

    private final WorkExperienceAdapter2 adapter;
    private boolean moved = false;

    public ItemTouchCallback2(WorkExperienceAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        Collections.swap(WorkExperienceAdapter2.getWorkExperiences(), fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * The adapter's field listeners hold the position they were bound at, so after a drop every
     * row is bound again to the entry now at its position. Each bind saves the rows in the new
     * order and reloads the preview.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (moved) {
            moved = false;
            adapter.notifyDataSetChanged();
        }
    }
}
