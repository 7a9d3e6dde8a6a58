/*
 * View contract that receives the filter groups to show.
 */
package renmera;

import com.camera.lite.business.filter.FilterGroup;

import java.util.List;

public interface GroupListView extends MvpView {
    void showGroups(List<FilterGroup> groups);
}
