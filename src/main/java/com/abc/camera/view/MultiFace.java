/*
 * Immutable value object holding a face's id, numeric gender and faceId. equals and hashCode cover
 * all three fields, so instances behave consistently as map keys or in sets.
 */
package com.abc.camera.view;

import kotlin.jvm.internal.Intrinsics;

public final class MultiFace {

    private final String id;

    private final int gender;

    private final String faceId;


    public MultiFace(String id,int gender,String faceId) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(faceId, "faceId");
        this.id=id;
        this.gender = gender;
        this.faceId = faceId;
    }


    public final String getFaceId() {
        return faceId;
    }


    /**
     * Only a gender value of 1 counts as male; any other value returns false.
     */
    public final boolean isMale() {
        return gender==1;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MultiFace)) {
            return false;
        }

        final MultiFace bean = (MultiFace) obj;
        if (!Intrinsics.areEqual(id, bean.id)) {
            return false;
        }
        if (gender != bean.gender) {
            return false;
        }
        if (!Intrinsics.areEqual(this.faceId, bean.faceId)) {
            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination over the same fields that equals compares, so
        // equal objects hash equally. id and faceId cannot be null because the constructor checks
        // them.
        return ((id.hashCode() * 31 + gender) * 31   + faceId.hashCode());
    }


    @Override
    public String toString() {
        return "MultiFace(id=" + this.id + ", gender=" + this.gender + ", faceId=" + this.faceId + ")";
    }
}
