package renmera;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * FlatBuffers table naming how an upload's bodies are encrypted: cipher (slot 0, byte; 1 is
 * AES/CBC/PKCS5), key wrapping (slot 1, byte; 1 is RSA with the public key), the wrapped session
 * key (slot 2, string), the public key's version (slot 3, byte) and the IV (slot 4, string).
 */
public final class KeyHeaderTable extends Table {
    public static int createKeyHeader(FlatBufferBuilder builder, byte cipher, byte keyWrap, int encryptedKeyOffset, byte keyVersion, int ivOffset) {
        // Offsets first, bytes last, which keeps padding small.
        builder.startObject(5);
        KeyHeaderTable.addIv(builder, ivOffset);
        KeyHeaderTable.addEncryptedKey(builder, encryptedKeyOffset);
        KeyHeaderTable.addKeyVersion(builder, keyVersion);
        KeyHeaderTable.addKeyWrap(builder, keyWrap);
        KeyHeaderTable.addCipher(builder, cipher);
        return KeyHeaderTable.endKeyHeader(builder);
    }

    public static void addCipher(FlatBufferBuilder builder, byte cipher) { builder.addByte(0, cipher, 0); }
    public static void addKeyWrap(FlatBufferBuilder builder, byte keyWrap) { builder.addByte(1, keyWrap, 0); }
    public static void addEncryptedKey(FlatBufferBuilder builder, int encryptedKeyOffset) { builder.addOffset(2, encryptedKeyOffset, 0); }
    public static void addKeyVersion(FlatBufferBuilder builder, byte keyVersion) { builder.addByte(3, keyVersion, 0); }
    public static void addIv(FlatBufferBuilder builder, int ivOffset) { builder.addOffset(4, ivOffset, 0); }
    public static int endKeyHeader(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
