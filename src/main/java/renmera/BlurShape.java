package renmera;

/**
 * LayerSettings uses None for the shape of its default blur.
 */
public enum BlurShape {
    None      ,
    Circle    ,
    TwoLines  ,


}
