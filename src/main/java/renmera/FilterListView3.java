/*
 * View contract that shows a filter list together with a FilterGroup passed as emptyFooter.
 */
package renmera;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterGroup;

import java.util.List;

public interface FilterListView3 extends MvpView {
    void showFilters(List<? extends Filter> filters, FilterGroup emptyFooter);
}
