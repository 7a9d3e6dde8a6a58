/*
 * Notified when a SurfaceTexture becomes available and when the surface is destroyed.
 */
package renmera;

import android.graphics.SurfaceTexture;

public interface SurfaceListener {

    void onSurfaceAvailable(SurfaceTexture surfaceTexture);

    void onSurfaceDestroyed();
}
