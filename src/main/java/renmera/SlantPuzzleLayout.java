/*
 * Builds and holds a slanted collage. setOuterBounds starts from one cell covering the frame, and
 * each cutArea splits a cell in two along a new movable SlantLine. Cells and lines share PointF
 * corners, so dragging a line reshapes every cell that uses its points. After each cut the cells
 * are re-sorted by centre and given the current padding and radian. A cutArea before
 * setOuterBounds finds no cells and does nothing.
 */
package renmera;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A collage layout cut by slanted lines: each cut runs from a point on one edge of an area to a
 * point on the opposite edge, so areas are four-cornered but not rectangular. A subclass
 * describes the cuts in layout() with cutArea.
 */
public abstract class SlantPuzzleLayout implements PhotoPiece {
    private RectF bounds = new RectF();
    private SlantArea outerArea;
    /**
     * Kept sorted by centre, row by row, so the positions given to cutArea and getArea follow that
     * order.
     */
    private final List<SlantArea> areas = new ArrayList<>();
    /**
     * Holds only the cut lines; the four frame lines are in outerLines.
     */
    private final List<PuzzleLine> lines = new ArrayList<>();
    private final List<PuzzleLine> outerLines = new ArrayList<>(4);
    private float padding;
    private float radian;
    private String layoutName = "";
    protected int layoutIndex;

    public int getLayoutIndex() {
        return layoutIndex;
    }

    protected void setLayoutId(String id) {
        this.layoutName = id;
    }

    @Override
    public String getLayoutName() {
        return layoutName;
    }

    @Override
    public void setOuterBounds(RectF bounds) {
        // Clears earlier cells and lines, so calling this again starts a fresh layout instead of
        // adding to the old one.
        reset();
        this.bounds = new RectF(bounds);
        PointF lt = new PointF(bounds.left, bounds.top);
        PointF rt = new PointF(bounds.right, bounds.top);
        PointF rb = new PointF(bounds.right, bounds.bottom);
        PointF lb = new PointF(bounds.left, bounds.bottom);
        SlantLine left = new SlantLine(lt, lb, false);
        SlantLine top = new SlantLine(lt, rt, false);
        SlantLine right = new SlantLine(rt, rb, false);
        SlantLine bottom = new SlantLine(lb, rb, false);
        outerLines.add(left);
        outerLines.add(top);
        outerLines.add(right);
        outerLines.add(bottom);
        // outerArea and the first cell are separate objects over the same corners and lines.
        // Padding reaches the first cell only at the next cutArea, setPadding or setRadian, and
        // never reaches outerArea.
        outerArea = area(lt, rt, rb, lb, left, top, right, bottom);
        areas.add(area(lt, rt, rb, lb, left, top, right, bottom));
    }

    private static SlantArea area(PointF lt, PointF rt, PointF rb, PointF lb,
                                  PuzzleLine left, PuzzleLine top, PuzzleLine right, PuzzleLine bottom) {
        SlantArea a = new SlantArea(lt, rt, rb, lb);
        a.left = left;
        a.top = top;
        a.right = right;
        a.bottom = bottom;
        return a;
    }

    private static PointF lerp(PointF a, PointF b, float t) {
        return new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }

    /**
     * Cuts the area at position in two. A vertical cut runs from the top edge at startRatio to the
     * bottom edge at endRatio (of each edge's length, from the left); a horizontal one from the
     * left edge at startRatio to the right edge at endRatio (from the top).
     */
    protected void cutArea(int position, PuzzleLine.Orientation orientation, float startRatio, float endRatio) {
        // Out-of-range positions are ignored without an error.
        if (position < 0 || position >= areas.size()) {
            return;
        }
        SlantArea a = areas.remove(position);
        if (orientation == PuzzleLine.Orientation.VERTICAL) {
            // For example, on a 0..100 square with ratios 0.3 and 0.7, p1 = (30, 0) and p2 = (70,
            // 100). This gives a left cell (0,0),(30,0),(70,100),(0,100) and a right cell
            // (30,0),(100,0),(100,100),(70,100). Both cells and the line hold p1 and p2
            // themselves, so moving the line moves the edge they share.
            PointF p1 = lerp(a.leftTop, a.rightTop, startRatio);
            PointF p2 = lerp(a.leftBottom, a.rightBottom, endRatio);
            SlantLine line = new SlantLine(p1, p2, true);
            // The cut ends on the top and bottom lines, which become its siblings; the left and
            // right lines are set as its prev and next.
            line.setSiblings(a.top, a.bottom);
            line.setPrev(a.left);
            line.setNext(a.right);
            lines.add(line);
            areas.add(area(a.leftTop, p1, p2, a.leftBottom, a.left, a.top, line, a.bottom));
            areas.add(area(p1, a.rightTop, a.rightBottom, p2, line, a.top, a.right, a.bottom));
        } else {
            PointF p1 = lerp(a.leftTop, a.leftBottom, startRatio);
            PointF p2 = lerp(a.rightTop, a.rightBottom, endRatio);
            SlantLine line = new SlantLine(p1, p2, true);
            line.setSiblings(a.left, a.right);
            line.setPrev(a.top);
            line.setNext(a.bottom);
            lines.add(line);
            areas.add(area(a.leftTop, a.rightTop, p2, p1, a.left, a.top, a.right, line));
            areas.add(area(p1, p2, a.rightBottom, a.leftBottom, a.left, line, a.right, a.bottom));
        }
        // Sorts by centre y, then by x. For example, a vertical cut of a square at 0.5/0.5 gives
        // centres (25,50) and (75,50), so the left cell becomes position 0 and a later cutArea(1,
        // ...) splits the right one.
        Collections.sort(areas, (x, y) -> {
            int byTop = Float.compare(x.getCenter().y, y.getCenter().y);
            return byTop != 0 ? byTop : Float.compare(x.getCenter().x, y.getCenter().x);
        });
        // Without this, the two new cells would keep padding and radian at 0.
        applyStyle();
    }

    /**
     * Copies the layout's padding and radian into every current cell; outerArea is not in the
     * list, so it is skipped.
     */
    private void applyStyle() {
        for (SlantArea a : areas) {
            a.padding = padding;
            a.radian = radian;
        }
    }

    @Override
    public int getAreaCount() {
        return areas.size();
    }

    @Override
    public PuzzleArea getArea(int position) {
        // Out-of-range positions give null.
        return position >= 0 && position < areas.size() ? areas.get(position) : null;
    }

    @Override
    public PuzzleArea getOuterArea() {
        return outerArea;
    }

    @Override
    public List<PuzzleLine> getLines() {
        // Returns the live list, not a copy.
        return lines;
    }

    @Override
    public List<PuzzleLine> getOuterLines() {
        return outerLines;
    }

    @Override
    public float getPadding() {
        return padding;
    }

    @Override
    public void setPadding(float padding) {
        this.padding = padding;
        applyStyle();
    }

    @Override
    public float getRadian() {
        return radian;
    }

    @Override
    public void setRadian(float radian) {
        this.radian = radian;
        applyStyle();
    }

    /**
     * Keeps bounds, padding, radian and the layout name.
     */
    @Override
    public void reset() {
        areas.clear();
        lines.clear();
        outerLines.clear();
        outerArea = null;
    }

    public RectF getBounds() {
        return bounds;
    }
}
