/*
 * Describes a horizontal or vertical divider in a puzzle layout: links to neighbouring lines,
 * position update and reset, min and max coordinates, end points, and hit testing with an optional
 * tolerance.
 */
package renmera;

import android.graphics.PointF;

public interface PuzzleLine {
    enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    PuzzleLine getNext();

    PuzzleLine getNextSibling();

    PuzzleLine getPrev();

    PuzzleLine getPrevSibling();

    void setNext(PuzzleLine line);

    void setPrev(PuzzleLine line);

    Orientation getOrientation();

    void update(float x, float y);

    float getMinX();

    float getMinY();

    float getMaxX();

    float getMaxY();

    void reset();

    boolean isOnLine(float x, float y, float tolerance);

    boolean isOnLine(float x, float y);

    PointF getStartPoint();

    PointF getEndPoint();
}
