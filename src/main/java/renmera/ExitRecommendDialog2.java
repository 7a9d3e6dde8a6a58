/*
 * Shows a centred recommendation dialog with a looping image carousel, an optional countdown, an
 * optional native ad and click-tracking events. Arguments select the exit type, the scene code and
 * the page name. onViewCreated wires the buttons, starts either the per-second countdown (message
 * 1000) or, through setupPager, the five-second auto-advance (message 1001), and records show data
 * in GamelyPlayManager. When the countdown reaches zero it runs the same path as tapping
 * llExperience. That path opens the current model's deep link, saves its id and dismisses. onStart
 * and onStop pause and resume the countdown and animation, and onDestroy clears pending messages,
 * listeners and the ad.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.ad.AdFreeStatus;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.ad.NativeAdController;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.utils.GamelyPlayManager;
import com.fennomex.camera.lite.utils.GamelyPlayType;
import com.fennomex.camera.lite.utils.RecommendModel;

import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExitRecommendDialog2 extends BaseDialogFragment {
   /**
    * Resolved on first use from the "key_type" argument, so it must not be read before
    * setArguments has run.
    */
   private final Lazy exitType$delegate;
   /**
    * Static, so one pause flag is shared by every instance of the dialog; onStop sets it and
    * onStart clears it.
    */
   private static boolean timerPaused;
   private String jumpText;
   private Handler timerHandler;
   private EnhanceRewardDialog.CancelListener cancelListener;
   private View.OnClickListener clickListener;
   /**
    * Countdown time left, in steps of 1000 ms; it stays 0 when durationSeconds is not positive,
    * which keeps onStart and onStop from touching message 1000.
    */
   private long remainingMillis;
   private GameFirstPageDialog.RecommendAdapter pagerAdapter;
   /**
    * Id of the model on the visible page; getSceneTag compares it with the manager's scene id, so
    * it also decides the scene tag on every logged event.
    */
   private String currentItemId;
   /**
    * Entry point for building an instance with its "key_type" argument already set.
    */
   public static final ExitRecommendDialog2.Factory factory = new ExitRecommendDialog2.Factory((DefaultConstructorMarker) null);
   /**
    * Read once at construction: a positive value turns on the countdown and hides nothing, while
    * zero or less hides tvTime and lets the carousel auto-advance instead.
    */
   private final int durationSeconds;
   /**
    * Created on the first ad post and reused afterwards; onDestroy destroys it and drops the
    * reference.
    */
   private NativeAdController adLoader;

   public ExitRecommendDialog2() {
      Looper mainLooper = Looper.getMainLooper();
      // Runs on the main looper so it can touch views directly; message 1000 is the countdown tick
      // and message 1001 advances the carousel by one page.
      this.timerHandler = new Handler(mainLooper) {
         @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1000:
               ExitRecommendDialog2 dialog = ExitRecommendDialog2.this;
               // Each tick takes one second off; with durationSeconds 3 the label reads 3s, 2s,
               // 1s, and the fourth check finds 0 and fires the recommendation click.
               ExitRecommendDialog2.setRemainingMillis(dialog, ExitRecommendDialog2.getRemainingMillis(dialog) - 1000L);
               if (ExitRecommendDialog2.getRemainingMillis(ExitRecommendDialog2.this) <= 0L) {
                  View root = ExitRecommendDialog2.this.getView();
                  LinearLayout llExperience = root != null ? (LinearLayout) root.findViewById(com.fennomex.camera.lite.R.id.llExperience) : null;
                  // Without a view or the llExperience button the tick returns without
                  // rescheduling, so the countdown stops for good.
                  if (llExperience == null) {
                     return;
                  }

                  ExitRecommendDialog2.dispatchRecommendClick(ExitRecommendDialog2.this, llExperience);
               } else {
                  View root = ExitRecommendDialog2.this.getView();
                  TextView timeTv = root != null ? (TextView) root.findViewById(com.fennomex.camera.lite.R.id.tvTime) : null;
                  if (timeTv != null) {
                     timeTv.setText(ExitRecommendDialog2.getRemainingMillis(ExitRecommendDialog2.this) / 1000L + "s");
                  }

                  // The tick re-arms itself, so exactly one 1000 message is pending while the
                  // countdown runs.
                  this.sendEmptyMessageDelayed(1000, 1000L);
               }
               break;
            case 1001:
               View root = ExitRecommendDialog2.this.getView();
               ViewPager2 pager = root != null ? (ViewPager2) root.findViewById(com.fennomex.camera.lite.R.id.vp_img) : null;
               // A missing pager counts as page 0; nothing is moved in that case because the
               // second lookup finds no pager either.
               int currentItem = pager == null ? 0 : pager.getCurrentItem();
               currentItem++;
               View root1 = ExitRecommendDialog2.this.getView();
               ViewPager2 pager1 = root1 != null ? (ViewPager2) root1.findViewById(com.fennomex.camera.lite.R.id.vp_img) : null;
               if (pager1 != null) {
                  // Moving the page fires onPageSelected, which removes any pending 1001 and
                  // schedules the next one, keeping the five-second loop going.
                  pager1.setCurrentItem(currentItem);
               }
            }

         }
      };
      this.durationSeconds = PickupFeatureFlags.getPopupStyle();
      this.jumpText = "";
      // Type 0, or no arguments at all, maps to TYPE_EXIT_CUTOUT; any other value maps to
      // TYPE_EXIT_GROW_OLD.
      this.exitType$delegate = LazyKt.lazy(new Function0() {
         @Override
         public Object invoke() {
            Bundle arguments = ExitRecommendDialog2.this.getArguments();
            int type = arguments != null ? arguments.getInt("key_type") : 0;
            return type == 0 ? GamelyPlayType.TYPE_EXIT_CUTOUT : GamelyPlayType.TYPE_EXIT_GROW_OLD;
         }
      });
   }

   /**
    * Scene code for the ad checks and the ad controller: 95 for type 0 or missing arguments, 96
    * for any other type.
    */
   private final int getSceneCode() {
      Bundle arguments = this.getArguments();
      int type = arguments != null ? arguments.getInt("key_type") : 0;
      return type == 0 ? 95 : 96;
   }

   /**
    * These static accessors let the anonymous handler and page callback read and write this
    * instance's private state.
    */
   public static final int getDurationSeconds(ExitRecommendDialog2 $this) {
      return $this.durationSeconds;
   }

   public static final void setCurrentItemId(ExitRecommendDialog2 $this, String itemId) {
      $this.currentItemId = itemId;
   }

   public static final Handler getTimerHandler(ExitRecommendDialog2 $this) {
      return $this.timerHandler;
   }

   public static final long getRemainingMillis(ExitRecommendDialog2 $this) {
      return $this.remainingMillis;
   }

   public static final GameFirstPageDialog.RecommendAdapter getPagerAdapter(ExitRecommendDialog2 $this) {
      return $this.pagerAdapter;
   }

   public static final void setRemainingMillis(ExitRecommendDialog2 $this, long millis) {
      $this.remainingMillis = millis;
   }

   public static final void dispatchRecommendClick(ExitRecommendDialog2 $this, View view) {
      $this.onRecommendClick(view);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         // No title. It must be requested before the content view is
         // added, so it has to come first in onCreateView.
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      }

      dialog = this.getDialog();
      Window window = dialog != null ? dialog.getWindow() : null;
      // Without a window no view is returned, and the fragment then never calls onViewCreated, so
      // no timers, ad or listeners are set up.
      if (window == null) {
         return null;
      } else {
         // 30 dp of padding on each side, together with MATCH_PARENT width, leaves the card the
         // screen width minus 60 dp.
         window.getDecorView().setPadding(ScreenUtils.dpToPx(CameraApp.Companion.getGlobalContext(), 30.0F), 0, ScreenUtils.dpToPx(CameraApp.Companion.getGlobalContext(), 30.0F), 0);
         WindowManager.LayoutParams attributes = window.getAttributes();
         attributes.windowAnimations = org.natural.R.style.Animation_Design_BottomSheetDialog;
         // The transparent
         // background lets the layout's own rounded card show through.
         attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
         attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
         attributes.gravity = Gravity.CENTER;
         window.setBackgroundDrawable(new ColorDrawable(0));
         window.setAttributes(attributes);
         dialog = this.getDialog();
         if (dialog != null) {
            // Cancel and outside-touch are both off, so the key listener set below is the only way
            // the back key can close the dialog.
            dialog.setCancelable(false);
         }

         dialog = this.getDialog();
         if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
         }

         dialog = this.getDialog();
         if (dialog != null) {
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onKeyBack$lambda(this, dialogInterface, keyCode, event));
         }

         return inflater.inflate(this.getLayoutId(), container, false);
      }
   }

   // Every key is consumed; only back may close the dialog.
   private static final boolean onKeyBack$lambda(ExitRecommendDialog2 this$0, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
      // Key code 4 is KEYCODE_BACK; the down event and every other key return true as well, so
      // only a back release does anything.
      if (keyCode != 4 || event.getAction() != KeyEvent.ACTION_UP) {
         return true;
      } else {
         String pageName = this$0.getPageName();
         // The back event is logged on every release, even when canDismissOnBack then keeps the
         // dialog open.
         StatEvents.logClickEvent$default("func_rec_guide", "back", "back", null, this$0.currentItemId, null, null, null, null, this$0.getSceneTag(), pageName, null, null, null, null, null, null, 129512, null);
         if (this$0.canDismissOnBack()) {
            // Pending ticks and page advances are removed before dismissing so the handler cannot
            // fire on a dismissed dialog.
            this$0.timerHandler.removeCallbacksAndMessages(null);
            this$0.dismissAllowingStateLoss();
            EnhanceRewardDialog.CancelListener listener = this$0.cancelListener;
            if (listener != null) {
               listener.onCancel();
            }
         }

         return true;
      }
   }

   private final GamelyPlayType getExitType() {
      return (GamelyPlayType) this.exitType$delegate.getValue();
   }

   @Override
   public boolean canDismissOnBack() {
      // Back closes the dialog only while the manager's intercept flag is false.
      return !GamelyPlayManager.INSTANCE.getInterceptCloseDialog();
   }

   public final void setCancelListener(EnhanceRewardDialog.CancelListener onClickListener) {
      this.cancelListener = onClickListener;
   }

   public final void setClickListener(View.OnClickListener onClickListener) {
      this.clickListener = onClickListener;
   }

   /**
    * Shared by the llExperience tap and the countdown reaching zero; it stops all timers first, so
    * neither can fire a second time.
    */
   private final void onRecommendClick(View view) {
      this.timerHandler.removeCallbacksAndMessages(null);
      GameFirstPageDialog.RecommendAdapter adapter = this.pagerAdapter;
      RecommendModel model;
      if (adapter == null) {
         model = null;
      } else {
         View root = this.getView();
         ViewPager2 pager = root == null ? null : (ViewPager2) root.findViewById(com.fennomex.camera.lite.R.id.vp_img);
         // The model comes from the pager's current page; without an adapter the model is null and
         // the link becomes "".
         model = adapter.getModel(pager == null ? 0 : pager.getCurrentItem());
      }

      String link = model != null ? model.getDeepLink() : null;
      if (link == null) {
         link = "";
      }

      // The cancel and click listeners run only when the navigator accepts the link; the id save,
      // dismissal and "button" event below run either way.
      if (DeepLinkNavigator.companion.canHandle(link)) {
         DeepLinkNavigator.DeepLinkHelper navigator = DeepLinkNavigator.companion;
         Context viewContext = view.getContext();
         DeepLinkNavigator.DeepLinkHelper.openDeepLink$default(navigator, link, viewContext, null, 4, null);
         EnhanceRewardDialog.CancelListener listener = this.cancelListener;
         if (listener != null) {
            listener.onCancel();
         }

         View.OnClickListener onClickListener = this.clickListener;
         if (onClickListener != null) {
            onClickListener.onClick(view);
         }
      }

      GamelyPlayManager manager = GamelyPlayManager.INSTANCE;
      Context context = this.getContext();
      if (context == null) {
         context = CameraApp.Companion.getGlobalContext();
      }

      // Records the id of the model that was opened, or null when there was none.
      manager.saveShownId(context, model != null ? model.getId() : null);
      this.dismissAllowingStateLoss();
      String pageName = this.getPageName();
      StatEvents.logClickEvent$default("func_rec_guide", "back", "button", null, this.currentItemId, null, null, null, null, this.getSceneTag(), pageName, null, null, null, null, null, null, 129512, null);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      View root = this.getView();
      FrameLayout ivClose = root != null ? (FrameLayout) root.findViewById(com.fennomex.camera.lite.R.id.ivClose) : null;
      if (ivClose != null) {
         ivClose.setOnClickListener(it -> onViewCreated$lambda$2(this, it));
      }

      EditorAppHelper.EditorApp[] variants = new EditorAppHelper.EditorApp[1];
      variants[0] = EditorAppHelper.EditorApp.PICKU;
      // When the PICKU editor is not reported as installed, the body text is switched to
      // exit_cut_edit_content.
      if (!EditorAppHelper.isEditorInstalled(variants)) {
         root = this.getView();
         TextView tvContent = root != null ? (TextView) root.findViewById(com.fennomex.camera.lite.R.id.tvContent) : null;
         if (tvContent != null) {
            tvContent.setText(this.getString(com.fennomex.camera.lite.R.string.exit_cut_edit_content));
         }
      }

      root = this.getView();
      LinearLayout llExperience = root != null ? (LinearLayout) root.findViewById(com.fennomex.camera.lite.R.id.llExperience) : null;
      if (llExperience != null) {
         llExperience.setOnClickListener(it -> onViewCreated$lambda$3(this, it));
      }

      root = this.getView();
      // The hand animation is shown and made clickable here; onStart starts it and onStop pauses
      // it.
      JsonAnimationView lottieView = root != null ? (JsonAnimationView) root.findViewById(com.fennomex.camera.lite.R.id.lottieView) : null;
      if (lottieView != null) {
         lottieView.setVisibility(View.VISIBLE);
         lottieView.setImageAssetsFolder("anim");
         lottieView.setAnimation(com.fennomex.camera.lite.R.raw.hand_touch);
         lottieView.setOnClickListener(it -> onViewCreated$lambda$4(this, it));
      }

      root = this.getView();
      TextView tvCancel = root != null ? (TextView) root.findViewById(com.fennomex.camera.lite.R.id.tvCancel) : null;
      if (tvCancel != null) {
         tvCancel.setOnClickListener(it -> onViewCreated$lambda$0(this, it));
      }

      // The label is kept in jumpText and then shown on tvExperience.
      String jumpNow = this.getString(com.fennomex.camera.lite.R.string.jump_now);
      this.jumpText = jumpNow;
      root = this.getView();
      TextView tvExperience = root != null ? (TextView) root.findViewById(com.fennomex.camera.lite.R.id.tvExperience) : null;
      if (tvExperience != null) {
         tvExperience.setText(this.jumpText);
      }

      GamelyPlayManager manager = GamelyPlayManager.INSTANCE;
      Context context = this.getContext();
      if (context == null) {
         context = CameraApp.Companion.getGlobalContext();
      }

      // Show time, shown count and shown id are all stored per exit type, so TYPE_EXIT_CUTOUT and
      // TYPE_EXIT_GROW_OLD keep separate records.
      manager.saveLastShowTime(context, this.getExitType());
      manager = GamelyPlayManager.INSTANCE;
      context = this.getContext();
      if (context == null) {
         context = CameraApp.Companion.getGlobalContext();
      }

      manager.resetShownCount(context, this.getExitType());
      manager = GamelyPlayManager.INSTANCE;
      context = this.getContext();
      if (context == null) {
         context = CameraApp.Companion.getGlobalContext();
      }

      manager.saveShownId(context, this.currentItemId);
      int seconds = this.durationSeconds;
      if (seconds > 0) {
         // For example 5 seconds gives 5000 ms, so tvTime starts at "5s" and the first tick comes
         // one second later.
         this.remainingMillis = seconds * 1000L;
         root = this.getView();
         TextView tvTime = root != null ? (TextView) root.findViewById(com.fennomex.camera.lite.R.id.tvTime) : null;
         if (tvTime != null) {
            tvTime.setText(this.remainingMillis / 1000L + "s");
         }

         this.timerHandler.sendEmptyMessageDelayed(1000, 1000L);
      } else {
         root = this.getView();
         TextView tvTime = root != null ? (TextView) root.findViewById(com.fennomex.camera.lite.R.id.tvTime) : null;
         if (tvTime != null) {
            tvTime.setVisibility(View.GONE);
         }
      }

      root = this.getView();
      FrameLayout adLayout = root != null ? (FrameLayout) root.findViewById(com.fennomex.camera.lite.R.id.ad_view_layout) : null;
      if (adLayout != null) {
         int sceneCode = this.getSceneCode();
         // The ad is shown only when the user is not ad-free and the scene code is enabled;
         // otherwise the container is hidden.
         if (!AdFreeStatus.getInstance().isAdFree() && AdConfig.getInstance().isAdEnabled(this.getSceneCode())) {
            root = this.getView();
            ConstraintLayout clImg = root != null ? (ConstraintLayout) root.findViewById(com.fennomex.camera.lite.R.id.cl_img) : null;
            if (clImg != null) {
               // Posting on cl_img defers the sizing until the card has been laid out, so its
               // width can be read.
               clImg.post(() -> ExitRecommendDialog2.onViewCreated$lambda$6$lambda$5(adLayout, this, sceneCode));
            }
         } else {
            adLayout.setVisibility(View.GONE);
         }
      }

      root = this.getView();
      IndicatorView indicatorView = root != null ? (IndicatorView) root.findViewById(com.fennomex.camera.lite.R.id.indicator_view) : null;
      if (indicatorView != null) {
         IndicatorOptions options = new IndicatorOptions();
         // Dots use a 4 dp radius and two colours; the slider sizes 4 dp and 12 dp are passed as
         // the normal and checked sizes.
         options.setRadius((float) DensityUtils.dpToPx(indicatorView.getContext(), 4.0F));
         options.setColors(ContextCompat.getColor(indicatorView.getContext(), com.camera.menu.R.color.color_66FF5600), ContextCompat.getColor(indicatorView.getContext(), com.camera.menu.R.color.color_FF5600));
         options.setSliderSize((float) DensityUtils.dpToPx(indicatorView.getContext(), 4.0F), (float) DensityUtils.dpToPx(indicatorView.getContext(), 12.0F));
         options.setCurrentPosition(0);
         options.setStyle(4);
         indicatorView.setIndicatorOptions(options);
      }

      // setupPager creates the adapter and moves the pager to its start page, so it has to run
      // before the current model is read below.
      this.setupPager();
      GameFirstPageDialog.RecommendAdapter adapter = this.pagerAdapter;
      RecommendModel currentItem;
      if (adapter != null) {
         root = this.getView();
         ViewPager2 pager = root != null ? (ViewPager2) root.findViewById(com.fennomex.camera.lite.R.id.vp_img) : null;
         currentItem = adapter.getModel(pager != null ? pager.getCurrentItem() : 0);
      } else {
         currentItem = null;
      }

      // The id is taken after setupPager so the scene tag and the logged event refer to the
      // starting page.
      this.currentItemId = currentItem != null ? currentItem.getId() : null;
      String pageName = this.getPageName();
      String sceneTag = this.getSceneTag();
      // Logs the display of the dialog with page name, item id and scene tag.
      StatEvents.logTimedEvent$default("func_rec_guide", "back", null, this.currentItemId, null, null, null, pageName, sceneTag, null, null, 1652, null);
   }

   /**
    * Close button: stops both timers, dismisses and logs "close", but does not call the cancel
    * listener.
    */
   private static final void onViewCreated$lambda$2(ExitRecommendDialog2 this$0, View it) {
      this$0.timerHandler.removeCallbacksAndMessages(null);
      this$0.dismissAllowingStateLoss();
      String pageName = this$0.getPageName();
      StatEvents.logClickEvent$default("func_rec_guide", "back", "close", null, this$0.currentItemId, null, null, null, null, this$0.getSceneTag(), pageName, null, null, null, null, null, null, 129512, null);
   }

   private static final void onViewCreated$lambda$3(ExitRecommendDialog2 this$0, View it) {
      this$0.onRecommendClick(it);
   }

   /**
    * Dismisses first and then opens the current model's link, only when the navigator accepts it
    * and the fragment still has a context; the listeners are not called here.
    */
   private static final void onViewCreated$lambda$4(ExitRecommendDialog2 this$0, View it) {
      this$0.timerHandler.removeCallbacksAndMessages(null);
      this$0.dismissAllowingStateLoss();
      GameFirstPageDialog.RecommendAdapter adapter = this$0.pagerAdapter;
      RecommendModel model;
      if (adapter == null) {
         model = null;
      } else {
         View root = this$0.getView();
         ViewPager2 pager = root == null ? null : (ViewPager2) root.findViewById(com.fennomex.camera.lite.R.id.vp_img);
         model = adapter.getModel(pager == null ? 0 : pager.getCurrentItem());
      }

      String link = model != null ? model.getDeepLink() : null;
      if (link == null) {
         link = "";
      }

      if (DeepLinkNavigator.companion.canHandle(link) && this$0.getContext() != null) {
         DeepLinkNavigator.DeepLinkHelper navigator = DeepLinkNavigator.companion;
         Context viewContext = it.getContext();
         DeepLinkNavigator.DeepLinkHelper.openDeepLink$default(navigator, link, viewContext, null, 4, null);
      }

      GamelyPlayManager manager = GamelyPlayManager.INSTANCE;
      Context context = this$0.getContext();
      if (context == null) {
         context = CameraApp.Companion.getGlobalContext();
      }

      manager.saveShownId(context, model == null ? null : model.getId());
      String pageName = this$0.getPageName();
      // Unlike the other events, this one logs the id of the model read here rather than
      // currentItemId.
      StatEvents.logClickEvent$default("func_rec_guide", "back", "lottie", null, model != null ? model.getId() : null, null, null, null, null, this$0.getSceneTag(), pageName, null, null, null, null, null, null, 129512, null);
   }

   /**
    * Cancel button: dismisses, stops both timers and calls the cancel listener, without logging an
    * event.
    */
   private static final void onViewCreated$lambda$0(ExitRecommendDialog2 this$0, View it) {
      this$0.dismissAllowingStateLoss();
      this$0.timerHandler.removeCallbacksAndMessages(null);
      EnhanceRewardDialog.CancelListener listener = this$0.cancelListener;
      if (listener != null) {
         listener.onCancel();
      }
   }

   // Sizes the ad container to the image card and shows the native ad in it.
   private static final void onViewCreated$lambda$6$lambda$5(FrameLayout $it, ExitRecommendDialog2 this$0, int $sceneCode) {
      $it.setVisibility(View.VISIBLE);
      // Fallback width is the screen width minus 96 dp, used when cl_img cannot be found.
      int width = ScreenUtils.getScreenSize($it.getContext()).x - ScreenUtils.dpToPx($it.getContext(), 48.0F) - ScreenUtils.dpToPx($it.getContext(), 48.0F);
      View root = this$0.getView();
      ConstraintLayout clImg = root != null ? (ConstraintLayout) root.findViewById(com.fennomex.camera.lite.R.id.cl_img) : null;
      width = (clImg != null ? clImg.getWidth() : width) + ScreenUtils.dpToPx($it.getContext(), 24.0F);
      // For a 900 px card at density 3, width is 900 + 72 = 972 and height is 972 * 349 / 672 =
      // 504 (integer division) plus 174, giving 678 px.
      int height = width * 349 / 672 + ScreenUtils.dpToPx($it.getContext(), 58.0F);
      $it.getLayoutParams().width = width;
      $it.getLayoutParams().height = height;
      NativeAdController controller = this$0.adLoader;
      // The controller is built once with the scene code's placement key and the large style;
      // later posts reuse it.
      if (controller == null) {
         controller = new NativeAdController($it.getContext(), $sceneCode, AdPlacements.getPlacementKey($sceneCode), NativeAdController.AdStyle.LARGE2, $it);
         this$0.adLoader = controller;
      }

      controller.showAd();
   }

   private final String getPageName() {
      // Any exit type other than TYPE_EXIT_CUTOUT reports "ai_page".
      return this.getExitType() == GamelyPlayType.TYPE_EXIT_CUTOUT ? "cutout_edit_page" : "ai_page";
   }

   /**
    * Builds the carousel adapter from the manager's recommendations and sets up the pager,
    * indicator, title and auto-advance; with no context or no list it returns early and
    * pagerAdapter stays null.
    */
   private final void setupPager() {
      Context context = this.getContext();
      if (context == null) {
         return;
      }

      final List models = GamelyPlayManager.INSTANCE.getRecommendations(context);
      if (models == null) {
         return;
      }

      // The adapter's item callback stops the timers and calls the cancel listener; its second
      // callback dismisses the dialog.
      this.pagerAdapter = new GameFirstPageDialog.RecommendAdapter(models, it -> setupPager$lambda$16$lambda$7(this, it), new Function0() {
         @Override
         public Object invoke() {
            ExitRecommendDialog2.this.dismissAllowingStateLoss();
            return Unit.INSTANCE;
         }
      });
      View root = this.getView();
      ViewPager2 pager = root == null ? null : (ViewPager2) root.findViewById(com.fennomex.camera.lite.R.id.vp_img);
      if (pager != null) {
         pager.setAdapter(this.pagerAdapter);
         // Start near the middle of a large range so the pager can loop in both directions.
         pager.setCurrentItem(models.size() > 1 ? 1073741823 - 1073741823 % models.size() : 0, false);
         // Each page change updates currentItemId, the title and the indicator, and restarts the
         // five-second advance when there is no countdown.
         pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
               super.onPageSelected(position);
               // Removing the pending advance first means a manual swipe also resets the
               // five-second wait.
               ExitRecommendDialog2.getTimerHandler(ExitRecommendDialog2.this).removeMessages(1001);
               GameFirstPageDialog.RecommendAdapter adapter = ExitRecommendDialog2.getPagerAdapter(ExitRecommendDialog2.this);
               RecommendModel model = adapter != null ? adapter.getModel(position) : null;
               ExitRecommendDialog2.setCurrentItemId(ExitRecommendDialog2.this, model != null ? model.getId() : null);
               String title = "";
               if (model != null) {
                  String modelTitle = model.getTitle();
                  if (modelTitle != null) {
                     title = modelTitle;
                  }
               }

               if (!TextUtils.isEmpty(title)) {
                  View pageRoot = ExitRecommendDialog2.this.getView();
                  TextView tvTitle = pageRoot != null ? (TextView) pageRoot.findViewById(com.fennomex.camera.lite.R.id.tvTitle) : null;
                  if (tvTitle != null) {
                     tvTitle.setText(model != null ? model.getTitle() : null);
                  }
               }

               View pageRoot = ExitRecommendDialog2.this.getView();
               IndicatorView indicator = pageRoot != null ? (IndicatorView) pageRoot.findViewById(com.fennomex.camera.lite.R.id.indicator_view) : null;
               if (indicator != null) {
                  // The pager's positions grow without bound, so the remainder gives the dot; with
                  // 3 models, position 1073741824 lights dot 1.
                  indicator.onPageSelected(position % models.size());
               }

               // Auto-advance runs only when the countdown is off, so the two timers never both
               // drive the dialog.
               if (ExitRecommendDialog2.getDurationSeconds(ExitRecommendDialog2.this) <= 0) {
                  ExitRecommendDialog2.getTimerHandler(ExitRecommendDialog2.this).sendEmptyMessageDelayed(1001, 5000L);
               }

            }
         });
      }

      // With more than one model the indicator is shown, sized to the list and reset to dot 0,
      // matching the start page whose remainder is 0.
      if (models.size() > 1) {
         root = this.getView();
         IndicatorView indicator = root == null ? null : (IndicatorView) root.findViewById(com.fennomex.camera.lite.R.id.indicator_view);
         if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
         }

         root = this.getView();
         indicator = root == null ? null : (IndicatorView) root.findViewById(com.fennomex.camera.lite.R.id.indicator_view);
         IndicatorOptions options = indicator == null ? null : indicator.getMIndicatorOptions();
         if (options != null) {
            options.setPageCount(models.size());
         }

         root = this.getView();
         indicator = root == null ? null : (IndicatorView) root.findViewById(com.fennomex.camera.lite.R.id.indicator_view);
         options = indicator == null ? null : indicator.getMIndicatorOptions();
         if (options != null) {
            options.setCurrentPosition(0);
         }

         root = this.getView();
         indicator = root == null ? null : (IndicatorView) root.findViewById(com.fennomex.camera.lite.R.id.indicator_view);
         if (indicator != null) {
            indicator.resetIndicator();
         }

         // Schedules the first advance; onPageSelected keeps the loop going after that.
         if (this.durationSeconds <= 0) {
            this.timerHandler.sendEmptyMessageDelayed(1001, 5000L);
         }
      } else {
         root = this.getView();
         IndicatorView indicator = root == null ? null : (IndicatorView) root.findViewById(com.fennomex.camera.lite.R.id.indicator_view);
         if (indicator != null) {
            indicator.setVisibility(View.GONE);
         }
      }

      // The first model's id is saved as shown, since the start page is a multiple of the list
      // size and so maps to it.
      RecommendModel firstModel = (RecommendModel) CollectionsKt.firstOrNull(models);
      GamelyPlayManager manager = GamelyPlayManager.INSTANCE;
      Context context1 = this.getContext();
      if (context1 == null) {
         context1 = CameraApp.Companion.getGlobalContext();
      }

      manager.saveShownId(context1, firstModel == null ? null : firstModel.getId());
      String title = "";
      if (firstModel != null) {
         String modelTitle = firstModel.getTitle();
         if (modelTitle != null) {
            title = modelTitle;
         }
      }

      // An empty or null title leaves tvTitle as it is.
      if (!TextUtils.isEmpty(title)) {
         root = this.getView();
         TextView tvTitle = root != null ? (TextView) root.findViewById(com.fennomex.camera.lite.R.id.tvTitle) : null;
         if (tvTitle != null) {
            tvTitle.setText(firstModel != null ? firstModel.getTitle() : null);
         }
      }
   }

   /**
    * Item callback passed to the adapter: stops both timers and calls the cancel listener without
    * dismissing.
    */
   private static final void setupPager$lambda$16$lambda$7(ExitRecommendDialog2 this$0, View it) {
      this$0.timerHandler.removeCallbacksAndMessages(null);
      EnhanceRewardDialog.CancelListener listener = this$0.cancelListener;
      if (listener != null) {
         listener.onCancel();
      }

   }

   private final String getSceneTag() {
      return this.isSceneStore() ? "scene_store" : null;
   }

   /**
    * Intrinsics.areEqual is null-safe, so a null item id equals a null scene id and also counts as
    * the store scene.
    */
   private final boolean isSceneStore() {
      return Intrinsics.areEqual(this.currentItemId, GamelyPlayManager.INSTANCE.getCurrentSceneId());
   }

   @Override
   public void onStart() {
      super.onStart();
      // When isActivityActive reports true, neither the animation nor the countdown is resumed
      // here.
      if (this.isActivityActive()) {
         return;
      }

      View root = this.getView();
      JsonAnimationView lottieView = root != null ? (JsonAnimationView) root.findViewById(com.fennomex.camera.lite.R.id.lottieView) : null;
      if (!Intrinsics.areEqual(lottieView == null ? null : Boolean.valueOf(lottieView.isAnimating()), Boolean.valueOf(true))) {
         root = this.getView();
         JsonAnimationView animationView = root != null ? (JsonAnimationView) root.findViewById(com.fennomex.camera.lite.R.id.lottieView) : null;
         if (animationView != null) {
            animationView.playAnimation();
         }
      }

      // Resume the countdown that onStop paused.
      if (this.remainingMillis > 0L && timerPaused) {
         this.timerHandler.sendEmptyMessageDelayed(1000, 1000L);
         timerPaused = false;
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      View root = this.getView();
      JsonAnimationView lottieView = root != null ? (JsonAnimationView) root.findViewById(com.fennomex.camera.lite.R.id.lottieView) : null;
      if (Intrinsics.areEqual(lottieView == null ? null : Boolean.valueOf(lottieView.isAnimating()), Boolean.valueOf(true))) {
         root = this.getView();
         JsonAnimationView animationView = root != null ? (JsonAnimationView) root.findViewById(com.fennomex.camera.lite.R.id.lottieView) : null;
         if (animationView != null) {
            animationView.pauseAnimation();
         }
      }

      // Only a running countdown is paused; remainingMillis is kept, so onStart restarts from the
      // same whole second.
      if (this.remainingMillis > 0L) {
         this.timerHandler.removeMessages(1000);
         timerPaused = true;
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Clears every pending tick and advance so the main-looper handler cannot reach views after
      // destruction.
      this.timerHandler.removeCallbacksAndMessages(null);
      this.cancelListener = null;
      this.clickListener = null;
      NativeAdController controller = this.adLoader;
      if (controller != null) {
         controller.destroy();
      }

      this.adLoader = null;
   }

   @Override
   public int getLayoutId() {
      return com.fennomex.camera.lite.R.layout.dialog_exit_cut_edit_recommend;
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(DefaultConstructorMarker constructorMarker) {
         this();
      }

      /**
       * The type is stored as "key_type" and read lazily by the exit type, scene code and page
       * name; 0 selects the cutout variant.
       */
      public final ExitRecommendDialog2 newInstance(int type) {
         Bundle bundle = new Bundle();
         bundle.putInt("key_type", type);
         ExitRecommendDialog2 dialog = new ExitRecommendDialog2();
         dialog.setArguments(bundle);
         return dialog;
      }
   }
}
