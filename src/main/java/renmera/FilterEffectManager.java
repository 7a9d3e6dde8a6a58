/*
 * Manages a single effect slot inside a filter group and swaps it on request. setFilter removes
 * the current effect from the group's list and destroys it. It then asks FilterManager to build an
 * effect for the new filter, adding it and calling initFilters only when one is built. It always
 * calls updateMergedFilters, so a failed build leaves the group with no effect at all.
 */
package renmera;

import android.content.Context;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;

public final class FilterEffectManager extends FilterGroup {
    private GlFilter effect;

    public final void setFilter(Context context, Filter filter) {
        if (effect != null) {
            GlFilter current;
            if ((getFilters().isEmpty() ^ true) && getFilters().size() > 0) {

                getFilters().remove(effect);
            }

            current = effect;
            if (current != null) {
                current.destroy();
            }
        }

        effect = null;
        FilterManager manager = FilterManager.INSTANCE;
        Checks.checkNotNull(context);
        GlFilter created = manager.createFilter(context, filter);
        effect = created;
        if (created != null) {
            addFilter(created);
            initFilters();
        }

        updateMergedFilters();
    }

    public final void setIntensity(int intensity) {
        GlFilter current = effect;
        if (current != null) {
            // Intensity is a percentage mapped to the range 0 to 1; for example, 75 becomes 0.75.
            // With no effect set, the call is ignored.
            current.setIntensity((float) intensity / 100.0F);
        }

    }

    @Override
    public void setFrameSize(int width, int height) {
        // Every filter in the group receives the new frame size; an empty group does nothing.
        int lastIndex = getFilters().size() - 1;
        if (lastIndex >= 0) {
            int index = 0;

            while (true) {
                int next = index + 1;
                ((GlFilter) getFilters().get(index)).setFrameSize(width, height);
                if (next > lastIndex) {
                    break;
                }

                index = next;
            }
        }

    }
}
