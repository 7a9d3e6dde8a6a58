/*
 * Holds seven image adjustment values, each starting at the neutral value isModified compares
 * against, so a new instance reports no change.
 */
package renmera;

public class AdjustValues {
        public float brightness = 0.0f;
        public float contrast = 1.0f;
        public float saturation = 0.0f;
        public float sharpness = 1.0f;
        public float warmth = 0.0f;
        public float vignette = 5000.0f;
        public float blur = 0.0f;

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Uses exact float comparison, so a contrast of 1.0001f already counts as modified.
     */
    public boolean isModified() {
            return brightness != 0.0f
                || contrast != 1.0f
                || saturation != 0.0f
                || sharpness != 1.0f
                || warmth != 0.0f
                || vignette != 5000.0f
                || blur != 0.0f;
        }
    }
