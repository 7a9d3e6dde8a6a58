/*
 * Seven blend modes; SpriteLayer gives only ALPHA its own alpha handling.
 */
package renmera;

public enum BlendMode {
    ALPHA,
    MULTIPLY,
    ADD,
    DARKEN,
    COLOR,
    SCREEN,
    SOFT_LIGHT
}
