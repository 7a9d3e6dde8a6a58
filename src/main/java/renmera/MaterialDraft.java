/*
 * Holds one material layer of an editing draft: source title and content, thumbnail and preview
 * paths, kind, layer, display flags, an optional bitmap, and optional settings objects such as
 * textInfo, filterInfo and maskInfo. reset clears the draft for reuse, copy builds a new draft
 * from it, and the two load methods fetch bitmaps by stored path from the shared FileBitmapCache.
 */
package renmera;

import android.graphics.Bitmap;

import com.belsaren.picku.free.text.model.CustomTextInfo;

public class MaterialDraft {

    public String tag;
    public String title;
    public String content;
    public String thumbnailPath;
    public String previewPath;
    public int kind;
    public int layer;
    public boolean edited = false;
    public boolean visible;
    public boolean hidden;
    public ColorAdjust filterInfo;
    public AdjustParams stickerInfo;
    public CustomTextInfo textInfo;
    public FilterEffect styleInfo;
    public BlendParams effectInfo;
    public BlurConfig frameInfo;
    public CutoutInfo maskInfo;
    public Bitmap bitmap;
    public boolean hFlipped;
    public int zOrder = 1;

    public void reset() {
        this.kind = 0;
        this.layer = 0;
        this.visible = false;
        // Title and content become empty strings rather than null, unlike the references cleared
        // around them.
        this.title = "";
        this.content = "";
        this.tag = null;
        this.textInfo = null;
        this.styleInfo = null;
        this.edited = false;
        this.stickerInfo = null;
        this.effectInfo = null;
        this.thumbnailPath = null;
        this.previewPath = null;
        this.frameInfo = null;
        this.maskInfo = null;
        this.hFlipped = false;
        this.hidden = false;
    }

    public Bitmap loadThumbnail() {
        FileBitmapCache bitmapCache = FileBitmapCache.getInstance();
        // The bitmap is looked up in the cache on each call and is not stored in the bitmap field.
        return bitmapCache.getBitmap(thumbnailPath);
    }

    public Bitmap loadPreview() {
        FileBitmapCache bitmapCache = FileBitmapCache.getInstance();
        return bitmapCache.getBitmap(previewPath);
    }

    public void setSource(ResourceItem item) {
        // A null item leaves title and content unchanged; otherwise title takes the item's id and
        // content its file path.
        if (item != null) {
            this.title = item.getId();
            this.content = item.getFilePath();
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public MaterialDraft copy() {
        MaterialDraft newMat = new MaterialDraft();
        newMat.title = this.title;
        newMat.kind = this.kind;
        newMat.layer = this.layer;
        newMat.visible = this.visible;
        newMat.content = this.content;
        newMat.thumbnailPath = this.thumbnailPath;
        newMat.previewPath = this.previewPath;
        newMat.tag = this.tag;
        newMat.edited = this.edited;
        // The bitmap reference is shared with the copy, while each non-null settings object below
        // is replaced by its own copy() and null ones stay null.
        newMat.bitmap = this.bitmap;
        newMat.hFlipped = this.hFlipped;
        newMat.hidden = this.hidden;
        if (textInfo != null) {
            newMat.textInfo = textInfo.copy();
        }
        if (styleInfo != null) {
            newMat.styleInfo = styleInfo.copy();
        }
        if (filterInfo != null) {
            newMat.filterInfo = filterInfo.copy();
        }
        if (stickerInfo != null) {
            newMat.stickerInfo = stickerInfo.copy();
        }
        if (effectInfo != null) {
            newMat.effectInfo = effectInfo.copy();
        }
        if (frameInfo != null) {
            newMat.frameInfo = frameInfo.copy();
        }
        if (maskInfo != null) {
            newMat.maskInfo = maskInfo.copy();
        }
        return newMat;
    }

}
