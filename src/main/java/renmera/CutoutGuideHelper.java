/*
 * Shows a one-time tutorial overlay that highlights an anchor view on the cutout screen and
 * records in preferences which steps have been seen. showGuide measures the anchor in window
 * coordinates, builds a GuideView whose highlight matches that rectangle, positions the tip for
 * the requested step, shows it and then ORs the step into the saved progress. The single static
 * guideDialog is shared by showGuide, dismissGuide and isGuideShowing, so only the most recent
 * guide is tracked. Callers can check shouldShowGuide before showGuide so that a step is not shown
 * twice.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.fennomex.camera.lite.R;

public class CutoutGuideHelper {
   /**
    * Most recently shown guide, or null after dismissGuide; a new showGuide call overwrites it
    * without dismissing the previous one.
    */
   static GuideView guideDialog;

   public static void dismissGuide() {
      if(guideDialog != null) {
         if(guideDialog.isShown()) {
            guideDialog.dismiss();
         }

         // Cleared even when the guide was already hidden, so isGuideShowing reports false
         // afterwards.
         guideDialog = null;
      }

   }

   public static boolean isGuideShowing() {
      // A guide still attached to a parent counts as showing even if isShown is false, for example
      // while it is off screen.
      return guideDialog != null && (guideDialog.isShown() || guideDialog.getParent() != null);
   }

   public static GuideView showGuide(Context context, View anchorView, GuideView.OnGuideClickListener guideListener, GuideView.OnGuideCancelListener cancelListener, int step, int highlightPadding) {
      // Returns null without showing anything when either argument is null or the context is not
      // an Activity.
      if(context != null && anchorView != null) {
         Rect anchorRect = getViewRect(anchorView);
         if(context instanceof Activity) {
            guideDialog = new GuideView.Builder((Activity)context).setLayout(R.layout.cutout_guide_layout, (guideView) -> {
               setupGuideViews(step, anchorRect, context, guideView);
            }).setShape(Highlight.HighlightShape.ROUND_RECTANGLE).setHighlightArea(anchorRect.centerX(), anchorRect.centerY(), anchorRect.width(), anchorRect.height()).setOnGuideClickListener(guideListener).applyDefaultStyle().setCancelable(true).setOutsideTouchable(true).setOnGuideCancelListener(cancelListener).setHighlightPadding(highlightPadding).build();
            guideDialog.show();
            // Progress is recorded as soon as the guide is shown, not when the user taps it.
            markGuideShown(step);
            return guideDialog;
         }
      }

      return null;
   }

   private static void setupGuideViews(int step, Rect anchorRect, Context context, View guideView) {
      // Tips sit above the anchor: for step 1 with an anchor from top 800 to bottom 900 and a
      // spacing of 36 px, the bottom margin is 100 + 36 = 136.
      int leftOffset = (int)guideView.getResources().getDimension(R.dimen.dp_32);
      int spacing = (int)guideView.getResources().getDimension(com.camera.menu.R.dimen.dp_12);
      Object stepView;
      RelativeLayout.LayoutParams layoutParams;
      switch(step) {
      case 1:
         stepView = (View)guideView.findViewById(R.id.ll_guide_step1);
         ((View)stepView).setVisibility(View.VISIBLE);
         layoutParams = (RelativeLayout.LayoutParams)((View)stepView).getLayoutParams();
         layoutParams.bottomMargin = anchorRect.bottom - anchorRect.top + spacing;
         layoutParams.leftMargin = anchorRect.left + leftOffset;
         ((View)stepView).setLayoutParams(layoutParams);
         break;
      case 256:
         stepView = (View)guideView.findViewById(R.id.ll_guide_step3);
         ((View)stepView).setVisibility(View.VISIBLE);
         layoutParams = (RelativeLayout.LayoutParams)((View)stepView).getLayoutParams();
         layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
         // The left margin is a fifth of the anchor's right edge, so a right edge of 1000 gives
         // 200.
         layoutParams.leftMargin = (int)((float)anchorRect.right / 5.0F);
         ((View)stepView).setLayoutParams(layoutParams);
         break;
      case 4096:
         stepView = (View)guideView.findViewById(R.id.ll_guide_step4);
         ((View)stepView).setVisibility(View.VISIBLE);
         layoutParams = (RelativeLayout.LayoutParams)((View)stepView).getLayoutParams();
         layoutParams.bottomMargin = anchorRect.bottom - anchorRect.top + spacing;
         layoutParams.rightMargin = spacing;
         ((View)stepView).setLayoutParams(layoutParams);
      }

      // Runs for every step value, including values that match no case and so reveal no tip view.
      ReportUtils.reportTimed("cutout_guide", null, null, "cutout_cut_page", Integer.toString(step), null, null, null, 0L, 0L);
   }

   public static Rect getViewRect(View view) {
      int[] location = new int[2];
      view.getLocationInWindow(location);
      // A view at window location (40, 600) with size 200x100 yields Rect(40, 600, 240, 700).
      return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
   }

   // Bit flags of the guide steps already shown
   public static int getGuideProgress() {
      return PrefsUtils.getInt("key_cut_out_show_guide_progress", 0);
   }

   public static void markGuideShown(int step) {
      // Bits accumulate: saved progress 1 with step 256 stores 257.
      PrefsUtils.putInt("key_cut_out_show_guide_progress", step | getGuideProgress());
   }

   public static boolean shouldShowGuide(int step) {
      // True unless every bit of step is already saved, so progress 257 with step 4096 gives 257 &
      // 4096 = 0, which means show. A step of 0 always returns false.
      return (getGuideProgress() & step) != step;
   }
}
