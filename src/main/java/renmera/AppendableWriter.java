package renmera;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;

/**
 * Writer that passes everything to any Appendable. Once closed, every write, append and flush
 * throws IOException.
 */
public class AppendableWriter extends Writer {
    public final Appendable target;
    public boolean closed;

    public AppendableWriter(Appendable target) {
        this.target = Checks.checkNotNull(target);
    }

    /**
     * Writes a character to the target {@code Appendable}.
     *
     * @throws IOException if the target {@code Appendable} throws an {@code
     *                     IOException}
     */
    @Override
    public void write(int c) throws IOException {
        checkNotClosed();
        target.append((char) c);
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        checkNotClosed();
        // Appendable has no char-array overload, so the chars are copied into a String first, and
        // that constructor checks off and len.
        target.append(new String(cbuf, off, len));
    }

    /**
     * Writes a character sequence to the target {@code Appendable}.
     *
     * @throws IOException if the target {@code Appendable} throws an {@code
     *                     IOException}
     */
    @Override
    public void write(String str) throws IOException {
        checkNotClosed();
        target.append(str);
    }

    @Override
    public void write(String str, int off, int len) throws IOException {
        checkNotClosed();
        // Appendable takes start and end indexes, so off plus len is the end. Example: off 2, len
        // 3 appends chars 2 to 4.
        target.append(str, off, off + len);
    }

    /**
     * Checks that the stream is not closed and flushes the target if it is {@link Flushable}.
     *
     * @throws IOException if an I/O error occurred or this writer is closed
     */
    @Override
    public void flush() throws IOException {
        checkNotClosed();
        if (target instanceof Flushable) {
            ((Flushable) target).flush();
        }
    }

    /**
     * Marks this writer as closed and closes the target if it is {@link Closeable}.
     *
     * @throws IOException if an I/O error occurred
     */
    @Override
    public void close() throws IOException {
        // The writer is marked closed before the target is closed, so it stays closed even if the
        // target's close throws.
        closed = true;
        if (target instanceof Closeable) {
            ((Closeable) target).close();
        }
    }

    /**
     * close does not call this, so calling close twice does not throw.
     */
    private void checkNotClosed() throws IOException {
        if (closed) {
            throw new IOException("Cannot write to a closed writer.");
        }
    }

    @Override
    public Writer append(char c) throws IOException {
        checkNotClosed();
        target.append(c);
        return this;
    }

    @Override
    public Writer append(CharSequence charSeq) throws IOException {
        checkNotClosed();
        target.append(charSeq);
        return this;
    }

    @Override
    public Writer append(CharSequence charSeq, int start, int end) throws IOException {
        checkNotClosed();
        target.append(charSeq, start, end);
        return this;
    }
}
