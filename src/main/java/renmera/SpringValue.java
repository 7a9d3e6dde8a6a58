package renmera;

public class SpringValue {
    private final float frequencyScale;
    private final float stiffness;

    private float target = 0;

    private float velocity = 0;
    private float value = 0;

    /**
     * Creates a new SpringValue.
     *
     * @param frequencyScale Scales the spring frequency. Lower values will result in a slower
     *                       animation.
     * @param stiffness      Stiffness of the spring. Must not be greater than frequencyScale.
     */
    public SpringValue(float frequencyScale, float stiffness) {
        this.frequencyScale = frequencyScale;
        this.stiffness = stiffness;

        if (stiffness > frequencyScale) {
            throw new IllegalArgumentException("Creating a spring value with excessive stiffness will oscillate endlessly.");
        }
    }

    public SpringValue() {
        this(200f, 3.75f);
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Returns the target state that the spring is animating towards.
     */
    public float getTarget() {
        return target;
    }

    public void setTarget(float target) {
        this.target = target;
    }

    /**
     * Updates the spring by a single step scaled by the elapsed milliseconds.
     *
     * @param elapsedMillis Elapsed milliseconds since the last update function call.
     * @return the current value of the spring.
     */
    public float update(float elapsedMillis) {
        // With the defaults 200 and 3.75, a 16 ms frame gives step 0.3. A gap over about 53 ms
        // gives a step above 1.
        float step = (elapsedMillis / frequencyScale) * stiffness;

        // A step outside [0, 1] would be unstable, so the spring is stopped instead.
        if (step > 1 || step < 0) {
            stop();
            return value;
        }

        // Velocity is damped by twice itself, and value moves using the already updated velocity.
        velocity += (target - value - 2 * velocity) * step;
        value += velocity * step;

        // Avoid endless jittering and stop the animation if the spring is almost at rest.
        if (!isMoving()) {
            stop();
        }

        return value;
    }

    /**
     * Returns true while the spring still has velocity or has not reached its target.
     */
    public boolean isMoving() {
        // The spring counts as stopped only when both speed and distance to target are under 0.01.
        return Math.abs(velocity) >= 0.01f || !(Math.abs(target - value) < 0.01f);
    }

    /**
     * Setting target to value makes isMoving false until the target or value changes.
     */
    public void stop() {
        target = value;
        velocity = 0;
    }
}
