/*
 * Two callbacks: load start, and load error with an integer code and message.
 */
package renmera;

public interface AdLoadListener2 {
    void onLoadStart();
    void onLoadError(int code, String msg);
}
