/*
 * Holds a main buffer plus a ping and a pong buffer, each created lazily at the pool's size on
 * first access. currentIndex selects which of ping and pong is current, flip toggles it, and reset
 * returns to pong. Callers therefore read the current buffer first, then flip to get the one to
 * write into. resize releases every buffer when the size changes, and later accesses recreate
 * them.
 */
package renmera;

public final class FrameBufferPool {
    private  FrameBuffer spareBuffer;
    private int width;
    private int height;
    private FrameBuffer mainBuffer;
    private FrameBuffer pingBuffer;
    private FrameBuffer pongBuffer;
    /**
     * 0 means pong is current and 1 means ping; for example, reset then flip gives ping, and a
     * second flip gives pong.
     */
    private int currentIndex;

    public final FrameBuffer getMainBuffer() {
        if (this.mainBuffer == null) {
            this.mainBuffer = new FrameBuffer(this.width, this.height);
        }
        return this.mainBuffer;
    }

    private final FrameBuffer getPingBuffer() {
        if (this.pingBuffer == null) {
            this.pingBuffer = new FrameBuffer(this.width, this.height);
            this.pingBuffer.setIndex(0);
        }
        return this.pingBuffer;
    }

    private final FrameBuffer getPongBuffer() {
        if (this.pongBuffer == null) {
            this.pongBuffer = new FrameBuffer(this.width, this.height);
            this.pongBuffer.setIndex(1);
        }
        return this.pongBuffer;
    }

    public final FrameBuffer getCurrentBuffer() {
        if (this.currentIndex == 0) {
            return (this.getPongBuffer());
        }
        return (this.getPingBuffer());
    }

    // Swaps the ping-pong buffers and returns the one that becomes the new target.
    public final FrameBuffer flip() {
        if (this.currentIndex == 0) {
            this.currentIndex = 1;
            return (this.getPingBuffer());
        }
        this.currentIndex = 0;
        return (this.getPongBuffer());
    }

    public final void reset() {
        this.currentIndex = 0;
    }

    /**
     * When the size is unchanged the existing buffers are kept; otherwise all of them are released
     * and recreated at the new size on next access.
     */
    public final void resize(int targetWidth, int targetHeight) {
        if (targetWidth != this.width || targetHeight != this.height) {
            this.width = targetWidth;
            this.height = targetHeight;
            this.releaseAll();
        }
    }

    /**
     * Each field is nulled after release, so the lazy getters allocate fresh buffers instead of
     * handing out deleted GL ids.
     */
    public final void releaseAll() {
        FrameBuffer frameBuffer = this.mainBuffer;
        if (frameBuffer != null) {
            frameBuffer.release();
        }

        this.mainBuffer = null;
        frameBuffer = this.spareBuffer;
        if (frameBuffer != null) {
            frameBuffer.release();
        }

        this.spareBuffer = null;
        frameBuffer = this.pingBuffer;
        if (frameBuffer != null) {
            frameBuffer.release();
        }

        this.pingBuffer = null;
        frameBuffer = this.pongBuffer;
        if (frameBuffer != null) {
            frameBuffer.release();
        }

        this.pongBuffer = null;
    }

    public FrameBufferPool(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
