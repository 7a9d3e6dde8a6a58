/*
 * Describes one cell of a puzzle layout: edges, size, outline path, bounds, center, hit testing
 * and the PuzzleLines bordering it; only left and top are settable.
 */
package renmera;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public interface PuzzleArea {
    float getLeft();

    void setLeft(float left);

    float getTop();

    void setTop(float top);

    float getRight();

    float getBottom();

    float getWidth();

    float getHeight();

    Path getPath();

    RectF getBounds();

    PointF getCenter();

    boolean contains(float x, float y);

    boolean hasLine(PuzzleLine line);

    PointF[] getCrossPoints(PuzzleLine line);

    List<PuzzleLine> getLines();
}
