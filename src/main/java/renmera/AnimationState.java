package renmera;

/**
 * The phases of a RippleAnimation: off, fading in, showing, fading out after it settled, and the
 * short fade of an animation ended while still fading in.
 */
public final class AnimationState {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ENTER = 1;
    public static final int STATE_ACTIVE = 2;
    public static final int STATE_FADE_OUT = 3;
    public static final int STATE_HARD_STOP = 4;

    private AnimationState() {
    }
}
