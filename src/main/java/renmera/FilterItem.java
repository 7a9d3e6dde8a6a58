package renmera;

import com.camera.lite.business.filter.Filter;

/**
 * One row of a filter strip: the filter, the number the row shows it by (a bundled icon's drawable
 * id or the filter's type) or its label, and the colour of the group band under it.
 */
public class FilterItem {
    public int id;
    public String name;
    public final Filter filter;
    public int color;

    public FilterItem(int id, Filter filter, int color) {
        this.id = id;
        this.filter = filter;
        this.color = color;
        this.name = filter == null ? null : filter.name;
    }

    public FilterItem(String name, Filter filter, int color) {
        this.name = name;
        this.filter = filter;
        this.color = color;
        this.id = filter == null ? 0 : filter.id;
    }
}
