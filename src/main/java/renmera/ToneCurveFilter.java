/*
 * Turns control points into a colour lookup strip for ToneCurveProgram. Each point set is sampled
 * by SplineUtils.sampleSplineDeltas into per-level offsets. buildCurveBitmap then adds each
 * channel's curve and the shared RGB curve to the level, producing a 256x1 bitmap that is passed
 * to the program with setBitmap. The RGB points start as an identity set and change only through
 * setRgbPoints. Each setter replaces one point set, resamples it and rebuilds the bitmap.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ToneCurveFilter extends GlImageFilter {
   private CGPoint[] rgbPoints;
   private CGPoint[] redPoints;
   private CGPoint[] greenPoints;
   private CGPoint[] bluePoints;
   private ArrayList<Float> rgbCurve;
   private ArrayList<Float> redCurve;
   private ArrayList<Float> greenCurve;
   private ArrayList<Float> blueCurve;

   public ToneCurveFilter(CGPoint[] rPoints, CGPoint[] gPoints, CGPoint[] bPoints) {
      super((FilterParams)(new ToneCurveProgram()), null, 2, null);
      // The three channel defaults are overwritten right after by the constructor arguments. Only
      // the RGB default survives the constructor.
      this.rgbPoints = new CGPoint[]{new CGPoint(0.0F, 0.0F), new CGPoint(128.0F, 128.0F), new CGPoint(255.0F, 255.0F)};
      this.redPoints = new CGPoint[]{new CGPoint(0.0F, 0.0F), new CGPoint(128.0F, 128.0F), new CGPoint(255.0F, 255.0F)};
      this.greenPoints = new CGPoint[]{new CGPoint(0.0F, 0.0F), new CGPoint(128.0F, 128.0F), new CGPoint(255.0F, 255.0F)};
      this.bluePoints = new CGPoint[]{new CGPoint(0.0F, 0.0F), new CGPoint(128.0F, 128.0F), new CGPoint(255.0F, 255.0F)};
      this.redPoints = rPoints;
      this.greenPoints = gPoints;
      this.bluePoints = bPoints;
      // The constructor throws if sampling returns null, while the setters below just keep the old
      // curve.
      ArrayList<Float> curve = SplineUtils.sampleSplineDeltas(rPoints);
      Objects.requireNonNull(curve);
      this.redCurve = curve;
      curve = SplineUtils.sampleSplineDeltas(gPoints);
      Objects.requireNonNull(curve);
      this.greenCurve = curve;
      curve = SplineUtils.sampleSplineDeltas(bPoints);
      Objects.requireNonNull(curve);
      this.blueCurve = curve;
      curve = SplineUtils.sampleSplineDeltas(this.rgbPoints);
      Objects.requireNonNull(curve);
      this.rgbCurve = curve;
      // The bitmap is built only after all four curves are set, because buildCurveBitmap reads
      // every one of them.
      this.getToneCurveProgram().setBitmap(this.buildCurveBitmap());
   }

   public final ToneCurveProgram getToneCurveProgram() {
      // The cast relies on the program passed to the superclass constructor being the
      // ToneCurveProgram created above.
      return (ToneCurveProgram)this.getFilter();
   }

   public final void setRgbPoints(CGPoint[] points) {
      this.rgbPoints = points;
      ArrayList<Float> curve = SplineUtils.sampleSplineDeltas(points);
      // When sampling returns null, the new points are still stored, but the previous curve and
      // bitmap stay in use.
      if (curve != null) {
         this.rgbCurve = curve;
         this.getToneCurveProgram().setBitmap(this.buildCurveBitmap());
      }

   }

   public final void setRedPoints(CGPoint[] points) {
      this.redPoints = points;
      ArrayList<Float> curve = SplineUtils.sampleSplineDeltas(points);
      if (curve != null) {
         this.redCurve = curve;
         this.getToneCurveProgram().setBitmap(this.buildCurveBitmap());
      }

   }

   public final void setGreenPoints(CGPoint[] points) {
      this.greenPoints = points;
      ArrayList<Float> curve = SplineUtils.sampleSplineDeltas(points);
      if (curve != null) {
         this.greenCurve = curve;
         this.getToneCurveProgram().setBitmap(this.buildCurveBitmap());
      }

   }

   public final void setBluePoints(CGPoint[] points) {
      this.bluePoints = points;
      ArrayList<Float> curve = SplineUtils.sampleSplineDeltas(points);
      if (curve != null) {
         this.blueCurve = curve;
         this.getToneCurveProgram().setBitmap(this.buildCurveBitmap());
      }

   }

   // Builds a 256x1 lookup strip: each channel is the level plus its own curve and the shared RGB curve, clamped to 0..255.
   public final Bitmap buildCurveBitmap() {
      // Any curve shorter than 256 samples yields null. setBitmap ignores null, so the previous
      // lookup texture stays.
      if (this.redCurve.size() < 256 || this.greenCurve.size() < 256 || this.blueCurve.size() < 256 || this.rgbCurve.size() < 256) {
         return null;
      }
      ArrayList<Integer> buffer = new ArrayList<>();
      int i = 0;
      do {
         int index = i++;
         // The pixel starts from opaque alpha, and each channel is the level plus two offsets,
         // clamped to 0 to 255 and truncated. For example, at level 100 with a red offset of 10.7
         // and an RGB offset of -5, red becomes 105.
         int value = -16777216 | (int)Math.min(Math.max(index + ((Number)this.redCurve.get(index)).floatValue() + ((Number)this.rgbCurve.get(index)).floatValue(), 0.0F), 255.0F) << 16 | (int)Math.min(Math.max(index + ((Number)this.greenCurve.get(index)).floatValue() + ((Number)this.rgbCurve.get(index)).floatValue(), 0.0F), 255.0F) << 8 | (int)Math.min(Math.max(index + ((Number)this.blueCurve.get(index)).floatValue() + ((Number)this.rgbCurve.get(index)).floatValue(), 0.0F), 255.0F);
         buffer.add(value);
      } while(i <= 255);

      // Pixel x holds the output for input level x, which is the coordinate the fragment shader
      // samples.
      return Bitmap.createBitmap(CollectionsKt.toIntArray(buffer), 256, 1, Bitmap.Config.ARGB_8888);
   }
}
