/*
 * Callback contract with two no-argument notifications, one for a moved item and one for a cleared
 * item.
 */
package in.cytara.resumebuilder.helper;

public interface ItemActionListener {
    void onItemMoved();
    void onItemCleared();
}
