/*
 * Blends two textures by drawing the fixed quad from QuadBuffers through a BlendShader picked by
 * BlendMode. draw first loads the source texture, destination texture and alpha into that one
 * shared shader, then passes FrameBuffer.draw a callback that performs the quad draw with it,
 * together with the depth-mask flag.
 */
package renmera;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BlendSprite {
    private BlendShader blendState;
    private QuadBuffers quad;

    public BlendSprite(BlendMode blendMode) {
        Intrinsics.checkNotNullParameter(blendMode, "blendMode");
        this.blendState = new BlendShader(blendMode);
        this.quad = new QuadBuffers();
    }

    public final QuadBuffers getQuad() {
        return this.quad;
    }

    public final BlendShader getBlendState() {
        return this.blendState;
    }

    public final void draw(int from, int destination, float alpha, FrameBuffer framebuffer, boolean depthMask) {
        Intrinsics.checkNotNullParameter(framebuffer, "canvas");
        // These setters must run before the callback is created and run, because the callback
        // reads the same BlendShader instance rather than captured values.
        this.blendState.setFromTexture(from);
        this.blendState.setDestinationTexture(destination);
        this.blendState.setAlpha(alpha);
        final class DrawAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                run();
                return Unit.INSTANCE;
            }

            public final void run() {
                // QuadBuffers.draw takes a Counted, so this cast throws ClassCastException if the
                // BlendShader is not one.
                BlendSprite.this.getQuad().draw((Counted) BlendSprite.this.getBlendState());
            }

            DrawAction() {
                super(0);
            }
        }
        framebuffer.draw(depthMask, new DrawAction());
    }
}
