package renmera;

import android.util.Log;

import java.io.Writer;

/**
 * Sends each text line to Log.v under tag. Newlines end a line and are dropped, and empty lines
 * are not logged.
 */
public final class LogWriter extends Writer {
    private final StringBuilder buffer;
    private final String tag;

    public LogWriter(String str) {
        this.tag = str;
        this.buffer = new StringBuilder();
    }

    /**
     * Only emits the pending text, so writing afterwards still works.
     */
    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    @Override
    public void write(char[] cArr, int i, int i2) {
        int i3 = i + i2;
        while (i < i3) {
            char c = cArr[i];
            // A carriage return before the newline stays in the logged text.
            if (c == '\n') {
                flushLine();
            } else {
                this.buffer.append(c);
            }
            i++;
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
