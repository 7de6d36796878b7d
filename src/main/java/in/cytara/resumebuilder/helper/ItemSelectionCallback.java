/*
 * Callback that receives the RecyclerView view holder of the item being selected.
 */
package in.cytara.resumebuilder.helper;

import android.support.v7.widget.RecyclerView;

public interface ItemSelectionCallback {
    void onItemSelected(RecyclerView.ViewHolder viewHolder);
}
