/*
 * Pairs a uniform location with its current value; the value may be replaced but never set to
 * null. Equality and hashing cover both fields, so two attributes match only when both location
 * and value are equal.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class ShaderAttribute {
    private final int location;
    private Object value;

    public final int getLocation() {
        return this.location;
    }

    public final void setValue( Object value) {
        Intrinsics.checkNotNullParameter((Object) value, "<set-?>");
        this.value = value;
    }

    public final Object getValue() {
        return this.value;
    }

    public ShaderAttribute(int location, Object value) {
        Intrinsics.checkNotNullParameter((Object)value, "value");
        this.location = location;
        this.value = value;
    }

    @Override
    public boolean equals( Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ShaderAttribute)) {
            return false;
        } else {
            ShaderAttribute attribute = (ShaderAttribute)other;
            if (this.location != attribute.location) {
                return false;
            } else {
                return Intrinsics.areEqual(this.value, attribute.value);
            }
        }
    }

    @Override
    public int hashCode() {
        // For example, location 2 and a value hash of 5 give 2*31+5 = 67; because the value can
        // change, the hash changes with it.
        int result = this.location;
        result = result * 31 + this.value.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "GLShaderAttribute(location=" + this.location + ", value=" + this.value + ')';
    }
}
