/*
 * Carries one puzzle layout step, made of a direction, a position and four edge values, and passes
 * it between components as a Parcelable. writeToParcel and the Parcel constructor handle the six
 * ints in one order: position, direction, left, top, right, bottom. That order differs from the
 * field declaration order. getOrientation turns direction into a PuzzleLine orientation.
 */
package com.belsaren.picku.free.puzzle.lib;

import android.os.Parcel;
import android.os.Parcelable;

import renmera.PuzzleLine;

public class PuzzleLayoutStep implements Parcelable {
    public static final Creator<PuzzleLayoutStep> CREATOR = new Creator<PuzzleLayoutStep>() {
        @Override
        public PuzzleLayoutStep createFromParcel(Parcel in) {
            return new PuzzleLayoutStep(in);
        }

        @Override
        public PuzzleLayoutStep[] newArray(int size) {
            return new PuzzleLayoutStep[size];
        }
    };
    /**
     * In getOrientation, 0 means horizontal and every other value means vertical, not just 1.
     */
    public int direction;
    public int position;
    public int top;
    public int left;
    public int right;
    public int bottom;

    public PuzzleLayoutStep() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Parcel values carry no names, so
     * swapping two reads silently swaps the values.
     */
    protected PuzzleLayoutStep(Parcel in) {
        this.position = in.readInt();
        this.direction = in.readInt();
        this.left = in.readInt();
        this.top = in.readInt();
        this.right = in.readInt();
        this.bottom = in.readInt();
    }

    public PuzzleLine.Orientation getOrientation() {
        return this.direction == 0 ? PuzzleLine.Orientation.HORIZONTAL : PuzzleLine.Orientation.VERTICAL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeInt(this.direction);
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.right);
        dest.writeInt(this.bottom);
    }
}
