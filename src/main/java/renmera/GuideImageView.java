/*
 * Draws a guide image scaled to the view's width, with a title and an optional summary painted on
 * top at positions proportional to the view size. The constructor loads the drawable and the text
 * sizes, and setTexts stores the strings. layoutTexts runs from setTexts and again from
 * onSizeChanged; once the view has a size it turns the strings into Layout objects, which draw
 * paints after the image.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nox.R;

public class GuideImageView extends ImageView {
    private int imageWidth;
    private int imageHeight;
    private String titleText;
    private String summaryText;
    private float titleSize;
    private float summarySize;
    private float textX;
    private float titleY;
    private float summaryY;
    private Layout titleLayout;
    private Layout summaryLayout;

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBackground();
    }

    private void loadBackground() {
        setImageResource(GuideImageRes.getImageResId());
        Drawable drawable = getDrawable();
        // onMeasure divides by imageWidth, so the drawable needs a positive intrinsic width.
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
        titleSize = getResources().getDimension(R.dimen.nox_guide_title_size);
        summarySize = getResources().getDimension(R.dimen.nox_guide_summary_size);
    }

    private Layout createTextLayout(CharSequence text, float textSize, int textColor, int width) {
        //新建文本画笔
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        return TextLayoutHelper.buildLayout(text, textPaint, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutTexts();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = getMeasuredWidth();
        // Keeps the image's aspect ratio with integer math: a 656x316 image measured 328 px wide
        // gives 316*328/656 = 158.
        int viewHeight = imageHeight * viewWidth / imageWidth;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (titleLayout != null) {
            canvas.translate(textX, titleY);
            titleLayout.draw(canvas);
            // summaryY stays 0 until a summary layout is built. The second translate is relative
            // to the title origin, so it moves by the gap summaryY - titleY.
            if (summaryY != 0) {
                canvas.translate(0, summaryY - titleY);
                summaryLayout.draw(canvas);
            }
        }
    }

    public void setTexts(String title, String summary) {
        this.titleText = title;
        // An empty summary keeps any summary set earlier instead of clearing it.
        if (!TextUtils.isEmpty(summary)) {
            this.summaryText = summary;
        }
        layoutTexts();
    }

    private void layoutTexts() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before the first layout pass the size is 0, so nothing is built here; onSizeChanged
        // calls this again once the view is sized.
        if (viewWidth <= 0 || viewHeight <= 0 || titleText == null) {
            return;
        }
        boolean hasSummary = !TextUtils.isEmpty(summaryText);
        // Positions scale with width: at 656 px, textX is 49 and leftDx is 169, which leaves 656 -
        // 49 - 169 = 438 px for wrapping.
        textX = 24.5f * viewWidth / 328;
        float leftDx = 84.5f * viewWidth / 328;
        if (hasSummary) {
            titleY = viewHeight * 0.35949367f;
        } else {
            titleY = viewHeight * 0.43037975f;
        }
        titleLayout = createTextLayout(titleText, titleSize, Color.BLACK, (int) (viewWidth - textX - leftDx));
        if (hasSummary) {
            // The summary starts below the title after a gap of 4/158 of the height, for example 4
            // px when the view is 158 px tall.
            summaryY = titleY + titleLayout.getHeight() + viewHeight * 4f / 158;
            summaryLayout = createTextLayout(summaryText, summarySize, Color.BLACK, (int) (viewWidth - textX - leftDx));
        }
        invalidate();
    }

}
