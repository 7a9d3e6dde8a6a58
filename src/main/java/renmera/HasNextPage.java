/*
 * Lets a data source report whether another page can be loaded.
 */
package renmera;

/**
 * 指示数据源是否还有下一页。
 */
public interface HasNextPage {
    boolean hasNextPage();
}
