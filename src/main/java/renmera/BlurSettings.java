/*
 * Holds the settings of a blur effect: an enabled flag kept by FlagItem, then the blur type, a
 * centre point, a shape with integer width and height, an angle, a feather amount and an inverted
 * flag. Each field declared here has a plain getter and setter. Only the blur type and shape
 * setters reject null, matching the constructor's checks. The no-argument constructor goes through
 * the masked constructor, which swaps chosen arguments for defaults before the checking
 * constructor stores them.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BlurSettings extends FlagItem {
    /**
     * Never null once an instance exists, since the constructor and setBlurType both check for
     * null before storing.
     */
    private BlurType blurType;
    private float centerX;
    private float centerY;
    private BlurShape shape;
    private int width;
    private int height;
    private float angle;
    private float feather;
    private boolean inverted;

    public BlurSettings(boolean enabled, BlurType blurType, float centerX, float centerY, BlurShape shapeType, int width, int height, float angle, float feather, boolean inverted) {
        super(enabled);
        // blurType and shapeType must be non-null; every other field is stored unchecked.
        Intrinsics.checkNotNullParameter(blurType, "blurType");
        Intrinsics.checkNotNullParameter(shapeType, "shapeType");
        this.blurType = blurType;
        this.centerX = centerX;
        this.centerY = centerY;
        this.shape = shapeType;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.feather = feather;
        this.inverted = inverted;
    }

    /**
     * A mask of 0 passes every argument through unchanged; for example, mask 6 sets bits 2 and 4,
     * giving BlurType.None and a centre x of 0 while the other eight arguments are kept.
     */
    public BlurSettings(boolean enabled, BlurType blurType, float centerX, float centerY, BlurShape shapeType, int width, int height, float angle, float feather, boolean inverted, int mask, DefaultConstructorMarker marker) {
        // Mask bits 1 to 512 follow the parameter order; each set bit swaps in false, None or zero
        // for that argument.
        this((mask & 1) != 0 ? false : enabled, (mask & 2) != 0 ? BlurType.None : blurType,
                (mask & 4) != 0 ? 0f : centerX,
                (mask & 8) != 0 ? 0f : centerY,
                (mask & 16) != 0 ? BlurShape.None : shapeType,
                (mask & 32) != 0 ? 0 : width,
                (mask & 64) != 0 ? 0 : height,
                (mask & 128) != 0 ? 0f : angle,
                (mask & 256) != 0 ? 0f : feather,
                (mask & 512) != 0 ? false : inverted);
    }

    public final BlurType getBlurType() {
        return this.blurType;
    }

    /**
     * A null argument throws from the check before the assignment, so the previous blur type
     * stays.
     */
    public final void setBlurType(BlurType blurType2) {
        Intrinsics.checkNotNullParameter(blurType2, "<set-?>");
        this.blurType = blurType2;
    }

    public final void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public final float getCenterX() {
        return this.centerX;
    }

    public final void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public final float getCenterY() {
        return this.centerY;
    }

    public final void setAngle(float angle) {
        this.angle = angle;
    }

    public final BlurShape getShape() {
        return this.shape;
    }

    /**
     * As with setBlurType, null throws and the old shape is kept.
     */
    public final void setShape(BlurShape blurShape) {
        Intrinsics.checkNotNullParameter(blurShape, "<set-?>");
        this.shape = blurShape;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final float getAngle() {
        return this.angle;
    }

    public final void setFeather(float feather) {
        this.feather = feather;
    }

    public final float getFeather() {
        return this.feather;
    }

    public final void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public final boolean isInverted() {
        return this.inverted;
    }

    /**
     * The null type and shape passed here never reach the null checks, because bits 2 and 16 of
     * the mask replace them with BlurType.None and BlurShape.None first.
     */
    public BlurSettings() {
        // 1023 sets all ten bits: disabled, no blur type or shape, and every number zero.
        this(false, null, 0.0f, 0.0f, null, 0, 0, 0.0f, 0.0f, false, 1023, null);
    }
}
