/*
 * A Writer that sends its text to the Android verbose log under a fixed tag, one log entry per
 * line.
 */
package renmera;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {
    private final StringBuilder buffer;
    private final String tag;

    public LogWriter(String tag) {
        this.tag = tag;
        this.buffer = new StringBuilder();
    }

    @Override
    public void close() {
        // flush and close also send a trailing line that has no newline.
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        int end = off + len;
        while (off < end) {
            char c = cbuf[off];
            // Newlines are never buffered; each one ends the current line, and an empty line makes
            // no entry.
            if (c == '\n') {
                flushLine();
            } else {
                this.buffer.append(c);
            }
            off++;
        }
    }

    private final void flushLine() {
        if (this.buffer.length() > 0) {
            Log.v(this.tag, this.buffer.toString());
            StringBuilder sb = this.buffer;
            sb.delete(0, sb.length());
        }
    }
}
