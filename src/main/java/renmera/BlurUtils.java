/*
 * Turns blur settings into undo records and into blurred pixels. updateBlurParams converts the
 * blur mask view's on-screen geometry into bitmap pixels and stores a copy in the background draft
 * or in the handing layer's draft. commitBlurChange compares a current draft with its backup and
 * pushes an undo record only when they differ. blurBitmap makes a blurred copy with RenderScript,
 * and applyCircleMask and applyLineMask compose two bitmaps so that blurFg shows inside a circle
 * or rotated band and blurBg covers the rest.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.fennomex.camera.lite.R;

public class BlurUtils {

    /**
     * Passes the fixed mode argument 4 to the edit view's brush handling; the layer manager and
     * node go through unchanged.
     */
    public static void applyPreset(CutoutEditView editView, LayerManager layerManager, LayoutNode node) {
        editView.applyBrush(layerManager, node, 4);
    }

    /**
     * For node index 21101, the layer manager's background draft is compared with a newly created
     * background layer. For any other index, the handing layer's backup draft is compared with its
     * host draft. No record is pushed when isSameParams reports no change, when there is no
     * handing layer, or when either draft is null.
     */
    public static void commitBlurChange(EditHistory editHistory, CutoutEditView editView, LayerManager layerManager, LayoutNode node, String traceInfo, boolean redo) {
        BlurConfig origin = null;
        BlurConfig target = null;
        if (node.index == 21101) {
            MaterialDraft backupState = layerManager.getBackgroundState();
            MaterialDraft targetState = editView.createBackgroundLayer(traceInfo);
            origin = backupState.frameInfo;
            target = targetState.frameInfo;
            if (isSameParams(origin, target)) {
                return;
            }
            // redo is written only after the no-change check, so an unchanged blur leaves the
            // edited flag as it was.
            targetState.edited = redo;
            EditNode backgroundNode = EditNode.createBackgroundReplaceNode(editHistory, targetState);
            editHistory.pushRecord(backgroundNode);
        } else {
            BaseLayer layer = editView.getStickerLayout().getHandingLayer();
            if (layer != null) {
                MaterialDraft aloneDraft = layerManager.getBackup(layer);
                MaterialDraft draft = layer.getHost();
                if (aloneDraft != null && draft != null) {
                    origin = aloneDraft.frameInfo;
                    target = draft.frameInfo;
                    if (isSameParams(origin, target)) {
                        return;
                    }
                    draft.edited = redo;
                    EditNode layerNode = EditNode.createLayerNode(editHistory, layer, node, 0);
                    editHistory.pushRecord(layerNode);
                }
            }
        }
    }

    /**
     * A null target counts as unchanged only when origin is also null or has type 0, so clearing a
     * blur of any nonzero type is a change. With a target present, the check uses target.equals
     * with an origin that may be null.
     */
    private static boolean isSameParams(BlurConfig origin, BlurConfig target) {
        if (target == null) {
            return origin == null || origin.type == 0;
        }

        return target.equals(origin);
    }

    /**
     * Works on a copy of config, so the caller's object is not modified. A null node does nothing.
     * Only the background path converts coordinates; the layer path stores and applies the copy's
     * values as given.
     */
    public static void updateBlurParams(CutoutEditView editView, LayoutNode node, BlurConfig config) {
        if (node == null) {
            return;
        }
        BlurConfig copy = config.copy();
        if (node.index == 21101) {
            // update background blur
            BlurMaskView blurMaskView = editView.getBlurMaskView();
            Rect workRect = blurMaskView.getWorkRect();
            // scale maps workRect pixels to bitmap pixels. For example, a 1080-wide bitmap shown
            // in a 540-wide workRect gives scale 2, so a mask centre 100 px right of workRect.left
            // becomes centerX 200.
            float scale = editView.getBackgroundBitmap().getWidth() * 1f / workRect.width();
            int centerX = (int) ((blurMaskView.getCenterX() - workRect.left) * scale);
            int centerY = (int) ((blurMaskView.getCenterY() - workRect.top) * scale);
            // Types other than 101 and 102 keep the radius, centre and angle already in the
            // config.
            switch (copy.type) {
                case 101: {
                    int radius = (int) (blurMaskView.getRadius() * scale);
                    copy.radius = radius;
                    copy.centerX = centerX;
                    copy.centerY = centerY;
                    break;
                }
                case 102: {
                    // radius holds half the scaled line height. The int cast comes before the
                    // division, so a line height of 60.5 at scale 2 gives 121 and then 60.
                    int width = (int) ((blurMaskView.getLineHeight()) * scale) / 2;
                    copy.radius = width;
                    copy.centerX = centerX;
                    copy.centerY = centerY;
                    // The angle is copied without scaling, because scaling does not change a
                    // rotation.
                    copy.angle = blurMaskView.getAngle();
                    break;
                }
            }

            // A null layer argument targets the background, while the else branch passes the
            // handing layer.
            editView.getStickerLayout().applyMaskAction(null, copy);
            MaterialDraft backgroundLayer = editView.getBackgroundLayerElement();
            backgroundLayer.frameInfo = copy.copy();
        } else {
            BaseLayer layer = editView.getStickerLayout().getHandingLayer();
            if (layer != null) {
                MaterialDraft draft = layer.getHost();
                draft.frameInfo = copy.copy();
                editView.getStickerLayout().applyMaskAction(layer, copy);
            }
        }
    }

    public static Bitmap blurBitmap(Context context, Bitmap origin, int radius) {
        Bitmap copy = origin.copy(origin.getConfig(), true);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, origin, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(copy);
        script.destroy();
        input.destroy();
        output.destroy();
        rs.destroy();
        return copy;
    }

    public static Bitmap applyCircleMask(Context context, Bitmap blurFg, Bitmap blurBg, float radius, float cx, float cy) {
        boolean hasAlpha = blurFg.hasAlpha();
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.blur_circle_item);
        Rect src = new Rect(0, 0, mask.getWidth(), mask.getHeight());
        // dst is the circle's bounding square, with each edge truncated to int. For example,
        // radius 50 at (120.7, 80.2) gives left 70, top 30, right 170 and bottom 130.
        RectF dst = new RectF((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
        Bitmap bitmap = blurFg.copy(blurFg.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        int width = blurFg.getWidth();
        int height = blurFg.getHeight();
        int layerId;
        Paint paint = new Paint();
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        // Here the blurFg copy is cleared first, so the circle erased by DST_OUT ends up
        // transparent and must be refilled by the ADD step below.
        if (hasAlpha) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawBitmap(blurBg, 0, 0, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(mask, src, dst, paint);
            canvas.restoreToCount(layerId);

            Bitmap fgBitmap = blurFg.copy(blurFg.getConfig(), true);
            Canvas fgCanvas = new Canvas(fgBitmap);
            {
                fgCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                // This layer covers only dst, and DST_IN scales blurFg by the mask's alpha, so
                // fgBitmap holds blurFg only within the circle and stays cleared elsewhere.
                int layerFgId = fgCanvas.saveLayer(dst.left, dst.top, dst.right, dst.bottom, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                paint.setXfermode(null);
                fgCanvas.drawBitmap(blurFg, 0, 0, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                fgCanvas.drawBitmap(mask, src, dst, paint);
                fgCanvas.restoreToCount(layerFgId);

                // add to blur bitmap
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                // DST_OUT keeps blurBg times (1 - mask alpha) and DST_IN keeps blurFg times mask
                // alpha. Adding the two blends the soft circle edge between the two bitmaps.
                canvas.drawBitmap(fgBitmap, 0, 0, paint);
            }
        } else {
            // The blurFg copy stays as the base, so wherever the mask erases blurBg from this
            // layer, blurFg shows through once the layer is restored.
            layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // draw origin bg
            canvas.drawBitmap(blurBg, 0, 0, paint);

            // dst out bg
            paint.setXfermode(xfermode);
            canvas.drawBitmap(mask, src, dst, paint);

            canvas.restoreToCount(layerId);
        }
        return bitmap;
    }

    /**
     * Uses the same composition as applyCircleMask, but with a band. The line drawable is
     * stretched over a rectangle lineHeight tall, centred on (cx, cy) and rotated by angle degrees
     * about that centre.
     */
    public static Bitmap applyLineMask(Context context, Bitmap blurFg, Bitmap blurBg, float lineHeight, float angle, float cx, float cy) {
        boolean hasAlpha = blurFg.hasAlpha();
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.blur_line_item);
        Bitmap bitmap = blurFg.copy(blurFg.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        int width = blurFg.getWidth();
        int height = blurFg.getHeight();
        int layerId;
        Paint paint = new Paint();

        float length = Math.max(width, height);
        // The band reaches 2 * length on each side of the centre, so after any rotation it still
        // crosses the whole bitmap. For example, a 1000x800 bitmap gives length 1000 and a band
        // 4000 wide.
        RectF dst = new RectF(cx - length * 2, cy - lineHeight / 2f, length * 2 + cx, cy + lineHeight / 2f);
        Rect src = new Rect(0, 0, mask.getWidth(), mask.getHeight());
        if (hasAlpha) {
            Bitmap bgBitmap = blurFg.copy(blurFg.getConfig(), true);
            Canvas bgCanvas = new Canvas(bgBitmap);
            {
                bgCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                int layerFgId = bgCanvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                paint.setXfermode(null);
                bgCanvas.rotate(angle, cx, cy);
                bgCanvas.drawBitmap(mask, src, dst, paint);
                // Rotating back before the SRC_IN draw places blurFg unrotated. SRC_IN then keeps
                // blurFg only where the rotated band has alpha.
                bgCanvas.rotate(-angle, cx, cy);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                bgCanvas.drawBitmap(blurFg, 0, 0, paint);
                bgCanvas.restoreToCount(layerFgId);
            }

            // draw bg
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            {
                paint.setXfermode(null);
                canvas.drawBitmap(blurBg, 0, 0, paint);
                canvas.rotate(angle, cx, cy);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawBitmap(mask, src, dst, paint);
                // restoreToCount also drops the rotate applied inside this layer, so the ADD draw
                // below lands unrotated.
                canvas.restoreToCount(layerId);
            }

            // add bg
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            // This adds the band-shaped blurFg into blurBg, whose band was just erased, in the
            // same way as the circle case.
            canvas.drawBitmap(bgBitmap, 0, 0, paint);
        } else {
            // As in the circle case, the blurFg copy underneath shows through where the rotated
            // band erases blurBg. The rotation is discarded along with the layer at
            // restoreToCount.
            layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            {
                // draw origin bg
                canvas.drawBitmap(blurBg, 0, 0, paint);

                // dst out bg
                canvas.rotate(angle, cx, cy);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawBitmap(mask, src, dst, paint);
            }
            canvas.restoreToCount(layerId);
        }
        return bitmap;
    }
}
