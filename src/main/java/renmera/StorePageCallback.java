/*
 * Lets a host clear a store page, select an item, and restore selection.
 */
package renmera;

/**
 * 商店页面通用回调接口
 */
public interface StorePageCallback {

    void clearItems();

    /**
     * 选中指定项目
     */
    void selectTab(int rowPosition, String itemId);

    default void restoreSelection() {
    }
}
