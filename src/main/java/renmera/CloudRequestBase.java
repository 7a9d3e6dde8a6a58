package renmera;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

import okio.BufferedSink;

/**
 * A request of the cloud layer's own protocol, for one of its jobs (task). The body is: the
 * request type byte, the tag (modified UTF-8 with its length), the payload length (int) and the
 * FlatBuffer payload that the subclass builds. It goes to the job's server address: the auth
 * address the app gave in CloudInfo, unless the cloud setting "auth.url" of the file
 * cloud_server.prop (ConfigStore) points elsewhere.
 */
public abstract class CloudRequestBase extends RequestSpec {
    /** Platform code sent for Android. */
    protected static final short PLATFORM_ANDROID = 1;
    public static final String SERVER_FILE = "cloud_server.prop";

    private final String tag;
    protected final CloudTaskBase task;

    protected CloudRequestBase(Context context, String tag, CloudTaskBase task) {
        super(context);
        this.tag = tag;
        this.task = task;
    }

    protected abstract byte[] buildPayload() throws IOException;

    public abstract byte getRequestType();

    @Override
    public String getServerUrl() {
        CloudInfo info = CloudBridge.getProvider();
        String url = info == null ? null : info.getAuthUrl();
        return ConfigStore.getString(SERVER_FILE, "auth.url", url);
    }

    @Override
    public String getModuleName() {
        return "cloud_" + tag;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] payload = buildPayload();
        DataOutputStream out = new DataOutputStream(sink.outputStream());
        out.writeByte(getRequestType());
        out.writeUTF(tag);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
        org.zeus.NetworkLayer layer = getNetworkLayer();
        if (layer != null && layer.getTrafficStats() != null) {
            layer.getTrafficStats().record(getServerUrl(), payload.length + 7L + tag.length());
        }
    }

    protected int buildAppId(FlatBufferBuilder builder) {
        return FlatBufferUtil.createString(builder, SdkFacade.getAppId());
    }

    protected short getPlatform() {
        return PLATFORM_ANDROID;
    }

    protected int buildAppKey(FlatBufferBuilder builder) {
        return FlatBufferUtil.createString(builder, SdkFacade.getAppKey());
    }

    /** The id the job sends for this device (its user id when there is one). */
    protected int buildUserId(FlatBufferBuilder builder) {
        return FlatBufferUtil.createString(builder, task.getDeviceId());
    }

    protected int buildChannel(FlatBufferBuilder builder) {
        return FlatBufferUtil.createString(builder, SdkFacade.getChannelId());
    }

    /** Extra numbers the request carries; none unless a subclass adds them. */
    protected int[] buildIntArray(FlatBufferBuilder builder) {
        return null;
    }

    /** The SHA-1 of the app's signing certificate, Base64, or left out when unknown. */
    protected int buildCustomInfo(FlatBufferBuilder builder) {
        try {
            Context context = getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return 0;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            return builder.createString(Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (Exception e) {
            return 0;
        }
    }

    protected int buildTagList(FlatBufferBuilder builder) {
        List<String> tags = SdkFacade.getTagList();
        if (tags == null || tags.isEmpty()) {
            return 0;
        }
        int[] offsets = new int[tags.size()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = FlatBufferUtil.createString(builder, tags.get(i));
        }
        return ParamsTable.createFieldVector(builder, offsets);
    }

    protected int buildRegion(FlatBufferBuilder builder) {
        return FlatBufferUtil.createString(builder, Locale.getDefault().getCountry());
    }

    protected int buildLocale(FlatBufferBuilder builder) {
        return FlatBufferUtil.createString(builder, Locale.getDefault().toString());
    }
}
