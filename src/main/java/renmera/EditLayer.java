/*
 * Models one background layer of an editing project. Its type code decides whether a downloaded
 * resource, a local file path or nothing backs it, and the layer also carries an optional filter,
 * masks, color adjustments, blur settings and a transform matrix. toJson and fromJson turn it into
 * and out of a JSON object; image files are kept by file name only and joined to a background
 * directory when read back. isValid checks the referenced file, the filter and the masks, while
 * getLocalPath and getItemId work out the path and id from the material or the type.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditLayer {
    /**
     * Type codes are compared as strings throughout, so switches on type match only these exact
     * values.
     */
    public static final String TYPE_TRANSPARENT = "0";
    public static final String TYPE_COLOR = "1";
    public static final String TYPE_IMAGE = "2";
    public static final String TYPE_LOCAL_GALLERY = "3";

    public ColorAdjust adjustParams;
    public BlurConfig blurParams;
    public Matrix matrix;
    public Bitmap bitmap;
    public ResourceItem material;
    public List<StickerLayer> masks;
    public List<FilterEffect> filters;
    public FilterEffect filter;
    /**
     * A layer made with the no-argument constructor starts as transparent until fromJson or a
     * caller sets the type.
     */
    public String type = "0";
    public int width;
    public int height;
    public boolean enabled = false;
    /**
     * Written to and read from JSON as-is, defaulting to 0 when absent.
     */
    public int flag = 0;
    public String path;
    public String name;
    // set while the background holds paid content that still has to be unlocked
    public boolean locked;
    // set once the blur of this background was changed in the editor
    public boolean blurChanged;

    public EditLayer(String type, String path) {
        this.type = type;
        this.path = path;
    }

    /**
     * Only the local-gallery type copies the item's file path into path; for color and image types
     * getLocalPath reads the path from the material instead. For the local-gallery type the item
     * must not be null.
     */
    public EditLayer(String type, ResourceItem item) {
        this.type = type;
        this.material = item;
        if (TYPE_LOCAL_GALLERY.equals(type)) {
            this.path = item.getFilePath();
        }
    }

    public EditLayer() {
    }

    /**
     * Returns false when the material's file is missing, when StickerLayer rejects the current
     * filter, or when any mask is invalid; a null mask list counts as valid.
     */
    public boolean isValid() {
        if (material != null && !StickerLayer.fileExists(material.getFilePath())) {
            return false;
        }
        if (!StickerLayer.isFilterValid(filter)) {
            return false;
        }
        if (masks != null) {
            for (StickerLayer step : masks) {
                if (!step.isValid()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes the common keys first, then type-specific ones. Color and image layers read from
     * material here, so material must be set for them.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", getItemId());
            jsonObject.put("type", type);
            jsonObject.put("flag", flag);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            switch (type) {
                case TYPE_COLOR:
                    jsonObject.put("url", material.getDownloadUrl());
                    // The "price" key is filled from the material's getVersion value; fromJson
                    // reads it back as the price argument of the rebuilt ResourceItem.
                    jsonObject.put("price", material.getVersion());
                    if (!TextUtils.isEmpty(name)) {
                        jsonObject.put("name", name);
                    }
                    break;
                case TYPE_IMAGE:
                    jsonObject.put("url", material.getDownloadUrl());
                    if (!TextUtils.isEmpty(name)) {
                        jsonObject.put("name", name);
                    }
                    break;
                case TYPE_TRANSPARENT:
                case TYPE_LOCAL_GALLERY:
                    if (!TextUtils.isEmpty(name)) {
                        jsonObject.put("name", name);
                    } else if (bitmap != null) {
                        // The assignment inside put also stores the default name in the field, so
                        // a layer holding a bitmap but no name gets "background.webp" both in the
                        // JSON and on the object for later calls.
                        jsonObject.put("name", name = "background.webp");
                    }
                    break;
            }
            //filter
            if (filter != null) {
                // Only the single current filter is saved, as a one-element array; its progress
                // goes under the key "process".
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("id", filter.id);
                object.put("process", filter.progress);
                object.put("type", filter.type);
                array.put(object);
                jsonObject.put("filters", array);
            }
            //mask
            if (masks != null) {
                // Masks need matrix to be non-null. Each mask gets its position index and the
                // inverse of the layer matrix; if the matrix cannot be inverted, Matrix.invert
                // leaves invert as the identity.
                Matrix invert = new Matrix();
                matrix.invert(invert);
                JSONArray maskArray = new JSONArray();
                int index = 0;
                for (StickerLayer step : masks) {
                    maskArray.put(step.toJson(index, invert));
                    index++;
                }
                jsonObject.put("masks", maskArray);
            }
            //adjust
            if (adjustParams != null) {
                JSONObject adjust = new JSONObject();
                adjust.put("brightness", adjustParams.brightness);
                adjust.put("contrast", adjustParams.contrast);
                adjust.put("saturation", adjustParams.saturation);
                adjust.put("temperature", adjustParams.temperature);
                adjust.put("sharpen", adjustParams.sharpen);
                adjust.put("shadows", adjustParams.shadows);
                adjust.put("hue", adjustParams.hue);
                adjust.put("highlights", adjustParams.highlights);
                jsonObject.put("adjust", adjust);
            }
            //blur
            if (blurParams != null) {
                jsonObject.put("blur", blurParams.toJson());
            }
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Transparent and local-gallery layers return their own path; color and image layers return
     * the material's file path, or null without material; any other type returns null.
     */
    public String getLocalPath() {
        switch (type) {
            case TYPE_COLOR:
            case TYPE_IMAGE:
                break;
            case TYPE_TRANSPARENT:
            case TYPE_LOCAL_GALLERY:
                return path;
            default:
                return null;
        }
        if (material != null) {
            return material.getFilePath();
        }
        return null;
    }

    /**
     * A material id always takes precedence; without material the id is chosen by type, and
     * unknown types fall into "transparent_bg".
     */
    public String getItemId() {
        if (material != null) {
            return material.getId();
        }
        switch (type) {
            case TYPE_COLOR:
            case TYPE_IMAGE:
                return "0";
            case TYPE_LOCAL_GALLERY:
                return "local_gallery";
            default:
                return "transparent_bg";
        }
    }

    /**
     * background is the directory that holds the saved files. A missing "type" gives an empty
     * string that matches no case, so no path or material is set. For example, background
     * "/data/bg" with name "a.webp" yields path "/data/bg/a.webp".
     */
    public static EditLayer fromJson(JSONObject object, String background) {
        if (object == null) {
            return null;
        }
        EditLayer layer = new EditLayer();
        layer.type = object.optString("type");
        layer.flag = object.optInt("flag", 0);
        layer.name = object.optString("name");
        switch (layer.type) {
            case TYPE_COLOR:
            case TYPE_IMAGE: {
                // Rebuilds a ResourceItem from the stored id and url. The category id is picked by
                // type, and the same url fills both the preview and the icon arguments.
                String id = object.optString("id");
                int categoryId = 0;
                if (TYPE_COLOR.equals(layer.type)) {
                    categoryId = 800000;
                } else if (TYPE_IMAGE.equals(layer.type)) {
                    categoryId = 2000000;
                }
                String previewIcon = object.optString("url");
                String iconUrl = object.optString("url");
                if (!TextUtils.isEmpty(layer.name)) {
                    layer.path = background + "/" + layer.name;
                }
                // previewPath stays empty when no name was stored, because path is only built from
                // a non-empty name.
                String previewPath = "";
                if (!TextUtils.isEmpty(layer.path)) {
                    previewPath = layer.path;
                }
                MaterialType resourceType = MaterialType.NORMAL;
                int price = object.optInt("price");
                layer.material = new ResourceItem(id, 0, "", categoryId, "", "", "", previewIcon, iconUrl, false, previewPath, resourceType, price, 0, null, 0);
                break;
            }
            case TYPE_TRANSPARENT:
            case TYPE_LOCAL_GALLERY:
                // Here the path is built even when "name" is missing, which gives just the
                // directory followed by "/".
                layer.path = background + "/" + object.optString("name");
                break;
        }
        layer.width = object.optInt("width");
        layer.height = object.optInt("height");
        //filter
        JSONArray filterArray = object.optJSONArray("filters");
        if (filterArray != null) {
            // All parsed filters are kept, and the first one becomes the current filter that
            // toJson writes back.
            layer.filters = StickerLayer.filtersFromJson(filterArray);
            if (layer.filters != null && layer.filters.size() > 0) {
                layer.filter = layer.filters.get(0);
            }
        }
        JSONObject adjust = object.optJSONObject("adjust");
        if (adjust != null) {
            ColorAdjust colorAdjust = new ColorAdjust();
            colorAdjust.fromJson(adjust);
            layer.adjustParams = colorAdjust;
        }
        //mask
        JSONArray jsonArray = object.optJSONArray("masks");
        if (jsonArray != null) {
            List<StickerLayer> maskList = new ArrayList<StickerLayer>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each mask is parsed on its own, so one entry that fails or returns null is
                // dropped while the rest are kept.
                try {
                    StickerLayer mask = StickerLayer.fromJson(jsonArray.optJSONObject(i), background);
                    if (mask != null) {
                        maskList.add(mask);
                    }
                } catch (Exception e) {
                }
            }
            layer.masks = maskList;
        }
        //blur
        JSONObject blur = object.optJSONObject("blur");
        if (blur != null) {
            layer.blurParams = BlurConfig.fromJson(blur);
        }
        return layer;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
