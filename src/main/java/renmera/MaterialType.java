/*
 * Kinds of material; ResourceItem keeps one as its stickerType.
 */
package renmera;

public enum MaterialType {
    NORMAL,
    MUSCLE,
    STATUS,
    CUTOUT_FOREGROUND,
    EFFECTS,
    TEXT,
    LOCAL,
    MASK;
}
