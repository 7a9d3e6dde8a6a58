/*
 * Builds and streams an upload body that carries a list of named binary payloads together with
 * device and app metadata. writeTo is the entry point: it calls buildPayload, puts a fixed header
 * in front (lengths, checksums, version code, record type and label), and writes everything to the
 * sink through raw deflate. buildPayload encrypts the flagged bodies with a fresh AES key and IV,
 * wraps that key with a public key, and lays out a FlatBuffers header, the device info, the
 * optional encrypted client info and then the bodies. buildDeviceInfo has to run before
 * buildEncryptedInfo because it fills sessionData, which the latter reads.
 */
package renmera;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.fennomex.camera.lite.utils.VersionUtils;
import com.google.flatbuffers.FlatBufferBuilder;

import org.alex.analytics.AnalyticsConfig2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

public class AnalyticsUploadRequest extends BaseUploadRequest
{
    /**
     * One SecureRandom shared by every instance supplies the IV for each request.
     */
    private static SecureRandom random;
    /**
     * Written as a single header byte; the constructor replaces the initial 0 with the section
     * group's record type.
     */
    private int recordType;
    private AnalyticsConfig2 analyticsInfo;
    private SectionGroup config;
    /**
     * Set through setNetworkLayer; while it is null, writeTo skips traffic accounting.
     */
    private org.zeus.NetworkLayer networkLayer;
    /**
     * Stays null until buildDeviceInfo runs inside buildPayload; buildEncryptedInfo reads it
     * afterwards.
     */
    private ClientInfo sessionData;
    /**
     * Read by getServerUrl: 1 selects the backup URL, and 0 or any other value selects the primary
     * URL.
     */
    private int serverType;
    
    static {
        AnalyticsUploadRequest.random = new SecureRandom();
    }
    
    /**
     * config must be non-null because its record type is read here; the earlier zero assignment to
     * recordType is overwritten straight away.
     */
    public AnalyticsUploadRequest(final Context context, final AnalyticsConfig2 analyticsInfo, final SectionGroup config, final int serverType) {
        super(context);
        this.recordType = 0;
        this.config = config;
        this.analyticsInfo = analyticsInfo;
        this.recordType = config.getRecordType();
        this.serverType = serverType;
    }
    
    /**
     * Uses server type 0, so the primary URL is chosen unless an override is enabled.
     */
    public AnalyticsUploadRequest(final Context context, final AnalyticsConfig2 analyticsConfig2, final SectionGroup sectionGroup) {
        this(context, analyticsConfig2, sectionGroup, 0);
    }
    
    /**
     * A FlatBufferBuilder fills its buffer from the end, so the finished bytes start at the
     * buffer's position and run for offset() bytes. For example, with a 1024-byte backing array
     * and 100 bytes built, the position is 924 and the copy takes bytes 924 through 1023. Call
     * this only after finish().
     */
    private static byte[] copyBuilderBytes(final FlatBufferBuilder flatBufferBuilder) {
        final ByteBuffer dataBuffer = flatBufferBuilder.dataBuffer();
        final byte[] source = dataBuffer.array();
        final int position = dataBuffer.position();
        final int offset = flatBufferBuilder.offset();
        final byte[] result = new byte[offset];
        System.arraycopy(source, position, result, 0, offset);
        return result;
    }
    
    @Override
    public List<String> getPackageList(final Context context) {
        return this.analyticsInfo.getPackageList();
    }
    
    @Override
    public byte[] getSignatureBytes() {
        return SignatureUtils.getSignature(this.getContext());
    }
    
    @Override
    public String getChannel(final Context context) {
        return this.analyticsInfo.getChannel();
    }
    
    @Override
    public String getAppKey(final Context context) {
        return this.analyticsInfo.getAppKey();
    }
    
    @Override
    public String getAppId() {
        return this.analyticsInfo.getAppId();
    }
    
    @Override
    public String getDeviceId() {
        return this.analyticsInfo.getDeviceId();
    }
    
    @Override
    public String getUserId() {
        return this.analyticsInfo.getUserId();
    }
    
