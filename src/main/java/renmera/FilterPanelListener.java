package renmera;

import com.camera.lite.business.filter.Filter;

/**
 * Panel open, close and reset, plus filter changes with position and origin.
 */
public interface FilterPanelListener {
     void onPanelOpened();

     void onPanelClosed();

     void onPanelReset();

     void onFilterChanged(Filter filter, int position, boolean selected, boolean fromUser);

     void onFilterSelected(Filter filter);
}
