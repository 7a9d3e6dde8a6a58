package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/** Helpers for the FlatBuffer bodies of the upload and cloud requests. */
public final class FlatBufferUtil {
    private FlatBufferUtil() {
    }

    /** The string's offset, or 0 (field left out) for null. */
    public static int createString(FlatBufferBuilder builder, String s) {
        return s == null ? 0 : builder.createString(s);
    }

    /** The finished buffer's bytes. */
    public static byte[] toBytes(FlatBufferBuilder builder) {
        return builder.sizedByteArray();
    }

    /**
     * A public key received as the cloud file fileName (first byte its version, then the DER
     * bytes), when it is newer than builtInVersion; null otherwise.
     */
    public static PublicKeyInfo loadPublicKey(Context context, String fileName, byte builtInVersion) {
        InputStream in = FileStore.openStream(context, fileName);
        if (in == null) {
            return null;
        }
        try {
            int version = in.read();
            if (version < 0 || (byte) version <= builtInVersion) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] key = out.toByteArray();
            return key.length == 0 ? null : new PublicKeyInfo((byte) version, key);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Who sends an upload, as a FlatBuffer table: 0 app id, 1 app key, 2 device id, 3 user id,
     * 4 channel, 5 package list, 6 signature (bytes).
     */
    public static byte[] encodeRequest(BaseUploadRequest request) {
        Context context = request.getContext();
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int appId = createString(builder, request.getAppId());
        int appKey = createString(builder, request.getAppKey(context));
        int deviceId = createString(builder, request.getDeviceId());
        int userId = createString(builder, request.getUserId());
        int channel = createString(builder, request.getChannel(context));
        int packages = 0;
        List<String> list = request.getPackageList(context);
        if (list != null) {
            int[] offsets = new int[list.size()];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = createString(builder, list.get(i));
            }
            packages = ParamsTable.createFieldVector(builder, offsets);
        }
        int signature = 0;
        byte[] sig = request.getSignatureBytes();
        if (sig != null) {
            signature = builder.createByteVector(sig);
        }
        builder.startObject(7);
        builder.addOffset(6, signature, 0);
        builder.addOffset(5, packages, 0);
        builder.addOffset(4, channel, 0);
        builder.addOffset(3, userId, 0);
        builder.addOffset(2, deviceId, 0);
        builder.addOffset(1, appKey, 0);
        builder.addOffset(0, appId, 0);
        builder.finish(builder.endObject());
        return builder.sizedByteArray();
    }

    /** The address with https:// put in front when it names no scheme. */
    public static String resolveUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "https://" + url;
    }
}
