/*
 * Drives a blend-adjustment menu panel. It fills a horizontal list with tool items built from the
 * host node's children and pairs it with a seek bar whose meaning depends on the selected item.
 * Slider changes write fade start, fade end or step count into an AdjustParams and push it to the
 * operation. dispose binds the views, wires the listeners and loads params from the operation;
 * selection changes go through the adapter's listener; and clearState tears the list down. When a
 * promotion flag holds for the host node, a tip shows on the save button and a main-thread Handler
 * closes it three seconds later via message 1.
 */
package renmera;

import com.fennomex.camera.base.DensityUtils;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.natural.R;

import com.fennomex.camera.common.util.ScreenUtils;

public class EditBlendPresenter extends BaseMenuPanel<ToolPresenter> implements View.OnClickListener {

    private ImageView saveButton;
    private TextView nameView;

    private RecyclerView bottomList;
    private MenuAdapter adapter;

    private View bottomLayout;
    private HorizontalSeekBarView seekBar;

    private EditorMenuManager dataSource;
    private FeatureTip tipPopup;
    /**
     * Nodes keyed here are skipped when the list is filled. The map starts empty.
     */
    private Map<LayoutNode, BaseCallback> selectedMap;

    /**
     * Shared by the seek bar callbacks and syncSeekBarProgress. It is loaded in dispose only when
     * an operation is attached.
     */
    private AdjustParams params;
    private Handler handler;

