/*
 * Holds the trim range's current drag mode together with the touch x where that mode was last
 * recorded, as one mutable object. RangeView keeps one instance and passes it to the nested
 * factory's apply methods, which overwrite both fields in place from a touch point. createDefault
 * instead builds a fresh idle instance with x at zero. Equality and hashing read both fields, so
 * the hash changes whenever update runs.
 */
package com.belsaren.picku.free.community.mp4trim;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DraggingStateData {
    /**
     * Shared stateless factory; the marker argument only selects the public constructor and is
     * never read.
     */
    public static final DraggingStateFactory Factory = new DraggingStateFactory((DefaultConstructorMarker) null);
    @NotNull
    private DraggingState draggingState;
    /**
     * Touch x in view pixels at the last update; RangeView compares each later move against it to
     * decide a direction.
     */
    private float motionX;

    public DraggingStateData(@NotNull DraggingState draggingState, float motionX) {
        this.motionX = motionX;
        this.draggingState = draggingState;
    }

    @NotNull
    public final DraggingState getDraggingState() {
        return this.draggingState;
    }

    public final float getMotionX() {
        return this.motionX;
    }

    /**
     * Mutates in place; because hashCode reads both fields, an instance stored in a hash-based
     * collection would no longer be found after this call.
     */
    public final void update(@NotNull DraggingState draggingState, float motionX) {
        this.draggingState = draggingState;
        this.motionX = motionX;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof DraggingStateData)) {
            return false;
        }

        DraggingStateData other1 = (DraggingStateData) other;
        if (this.draggingState != other1.draggingState) {
            return false;
        }

        // Float.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which matches the
        // floatToIntBits value used in hashCode.
        if (Float.compare(this.motionX, other1.motionX) != 0) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // For example, a state hash h and motionX 1.0f (bits 0x3f800000) give h*31 + 0x3f800000,
        // and any int overflow wraps silently.
        return this.draggingState.hashCode() * 31 + Float.floatToIntBits(this.motionX);
    }

    @NotNull
    @Override
    public String toString() {
        return "DraggingStateData(draggingState=" + this.draggingState + ", motionX=" + this.motionX + ')';
    }

    public static final class DraggingStateFactory {
        private DraggingStateFactory() {
        }

        public DraggingStateFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each apply method writes its mode and the point's x into the passed object and returns
         * nothing, so the caller keeps using the same instance.
         */
        public final void applyLeftDrag(@NotNull MotionPoint motionEvent, @NotNull DraggingStateData draggingStateData) {
            draggingStateData.update(DraggingState.DRAGGING_LEFT_TOGGLE, motionEvent.getX());
        }

        public final void applyRightDrag(@NotNull MotionPoint motionEvent, @NotNull DraggingStateData draggingStateData) {
            draggingStateData.update(DraggingState.DRAGGING_RIGHT_TOGGLE, motionEvent.getX());
        }

        public final void applyConflictDrag(@NotNull MotionPoint motionEvent, @NotNull DraggingStateData draggingStateData) {
            draggingStateData.update(DraggingState.DRAGGING_CONFLICT_TOGGLE, motionEvent.getX());
        }

        @NotNull
        public final DraggingStateData createDefault() {
            // Idle state: NO_DRAGGING with x at 0.
            return new DraggingStateData(DraggingState.NO_DRAGGING, 0.0F);
        }
    }
}
