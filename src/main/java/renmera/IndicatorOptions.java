package renmera;

/**
 * What a page indicator draws: how many pages, which is selected and how far the pager has moved
 * on from it (progress, 0 to 1), the sizes and colours of the items, and how they look (style: 0
 * circles, 2 dashes, 4 rounded bars) and move (slideMode, read by the drawers as animationType:
 * 0 and 2 slide, 3 worm, 4 scale, 5 swap colours).
 */
public class IndicatorOptions {
    private int style;
    private int animationType;
    private int count;
    private int selectedPosition;
    private float progress;
    private int unselectedColor = 0xFFCCCCCC;
    private int selectedColor = 0xFF6C6CFF;
    private float unselectedSize = 8.0f;
    private float selectedSize = 8.0f;
    /** Unset (0) means one unselected item's size. */
    private float spacing;
    /** Unset (0) means one unselected item's size. */
    private float height;

    /** Round items of this radius, selected or not. */
    public void setRadius(float radius) {
        setSliderSize(radius * 2, radius * 2);
    }

    public void setColors(int unselectedColor, int selectedColor) {
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
    }

    /** Widths of an unselected and of the selected item (the diameter for circles). */
    public void setSliderSize(float unselectedSize, float selectedSize) {
        this.unselectedSize = unselectedSize;
        this.selectedSize = selectedSize;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSlideMode(int slideMode) {
        this.animationType = slideMode;
    }

    public void setPageCount(int count) {
        this.count = count;
    }

    public void setCurrentPosition(int position) {
        this.selectedPosition = position;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getStyle() {
        return style;
    }

    public int getAnimationType() {
        return animationType;
    }

    public int getCount() {
        return count;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public float getProgress() {
        return progress;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public float getUnselectedSize() {
        return unselectedSize;
    }

    public float getSelectedSize() {
        return selectedSize;
    }

    public float getSpacing() {
        return spacing > 0 ? spacing : unselectedSize;
    }

    public float getHeight() {
        return height > 0 ? height : unselectedSize;
    }
}
