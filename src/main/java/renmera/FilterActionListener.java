package renmera;

import com.camera.lite.business.filter.Filter;

/**
 * Callbacks for picking a filter and for the end of its download: onFilterApplied when the
 * download failed or could not start (the filter may be null), onFilterRemoved when it is done.
 */
public interface FilterActionListener {
    void onFilterSelected(Filter filter);

    void onFilterApplied(Filter filter);

    void onFilterRemoved(Filter filter);
}
