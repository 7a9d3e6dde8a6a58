/*
 * Payment kinds; ResourceItem's JSON constructor maps numeric payType codes onto these.
 */
package renmera;

public enum PayType {
    NONE,
    SUBSCRIBE,
    INS,
    SHARE,
    INTEREST_AD;
}
