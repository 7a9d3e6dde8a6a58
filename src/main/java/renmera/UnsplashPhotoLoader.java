/*
 * Converts each resource record into a StoreMaterial through build, which returns the result of
 * toPhoto.
 */
package renmera;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;

/**
 * Maps each resource item to a StoreMaterial. Every item gets type and topic id 2000000 and the topic
 * name "Unsplash".
 */
public final class UnsplashPhotoLoader extends AbstractResourceListParser {
    public UnsplashPhotoLoader(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public Object build(AbstractResourceListParser.ResourceData unsplashBean) {
        return toPhoto(unsplashBean);
    }

    public StoreMaterial toPhoto(AbstractResourceListParser<StoreMaterial>.ResourceData unsplashBean) {
        Intrinsics.checkNotNullParameter(unsplashBean, "unsplashBean");
        // Fields not set below keep whatever this StoreMaterial constructor gives them.
        StoreMaterial materialInfo = new StoreMaterial(null, 1, null);
        materialInfo.setMaterialId(unsplashBean.getId());
        materialInfo.setDes(unsplashBean.getDes());
        materialInfo.setTitle(unsplashBean.getTitle());
        // The preview URL fills both preview and banner, res becomes the origin, hasFile becomes
        // the selected flag, and filePath is stored as the remark.
        materialInfo.setPreview(unsplashBean.getPreview());
        materialInfo.setBanner(unsplashBean.getPreview());
        materialInfo.setOrigin(unsplashBean.getRes());
        materialInfo.setAuthor(unsplashBean.getAuthor());
        materialInfo.setType(2000000);
        materialInfo.setSelected(unsplashBean.getHasFile());
        materialInfo.setRemark(unsplashBean.getFilePath());
        materialInfo.setTopicId(2000000);
        materialInfo.setTopicName("Unsplash");
        return materialInfo;
    }
}
