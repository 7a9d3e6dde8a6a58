/*
 * Copies characters from a Reader or other Readable into a StringBuilder, Writer or Appendable in
 * 2048-character chunks, and returns the number of characters moved. copyReadable picks a path by
 * type and wraps a plain Appendable in AppendableWriter through asWriter. readToBuilder and
 * readToString read a whole source into memory.
 */
package renmera;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.CharBuffer;

public final class TextStreams {
    private static final int BUF_SIZE = 2048;

    public static long copyToBuilder(Reader from, StringBuilder to) throws IOException {
        Checks.checkNotNull(from);
        Checks.checkNotNull(to);
        char[] buf = new char[BUF_SIZE];
        long total = 0;
        while (true) {
            // read returns the count read or -1 at the end; e.g. a 5000-character source arrives
            // as chunks such as 2048, 2048 and 904, for a total of 5000.
            int r = from.read(buf);
            if (r != -1) {
                to.append(buf, 0, r);
                total += r;
            } else {
                return total;
            }
        }
    }

    public static long copy(Reader from, Writer to) throws IOException {
        Checks.checkNotNull(from);
        Checks.checkNotNull(to);
        char[] buf = new char[BUF_SIZE];
        long total = 0;
        while (true) {
            int r = from.read(buf);
            if (r != -1) {
                to.write(buf, 0, r);
                total += r;
            } else {
                return total;
            }
        }
    }

    public static long copyReadable(Readable from, Appendable to) throws IOException {
        // Reader sources skip the CharBuffer loop, and StringBuilder targets also skip the writer
        // wrapper.
        if (from instanceof Reader) {
            if (to instanceof StringBuilder) {
                return copyToBuilder((Reader) from, (StringBuilder) to);
            } else {
                return copy((Reader) from, TextStreams.asWriter(to));
            }
        }

        // These checks come after the Reader branch; a null source fails the instanceof test and
        // is rejected here.
        Checks.checkNotNull(from);
        Checks.checkNotNull(to);
        long total = 0;
        CharBuffer buf = createCharBuffer();
        while (from.read(buf) != -1) {
            // flip limits the buffer to the characters just read, so append sees only them; clear
            // then resets the buffer for the next read.
            buf.flip();
            to.append(buf);
            total += buf.remaining();
            buf.clear();
        }
        return total;
    }

    public static Writer asWriter(Appendable target) {
        if (target instanceof Writer) {
            // A Writer target is returned as it is, so closing the result closes the target
            // itself.
            return (Writer) target;
        }
        return new AppendableWriter(target);
    }

    public static CharBuffer createCharBuffer() {
        return CharBuffer.allocate(2048);
    }

    public static StringBuilder readToBuilder(Readable r) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (r instanceof Reader) {
            copyToBuilder((Reader) r, builder);
        } else {
            copyReadable(r, builder);
        }
        return builder;
    }

    public static String readToString(Readable r) throws IOException {
        return readToBuilder(r).toString();
    }
}
