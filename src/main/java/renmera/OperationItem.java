/*
 * Builds a downloadable resource entry from a server JSON object and tracks its local files,
 * download progress and face settings. The constructor maps the operation type to a material type
 * and reads the JSON fields. It decides whether the item is downloaded by checking for extracted
 * files under StickerResourceCache's path for the download URL. isFileValid and canLoadBitmap
 * check those files later: the first by MD5 against the expected value, the second by decoding
 * them. Progress stays -1 until setProgress is called, and the view holders read it to show or
 * hide their overlay.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.abc.camera.view.MultiFace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class OperationItem extends ResourceItem {

    /**
     * When bit 8 is set in mask, resourceType is replaced with SPIRAL; for example, mask 8 with a
     * null type yields a SPIRAL item.
     */
    public OperationItem(JSONObject jsonObj, int adRange, String groupName, OperationType resourceType, int mask, DefaultConstructorMarker marker) {
        this(jsonObj, adRange, groupName, (mask & 8) != 0 ? OperationType.SPIRAL : resourceType);
    }

    /**
     * With a null jsonObj every string field becomes "", so the item stays blank until its setters
     * fill it. EFFECTS maps to MaterialType.EFFECTS, MASK maps to MaterialType.MASK, and every
     * other type maps to NORMAL.
     */
    public OperationItem(@Nullable JSONObject jsonObj, int adRange, @NotNull String groupName, @NotNull OperationType resourceType) {
        super(jsonObj == null ? "" : jsonObj.optString("id"),
                adRange, groupName, 0, "", jsonObj == null ? "" : jsonObj.optString("name"),
                "", jsonObj == null ? "" : jsonObj.optString("zipUrl"),
                jsonObj == null ? "" : jsonObj.optString("previewUrl"), false, "",
                resourceType == OperationType.EFFECTS ? MaterialType.EFFECTS : (resourceType == OperationType.MASK ? MaterialType.MASK : MaterialType.NORMAL), 0,
                jsonObj == null ? 0 : jsonObj.optInt("templateType"),
                jsonObj == null ? null : jsonObj.optString("originUrl"), null,
                32768, null);

        Intrinsics.checkNotNullParameter(groupName, "groupName");
        Intrinsics.checkNotNullParameter(resourceType, "resourceType");
        if (jsonObj != null) {
            // isPayed equal to 1 marks the item as not downloaded, and any other value marks it as
            // downloaded. When getDownloadUrl is not blank, the file checks below overwrite this
            // flag.
            setDownloaded(jsonObj.optInt("isPayed") != 1);
            setIconStatus(jsonObj.optInt("iconStatus"));
            setFileMd5(jsonObj.optString("fileMd5"));

            if (!StringsKt.isBlank(getDownloadUrl())) {
                // Effects and masks use a single front file. Downloaded means that file exists, and
                // only then does filePath point at it for isFileValid().
                if (getStickerType() == MaterialType.EFFECTS || getStickerType() == MaterialType.MASK) {
                    // The front file is the extract path with ".png" appended; for example,
                    // extract path "/x/abc" gives "/x/abc.png".
                    File frontFile = new File(Intrinsics.stringPlus(StickerResourceCache.INSTANCE.getExtractPath(getDownloadUrl()), ".png"));
                    setFrontPath(frontFile.getAbsolutePath());
                    setDownloaded(frontFile.exists());
                    if (isDownloaded()) {
                        String absolutePath = frontFile.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(absolutePath, "frontFile.absolutePath");
                        setFilePath(absolutePath);
                    }
                } else {
                    // Here the back and front files are children of the extract directory, such as
                    // "/x/abc/back" and "/x/abc/front".
                    File backFile = new File(StickerResourceCache.INSTANCE.getExtractPath(getDownloadUrl()), "back");
                    File frontFile = new File(StickerResourceCache.INSTANCE.getExtractPath(getDownloadUrl()), "front");
                    setBackPath(backFile.getAbsolutePath());
                    setFrontPath(frontFile.getAbsolutePath());

                    // Other types use back and front files and count as downloaded if either one
                    // exists. filePath is not set here.
                    setDownloaded(backFile.exists() || frontFile.exists());
                }
            }

            setGender(jsonObj.optInt("templateGender"));
            String optString = jsonObj.optString("thirdpartyActivityId");
            Intrinsics.checkNotNullExpressionValue(optString, "it.optString(\"thirdpartyActivityId\")");
            setThirdpartyActivityId(optString);
            String optString2 = jsonObj.optString("thirdpartyTemplateId");
            Intrinsics.checkNotNullExpressionValue(optString2, "it.optString(\"thirdpartyTemplateId\")");
            setThirdpartyTemplateId(optString2);
            // Each faceConfig entry becomes a MultiFace that carries the item's third-party
            // template id, its sex and its faceId. This must run after setThirdpartyTemplateId
            // above so that the entries get the current id. An empty array gives an empty list,
            // while a missing key leaves faceConfigs null.
            JSONArray optJSONArray = jsonObj.optJSONArray("faceConfig");
            if (optJSONArray != null) {
                ArrayList arrayList = new ArrayList();
                int length = optJSONArray.length();
                // The guard keeps the do-while body from running on an empty array.
                if (length > 0) {
                    var i = 0;
                    do {
                        int i2 = i + 1;
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        String thirdpartyTemplateId = getThirdpartyTemplateId();
                        int optInt = optJSONObject.optInt("sex");
                        String faceId = optJSONObject.optString("faceId");
                        Intrinsics.checkNotNullExpressionValue(faceId, "item.optString(\"faceId\")");
                        arrayList.add(new MultiFace(thirdpartyTemplateId, optInt, faceId));
                        i = i2;
                    } while (i < length);
                }
                setFaceConfigs(arrayList);
            }

            String optString3 = jsonObj.optString("gear");
            Intrinsics.checkNotNullExpressionValue(optString3, "it.optString(\"gear\")");
            setGear(optString3);

        }
    }

    @Nullable
    private String backPath;

    private String frontPath;

    /**
     * -1 means no download is in progress, and the view holders hide their overlay for it.
     */
    private int progress = -1;

    private boolean ready;

    private int gender;

    @NotNull
    private String thirdpartyActivityId = "";
    @NotNull
    private String thirdpartyTemplateId = "";
    /**
     * Stays null until a faceConfig array is parsed or set.
     */
    private List<MultiFace> faceConfigs;
    @NotNull
    private String extraTag = "";
    @NotNull
    private String gear = "";

    public final @Nullable String getBackPath() {
        return this.backPath;
    }

    public final void setBackPath(@Nullable String backPath) {
        this.backPath = backPath;
    }

    public final @Nullable String getFrontPath() {
        return this.frontPath;
    }

    public final void setFrontPath(@Nullable String frontPath) {
        this.frontPath = frontPath;
    }


    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }


    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final int getGender() {
        return this.gender;
    }

    public final void setThirdpartyActivityId(@NotNull String thirdpartyActivityId) {
        Intrinsics.checkNotNullParameter(thirdpartyActivityId, "<set-?>");
        this.thirdpartyActivityId = thirdpartyActivityId;
    }

    @NotNull
    public final String getThirdpartyActivityId() {
        return this.thirdpartyActivityId;
    }

    public final void setThirdpartyTemplateId(@NotNull String thirdpartyTemplateId) {
        Intrinsics.checkNotNullParameter(thirdpartyTemplateId, "<set-?>");
        this.thirdpartyTemplateId = thirdpartyTemplateId;
    }

    @NotNull
    public final String getThirdpartyTemplateId() {
        return this.thirdpartyTemplateId;
    }

    public final void setFaceConfigs(@Nullable List<MultiFace> faceConfigs) {
        this.faceConfigs = faceConfigs;
    }

    @Nullable
    public final List<MultiFace> getFaceConfigs() {
        return this.faceConfigs;
    }

    public final void setExtraTag(@NotNull String extraTag) {
        Intrinsics.checkNotNullParameter(extraTag, "<set-?>");
        this.extraTag = extraTag;
    }

    @NotNull
    public final String getExtraTag() {
        return this.extraTag;
    }

    public final void setGear(@NotNull String gear) {
        Intrinsics.checkNotNullParameter(gear, "<set-?>");
        this.gear = gear;
    }

    @NotNull
    public final String getGear() {
        return this.gear;
    }

    /**
     * Builds a local item without JSON. The delegation passes mask 8, so the type becomes SPIRAL
     * and all JSON-derived fields are blank. The arguments then set id, title and payed; for
     * example, id 3 becomes the string "3".
     */
    public OperationItem(int adRange, @NotNull String groupName, int id, @NotNull String name) {
        this(null, adRange, groupName, null, 8, null);
        Intrinsics.checkNotNullParameter(groupName, "groupName");
        Intrinsics.checkNotNullParameter(name, "name");
        setId(String.valueOf(id));
        setTitle(name);
        setPayed(true);
    }

    /**
     * Only effects and masks are checked. A missing file or an empty expected MD5 counts as valid.
     * On a mismatch the file is deleted and downloaded cleared, so the caller sees false. A null
     * computed MD5 is compared as "".
     */
    public final boolean isFileValid() {
        // For other material types or a blank download URL, this returns true without touching the
        // disk.
        if (!StringsKt.isBlank(getDownloadUrl()) && (getStickerType() == MaterialType.EFFECTS || getStickerType() == MaterialType.MASK)) {
            File file = new File(getFilePath());
            if (file.exists()) {
                String md5 = com.fennomex.camera.common.util.Md5Utils.getFileMd5(file);
                if (md5 == null) {
                    md5 = "";
                }
                String fileMd5 = getFileMd5();
                if (!TextUtils.isEmpty(fileMd5) && !Intrinsics.areEqual(md5, fileMd5)) {
                    // After deletion, isDownloaded reports false until something sets the flag
                    // again.
                    file.delete();
                    setDownloaded(false);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tests whether the resource files decode as bitmaps and frees each decoded bitmap at once.
     * Effects and masks test only frontPath. Other types test backPath and frontPath and succeed
     * if either one decodes. Null or blank paths are skipped, and any Exception thrown during
     * decoding yields false.
     */
    public final boolean canLoadBitmap() {
        try {
            Bitmap bitm0 = null;
            Bitmap bitm1;
            if (getStickerType() == MaterialType.EFFECTS || getStickerType() == MaterialType.MASK) {
                // 如果是effect类型
                boolean tFront = frontPath == null || StringsKt.isBlank(frontPath);

                if (!tFront) {
                    bitm1 = BitmapFactory.decodeFile(frontPath);
                } else {
                    bitm1 = null;
                }
            } else {
                Bitmap tmpBitm0 = null;
                Bitmap tmpBitm1 = null;
                boolean tBack = backPath == null || StringsKt.isBlank(backPath);
                boolean tFront = frontPath == null || StringsKt.isBlank(frontPath);

                if (!tBack) {
                    tmpBitm0 = BitmapFactory.decodeFile(backPath);
                }
                if (!tFront) {
                    tmpBitm1 = BitmapFactory.decodeFile(frontPath);
                }
                bitm0 = tmpBitm0;
                bitm1 = tmpBitm1;
            }
            // The result is taken before recycling, because the bitmaps are needed only for this
            // check.
            boolean loaded = bitm0 != null || bitm1 != null;
            if (bitm0 != null) {
                bitm0.recycle();
            }
            if (bitm1 != null) {
                bitm1.recycle();
            }
            return loaded;
        } catch (Exception ex) {
            return false;
        }
    }
}
