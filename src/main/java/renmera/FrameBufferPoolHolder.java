/*
 * Gives access to a FrameBufferPool, which the FrameBufferPoolKt helpers reach through it.
 */
package renmera;

public interface  FrameBufferPoolHolder {
    public FrameBufferPool getFrameBufferPool();
}
