/*
 * Parcelable callback that shares the first returned image path, passing along the source, style,
 * source type and filter group it was built with. toWhere picks the route: a positive value calls
 * shareWithParams with every field, while zero or a negative value calls shareText with only
 * source and style. The parcel holds source, style, sourceType and filterGroup in that order.
 */
package com.belsaren.picku.free.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belsaren.picku.gallery.model.ResultOperation;
import com.fennomex.camera.lite.ShareHelper;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EditResultOperation implements Parcelable, ResultOperation {
    public static final Parcelable.Creator<EditResultOperation> CREATOR;
    /**
     * Not parcelled and defaults to false; it only gates the Log.d line in onResult.
     */
    private boolean debugEnabled;
    private final String source;
    private final String style;
    private final int sourceType;
    private final String filterGroup;
    private final String tag;

    public EditResultOperation(String fromSource, String style, int sourceType, String filterGroup) {
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        Intrinsics.checkNotNullParameter(style, "style");
        this.source = fromSource;
        this.style = style;
        this.sourceType = sourceType;
        this.filterGroup = filterGroup;
        this.tag = "EditResultOperation";
    }

    public EditResultOperation(String fromSource, String style) {
        // The two-argument form uses sourceType 0 and an empty filterGroup.
        this(fromSource, style, 0, "");
    }

    @Override
    public void onResult(Context context, List<String> result, int toWhere, boolean goToEdit) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(result, "result");
        if (this.debugEnabled) {
            Log.d(this.tag, "onResult:filterGroup = " + this.filterGroup + " , toWhere = " + toWhere);
        }
        // An empty result list yields null here and nothing is shared.
        String path = CollectionsKt.getOrNull(result, 0);
        if (path == null) {
            return;
        }
        // For example, toWhere 3 goes to shareWithParams, and toWhere 0 goes to shareText.
        if (toWhere > 0) {
            ShareHelper.shareWithParams(context, path, this.source, this.style, toWhere, this.sourceType, this.filterGroup);
        } else {
            ShareHelper.shareText(context, path, this.source, this.style);
        }
    }

    static {
        CREATOR = new Parcelable.Creator<EditResultOperation>() {
            @Override
            public EditResultOperation createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads in the write order; debugEnabled is not restored and comes back false.
                return new EditResultOperation(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString());
            }

            @Override
            public EditResultOperation[] newArray(int size) {
                return new EditResultOperation[size];
            }
        };
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.source);
        out.writeString(this.style);
        out.writeInt(this.sourceType);
        out.writeString(this.filterGroup);
    }

}
