package renmera;

import java.util.List;

/**
 * A collage layout: how a frame is cut into areas, one photo per area. The layout is laid out for
 * the frame given as outer bounds; the areas then report their place in it. Padding shrinks every
 * area inward, radian rounds their corners.
 */
public interface PhotoPiece {

    void setOuterBounds(android.graphics.RectF bounds);

    /**
     * Cuts the frame into the layout's areas.
     */
    void layout();

    int getAreaCount();

    PuzzleArea getArea(int position);

    PuzzleArea getOuterArea();

    List<PuzzleLine> getLines();

    List<PuzzleLine> getOuterLines();

    float getPadding();

    void setPadding(float padding);

    float getRadian();

    void setRadian(float radian);

    /**
     * The name the layout is reported by, such as "1-2-3".
     */
    String getLayoutName();

    /**
     * Back to the state before layout.
     */
    void reset();
}
