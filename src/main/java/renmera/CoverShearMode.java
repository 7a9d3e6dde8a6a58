/*
 * Lists the cover, shear and none modes; no behaviour is attached to them here.
 */
package renmera;

public enum CoverShearMode {
    Cover,
    Shear,
    None
}
