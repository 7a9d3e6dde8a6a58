/*
 * Stateless Parcelable callback that opens the photo editor on the first returned path, with "" as
 * the last argument. An empty result does nothing. Its parcel holds a single int, written as 1 and
 * read back only to consume it.
 */
package com.belsaren.picku.free.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.belsaren.picku.gallery.model.ResultOperation;

import java.util.List;

import renmera.PhotoEditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class EditProgressOperation implements Parcelable, ResultOperation {
    public static final Parcelable.Creator<EditProgressOperation> CREATOR;

    @Override
    public void onResult(Context context, List<String> result, int toWhere, boolean goToEdit) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(result, "result");
        if (!result.isEmpty()) {
            PhotoEditActivity.start(context, result.get(0), "");
        }
    }

    static {
        CREATOR = new Parcelable.Creator<EditProgressOperation>() {
            @Override
            public EditProgressOperation createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // The value is discarded; reading it keeps the parcel position matched to what
                // writeToParcel wrote.
                parcel.readInt();
                return new EditProgressOperation();
            }

            @Override
            public EditProgressOperation[] newArray(int size) {
                return new EditProgressOperation[size];
            }
        };
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes 1 as the only payload.
        out.writeInt(true ? 1 : 0);
    }

}
