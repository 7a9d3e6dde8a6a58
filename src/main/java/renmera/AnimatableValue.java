package renmera;

/**
 * A property as a file describes it (its keyframes), which makes the animation that plays it.
 */
public interface AnimatableValue<K, A> {
    BaseKeyframeAnimation<K, A> createAnimation();
}
