package renmera;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class OrientationProperty extends ObservableProperty {
    final Object $initialValue;
    final GlImageFilter this$0;

    /**
     * startValue is the starting value handed to the base, and initialValue is kept in $initialValue.
     */
    public OrientationProperty(Object initialValue, Object startValue, GlImageFilter filter) {
        super(startValue);
        this.$initialValue = initialValue;
        this.this$0 = filter;
    }

    // Clears the cached orientation matrix whenever the texture orientation changes.
    @Override
    protected void afterChange(KProperty property, Object oldValue, Object newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        ImageOrientation newOrientation = (ImageOrientation) newValue;
        ImageOrientation oldOrientation = (ImageOrientation) oldValue;
        // Old and new values are not compared, so setting the same orientation still forces a
        // rebuild on the next draw.
        GlImageFilter.access$setCachedMatrix$p(this.this$0, null);
    }
}
