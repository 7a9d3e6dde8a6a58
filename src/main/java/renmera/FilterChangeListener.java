package renmera;

/**
 * Hears which store item the user picked: its position in the list, the id and name of the
 * category (tab) it belongs to, and the item itself.
 */
public interface FilterChangeListener {
    void onFilterChanged(int position, int categoryId, String categoryName, ResourceItem item);
}
