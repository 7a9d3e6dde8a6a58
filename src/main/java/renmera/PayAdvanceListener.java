package renmera;

/**
 * Told when a paid (advance) item is tapped. The listener runs the purchase or reward check and
 * applies the item only when that check passes; the list never applies it by itself.
 */
public interface PayAdvanceListener {

    void onPayAdvanceClick(int position, Object item);
}
