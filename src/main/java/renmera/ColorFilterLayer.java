/*
 * Draws a stroke layer whose paint colour is driven by a keyframe animation and, once a callback
 * is supplied, by an animated colour filter. The constructor passes stroke settings to the base
 * layer and registers the colour animation with the host. draw applies the current values before
 * delegating to the base drawing, and addValueCallback swaps in callbacks for stroke colour or
 * colour filter.
 */
package renmera;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

public class ColorFilterLayer extends BaseLayer2 {

    private final String name;

    private final boolean hidden;

    private final AnimationHost animationHost;

    private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;

    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    public ColorFilterLayer(com.airbnb.lottie.LottieDrawable lottieDrawable, AnimationHost animationHost, LayerData builder) {
        super(lottieDrawable, animationHost, builder.getCapType().toPaintCap(), builder.getJoinType().toPaintJoin(),
                builder.getMiterLimit(), builder.getOpacity(), builder.getWidth(), builder.getLineDashPattern(),
                builder.getDashOffset());
        this.animationHost = animationHost;

        this.name = builder.getName();
        this.hidden = builder.isHidden();

        // Built from builder.getColor(). draw casts it to ColorKeyframeAnimation to read an int
        // colour, so any other animation type would fail there.
        this.opacityAnimation = builder.getColor().createAnimation();
        this.opacityAnimation.addUpdateListener(this);
        animationHost.addAnimation(opacityAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentTransform, int parentAlpha) {
        // A hidden layer draws nothing and leaves the paint untouched.
        if (hidden)
            return;

        paint.setColor(((ColorKeyframeAnimation) opacityAnimation).getIntValue());
        if (colorFilterAnimation != null)
            paint.setColorFilter(colorFilterAnimation.getValue());

        super.draw(canvas, parentTransform, parentAlpha);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public <T> void addValueCallback(T property, KeyframeValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        if (property == com.airbnb.lottie.LottieProperty.STROKE_COLOR) {
            opacityAnimation.setValueCallback((KeyframeValueCallback<Integer>) callback);
        } else if (property == com.airbnb.lottie.LottieProperty.COLOR_FILTER) {
            // The old filter animation is removed from the host before it is replaced, so the host
            // stops updating it; a null callback just clears it.
            if (colorFilterAnimation != null)
                animationHost.removeAnimation(colorFilterAnimation);

            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new CallbackKeyframeAnimation<ColorFilter, ColorFilter>(
                        (KeyframeValueCallback<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                animationHost.addAnimation(colorFilterAnimation);
            }
        }
    }

}
