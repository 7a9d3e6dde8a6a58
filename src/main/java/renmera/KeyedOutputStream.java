package renmera;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes every byte on XOR-ed with a one-byte key, so the receiver gets the original bytes back by
 * XOR-ing them with the same key.
 */
public class KeyedOutputStream extends FilterOutputStream {

    private final byte key;

    public KeyedOutputStream(OutputStream out, byte key) {
        super(out);
        this.key = key;
    }

    @Override
    public void write(int b) throws IOException {
        out.write((b ^ key) & 0xFF);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        byte[] keyed = new byte[len];
        for (int i = 0; i < len; i++) {
            keyed[i] = (byte) (b[off + i] ^ key);
        }
        out.write(keyed, 0, len);
    }
}
