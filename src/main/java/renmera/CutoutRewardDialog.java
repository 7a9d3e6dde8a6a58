/*
 * Shows a centred, non-cancelable reward dialog whose title count shuffles before settling, above
 * a row of five star items that light up to match a stored cutout count. onViewCreated sets up the
 * list and sends the first tick to a main-looper Handler. Each tick shows a random count from 2 to
 * 5 and schedules the next one 100ms later. After ten ticks, a final message lights the stars and
 * shows the count from the cutout_times argument. The adapter, random source and argument value
 * are created lazily on first use, show adds the fragment with a commit that tolerates state loss,
 * and onDestroy removes pending messages.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;

import java.lang.reflect.Field;
import java.util.Random;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class CutoutRewardDialog extends DialogFragment {

    public static final CutoutRewardDialogCompanion CutoutRewardDialogCompanion = new CutoutRewardDialogCompanion(null);
    /**
     * Main-looper handler that drives the shuffle. Message 1000 is one tick and 1001 is the final
     * step.
     */
    private final Handler handler;
    /**
     * Counts ticks since the last final step. It is reset to 0 after 1001, so a new run starts
     * from zero.
     */
    private int tickCount;
    /**
     * Read on the first getCutoutTimes call, which happens during the final step.
     */
    private final Lazy cutoutTimesLazy;
    private final Lazy adapterLazy;
    private final Lazy randomLazy;

    /**
     * Builds the title as prefix, space, count, space, suffix, so a count of 3 gives prefix + " 3
     * " + suffix. A missing string resource becomes empty.
     */
    private final void showRewardText(int times) {
        String suffix = "";
        // With no context attached nothing is shown, so ticks that arrive after detach leave the
        // title alone.
        if (getContext() == null) {
            return;
        }
        Context context = getContext();
        String prefix = context != null ? context.getString(com.fennomex.camera.lite.R.string.you_got) : null;
        if (prefix == null) {
            prefix = "";
        }
        Context context2 = getContext();
        if (context2 != null) {
            String it = context2.getString(com.fennomex.camera.lite.R.string.times_ai_cutout);
            if (it != null) {
                suffix = it;
            }
        }
        String text = prefix + " " + times + " " + suffix;
        SpannableString spannableString = new SpannableString(text);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
        // The 1.2x span starts at the space after the prefix and covers two characters, so it
        // enlarges a one-digit count. For 12, only the "1" is enlarged.
        spannableString.setSpan(relativeSizeSpan, prefix.length(), prefix.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView tvTitle = null;
        // Before the view exists, or after it is gone, tvTitle stays null and the text is dropped.
        View view = getView();
        if (view != null) {
            tvTitle = (TextView) view.findViewById(com.fennomex.camera.lite.R.id.tvTitle);
        }
        if (tvTitle != null) {
            tvTitle.setText(spannableString);
        }
    }

    private final int getCutoutTimes() {
        return ((Number) this.cutoutTimesLazy.getValue()).intValue();
    }

    private final CutoutStarAdapter getAdapter() {
        return (CutoutStarAdapter) this.adapterLazy.getValue();
    }

    private final Random getRandom() {
        return (Random) this.randomLazy.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // No title. It must be requested before the dialog's content is installed, which is
            // why it is done here.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog2 = getDialog();
        Window window = dialog2 != null ? dialog2.getWindow() : null;
        if (window == null) {
            return null;
        }
        View dialogView = window.getDecorView();
        // 30dp of side padding keeps the full-width, wrap-height, centred dialog off the screen
        // edges.
        dialogView.setPadding(ScreenUtils.dp2px(CameraApp.Companion.getAppContext(), 30.0f), 0, ScreenUtils.dp2px(CameraApp.Companion.getAppContext(), 30.0f), 0);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = org.natural.R.style.Animation_Design_BottomSheetDialog;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            // The dialog is not cancelable and not closed by outside touches. The key listener
            // below is its only back path.
            dialog3.setCancelable(false);
        }
        Dialog dialog4 = getDialog();
        if (dialog4 != null) {
            dialog4.setCanceledOnTouchOutside(false);
        }
        Dialog dialog5 = getDialog();
        if (dialog5 != null) {
            // Back dismisses without the state-saving check. Every key returns
            // true, so no key event goes on to the dialog.
            dialog5.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    CutoutRewardDialog.this.dismissAllowingStateLoss();
                }
                return true;
            });
        }
        return inflater.inflate(com.fennomex.camera.lite.R.layout.dialog_home_subscribe_cutout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvGot = null;
        View view2 = getView();
        if (view2 != null) {
            tvGot = (TextView) view2.findViewById(com.fennomex.camera.lite.R.id.tvGot);
        }
        if (tvGot != null) {
            // The Got button closes the dialog through the normal dismiss.
            tvGot.setOnClickListener((v) -> {
                CutoutRewardDialog.this.dismiss();
            });
        }
        RecyclerView recyclerView = null;
        View view3 = getView();
        if (view3 != null) {
            recyclerView = (RecyclerView) view3.findViewById(com.fennomex.camera.lite.R.id.recyclerView);
        }
        if (recyclerView != null) {
            // Horizontal, which lays the five items out in a row.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        }
        RecyclerView recyclerView2 = null;
        View view4 = getView();
        if (view4 != null) {
            recyclerView2 = (RecyclerView) view4.findViewById(com.fennomex.camera.lite.R.id.recyclerView);
        }
        if (recyclerView2 != null) {
            // Stars start unselected because the adapter's selectedCount is 0 until the final
            // step.
            recyclerView2.setAdapter(getAdapter());
        }
        // Starts the shuffle at once. The handler then reschedules itself every 100ms.
        this.handler.sendEmptyMessage(1000);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set DialogFragment's private state flags by hand, since the transaction below bypasses super.show()
        try {
            // getSuperclass is DialogFragment because this class extends it directly. A missing
            // field throws NoSuchFieldException, which is logged, and the add still happens.
            Class superclass = getClass().getSuperclass();
            Field field = superclass != null ? superclass.getDeclaredField("mDismissed") : null;
            Class superclass2 = getClass().getSuperclass();
            Field field2 = superclass2 != null ? superclass2.getDeclaredField("mShownByMe") : null;
            if (field != null) {
                field.setAccessible(true);
            }
            if (field2 != null) {
                field2.setAccessible(true);
            }
            if (field != null) {
                field.setBoolean(this, false);
            }
            if (field2 != null) {
                field2.setBoolean(this, true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
        // Adds the fragment by tag and commits allowing state loss, so showing after the host's
        // state is saved does not throw. The commit runs asynchronously.
        FragmentTransaction fragmentTransactionBeginTransaction = manager.beginTransaction();
        if (fragmentTransactionBeginTransaction != null) {
            fragmentTransactionBeginTransaction.add(this, tag);
        }
        if (fragmentTransactionBeginTransaction != null) {
            fragmentTransactionBeginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending tick and final message, so no callback reaches the
        // fragment after it is destroyed.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public CutoutRewardDialog() {
        final Looper mainLooper = Looper.getMainLooper();
        this.handler = new Handler(mainLooper) {
            @Override
            public void handleMessage(Message msg) {
                // Messages other than 1000 and 1001 are ignored.
                Integer what = msg == null ? null : msg.what;
                if (what != null && what.intValue() == 1000) {
                    int i = CutoutRewardDialog.this.tickCount;
                    CutoutRewardDialog.this.tickCount = i + 1;
                    // nextInt(4) gives 0 to 3, so the shown count is 2 to 5.
                    int rolledCount = CutoutRewardDialog.this.getRandom().nextInt(4) + 2;
                    CutoutRewardDialog.this.showRewardText(rolledCount);
                    // The tenth tick hands off to the final step after another 100ms, so the
                    // shuffle lasts about one second.
                    if (CutoutRewardDialog.this.tickCount >= 10) {
                        sendEmptyMessageDelayed(1001, 100L);
                    } else {
                        sendEmptyMessageDelayed(1000, 100L);
                    }
                } else if (what != null && what.intValue() == 1001) {
                    // Number of highlighted items: the count modulo 5, a full row on a non-zero multiple of 5
                    int cutoutCount = AiCutoutCounter.INSTANCE.getCount(CameraApp.Companion.getAppContext());
                    // Worked cases: a count of 7 leaves 2 stars lit, and 10 lights all 5. A count
                    // of 0 falls into the zero-quotient branch and lights 1.
                    int remainder = cutoutCount % 5;
                    int selectedCount = 5;
                    if (remainder == 0) {
                        if (cutoutCount / 5 == 0) {
                            selectedCount = cutoutCount + 1;
                        }
                    } else {
                        selectedCount = AiCutoutCounter.INSTANCE.getCount(CameraApp.Companion.getAppContext()) % 5;
                    }
                    CutoutRewardDialog.this.getAdapter().setSelectedCount(selectedCount);
                    // The final title uses the cutout_times argument, not the stored count that
                    // sets the stars.
                    CutoutRewardDialog.this.showRewardText(CutoutRewardDialog.this.getCutoutTimes());
                    CutoutRewardDialog.this.tickCount = 0;
                }
            }
        };
        final class CutoutTimesSupplier extends Lambda implements Function0 {

            @Override
            public final Object invoke() {
                final Bundle arguments = CutoutRewardDialog.this.getArguments();
                // With no arguments the value is 2. Arguments without the key give Bundle.getInt's
                // default of 0.
                return Integer.valueOf(arguments == null ? 2 : arguments.getInt("cutout_times"));
            }


            CutoutTimesSupplier() {
                super(0);
            }
        }
        // Each lambda runs once, on the first getValue. The adapter and random source come from
        // shared initializers that each create a new object.
        this.cutoutTimesLazy = LazyKt.lazy(new CutoutTimesSupplier());

        this.adapterLazy = LazyKt.lazy((Function0) (CutoutAdapterInitializer.instance));

        this.randomLazy = LazyKt.lazy((Function0) (RandomInitializer.instance));
    }

    /**
     * A fixed row of five items whose first selectedCount icons are marked selected.
     */
    public static final class CutoutStarAdapter extends RecyclerView.Adapter {

        public static final CutoutStarAdapterCompanion CutoutStarAdapterCompanion = new CutoutStarAdapterCompanion(null);
        private int selectedCount;

        public CutoutStarViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.fennomex.camera.lite.R.layout.item_dialog_home_subscribe_cutout, parent, false);
            return new CutoutStarViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return 5;
        }

        /**
         * Rebinds every item so the new selection shows. A count of 5 or more selects all items,
         * and 0 or less selects none.
         */
        public final void setSelectedCount(int count) {
            this.selectedCount = count;
            notifyDataSetChanged();
        }

        public void bindItem(CutoutStarViewHolder holder, int position) {
            // For example, a selectedCount of 2 selects positions 0 and 1 only.
            holder.setLuckySelected(position < this.selectedCount);
        }

        public static final class CutoutStarAdapterCompanion {

            private CutoutStarAdapterCompanion() {
            }

            public CutoutStarAdapterCompanion(DefaultConstructorMarker $constructor_marker) {
                this();
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns CutoutStarViewHolder.
            bindItem((CutoutStarViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }
    }

    public static final class CutoutStarViewHolder extends RecyclerView.ViewHolder {

        private final ImageView luckyIcon;

        public CutoutStarViewHolder(View view) {
            super(view);
            // Looked up once per holder. setLuckySelected only toggles this icon's selected state.
            this.luckyIcon = (ImageView) view.findViewById(com.fennomex.camera.lite.R.id.iv_lucky);
        }

        public final void setLuckySelected(boolean selected) {
            this.luckyIcon.setSelected(selected);
        }
    }

    public static final class CutoutRewardDialogCompanion {

        private CutoutRewardDialogCompanion() {
        }

        public CutoutRewardDialogCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

    }
}
