package com.belsaren.picku.free.wallpaper.net.requestbody;

/**
 * One page request of a wallpaper list: page index (from 1) and size, greatest (1: the featured
 * list, -1: left out) and the category (-1: left out).
 */
public final class BaseRequestBean {
    private final int pageIndex;
    private final int pageSize;
    private final int greatest;
    private final int categoryId;

    public BaseRequestBean(int pageIndex, int pageSize, int greatest, int categoryId) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.greatest = greatest;
        this.categoryId = categoryId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getGreatest() {
        return greatest;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /** The request for the page after this one. */
    public BaseRequestBean nextPage() {
        return new BaseRequestBean(pageIndex + 1, pageSize, greatest, categoryId);
    }
}
