/*
 * Builds a straight collage from an outer rectangle. setOuterBounds clears all state and creates
 * four fixed outer lines and a single area over them; each cut helper then replaces one area with
 * the pieces split returns. Every split makes new movable lines and chains them to their
 * neighbours through prev and next, so a dragged line stays between them, and the pieces share the
 * parent's edge lines. Padding and radian are held here and copied onto each area after every sort
 * or setter call. setOuterBounds must run before any cut, because cuts only act on existing areas.
 */
package renmera;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A collage layout cut only by horizontal and vertical lines. A subclass describes the cuts in
 * layout() with addLine, cutEqually and cutGrid, each acting on the area at a position; after
 * every cut the areas are ordered top to bottom, then left to right, which is the order photos
 * fill them.
 */
public abstract class StraightPuzzleLayout implements PhotoPiece {
    /**
     * A copy of the rectangle given to setOuterBounds; it stays empty until that call.
     */
    private RectF bounds = new RectF();
    /**
     * Never placed in areas, so applyStyle never touches it and its padding and radian stay 0.
     */
    private StraightArea outerArea;
    private final List<StraightArea> areas = new ArrayList<>();
    /**
     * Holds only lines made by split, never the outer lines; split relies on this to tell a
     * movable parent edge from a fixed one.
     */
    private final List<PuzzleLine> lines = new ArrayList<>();
    private final List<PuzzleLine> outerLines = new ArrayList<>(4);
    private float padding;
    private float radian;
    private String layoutName = "";
    protected int layoutIndex;

