package renmera;

import android.graphics.Bitmap;

import com.belsaren.picku.free.utils.CVNativeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The enhance tool (tone, brightness and edge of a cutout, kept as the draft's stickerInfo) and the
 * blend tool (the draft's effectInfo) of the cutout editor. A tool session runs: bind, any number
 * of previews, then commit (one history record when something changed) or cancelEdit (the state
 * saved by LayerManager.updateBackups comes back).
 *
 * Node 21100 addresses every image layer for the enhance tool; any other node the handled layer.
 * For blends, 21102 addresses the background mask, 21100 and 21101 nothing, any other node the
 * handled layer, as StickerEditView.applyOperation does.
 */
public class EditHelper {
    private CutoutEditView editView;
    private LayerManager layerManager;
    /**
     * The bitmap each layer had before enhancing, read once per session so that previews never
     * enhance an already enhanced bitmap.
     */
    private final Map<BaseLayer, Bitmap> sources = new HashMap<>();

    public void bind(CutoutEditView editView, LayerManager layerManager) {
        this.editView = editView;
        this.layerManager = layerManager;
        sources.clear();
    }

    public void previewAdjust(AdjustParams params, LayoutNode node) {
        if (params == null || editView == null) {
            return;
        }
        for (BaseLayer layer : adjustTargets(node)) {
            Bitmap source = sourceOf(layer);
            if (source == null) {
                continue;
            }
            layer.getHost().stickerInfo = params.copy();
            applyBitmap(layer, source, editView);
            editView.addLayer(layer);
        }
    }

    /**
     * Records one history entry per layer whose enhance params differ from the backup. The
     * enhanced bitmap is cached first, so undo and redo bring it back.
     */
    public void commitAdjust(EditHistory history, LayoutNode node) {
        if (editView == null || node == null) {
            return;
        }
        for (BaseLayer layer : adjustTargets(node)) {
            MaterialDraft draft = layer.getHost();
            MaterialDraft backup = layerManager.getBackup(layer);
            if (draft == null || isSameAdjust(backup != null ? backup.stickerInfo : null, draft.stickerInfo)) {
                continue;
            }
            if (layer instanceof StrokeLayerGroup) {
                ((StrokeLayerGroup) layer).recycle();
            }
            MaterialDraft pending = layerManager.getPending(layer);
            if (pending != null) {
                pending.stickerInfo = draft.stickerInfo != null ? draft.stickerInfo.copy() : null;
            }
            EditNode record = EditNode.createLayerNode(history, layer, nodeOf(layer, node), 0);
            history.pushRecord(record);
        }
        sources.clear();
    }

    /**
     * Enhance (adjust true): stickerInfo and bitmap come back from the backup. Blend: the renderer
     * and drafts go back to the backed-up effectInfo.
     */
    public void cancelEdit(LayoutNode node, boolean adjust) {
        if (editView == null || node == null) {
            return;
        }
        if (adjust) {
            for (BaseLayer layer : adjustTargets(node)) {
                MaterialDraft backup = layerManager.getBackup(layer);
                if (backup == null) {
                    continue;
                }
                layer.getHost().stickerInfo = backup.stickerInfo != null ? backup.stickerInfo.copy() : null;
                Bitmap bitmap = sources.containsKey(layer) ? backupBitmap(layer, backup) : null;
                if (bitmap != null) {
                    layer.setBitmap(bitmap);
                    editView.addLayer(layer);
                }
            }
        } else {
            editView.applyBrush(layerManager, node, 2);
        }
        sources.clear();
    }

    public void previewBlend(BlendParams params, LayoutNode node) {
        if (params == null || editView == null) {
            return;
        }
        BaseLayer layer = blendTarget(node);
        if (layer != null) {
            layer.getHost().effectInfo = params.copy();
        }
        editView.applyMaterial(params, node);
    }

    /**
     * One history entry when the blend differs from the backup. No backed-up blend counts as the
     * default blend.
     */
    public void commitBlend(EditHistory history, LayoutNode node, BlendParams params) {
        if (params == null || editView == null || node == null) {
            return;
        }
        BaseLayer layer = blendTarget(node);
        if (layer == null || layer.getHost() == null) {
            return;
        }
        MaterialDraft draft = layer.getHost();
        draft.effectInfo = params.copy();
        editView.applyMaterial(params, node);
        MaterialDraft backup = layerManager.getBackup(layer);
        BlendParams origin = backup != null && backup.effectInfo != null ? backup.effectInfo : new BlendParams();
        if (origin.equals(draft.effectInfo)) {
            return;
        }
        EditNode record = EditNode.createLayerNode(history, layer, node, 0);
        history.pushRecord(record);
    }

    /**
     * Sets on the layer the given (unenhanced) bitmap enhanced by the layer's stickerInfo, or the
     * bitmap itself when there is none. It touches no view, so it may run off the UI thread; the
     * caller refreshes the layout.
     */
    public void applyBitmap(BaseLayer layer, Bitmap bitmap, CutoutEditView layout) {
        if (layer == null || bitmap == null) {
            return;
        }
        AdjustParams params = layer.getHost() != null ? layer.getHost().stickerInfo : null;
        Bitmap background = layout != null ? layout.getBackgroundBitmap() : null;
        layer.setBitmap(params != null ? enhance(bitmap, params, background) : bitmap);
    }

    private List<BaseLayer> adjustTargets(LayoutNode node) {
        if (node != null && node.index == 21100) {
            return layerManager.getImageLayers();
        }
        BaseLayer layer = editView.getHandingLayer();
        if (layer == null || layer.getHost() == null) {
            return Collections.emptyList();
        }
        List<BaseLayer> list = new ArrayList<>();
        list.add(layer);
        return list;
    }

    private BaseLayer blendTarget(LayoutNode node) {
        if (node == null) {
            return null;
        }
        switch (node.index) {
            case 21100:
            case 21101:
                return null;
            case 21102:
                return editView.getStickerLayout().getStickerView().getBackgroundLayerMask();
            default:
                return editView.getHandingLayer();
        }
    }

    private LayoutNode nodeOf(BaseLayer layer, LayoutNode node) {
        if (node.index != 21100) {
            return node;
        }
        BasePanel panel = layerManager.getLayerInfo(layer);
        return panel != null ? panel.getNode() : node;
    }

    /**
     * The pending draft keeps the bitmap from before any enhance; without one, the bitmap the
     * layer had when the tool opened is used.
     */
    private Bitmap sourceOf(BaseLayer layer) {
        if (sources.containsKey(layer)) {
            return sources.get(layer);
        }
        Bitmap source = null;
        MaterialDraft pending = layerManager.getPending(layer);
        if (pending != null) {
            if (pending.bitmap == null) {
                pending.bitmap = pending.loadThumbnail();
            }
            source = pending.bitmap;
        }
        if (source == null) {
            source = layer.getBitmap();
        }
        sources.put(layer, source);
        return source;
    }

    private Bitmap backupBitmap(BaseLayer layer, MaterialDraft backup) {
        Bitmap bitmap = backup.loadThumbnail();
        if (bitmap == null && backup.stickerInfo == null) {
            // Not enhanced when the tool opened: the unenhanced source is that state.
            bitmap = sources.get(layer);
        }
        return bitmap;
    }

    /**
     * Null on both sides counts as unchanged.
     */
    private static boolean isSameAdjust(AdjustParams origin, AdjustParams target) {
        if (target == null) {
            return origin == null;
        }
        return target.equals(origin);
    }

    /**
     * Returns a new bitmap; source is left as it is. Tone (fadeStart, 0 to 1) moves the cutout's
     * mean colour that share of the way to the background's, brightness (fadeEnd, 0 to 1) moves
     * its mean luminance that share of the way to the background's, and edge (steps, 0 to 100)
     * feathers the cutout's outline inwards by up to a twentieth of its shorter side. Without a
     * background only the edge applies.
     */
    static Bitmap enhance(Bitmap source, AdjustParams params, Bitmap background) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= 0 || height <= 0) {
            return source;
        }
        int[] pixels = CVNativeUtil.obtainPixels(width * height);
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        float[] bg = background != null ? meanColor(background) : null;
        if (bg != null) {
            float[] own = meanOf(pixels);
            if (own != null) {
                float tone = clamp(params.fadeStart, 0f, 1f);
                float light = clamp(params.fadeEnd, 0f, 1f);
                float shift = light * (luminance(bg) - luminance(own));
                float dr = tone * (bg[0] - own[0]) + shift;
                float dg = tone * (bg[1] - own[1]) + shift;
                float db = tone * (bg[2] - own[2]) + shift;
                for (int i = 0; i < pixels.length; i++) {
                    int c = pixels[i];
                    int a = c >>> 24;
                    if (a == 0) {
                        continue;
                    }
                    int r = clamp255(((c >> 16) & 0xff) + dr);
                    int g = clamp255(((c >> 8) & 0xff) + dg);
                    int b = clamp255((c & 0xff) + db);
                    pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
                }
            }
        }

        int radius = Math.round(clamp(params.steps, 0, 100) / 100f * Math.min(width, height) / 20f);
        if (radius > 0) {
            featherAlpha(pixels, width, height, radius);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * A box blur of the alpha channel, kept only where it lowers alpha, so the outline fades
     * inwards and nothing spills outside the cutout.
     */
    private static void featherAlpha(int[] pixels, int width, int height, int radius) {
        int[] alpha = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            alpha[i] = pixels[i] >>> 24;
        }
        int[] tmp = new int[pixels.length];
        // Horizontal pass, then vertical; outside the bitmap counts as transparent.
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int sum = 0;
            for (int x = -radius; x <= radius; x++) {
                if (x >= 0 && x < width) sum += alpha[row + x];
            }
            for (int x = 0; x < width; x++) {
                tmp[row + x] = sum;
                int out = x - radius;
                int in = x + radius + 1;
                if (out >= 0) sum -= alpha[row + out];
                if (in < width) sum += alpha[row + in];
            }
        }
        int span = 2 * radius + 1;
        for (int x = 0; x < width; x++) {
            int sum = 0;
            for (int y = -radius; y <= radius; y++) {
                if (y >= 0 && y < height) sum += tmp[y * width + x];
            }
            for (int y = 0; y < height; y++) {
                int i = y * width + x;
                int blurred = sum / (span * span);
                if (blurred < alpha[i]) {
                    pixels[i] = (blurred << 24) | (pixels[i] & 0x00ffffff);
                }
                int out = y - radius;
                int in = y + radius + 1;
                if (out >= 0) sum -= tmp[out * width + x];
                if (in < height) sum += tmp[in * width + x];
            }
        }
    }

    /** Mean RGB of a bitmap's visible pixels, sampled on a grid of at most about 64 by 64. */
    private static float[] meanColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int step = Math.max(1, Math.max(width, height) / 64);
        int cols = (width + step - 1) / step;
        int rows = (height + step - 1) / step;
        int[] samples = new int[cols * rows];
        int n = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                samples[n++] = bitmap.getPixel(x, y);
            }
        }
        return meanOf(samples);
    }

    /** Mean RGB of the pixels that are not fully transparent, or null when there are none. */
    private static float[] meanOf(int[] pixels) {
        double r = 0;
        double g = 0;
        double b = 0;
        int count = 0;
        for (int c : pixels) {
            if ((c >>> 24) == 0) {
                continue;
            }
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
            count++;
        }
        if (count == 0) {
            return null;
        }
        return new float[]{(float) (r / count), (float) (g / count), (float) (b / count)};
    }

    private static float luminance(float[] rgb) {
        return 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp255(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
