package renmera;

// The rotation applied after mirroring.

public enum RotationAngle {
    /**
     * Quarter turns only; each constant needs a case in both switches in RotationKt.
     */
    none,
    angle90,
    angle180,
    angle270
}
