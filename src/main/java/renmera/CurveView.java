/*
 * Draws an editable tone curve over a square 0–255 grid and turns touches into control points.
 * onLayout derives the scale and offset pairs that map curve units to view pixels and back.
 * mapCurveToView serves drawing and mapTouchToCurve serves touch input. Three lists share the
 * state. displayPoints is what onDraw strokes and, after construction, is replaced only through
 * setCurvePointList or reset. anchorPoints holds committed handles. curvePoints is rebuilt on each
 * press from the dragged point, the two fixed ends and the anchors, then handed to the
 * CurveListener. The bounds stay zero until the first onLayout with a changed frame, so drawing
 * and touch mapping depend on that call.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CurveView extends View {
   Drawable anchorDrawable;
   Drawable selectedDrawable;
   private PathEffect dashEffect;
   /**
    * Points stroked by drawCurve in list order, in curve units, kept in the order the caller
    * supplied.
    */
   private List<CGPoint> displayPoints;
   /**
    * Committed handles in curve units; a pressed anchor is taken out while it is dragged, and a
    * new one is added at the release position.
    */
   private List<CGPoint> anchorPoints;
   /**
    * Control points reported to the listener, sorted by x; the dragged point sits in it by
    * reference, so moves update it in place.
    */
   private List<CGPoint> curvePoints;
   LinearGradient gradient;
   PaintFlagsDrawFilter drawFilter;
   private CurveListener touchToneListener;
   private Path gridPath;
   private Path curvePath;
   private Paint paint;
   private boolean interactive;
   public final String label;

   private float left;
   private float top;
   private float right;
   private float bottom;
   private float strokeWidth;
   private float curveStrokeWidth;
   private float verticalPadding;
   private float horizontalPadding;
   private float cornerRadius;
   /**
    * Curve-to-view factors; scaleY is negative, so curve y 0 lands on bottom and 255 on top.
    */
   private float scaleX;
   private float scaleY;
   /**
    * View-to-curve factors and offsets, the inverses of scaleX and scaleY with left and bottom
    * folded in.
    */
   private float touchScaleX;
   private float touchScaleY;
   private float touchOffsetX;
   private float touchOffsetY;
   // Raw view position of the point being dragged, -1 when not dragging
   private float touchX;
   private float touchY;
   private int anchorRadius;
   /**
    * Allowed x distance between a mapped press and an anchor for the press to pick that anchor.
    */
   private int hitSlop;
   private int borderColor;
   private int fillColor;

   private int curveColor;
   /**
    * Last released anchor, drawn with the selected icon; (-1, -1) means none is selected.
    */
   private CGPoint directPoint;
   /**
    * Point under the finger between press and release or cancel; null otherwise.
    */
   private CGPoint draggingPoint;

   public CurveView(Context heroinContext, AttributeSet heroinAttrs) {
      super(heroinContext, heroinAttrs);
      interactive = false;
      label = "";
      
      // 初始化成员
      curvePath = new Path();
      // Dash pattern of 5 on and 5 off, used only for the diagonal reference line.
      dashEffect = new DashPathEffect(new float[]{5.0F, 5.0F, 5.0F, 5.0F}, 1.0F);
      paint = new Paint(1);
      anchorPoints = new ArrayList<>();
      curvePoints = new ArrayList<>();
      displayPoints = new ArrayList<>();
      directPoint = new CGPoint(-1, -1);
      curveColor = 0;
      init(heroinContext, heroinAttrs);
   }
   private void init(Context heroinContext, AttributeSet heroinAttrs) {
      verticalPadding = heroinContext.getResources().getDimension(R.dimen.dimen_18dp);
      anchorRadius = (int) heroinContext.getResources().getDimension(R.dimen.dimen_18dp);
      // Integer math truncates: with an anchorRadius of 54, 54 * 48 / 80 gives 32.
      hitSlop = anchorRadius * 48 / 80;
      horizontalPadding = verticalPadding;
      cornerRadius = heroinContext.getResources().getDimension(com.camera.menu.R.dimen.dimen_6dp);
      strokeWidth = heroinContext.getResources().getDimension(com.camera.menu.R.dimen.dimen_1dp);
      curveStrokeWidth = strokeWidth * 1.5f;
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);
      // Both lists start as the identity line from (0, 0) to (255, 255).
      curvePoints.add(new CGPoint(0f, 0f));
      curvePoints.add(new CGPoint(255f, 255f));
      displayPoints.add(new CGPoint(0f, 0f));
      displayPoints.add(new CGPoint(255f, 255f));
      borderColor = heroinContext.getResources().getColor(R.color.color_d6d4d4);
      fillColor = heroinContext.getResources().getColor(R.color.color_fcfcfc);
   }

   /**
    * Replaces the drawn curve with the caller's points; curvePoints and the anchors are left as
    * they are.
    */
   public void setCurvePointList(List<CGPoint> heroinCurveList) {
      displayPoints.clear();
      displayPoints.addAll(heroinCurveList);
      invalidate();
   }

   private void addAnchor(CGPoint heroinPoint) {
      anchorPoints.add(heroinPoint);
   }

   /**
    * Restores the identity line and drops all anchors and the selection; curvePoints keeps its
    * last contents, so getCurvePointList still returns them.
    */
   public void reset() {
      displayPoints.clear();
      displayPoints.add(new CGPoint(0f, 0f));
      displayPoints.add(new CGPoint(255f, 255f));
      anchorPoints.clear();
      directPoint.setX(-1);
      directPoint.setY(-1);
      invalidate();
   }

   public void setTouchToneListener(CurveListener heroinTouchToneListener) {
      touchToneListener = heroinTouchToneListener;
   }

   /**
    * Returns a new array in the current x order, holding the same CGPoint objects as curvePoints.
    */
   public CGPoint[] getCurvePointList() {
      CGPoint[] list = new CGPoint[curvePoints.size()];
      return curvePoints.toArray(list);
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent heroinEvent) {
      float x = heroinEvent.getX();
      float y = heroinEvent.getY();

      // Every action ends by returning true, so the view keeps receiving the whole gesture even
      // when a press lands outside the grid.
      switch (heroinEvent.getAction()) {
         case MotionEvent.ACTION_DOWN:
            if (x < left || x > right || y < top | y > bottom) {
               break;
            }

            // Only x is compared: a press picks the first anchor whose x lies within hitSlop of
            // the mapped touch x, whatever its y. The anchor is copied for dragging and removed,
            // and the immediate break stops the loop from continuing over the changed list.
            for (CGPoint point : anchorPoints) {
               CGPoint p = mapTouchToCurve(x, y);
               if (p.getX() >= point.getX() - hitSlop && p.getX() <= point.getX() + hitSlop) {
                  draggingPoint = new CGPoint(point.getX(), point.getY());
                  anchorPoints.remove(point);
                  break;
               }
            }

            // With no anchor picked, the press starts a new point at the mapped touch position.
            if (draggingPoint == null) {
               draggingPoint = mapTouchToCurve(x, y);
            }

            // Rebuilt on each press from the dragged point, both fixed ends and the remaining
            // anchors, then sorted by x. With anchors at x 64 and 192 and a press at x 128, the
            // order becomes 0, 64, 128, 192, 255.
            curvePoints.clear();
            curvePoints.add(draggingPoint);
            curvePoints.add(new CGPoint(0f, 0f));
            curvePoints.add(new CGPoint(255f, 255f));
            curvePoints.addAll(anchorPoints);
            Collections.sort(curvePoints, (point1, point2) -> Float.compare(point1.getX(), point2.getX()));
            return true;
         case MotionEvent.ACTION_MOVE:
            // Moves outside the grid are ignored, so the point stays at its last position inside.
            if (x < left || x > right || y < top || y > bottom) {
               break;
            }

            if (draggingPoint != null) {
               touchX = x;
               touchY = y;
               CGPoint mappedPoint = mapTouchToCurve(x, y);
               // Changing the shared object updates curvePoints directly; re-sorting keeps the x
               // order when the point passes a neighbour.
               draggingPoint.setX(mappedPoint.getX());
               draggingPoint.setY(mappedPoint.getY());
               Collections.sort(curvePoints, (point1, point2) -> Float.compare(point1.getX(), point2.getX()));

               if (touchToneListener != null) {
                  // The listener gets the live points on every move; onCurveReleased is only sent
                  // on release.
                  touchToneListener.onCurveChanged(getCurvePointList());
               }
            }
            break;
         case MotionEvent.ACTION_CANCEL:
            touchX = -1;
            touchY = -1;
            draggingPoint = null;
            invalidate();
            break;
         case MotionEvent.ACTION_UP:
            // A release outside the grid drops the dragged point, and a picked anchor is not put
            // back, so it is removed from the curve.
            if (x < left || x > right || y < top || y > bottom) {
               curvePoints.remove(draggingPoint);
               directPoint.setX(-1);
               directPoint.setY(-1);
            } else if (draggingPoint != null) {
               CGPoint mappedPoint = mapTouchToCurve(x, y);
               addAnchor(mappedPoint);
               directPoint.setX(mappedPoint.getX());
               directPoint.setY(mappedPoint.getY());
            }

            touchX = -1;
            touchY = -1;
            draggingPoint = null;

            // Sent on every release, including releases with no drag.
            if (touchToneListener != null) {
               touchToneListener.onCurveReleased(getCurvePointList());
            }
            break;
      }
      return true;
   }

   /**
    * Example with a 300 x 300 view and 18 px padding: touch (150, 150) maps to x = (150 - 18) *
    * 255 / 264 = 127.5 and y = (150 - 282) * 255 / -264 = 127.5, the curve's midpoint.
    */
   private CGPoint mapTouchToCurve(float heroinTouchX, float heroinTouchY) {
      float touchY = heroinTouchY;
      float touchX = heroinTouchX;
      touchY = touchY * touchScaleY + touchOffsetY;
      touchX = touchX * touchScaleX + touchOffsetX;
      return new CGPoint(touchX, touchY);
   }

   @Override
   protected void onMeasure(int heroinW, int heroinH) {
      super.onMeasure(heroinW, heroinH);
   }

   @Override
   protected void onLayout(
           boolean heroinChanged, int heroinLeft, int heroinTop, int heroinRight, int heroinBottom) {
      super.onLayout(heroinChanged, heroinLeft, heroinTop, heroinRight, heroinBottom);

      // Bounds and factors are recomputed only when the frame changed; the grid is inset by the
      // same padding on all four sides.
      if (heroinChanged) {
         left = horizontalPadding;
         top = verticalPadding;
         right = getWidth() - horizontalPadding;
         bottom = getHeight() - verticalPadding;

         scaleX = (right - left) / 255f;
         scaleY = (top - bottom) / 255f;

         touchScaleX = 255f / (right - left);
         touchScaleY = 255f / (top - bottom);

         touchOffsetX = -1 * left * 255f / (right - left);
         touchOffsetY = -1 * bottom * 255f / (top - bottom);
      }
   }

   /**
    * Zero selects the theme gradient and any other value draws a solid colour; there is no
    * invalidate here, so the change shows on the next draw.
    */
   public void setCurveColor(int heroinCurveColor) {
      curveColor = heroinCurveColor;
   }

   @Override
   protected void onDraw(Canvas heroinCanvas) {
      super.onDraw(heroinCanvas);

      // Clears no flags and adds anti-aliasing and bitmap filtering to every draw on this canvas.
      if (drawFilter == null) {
         drawFilter = new PaintFlagsDrawFilter(0,
                 Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      }
      heroinCanvas.setDrawFilter(drawFilter);

      // Grid first, then the curve over it, then the handles on top.
      drawGrid(heroinCanvas);
      drawCurve(heroinCanvas);
      drawAnchors(heroinCanvas);
   }

   private void drawGrid(Canvas heroinCanvas) {
      RectF rectF = new RectF(left, top, right, bottom);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(fillColor);
      heroinCanvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeWidth);
      paint.setColor(borderColor);
      heroinCanvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

      // Half-width lines at 1/4, 1/2 and 3/4 of the grid width.
      paint.setStrokeWidth(strokeWidth / 2f);
      heroinCanvas.drawLine(left + (right - left) / 4f, top, left + (right - left) / 4f, bottom,
              paint);
      heroinCanvas.drawLine(left + (right - left) / 2f, top, left + (right - left) / 2f, bottom, paint);
      heroinCanvas.drawLine(left + (right - left) * 3f / 4f, top, left + (right - left) * 3f / 4f,
              bottom, paint);

      paint.setPathEffect(dashEffect);
      // Built once from the bounds at the first draw: the dashed diagonal from curve (0, 0) to
      // (255, 255).
      if (gridPath == null) {
         gridPath = new Path();
         gridPath.moveTo(left, bottom);
         gridPath.lineTo(right, top);
      }

      heroinCanvas.drawPath(gridPath, paint);
      // The paint is shared, so the dash effect is cleared before the curve and the next border
      // are stroked.
      paint.setPathEffect(null);
   }

   private void drawCurve(Canvas heroinCanvas) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setAntiAlias(true);
      paint.setStrokeWidth(curveStrokeWidth);

      // Straight segments join the points in list order; with fewer than two points the path is
      // not rebuilt and keeps its previous contents.
      if (displayPoints.size() > 1) {
         CGPoint point = displayPoints.get(0);
         point = mapCurveToView(point);
         curvePath.reset();
         curvePath.moveTo(point.getX(), point.getY());

         for (int i = 1; i < displayPoints.size(); i++) {
            point = displayPoints.get(i);

            point = mapCurveToView(point);

            curvePath.lineTo(point.getX(), point.getY());
         }
      }

      if (curveColor == 0) {
         if (gradient == null) {
            int startColor =
                    getResources().getColor(com.camera.menu.R.color.common_theme_dark_color);
            int endColor =
                    getResources().getColor(com.camera.menu.R.color.common_theme_light_color);
            // Created once at the first draw, running horizontally from x 0 to the right edge at
            // that time.
            gradient = new LinearGradient(0, 0, right, 0, new int[] {startColor, endColor}, null,
                    Shader.TileMode.CLAMP);
         }
         paint.setShader(gradient);
      } else {
         paint.setShader(null);
         paint.setColor(curveColor);
      }
      heroinCanvas.drawPath(curvePath, paint);
      if (curveColor == 0) {
         // The shader is removed so the shared paint's next fill and stroke in drawGrid use plain
         // colours.
         paint.setShader(null);
      }
   }

   private CGPoint mapCurveToView(CGPoint point) {
      float pX = point.getX();
      float pY = point.getY();
      // Only values above 255 are clamped; negative values pass through and can land outside the
      // grid.
      if (pY > 255) {
         pY = 255;
      }

      if (pX > 255) {
         pX = 255;
      }

      // Example with left 18, bottom 282 and a 264 px square: curve (255, 0) maps to (18 + 264,
      // 282) = (282, 282), the bottom-right corner.
      pY = pY * scaleY + bottom;
      pX = pX * scaleX + left;
      return new CGPoint(pX, pY);
   }

   private void drawAnchors(Canvas heroinCanvas) {
      if (anchorDrawable == null) {
         anchorDrawable = getResources().getDrawable(com.camera.menu.R.drawable.icon_edit_curver_n);
      }
      if (selectedDrawable == null) {
         selectedDrawable = getResources().getDrawable(com.camera.menu.R.drawable.icon_edit_curver_p);
      }
      // Fixed end handles at the grid's bottom-left and top-right corners, drawn in the normal
      // icon on every frame.
      anchorDrawable.setBounds((int) left - anchorRadius, (int) bottom - anchorRadius,
              (int) left + anchorRadius, (int) bottom + anchorRadius);
      anchorDrawable.draw(heroinCanvas);

      anchorDrawable.setBounds((int) right - anchorRadius, (int) top - anchorRadius,
              (int) right + anchorRadius, (int) top + anchorRadius);
      anchorDrawable.draw(heroinCanvas);

      for (CGPoint anchor : anchorPoints) {
         CGPoint p = mapCurveToView(anchor);

         // During a drag every committed anchor uses the normal icon; the positive check treats
         // both the -1 sentinel and the initial 0 as idle.
         if (touchX > 0 && touchY > 0) {
            anchorDrawable.setBounds((int) p.getX() - anchorRadius, (int) p.getY() - anchorRadius,
                    (int) p.getX() + anchorRadius, (int) p.getY() + anchorRadius);
            anchorDrawable.draw(heroinCanvas);
            continue;
         }

         // Exact float equality holds because the selected anchor and directPoint were set from
         // the same mapped values.
         if (anchor.getX() == directPoint.getX() && anchor.getY() == directPoint.getY()) {
            selectedDrawable.setBounds((int) p.getX() - anchorRadius, (int) p.getY() - anchorRadius,
                    (int) p.getX() + anchorRadius, (int) p.getY() + anchorRadius);
            selectedDrawable.draw(heroinCanvas);
            continue;
         }

         anchorDrawable.setBounds((int) p.getX() - anchorRadius, (int) p.getY() - anchorRadius,
              (int) p.getX() + anchorRadius, (int) p.getY() + anchorRadius);
         anchorDrawable.draw(heroinCanvas);
      }
      // The dragged handle is drawn at the raw touch pixel position rather than a mapped point, so
      // it sits under the finger.
      if (touchX > 0 && touchY > 0) {
         selectedDrawable.setBounds((int) touchX - anchorRadius, (int) touchY - anchorRadius,
               (int) touchX + anchorRadius, (int) touchY + anchorRadius);
         selectedDrawable.draw(heroinCanvas);
      }
   }

}
