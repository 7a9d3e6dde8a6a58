/*
 * Pairs a source Artifact with a list of recommended Artifacts, either of which may be null.
 * equals and hashCode use both fields.
 */
package com.belsaren.picku.free.square.bean;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class RelatedArtifact {
    private Artifact source;
    private ArrayList<Artifact> recommendArtifacts;

    public RelatedArtifact(Artifact source, ArrayList<Artifact> recommendArtifacts) {
        this.source = source;
        this.recommendArtifacts = recommendArtifacts;
    }

    public final Artifact getSource() {
        return this.source;
    }

    public final ArrayList<Artifact> getRecommendArtifacts() {
        return this.recommendArtifacts;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RelatedArtifact)) {
            return false;
        }
        RelatedArtifact relatedArtifact = (RelatedArtifact) other;
        // Intrinsics.areEqual treats two nulls as equal. Non-null values are compared with the
        // values' own equals, so list equality depends on how Artifact implements equals.
        if (!Intrinsics.areEqual(this.source, relatedArtifact.source) || !Intrinsics.areEqual(this.recommendArtifacts, relatedArtifact.recommendArtifacts)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        Artifact artifact = this.source;
        int i = 0;
        // A null source or null list contributes 0. Otherwise the result is source's hash times 31
        // plus the list's hash.
        int hashCode = (artifact == null ? 0 : artifact.hashCode()) * 31;
        ArrayList<Artifact> recommendations = this.recommendArtifacts;
        if (recommendations != null) {
            i = recommendations.hashCode();
        }
        return hashCode + i;
    }

    @Override // java.lang.Object
    public String toString() {
        return "RelatedArtifact(source=" + this.source + ", recommendArtifacts=" + this.recommendArtifacts + ')';
    }
}
