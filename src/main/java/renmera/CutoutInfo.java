package renmera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * Paths are resolved through FileBitmapCache. An empty or null path loads nothing and returns null.
 */
public class CutoutInfo {
    public String sourcePath;
    public String maskPath;
    public String resultPath;
    public Bitmap bitmap;
    public Rect bounds;
    /**
     * Draft identity when the info is an editing draft: the template it came from and the draft's
     * own id (the parent of a download started from it).
     */
    public String templateId;
    public String templateName;
    public String draftId;

    /**
     * bitmap is shared by reference, while bounds gets its own Rect.
     */
    public CutoutInfo copy() {
        CutoutInfo copy = new CutoutInfo();
        copy.sourcePath = this.sourcePath;
        copy.maskPath = this.maskPath;
        copy.resultPath = this.resultPath;
        copy.bitmap = this.bitmap;
        copy.templateId = this.templateId;
        copy.templateName = this.templateName;
        copy.draftId = this.draftId;
        if (bounds != null) {
            copy.bounds = new Rect(bounds);
        }
        return copy;
    }

    public CutoutInfo() {

    }

    /**
     * Source and result both point at the layer host path, and maskPath stays null.
     */
    public CutoutInfo(BaseLayer layer) {
        this.sourcePath = layer.getHost().thumbnailPath;
        this.resultPath = layer.getHost().thumbnailPath;
        this.bitmap = layer.getBitmap();
    }

    public Bitmap loadSourceBitmap() {
        return TextUtils.isEmpty(sourcePath) ? null : FileBitmapCache.getInstance().getBitmap(sourcePath);
    }

    public Bitmap loadMaskBitmap() {
        return TextUtils.isEmpty(maskPath) ? null : FileBitmapCache.getInstance().getBitmap(maskPath);
    }

    public Bitmap loadResultBitmap() {
        // The first loaded result is kept in bitmap and returned afterwards, even if resultPath
        // changes.
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = TextUtils.isEmpty(resultPath) ? null : FileBitmapCache.getInstance().getBitmap(resultPath);
        return bitmap;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
