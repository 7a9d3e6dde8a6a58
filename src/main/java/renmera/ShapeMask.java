package renmera;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;

/**
 * One mask of a layer: its outline (shape data animated into a Path) and its opacity in percent,
 * each as the keyframed value that makes its animation.
 */
public class ShapeMask {
    private final AnimatableValue<ShapeData, Path> pathValue;
    private final AnimatableValue<Integer, Integer> integerValue;

    public ShapeMask(AnimatableValue<ShapeData, Path> pathValue, AnimatableValue<Integer, Integer> integerValue) {
        this.pathValue = pathValue;
        this.integerValue = integerValue;
    }

    public AnimatableValue<ShapeData, Path> getPathValue() {
        return pathValue;
    }

    /** The mask's opacity, 0 to 100. */
    public AnimatableValue<Integer, Integer> getIntegerValue() {
        return integerValue;
    }
}