    public EditBlendPresenter(EditorMenuManager factory) {
        // Bound to the main looper, so the delayed message 1 posted by dispose dismisses the tip
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1 && tipPopup != null) {
                    tipPopup.dismiss();
                }
            }
        };
        this.dataSource = factory;
        adapter = new MenuAdapter();
        adapter.setSelectListener(item -> {
            // Node indices 22014 to 22016 use the slider and 22017 hides it; any other index keeps
            // the current visibility. The seek bar is then re-synced to the newly selected item.
            switch (item.getNode().index) {
                case 22014:
                case 22015:
                case 22016:
                    seekBar.setVisibility(View.VISIBLE);
                    break;
                case 22017:
                    seekBar.setVisibility(View.INVISIBLE);
                    break;
            }
            if (operation != null) {
                operation.applyRequest(item.getNode());
            }
            syncSeekBarProgress();
        });
        selectedMap = new HashMap<>();
    }

    @Override
    public int getViewType(View showView) {
        // Returns 30 percent of the view height, rounded down; a height of 1000 gives 300.
        return (showView.getHeight() * 30) / 100;
    }

    @Override
    public void setNode(LayoutNode node) {
        this.host = node;
        if (this.host != null && nameView != null) {
            nameView.setText(this.host.count);
        }
    }

    @Override
    public void clearState() {

        // Cancels the pending auto-dismiss so the handler cannot fire after teardown. It then
        // swaps in an empty adapter and drops the list reference, which dispose looks up again.
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        handler.removeMessages(1);
        if (bottomList != null) {
            bottomList.setAdapter(new EmptyRecyclerAdapter());
            bottomList = null;
        }
    }


    @Override
    public void dispose() {
        // Assigns seekBar and bottomList, which the selection listener, populateItems and
        // syncSeekBarProgress all dereference afterwards.
        View closeButton = rootView.findViewById(R.id.close_button);
        saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        nameView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);

        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.VISIBLE);
        seekBar = rootView.findViewById(com.fennomex.camera.lite.R.id.adjust_seek_bar);
        // Stays hidden until an item that uses the slider is selected.
        seekBar.setVisibility(View.INVISIBLE);

        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        bottomList = rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_list);
        bottomList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds the padding decoration only once, so a repeated dispose on the same list does not
        // stack offsets.
        if (bottomList.getItemDecorationCount() == 0) {
            bottomList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    // The offset is half the screen width minus 35dp. On a 1080px screen where
                    // 35dp is 105px, that is 540 - 105 = 435px of padding before the first item
                    // and after the last, so both ends can scroll to the middle.
                    int px = (int) (ScreenUtils.getScreenWidth(parent.getContext()) / 2f - ScreenUtils.dpToPx(parent.getContext(), 35f));
                    if (position == 0) {
                        outRect.left = px;
                    } else if (parent.getAdapter() != null
                            && ++position == parent.getAdapter().getItemCount()) {
                        outRect.right = px;
                    }
                }
            });
        }
        adapter.setScrollListener(EditBlendPresenter.this::scrollToCenter);
        bottomList.setAdapter(adapter);

        if (operation != null) {
            operation.clear();
            params = operation.getTool();
            if (params == null) {
                // Falls back to default AdjustParams so the seek bar callbacks have an object to
                // write into.
                params = new AdjustParams();
            }
        }
        populateItems();

        if (host != null && nameView != null) {
            nameView.setText(host.count);
            // If the flag allows a reward for this node's index, the save button gets the video
            // icon and a tip that closes itself after 3000 ms. Otherwise the plain finish icon is
            // used.
            if (PromotionFlags.Companion.canShowForResource(String.valueOf(host.index))) {
                //看广告
                saveButton.setImageResource(com.fennomex.camera.lite.R.drawable.icon_video_confirm);
                showTip(saveButton);
                handler.sendEmptyMessageDelayed(1, 3000);
            } else {
                //免费
                saveButton.setImageResource(com.camera.menu.R.drawable.common_icon_finish);
            }
        }
    }

    /**
     * Scrolls by the distance between the item's center and the screen's horizontal middle. For
     * example, left 600 with width 140 puts the center at 670, and on a 1080px screen that scrolls
     * 670 - 540 = 130px.
     */
    private void scrollToCenter(View view) {
        int px = (int) (ScreenUtils.getScreenWidth(view.getContext()) / 2f);
        int deltaX = view.getLeft() + view.getWidth() / 2 - px;
        bottomList.smoothScrollBy(deltaX, 0);
    }

    @Override
    public void onClick(View v) {
        // Close calls operation.start and save calls operation.stop; both clicks are ignored when
        // no operation is attached.
        switch (v.getId()) {
            case R.id.close_button:
                if (operation != null) {
                    operation.start();
                }
                break;
            case com.fennomex.camera.lite.R.id.save_button:
                if (operation != null) {
                    operation.stop();
                }
                break;
        }
    }

    /**
     * Clears the adapter, then adds one item for each child node that createTool accepts, giving
     * it its node and a view holder from dataSource. The seek bar listener is installed only when
     * the host has a child list.
     */
    private void populateItems() {
        adapter.clear();

        if (host != null) {
            List<LayoutNode> children = host.children;
            if (children != null) {
                for (LayoutNode node : children) {
                    if (selectedMap.containsKey(node)) {
                        continue;
                    }

                    OperationPanel item = dataSource.createTool(node);
                    if (item == null) {
                        continue;
                    }
                    BaseCallback vh = dataSource.getViewHolder(node);

                    item.setOperation(vh);
                    item.setNode(node);
                    adapter.addItem(item);
                }

                adapter.notifyDataSetChanged();
                syncSeekBarProgress();

                seekBar.setOnSeekBarListener(new HorizontalSeekBarView.OnSeekBarListener() {
                    @Override
                    public void onStopTracking() {
                        if (operation != null) {
                            operation.onShow();
                        }
                    }

                    @Override
                    public void onProgressChanged(float progress) {
                        // The slider edits the field of whichever item is selected: a progress of
                        // 40 becomes fadeStart 0.4 for 22014, fadeEnd 0.4 for 22015, or steps 40
                        // for 22016. The updated params then go to operation.setTool.
                        switch (adapter.selectDefault().getNode().index) {
                            case 22014:
                                params.fadeStart = progress / 100f;
                                break;
                            case 22015:
                                params.fadeEnd = progress / 100f;
                                break;
                            case 22016:
                                params.steps = (int) progress;
                                break;
                        }
                        if (operation != null) {
                            operation.setTool(params);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reverses the scaling in onProgressChanged, so fadeStart 0.4 shows as 40. It does nothing
     * when no item is selected, and other node indices leave the bar unchanged.
     */
    private void syncSeekBarProgress() {
        OperationPanel item = adapter.selectDefault();
        if (item != null) {
            switch (item.getNode().index) {
                case 22014:
                    seekBar.setProgress(params.fadeStart * 100f);
                    break;
                case 22015:
                    seekBar.setProgress(params.fadeEnd * 100f);
                    break;
                case 22016:
                    seekBar.setProgress(params.steps);
                    break;
            }
        }
    }

    /**
     * Does nothing if the anchor is not visible. Otherwise it preloads the rewarded group and
     * shows a modal tip above the button that closes on any touch.
     */
    private void showTip(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        PickURewardPreload.preloadRewardedGroup();
        //展示广告tips
        tipPopup = new FeatureTip.Builder(view.getContext())
                .anchor(view)
                .gravity(Gravity.TOP)
                .backgroundColor(ContextCompat.getColor(view.getContext(),
                        com.camera.menu.R.color.colorPrimary))
                .layout(com.fennomex.camera.lite.R.layout.item_layout_features_tip)
                .text(com.fennomex.camera.lite.R.string.unlock_forever_video)
                .textSize((float) DensityUtils.dpToPx(13))
                .arrowSize((float) DensityUtils.dpToPx(6))
                .showArrow(true)
                .alpha(1f)
                .offsetRes(com.camera.menu.R.dimen.dimen_10dp)
                .dismissOnTouchOutside(true)
                .dismissOnTouchInside(true)
                .modal(true)
                .build();
        tipPopup.show();
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.edit_v2_blend_ui_layout;
    }

}
