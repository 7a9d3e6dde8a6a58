/*
 * Shows a reward explanation with an optional title, an optional description and a vertical list
 * of award rows, followed by close and optional confirm buttons. The constructor sets the content
 * layout, then configures the window and wires both buttons in initWindow, then looks up the
 * content views in bindViews. The static show method fills the content, stores the listener and
 * sets the confirm visibility before showing the dialog through DialogRegistry. bindContent
 * rebuilds the rows from the awards list, and createRewardItem gives the first three rows gold,
 * silver and bronze medals.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsaren.picku.free.square.bean.Award;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;

/**
 * @Description: 奖励说明对话框
 */
public class RewardDetailDialog extends Dialog implements View.OnClickListener {
    private LinearLayout rewardContainer;
    private TextView titleView;
    private TextView descView;
    /**
     * Used to inflate each reward row and to start the Glide image loads.
     */
    private Context context;
    private View confirmView;
    private RewardConfirmListener listener;


    /**
     * Returns the dialog so the caller can dismiss it later; the confirm callback fires only from
     * the confirm button.
     */
    public static Dialog show(Context context, String title, String desc, List<Award> awards, boolean showConfirm, RewardConfirmListener listener) {
        RewardDetailDialog dialog = new RewardDetailDialog(context);
        dialog.bindContent(title, desc, awards);
        dialog.setListener(listener);
        dialog.setConfirmVisible(showConfirm);
        DialogRegistry.showSafely(dialog);
        return dialog;
    }

    private RewardDetailDialog(Context context) {
        super(context, R.style.SquareMaterialDialog);
        setContentView(R.layout.square_reward_detail_dialog_layout);
        this.context = context;
        initWindow();
        bindViews();
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.square_moment_report_dialog_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // The buttons are wired here rather than in bindViews. This only works because initWindow
        // runs after setContentView in the constructor; before that, findViewById would find
        // nothing.
        findViewById(R.id.close_btn).setOnClickListener(this);
        confirmView = findViewById(R.id.confirm_btn);
        confirmView.setOnClickListener(this);
    }

    private void bindViews() {
        rewardContainer = (LinearLayout) findViewById(R.id.mission_reward_container);
        titleView = (TextView) findViewById(R.id.reward_title);
        descView = (TextView) findViewById(R.id.reward_desc);
    }

    /**
     * A null awards list returns before the title and description are touched, so the layout's
     * default texts stay. An empty title also keeps the layout's default title, while an empty
     * description hides the description view.
     */
    private void bindContent(String title, String content, List<Award> awards) {
        if (awards == null) {
            return;
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            descView.setText(content);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        // Clears old rows first so that calling this again does not stack a second set of rows.
        rewardContainer.removeAllViews();
        // Counts only non-null awards, so a null entry does not use up a medal. For [A, null, B],
        // A gets gold and B gets silver.
        int index = 0;
        for (Award award : awards) {
            if (award == null) {
                continue;
            }

            View rewardItem = createRewardItem(award, index);
            rewardContainer.addView(rewardItem);
            index++;
        }
    }

    private View createRewardItem(Award award, int index) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no parent given, the row's root layout attributes from XML are not applied; the
        // container's default layout parameters apply when the row is added.
        View rewardItem = inflater.inflate(R.layout.square_reward_item, null, false);
        ImageView itemImage = (ImageView) rewardItem.findViewById(R.id.item_image);
        ImageView itemIndex = (ImageView) rewardItem.findViewById(R.id.item_index);
        TextView itemName = (TextView) rewardItem.findViewById(R.id.item_name);
        itemName.setText(award.name);

        // Only the first three rows get a medal image. From index 3 onward the medal view is
        // hidden (GONE), so its space collapses.
        switch (index) {
            case 0:
                itemIndex.setImageResource(R.drawable.square_mission_medal_gold);
                break;
            case 1:
                itemIndex.setImageResource(R.drawable.square_mission_medal_silver);
                break;
            case 2:
                itemIndex.setImageResource(R.drawable.square_mission_medal_bronze);
                break;
            default:
                itemIndex.setVisibility(View.GONE);
                break;
        }

        // No placeholder or error image is set here, so the image view stays empty until the load
        // succeeds.
        Glide.with(context).load(GlideImageLoader.toWebpUrl(award.imageUrl)).into(itemImage);

        return rewardItem;
    }

    @Override
    public void onClick(View v) {
        // Both buttons are debounced; a rejected click returns early and leaves the dialog
        // showing. Close just dismisses, while confirm notifies the listener first.
        if (v.getId() == R.id.close_btn) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
        } else if (v.getId() == R.id.confirm_btn) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }

            if (listener != null) {
                listener.onClickConfirm();
            }
        }
        DialogRegistry.dismissSafely(this);
    }

    private void setListener(RewardConfirmListener listener) {
        this.listener = listener;
    }

    private void setConfirmVisible(boolean visible) {
        confirmView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface RewardConfirmListener {
        void onClickConfirm();
    }
}
