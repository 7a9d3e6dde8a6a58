package com.abc.camera.text;

import android.graphics.Bitmap;

import com.belsaren.picku.free.text.model.CustomTextInfo;

/**
 * Hands the text sticker made in the text editor to the edit screen that opened it: the editor
 * stores the text's settings and its rendered bitmap before it finishes, the edit screen reads
 * them when the result arrives. Only the latest sticker is kept.
 */
public final class TextStickerManager {
    public static final TextStickerManager instance = new TextStickerManager();

    private CustomTextInfo textInfo;
    private Bitmap bitmap;

    private TextStickerManager() {
    }

    public synchronized void addTextInfo(CustomTextInfo info) {
        this.textInfo = info;
    }

    public synchronized void addBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized CustomTextInfo getTextInfo() {
        return textInfo;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }
}
