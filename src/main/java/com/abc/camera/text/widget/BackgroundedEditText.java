/*
 * An editable text view that can paint a rounded, colour-filled backdrop behind its text and can
 * render that text into a bitmap. onLayout recomputes the padded first- and last-line rectangles,
 * and onTextChanged decides whether the backdrop uses them or one rectangle over the whole view.
 * On each draw, drawBackground turns the rectangles into a rounded outline or a rounded rectangle.
 * setColor and setBackgroundVisible send the chosen colour either to the backdrop paint, with a
 * contrasting text colour, or to the text itself. captureBitmap repeats the backdrop and lays the
 * text out again with a StaticLayout on an offscreen canvas.
 */
package com.abc.camera.text.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.fennomex.camera.common.util.ScreenUtils;

import renmera.TextDirectionHelper;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class BackgroundedEditText extends AppCompatEditText {

    /**
     * Pixel value of 12 dp. It is also the upper limit for the inner step corner between the two
     * blocks.
     */
    private final float cornerRadius;
    private final Paint backgroundPaint;
    /**
     * Padded rectangle of the last line, or of the whole view when useSimpleBounds is set. Only
     * updateBounds writes it.
     */
    private Rect lastLineBounds;
    /**
     * Padded rectangle of the lines above the last one. It is zeroed when there is a single line.
     */
    private Rect firstLineBounds;
    /**
     * Starts at 0, which is transparent, until applyColor runs with the backdrop visible.
     */
    private int textBackgroundColor;
    /**
     * Created on first use through BackgroundPathFactory. Every draw reuses it and resets it
     * before rebuilding.
     */
    private final Lazy backgroundPathLazy;
    private boolean backgroundVisible;
    /**
     * Set from TextDirectionHelper.isRtl on each text change. When true, the backdrop is one
     * rounded rectangle over the whole view.
     */
    private boolean useSimpleBounds;
    /**
     * -1 is Color.WHITE. This holds the last chosen colour, whether it went to the backdrop or to
     * the text.
     */
    private int currentColor;

    public BackgroundedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cornerRadius = ScreenUtils.dpToPx(this.getContext(), 12.0F);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        backgroundPaint = new Paint(1);
        lastLineBounds = new Rect();
        firstLineBounds = new Rect();
        backgroundPathLazy = LazyKt.lazy((Function0) BackgroundPathFactory.INSTANCE);
        currentColor = -1;
        this.initPaint();
    }

    private Path getBackgroundPath() {
        return (Path) backgroundPathLazy.getValue();
    }

    public final boolean isBackgroundVisible() {
        return backgroundVisible;
    }

    /**
     * Re-applies currentColor so the colour moves between text and backdrop. For example, turning
     * the backdrop on with white gives a white backdrop and black text.
     */
    public final void setBackgroundVisible(boolean visible) {
        backgroundVisible = visible;
        this.applyColor(currentColor);
        this.invalidate();
    }

    public final int getCurrentColor() {
        return currentColor;
    }

    /**
     * Only stores the colour. Nothing changes on screen until setColor or setBackgroundVisible
     * runs.
     */
    public final void setCurrentColor(int color) {
        currentColor = color;
    }

    private final void setTextBackgroundColor(int color) {
        // White background gets black text, any other visible background gets white text
        if (color == Color.WHITE) {
            this.setTextColor(Color.BLACK);
        } else if (color != Color.TRANSPARENT) {
            this.setTextColor(Color.WHITE);
        }
        // A transparent colour keeps the current text colour but still sets the backdrop paint to
        // transparent.
        textBackgroundColor = color;
        backgroundPaint.setColor(color);
    }

    private final void initPaint() {
        backgroundPaint.setColor(textBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * For example, 3 lines of 50 px with 20 px padding above and below give a height of 190 px.
     * Both sides are kept at least 1 px because createBitmap rejects zero sizes.
     */
    public final Bitmap captureBitmap() {
        int lineHeight = this.getLineHeight();
        int height = Math.max(lineHeight * this.getLineCount() + this.getPaddingTop() + this.getPaddingBottom(), 1);
        int width = this.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting bits 3 turns on ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG for everything drawn on
        // this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        this.drawTextLayout(canvas);
        return bitmap;
    }

    private final void drawTextLayout(Canvas canvas) {
        if (backgroundVisible) {
            CharSequence text = getText();
            boolean blank = text == null || StringsKt.isBlank(text);
            if (!blank) {
                drawBackground(canvas);
            }
        }

        canvas.save();
        canvas.translate((float) this.getPaddingLeft(), (float) this.getPaddingTop());
        // Ends any pending input-method composition before the text is read for the layout.
        this.clearComposingText();
        int contentWidth = this.getWidth() - this.getPaddingLeft();
        // The wrap width is the view width minus the left and right padding.
        int layoutWidth = contentWidth - this.getPaddingRight();
        StaticLayout staticLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later the text is passed as a plain String, so spans are not drawn. The
                // older constructor receives the Editable itself.
                CharSequence sequence = String.valueOf(this.getText());
                Editable text = this.getText();
                staticLayout = StaticLayout.Builder.obtain(sequence, 0, text == null ? 0 : text.length(),
                    this.getPaint(), layoutWidth).build();
        } else {
                staticLayout = new StaticLayout(getText(), this.getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        }

        staticLayout.draw(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        // The outlined shape needs two or more lines and line-based bounds. Otherwise a single
        // rounded rectangle is drawn.
        if (!this.useSimpleBounds && this.getLineCount() >= 2) {
            // Outline covering the full-width upper lines and the shorter last line
            RectF firstRect = new RectF(firstLineBounds);
            RectF lastRect = new RectF(lastLineBounds);
            // This is never negative, because updateBounds caps the last line's right edge at the
            // first rectangle's right edge.
            float widthDiff = firstRect.right - lastRect.right;
            getBackgroundPath().reset();
            getBackgroundPath().moveTo(firstRect.left, firstRect.top + cornerRadius);
            // Each cubicTo puts its first control point on the current point and its second on the
            // sharp corner, which rounds the corner by cornerRadius.
            getBackgroundPath().cubicTo(firstRect.left, firstRect.top + cornerRadius, firstRect.left, firstRect.top, firstRect.left + cornerRadius, firstRect.top);
            getBackgroundPath().lineTo(firstRect.right - cornerRadius, firstRect.top);
            getBackgroundPath().cubicTo(firstRect.right - cornerRadius, firstRect.top, firstRect.right, firstRect.top, firstRect.right, firstRect.top + cornerRadius);
            getBackgroundPath().lineTo(firstRect.right, firstRect.bottom - cornerRadius);
            float innerRadius = cornerRadius;
            // The inner radius shrinks to half the step so the two facing curves meet. For
            // example, a 36 px radius and a 50 px step give 25, and the curves join at first.right
            // − 25 = last.right + 25 with no straight run between them.
            if (widthDiff < innerRadius * (float) 2) {
                innerRadius = widthDiff / (float) 2;
            }

            getBackgroundPath().cubicTo(firstRect.right, firstRect.bottom - innerRadius, firstRect.right, firstRect.bottom, firstRect.right - innerRadius, firstRect.bottom);
            if (widthDiff > cornerRadius * (float) 2) {
                getBackgroundPath().lineTo(lastRect.right + innerRadius, firstRect.bottom);
            }

            // This curve turns down into the last line. It relies on updateBounds making
            // lastRect.top equal to firstRect.bottom.
            getBackgroundPath().cubicTo(lastRect.right + innerRadius, firstRect.bottom, lastRect.right, lastRect.top, lastRect.right, lastRect.top + innerRadius);
            if (lastRect.height() > cornerRadius * (float) 2) {
                getBackgroundPath().lineTo(lastRect.right, lastRect.bottom - cornerRadius);
            }

            getBackgroundPath().cubicTo(lastRect.right, lastRect.bottom - cornerRadius, lastRect.right, lastRect.bottom, lastRect.right - cornerRadius, lastRect.bottom);
            if (lastRect.width() > cornerRadius * (float) 2) {
                getBackgroundPath().lineTo(lastRect.left + cornerRadius, lastRect.bottom);
            }

            getBackgroundPath().cubicTo(lastRect.left + cornerRadius, lastRect.bottom, lastRect.left, lastRect.bottom, lastRect.left, lastRect.bottom - cornerRadius);
            // Closing draws the left edge straight from the bottom-left corner back up to the
            // starting point.
            getBackgroundPath().close();
            if (canvas != null) {
                canvas.drawPath(getBackgroundPath(), backgroundPaint);
            }
        } else if (canvas != null) {
            // For a single line this is that line's padded bounds. With useSimpleBounds it is the
            // whole view.
            RectF bounds = new RectF(lastLineBounds);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        }

    }

    public final void setColor(int color) {
        currentColor = color;
        this.applyColor(color);
        this.invalidate();
    }

    private void applyColor(int color) {
        if (backgroundVisible) {
            this.setTextBackgroundColor(color);
        } else {
            this.setTextColor(color);
        }

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Moves the cursor to the end of the new text. A null text leaves the selection as it was.
        super.setText(text, type);
        if (text != null) {
            this.setSelection(text.length());
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Draws that happen between a text change and the next layout still use the older
        // rectangles.
        this.updateBounds();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        useSimpleBounds = TextDirectionHelper.INSTANCE.isRtl(String.valueOf(text));
    }

    private void updateBounds() {
        if (useSimpleBounds) {
            int width = this.getWidth();
            int lineHeight = this.getLineHeight();
            int lineCount = this.getLineCount();
            lastLineBounds = new Rect(0, 0, width, lineHeight * lineCount + this.getPaddingBottom() + this.getPaddingTop());
        } else {
            Layout textLayout = this.getLayout();
            Float lastLineWidth;
            if (textLayout != null) {
                // Before the first layout there is no Layout, so both rectangles keep their
                // previous values.
                lastLineWidth = textLayout.getLineWidth(this.getLineCount() - 1);
            } else {
                lastLineWidth = null;
            }

            if (lastLineWidth != null) {
                int lineWidth = (int) lastLineWidth.floatValue();
                this.getLineBounds(this.getLineCount() - 1, lastLineBounds);
                this.getLineBounds(0, firstLineBounds);
                // The right edge is the measured text width of the last line, not the line's right
                // edge from getLineBounds.
                lastLineBounds.right = lineWidth + this.getPaddingLeft();
                this.padRect(lastLineBounds);
                if (this.getLineCount() > 1) {
                    // Adds back the top padding that padRect just removed, so this top can serve
                    // as the first rectangle's bottom.
                    lastLineBounds.top += this.getPaddingTop();
                    firstLineBounds.bottom = lastLineBounds.top;
                    this.padRect(firstLineBounds);
                    // Matches the bottom padding that padRect added to firstLineBounds, which
                    // keeps the two rectangles touching.
                    lastLineBounds.top += this.getPaddingBottom();
                    lastLineBounds.right = Math.min(firstLineBounds.right, lastLineBounds.right);
                } else {
                    firstLineBounds.left = 0;
                    firstLineBounds.top = 0;
                    firstLineBounds.right = 0;
                    firstLineBounds.bottom = 0;
                }
            }
        }

    }

    private void padRect(Rect rect) {
        rect.left -= this.getPaddingLeft();
        rect.top -= this.getPaddingTop();
        rect.right += this.getPaddingRight();
        rect.bottom += this.getPaddingBottom();
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.getBackground() != null) {
            // Clears any background drawable on every draw, so only the painted backdrop shows.
            this.setBackground(null);
        }

        // The backdrop is painted before super.draw so the text lands on top of it. Blank or
        // whitespace-only text gets no backdrop.
        if (backgroundVisible) {
            CharSequence text = getText();
            boolean blank = text == null || StringsKt.isBlank(text);
            if (!blank) {
                drawBackground(canvas);
            }
        }

        super.draw(canvas);
    }
}
