/*
 * Pairs a StrokeLayer, built in the constructor from the given host and bitmap, with an optional
 * MaskLayer. Most geometry, bitmap, host, color and stroke calls are forwarded to the StrokeLayer,
 * with BaseLayer behaviour or neutral values used when it is null. draw renders the stroke layer
 * first and then the unlocked mask, so the mask composites against what is already on the canvas.
 * createMask reuses an existing MaskLayer by swapping its bitmap, which restarts edge detection,
 * and unlocks it and resets its transform every time.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public class StrokeLayerGroup extends BaseLayer {
    /**
     * Null until createMask runs; removeMask sets it back to null.
     */
    private MaskLayer maskLayer;
    private StrokeLayer baseLayer;
    private Paint paint;
    private final boolean locked2 = false;
    private final String label = "";

    /**
     * The host is given only to the StrokeLayer; the group's own host field stays unset until
     * setHost is called.
     */
    public StrokeLayerGroup(MaterialDraft host, Bitmap bitmap) {
        super();
        baseLayer=new StrokeLayer(host,bitmap);
        baseLayer.setOrientation(getLayerId());
        paint=new Paint();
        paint.setAntiAlias(true);
    }
    @Override
    public String toString() {
        return "LayerGroup{" +
                ", baseLayer=" + baseLayer +
                ", maskLayer=" + maskLayer +
                '}';
    }
    @Override
    public int getType() {return 0;}

    /**
     * Asks only the stroke layer to cache its bitmap; the mask is left alone.
     */
    public void recycle(){
        if(baseLayer!=null)
            baseLayer.cacheBitmap();
    }

    @Override
    public void setHostFlag(boolean isHost){
        if(baseLayer!=null){
            baseLayer.setHostFlag(isHost);
        }
    }


    public MaskLayer getMaskLayer(){
        return maskLayer;
    }

    public StrokeLayer getBaseLayer(){
        return baseLayer;
    }

    public void setMaskLayer(MaskLayer layer){
        maskLayer=layer;
    }
    @Override
    public void setHost(MaterialDraft host){
        if(host!=null) {
            this.host = host;
        }
        if(baseLayer!=null){
            baseLayer.setHost(host);
        }
    }

    @Override
    public MaterialDraft getHost() {
        if (baseLayer != null){
            return baseLayer.getHost();
        }
        else{
            return host;
        }
    }

    @Override
    public boolean isHostFlag() {
        if(baseLayer!=null){
          return baseLayer.isHostFlag();
        }
        else{
            return false;
        }
    }

    @Override
    public ColorFilter getColorFilter(){
        if(baseLayer!=null){
            return baseLayer.getColorFilter();
        }
        else
            return null;
    }

    @Override
    public Matrix getTransform(){
        if(baseLayer!=null){
            return baseLayer.getTransform();
        }
        return super.getTransform();
    }

    @Override
    public boolean isRightAngle(){
        if (baseLayer != null){
            return baseLayer.isRightAngle();
        }
        return super.isRightAngle();
    }

    @Override
    public int getOrientation(){
        if(baseLayer!=null){
            return baseLayer.getOrientation();
        }
        return super.getOrientation();
    }

    @Override
    public void setOrientation(int orientation){
        if(baseLayer!=null){
            baseLayer.setOrientation(orientation);
        }
        else {
            setOrientation(orientation);
        }
    }

    @Override
    public float getRotationDegrees(){
        if(baseLayer!=null){
            return baseLayer.getRotationDegrees();
        }
        return super.getRotationDegrees();
    }
    @Override
    public float getDisplayWidth(){
        if(baseLayer!=null){
            return baseLayer.getDisplayWidth();
        }
        return super.getDisplayWidth();
    }
    @Override
    public float getDisplayHeight(){
        if(baseLayer!=null){
            return baseLayer.getDisplayHeight();
        }
        return super.getDisplayHeight();
    }
    @Override
    public float getHeightFor(Matrix matrix){
        if(baseLayer!=null){
            return baseLayer.getHeightFor(matrix);
        }
        return super.getHeightFor(matrix);
    }
    @Override
    public float getWidthFor(Matrix matrix){
        if(baseLayer!=null){
            return baseLayer.getWidthFor(matrix);
        }
        return super.getWidthFor(matrix);
    }

    @Override
    public BaseLayer setTransform(Matrix transform){
         if(baseLayer!=null){
            baseLayer.setTransform(transform);
         }
         return this;
    }

    //当前矩阵变换点
    @Override
    public void mapPoints(float[] sourcePoints, float[] targetPoints) {
        if(baseLayer!=null){
            baseLayer.mapPoints(sourcePoints,targetPoints);
        }
    }
    //当前矩阵变换中心点
    @Override
    public void mapCenter(PointF point,float[] sourcePoints,float[] targetPoints){
        if(baseLayer!=null){
            baseLayer.mapCenter(point,sourcePoints,targetPoints);
        }
    }

    @Override
    public void fillCenter(PointF center){
        if(baseLayer!=null){
            baseLayer.fillCenter(center);
        }
    }
    @Override
    public void mapBounds(Matrix canvasMatrix, RectF bounds) {
        if(baseLayer!=null)
            baseLayer.mapBounds(canvasMatrix,bounds);
    }

    @Override
    public void setBitmap(Bitmap bitmap){
        if(baseLayer!=null)
            baseLayer.setBitmap(bitmap);
    }
    @Override
    public Bitmap getBitmap(){
        if(baseLayer!=null){
            return baseLayer.getBitmap();
        }
        return null;
    }


    /**
     * Passes the finished strokes together with the one still in progress.
     */
    public void addStroke(List<EditSnapshot> lineLists, EditSnapshot currentLine) {
        if(baseLayer!=null)
          baseLayer.setStrokes(lineLists,currentLine);
    }

    /**
     * Returns the result of the stroke layer's commit, or false when there is no stroke layer.
     */
    public boolean setPreview(boolean isUndo) {
        if(baseLayer!=null)
          return baseLayer.commit(isUndo);
        return false;
    }

    public void undo() {
        if(baseLayer!=null)
            baseLayer.clearStrokes();
    }

    @Override
    public void draw(Canvas c,int canvasType) {
        if(baseLayer!=null){
            baseLayer.draw(c,canvasType);
        }
        if(maskLayer!=null&&!maskLayer.locked) {
            maskLayer.draw(c,canvasType);
        }
    }

    /**
     * Affects only the stroke layer; the mask keeps its own adjustments. applyEdits then rebuilds
     * the stroke layer's color filter.
     */
    public void setColorAdjust(ColorAdjust colorAdjust){
        if(baseLayer!=null)
            baseLayer.setAdjustment(colorAdjust);
    }
    public void applyEdits(){
        if (baseLayer!=null)
            baseLayer.updateColorFilter();
    }

    public ColorAdjust getColorAdjust(){
        if(baseLayer!=null)
            return baseLayer.getAdjustment();
        return null;
    }

    @Override
    public int getOpacity() {
        return baseLayer!=null?baseLayer.getOpacity():255;
    }

    @Override
    public int getWidth() {
        if(baseLayer!=null){
            return baseLayer.getWidth();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        if(baseLayer!=null)
            return baseLayer.getHeight();
        return 0;
    }

    @Override
    public void release() {
        super.release();
        if(baseLayer!=null) {
            baseLayer.release();
        }
    }
    /**
     * A new mask gets a fresh MaterialDraft, so the MaskLayer constructor tags it with kind 7 and
     * copies the stroke layer's thumbnail path. An existing mask instead gets replaceBitmap, which
     * restarts edge detection. Either way it is unlocked, given the group's layer id as its
     * orientation, and reset to an identity transform.
     */
    public MaskLayer createMask(Bitmap bitmap) {
        if(maskLayer==null) {
            maskLayer=new MaskLayer(baseLayer, new MaterialDraft(), bitmap);
        }
        else{
            maskLayer.replaceBitmap(bitmap);
        }
        maskLayer.setLocked(false);
        maskLayer.setOrientation(getLayerId());
        maskLayer.getTransform().reset();
        return maskLayer;
    }

    /**
     * Compares by reference, so passing any other layer returns false and keeps the mask; a
     * removed mask is not released.
     */
    public boolean removeMask(BaseLayer layer) {
        if(maskLayer == layer){
            maskLayer =null;
            return true;
        }
        return false;
    }

}
