package renmera;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class OrientationProperty extends ObservableProperty {
    final Object $initialValue;
    final BaseImageFilter2 this$0;

    /**
     * obj2 is the starting value handed to the base, and obj is kept in $initialValue.
     */
    public OrientationProperty(Object obj, Object obj2, BaseImageFilter2 baseImageFilter2) {
        super(obj2);
        this.$initialValue = obj;
        this.this$0 = baseImageFilter2;
    }

    // Clears the cached orientation matrix whenever the texture orientation changes.
    @Override
    protected void afterChange(KProperty property, Object obj, Object obj2) {
        Intrinsics.checkNotNullParameter(property, "property");
        ImageOrientation imageOrientation = (ImageOrientation) obj2;
        ImageOrientation imageOrientation2 = (ImageOrientation) obj;
        // Old and new values are not compared, so setting the same orientation still forces a
        // rebuild on the next draw.
        BaseImageFilter2.access$setCachedMatrix$p(this.this$0, null);
    }
}