    @Override
    public void writeTo(final okio.BufferedSink bufferSink) throws IOException {
        // Level 9 is maximum compression, and nowrap true produces raw deflate output with no zlib
        // header or trailer; the finally block frees the native memory.
        final Deflater deflater = new Deflater(9, true);
        try {
            final DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(bufferSink.outputStream(), deflater);
            final DataOutputStream dataOutputStream = new DataOutputStream(deflaterOutputStream);
            final byte[] buildPayload = this.buildPayload();
            if (buildPayload == null) {
                return;
            }
            // The URL is read before any writing so the compressed size can be recorded against it
            // afterwards.
            final String serverUrl = this.getServerUrl();
            final CRC32 crc32 = new CRC32();
            crc32.update(buildPayload);
            // getValue returns the unsigned 32-bit CRC in a long; the int cast keeps the low 32
            // bits, so values above 0x7FFFFFFF become negative, but the four bytes written are the
            // same.
            final int checksum = (int)crc32.getValue();
            // header fields, then the payload itself
            dataOutputStream.writeByte(8);
            dataOutputStream.writeByte(0);
            // Length and checksum describe the uncompressed payload; an empty payload writes
            // length 0 and checksum 0, because the CRC32 of no bytes is 0.
            dataOutputStream.writeInt(buildPayload.length);
            dataOutputStream.writeInt(checksum);
            // The reset makes the next CRC cover only the package name bytes, not the payload
            // followed by the name.
            crc32.reset();
            crc32.update(this.getContext().getPackageName().getBytes());
            dataOutputStream.writeInt((int)crc32.getValue());
            dataOutputStream.writeInt(VersionUtils.getVersionCode(this.getContext()));
            // writeByte keeps only the low 8 bits of recordType.
            dataOutputStream.writeByte(this.recordType);
            final String label = this.config.getLabel();
            String s = "";
            if (label != null) {
                s = label;
            }
            // writeBytes writes the low byte of each char with no length prefix or terminator, so
            // a null label writes nothing before the label code.
            dataOutputStream.writeBytes(s);
            dataOutputStream.writeInt(this.config.getLabelCode());
            dataOutputStream.write(buildPayload);
            dataOutputStream.flush();
            // finish flushes the rest of the deflate stream without closing the sink, and it has
            // to come before getBytesWritten so the count includes every compressed byte.
            deflaterOutputStream.finish();
            final long size = deflater.getBytesWritten();
            final org.zeus.NetworkLayer networkLayer = this.networkLayer;
            if (networkLayer != null) {
                final org.zeus.TrafficStats trafficStats = networkLayer.getTrafficStats();
                if (trafficStats != null) {
                    // The recorded size is the compressed byte count, not the payload length.
                    trafficStats.record(serverUrl, size);
                }
            }
            bufferSink.flush();
        }
        finally {
            deflater.end();
        }
    }
    
