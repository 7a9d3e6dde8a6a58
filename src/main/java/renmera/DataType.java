/*
 * Kinds of watermark entry; WatermarkAdapter2 uses each ordinal as a view type.
 */
package renmera;

public enum DataType {
    CUSTOM_IMAGE,
    OFFICIAL,
    NAME,
    SOCIAL
}
