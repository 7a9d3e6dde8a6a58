/*
 * Composites a mask bitmap with the pixels of a source StrokeLayer, using nested Canvas save
 * layers and Porter-Duff modes. draw picks one of two paths: a plain path that shows the mask only
 * inside the source's shape, or an edge path that keeps the source where the mask is opaque and
 * can then overlay an edge bitmap. drawInverted instead cuts the masked source out of a tinted
 * overlay. Effects, filters, color adjustments and setBitmap set the dirty flag, which is private
 * and never set back to false here; once set, it stops both the edge overlay and any new edge
 * detection. Edge detection runs as a background Task and reports to the listener on the UI
 * thread.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import bolts.Task;

public class MaskLayer extends BaseLayer {
    /**
     * The mask pixels; when null, both draw paths return at once and the reported size is 0 by 0.
     */
    private Bitmap bitmap;
    private Paint paint;
    /**
     * Rebuilt on every draw from the blend mode in host.effectInfo, or null when there is none.
     */
    private PorterDuffXfermode currentXfermode;
    private PorterDuffXfermode dstInXfermode;
    private PorterDuffXfermode dstOutXfermode;
    private PorterDuffXfermode srcXfermode;
    private PorterDuffXfermode srcInXfermode;
    /**
     * Supplies the source pixels and the transform used by drawSource, so the source is placed by
     * its own matrix and not by the mask's.
     */
    private StrokeLayer baseLayer;
    private ColorAdjust colorAdjust;
    /**
     * Written by detectEdges on a background thread while holding this object's lock, and read by
     * the draw paths; refreshEdges clears it before each new detection.
     */
    private Bitmap edgeBitmap;

    private EdgeDetectListener listener;
    private final boolean edgeEnabled = false;
    private final String tag2 = "";
    private final boolean ready2 = true;

    /**
     * The detector of the latest run; swapped under the object lock so a newer run can cancel the
     * older one.
     */
    private EdgeDetector edgeDetector;
    /**
     * Source pixels; drawSource prefers them over baseLayer.getBitmap().
     */
    private Bitmap cachedBitmap = null;
    /**
     * Tint that fills the whole canvas before the mask is drawn when canvasType is 2.
     */
    public int  maskColor=Color.parseColor("#8f000000");
    /**
     * Once true, the edge overlay is no longer drawn and refreshEdges starts no new detection.
     */
    private boolean dirty=false;
    /**
     * Built by updateColorFilter; applied when the outer save layer of a draw path is composited.
     */
    private ColorMatrixColorFilter colorFilter;
    private int mode=Mode.EDGE;
    /**
     * baseLayer must be non-null because its bitmap is read here. When host is non-null,
     * baseLayer.host must be too, since the thumbnail path is copied from it. No edge detection
     * starts until setMode or replaceBitmap is called.
     */
    public MaskLayer(StrokeLayer baseLayer,MaterialDraft appMaterial, Bitmap bitmap){
        super();
        this.host=appMaterial;
        if(this.host!=null) {
            this.host.kind=7;
            this.host.thumbnailPath=baseLayer.host.thumbnailPath;
        }
        this.baseLayer=baseLayer;
        paint=new Paint();
        paint.setAntiAlias(true);
        this.bitmap = bitmap;
        cachedBitmap = baseLayer.getBitmap();
    }
    public BaseLayer getSource(){
        return baseLayer;
    }
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int getType() {
        return 4;
    }
    /**
     * The copy shares baseLayer and the same mask bitmap reference, gets host.copy() and a new
     * Matrix built from this transform, and copies mode. dirty, colorFilter, colorAdjust,
     * edgeBitmap and listener are not carried over, so the copy shows no edge overlay until
     * detection runs on it. host must be non-null here.
     */
    public MaskLayer copy(){
        MaskLayer maskLayer=new MaskLayer(baseLayer, host.copy(), bitmap);
        maskLayer.host.thumbnailPath=host.thumbnailPath;
        Matrix transform=new Matrix(getTransform());
        maskLayer.orientation=orientation;
        maskLayer.layerId=layerId;
        maskLayer.setTransform(transform);
        maskLayer.mode=mode;
        return maskLayer;
    }
    @Override
    public void setBitmap(Bitmap bitmap){
        cachedBitmap = bitmap;
        dirty = true;
    }
     /**
      * Stores the mask under a newly generated id in previewPath, while saveCached stores the
      * source under thumbnailPath; each call makes a new id.
      */
     public void save(){
        if(bitmap!=null) {
            this.host.previewPath = String.valueOf(IdGenerator2.nextId());
            FileBitmapCache.getInstance().putBitmap(this.host.previewPath, bitmap);
        }
     }
     public void saveCached(){
         if(cachedBitmap!=null){
             this.host.thumbnailPath=String.valueOf(IdGenerator2.nextId());
             FileBitmapCache.getInstance().putBitmap(this.host.thumbnailPath,cachedBitmap);
         }
     }

    /**
     * Restarts edge detection for the new mask, subject to the mode and dirty checks in
     * refreshEdges.
     */
    public void replaceBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
        refreshEdges();
    }

    public static interface EdgeDetectListener{
        void onEdgeDetectListener();
    }

    public void setListener(EdgeDetectListener listener) {
        this.listener = listener;
    }
    public Bitmap getLayerBitmap(){
        return bitmap;
    }
    @Override
    public Bitmap getBitmap(){
        if(cachedBitmap==null){
            if (baseLayer != null) {
                cachedBitmap = baseLayer.getBitmap();
            }
        }
        return cachedBitmap;
    }

    public void setMode(int mode) {
        this.mode = mode;
        refreshEdges();
    }

    /**
     * edgeBitmap is cleared first so edges for the old mask are not drawn over a new one while
     * detection runs. Detection starts only in EDGE mode and while dirty is false, and
     * onEdgesDetected runs on the UI thread after the background call ends.
     */
    private void refreshEdges() {
        edgeBitmap = null;
        if(this.mode == Mode.EDGE && !dirty) {
            Task.callInBackground(this::detectEdges)
                    .continueWith(this::onEdgesDetected, Task.UI_THREAD_EXECUTOR);
        }else{
            edgeBitmap=null;
        }
    }

    /**
     * Reading bitmap into a local variable keeps one source for the whole run even if
     * replaceBitmap swaps the field meanwhile. The result is published only if this detector is
     * still current, so when two runs overlap, the earlier one's result is dropped.
     */
    private Object detectEdges() throws Exception {
        EdgeDetector detector = new EdgeDetector(10);
        EdgeDetector previous;
        synchronized (this) {
            previous = edgeDetector;
            edgeDetector = detector;
        }
        if (previous != null) {
            previous.cancel();
        }

        Bitmap source = bitmap;
        if(source!=null) {
            detector.loadBitmap(source);
            Bitmap m = detector.createEdgeBitmap();
            synchronized (this) {
                if (m != null && edgeDetector == detector) {
                    edgeBitmap = m;
                }
            }
            detector.release();
        }
        return null;
    }

    /**
     * Fires even when no edge bitmap was published, for example when the mask was null or the run
     * was superseded.
     */
    private Object onEdgesDetected(Task task) throws Exception {
        if (listener != null) {
            listener.onEdgeDetectListener();
        }
        return null;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Opacity is scaled from 0 to 100 into 0 to 255 with integer division, so 50 becomes
     * 50*255/100 = 127. Any effectInfo sets dirty, so from then on this layer never draws the edge
     * overlay.
     */
    @Override
    public void draw(Canvas c,int canvasType) {
        if(bitmap==null){
            return;
        }
        if(host.effectInfo!=null) {
            blendMode2 = host.effectInfo.getPorterDuffMode();
            if(blendMode2!=null){
                currentXfermode=new PorterDuffXfermode(blendMode2);
            }
            else{
                currentXfermode=null;
            }
            paint.setAlpha(host.effectInfo.opacity * 255 / 100);
            dirty=true;
        }
        else{
            currentXfermode=null;
            paint.setAlpha(255);
        }
        paint.setXfermode(currentXfermode);

        // Any mode value other than PLAIN, including EDGE, takes the edge path.
        if (getMode() == Mode.PLAIN) {
            drawPlain(c);
        } else {
            drawEdgeMode(c,canvasType);
        }
    }

    /**
     * Any of the listed host infos, or an effect whose blend index is nonzero, sets dirty and so
     * turns off the edge overlay branch below.
     */
    public void drawInverted(Canvas c,int canvasType){
        if(bitmap==null){
            return;
        }
        if(host.effectInfo!=null&& host.effectInfo.blendIndex!=0){
            dirty=true;
        }
        else if(host.styleInfo!=null){
            dirty=true;
        }
        else if(host.filterInfo!=null){
            dirty=true;
        }
        else if(host.frameInfo!=null){
            dirty=true;
        }
        else if(host.stickerInfo!=null){
            dirty=true;
        }
        int width=c.getWidth();
        int height=c.getHeight();
        paint.setAlpha(255);
        paint.setColorFilter(null);
        paint.setXfermode(null);
        // The outer layer composites with full alpha, no filter and no transfer mode, so the
        // branches below control all of the blending.
        int count=c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
        // The canvas is tinted, a DST_OUT layer holds the mask, and an inner SRC_IN layer draws
        // the source onto it, leaving the source only where the mask has pixels. Restoring count1
        // before count2 merges the inner result into the DST_OUT layer, which then erases that
        // region from the tint.
        if(canvasType==2) {
            c.drawColor(maskColor);
            if (dstOutXfermode == null) {
                dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            }
            paint.setXfermode(dstOutXfermode);

            int count2 = c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            paint.setXfermode(null);
            c.drawBitmap(bitmap, getTransform(), paint);

            if (srcXfermode == null) {
                srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
            }
            if (srcInXfermode == null) {
                srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            }
            paint.setXfermode(srcInXfermode);
            int count1 = c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            paint.setXfermode(null);
            drawSource(c, paint);

            c.restoreToCount(count1);
            c.restoreToCount(count2);
        }
        else if (!dirty && canvasType != 2 && edgeBitmap != null) {
            int count1 = c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
            paint.setColorFilter(null);
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (srcXfermode == null) {
                srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
            }
            paint.setXfermode(srcXfermode);
            drawSource(c, paint);
            if (srcInXfermode == null) {
                srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            }
            paint.setXfermode(srcInXfermode);

            int count2 = c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            paint.setXfermode(null);
            c.drawBitmap(edgeBitmap, getTransform(), paint);
            c.restoreToCount(count2);
            c.restoreToCount(count1);
        }
        c.restoreToCount(count);

    }

    /**
     * The outer layer takes the color filter together with the alpha and transfer mode that draw
     * set on the paint; alpha is reset to 255 after saveLayer so the inner steps draw at full
     * strength. The mask goes in a SRC_IN layer over the source, so the result shows the mask's
     * pixels inside the source's shape.
     */
    private void drawPlain(Canvas c) {
        int width = c.getWidth();
        int height = c.getHeight();
        paint.setColorFilter(colorFilter);
        int saveCount = c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
        paint.setAlpha(255);
        paint.setColorFilter(null);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //绘制背景
        if (srcXfermode == null) {
            srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        }
        paint.setXfermode(srcXfermode);
        drawSource(c, paint);
        if(srcInXfermode==null){
            srcInXfermode=new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }
        paint.setXfermode(srcInXfermode);
        int count1=c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
        {
            paint.setXfermode(null);
            Matrix matrix = getTransform();
            c.drawBitmap(bitmap, matrix, paint);
        }
        c.restoreToCount(count1);
        c.restoreToCount(saveCount);
    }


    /**
     * Draws nothing when baseLayer is null or when neither bitmap is available.
     */
    private void drawSource(Canvas c, Paint paint) {
        if (baseLayer != null) {
            Matrix matrixA = baseLayer.getTransform();
            if (cachedBitmap != null) {
                c.drawBitmap(cachedBitmap, matrixA, paint);
            } else if (baseLayer.getBitmap() != null) {
                c.drawBitmap(baseLayer.getBitmap(), matrixA, paint);
            }
        }
    }

    /**
     * The argument is copied into an instance this layer owns, so later changes to the caller's
     * object do not alter the filter.
     */
    public void setColorAdjust(ColorAdjust colorAdjust) {
        if(this.colorAdjust==null){
            this.colorAdjust = new ColorAdjust();
        }
        this.colorAdjust.copyFrom(colorAdjust);
        updateColorFilter();

    }

    /**
     * This layer's own colorAdjust takes priority over host.filterInfo, and either one sets dirty.
     * When neither is present, the filter becomes null but dirty is left as it was.
     */
    public void updateColorFilter() {
        if(colorAdjust!=null){
            colorFilter= ColorMatrixFactory.createColorFilter(colorAdjust);
            dirty=true;
        }else if(host.filterInfo!=null){
            colorFilter= ColorMatrixFactory.createColorFilter(host.filterInfo);
            dirty = true;
        }
        else {
            colorFilter = null;
        }
    }

    public void markDirty(){
        dirty=true;
    }

    /**
     * Returns this layer's adjustment if one is set; otherwise returns host.filterInfo, creating
     * it first when missing. Changes to the returned object take effect only after
     * updateColorFilter.
     */
    public ColorAdjust getOrCreateColorAdjust(){
        if(this.colorAdjust!=null){
            return colorAdjust;
        }
        if(host.filterInfo==null){
            host.filterInfo=new ColorAdjust();
        }
        return host.filterInfo;
    }

    /**
     * The tint is drawn directly on the canvas, beneath the layers. The mask goes in a DST_IN
     * layer over the source, so the source is kept where the mask is opaque, the reverse of
     * drawPlain. CLEAR ignores the color given, so the white fill only clears the layer.
     */
    private void drawEdgeMode(Canvas c,int canvasType) {
        int width = c.getWidth();
        int height = c.getHeight();
        if(canvasType==2){
            c.drawColor(maskColor);
        }
        paint.setColorFilter(colorFilter);
        int count=c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
        paint.setAlpha(255);
        c.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        //绘制背景
        if (srcXfermode == null) {
            srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        }
        paint.setColorFilter(null);
        paint.setXfermode(srcXfermode);
        drawSource(c, paint);
        if(dstInXfermode==null){
            dstInXfermode=new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }
        paint.setXfermode(dstInXfermode);
        int count1=c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
        {
            paint.setXfermode(null);
            Matrix matrix = getTransform();
            c.drawBitmap(bitmap, matrix, paint);
        }
        c.restoreToCount(count1);
        c.restoreToCount(count);
        // The optional edge overlay sits in its own filtered layer and is limited to the source's
        // shape by SRC_IN.
        if(!dirty && canvasType!=2 && edgeBitmap!=null){
            paint.setColorFilter(colorFilter);
            int count3 = c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
            paint.setColorFilter(null);
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (srcXfermode == null) {
                srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
            }
            paint.setXfermode(srcXfermode);
            drawSource(c, paint);
            if (srcInXfermode == null) {
                srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            }
            paint.setXfermode(srcInXfermode);

            int count2 = c.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
            paint.setXfermode(null);
            Matrix matrix = getTransform();
            c.drawBitmap(edgeBitmap, matrix, paint);
            c.restoreToCount(count2);
            c.restoreToCount(count3);
        }
    }

    @Override
    public int getOpacity() {
        return paint.getAlpha();
    }

    @Override
    public int getWidth() {
        return bitmap==null?0:bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap==null?0:bitmap.getHeight();
    }

    /**
     * Only the mask reference is dropped; cachedBitmap and edgeBitmap are kept.
     */
    @Override
    public void release() {
        super.release();
        bitmap=null;

    }
    /**
     * The constants are private, so code outside MaskLayer passes raw values to setMode: 0 for
     * plain, 1 for edge.
     */
    public static class Mode {
        private static final int PLAIN = 0;
        private static final int EDGE = 1;
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }
}
