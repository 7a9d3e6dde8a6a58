/*
 * Checks ByteEncoder's two output forms by decoding them by hand. The deflate path is read as an
 * unsigned 16-bit big-endian length followed by raw deflate data. The encrypt path is read as a
 * level byte, a 4-byte length, a CRC32 and then the xored bytes. BODY is cloned for each encoder
 * so neither run sees bytes the other changed.
 */
package renmera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

import org.junit.Test;

/** Request bodies sent to the servers: deflated with a length prefix, or xor-encrypted with a checksum. */
public class RequestBodyEncodingTest {

    private static final byte[] BODY = "{\"pid\":\"camera\",\"events\":[1,2,3,4,5,6,7,8]}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void bodiesDecodeBackInBothModes() throws Exception {
        byte[] data = new ByteEncoder(BODY.clone()).deflate().prefixLength().getData();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int length = in.readUnsignedShort();
        assertEquals(data.length - 2, length);

        // nowrap true: the data is raw deflate with no zlib header or trailer.
        Inflater inflater = new Inflater(true);
        inflater.setInput(Arrays.copyOfRange(data, 2, data.length));
        // The spare 16 bytes let a longer output show up as a mismatch instead of being cut to
        // BODY's length.
        byte[] out = new byte[BODY.length + 16];
        int n = inflater.inflate(out);
        assertArrayEquals(BODY, Arrays.copyOf(out, n));

        // encrypted: level, length, checksum of the xored bytes, then the bytes
        data = new ByteEncoder(BODY.clone()).encrypt(5, 94).getData();
        in = new DataInputStream(new ByteArrayInputStream(data));
        assertEquals(5, in.readUnsignedByte());
        assertEquals(BODY.length, in.readInt());
        int checksum = in.readInt();
        byte[] payload = new byte[BODY.length];
        in.readFully(payload);
        // -1 shows that nothing follows the payload.
        assertEquals(-1, in.read());

        CRC32 crc = new CRC32();
        crc.update(payload);
        // getValue returns the unsigned checksum as a long, so it is cast to int to match the 4
        // bytes read.
        assertEquals((int) crc.getValue(), checksum);
        for (int i = 0; i < payload.length; i++) {
            // Xoring with 94, the key given to encrypt, recovers the original bytes.
            payload[i] ^= 94;
        }
        assertArrayEquals(BODY, payload);
    }
}