    /**
     * The output is an int header length and the FlatBuffers header, an int device-info length and
     * the device info, an int client-info length (0 when there is none) and the client info, and
     * then each payload body back to back in list order. The header's records locate each body by
     * its offset within that trailing region.
     */
    private byte[] buildPayload() {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        // A fresh session key is made on each call; it encrypts the bodies and is later wrapped
        // with the public key.
        final byte[] sessionKey = ChannelEncoder.keySource.generateKey();
        byte[] iv = null;
        Cipher cipher = null;
        try {
            // If the cipher cannot be set up, cipher stays null, and payloads flagged as encrypted
            // are then sent empty and unflagged in the loop below.
            final Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher = instance;
            // The IV is one AES block long, which is 16 bytes.
            iv = new byte[instance.getBlockSize()];
            AnalyticsUploadRequest.random.nextBytes(iv);
            final IvParameterSpec params = new IvParameterSpec(iv);
            final SecretKeySpec key = new SecretKeySpec(sessionKey, "AES");
            // Mode 1 is Cipher.ENCRYPT_MODE; the single cipher set up here also encrypts the
            // request in buildEncryptedInfo.
            instance.init(1, key, params);
        }
        catch (Exception ex) {}
        final FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        final List<BinaryPayload> payloads = this.config.getPayloads();
        final int size = payloads.size();
        final int[] recordOffsets = new int[size];
        final byte[][] bodies = new byte[size][];
        // Running start position of the next body inside the concatenated body region.
        int dataOffset = 0;
        int index = 0;
        for (final BinaryPayload binaryPayload : payloads) {
            final String name = binaryPayload.getName();
            byte[] body = binaryPayload.getData();
            // A null body becomes an empty array so that its length and offset stay defined.
            if ((body == null || body.length == 0) && body == null) {
                body = new byte[0];
            }
            boolean encrypted = binaryPayload.isEncrypted();
            // PKCS5 padding lengthens encrypted bodies, so a 20-byte body becomes 32 bytes, and
            // the record stores that encrypted length.
            if (encrypted) {
                if (cipher != null) {
                    try {
                        body = cipher.doFinal(body);
                    }
                    catch (Exception ex2) {
                        // On failure the body is dropped and marked unencrypted, so the offsets
                        // still match the bytes actually written.
                        encrypted = false;
                        body = new byte[0];
                    }
                }
                else {
                    encrypted = false;
                    body = new byte[0];
                }
            }
            // Each record stores the name, the start offset and length in the body region, and the
            // encrypted flag. For example, bodies of 10 and then 32 bytes get offsets 0 and 10,
            // and the next body would start at 42.
            final int record = PackedRecord.createRecord(flatBufferBuilder, FlatBufferUtil.createString(flatBufferBuilder, name), dataOffset, body.length, encrypted);
            dataOffset += body.length;
            recordOffsets[index] = record;
            bodies[index] = body;
            ++index;
        }
        // The built-in key is replaced when a stored key is found; the version written into the
        // header comes from whichever key ends up in use.
        PublicKeyInfo publicKey = MagicNumbers.SIGNATURE;
        final PublicKeyInfo storedKey = FlatBufferUtil.loadPublicKey(this.getContext(), "alex_public_key", publicKey.version);
        if (storedKey != null) {
            publicKey = storedKey;
        }
        // Base64 flag 3 is NO_PADDING combined with NO_WRAP.
        final String encryptedKey = Base64.encodeToString(ChannelEncoder.keyWrapper.wrap(publicKey.key, sessionKey), 3);
        final String ivText = Base64.encodeToString(iv, 3);
        // The root table pairs the key header (wrapped key, key version, IV text) with the vector
        // of record offsets.
        flatBufferBuilder.finish(ParamsTable.createParams(flatBufferBuilder, KeyHeaderTable.createKeyHeader(flatBufferBuilder, (byte)1, (byte)1, FlatBufferUtil.createString(flatBufferBuilder, encryptedKey), publicKey.version, FlatBufferUtil.createString(flatBufferBuilder, ivText)), ParamsTable.createFieldVector(flatBufferBuilder, recordOffsets)));
        final byte[] headerBytes = copyBuilderBytes(flatBufferBuilder);
        try {
            dataOutputStream.writeInt(headerBytes.length);
            dataOutputStream.write(headerBytes);
            // This call sets sessionData, which buildEncryptedInfo below depends on.
            final byte[] buildDeviceInfo = this.buildDeviceInfo();
            dataOutputStream.writeInt(buildDeviceInfo.length);
            dataOutputStream.write(buildDeviceInfo);
            if (this.config.hasClientInfo()) {
                final byte[] buildEncryptedInfo = this.buildEncryptedInfo(cipher);
                dataOutputStream.writeInt(buildEncryptedInfo.length);
                dataOutputStream.write(buildEncryptedInfo);
            }
            else {
                // A zero length stands in for the missing client info, so the layout still has
                // three length-prefixed blocks before the bodies.
                dataOutputStream.writeInt(0);
            }
            for (int i = 0; i < size; ++i) {
                dataOutputStream.write(bodies[i]);
            }
            return byteArrayOutputStream.toByteArray();
        }
        catch (IOException ex3) {
            // On an IO failure the result is empty, and writeTo still sends a header with length
            // 0.
            return new byte[0];
        }
    }
    
