package renmera;

import android.graphics.RectF;

/**
 * A grip of the crop window: the four corners, the four sides and the centre (which moves the
 * whole window). Dragging a grip moves the CropEdge values it holds, kept inside the bounds of
 * the picture, free or at a fixed width / height ratio.
 */
public enum HandleType {
    TOP_LEFT(CropEdge.LEFT, CropEdge.TOP),
    TOP_RIGHT(CropEdge.RIGHT, CropEdge.TOP),
    BOTTOM_LEFT(CropEdge.LEFT, CropEdge.BOTTOM),
    BOTTOM_RIGHT(CropEdge.RIGHT, CropEdge.BOTTOM),
    LEFT(CropEdge.LEFT, null),
    TOP(null, CropEdge.TOP),
    RIGHT(CropEdge.RIGHT, null),
    BOTTOM(null, CropEdge.BOTTOM),
    CENTER(null, null);

    private final CropEdge horizontalEdge;
    private final CropEdge verticalEdge;

    HandleType(CropEdge horizontalEdge, CropEdge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    /**
     * Moves the grip to (x, y) with no ratio kept.
     */
    public void updateCropWindow(float x, float y, RectF bounds, float snapRadius) {
        if (this == CENTER) {
            moveWindow(x, y, bounds);
            return;
        }
        if (horizontalEdge != null) {
            horizontalEdge.moveTo(x, bounds, snapRadius);
        }
        if (verticalEdge != null) {
            verticalEdge.moveTo(y, bounds, snapRadius);
        }
    }

    /**
     * Moves the grip to (x, y) keeping width / height at aspectRatio: a corner keeps its opposite
     * corner in place, a side keeps the window centred on the other axis.
     */
    public void updateCropWindowKeepingRatio(float x, float y, float aspectRatio, RectF bounds, float snapRadius) {
        if (this == CENTER) {
            moveWindow(x, y, bounds);
            return;
        }
        if (aspectRatio <= 0) {
            updateCropWindow(x, y, bounds, snapRadius);
            return;
        }
        if (horizontalEdge != null && verticalEdge != null) {
            resizeCorner(x, y, aspectRatio, bounds);
        } else if (horizontalEdge != null) {
            horizontalEdge.moveTo(x, bounds, snapRadius);
            fitOtherAxis(false, aspectRatio, bounds);
        } else {
            verticalEdge.moveTo(y, bounds, snapRadius);
            fitOtherAxis(true, aspectRatio, bounds);
        }
    }

    private void resizeCorner(float x, float y, float ratio, RectF bounds) {
        boolean left = horizontalEdge == CropEdge.LEFT;
        boolean top = verticalEdge == CropEdge.TOP;
        float fixedX = left ? CropEdge.RIGHT.getCoordinate() : CropEdge.LEFT.getCoordinate();
        float fixedY = top ? CropEdge.BOTTOM.getCoordinate() : CropEdge.TOP.getCoordinate();
        float width = Math.abs(fixedX - x);
        float height = Math.abs(fixedY - y);
        // The larger of the two asked sizes leads; the other follows the ratio.
        if (width / ratio > height) {
            height = width / ratio;
        } else {
            width = height * ratio;
        }
        float maxWidth = left ? fixedX - bounds.left : bounds.right - fixedX;
        float maxHeight = top ? fixedY - bounds.top : bounds.bottom - fixedY;
        if (width > maxWidth) {
            width = maxWidth;
            height = width / ratio;
        }
        if (height > maxHeight) {
            height = maxHeight;
            width = height * ratio;
        }
        float min = CropEdge.MIN_CROP_LENGTH_PX;
        if (width < min || height < min) {
            float grow = Math.max(min / Math.max(width, 1f), min / Math.max(height, 1f));
            if (width * grow <= maxWidth && height * grow <= maxHeight) {
                width *= grow;
                height *= grow;
            }
        }
        horizontalEdge.setCoordinate(left ? fixedX - width : fixedX + width);
        verticalEdge.setCoordinate(top ? fixedY - height : fixedY + height);
    }

    /**
     * After a side moved, sizes the other axis to the ratio around its centre, shrinking the
     * moved side back when the picture is too small for it.
     */
    private void fitOtherAxis(boolean widthFollows, float ratio, RectF bounds) {
        if (widthFollows) {
            float height = CropEdge.getHeight();
            float width = height * ratio;
            float maxWidth = bounds.width();
            if (width > maxWidth) {
                width = maxWidth;
                height = width / ratio;
                shrinkMovedEdge(verticalEdge, height);
            }
            float center = Math.max(bounds.left + width / 2f,
                    Math.min((CropEdge.LEFT.getCoordinate() + CropEdge.RIGHT.getCoordinate()) / 2f, bounds.right - width / 2f));
            CropEdge.LEFT.setCoordinate(center - width / 2f);
            CropEdge.RIGHT.setCoordinate(center + width / 2f);
        } else {
            float width = CropEdge.getWidth();
            float height = width / ratio;
            float maxHeight = bounds.height();
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
                shrinkMovedEdge(horizontalEdge, width);
            }
            float center = Math.max(bounds.top + height / 2f,
                    Math.min((CropEdge.TOP.getCoordinate() + CropEdge.BOTTOM.getCoordinate()) / 2f, bounds.bottom - height / 2f));
            CropEdge.TOP.setCoordinate(center - height / 2f);
            CropEdge.BOTTOM.setCoordinate(center + height / 2f);
        }
    }

    private static void shrinkMovedEdge(CropEdge moved, float length) {
        switch (moved) {
            case LEFT:
                moved.setCoordinate(CropEdge.RIGHT.getCoordinate() - length);
                break;
            case RIGHT:
                moved.setCoordinate(CropEdge.LEFT.getCoordinate() + length);
                break;
            case TOP:
                moved.setCoordinate(CropEdge.BOTTOM.getCoordinate() - length);
                break;
            default:
                moved.setCoordinate(CropEdge.TOP.getCoordinate() + length);
                break;
        }
    }

    /**
     * Centres the window on (x, y), kept inside the bounds.
     */
    private static void moveWindow(float x, float y, RectF bounds) {
        float dx = x - (CropEdge.LEFT.getCoordinate() + CropEdge.RIGHT.getCoordinate()) / 2f;
        float dy = y - (CropEdge.TOP.getCoordinate() + CropEdge.BOTTOM.getCoordinate()) / 2f;
        CropEdge.LEFT.offset(dx);
        CropEdge.RIGHT.offset(dx);
        CropEdge.TOP.offset(dy);
        CropEdge.BOTTOM.offset(dy);
        if (CropEdge.LEFT.isOutside(bounds)) {
            CropEdge.RIGHT.offset(CropEdge.LEFT.snapTo(bounds));
        } else if (CropEdge.RIGHT.isOutside(bounds)) {
            CropEdge.LEFT.offset(CropEdge.RIGHT.snapTo(bounds));
        }
        if (CropEdge.TOP.isOutside(bounds)) {
            CropEdge.BOTTOM.offset(CropEdge.TOP.snapTo(bounds));
        } else if (CropEdge.BOTTOM.isOutside(bounds)) {
            CropEdge.TOP.offset(CropEdge.BOTTOM.snapTo(bounds));
        }
    }
}
