/*
 * Holds one page of a paged server listing: the item list plus paging markers (total count,
 * offset, next start point, end flag, cursor, update time). fillFromJson stores the items and
 * reads total, isEnd, nextFrom, endTime and version from a reply object, leaving offset, cursor
 * and updateTime to their setters.
 */
package renmera;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class PageResult<T> {
    private int total;
    private long offset;
    private long nextFrom;
    private boolean isEnd;
    private List<? extends T> items = new ArrayList<>();
    /**
     * Starts at -1 until setCursor is called; fillFromJson does not touch it.
     */
    private long cursor = -1;
    private long updateTime;
    private long endTime;
    private long version;

    public final int getTotal() {
        return this.total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setNextFrom(long nextFrom) {
        this.nextFrom = nextFrom;
    }

    public final long getNextFrom() {
        return this.nextFrom;
    }

    public final void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public final boolean isEnd() {
        return this.isEnd;
    }

    public final void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public final long getCursor() {
        return this.cursor;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final void setItems(List<? extends T> list) {
        this.items = list;
    }

    public final List<T> getItems() {
        return (List<T>) this.items;
    }

    public final boolean hasItems() {
        // Throws NullPointerException if setItems or fillFromJson was given null, since both store
        // the list as passed.
        return !this.items.isEmpty();
    }

    public final void fillFromJson(List<? extends T> list, JSONObject jsonObj) {
        this.items = list;
        this.total = jsonObj.optInt("total");
        boolean isEnd = false;
        // Only the integer 1 marks the end; a missing key or a non-numeric value reads as the
        // fallback 0, giving false.
        if (jsonObj.optInt("isEnd", 0) == 1) {
            isEnd = true;
        }
        this.isEnd = isEnd;
        this.nextFrom = jsonObj.optLong("nextFrom");
        this.endTime = jsonObj.optLong("endTime");
        this.version = jsonObj.optLong("version");
    }
}
