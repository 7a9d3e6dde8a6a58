/*
 * View contract for the template screen. It adds position, filter and template selection,
 * favorites, routes, retry, errors and dismissal to the filter list contract.
 */
package renmera;

public interface TemplateView extends FilterListView3 {
    void setCurrentPosition(int position);

    void setFilterSelected(int position, boolean selected);

    void showTemplate(String template, int position);

    void setTemplateSelected(String cateId, boolean isSelect);

    void setFilterFavorite(int position, boolean collected);

    void showRoute(String cateId);

    void onRetry();

    void showError(String error);

    void onDismissed();
}
