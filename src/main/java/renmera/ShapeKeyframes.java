/*
 * Pairs each ShapeMask with two keyframe animations, one made from its path value and one from its
 * integer value, all created once in the constructor. The three lists stay index-aligned:
 * fillPaths.get(i) and fillIntegers.get(i) belong to shapes.get(i). The shapes list is kept as
 * passed, and an empty one gives empty lists.
 */
package renmera;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;

import java.util.ArrayList;
import java.util.List;

public class ShapeKeyframes {
    private final List<ShapeMask> shapes;
    private final List<BaseKeyframeAnimation<ShapeData, Path>> fillPaths;
    private final List<BaseKeyframeAnimation<Integer, Integer>> fillIntegers;

    public ShapeKeyframes(List<ShapeMask> shapes) {
        this.shapes = shapes;

        fillPaths = new ArrayList<>(shapes.size());
        fillIntegers = new ArrayList<>(shapes.size());
        for (int i = 0; i < shapes.size(); i++) {
            fillPaths.add(shapes.get(i).getPathValue().createAnimation());
            fillIntegers.add(shapes.get(i).getIntegerValue().createAnimation());
        }
    }

    public List<ShapeMask> getShapes() {
        return shapes;
    }

    public List<BaseKeyframeAnimation<ShapeData, Path>> getFillPaths() {
        return fillPaths;
    }

    public List<BaseKeyframeAnimation<Integer, Integer>> getFillIntegers() {
        return fillIntegers;
    }
}
