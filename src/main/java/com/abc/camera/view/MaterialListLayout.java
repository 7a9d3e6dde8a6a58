/*
 * Shows a horizontal list of items drawn from several named groups, with a scrollable row of
 * clickable group labels kept in step with it. setMaterialData flattens the groups in groupNames
 * order into materialItems, builds one label per group present in the map and picks the starting
 * group; the other methods assume it has run. Clicking a label highlights it and, after 100 ms,
 * smooth-scrolls the list to that group's first item. Scrolling the list moves the highlight to
 * the group of the first visible item while scrollSyncEnabled is set. Scroll distances assume
 * every item is the screen width divided by 4.5.
 */
package com.abc.camera.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.widget.CustomLayoutManager;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fennomex.camera.base.DensityUtils;
import renmera.ImageUtils;
import renmera.OperationItem;

/**
 * 物料选择
 * */
public class MaterialListLayout extends LinearLayout implements View.OnClickListener {

    private RecyclerView materialRecyclerView;
    private HorizontalScrollView tabScrollView;
    private LinearLayout groupContainer;
    /**
     * Sets the order of both the labels and the flattened list. Names with no entry in
     * groupedMaterials are skipped everywhere.
     */
    private List<String> groupNames;
    private Map<String, List<OperationItem>> groupedMaterials;
    /**
     * All groups' items concatenated, so positions here are adapter positions.
     */
    private List<OperationItem> materialItems;
    private MaterialItemAdapter materialAdapter;
    private OnMaterialItemClickListener itemClickListener;

    /**
     * Index of the highlighted label, counting only groups present in the map.
     */
    private int currentGroupIndex = 0;
    /**
     * Turned off by programmatic scrolls and label clicks so the list's own scrolling does not
     * move the highlight. A drag, or the scroll going idle, turns it back on.
     */
    private boolean scrollSyncEnabled = true;

    /**
     * Name of the last highlighted group. setMaterialData reads it to restore the highlight.
     */
    private String selectedGroup = "";
    /**
     * Last item chosen through selectMaterialAt. It is re-applied after a reload if it is still in
     * the list.
     */
    private OperationItem selectedMaterial = null;
    /**
     * Last label the user clicked. In non-slideshow mode it takes priority over selectedGroup on
     * reload.
     */
    private String clickedGroupName = "";
    private View materialSpaceView;

    public MaterialListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setMaterialItemClickListener(OnMaterialItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.material_list_layout, this, true);

        materialRecyclerView = findViewById(R.id.rv_material_list);
        tabScrollView = (HorizontalScrollView) findViewById(com.camera.menu.R.id.tab_layout);
        groupContainer = findViewById(com.camera.menu.R.id.groups);
        materialSpaceView = findViewById(R.id.v_material_space);

        CustomLayoutManager layoutManager = new CustomLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        materialRecyclerView.setLayoutManager(layoutManager);

        // Item clicks pass the adapter position straight into selectMaterialAt.
        materialAdapter = new MaterialItemAdapter(this::onAdapterItemClick);
        materialRecyclerView.setAdapter(materialAdapter);

        materialRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollSyncEnabled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                    // findFirstVisibleItemPosition returns -1 (NO_POSITION) when no item is shown,
                    // for example before any data is set.
                    if (firstItem < 0) {
                        return;
                    }

                    int groupIndex = getGroupIndex(materialItems.get(firstItem));

