package in.cytara.resumebuilder.Utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import in.cytara.resumebuilder.adapters.SectionAdapter;
import in.cytara.resumebuilder.helper.ItemActionListener;

/**
 * Drag callback of the home section list. Rows move up and down only, and there is no swipe. A
 * drag starts from the row's handle (SectionAdapter hands the holder to
 * ItemSelectionCallback.onItemSelected, which calls ItemTouchHelper.startDrag), so a long press
 * elsewhere on the row does not drag. Each step of a drag is passed to SectionAdapter.moveItem,
 * which logs the move and reorders the list.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    private final SectionAdapter adapter;

    public SwipeCallback(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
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
        return adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * The dragged row is greyed through ItemActionListener while it is held, and cleared when it
     * is dropped.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemActionListener) {
            ((ItemActionListener) viewHolder).onItemMoved();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemActionListener) {
            ((ItemActionListener) viewHolder).onItemCleared();
        }
    }
}
