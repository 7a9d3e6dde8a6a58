package renmera;

import java.util.ArrayDeque;

/**
 * Reuses byte arrays of one size, keeping at most a few spare ones.
 */
public final class BufferPool {
    private static final int MAX_SPARE = 4;

    private final int bufferSize;
    private final ArrayDeque<byte[]> spare = new ArrayDeque<>();

    public BufferPool(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public synchronized byte[] obtain() {
        byte[] buffer = spare.poll();
        return buffer != null ? buffer : new byte[bufferSize];
    }

    /** Gives a buffer back; buffers of another size, or beyond the spare limit, are dropped. */
    public synchronized void release(byte[] buffer) {
        if (buffer != null && buffer.length == bufferSize && spare.size() < MAX_SPARE) {
            spare.push(buffer);
        }
    }

    public int getBufferSize() {
        return bufferSize;
    }
}
