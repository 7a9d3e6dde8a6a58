package renmera;

// Defines mirroring behavior to apply to an image prior to rotation.

public enum MirrorMode {
    /**
     * Each constant needs a case in both mirrorScale and mirrorMatrix.
     */
    none,
    horizontal,
    vertical
}
