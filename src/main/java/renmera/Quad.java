/*
 * Holds the four corner points of a quadrilateral and converts them between normalized device
 * coordinates and pixel coordinates. The width, height and center are worked out from the corners
 * on each getter call, and the fields keep only the last result. toScreen, toNdc and copy build
 * new quads, while setFromRect replaces the corners in place.
 */
package renmera;

import android.graphics.RectF;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Quad {
    private float width;
    private float height;
    private Vec2 center;
    private Vec2 leftTop;
    private Vec2 rightTop;
    private Vec2 leftBottom;
    private Vec2 rightBottom;

    /**
     * Mask 15 picks all four defaults, which gives the full NDC square from (-1,1) to (1,-1).
     */
    public Quad() {
        this((Vec2)null, (Vec2)null, (Vec2)null, (Vec2)null, 15, (DefaultConstructorMarker)null);
    }

    public Quad(Vec2 leftTop, Vec2 rightTop, Vec2 leftBottom, Vec2 rightBottom) {
        this.center = new Vec2(0.0f, 0.0f, 3, (DefaultConstructorMarker)null);
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    public /* synthetic */ Quad(Vec2 leftTop, Vec2 rightTop, Vec2 leftBottom, Vec2 rightBottom, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? new Vec2(-1.0f, 1.0f) : leftTop, (mask & 2) != 0 ? new Vec2(1.0f, 1.0f) : rightTop, (mask & 4) != 0 ? new Vec2(-1.0f, -1.0f) : leftBottom, (mask & 8) != 0 ? new Vec2(1.0f, -1.0f) : rightBottom);
    }

    public final Vec2 getLeftTop() {
        return this.leftTop;
    }

    public final Vec2 getRightTop() {
        return this.rightTop;
    }

    public final Vec2 getLeftBottom() {
        return this.leftBottom;
    }

    public final Vec2 getRightBottom() {
        return this.rightBottom;
    }

    // 四个顶点的平均值
    public final Vec2 getCenter() {
        this.center = this.leftTop.add(this.rightTop).add(this.leftBottom).add(this.rightBottom).scale(0.25f);
        return this.center;
    }

    public final float getWidth() {
        // Width is the length of the top edge only and height the length of the left edge, so a
        // skewed quad reports those two edges; the default square gives 2 by 2.
        this.width = ((float)((double)distance(this.leftTop, this.rightTop)));
        return this.width;
    }

    public final float getHeight() {
        this.height = ((float)((double)distance(this.leftTop, this.leftBottom)));
        return this.height;
    }

    public final void setFromRect(RectF rectF) {
        // Rect top goes to the top corners, matching screen space where y grows downward; a rect
        // (0,0,100,50) gives width 100 and height 50.
        this.leftTop = new Vec2(rectF.left, rectF.top);
        this.rightTop = new Vec2(rectF.right, rectF.top);
        this.leftBottom = new Vec2(rectF.left, rectF.bottom);
        this.rightBottom = new Vec2(rectF.right, rectF.bottom);
    }

    private final float distance(Vec2 vec2, Vec2 vec22) {
        return ((float)((double)Math.sqrt(Math.pow((double)(vec2.getX() - vec22.getX()), 2.0D) + Math.pow((double)(vec2.getY() - vec22.getY()), 2.0D))));
    }

    @Override
    public String toString() {
        return "lt=" + this.leftTop + ",rt=" + this.rightTop + ",lb=" + this.leftBottom + ",rb=" + this.rightBottom;
    }

    public final float[] toVertexArray() {
        // Eight floats, x then y for each corner, in the order leftBottom, rightBottom, leftTop,
        // rightTop; the default square gives -1,-1, 1,-1, -1,1, 1,1.
        return new float[]{this.leftBottom.getX(), this.leftBottom.getY(), this.rightBottom.getX(), this.rightBottom.getY(), this.leftTop.getX(), this.leftTop.getY(), this.rightTop.getX(), this.rightTop.getY()};
    }

    public final Quad toScreen(int width, int height) {
        return toScreen(((float)width), ((float)height));
    }

    public final Quad toScreen(float width, float height) {
        return new Quad(this.leftTop.toScreen(width, height), this.rightTop.toScreen(width, height), this.leftBottom.toScreen(width, height), this.rightBottom.toScreen(width, height));
    }

    public final Quad toNdc(int width, int height) {
        return toNdc(((float)width), ((float)height));
    }

    public final Quad toNdc(float width, float height) {
        return new Quad(this.leftTop.toNdc(width, height), this.rightTop.toNdc(width, height), this.leftBottom.toNdc(width, height), this.rightBottom.toNdc(width, height));
    }

    public final Quad copy() {
        // The new quad shares the same Vec2 objects, so setX or setY on a corner of one changes
        // the other too.
        return new Quad(this.leftTop, this.rightTop, this.leftBottom, this.rightBottom);
    }
}
