package renmera;

/**
 * Click and value callbacks of an indexed item list (filters, effect params). The pair form reports
 * the tapped position with its item; the single-int forms carry a seek-bar level or an index and
 * are optional for listeners that only care about the selection.
 */
public interface IndexItemListener<T> {

    void onItemSelected(int position, T item);

    /**
     * A plain index or a level from the list's seek bar.
     */
    default void onItemSelected(int index) {
    }

    default void onLevelChanged(int level) {
    }

    default void onValueChanged(int index) {
    }
}
