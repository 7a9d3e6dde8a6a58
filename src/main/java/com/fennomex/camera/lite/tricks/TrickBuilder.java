/*
 * Fluent builder that gathers launch options and packs them into the arguments Bundle of a new
 * GeneralTrickFragment. Each with-method overwrites one field and returns the same builder, so
 * calls can be chained in any order before build(). The loader and dialog-helper setters are an
 * exception: they write straight into the shared TrickServices singleton when called, not at build
 * time, so they affect every fragment that reads TrickServices.
 */
package com.fennomex.camera.lite.tricks;

import androidx.core.os.BundleKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class TrickBuilder {
    /**
     * Stays null until withFunctionType is called, in which case "extra_type" is bundled as null.
     */
    private String functionType;
    private boolean extraArg1;
    private boolean extraArg2;
    private boolean extraArg3;

    private boolean flagOne;
    private boolean flagTwo;
    private String topicName = "";
    /**
     * Stays null unless withFormSource is called, and is then bundled under "form_source" as null.
     */
    private String formSource;
    private int level = 1;
    private String imagePath = "";
    private String key = "";
    private String extraStr1 = "";
    private String extraStr2 = "";

    public final TrickBuilder withFunctionType(String type) {
        Intrinsics.checkNotNullParameter(type, "functionType");
        functionType = type;
        return this;
    }

    public final TrickBuilder withKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        return this;
    }

    public final TrickBuilder withExtraArg1(boolean extraArg1) {
        this.extraArg1 = extraArg1;
        return this;
    }

    public final TrickBuilder withExtraArg2(boolean extraArg2) {
        this.extraArg2 = extraArg2;
        return this;
    }

    public final TrickBuilder withTopicName(String topicName) {
        Intrinsics.checkNotNullParameter(topicName, "mTopicName");
        this.topicName = topicName;
        return this;
    }

    /**
     * Sets two bundle values at once: the path goes under "image_path" and the flag goes under
     * "extra_arg3".
     */
    public final TrickBuilder withImagePath(boolean isUse, String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        imagePath = path;
        extraArg3 = isUse;
        return this;
    }

    public final TrickBuilder withFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
        return this;
    }

    public final TrickBuilder withFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
        return this;
    }

    public final TrickBuilder withFormSource(String formSource) {
        Intrinsics.checkNotNullParameter(formSource, "mFromSource");
        this.formSource = formSource;
        return this;
    }

    public final TrickBuilder withBitmapLoader(BitmapLoader bitmapLoader) {
        // Takes effect at once for the whole process, and any builder that later calls this
        // replaces the loader.
        TrickServices.INSTANCE.setBitmapLoader(bitmapLoader);

        return this;
    }

    public final TrickBuilder withDialogHelper(DialogHelper dialogHelper) {
        TrickServices.INSTANCE.setDialogHelper(dialogHelper);

        return this;
    }

    /**
     * Only the key, source, function type, three extra flags and image path are put into the
     * arguments. A fresh fragment is created on each call, so one builder can produce several
     * fragments with the same arguments.
     */
    public final BaseFaceFragment build() {
        GeneralTrickFragment fragment = new GeneralTrickFragment();
        fragment.setArguments(BundleKt.bundleOf(
                TuplesKt.to("key_str", key),
                TuplesKt.to("form_source", formSource),
                TuplesKt.to("extra_type", functionType),
                TuplesKt.to("extra_arg1", extraArg1),
                TuplesKt.to("extra_arg2", extraArg2),
                TuplesKt.to("extra_arg3", extraArg3),
                TuplesKt.to("image_path", imagePath)));

        return (BaseFaceFragment) fragment;
    }
}
