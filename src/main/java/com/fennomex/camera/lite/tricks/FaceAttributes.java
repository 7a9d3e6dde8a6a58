/*
 * Holds one immutable set of attributes for a detected face, all fixed at construction: numeric
 * scores, text fields, a FaceRect location, an optional FaceFortune and a result id. Callers read
 * it through eight getters plus isMale, while id, gender, expression, description and rotation
 * have no getter. equals and hashCode cover all thirteen fields, so two instances built from the
 * same values compare equal and can serve as map keys or set members.
 */
package com.fennomex.camera.lite.tricks;

import kotlin.jvm.internal.Intrinsics;

public final class FaceAttributes {

    private final int id;
    private final String gender;
    private final int age;
    private final int expression;
    private final int quality;
    private final String description;
    private final FaceRect location;
    private final int angle;
    private final int rotation;
    private final String checksum;
    private final String rate;
    /**
     * This is the only field allowed to be null; equals compares it with the null-safe
     * Intrinsics.areEqual, and hashCode maps null to 0.
     */
    private final FaceFortune landmarks;
    private final String resultId;

    public FaceAttributes(int id, String gender, int age, int expression, int quality, String description,
                          FaceRect location,
                          int angle,
                          int rotation, String checksum, String rate, FaceFortune landmarks, String resultId) {
        // landmarks is the only reference argument not passed to Intrinsics.checkNotNullParameter, and hashCode allows it to
        // be null.
        Intrinsics.checkNotNullParameter(gender, "gender");
        // A null argument makes any of these checks throw before a field is assigned; the
        // description is reported under the name desc, not description.
        Intrinsics.checkNotNullParameter(description, "desc");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(checksum, "checksum");
        Intrinsics.checkNotNullParameter(rate, "rate");
        Intrinsics.checkNotNullParameter(resultId, "resultId");
        this.id = id;
        this.gender = gender;
        this.age = age;
        this.expression = expression;
        this.quality = quality;
        this.description = description;
        this.location = location;
        this.angle = angle;
        this.rotation = rotation;
        this.checksum = checksum;
        this.rate = rate;
        this.landmarks = landmarks;
        this.resultId = resultId;
    }

    public final int getAge() {
        return this.age;
    }

    public final int getQuality() {
        return this.quality;
    }

    public final FaceRect getLocation() {
        return this.location;
    }

    public final int getAngle() {
        return this.angle;
    }

    public final String getChecksum() {
        return this.checksum;
    }

    public final String getRate() {
        return this.rate;
    }

    public final FaceFortune getLandmarks() {
        return this.landmarks;
    }

    public final String getResultId() {
        return this.resultId;
    }

    public final boolean isMale() {
        // This is an exact, case-sensitive match on the string male, so any other gender value,
        // Male included, gives false.
        return Intrinsics.areEqual(this.gender, "male");
    }

    public String toString() {
        // Reports only the horizontal extent of location, taking the absolute difference so the
        // result is positive whichever edge is larger; for example, left 120 and right 40 give
        // location width = 80. No other field appears.
        return Intrinsics.stringPlus("location width = ", Integer.valueOf(Math.abs(this.location.getLeft()
                - this.location.getRight())));
    }

    @Override
    public boolean equals(Object other) {
        // Compares every field in declaration order and stops at the first difference. Reference
        // fields go through Intrinsics.areEqual, which tolerates null, so a null landmarks only
        // equals another null landmarks.
        if (this == other) {
            return true;
        }
        if (!(other instanceof FaceAttributes)) {
            return false;
        }
        FaceAttributes attributes = (FaceAttributes) other;
        if (this.id != attributes.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.gender, attributes.gender)) {
            return false;
        }
        if (this.age != attributes.age) {
            return false;
        }
        if (this.expression != attributes.expression) {
            return false;
        }
        if (this.quality != attributes.quality) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, attributes.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.location, attributes.location)) {
            return false;
        }
        if (this.angle != attributes.angle) {
            return false;
        }
        if (this.rotation != attributes.rotation) {
            return false;
        }
        if (!Intrinsics.areEqual(this.checksum, attributes.checksum)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rate, attributes.rate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.landmarks, attributes.landmarks)) {
            return false;
        }
        return Intrinsics.areEqual(this.resultId, attributes.resultId);
    }

    @Override
    public int hashCode() {
        // A 31-multiplier chain over the same fields that equals compares, in the same order, so
        // equal objects always hash equal; int overflow simply wraps. The chain runs on through
        // hashCode2 and the return expression as one continuous calculation.
        int hashCode = ((((((((((((this.id * 31) + this.gender.hashCode()) * 31) + this.age) * 31) + this.expression) * 31) + this.quality) * 31) + this.description.hashCode()) * 31) + this.location.hashCode()) * 31;
        int hashCode2 = ((((((hashCode + this.angle) * 31) + this.rotation) * 31) + this.checksum.hashCode()) * 31) + this.rate.hashCode();
        FaceFortune landmarks = this.landmarks;
        return (((hashCode2 * 31) + (landmarks == null ? 0 : landmarks.hashCode())) * 31) + this.resultId.hashCode();
    }
}
