/*
 * Store page callbacks for item selection and updates, page changes and topic changes.
 */
package renmera;

public interface StoreItemListener {
    void onItemSelected(int pageType, String topicId, ResourceItem item);
    void onItemUpdated(int pageType, String topicId, ResourceItem item);
    void onPageChanged(int pageType, int currentPage);

    void onTopicChanged(String topicId, String topicName);
}
