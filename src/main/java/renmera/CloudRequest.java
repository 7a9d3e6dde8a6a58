/*
 * Builds the request body for CloudTask's call: it gathers app identifiers from the base class,
 * install and update times, network type, SDK level and device brand, manufacturer and model,
 * writes them through AppInfoTable into a finished FlatBuffers byte array, and marks the request
 * as type 7.
 */
package renmera;

import android.content.Context;
import android.os.Build;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;

public final class CloudRequest extends CloudRequestBase {

    public CloudRequest(Context context, CloudTaskBase task) {
        super(context, "AC", task);
    }

    @Override
    protected final byte[] buildPayload() throws IOException 
    {
        // Every string and vector is created before createAppInfo opens its table, because
        // FlatBuffers forbids creating them while an object is open.
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int appIdOffset = buildAppId(builder);
        short platform = getPlatform();
        int appKeyOffset = this.buildAppKey(builder);
        int deviceIdOffset = this.buildUserId(builder);
        int appVersion = SdkFacade.getAppVersionCode();
        int channelOffset = this.buildChannel(builder);
        long installTime = AppInstallChecker.getInstallTime(this.getContext());
        long updateTime = AppInstallChecker.getUpdateTime(this.getContext());
        int extrasOffset = 0;
        int[] extrasInfo = this.buildIntArray(builder);
        // With no int array from the base class the offset stays 0, the table default, so that
        // field is left out.
        if (extrasInfo != null)
        {
            extrasOffset = FlatBufferArrayHelper.createIntVector(builder, extrasInfo);
        }

        byte networkType = NetworkUtils.getNetworkType(this.getContext());
        int brandOffset = builder.createString(Build.BRAND);
        int manufacturerOffset = builder.createString(Build.MANUFACTURER);
        int modelOffset = builder.createString(Build.MODEL);
        int extraOffset = builder.createString("");
        int customInfoOffset = this.buildCustomInfo(builder);
        int tagListOffset = this.buildTagList(builder);
        int sdkLevel = Build.VERSION.SDK_INT;
        int regionOffset = this.buildRegion(builder);
        int localeOffset = this.buildLocale(builder);

        // Argument order follows AppInfoTable's parameters, so custom info fills the slot named
        // signature, the app key the secret key slot, the int vector slot 11 and the empty string
        // slot 20.
        int offset = AppInfoTable.createAppInfo(builder, 
                appIdOffset,
                System.currentTimeMillis(),
                platform,
                customInfoOffset,
                appKeyOffset,
                deviceIdOffset,
                appVersion,
                channelOffset,
                installTime,
                updateTime,
                extrasOffset,
                tagListOffset,
                sdkLevel,
                networkType,
                regionOffset,
                localeOffset,
                brandOffset,
                manufacturerOffset,
                modelOffset,
                extraOffset
        );
        // finish records the root offset so a reader can locate the table from the first four
        // bytes of the buffer.
        builder.finish(offset);
        return FlatBufferUtil.toBytes(builder);
    }

    public static final class PayloadMarker {
        private PayloadMarker() {
        }
        public PayloadMarker(byte b) {
            this();
        }
    }
    public static final PayloadMarker marker = new PayloadMarker((byte)0);

    @Override
    public final byte getRequestType() {
        return 7;
    }
}
