/*
 * Holds one frame entry: its group, id, name, preview and zip URLs, payment flag, download state
 * and three four-value size arrays. The JSON constructor fills in defaults and then reads the
 * entry's fields. When a zip URL is given, it derives a local file path from FrameCache and marks
 * the frame downloaded only if that file exists. loadBitmap decodes that local file into the
 * preview bitmap, and toString prints every field.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PhotoFrame {
    /**
     * Group id and name are set only by the constructors; no setter changes them.
     */
    private int groupId;
    private String groupName;
    private int frameId;
    private String name;
    private String previewUrl;
    private String zipUrl;
    private String filePath;
    private Bitmap previewBitmap;
    private boolean needPay;
    /**
     * Starts true and becomes false in the constructor only when a zip URL exists and its local
     * file does not.
     */
    private boolean alreadyDownloaded;
    /**
     * -1 means no download is running; FrameViewHolder shows a progress bar for any other value.
     */
    private int downloadProgress;
    private int type;
    private int iconStatus;
    /**
     * Each array is built with four values, 70, 315 and 10 respectively; the setters refuse null
     * but accept any length.
     */
    private int[] borderSize;
    private int[] cutPosition;
    private int[] tileSize;

    public final int getGroupId() {
        return groupId;
    }

    public final String getGroupName() {
        return groupName;
    }

    public final void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public final int getFrameId() {
        return frameId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public final String getPreviewUrl() {
        return previewUrl;
    }

    public final void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public final String getZipUrl() {
        return zipUrl;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setPreviewBitmap(Bitmap bitmap) {
        previewBitmap = bitmap;
    }

    public final Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public final void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public final boolean isNeedPay() {
        return needPay;
    }

    public final void setAlreadyDownloaded(boolean alreadyDownloaded) {
        this.alreadyDownloaded = alreadyDownloaded;
    }

    public final boolean isAlreadyDownloaded() {
        return alreadyDownloaded;
    }

    public final void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public final int getDownloadProgress() {
        return downloadProgress;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    public final void setIconStatus(int iconStatus) {
        this.iconStatus = iconStatus;
    }

    public final void setBorderSize(int[] borderSize) {
        Intrinsics.checkNotNullParameter(borderSize, "<set-?>");
        this.borderSize = borderSize;
    }

    public final int[] getBorderSize() {
        return borderSize;
    }

    public final void setCutPosition(int[] cutPosition) {
        Intrinsics.checkNotNullParameter(cutPosition, "<set-?>");
        this.cutPosition = cutPosition;
    }

    public final int[] getCutPosition() {
        return cutPosition;
    }

    public final void setTileSize(int[] tileSize) {
        Intrinsics.checkNotNullParameter(tileSize, "<set-?>");
        this.tileSize = tileSize;
    }

    public final int[] getTileSize() {
        return tileSize;
    }

    public PhotoFrame(JSONObject object, int groupId, String groupName) {
        Intrinsics.checkNotNullParameter(groupName, "groupName");
        this.groupId = groupId;
        this.groupName = groupName;
        alreadyDownloaded = true;
        downloadProgress = -1;
        // Each array gets a fresh instance, so two frames built here do not share a default array.
        int[] $this$apply = new int[4];
        for (int i = 0; i < 4; i++) {
            $this$apply[i] = 70;
        }
        borderSize = $this$apply;
        $this$apply = new int[4];
        for (int i3 = 0; i3 < 4; i3++) {
            $this$apply[i3] = 315;
        }
        cutPosition = $this$apply;
        $this$apply = new int[4];
        for (int i4 = 0; i4 < 4; i4++) {
            $this$apply[i4] = 10;
        }
        tileSize = $this$apply;
        // With no JSON, only the defaults and the group are set; the four-argument constructor
        // relies on this.
        if (object != null) {
            // optInt and optString return 0 and an empty string for missing keys, so a missing id
            // becomes 0 and a missing name becomes "".
            setFrameId(object.optInt("id"));
            setName(object.optString("name"));
            setPreviewUrl(object.optString("previewUrl"));
            setZipUrl(object.optString("zipUrl"));
            // needPay is true only when isPayed equals 1; 0, 2 or a missing key all leave it
            // false.
            setNeedPay(object.optInt("isPayed") == 1);
            setIconStatus(object.optInt("iconStatus"));
            CharSequence charSequence = getZipUrl();
            // 0 when a zip url is present, 1 when it is missing or blank
            int i;
            if (charSequence != null) {
                if (!StringsKt.isBlank(charSequence)) {
                    i = 0;
                } else {
                    i = 1;
                }
            } else {
                i = 1;
            }
            // Only a non-blank zip URL reaches this block. For "" or "  ", the block is skipped,
            // leaving filePath null and alreadyDownloaded true.
            if (i == 0) {
                // The local file is named frame, inside the folder FrameCache gives for this zip
                // URL; whether it exists decides alreadyDownloaded.
                File localFile = new File(FrameCache.INSTANCE.getFrameLocalPath(getZipUrl() != null ? getZipUrl() : ""), "frame");
                setFilePath(localFile.getAbsolutePath());
                setAlreadyDownloaded(localFile.exists());
            }
        }
    }

    public PhotoFrame(int groupId, String groupName, int frameId, String name) {
        // Builds the defaults through the JSON constructor with no JSON, then sets id and name;
        // the null checks come after because the delegating call must come first.
        this(null, groupId, groupName);
        Intrinsics.checkNotNullParameter(groupName, "groupName");
        Intrinsics.checkNotNullParameter(name, "name");
        this.frameId = frameId;
        this.name = name;
    }

    public final boolean loadBitmap() {
        try
        {
            // The decode result is stored even when it is null, replacing any earlier preview. The
            // method returns true only when a bitmap was produced; an exception returns false and
            // keeps the earlier bitmap.
            Bitmap localBitmap = previewBitmap = BitmapFactory.decodeFile(filePath);
            return localBitmap != null;
        }
        catch (Exception localException) {}
        return false;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder()
                .append("PhotoFrame(groupId=")
                .append(groupId)
                .append(", groupName='")
                .append(groupName)
                .append("', frameId=")
                .append(frameId)
                .append(", name=")
                .append(name)
                .append(", previewUrl=")
                .append(previewUrl)
                .append(", frameZipUrl=")
                .append(zipUrl)
                .append(", frameFilePath=")
                .append(filePath)
                .append(", needPay=")
                .append(needPay)
                .append(", isAlreadyDownload=")
                .append(alreadyDownloaded)
                .append(", downloadProgress=")
                .append(downloadProgress)
                .append(", type=")
                .append(type)
                .append(", iconStatus=")
                .append(iconStatus)
                .append(", borderSize=");

        // Arrays print their values; with the defaults, this gives borderSize=[70, 70, 70, 70].
        String arrayText = Arrays.toString(borderSize);
        Intrinsics.checkNotNullExpressionValue(arrayText, "java.util.Arrays.toString(this)");
        builder.append(arrayText).append(", cutPosition=");

        arrayText = Arrays.toString(cutPosition);
        Intrinsics.checkNotNullExpressionValue(arrayText, "java.util.Arrays.toString(this)");
        builder.append(arrayText).append(", tileSize=");

        arrayText = Arrays.toString(tileSize);
        Intrinsics.checkNotNullExpressionValue(arrayText, "java.util.Arrays.toString(this)");
        builder.append(arrayText).append(')');
        return builder.toString();
    }
}
