package in.cytara.resumebuilder.Utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

import in.cytara.resumebuilder.Models.EducationItem;
import in.cytara.resumebuilder.adapters.WorkExperienceAdapter;

/**
 * Drag callback of the entry lists of EducationActivity, WorkExperienceActivity and
 * NewitemsActivity. Rows move up and down after a long press, and there is no swipe (the adapter
 * never hands a holder to ItemSelectionCallback, so a long press is the only way a drag starts).
 * Each step of a drag moves one entry within WorkExperienceAdapter's list; the activity writes the
 * list to the database in that order on back press.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final RecyclerView.Adapter adapter;
    private boolean moved = false;

    public ItemTouchCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /** The adapter's list of entries, in the order the rows show. */
    protected List<EducationItem> items() {
        return WorkExperienceAdapter.getItems();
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
        items().add(toPosition, items().remove(fromPosition));
        adapter.notifyItemMoved(fromPosition, toPosition);
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * The adapter's field listeners hold the position they were bound at, so after a drop every
     * row is bound again to the entry now at its position.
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
