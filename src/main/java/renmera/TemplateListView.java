/*
 * Extends RefreshLoadMoreView with a single method that displays resource items.
 */
package renmera;

import java.util.List;

/**
 * List view：追加/重置数据并接收刷新/加载更多完成回调。
 */
public interface TemplateListView extends RefreshLoadMoreView {
    void showList(List<? extends ResourceItem> items, boolean append);
}
