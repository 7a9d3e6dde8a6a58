/*
 * Binds one fixed framebuffer id as a zero-argument Kotlin function, so a caller such as
 * GroundTileRenderer.runGlCall can invoke it and then trace GL errors; invoke returns Unit.
 */
package renmera;

import android.opengl.GLES31;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BindFramebufferCall extends Lambda implements Function0 {
    final int framebuffer;
    public final void bindFramebuffer() {
        GLES31.glBindFramebuffer(36160, this.framebuffer);
    }

    @Override
    public Object invoke() {
        this.bindFramebuffer();
        return Unit.INSTANCE;
    }

    BindFramebufferCall(int framebuffer) {
        super(0);
        this.framebuffer = framebuffer;
    }
}
