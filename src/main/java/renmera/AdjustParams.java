/*
 * Holds three settings, fadeStart, fadeEnd and steps, with defaults of 0.2, 0.2 and 20. equals
 * compares all three exactly, and copy builds a new instance carrying the same three values.
 */
package renmera;

public class AdjustParams {
    private final boolean frozen = false;
    public float fadeStart;
    public float fadeEnd;
    public int steps;

    public AdjustParams(){
        fadeStart = 0.2f;
        fadeEnd = 0.2f;
        steps = 20;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdjustParams)) {
            return false;
        }
        AdjustParams params = (AdjustParams)obj;
        if (params.fadeStart != fadeStart) {
            return false;
        }
        if (params.fadeEnd != fadeEnd) {
            return false;
        }
        if (params.steps != steps) {
            return false;
        }
        return true;
    }

    public AdjustParams copy() {
        AdjustParams params = new AdjustParams();
        params.fadeStart = fadeStart;
        params.fadeEnd = fadeEnd;
        params.steps = steps;
        return params;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
