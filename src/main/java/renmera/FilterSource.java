/*
 * An indexed, counted supply of filters that FilterPagerAdapter reads to size and fill its pages.
 */
package renmera;

import com.camera.lite.business.filter.Filter;

public interface FilterSource {
    Filter getFilter(int index);
    int getCount();

}
