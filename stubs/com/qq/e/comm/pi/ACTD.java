/* Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. The app calls only its
 * initialisation, its error type and its full-screen activities; the ad types stand for loaded ads
 * of the network, which the stand-in never fills (no adapter of the app requests them). */
package com.qq.e.comm.pi;

/** What runs inside one of the SDK's full-screen activities. */
public interface ACTD {
}