    /**
     * Builds device, app-record and state tables from sessionData and adds the request bytes from
     * FlatBufferUtil, encrypted with the shared cipher and stored as Base64 text. Any exception
     * while encrypting or finishing, including one caused by a null cipher, returns an empty
     * array.
     */
    private byte[] buildEncryptedInfo(final Cipher cipher) {
        final FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        final ClientInfo.Device device = this.sessionData.device;
        // The device table is stamped with the current wall-clock time; the trailing zeros fill
        // fields this method does not supply.
        final int deviceOffset = DeviceTable.createDevice(flatBufferBuilder, FlatBufferUtil.createString(flatBufferBuilder, device.model), device.screenWidth, device.screenHeight, device.densityDpi, FlatBufferUtil.createString(flatBufferBuilder, device.manufacturer), FlatBufferUtil.createString(flatBufferBuilder, device.brand), FlatBufferUtil.createString(flatBufferBuilder, device.locale), System.currentTimeMillis(), device.timezoneOffset, device.totalMemory, device.totalStorage, FlatBufferUtil.createString(flatBufferBuilder, Build.VERSION.RELEASE), device.cpuCores, device.rooted, 0L, 0L, 0);
        final ClientInfo.App app = this.sessionData.app;
        final List<String> tags = app.tags;
        // The tag vector offset stays 0 when tags is null.
        int createIntVector = 0;
        if (tags != null) {
            final int size = tags.size();
            final int[] tagOffsets = new int[size];
            for (int i = 0; i < size; ++i) {
                tagOffsets[i] = FlatBufferUtil.createString(flatBufferBuilder, tags.get(i));
            }
            createIntVector = RecordTable.createIntVector(flatBufferBuilder, tagOffsets);
        }
        final int recordOffset = RecordTable.createRecord(flatBufferBuilder, FlatBufferUtil.createString(flatBufferBuilder, "alexAnalytics"), FlatBufferUtil.createString(flatBufferBuilder, app.sdkVersionName), FlatBufferUtil.createString(flatBufferBuilder, app.sdkBuild), app.sdkVersionCode, app.installTime, app.updateTime, createIntVector, FlatBufferUtil.createString(flatBufferBuilder, app.referrer), FlatBufferUtil.createString(flatBufferBuilder, app.campaign));
        final ClientInfo.State state = this.sessionData.state;
        final int stateOffset = ElementStateTable.createElementState(flatBufferBuilder, 0, state.networkType, state.operatorCode, 0, state.wifiState);
        final byte[] requestBytes = FlatBufferUtil.encodeRequest(this);
        try {
            flatBufferBuilder.finish(InfoTable.createInfo(flatBufferBuilder, deviceOffset, recordOffset, stateOffset, FlatBufferUtil.createString(flatBufferBuilder, Base64.encodeToString(cipher.doFinal(requestBytes), 3))));
            return copyBuilderBytes(flatBufferBuilder);
        }
        catch (Exception ex) {
            return new byte[0];
        }
    }
    
    /**
     * Collects client info again on every call and stores it in sessionData as a side effect, then
     * builds a plaintext table with the SDK level, package name, app version, channel, Android ID,
     * installer and language.
     */
    private byte[] buildDeviceInfo() {
        this.sessionData = ClientInfoCollector.collect(this.getContext(), this);
        final FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        final ClientInfo.App app = this.sessionData.app;
        final ClientInfo.Device device = this.sessionData.device;
        flatBufferBuilder.finish(FilterTable.createObject(flatBufferBuilder, Build.VERSION.SDK_INT, FlatBufferUtil.createString(flatBufferBuilder, this.getContext().getPackageName()), FlatBufferUtil.createString(flatBufferBuilder, app.versionName), app.versionCode, FlatBufferUtil.createString(flatBufferBuilder, app.channel), FlatBufferUtil.createString(flatBufferBuilder, device.androidId), FlatBufferUtil.createString(flatBufferBuilder, app.installer), FlatBufferUtil.createString(flatBufferBuilder, app.language)));
        return copyBuilderBytes(flatBufferBuilder);
    }
    
    /**
     * An enabled override takes priority over serverType.
     */
    @Override
    public String getServerUrl() {
        String s;
        if (ServerOverride.isEnabled(SdkFacade.getContext())) {
            s = ServerOverride.getUrl();
        }
        else {
            final int serverType = this.serverType;
            if (serverType == 0) {
                s = this.analyticsInfo.getServerUrl();
            }
            else if (serverType == 1) {
                s = this.analyticsInfo.getBackupServerUrl();
            }
            else {
                s = this.analyticsInfo.getServerUrl();
            }
        }
        return s;
    }
    
    @Override
    public void configRequest(final Request.Builder builder) {
        builder.header("Content-Encoding", "gzip");
    }
    
    @Override
    public void setNetworkLayer(final org.zeus.NetworkLayer networkLayer) {
        this.networkLayer = networkLayer;
    }
    
    @Override
    public String getCustomHeader() {
        return null;
    }
    
    @Override
    protected org.zeus.FieldFlag createFieldFlag() {
        return org.zeus.FieldFlag.create().add(13312);
    }
    
    @Override
    public String getSubPath(final Context context) {
        return "";
    }
    
    @Override
    protected byte[] getEmptyBody() throws RequestException {
        return new byte[0];
    }
    
    @Override
    public byte getProtocolVersion() {
        // Matches the first header byte that writeTo writes.
        return 8;
    }
    
    @Override
    public byte getAllowedMask() {
        return 127;
    }
    
    @Override
    public String getModuleName() {
        return "alexAnalytics";
    }
}