                    if (currentGroupIndex != groupIndex && scrollSyncEnabled) {
                        setGroupScrollToPosition(groupIndex);
                        currentGroupIndex = groupIndex;
                    }
                }
            }
        });
    }

    private void onAdapterItemClick(int position, OperationItem chainData) {
        selectMaterialAt(position);
    }

    /**
     * Counts only names that have a list in the map, which matches the label order built in
     * setMaterialData. A null or unmatched item maps to group 0.
     */
    private int getGroupIndex(OperationItem chainData) {
        if (chainData == null) {
            return 0;
        }
        int index = 0;
        for (String groupName : groupNames) {
            List<OperationItem> materials = groupedMaterials.get(groupName);
            if (materials == null) {
                continue;
            }

            if (chainData.getTopicName().equals(groupName)) {
                return index;
            }

            index++;
        }

        return 0;
    }


    private void setGroupScrollToPosition(int index) {
        if (index < 0 || groupContainer == null || groupContainer.getChildCount() <= index) {
            return;
        }

        // lastY is an x offset: the summed widths of the labels before index, which puts the
        // target label at the left edge. For example, widths 100 and 120 place label 2 at 220.
        String groupName = groupContainer.getChildAt(index).getTag().toString();
        highlightGroup(groupName);

        int lastY = 0;
        for (int i = 0; i < index; i++) {
            lastY += groupContainer.getChildAt(i).getWidth();
        }
        tabScrollView.scrollTo(lastY, 0);
    }

    public void setMaterialData(Map<String, List<OperationItem>> groupedMaterials, String selectedGroup, boolean isSlideShowContainer, boolean isShowTab, List<String> groupNames) {
        // Null or empty data returns before anything is cleared, so the previous list and labels
        // stay.
        if (groupedMaterials == null || groupedMaterials.size() == 0) {
            return;
        }
        this.materialItems = new ArrayList<>();
        groupContainer.removeAllViews();
        this.groupedMaterials = groupedMaterials;
        this.groupNames = groupNames;

        if (!isSlideShowContainer && !TextUtils.isEmpty(clickedGroupName) && groupNames.contains(clickedGroupName)) {
            // indexOf counts every name. The loop below reassigns the index using only names
            // present in the map.
            currentGroupIndex = groupNames.indexOf(clickedGroupName);
        }

        int groupIndex = 0;
        int groupViewID = 0;
        for (String key : groupNames) {
            List<OperationItem> list = this.groupedMaterials.get(key);
            if (list == null) {
                continue;
            }

            // Slideshow mode follows the selectedGroup argument. Otherwise the clicked label wins
            // while it is still listed, else the stored selectedGroup field is used. If nothing
            // matches, currentGroupIndex keeps its earlier value.
            if (isSlideShowContainer) {
                if (key.equals(selectedGroup)) {
                    currentGroupIndex = groupIndex;
                }
            } else {
                if (TextUtils.isEmpty(clickedGroupName) || !groupNames.contains(clickedGroupName)) {
                    if (key.equals(this.selectedGroup)) {
                        currentGroupIndex = groupIndex;
                    }
                } else if (key.equals(clickedGroupName)) {
                    currentGroupIndex = groupIndex;
                }
            }

            if (currentGroupIndex == groupIndex) {
                // Records where the chosen group starts in the flattened list. For example, groups
                // of 3 and 2 items with the second chosen give 3.
                groupViewID = this.materialItems.size();
            }
            materialItems.addAll(this.groupedMaterials.get(key));

            TextView groups = new TextView(getContext());
            groups.setText(key);
            groups.setClickable(true);
            groups.setOnClickListener(this);
            groups.setTag(key);
            groups.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            groups.getPaint().setFakeBoldText(true);
            int padding = DensityUtils.dpToPx(12);
            groups.setPadding(padding, 0, padding, 0);
            groupContainer.addView(groups);

            ++groupIndex;
        }
        materialAdapter.setData(materialItems);
        // Stops the coming programmatic scroll from moving the highlight.
        scrollSyncEnabled = false;

        int groupViewID2 = groupViewID;

        if (isSlideShowContainer){
            // Slideshow mode selects the group's first item at once, which notifies the listener,
            // and posts the label sync to run later.
            tabScrollView.post(() -> syncGroupForItem(groupViewID2));
            selectMaterialAt(groupViewID2);
        } else {
            // Non-slideshow mode only highlights, scrolls the labels and restores the previous
            // selection. The listener is not called.
            tabScrollView.post(() -> scrollToMaterialPosition(groupViewID2));
        }

        // Posted so the offset is computed when the runnable runs rather than now.
        materialRecyclerView.post(() -> scrollRecyclerBy(groupViewID2));

        // A true isShowTab hides the label row and shows the spacer in its place.
        if (isShowTab) {
            materialSpaceView.setVisibility(VISIBLE);
            tabScrollView.setVisibility(GONE);
        }
    }

    private void syncGroupForItem(int position) {
        OperationItem chainData = materialItems.get(position);
        if (chainData == null) {
            return;
        }
        highlightGroup(chainData.getTopicName());
        setGroupScrollToPosition(getGroupIndex(chainData));
    }

    private void scrollToMaterialPosition(int position) {
        // An out-of-range position only asks the list to scroll there and skips highlighting.
        if (materialItems.size() <= position) {
            materialRecyclerView.scrollToPosition(position);
            return;
        }
        OperationItem chainData = materialItems.get(position);
        if (chainData == null) {
            return;
        }
        highlightGroup(chainData.getTopicName());
        setGroupScrollToPosition(getGroupIndex(chainData));
        // The stored selection is re-applied only when it is in the new list.
        if (selectedMaterial != null && materialItems.indexOf(selectedMaterial) >= 0) {
            if (materialAdapter != null) {
                materialAdapter.setSelectedItem(selectedMaterial);
            }
        }
    }

    private void scrollRecyclerBy(int position) {
        int scrollByX = calculateScrollOffset(position);
        if (materialRecyclerView != null) {
            materialRecyclerView.scrollBy(scrollByX, 0);
        }
    }

    private void selectMaterialAt(int position) {
        if (materialItems.size() <= position) {
            return;
        }
        OperationItem chainData = materialItems.get(position);
        // Stored before the null check, so a null entry clears the stored selection.
        selectedMaterial = chainData;
        if (chainData == null) {
            return;
        }
        highlightGroup(chainData.getTopicName());
        if (materialAdapter != null) {
            materialAdapter.setSelectedItem(chainData);
        }
        if (itemClickListener != null) {
            // The listener always receives 0 as the position. The item itself identifies the
            // choice.
            itemClickListener.materialItemClick(0, chainData);
        }
    }

    @Override
    public void onClick(View view) {
        // Pauses list-to-label sync so the smooth scroll that follows does not highlight the
        // groups it passes.
        scrollSyncEnabled = false;

        String groupName = view.getTag().toString();
        this.clickedGroupName = groupName;
        this.highlightGroup(groupName);
        this.scrollToGroupDelayed(groupName);
    }

    private void highlightGroup(String key) {
        // Every child is a TextView tagged with its group name. A key with no matching label dims
        // all labels and leaves selectedGroup and currentGroupIndex unchanged.
        for (int i = 0; i < groupContainer.getChildCount(); i++) {
            String location = groupContainer.getChildAt(i).getTag().toString();
            TextView categoryView = (TextView) groupContainer.getChildAt(i);
            if (location.equals(key)) {
                this.selectedGroup = key;
                currentGroupIndex = i;
                categoryView.setTextColor(getResources().getColor(com.camera.menu.R.color.common_normal_text_color));
                categoryView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //设置字体
            } else {
                categoryView.setTextColor(getResources().getColor(com.camera.menu.R.color.common_unavailable_text_color));
                categoryView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); //设置字体
            }
        }
    }

    private void scrollToGroupDelayed(String name) {
        this.postDelayed(()-> smoothScrollToGroup(name), 100);
    }

    private void smoothScrollToGroup(String groupName) {
        // An unknown group name resolves to index 0, which scrolls toward the start.
        int scrollByX = calculateScrollOffset(this.getMaterialIndex(groupName));
        materialRecyclerView.smoothScrollBy(scrollByX, 0);
    }

    /**
     * Returns the first item whose topic name matches, or 0 when none does or no data is loaded.
     */
    public int getMaterialIndex(String name) {
        if (materialItems == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        for (int i = 0; i < materialItems.size(); i++) {
            if (name.equals(materialItems.get(i).getTopicName())) {
                return i;
            }
        }
        return 0;
    }

    // Each item takes 1/4.5 of the screen width
    private int calculateScrollOffset(int position) {
        // For example, on a 1080 px screen each item is 240 px, so position 3 targets x 720. With
        // the list already at 200, the scroll is by 520.
        return (int) ((float) position * (int) ((int) ImageUtils.getScreenWidth(getContext()) / 4.5f)) - materialRecyclerView.computeHorizontalScrollOffset();
    }

    public void setMaterialSelected(String slideShowSelectId) {
        // Runs 200 ms later through the list's message queue.
        materialRecyclerView.postDelayed(() -> scrollToSelectedMaterial(slideShowSelectId), 200);
    }

    private void scrollToSelectedMaterial(String materialId) {
        if (materialRecyclerView == null) {
            return;
        }
        if (materialItems == null) {
            return;
        }
        // The scroll is issued before the range check, so an out-of-range position still scrolls
        // by its computed offset.
        int position = materialAdapter.selectMaterialById(materialId);
        int scrollByX = calculateScrollOffset(position);
        materialRecyclerView.smoothScrollBy(scrollByX, 0);

        if (position < 0 || position >= materialItems.size()) {
            return;
        }

        int groupIndex = getGroupIndex(materialItems.get(position));
        // The same guard as in onScrolled: labels follow only while sync is enabled.
        if (currentGroupIndex != groupIndex && scrollSyncEnabled) {
            setGroupScrollToPosition(groupIndex);
            currentGroupIndex = groupIndex;
        }
    }


    /**
     * Set through setMaterialItemClickListener. When no listener is set, selectMaterialAt skips
     * the call.
     */
    interface OnMaterialItemClickListener {
        void materialItemClick(int position, OperationItem chainData);
    }
}
