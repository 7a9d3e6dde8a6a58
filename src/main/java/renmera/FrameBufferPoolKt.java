/*
 * Static helpers that reach a holder's FrameBufferPool and return its main buffer, its current
 * buffer, or the buffer left current after a flip; each throws on a null holder.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class FrameBufferPoolKt {
    public static final FrameBuffer getMainFrameBuffer( FrameBufferPoolHolder holder) {
        Intrinsics.checkNotNullParameter((Object)holder, "<this>");
        return holder.getFrameBufferPool().getMainBuffer();
    }

    public static final FrameBuffer getCurrentFrameBuffer( FrameBufferPoolHolder holder) {
        Intrinsics.checkNotNullParameter((Object)holder, "<this>");
        return holder.getFrameBufferPool().getCurrentBuffer();
    }

    /**
     * Changes the pool's current index, so call it only after reading the current buffer.
     */
    public static final FrameBuffer flipFrameBuffer( FrameBufferPoolHolder holder) {
        Intrinsics.checkNotNullParameter((Object)holder, "<this>");
        return holder.getFrameBufferPool().flip();
    }
}
