package renmera;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okio.BufferedSink;

import org.zeus.FieldFlag;

/**
 * An upload of the analytics protocol: says who sends it (app id and key, device and user ids,
 * channel, packages, signature), which fields it carries (its FieldFlag) and which protocol
 * version and field mask it speaks. The subclass writes the body; by default it is the empty body.
 */
public abstract class BaseUploadRequest extends RequestSpec {
    protected BaseUploadRequest(Context context) {
        super(context);
    }

    public abstract List<String> getPackageList(Context context);

    public abstract byte[] getSignatureBytes();

    public abstract String getChannel(Context context);

    public abstract String getAppKey(Context context);

    public abstract String getAppId();

    public abstract String getDeviceId();

    public abstract String getUserId();

    /** A header value sent as X-Custom-Header; null for none. */
    public abstract String getCustomHeader();

    protected abstract FieldFlag createFieldFlag();

    /** Path added to the server address; "" for none. */
    public abstract String getSubPath(Context context);

    /** The body sent when there is nothing to upload. */
    protected abstract byte[] getEmptyBody() throws RequestException;

    public abstract byte getProtocolVersion();

    public abstract byte getAllowedMask();

    @Override
    public void configRequest(Request.Builder builder) {
        String header = getCustomHeader();
        if (!TextUtils.isEmpty(header)) {
            builder.header("X-Custom-Header", header);
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            sink.write(getEmptyBody());
        } catch (RequestException e) {
            throw new IOException(e);
        }
        sink.flush();
    }
}
