/*
 * Ways of choosing ad sources, each with an int code and a factory for its strategy: 1 gives a
 * StepSequencer and 2 a RotationStrategy.
 */
package renmera;

public enum PlaybackMode {

    /**
     * 顺序播放
     */
    SEQUENTIAL(1) {
        @Override
        public PlaybackStrategy createStrategy() {
            return new StepSequencer();
        }
    },

    /**
     * 轮循
     */
    ROTATION(2) {
        @Override
        public PlaybackStrategy createStrategy() {
            return new RotationStrategy();
        }
    };


    private final int value;

    PlaybackMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each call builds a new strategy instance.
     */
    public abstract PlaybackStrategy createStrategy();

}
