/*
 * Parcelable callback that opens the cutout editor for the first returned path. It carries the
 * source and style in a StatisticInfo and passes the constant 4 as the last argument. filterGroup
 * and toWhere appear only in the optional debug log, and goToEdit is ignored. The parcel holds
 * source, style and filterGroup in that order.
 */
package com.belsaren.picku.free.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.gallery.model.ResultOperation;

import java.util.List;

import renmera.CutoutEditActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HeadTemplateResultOperation implements Parcelable, ResultOperation {
    public static final Parcelable.Creator<HeadTemplateResultOperation> CREATOR;
    /**
     * Not parcelled and defaults to false; it only gates the Log.d line.
     */
    private boolean debugEnabled;
    private final String source;
    private final String style;
    private final String filterGroup;
    private final String tag;

    public HeadTemplateResultOperation(String fromSource, String style, String filterGroup) {
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        Intrinsics.checkNotNullParameter(style, "style");
        this.source = fromSource;
        this.style = style;
        this.filterGroup = filterGroup;
        this.tag = "EditResultOperation";
    }

    public HeadTemplateResultOperation(String fromSource, String style) {
        // The two-argument form uses an empty filterGroup.
        this(fromSource, style, "");
    }

    @Override
    public void onResult(Context context, List<String> result, int toWhere, boolean goToEdit) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(result, "result");
        if (this.debugEnabled) {
            Log.d(this.tag, "onResult:filterGroup = " + this.filterGroup + " , toWhere = " + toWhere);
        }
        String path = CollectionsKt.getOrNull(result, 0);
        // An empty result list ends the call without opening anything.
        if (path == null) {
            return;
        }
        StatisticInfo statisticInfo = new StatisticInfo();
        statisticInfo.source = this.source;
        statisticInfo.style = this.style;
        // Unlike CropResultOperation, this always opens the editor, whatever goToEdit says.
        CutoutEditActivity.startForEdit(context, statisticInfo, path, 4);
    }

    static {
        CREATOR = new Parcelable.Creator<HeadTemplateResultOperation>() {
            @Override
            public HeadTemplateResultOperation createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // The three strings are read in the order writeToParcel writes them.
                return new HeadTemplateResultOperation(parcel.readString(), parcel.readString(), parcel.readString());
            }

            @Override
            public HeadTemplateResultOperation[] newArray(int size) {
                return new HeadTemplateResultOperation[size];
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
        out.writeString(this.filterGroup);
    }

}
