/*
 * Mutable state holder for a trick: three boolean flags, a title, a subtitle and a list of
 * FaceAttributes. The strings start empty and the list starts as an immutable empty list. Every
 * setter that takes an object rejects null, so getters never return null unless a Kotlin caller
 * bypasses these checks.
 */
package com.fennomex.camera.lite.tricks;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TrickState {
    private boolean enabled;
    private boolean selected;
    private boolean checked;

    private String title = "";

    /**
     * The default empty list cannot be modified; replace it through setItems instead of adding to
     * it.
     */
    private List<FaceAttributes> items = CollectionsKt.emptyList();

    private String subtitle = "";

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean getChecked() {
        return checked;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Stores the caller's list as given, so later changes the caller makes to it are visible here.
     */
    public final void setItems(List<FaceAttributes> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        items = list;
    }

    public final List<FaceAttributes> getItems() {
        return items;
    }

    public final void setSubtitle(String subtitle) {
        Intrinsics.checkNotNullParameter(subtitle, "<set-?>");
        this.subtitle = subtitle;
    }

    public final String getSubtitle() {
        return subtitle;
    }
}
