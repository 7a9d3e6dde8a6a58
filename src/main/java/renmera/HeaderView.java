/*
 * Adds header title, subtitle and footer text to the data view contract.
 */
package renmera;

public interface HeaderView extends BaseView {
    void showTitle(String topicName);

    void showSubtitle(String content);

    void showFooter(String content);
}
