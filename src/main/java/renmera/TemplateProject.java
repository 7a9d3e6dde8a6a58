/*
 * Holds one template: its background and sticker layers, its JSON config and preview bitmap, and
 * optional community content with a ResourceItem built from it. TemplateLoader fills and reads
 * these public fields.
 */
package renmera;

import android.graphics.Bitmap;

import com.belsaren.picku.free.community.bean.CommunityContent;
import com.belsaren.picku.free.community.bean.CommunityImage;

import java.util.List;

public class TemplateProject {

    public int flag;


    public EditLayer background;
    public List<StickerLayer> layers;

    public CommunityContent content;
    public Bitmap preview;
    public String json;
    public ResourceItem info;
    public String path;

    // set when the config is in a format this loader does not read
    public boolean invalid = false;

    /**
     * A missing background or layer list counts as ready. Only a part that is present and reports
     * itself invalid makes this false.
     */
    public boolean isReady() {
        if (background != null && !background.isValid()) {
            return false;
        }

        if (layers != null) {
            for (StickerLayer sticker : layers) {
                if (!sticker.isValid()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A null content leaves both content and info unchanged.
     */
    public void setContent(CommunityContent content) {
        if (content == null) {
            return;
        }

        this.content = content;
        this.info = buildInfo(content);
    }

    /**
     * Builds a ResourceItem of type NORMAL from the content's name, id, cover URL, content URL,
     * difficulty, material id and first middle image URL. With no middle images, the preview image
     * is null.
     */
    private ResourceItem buildInfo(CommunityContent content) {
        String name = content.getName();
        int id = content.getId();
        String preview = content.getCoverUrl();
        String desc = content.getUrl();
        MaterialType type = MaterialType.NORMAL;

        int difficulty = content.getDifficulty();
        int materialIds = content.getMaterialId();
        List<CommunityImage> middleImages = content.getMiddleImages();
        String previewImage = null;
        if (middleImages != null && middleImages.size() > 0) {
            previewImage = middleImages.get(0).getUrl();
        }

        ResourceItem resInfo = new ResourceItem(
                name,
                0,
                "",
                id,
                "",
                "",
                preview,
                desc,
                "",
                false,
                "",
                type,
                difficulty,
                materialIds,
                previewImage,
                0);

        return resInfo;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
