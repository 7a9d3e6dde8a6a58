package renmera;

import com.camera.lite.business.filter.Filter;

/**
 * Callbacks for picking, confirming or backing out of a filter.
 */
public interface FilterActionListener {
    void onFilterSelected(Filter filter);

    void onFilterConfirmed(Filter filter);

    void onFilterCancelled(Filter filter);
}
