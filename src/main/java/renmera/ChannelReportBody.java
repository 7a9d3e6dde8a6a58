/*
 * Builds an HTTP request body that sends a batch of analytics report items. The items are wrapped
 * in a JSON envelope, raw-deflated at level 9 and written through a KeyedOutputStream into memory,
 * all in the constructor. The resulting bytes serve contentLength and writeTo. getServerUrl joins
 * the configured base URL and the channel name.
 */
package renmera;

import android.os.Build;
import android.text.TextUtils;

import analytics.channel.data.ReportItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;

import org.alex.analytics.AnalyticsConfig2;
import org.zeus.ZeusRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelReportBody extends ZeusRequest {

    private AnalyticsConfig2 analytics;
    private String channel;
    /**
     * Starts empty, so if building fails the body stays empty and contentLength reports 0.
     */
    private byte[] payload = new byte[]{};
    private int retryCount;
    private String tokenId;

    /**
     * Passed to KeyedOutputStream, which sits between the deflater and the byte buffer.
     */
    final private byte key = 127;

    public ChannelReportBody( List<ReportItem> data, String channel, String tokenId, int retryCount,AnalyticsConfig2 config) {
        try {
            this.channel = channel;
            this.analytics = config;
            this.retryCount = retryCount;
            this.tokenId = tokenId;
            payload = buildPayload(data);
        } catch (IOException e) {
        }
    }


    private byte[] buildPayload(List<ReportItem> data) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Level 9 with nowrap true produces raw deflate data with no zlib header or checksum.
        Deflater def = new Deflater(9, true);
        DeflaterOutputStream dos = new DeflaterOutputStream(new KeyedOutputStream(baos, key), def);
        // The "mpasdk" channel uses a short-key envelope with device make and model; every other
        // channel carries ids, the token, the network type and the attempt number instead.
        if ("mpasdk".equals(channel)) {
            JSONObject header = new JSONObject();

            try {
                header.put("cid", SdkFacade.getAppId());
                header.put("pkg", SdkFacade.getContext().getPackageName());
                header.put("sdk", Build.VERSION.SDK_INT);
                header.put("vc", SdkFacade.getAppVersionCode());
                header.put("vn", SdkFacade.getAppVersionName());
                header.put("ot", "1");
                header.put("ai", SdkFacade.getSdkVersionName());
                header.put("mf", Build.MANUFACTURER);
                header.put("md", Build.MODEL);
                JSONArray dataArray = new JSONArray();
                // Each item contributes its getD() value, in list order, to the "data" array.
                for (int i = 0; i < data.size(); i++) {
                    dataArray.put(data.get(i).getD());
                }
                header.put("data", dataArray);
            } catch (JSONException ex) {
            }

            dos.write(header.toString().getBytes());
            dos.flush();
            dos.finish();
            // The Deflater was supplied by this code, so it is ended here to free its native
            // memory after finish has flushed the trailer.
            def.end();
        } else {
            JSONObject header = new JSONObject();

            try {
                header.put("client_id", SdkFacade.getAppId());
                header.put("ocid", SdkFacade.getAppKey());
                header.put("aid", DeviceInfo.getAid(SdkFacade.getContext()));
                header.put("pkg_name", SdkFacade.getContext().getPackageName());
                header.put("token_id", tokenId);
                header.put("vc", SdkFacade.getAppVersionCode());
                header.put("nt", DeviceInfo.getNetworkType(SdkFacade.getContext()));
                // Sent as an attempt number, so a first send with retryCount 0 reports 1.
                header.put("rc", (retryCount + 1));
                header.put("os_type", "1");
                header.put("app_id", SdkFacade.getSdkVersionName());
                JSONArray dataArray = new JSONArray();
                for (int i = 0; i < data.size(); i++) {
                    dataArray.put(data.get(i).getD());
                }
                header.put("data", dataArray);
            } catch (JSONException ex) {
            }

            dos.write(header.toString().getBytes());
            dos.flush();
            dos.finish();
            def.end();
        }
        return baos.toByteArray();
    }

    @Override
    public long contentLength() {
        return payload.length;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(okio.BufferedSink bufferedSink) throws IOException {
        bufferedSink.write(payload);
        bufferedSink.flush();
    }


    @Override
    public String getServerUrl() {
        // With no config or an empty base URL, the server URL is the empty string.
        if (analytics == null || TextUtils.isEmpty(analytics.getBaseUrl())) {
            return "";
        }
        // For example, base "api/v1" and channel "mpasdk" give "api/v1/mpasdk" before
        // FlatBufferUtil.resolveUrl processes it.
        String tempUrl = ensureTrailingSlash(analytics.getBaseUrl()) + channel;
        if (TextUtils.isEmpty(tempUrl)) {
            return "";
        }
        return FlatBufferUtil.resolveUrl(SdkFacade.getContext(), tempUrl);
    }


    private String ensureTrailingSlash(String s) {
        if (!s.endsWith("/")) {
            StringBuffer sb = new StringBuffer();
            sb.append(s);
            sb.append("/");
            return sb.toString();
        } else {
            return s;
        }
    }

    @Override
    public String getModuleName() {
        return "simplify_channel";
    }

}
