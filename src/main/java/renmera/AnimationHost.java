package renmera;

/**
 * Whatever owns a set of keyframe animations and moves them all to the same progress.
 */
public interface AnimationHost {
    void addAnimation(BaseKeyframeAnimation<?, ?> animation);

    void removeAnimation(BaseKeyframeAnimation<?, ?> animation);
}
