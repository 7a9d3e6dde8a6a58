package com.belsaren.picku.free.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.belsaren.picku.free.community.activity.TrimOperation;

import java.io.File;

/**
 * The trim operation of the publish flow: a cancelled or failed trim leaves a partial file at its
 * output path, which is deleted. It holds no state, so it parcels to nothing.
 */
public class TrimVideoOperation implements TrimOperation {

    public TrimVideoOperation() {
    }

    protected TrimVideoOperation(Parcel in) {
    }

    @Override
    public void cleanUp(Activity activity, String outputPath) {
        if (outputPath == null || outputPath.isEmpty()) {
            return;
        }
        File file = new File(outputPath);
        if (file.isFile()) {
            file.delete();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<TrimVideoOperation> CREATOR = new Parcelable.Creator<TrimVideoOperation>() {
        @Override
        public TrimVideoOperation createFromParcel(Parcel in) {
            return new TrimVideoOperation(in);
        }

        @Override
        public TrimVideoOperation[] newArray(int size) {
            return new TrimVideoOperation[size];
        }
    };
}
