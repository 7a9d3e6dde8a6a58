/*
 * Holds one placed layer of an edited picture and converts it to and from JSON. A layer carries
 * its size, transform matrix, bitmap, source resource, editing properties, filters and nested mask
 * layers. toJson stores the type as a numeric sticker_type code, combines the layer matrix with a
 * caller transform, and recurses into masks at derived levels. fromJson reverses this, resolving
 * stored file names against a base directory and rebuilding the resource item and property
 * objects. isValid checks, recursively, that the files and the first filter a layer depends on are
 * available, and may ask FilterManager to refresh as a side effect.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.belsaren.picku.free.text.model.CustomTextInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerLayer {

    public int width;
    public int height;
    public Matrix matrix;
    public Bitmap bitmap;
    /**
     * toJson reads its id first, so it must be non-null before export.
     */
    public ResourceItem info;

    /**
     * toJson dereferences it without a check; fromJson always creates a fresh one.
     */
    public MaterialDraft props;
    /**
     * Set by toJson to the file name it records for file-backed kinds, and by fromJson from the
     * "name" key.
     */
    public String name;
    /**
     * Only the first entry is checked by isValid and mirrored into props.styleInfo on load.
     */
    public List<FilterEffect> filters;
    public List<StickerLayer> masks; // 蒙版
    public int layerMenuIndex; // 这个元素在Layer Menu显示的位置索引
    public boolean flipH; // 是否水平翻转
    /**
     * Written to JSON only for sticker_type 7.
     */
    public int maskMode; // 蒙版模式

    public StickerLayer() {


    }

    public boolean isValid() {
        // Text layers pass at once, even if their filters or masks would fail. For other layers, a
        // null info skips the file check, only the first filter is checked, and any invalid mask
        // invalidates the whole layer.
        if (info != null && info.getStickerType() == MaterialType.TEXT) {
            return true;
        }
        // 检查資源是否存在
        if (info != null && !fileExists(info.getFilePath())) {
            return false;
        }
        // 如果filter资源不能用 那整个就不能用
        if (filters != null && !filters.isEmpty() && !isFilterValid(filters.get(0))) {
            return false;
        }
        // 如果蒙版下的单元不可用,也不能用了
        if (masks != null) {
            for (StickerLayer s : masks) {
                if (!s.isValid()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isFilterValid(FilterEffect effect) {
        if (effect == null) {
            return true;
        }
        // A null effect is valid and only type 0 is looked up; every other type passes. A type 0
        // filter that is unknown or has no path requests a refresh and then reports invalid.
        if (effect.type == 0) {
            Filter filter = FilterManager.INSTANCE.getFilter(effect.id);
            if (filter == null || filter.path == null || filter.path.isEmpty()) {
                FilterManager.INSTANCE.refresh(1);
                return false;
            }
        }
        return true;
    }
    public static boolean fileExists(String path) {
        // Null or empty paths count as missing; a directory path counts as existing.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Codes 4 and 5 both map to LOCAL and unknown codes map to NORMAL. A round trip through
     * codeFromType therefore turns 5 into 4 and 9 into 0.
     */
    public static MaterialType typeFromCode(int code) {
        switch (code) {
            case 0:
                return MaterialType.NORMAL;
                 case 1: return MaterialType.CUTOUT_FOREGROUND;
            case 2:
                return MaterialType.STATUS;
            case 3:
                return MaterialType.TEXT;
            case 4:
            case 5:
                return MaterialType.LOCAL;
            case 6:
                return MaterialType.EFFECTS;
            case 7:
                return MaterialType.MASK;
            default:
                return MaterialType.NORMAL;
        }
    }

    /**
     * NORMAL and any type not listed give 0.
     */
    public static int codeFromType(MaterialType type) {
        switch (type) {
            case STATUS :
                return 2;
            case CUTOUT_FOREGROUND :
                return 1;
            case EFFECTS :
                return 6;
            case TEXT:
                return 3;
            case LOCAL:
                return 4;
            case MASK:
                return 7;
            default:
                return 0;
        }
    }

    // adjustInfo 有可能为 null
    public JSONObject toJson(int level, Matrix transform) {
        // level makes recorded file names distinct, such as sticker_3.webp or mask_3.webp for
        // level 3. A JSONException stops filling, but the partly built object is still returned.
        JSONObject main = new JSONObject();
        try {
            main.put("id", info.getId());
            // sticker_type comes from the resource's type, while the switch below goes by
            // props.kind; fromJson sets both from the same stored code.
            int kind = codeFromType(info.getStickerType());
            if (kind == 7) {
                main.put("mask_mode", maskMode);
            }
            main.put("layer_menu_index", layerMenuIndex);
            main.put("sticker_type", kind);
            // "flag" holds props.layer; fromJson reads it back, defaulting to 0.
            main.put("flag", props.layer);
            main.put("width", width);
            main.put("height", height);
            if (props.maskInfo != null && props.maskInfo.bounds != null) {
                JSONArray arr = new JSONArray();
                arr.put(props.maskInfo.bounds.left);
                arr.put(props.maskInfo.bounds.top);
                arr.put(props.maskInfo.bounds.right);
                arr.put(props.maskInfo.bounds.bottom);
                main.put("outRect", arr);
            }
            // Remote kinds 0 and 2 keep classify id, url and version (stored under "price"). Kinds
            // 1, 4 and 5 get a generated file name. Kind 7 keeps its url, or gets a generated mask
            // name when it has no url.
            switch (props.kind) {
                case 0:
                case 2:
                    main.put("one_classify_id", info.getType());
                    main.put("url", info.getDownloadUrl());
                    main.put("price", info.getVersion());
                    break;
                case 1:
                case 4:
                case 5:
                    // Setting the field as well as the key lets the layer report which file name
                    // the JSON refers to.
                    name = "sticker_" + level + ".webp";
                    main.put("name", name);
                    break;
                case 3:
                    if (props.textInfo != null) {
                        JSONObject textObj = new JSONObject();
                        textObj.put("text", props.textInfo.getText());
                        textObj.put("color", props.textInfo.getTextColor());
                        textObj.put("has_bg", props.textInfo.isBold());
                        textObj.put("font_id", props.textInfo.getSize());
                        main.put("text", textObj);
                    }
                    break;
                case 6:
                    if (info != null) {
                        main.put("url", info.getDownloadUrl());
                    }
                    break;
                case 7:
                    if (info != null) {
                        if (TextUtils.isEmpty(info.getDownloadUrl())) {
                            // The field and the key receive the same generated name.
                            main.put("name", name = "mask_" + level + ".webp");
                        } else {
                            main.put("url", info.getDownloadUrl());
                        }
                    } else {
                        main.put("name", name = "mask_" + level + ".webp");
                    }
                    break;
                default:
                    // Other kinds keep the existing name; a null name leaves the key out, because
                    // JSONObject.put removes a key whose value is null.
                    main.put("name", name);
            }

            // Copying first leaves this layer's matrix unchanged, while the export holds the layer
            // matrix followed by transform.
            Matrix transformed = new Matrix(matrix);
            transformed.postConcat(transform); // 组合放大因子
            main.put("matrix", matrixToJson(transformed));
            // "lock" stores props.visible, and fromJson restores it into the same field.
            main.put("lock", props.visible ? 1 : 0);
            // fromJson restores this value into flipH, not into props.hFlipped.
            main.put("flip_h", props.hFlipped ? 1 : 0);

            JSONArray filtersJson = new JSONArray();
            // A null or empty list writes no "filters" key, and fromJson then leaves filters null.
            if (filters != null && filters.size() > 0) {
                for (FilterEffect filter : filters) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", filter.id);
                    obj.put("process", filter.progress);
                    obj.put("type", filter.type);
                    filtersJson.put(obj);
                }
                main.put("filters", filtersJson);
            }
            if (props.filterInfo != null) {
                JSONObject obj = new JSONObject();
                obj.put("brightness", props.filterInfo.brightness);
                obj.put("contrast", props.filterInfo.contrast);
                obj.put("saturation", props.filterInfo.saturation);
                obj.put("temperature", props.filterInfo.temperature);
                obj.put("sharpen", props.filterInfo.sharpen);
                obj.put("shadows", props.filterInfo.shadows);
                obj.put("hue", props.filterInfo.hue);
                obj.put("highlights", props.filterInfo.highlights);
                main.put("adjust", obj);
            }
            if (props.stickerInfo != null) {
                JSONObject obj = new JSONObject();
                // Keys differ from field names: brightness holds fadeEnd, edge holds steps and
                // tone holds fadeStart, and fromJson reads them back the same way.
                obj.put("brightness", props.stickerInfo.fadeEnd);
                obj.put("edge", props.stickerInfo.steps);
                obj.put("tone", props.stickerInfo.fadeStart);
                main.put("blend", obj);
            }
            if (props.effectInfo != null) {
                JSONObject obj = new JSONObject();
                // xmode, process and type hold mode, opacity and blendIndex.
                obj.put("xmode", props.effectInfo.mode);
                obj.put("process", props.effectInfo.opacity);
                obj.put("type", props.effectInfo.blendIndex);
                main.put("overlay", obj);
            }

            if (props.frameInfo != null) { // 模糊不需要新建 JSONObject
                BlurConfig cfg = props.frameInfo;
                main.put("blur", cfg.toJson());
            }

            if (masks != null) {
                // Example: a level 3 layer with two masks writes them at levels 301 and 302. A
                // file-backed mask then becomes mask_301.webp, distinct from top-level names, and
                // every mask uses the same transform.
                int level1 = level * 100;
                // 蒙板系列
                JSONArray arr = new JSONArray();
                for (StickerLayer s : masks) {
                    arr.put(s.toJson(++level1, transform));
                }
                main.put("masks", arr);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return main;
    }

    public static Matrix matrixFromJson(JSONArray arr) {
        // Needs exactly nine entries in Matrix.getValues order, or it returns null; an entry that
        // is not a number becomes NaN.
        if (arr == null || arr.length() != 9) {
            return null;
        }
        float[] values = new float[9];
        Matrix matrix = new Matrix();
        for (int i = 0; i < 9; i++) {
            values[i] = (float)arr.optDouble(i);
        }

        matrix.setValues(values);
        return matrix;
    }

    public static JSONArray matrixToJson(Matrix matrix) {
        if (matrix == null) {
            return null;
        }
        // Writes the nine values row by row in Matrix.getValues order. A NaN or infinite value
        // makes JSONArray.put throw, and the method then returns null, which leaves the "matrix"
        // key out of toJson's output.
        float[] values = new float[9];
        matrix.getValues(values);

        try {
            JSONArray arr = new JSONArray();
            for (float value : values) {
                arr.put(value);
            }
            return arr;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public static StickerLayer fromJson(JSONObject obj, String base) {
        // base is the directory that stored file names are resolved against. Missing keys fall
        // back to 0, empty strings or null objects instead of failing.
        if (obj == null) {
            return null;
        }
        StickerLayer handle = null;
        if (obj != null) {
            handle = new StickerLayer();
            handle.width = obj.optInt("width");
            handle.height = obj.optInt("height");
            handle.matrix= matrixFromJson(obj.optJSONArray("matrix"));
            handle.flipH = obj.optInt("flip_h") == 1;
            handle.maskMode = obj.optInt("mask_mode");
            handle.layerMenuIndex = obj.optInt("layer_menu_index");
            String id = obj.optString("id");
            int stickerType = obj.optInt("sticker_type");
            MaterialType materialType = typeFromCode(stickerType);
            String picPath = "";
            handle.name = obj.optString("name");
            // picPath stays empty when no name was stored, except for type 7 below.
            if (!TextUtils.isEmpty(handle.name)) {
                picPath = base + "/" + obj.optString("name");
            }
            String remoteUrl = "";
            String thumbImg = "";
            int classifyId = 0;
            int price = 0;
            if (stickerType == 0 || stickerType == 2) { // 下载图片的地址 存放在 url字段
                classifyId = obj.optInt("one_classify_id");
                remoteUrl = obj.optString("url"); // 如果是在线的地址
                // One url serves as both the remote address and the thumbnail.
                thumbImg = obj.optString("url");
                price = obj.optInt("price");
            } else if (stickerType == 6) {
                remoteUrl = obj.optString("url");
            } else if (stickerType == 7) {
                    remoteUrl = obj.optString("url");
                    // A mask with no url falls back to its saved file under base.
                    if (TextUtils.isEmpty(remoteUrl)) {
                        picPath =  base + "/" + obj.optString("name");
                    }
            }

            // The item records the type from typeFromCode, so code 5 loads as LOCAL and exports
            // later as 4.
            handle.info = new ResourceItem(id, 0, "", classifyId, "", "",
            "", remoteUrl, thumbImg, false, picPath, materialType, price, 0, null, 0);
            handle.props = new MaterialDraft();
            // Every loaded layer starts hidden; visibility comes from "lock".
            handle.props.hidden = true;
            handle.props.layer = obj.optInt("flag", 0);
            handle.props.kind = stickerType;
            handle.props.content = picPath;
            handle.props.title = id;
            handle.props.visible = obj.optInt("lock") == 1;

            JSONObject adjustJson = obj.optJSONObject("adjust");
            if (adjustJson != null) {
                ColorAdjust adjustInfo = new ColorAdjust();
                adjustInfo.fromJson(adjustJson);
                handle.props.filterInfo = adjustInfo;
            }
            JSONArray outRectJson = obj.optJSONArray("outRect");
            if (outRectJson != null) {
                handle.props.maskInfo = new CutoutInfo();
                Rect rect = new Rect(outRectJson.optInt(0), outRectJson.optInt(1), outRectJson.optInt(2), outRectJson.optInt(3));
                handle.props.maskInfo.bounds = rect;
            }
            JSONObject blendJson = obj.optJSONObject("blend");
            if (blendJson != null) {
                AdjustParams adjust = new AdjustParams();
                handle.props.stickerInfo = adjust;
                adjust.fadeEnd = (float)blendJson.optDouble("brightness");
                adjust.steps = blendJson.optInt("edge");
                adjust.fadeStart = (float)blendJson.optDouble("tone");
            }
            JSONObject textJson = obj.optJSONObject("text");
            if (textJson != null) {
                String text = textJson.optString("text");
                int color = textJson.optInt("color");
                boolean hasBg = textJson.optBoolean("has_bg");
                int fontId = textJson.optInt("font_id");
                CustomTextInfo textInfo = new CustomTextInfo(text, color, hasBg, fontId);
                handle.props.textInfo = textInfo;
            }
            JSONObject overlayJson = obj.optJSONObject("overlay");
            if (overlayJson != null) {
                BlendParams blend = new BlendParams();
                handle.props.effectInfo = blend;
                blend.blendIndex = overlayJson.optInt("type");
                blend.opacity = overlayJson.optInt("process");
                blend.mode = overlayJson.optInt("xmode");
                // A zero or missing xmode is rewritten to mode 1, with blendIndex converted by
                // BlendParams.toOrdinal, so a loaded overlay never keeps mode 0.
                if (blend.mode == 0) {
                    blend.mode = 1;
                    blend.blendIndex = BlendParams.toOrdinal(blend.blendIndex);
                }
            }
            JSONArray filtersJson = obj.optJSONArray("filters");
            if (filtersJson != null) {
                handle.filters = filtersFromJson(filtersJson);
                if (handle.filters != null && handle.filters.size() > 0) {
                    // styleInfo is the same FilterEffect object as filters.get(0), so a change to
                    // one shows in the other.
                    handle.props.styleInfo = handle.filters.get(0); // 也映射一份
                }
            }
            JSONObject blurJson = obj.optJSONObject("blur");
            if (blurJson != null) {
                handle.props.frameInfo = BlurConfig.fromJson(blurJson);
            }
            JSONArray masksJson = obj.optJSONArray("masks");
            if (masksJson != null) {
                List<StickerLayer> arr = new ArrayList<>();
                // Masks are parsed recursively with the same base. A null entry yields null and is
                // dropped, and an entry that throws is skipped without affecting the rest.
                for (int i = 0; i < masksJson.length(); i++) {
                    try {
                        StickerLayer mask = StickerLayer.fromJson(masksJson.optJSONObject(i), base);
                        if (mask != null) {
                            arr.add(mask);
                        }
                    } catch (Exception ignored) {

                    }
                }
                handle.masks = arr;
            }
        }

        return handle;
    }

    public static List<FilterEffect> filtersFromJson(JSONArray arr) {
        // Returns null only for a null array; otherwise the list can be shorter than the array
        // when entries fail.
        if (arr == null) {
            return null;
        } else {
            List<FilterEffect> ret = new ArrayList();
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject obj =  arr.optJSONObject(i);
                    FilterEffect filter = new FilterEffect();
                    try {
                        // A missing or non-numeric "process" gives progress 0.5, while type and id
                        // default to 0.
                        filter.progress = (float) obj.getDouble("process");
                    } catch (Exception e1) {
                        filter.progress = 0.5f;
                    }
                    filter.type = obj.optInt("type");
                    filter.id = obj.optInt("id");
                    // A non-object entry leaves obj null: the inner catch sets 0.5, then optInt
                    // throws and the outer catch drops that entry.
                    ret.add(filter);
                } catch (Exception ignored) {

                }
            }
            return ret;
        }
    }
}
