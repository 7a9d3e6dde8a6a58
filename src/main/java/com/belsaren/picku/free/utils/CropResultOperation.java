/*
 * Parcelable callback run when the gallery returns selected image paths for a crop flow. onResult
 * uses only the first path and tags it with the source, the single-image flag and a fixed
 * "gallery_page" style. With goToEdit it opens the cutout editor. Otherwise it shares the image,
 * but only if GalleryStateHolder is not already enabled, and it enables that holder before
 * sharing.
 */
package com.belsaren.picku.free.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.gallery.model.ResultOperation;
import com.fennomex.camera.lite.ShareHelper;

import java.util.List;

import renmera.CutoutEditActivity;
import renmera.GalleryStateHolder;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CropResultOperation implements Parcelable, ResultOperation {
    public static final Parcelable.Creator<CropResultOperation> CREATOR;
    private final String source;
    private final boolean singleImage;

    public CropResultOperation(String fromSource, boolean singleImage) {
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        this.source = fromSource;
        this.singleImage = singleImage;
    }

    // Default-arguments constructor: bit 2 of the mask selects the default for singleImage.
    public CropResultOperation(String fromSource, boolean singleImage, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(fromSource, (mask & 2) != 0 ? false : singleImage);
    }

    @Override
    public void onResult(Context context, List<String> result, int toWhere, boolean goToEdit) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(result, "result");
        // An empty result list ends the call with no action.
        String path = CollectionsKt.getOrNull(result, 0);
        if (path == null) {
            return;
        }
        StatisticInfo statisticInfo = new StatisticInfo();
        statisticInfo.source = this.source;
        statisticInfo.singleImage = this.singleImage;
        statisticInfo.style = "gallery_page";
        if (!goToEdit) {
            // The flag is set before sharing, so later non-edit results are ignored while it stays
            // enabled; this class never resets it.
            if (GalleryStateHolder.INSTANCE.isEnabled()) {
                return;
            }
            GalleryStateHolder.INSTANCE.setEnabled(true);
            ShareHelper.shareToPlatform(context, statisticInfo, path);
            return;
        }
        CutoutEditActivity.startForProject(context, statisticInfo, path, true);
    }

    static {
        CREATOR = new Parcelable.Creator<CropResultOperation>() {
            @Override
            public CropResultOperation createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads the fields in the order writeToParcel writes them, and any nonzero int
                // reads back as true.
                return new CropResultOperation(parcel.readString(), parcel.readInt() != 0);
            }

            @Override
            public CropResultOperation[] newArray(int size) {
                return new CropResultOperation[size];
            }
        };
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.source);
        out.writeInt(this.singleImage ? 1 : 0);
    }

}
