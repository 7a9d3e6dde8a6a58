/*
 * Image-process variant that does nothing: it builds an empty TrickItem, offers no templates,
 * allows one face, keeps locking, remote use and watermarking off, and uses no retries with a
 * five-second timeout.
 */
package com.fennomex.camera.lite.tricks;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EmptyTrick extends AbsGeneralImageProcess {

    public EmptyTrick(String functionType) {
        super(functionType);
    }

    @Override
    public TrickItem buildResult(List<FaceAttributes> list) {
        return new TrickItem();
    }

    @Override
    public int getFaceLimit() {
        return 1;
    }

    @Override
    public List<TrickItem> getTemplates() {
        return CollectionsKt.emptyList();
    }

    @Override
    public int getQuality() {
        return 1;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isMultiFace() {
        return false;
    }

    @Override
    public boolean isRemoteEnabled() {
        return false;
    }

    @Override
    public boolean isWatermarkEnabled() {
        return false;
    }

    @Override
    public String resolvePath(TrickState state) {
        // Rejects a null state with an exception even though the state is not otherwise read; the
        // path returned is always empty.
        Intrinsics.checkNotNullParameter(state, "param");
        return "";
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public int getTimeoutSeconds() {
        return 5;
    }
}
