/*
 * Callbacks a filter panel sends to its host when it opens, closes or resets, and when its filter
 * is updated or changed.
 */
package renmera;

import com.camera.lite.business.filter.Filter;

public interface FilterPanelListener {
     void onOpen();

     void onClose();

     void onReset();

     void onFilterUpdated(Filter filter, int position, boolean fromCache, boolean showTopSheet);

     void onFilterChanged(Filter filter);
}
