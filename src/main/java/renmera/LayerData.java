package renmera;

import com.airbnb.lottie.model.content.ShapeStroke;

import java.util.List;

/**
 * How a stroke layer draws its outline: colour, opacity (percent), width and dash pattern, each
 * animated by keyframes, and the cap, join and miter limit of the line. The colour animation it
 * makes is always a {@link ColorKeyframeAnimation}.
 */
public class LayerData {
    private final String name;
    private final List<Keyframe<Integer>> colorKeyframes;
    private final AnimatableValue<Integer, Integer> opacity;
    private final AnimatableValue<Float, Float> width;
    private final List<AnimatableValue<Float, Float>> lineDashPattern;
    /** Null when the dashes start at the beginning of the line. */
    private final AnimatableValue<Float, Float> dashOffset;
    private final ShapeStroke.LineCapType capType;
    private final ShapeStroke.LineJoinType joinType;
    private final float miterLimit;
    private final boolean hidden;

    public LayerData(String name, List<Keyframe<Integer>> colorKeyframes, AnimatableValue<Integer, Integer> opacity,
                     AnimatableValue<Float, Float> width, List<AnimatableValue<Float, Float>> lineDashPattern,
                     AnimatableValue<Float, Float> dashOffset, ShapeStroke.LineCapType capType,
                     ShapeStroke.LineJoinType joinType, float miterLimit, boolean hidden) {
        this.name = name;
        this.colorKeyframes = colorKeyframes;
        this.opacity = opacity;
        this.width = width;
        this.lineDashPattern = lineDashPattern;
        this.dashOffset = dashOffset;
        this.capType = capType;
        this.joinType = joinType;
        this.miterLimit = miterLimit;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    /** Each call makes a new animation over the same keyframes. */
    public AnimatableValue<Integer, Integer> getColor() {
        return () -> new ColorKeyframeAnimation(colorKeyframes);
    }

    public AnimatableValue<Integer, Integer> getOpacity() {
        return opacity;
    }

    public AnimatableValue<Float, Float> getWidth() {
        return width;
    }

    public List<AnimatableValue<Float, Float>> getLineDashPattern() {
        return lineDashPattern;
    }

    public AnimatableValue<Float, Float> getDashOffset() {
        return dashOffset;
    }

    public ShapeStroke.LineCapType getCapType() {
        return capType;
    }

    public ShapeStroke.LineJoinType getJoinType() {
        return joinType;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public boolean isHidden() {
        return hidden;
    }
}