    /**
     * Which layout of its family this is.
     */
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
        // Without this, a second call would add its lines and area on top of those from the
        // earlier bounds.
        reset();
        // Copied so that later changes to the caller's RectF do not move the layout.
        this.bounds = new RectF(bounds);
        PointF leftTop = new PointF(bounds.left, bounds.top);
        PointF rightTop = new PointF(bounds.right, bounds.top);
        PointF leftBottom = new PointF(bounds.left, bounds.bottom);
        PointF rightBottom = new PointF(bounds.right, bounds.bottom);
        // Built from fixed points, so update never moves an outer line.
        StraightLine left = new StraightLine(leftTop, leftBottom);
        StraightLine top = new StraightLine(leftTop, rightTop);
        StraightLine right = new StraightLine(rightTop, rightBottom);
        StraightLine bottom = new StraightLine(leftBottom, rightBottom);
        outerLines.add(left);
        outerLines.add(top);
        outerLines.add(right);
        outerLines.add(bottom);
        outerArea = new StraightArea(left, top, right, bottom);
        // A second area over the same lines, so cutting areas never replaces outerArea.
        areas.add(new StraightArea(left, top, right, bottom));
    }

    /**
     * Cuts the area at position in two by a line at ratio (0 to 1) of its height (horizontal) or
     * width (vertical).
     */
    protected void addLine(int position, PuzzleLine.Orientation orientation, float ratio) {
        // An out-of-range position is silently ignored; ratio itself is not checked.
        if (position < 0 || position >= areas.size()) {
            return;
        }
        // The pieces are appended and sortAreas moves them into place. Example: areas [top,
        // bottom]; addLine(0, VERTICAL, 0.5) removes top and appends its two halves, and the sort
        // gives [top-left, top-right, bottom].
        StraightArea area = areas.remove(position);
        areas.addAll(split(area, orientation, new float[]{ratio}));
        sortAreas();
    }

    /**
     * Cuts the area at position into count equal parts.
     */
    protected void cutEqually(int position, int count, PuzzleLine.Orientation orientation) {
        // A count below 2 would make no cut, so it is ignored.
        if (position < 0 || position >= areas.size() || count < 2) {
            return;
        }
        // Example: count 3 gives the ratios 1/3 and 2/3.
        float[] ratios = new float[count - 1];
        for (int i = 1; i < count; i++) {
            ratios[i - 1] = i / (float) count;
        }
        StraightArea area = areas.remove(position);
        areas.addAll(split(area, orientation, ratios));
        sortAreas();
    }

    /**
     * Cuts the area at position into rows by columns equal cells.
     */
    protected void cutGrid(int position, int rows, int columns) {
        if (position < 0 || position >= areas.size()) {
            return;
        }
        StraightArea area = areas.remove(position);
        List<StraightArea> rowAreas = new ArrayList<>();
        // Rows are cut first and each row is then split on its own, so column lines in different
        // rows are separate lines that move independently. A rows or columns value of 1 or less
        // skips that direction.
        if (rows > 1) {
            float[] ratios = new float[rows - 1];
            for (int i = 1; i < rows; i++) {
                ratios[i - 1] = i / (float) rows;
            }
            rowAreas.addAll(split(area, PuzzleLine.Orientation.HORIZONTAL, ratios));
        } else {
            rowAreas.add(area);
        }
        for (StraightArea row : rowAreas) {
            if (columns > 1) {
                float[] ratios = new float[columns - 1];
                for (int i = 1; i < columns; i++) {
                    ratios[i - 1] = i / (float) columns;
                }
                areas.addAll(split(row, PuzzleLine.Orientation.VERTICAL, ratios));
            } else {
                areas.add(row);
            }
        }
        sortAreas();
    }

    private List<StraightArea> split(StraightArea area, PuzzleLine.Orientation orientation, float[] ratios) {
        List<StraightArea> parts = new ArrayList<>();
        boolean horizontal = orientation == PuzzleLine.Orientation.HORIZONTAL;
        // Positions are measured between the parent's edge lines, without padding.
        float start = horizontal ? area.top.getMinY() : area.left.getMinX();
        float end = horizontal ? area.bottom.getMaxY() : area.right.getMaxX();
        PuzzleLine previous = horizontal ? area.top : area.left;
        List<StraightLine> cuts = new ArrayList<>();
        for (float ratio : ratios) {
            // Example: start 0, end 300 and ratio 0.5 put the cut at 150.
            float at = start + (end - start) * ratio;
            StraightLine line = horizontal
                    ? new StraightLine(orientation, at, area.left, area.right)
                    : new StraightLine(orientation, at, area.top, area.bottom);
            // The first cut's prev is the parent's low edge, and each later cut's prev is the cut
            // before it.
            line.setPrev(previous);
            cuts.add(line);
            lines.add(line);
            previous = line;
        }
        for (int i = 0; i < cuts.size(); i++) {
            // The last cut's next is the parent's high edge.
            cuts.get(i).setNext(i + 1 < cuts.size() ? cuts.get(i + 1) : (horizontal ? area.bottom : area.right));
        }
        PuzzleLine lowBound = horizontal ? area.top : area.left;
        PuzzleLine highBound = horizontal ? area.bottom : area.right;
        // Only movable edges are relinked, so that dragging that edge is now stopped by the new
        // cut instead of by the line beyond it.
        if (!cuts.isEmpty() && lines.contains(lowBound)) {
            lowBound.setNext(cuts.get(0));
        }
        if (!cuts.isEmpty() && lines.contains(highBound)) {
            highBound.setPrev(cuts.get(cuts.size() - 1));
        }
        PuzzleLine from = horizontal ? area.top : area.left;
        // The loop runs one step past the last cut, giving cuts + 1 pieces, each between two
        // consecutive lines.
        for (int i = 0; i <= cuts.size(); i++) {
            PuzzleLine to = i < cuts.size() ? cuts.get(i) : (horizontal ? area.bottom : area.right);
            parts.add(horizontal
                    ? new StraightArea(area.left, from, area.right, to)
                    : new StraightArea(from, area.top, to, area.bottom));
            from = to;
        }
        return parts;
    }

    private void sortAreas() {
        Collections.sort(areas, (a, b) -> {
            // Compares raw line positions, not padded bounds, so padding never changes the order.
            int byTop = Float.compare(a.top.getMinY(), b.top.getMinY());
            return byTop != 0 ? byTop : Float.compare(a.left.getMinX(), b.left.getMinX());
        });
        // Runs after every cut, so new areas get the current padding and radian.
        applyStyle();
    }

    private void applyStyle() {
        for (StraightArea area : areas) {
            area.padding = padding;
            area.radian = radian;
        }
    }

    @Override
    public int getAreaCount() {
        return areas.size();
    }

    @Override
    public PuzzleArea getArea(int position) {
        // An out-of-range position gives null rather than an exception.
        return position >= 0 && position < areas.size() ? areas.get(position) : null;
    }

    @Override
    public PuzzleArea getOuterArea() {
        return outerArea;
    }

    @Override
    public List<PuzzleLine> getLines() {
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

    @Override
    public void reset() {
        // bounds is not cleared and keeps the last rectangle.
        areas.clear();
        lines.clear();
        outerLines.clear();
        outerArea = null;
    }

    public RectF getBounds() {
        return bounds;
    }
}
