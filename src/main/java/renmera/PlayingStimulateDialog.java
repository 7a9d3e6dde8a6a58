/*
 * Shows a dialog that cannot be cancelled by back or outside touches, listing features to unlock
 * one by one with a progress icon and an expiry deadline read from PlayingStimulateStore. On
 * creation it fixes the remaining-time and finish-time deadlines the first time they are still 0.
 * It then fills the list through UnlockAdapter and scrolls to the next locked entry. Each
 * successful unlock raises the stored count, then refreshes the toast, icon, list and scroll
 * position in that order. While the dialog is open, GamelyPlayManager is set to blocking, and
 * dismiss clears that again.
 */
package renmera;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.GamelyPlayManager;

/**
 * 玩法激励-解锁全部功能弹窗
 */
public final class PlayingStimulateDialog extends SizedDialog {

    /**
     * Main-thread handler whose pending callbacks are cleared in onStop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Absolute deadline in milliseconds, copied from the stored remaining time in isContextAlive
     * before the cancel button is wired; isExpired compares it with the clock.
     */
    private Long expireTime;


    public PlayingStimulateDialog(Context context) {
        super(context);
    }

    public final void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * 页面创建
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_playing_stimulate);
        // Runs after setContentView because it looks up views in the inflated layout.
        isContextAlive();
        UnlockTracker.INSTANCE.reportSimpleEvent("fun_batch_unlock");
        // Blocking is set here and cleared again in dismiss.
        GamelyPlayManager.INSTANCE.setBlocking(true);
    }

    public void isContextAlive() {
        RecyclerView feedRecyclerView = findViewById(R.id.rv_playing_stimulate_feed);
        long now = System.currentTimeMillis();
        // A stored 0 means no deadline yet, so the first showing turns the interval into an
        // absolute time. With now at 1,000,000 and an interval of 3,600,000, the deadline becomes
        // 4,600,000. Later showings keep it, so the countdown does not restart.
        if (PlayingStimulateStore.getRemainingTime() == 0) {
            PlayingStimulateStore.setRemainingTime(now + PlayingStimulateStore.getRemainInterval());
        }
        if (PlayingStimulateStore.getFinishTime() == 0) {
            PlayingStimulateStore.setFinishTime(now + PlayingStimulateStore.getFinishIntervalMillis());
        }
        setExpireTime(PlayingStimulateStore.getRemainingTime());
        UnlockAdapter unlockAdapter = new UnlockAdapter(PlayingStimulateItem.buildItems());
        unlockAdapter.listener = new UnlockAdapter.UnlockListener() {
            @Override
            public void onUnlockResult(boolean success) {
                // The progress bar shown in onBeforeUnlock is hidden on every result, whether the
                // unlock succeeded or not.
                findViewById(R.id.circle_progress_bar).setVisibility(View.GONE);
                if (success) {
                    // The count is raised first because the toast, the icon and the rebuilt items
                    // all read it.
                    PlayingStimulateStore.setAdUnlockCount(PlayingStimulateStore.getAdUnlockCount() + 1);
                    PlayingStimulateDialog.this.showUnlockToast();
                    PlayingStimulateDialog.this.updateProgressIcon();
                    // Items are rebuilt from the store so their unlocked, expired and current
                    // states reflect the new count.
                    unlockAdapter.setItems(PlayingStimulateItem.buildItems());
                    PlayingStimulateDialog.this.scrollToTarget();
                }
            }

            @Override
            public void onBeforeUnlock() {
                findViewById(R.id.circle_progress_bar).setVisibility(View.VISIBLE);
            }
        };
        feedRecyclerView.setAdapter(unlockAdapter);
        scrollToTarget();
        // With back and outside touches disabled, the cancel button is the only way to close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.cancel_btn).setOnClickListener(view -> {
            // A DetentionDialog is registered only while something is still locked and the
            // deadline has not passed. In every case this dialog then leaves the registry and a
            // close event is reported.
            if (!PlayingStimulateItem.isAllUnlocked() && !isExpired()) {
                DialogRegistry.register(new DetentionDialog(getContext()));
            }
            DialogRegistry.unregister(PlayingStimulateDialog.this);
            UnlockTracker.reportEvent$default(UnlockTracker.INSTANCE, "fun_batch_unlock", "close", null, 4, null);
        });
        String tpl = PlayingStimulateDialog.this.getContext().getString(R.string.playing_finish_tips_with_hour);
        // The tip template receives the finish interval expressed in hours.
        String format = String.format(tpl, PlayingStimulateStore.getFinishIntervalHours());
        ((TextView) findViewById(R.id.tv_playing_finish_tips)).setText(format);
        updateProgressIcon();
    }

    /**
     * 更新解锁图标
     */
    private final void updateProgressIcon() {
        // Counts 0, 1 and 2 each pick their own image. Any other count, such as 3 or more, falls
        // to the default and shows the third-stage image.
        switch (PlayingStimulateStore.getAdUnlockCount()) {
            case 1:
                ((ImageView) findViewById(R.id.iv_unlock_progress)).setImageResource(R.drawable.unlock_progress_1);
                break;
            case 2:
                ((ImageView) findViewById(R.id.iv_unlock_progress)).setImageResource(R.drawable.unlock_progress_2);
                break;
            default:
                ((ImageView) findViewById(R.id.iv_unlock_progress)).setImageResource(R.drawable.unlock_progress_3);
                break;
            case 0:
                ((ImageView) findViewById(R.id.iv_unlock_progress)).setImageResource(R.drawable.unlock_progress_0);
                break;
        }
    }

    /**
     * 列表滚动到目标位置
     */
    private final void scrollToTarget() {
        ((RecyclerView) findViewById(R.id.rv_playing_stimulate_feed)).smoothScrollToPosition(PlayingStimulateItem.nextTarget());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    private final boolean isExpired() {
        // The dialog counts as expired once the deadline lies in the past: with expireTime 5,000
        // and now 5,001, the difference is -1.
        return (expireTime - System.currentTimeMillis()) < 0;
    }

    private final void showUnlockToast() {
        // The toast uses a custom centred layout. It shows the single-unlock texts while the count
        // is below the limit and the unlock-all texts from then on.
        Toast toast = new Toast(SdkFacade.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        View layout = View.inflate(getContext(), R.layout.layout_toast_playing_dialog, null);
        View toastTitleTV = layout.findViewById(R.id.toast_title);
        View tipsTV = layout.findViewById(R.id.toast_des);
        if (PlayingStimulateStore.getAdUnlockCount() < PlayingStimulateStore.getAdUnlockLimit()) {
            ((TextView) toastTitleTV).setText(SdkFacade.getContext().getString(R.string.unlock_single_playing_title));
            ((TextView) tipsTV).setText(SdkFacade.getContext().getString(R.string.unlock_single_playing_des));
        } else {
            ((TextView) toastTitleTV).setText(SdkFacade.getContext().getString(R.string.unlock_all_playing_title));
            ((TextView) tipsTV).setText(SdkFacade.getContext().getString(R.string.unlock_all_playing_des));
        }
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Releases the blocking that was set in onCreate.
        GamelyPlayManager.INSTANCE.setBlocking(false);
    }
}
