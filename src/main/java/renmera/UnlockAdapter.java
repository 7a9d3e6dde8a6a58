package renmera;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardAdManager;

import org.avengers.bridge.openapi.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The features of the batch-unlock offer. Tapping a locked feature (before the deadline) plays a
 * reward video; once it is earned the feature's flag is stored and the listener hears success.
 * A failed load, an error or a video closed without reward is a failure.
 */
public final class UnlockAdapter extends RecyclerView.Adapter<PlayingStimulateViewHolder> {

    public interface UnlockListener {
        /** After the video: whether the feature is now unlocked. */
        void onUnlockResult(boolean success);

        /** Before the video is asked for. */
        void onBeforeUnlock();
    }

    /** Reward placement of the batch-unlock offer. */
    private static final String REWARD_POSITION = "PickU2_FunBatchUnlock_Reward_VC111";

    public UnlockListener listener;
    private final List<PlayingStimulateItem> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnlockAdapter(List<PlayingStimulateItem> items) {
        this.items.addAll(items);
    }

    public void setItems(List<PlayingStimulateItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public PlayingStimulateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing_stimulate, parent, false);
        return new PlayingStimulateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayingStimulateViewHolder holder, int position) {
        final PlayingStimulateItem item = items.get(position);
        holder.setImageRes(item.getIconRes())
                .setUnlockState(item.isUnlocked(), item.isExpired())
                .setHandAnimVisible(item.isCurrent())
                .setRootClickListener(v -> {
                    if (!item.isUnlocked() && !item.isExpired()) {
                        unlock(v, item);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void unlock(View view, final PlayingStimulateItem item) {
        if (listener != null) {
            listener.onBeforeUnlock();
        }
        final RewardAdManager adManager = RewardAdManager.getInstance(view.getContext());
        final boolean[] rewarded = {false};
        adManager.setCallback(new RewardAdManager.RewardAdCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClosed() {
                // A reward that came before the close is reported right after this call, so the
                // check waits for the next turn of the main loop.
                handler.post(() -> {
                    if (!rewarded[0]) {
                        finish(adManager, false);
                    }
                });
            }

            @Override
            public void onRewardEarned() {
                rewarded[0] = true;
                PlayingStimulateStore.saveFlag(item.getName(), true);
                UnlockTracker.reportEvent$default(UnlockTracker.INSTANCE, "fun_batch_unlock", "unlock", item.getName(), 0, null);
                finish(adManager, true);
            }

            @Override
            public void onError(ErrorMessage message) {
                finish(adManager, false);
            }

            @Override
            public void onLoadFailed(ErrorMessage message) {
                finish(adManager, false);
            }
        });
        adManager.showAd(REWARD_POSITION);
    }

    private void finish(RewardAdManager adManager, boolean success) {
        adManager.setCallback(null);
        if (listener != null) {
            listener.onUnlockResult(success);
        }
    }
}
