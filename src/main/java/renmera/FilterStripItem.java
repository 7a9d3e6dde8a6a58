package renmera;

import com.camera.lite.business.filter.Filter;

/**
 * One cell of the camera's filter strip: the filter, the label shown under it, the bundled
 * thumbnail a built-in filter shows (the one built-in filter is the original; a catalogue filter
 * shows its icon instead), whether the cell can be picked, and whether it is the picked one.
 */
public class FilterStripItem {
    public final String name;
    public final Filter filter;
    public final boolean enabled;
    public int thumbnailRes = R.drawable.ic_origin_filter;
    public boolean selected;

    public FilterStripItem(String name, Filter filter, boolean enabled) {
        this.name = name;
        this.filter = filter;
        this.enabled = enabled;
    }
}
