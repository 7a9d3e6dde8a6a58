/*
 * Draws a background drawable with a wrapped block of text on top, both under the layer's
 * transform. The drawable's intrinsic size sets the layer size and the initial text and draw
 * bounds. fitText must run after setText before any text appears, because it builds the
 * StaticLayout that draw uses. fitText shrinks the font in 2-pixel steps down to a minimum, and if
 * the text still overflows, it truncates the text with an ellipsis at the last line that fits.
 */
package renmera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;

public class TextLayer extends BaseLayer {
    private Drawable drawable;
    private final Context context;
    private String text;
    /**
     * Null until fitText builds it; while null, draw paints only the drawable.
     */
    private StaticLayout layout;
    private float spacingMult = 1f;
    private float spacingAdd = 0f;

    /**
     * The area the text is fitted into. Both rectangles are final and are built once from the
     * drawable's size in the constructor.
     */
    private final Rect textBounds;
    private final Rect drawBounds;
    private final TextPaint textPaint;

    /**
     * Sizes in pixels from dpToPx; textSize is where each fitText search starts, so 32 dp at a
     * scaledDensity of 2 starts at 64 px.
     */
    private float minTextSize;
    private float textSize;
    private Layout.Alignment alignment;

    public TextLayer(Context context,Drawable drawable) {
        super();
        this.context=context;
        this.drawable=drawable;
        if(this.drawable==null){
            // The drawable must be assigned before the bounds are built below, since getWidth and
            // getHeight read it.
            this.drawable= ContextCompat.getDrawable(context,R.drawable.sticker_transparent_background);
        }
        // Kind 3 tags the host created for this layer.
        MaterialDraft host=new MaterialDraft();
        host.kind=3;
        setHost(host);
        textPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
        drawBounds=new Rect(0, 0, getWidth(), getHeight());
        textBounds =new Rect(0, 0, getWidth(), getHeight());
        minTextSize=dpToPx(6);
        textSize=dpToPx(32);
        alignment=Layout.Alignment.ALIGN_CENTER;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
    }
    public TextLayer(Context context){
        this(context,null);
    }

    @Override
    public int getType() {
        return 5;
    }

    /**
     * The drawable and the text each get their own save and restore. When the text bounds span the
     * full width, the text is centered vertically in the layer using integer halves: a height of
     * 300 and a layout height of 100 give 150 - 50 = 100. Otherwise it is offset to the bounds'
     * left and top and centered within their height.
     */
    @Override
    public void draw(Canvas canvas,int canvasType){
        Matrix transform=getTransform();
        canvas.save();
        canvas.concat(transform);
        if(drawable!=null){
            drawable.setBounds(drawBounds);
            drawable.draw(canvas);
        }
        canvas.restore();
        if(layout==null)return;
        canvas.save();
        canvas.concat(transform);
        if(textBounds.width()==getWidth()){
            canvas.translate(0f,getHeight()/2-layout.getHeight()/2);
        }
        else{
            canvas.translate(textBounds.left, textBounds.top + textBounds.height() / 2 - layout.getHeight() / 2);
        }
        layout.draw(canvas);
        canvas.restore();
    }
    @Override
    public int getWidth(){
        return drawable!=null?drawable.getIntrinsicWidth():0;
    }
    @Override
    public int getHeight(){
        return drawable!=null?drawable.getIntrinsicHeight():0;
    }

    @Override
    public void release(){
        super.release();
        // Afterwards getWidth and getHeight return 0.
        if(drawable!=null)
            drawable=null;
    }

    /**
     * Does not rebuild the layout; call fitText afterwards to show the new text.
     */
    public TextLayer setText(String text){
        this.text=text;
        return this;
    }
    public String getText(){
        return text;
    }

    /**
     * Returns early, keeping the old layout, when the text is empty, the bounds are empty or
     * textSize is not positive. Math.max clamps the last step, so with a minimum of 13 the search
     * tries 15 and then 13 instead of 11.
     */
    public TextLayer fitText(){
        int height=textBounds.height();
        int width=textBounds.width();
        CharSequence text=getText();
        if(text==null||text.length()<=0||height<=0||width<=0||textSize<=0){
            return this;
        }
        float targetTextSize=textSize;
        int measureHeight=measureTextHeight(text,width,targetTextSize);
        while(measureHeight>height&&targetTextSize>minTextSize){
            targetTextSize=Math.max(targetTextSize-2,minTextSize);
            measureHeight=measureTextHeight(text,width,targetTextSize);
        }
        // At the minimum size and still too tall, getLineForVertical(height) minus one picks the
        // last line above the bottom edge. Characters are removed from that line's end until its
        // width plus an ellipsis fits. setText stores the shortened text, so later calls start
        // from the truncated string.
        if(targetTextSize==minTextSize&&measureHeight>height){
            TextPaint textPaint=new TextPaint(this.textPaint);
            textPaint.setTextSize(targetTextSize);
            StaticLayout staticLayout=new StaticLayout(text,textPaint,width, Layout.Alignment.ALIGN_NORMAL,spacingMult,spacingAdd,false);
            if(staticLayout.getLineCount()>0){
                int lastLine=staticLayout.getLineForVertical(height)-1;
                if(lastLine>=0){
                    int start=staticLayout.getLineStart(lastLine);
                    int end=staticLayout.getLineEnd(lastLine);
                    float lineWidth=staticLayout.getLineWidth(lastLine);
                    float ellipseSize=textPaint.measureText("\u2026");
                    while(width<lineWidth+ellipseSize){
                        lineWidth=textPaint.measureText(text.subSequence(start,--end).toString());
                    }
                    setText(text.subSequence(0,end)+"\u2026");
                }
            }
        }
        // this.text is used rather than the local copy so that any truncation applied above is
        // included.
        textPaint.setTextSize(targetTextSize);
        layout=new StaticLayout(this.text,textPaint,textBounds.width(),alignment,spacingMult,spacingAdd,true);
        return this;
    }

    /**
     * Also leaves textPaint set to the measured size, and uses the same padding setting as the
     * final layout, so the measured height matches what is drawn.
     */
    protected int measureTextHeight(CharSequence text,int width,float textSize){
        textPaint.setTextSize(textSize);
        StaticLayout staticLayout=new StaticLayout(text,textPaint,width, Layout.Alignment.ALIGN_NORMAL,spacingMult,spacingAdd,true);
        return staticLayout.getHeight();
    }
    /**
     * scaledDensity includes the user's font scale, so both sizes follow the system text size
     * setting.
     */
    private float dpToPx(float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * metrics.scaledDensity;
    }
}
