/*
 * Shows a full-screen loading indicator by adding one shared view to an activity's content view
 * and removing it again. LoadingOverlayProvider keeps a single instance, built on the application
 * context, so every activity shows and hides the same view object. The view is built through
 * OverlayViewSupplier: a transparent full-size container that centres a fixed-size box holding a
 * spinner and a loading label. The constructor forces that build. show and hide each run their
 * callback, if one is set, after changing the view tree.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoadingOverlay {

    /**
     * The entry point for callers; getInstance returns the shared overlay.
     */
    public static final LoadingOverlayProvider factory = new LoadingOverlayProvider(null);
    private final SoftReference<Context> contextRef;
    private final Lazy inflaterLazy;
    private final Lazy overlayLazy;
    private final Lazy matchParamsLazy;
    private final Lazy wrapParamsLazy;
    private final List<View> attachedViews;
    private final int maxSize;
    private SoftReference<View> overlayRef;
    private Function0<Unit> onHideCallback;
    private Function0<Unit> onShowCallback;
    /**
     * Marked volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile LoadingOverlay cachedInstance = null;


    public LoadingOverlay(Context context) {
        super();
        this.contextRef = new SoftReference<>(context);
        this.inflaterLazy = LazyKt.lazy(new LayoutInflaterSupplier(context));
        this.overlayLazy = LazyKt.lazy(new OverlayViewSupplier(context));
        this.matchParamsLazy = LazyKt.lazy(MatchParamsSupplier.INSTANCE);
        this.wrapParamsLazy = LazyKt.lazy(WrapParamsSupplier.INSTANCE);
        this.attachedViews = new ArrayList();
        this.maxSize = 10;
        // Calling getOverlayView here builds the overlay view in the constructor rather than at
        // the first show.
        this.overlayRef = new SoftReference<>(getOverlayView());
    }


    private final View getOverlayView() {
        return (View) overlayLazy.getValue();
    }

    private final LinearLayout.LayoutParams getMatchParams() {
        return (LinearLayout.LayoutParams) matchParamsLazy.getValue();
    }

    private final LinearLayout.LayoutParams getWrapParams() {
        return (LinearLayout.LayoutParams) wrapParamsLazy.getValue();
    }

    public final void show(Activity activity) {
        Intrinsics.checkNotNullParameter((Object) activity, "activity");
        // show and hide act only while overlayRef still yields the view.
        View view = this.overlayRef.get();
        if (view != null) {
            ViewParent parent = view.getParent();
            // A view can have only one parent. Detaching it from the previous activity first keeps
            // addView from throwing IllegalStateException.
            if (!(parent instanceof ViewGroup)) {
                parent = null;
            }
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
            View findViewById = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            ((ViewGroup) findViewById).addView(view, (ViewGroup.LayoutParams) getMatchParams());
            Function0<Unit> function0 = this.onShowCallback;
            if (function0 != null) {
                function0.invoke();
            }
        }
    }

    public final void hide(Activity activity) {
        Intrinsics.checkNotNullParameter((Object) activity, "activity");
        View view = this.overlayRef.get();
        if (view != null) {
            // This is the content view of the given activity only. If the overlay currently sits
            // on another activity, removeView finds no such child and leaves it there.
            View findViewById = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            ((ViewGroup) findViewById).removeView(view);
            Function0<Unit> function0 = this.onHideCallback;
            if (function0 != null) {
                function0.invoke();
            }
        }
    }

    private final View buildOverlay(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        // The indeterminate tint methods exist only from API 21, so older devices keep the default
        // spinner colour.
        if (Build.VERSION.SDK_INT >= 21) {
            progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(
                    context.getResources().getColor(com.fennomex.camera.base.R.color.colorPrimary)));
        }
        TextView textView = new TextView(context);
        textView.setText(context.getString(com.fennomex.camera.base.R.string.loading));
        // The 8sp label size is converted to pixels; for example, density 2 with font scale 1
        // gives 16px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(context, 8.0f));
        textView.setPadding(0, dpToPx(context, 6.0f), 0, 0);
        textView.setTextColor(Color.WHITE);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The inner box is vertical and centred, with the background colour parsed from the ARGB
        // string behind a 48dp spinner and the label.
        linearLayout.setBackgroundColor(Color.parseColor("#73000000"));
        linearLayout.addView(progressBar, dpToPx(context, 48.0f), dpToPx(context, 48.0f));
        linearLayout.addView(textView, getWrapParams());
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setGravity(Gravity.CENTER);
        linearLayout2.setBackgroundColor(Color.TRANSPARENT);
        // The 114dp square box is centred inside the transparent outer container, and that
        // container is what show attaches.
        linearLayout2.addView(linearLayout, dpToPx(context, 114.0f), dpToPx(context, 114.0f));
        return linearLayout2;
    }

    private final int dpToPx(Context context, float value) {
        // 48dp at density 2.0 gives 96px, truncated to int.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private final float spToPx(Context context, float value) {
        // Sp also scales with the user's font size setting.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }


    public static final LoadingOverlay getCachedInstance() {
        return cachedInstance;
    }

    public static final void setCachedInstance(LoadingOverlay loadingOverlay) {
        cachedInstance = loadingOverlay;
    }

    /**
     * A static bridge that lets the inner supplier call the private builder.
     */
    public static final View buildOverlayViewFor(LoadingOverlay obtain, Context context) {
        return obtain.buildOverlay(context);
    }


    /**
     * Function object behind the overlay lazy. It builds the view for the context it was given,
     * which is the application context when the overlay comes from getInstance.
     */
    private final class OverlayViewSupplier extends Lambda implements Function0 {
        private final Context context;

        OverlayViewSupplier(Context context) {
            super(0);
            this.context = context;
        }

        public View create() {
            return LoadingOverlay.buildOverlayViewFor(LoadingOverlay.this, context);
        }

        @Override
        public Object invoke() {
            return create();
        }
    }

    public static final class LoadingOverlayProvider {
        private LoadingOverlayProvider() {
        }

        /**
         * Double-checked locking. The unsynchronised read is the fast path, and the second read
         * inside the lock stops two threads from each creating an instance. Only the first
         * caller's context is used, reduced to its application context; later contexts are
         * ignored.
         */
        public LoadingOverlay getInstance(Context context) {
            Intrinsics.checkNotNullParameter((Object) context, "context");
            LoadingOverlay instance = LoadingOverlay.getCachedInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = LoadingOverlay.getCachedInstance();
                    if (instance == null) {
                        LoadingOverlay created = new LoadingOverlay(context.getApplicationContext());
                        instance = created;
                        LoadingOverlay.setCachedInstance(created);
                    }
                }
            }
            return instance;
        }

        /**
         * The marker argument is ignored; the static factory field is built through this
         * constructor.
         */
        public LoadingOverlayProvider(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
