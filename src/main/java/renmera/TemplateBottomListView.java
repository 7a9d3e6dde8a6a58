/*
 * Shows templates as one horizontal list, with a scrollable row of category tabs and a shuffle
 * button. loadTemplates fetches categories in the background, and rebuildGroups filters them into
 * the flat templates list plus one tab per kept category. When the list scrolls, the tab of the
 * first visible template is highlighted and brought into view. Tab clicks, shuffle and
 * setCurrentTemplate move the list in two steps: an immediate jump, then a delayed smooth scroll
 * computed by getScrollOffset. Chosen items go to templateListener. setExceptionLayout must be
 * called before loadTemplates.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.bean.TemplateCategory;
import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.belsaren.picku.free.widget.CustomLayoutManager;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.base.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class TemplateBottomListView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView shuffleView; //随机
    private RecyclerView recyclerView;
    private HorizontalScrollView tabLayout;
    private LinearLayout groupContainer; //分组区域容器
    private TemplateAdapter adapter = null;
    private List<TemplateCategory> categories; //分组向导数据
    private List<ResourceItem> templates; //所有模板列表数据
    private int shuffleAttempts = 0;
    /**
     * Indexes both categories and the tab row; highlightGroup also writes it.
     */
    private int selectedGroupIndex = 0; //当前选中的分组索引
    /**
     * Cleared by tab clicks and by setTemplatePosition's scroll, so that onScrolled leaves the tab
     * row alone during that scroll. It is set again when the user drags or the list turns idle.
     */
    private boolean autoScrollEnabled = true; //自动滚动开关
    /**
     * Set when loading fails or returns no categories; getGuideTargetView then returns null and
     * updateLayoutState reports ERROR.
     */
    private boolean empty = false;
    private boolean simplePlay = false;
    private GuideView.OnGuideCancelListener cancelListener = null;

    private ResourceItem currentTemplate;
    private TemplateListLayout.TemplateHandleListener templateListener;
    private ExceptionLayout exceptionLayout;
    /**
     * When true, rebuildGroups may keep only the categories whose ids come from
     * getEmotionFilterIds.
     */
    private boolean emotion = false;
    private boolean showEditTip = false;


    public TemplateBottomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Forwards the lock display flag to the adapter; initViews applies the stored value when it
     * creates the adapter.
     */
    public void setSimplePlay(boolean simplePlay) {
        this.simplePlay = simplePlay;
        if (adapter != null) {
            adapter.setShowLock(simplePlay);
        }
    }

    public void setEmotion(boolean emotion){
        this.emotion = emotion;
    }

    /**
     * Parses a comma-separated id list from the flag string. "12, 34" yields [12, 34], and empty
     * pieces such as in "12,,34" are skipped. Any piece that is not a number, as in "12,x", makes
     * the whole result empty.
     */
    private List<Long> getEmotionFilterIds() {
        String uploadUrl = PickupFeatureFlags.getUploadUrl().trim();
        if (TextUtils.isEmpty(uploadUrl)) {
            return new ArrayList<>();
        }
        try {
            List<Long> ids = new ArrayList<>();
            if (uploadUrl.contains(",")) {
                String[] idStrs = uploadUrl.split(",");
                for (String idStr : idStrs) {
                    if (!TextUtils.isEmpty(idStr)) {
                        ids.add(Long.parseLong(idStr.trim()));
                    }
                }
            } else {
                ids.add(Long.parseLong(uploadUrl));
            }
            return ids;
        } catch (NumberFormatException e) {
            return new ArrayList<>();
        }
    }

    private void initViews(Context context) {
        inflate(context, R.layout.template_bottom_list_view, this);
        shuffleView = (TextView) findViewById(R.id.tv_shuffle);
        recyclerView = (RecyclerView) findViewById(com.renmera.photo.editor.R.id.at0);
        groupContainer = (LinearLayout) findViewById(com.camera.menu.R.id.groups);
        tabLayout = (HorizontalScrollView) findViewById(com.camera.menu.R.id.tab_layout);
        shuffleView.setOnClickListener(v -> onShuffleClick(v));
        CustomLayoutManager layoutManager2 = new CustomLayoutManager(context);
        layoutManager2.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager2);
        // The adapter reports a position into templates. The item's downloaded flag is refreshed
        // from the resource cache before it goes to the listener, and nothing happens while the
        // list or the listener is unset.
        adapter = new TemplateAdapter(getContext(), position -> {
            if (templates != null && templateListener != null) {
                ResourceItem item = templates.get(position);
                if (!item.isDownloaded()) {
                    item.setDownloaded(ResourceCacheKt.isResourceCached(item.getId()));
                }
                templateListener.onTemplateHandle(item);
            }
            return null;
        });
        adapter.setShowLock(simplePlay);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A smooth scroll started by code runs in the settling state, so the flag stays
                // cleared until that scroll ends and the list turns idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoScrollEnabled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // A value of -1 means no item is visible, for example when the list is empty.
                    if(firstVisiblePosition < 0){
                        return;
                    }
                    ResourceItem template = templates.get(firstVisiblePosition);
                    int groupIndex = findCategoryIndex(template);
                    // Only a change of category moves the tab row, so scrolling within one
                    // category does no tab work.
                    if (selectedGroupIndex != groupIndex && autoScrollEnabled) {
                        setGroupScrollToPosition(groupIndex);
                        selectedGroupIndex = groupIndex;
                    }
                }
            }
        });
    }

    private void onShuffleClick(View view) {
        if (templateListener == null || templates == null) {
            return;
        }
        if (templates.size() < 1) {
            return;
        }
        Random random = new Random();
        shuffleAttempts = 0;

        // Draws up to five random indices off the UI thread, and picks may repeat. It accepts the
        // first template that is downloaded or for which canShowForResource is false. If all five
        // draws fail, -1 reaches setTemplatePosition, which shows the shuffle failure toast.
        Task.callInBackground(() -> {
            int attempts = 0;
            while (attempts < 5) {
                attempts++;
                int index = random.nextInt(templates.size());
                ResourceItem template = templates.get(index);
                if (template.isDownloaded() || !PromotionFlags.Companion.canShowForResource(template.getId())) {
                    return index;
                }
            }
            return -1;
        }).onSuccess(task -> {
            setTemplatePosition(task.getResult());
            return null;
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Out-of-range positions, including -1 from a failed shuffle, only show a toast. Otherwise the
     * item is refreshed from the cache, handed to the listener, and scrolled to 100 ms later, so
     * templateListener must already be set.
     */
    private void setTemplatePosition(int position) {
        if (position < 0 || position >= templates.size()) {
            ToastUtils.showToast(getContext(), R.string.shuffle_failure);
            return;
        }

        ResourceItem item = templates.get(position);
        if (!item.isDownloaded()) {
            item.setDownloaded(ResourceCacheKt.isResourceCached(item.getId()));
        }
        templateListener.onTemplateHandle(item);

        //延迟更新模版选择
        long start = System.currentTimeMillis();
        postDelayed(() -> scrollToTemplate(position, item, start), 100);
    }

    /**
     * 滚动到当前模版
     */
    private void scrollToTemplate(int position, ResourceItem item, long start) {
        // Cleared first so that the jumps below cannot make onScrolled highlight another tab.
        autoScrollEnabled = false;
        recyclerView.scrollToPosition(position);
        adapter.setSelectedPosition(position);
        int index = findCategoryIndex(item);
        // The jump only brings the position near view; 200 ms later the smooth scroll lines it up,
        // using the fixed item width in getScrollOffset.
        postDelayed(() -> scrollToPositionAndGroup(position, index, start), 200);
        System.currentTimeMillis();
    }

    /**
     * Second step of a programmatic selection: aligns the item by its pixel offset and scrolls the
     * tab row to its category.
     */
    private void scrollToPositionAndGroup(int position, int index, long start) {
        long secondStart = System.currentTimeMillis();
        int scrollOffset = getScrollOffset(position);
        long thridStart = System.currentTimeMillis();
        recyclerView.smoothScrollBy(scrollOffset, 0);
        long fourthStart = System.currentTimeMillis();
        setGroupScrollToPosition(index);
        long end = System.currentTimeMillis();
    }


    public void enableEditTip() {
        this.showEditTip = true;
    }

    public void setCurrentTemplate(ResourceItem sticker) {
        this.currentTemplate = sticker;
        locateCurrentTemplate();
    }

    public ResourceItem getCurrentTemplate() {
        return currentTemplate;
    }

    /**
     * Searches templates in the background for an entry equal to currentTemplate and returns its
     * index together with its category index; the index is -1 when nothing matches. The UI-thread
     * step selects that index, and 200 ms later scrollToLocation aligns it and shows any pending
     * tip or guide.
     */
    private void locateCurrentTemplate() {
        if (templates == null || templates.size() <= 0) {
            return;
        }
        Task.callInBackground(() -> {
            if (currentTemplate != null) {
                for (int i = 0; i < templates.size(); i++) {
                    if (currentTemplate.equals(templates.get(i))) {
                        return new Integer[]{i, findCategoryIndex(currentTemplate)};
                    }
                }
            }
            return new Integer[]{-1, findCategoryIndex(currentTemplate)};
        }).onSuccess(task -> {
            Integer[] result = task.getResult();
            if (result.length < 2) {
                return null;
            }
            recyclerView.scrollToPosition(result[0]);
            adapter.setSelectedPosition(result[0]);
            postDelayed(() -> scrollToLocation(result),200);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void scrollToLocation(Integer[] result) {
        int scrollOffset = getScrollOffset(result[0]);
        recyclerView.smoothScrollBy(scrollOffset, 0);
        setGroupScrollToPosition(result[1]);

        //编辑提示只显示一次
        boolean showMakBg = JuheSwitch.isJuheAllowed() || (currentTemplate != null && currentTemplate.isDownloaded());
        if (showEditTip && showMakBg) {
            ToastUtils.showToast(CameraApp.getGlobalContext(), R.string.click_edit_to_diy);
            showEditTip = false;
        }
        // The guide listener is used up by the first locate after it is set, even when the view is
        // empty and no guide appears.
        if (cancelListener != null) {
            RecyclerView v = getGuideTargetView();
            if (v != null) {
                CutoutGuideHelper.showGuide(getContext(), v, null, cancelListener, 256, 0);
            }
            cancelListener = null;
        }
    }

    public void setOnTemplateHandleListener(TemplateListLayout.TemplateHandleListener listener) {
        this.templateListener = listener;
    }

    public void setExceptionLayout(ExceptionLayout exceptionLayout) {
        this.exceptionLayout = exceptionLayout;
    }

    public void loadTemplates() {
        // This call has no null check, so setExceptionLayout must run first; the later branches do
        // check.
        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        Task.callInBackground(TemplateRepository.INSTANCE::fetchAllCategories).continueWith(task -> {
            // A cancelled or failed fetch hides this view and reports EMPTY.
            if (task.isCancelled() || task.isFaulted()) {
                empty = true;
                exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                setVisibility(GONE);
            } else {
                categories = task.getResult().getItems();
                templates = new ArrayList<>();
                // Counts categories as fetched, before rebuildGroups filters them, so a response
                // whose categories are all filtered out still takes the data branch.
                if (getDataCount() == 0) {
                    empty = true;
                    if (exceptionLayout != null) {
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                    }
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    shuffleView.setVisibility(VISIBLE);
                    if (exceptionLayout != null) {
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
                    }
                    rebuildGroups();
                    adapter.setTemplates(templates);

                    // With no template chosen yet, autoSelectTemplate may pick one; otherwise the
                    // chosen one is located and scrolled into view.
                    if (currentTemplate == null) {
                        autoSelectTemplate();
                    } else {
                        locateCurrentTemplate();
                    }
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Acts only after enableEditTip. It selects the first downloaded template, or index 0 when
     * JuheSwitch allows all; with no match it does nothing.
     */
    private void autoSelectTemplate(){
        if(!showEditTip){
            return;
        }
        if(templates == null){
            return;
        }
        ResourceItem select = null;
        int position = -1;
        for (int i = 0; i < templates.size(); i++) {
            select = templates.get(i);
            if(select.isDownloaded() || JuheSwitch.isJuheAllowed()){
                position = i;
                break;
            }
        }
        if(select == null || position <= -1){
            return;
        }
        setTemplatePosition(position);
    }




    public RecyclerView getGuideTargetView() {
        if (empty) {
            return null;
        }
        return this.recyclerView;
    }

    public void setCancelListener(GuideView.OnGuideCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Unlike loadTemplates, which reports EMPTY on failure, this reports ERROR whenever the empty
     * flag is set.
     */
    public void updateLayoutState() {
        if (exceptionLayout == null) {
            return;
        }
        if (empty) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
        } else {
            if (templates == null || templates.size() == 0) {
                exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
            } else {
                exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
            }
        }
    }

    /**
     * Rebuilds templates and the tab row from categories. Every entry that gets no tab is removed
     * from categories, so a category's index equals its tab's child index. getItems must therefore
     * return a list that supports removal.
     */
    private void rebuildGroups() {
        templates = new ArrayList<>();
        groupContainer.removeAllViews();
        Iterator<TemplateCategory> iterator = categories.iterator();
        boolean emotionsFind = false;
        List<Long> emotionIds = getEmotionFilterIds();
        // The emotion filter applies only when at least one category id is in the flag list;
        // otherwise every category is kept.
        if(emotion && categories.size() > 0 && emotionIds.size() > 0){
            for(TemplateCategory item : categories){
                if(emotionIds.contains(item.getCategoryId())){
                    emotionsFind = true;
                    break;
                }
            }
        }
        while (iterator.hasNext()) {
            TemplateCategory category = iterator.next();
            if (category != null && category.getTemplates() != null) {
                if(emotionsFind){
                    if(!emotionIds.contains(category.getCategoryId())){
                        iterator.remove();
                        continue;
                    }
                }
                List<ResourceItem> tempList = category.getTemplates();
                //过滤掉类型为3的模板
                Iterator<ResourceItem> its = tempList.iterator();
                List<ResourceItem> tempItems = new ArrayList<>();
                while (its.hasNext()){
                    ResourceItem item = its.next();
                    if(item.getTemplateType() == 3){
                        continue;
                    }
                    tempItems.add(item);
                }
                // Type-4 templates are left out of the flat list but still count here, so a
                // category holding only type-4 templates gets a tab with no list items.
                if(tempItems.size() > 0){
                    Iterator<ResourceItem> itr = tempItems.iterator();
                    while (itr.hasNext()) {
                        ResourceItem item = itr.next();
                        if(item.getTemplateType() == 4){
                            continue;
                        }
                        templates.add(item);
                    }
                    TextView textView = new TextView(getContext());
                    textView.setText(category.getCategoryName());
                    textView.setClickable(true);
                    textView.setOnClickListener(this);
                    // The tag holds the category name; onClick and highlightGroup match tabs by
                    // it.
                    textView.setTag(category.getCategoryName());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    int padding = DensityUtils.dpToPx(12);
                    textView.setPadding(padding, 0, padding, 0);
                    groupContainer.addView(textView);
                }else{
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
        FollowSocialHelper.INSTANCE.updateTemplates(templates, null);
        // Highlights the tab whose category name is "Original"; when there is no such tab, every
        // tab is dimmed.
        highlightGroup("Original");
        adapter.setTemplates(templates);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        // Stops onScrolled from highlighting a different tab while the list scrolls to the clicked
        // category.
        autoScrollEnabled = false;
        String tag = v.getTag().toString();
        highlightGroup(tag);
        scrollToCategory(tag);
    }

    private void scrollToCategory(String categoryName) {
        int position = findCategoryPosition(categoryName);
        recyclerView.scrollToPosition(position);
        postDelayed(() -> smoothScrollToCategory(position, categoryName), 200);
    }

    private void smoothScrollToCategory(int position, String categoryName) {
        int scrollOffset = getScrollOffset(position);
        recyclerView.smoothScrollBy(scrollOffset, 0);
    }

    /**
     * Returns the flat-list index, matched by id, of the named category's first template that is
     * non-null and not of type 3. Every miss yields 0, including a first template of type 4.
     */
    public int findCategoryPosition(String categoryName) {
        if (categories == null || templates == null) {
            return 0;
        }
        if (TextUtils.isEmpty(categoryName)) {
            return 0;
        }
        ResourceItem firstTemplate = null;
        for (int i = 0; i < categories.size(); i++) {
            if (categoryName.equals(categories.get(i).getCategoryName())) {
                List<ResourceItem> list = categories.get(i).getTemplates();
                if (list == null || list.size() < 1) {
                    return 0;
                }else{
                    Iterator<ResourceItem> itr = list.iterator();
                    while (itr.hasNext()) {
                        ResourceItem template = itr.next();
                        if (template == null) {
                            continue;
                        }
                        if (template.getTemplateType() == 3) {
                            continue;
                        }
                        firstTemplate = template;
                        break;
                    }
                    break;
                }
            }
        }
        if (firstTemplate == null) {
            return 0;
        }
        for (int i = 0; i < templates.size(); i++) {
            ResourceItem template = templates.get(i);
            if (firstTemplate.getId().equals(template.getId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 计算滚动到指定位置所需的水平偏移量
     */
    private int getScrollOffset(int position) {
        // Assumes every item is 72 dp wide. At density 3, position 5 lies 1080 px from the start,
        // so with 400 px already scrolled the result is 680 px; a negative result scrolls back.
        return (int) (position * DensityUtils.dpToPx(getContext(), 72f)) - recyclerView.computeHorizontalScrollOffset();
    }

    private void setGroupScrollToPosition(int index) {
        if (groupContainer == null) {
            return;
        }
        // An index past the tab count is ignored, while -1 dims every tab and scrolls the row to
        // its start.
        if (groupContainer.getChildCount() <= index) {
            return;
        }
        String category = index < 0 ? null : categories.get(index).getCategoryName();
        highlightGroup(category);
        int scroolSum = 0;
        // Sums the widths of the earlier tabs so the target tab sits at the row's left edge:
        // widths 120, 90 and 150 put index 2 at 210 px.
        for (int i = 0; i < index; i++) {
            scroolSum += groupContainer.getChildAt(i).getWidth();
        }
        tabLayout.scrollTo(scroolSum, 0);
    }

    /**
     * Checks each category's unfiltered template list by id. Returns -1 for a null template or
     * null categories, and 0 when the id is not found.
     */
    private int findCategoryIndex(ResourceItem template) {
        if (template == null || categories == null) {
            return -1;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i) == null) {
                continue;
            }
            List<ResourceItem> list = categories.get(i).getTemplates();
            if (list == null || list.size() == 0) {
                continue;
            }
            for (ResourceItem temp : list) {
                if (temp.getId().equals(template.getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void highlightGroup(String category) {
        for (int i = 0; i < groupContainer.getChildCount(); i++) {
            String tag = groupContainer.getChildAt(i).getTag().toString();
            TextView textView = (TextView) groupContainer.getChildAt(i);
            // A null category matches no tag, so every tab gets the dimmer color.
            if (tag.equals(category)) {
                selectedGroupIndex = i;
                textView.setTextColor(ContextCompat.getColor(getContext(), com.camera.menu.R.color.color_100f11));
            } else {
                textView.setTextColor(ContextCompat.getColor(getContext(), com.camera.menu.R.color.color_66100f11));
            }
        }
    }

    /**
     * Counts categories, not templates.
     */
    public int getDataCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Once the social follow check passes, templates with the INS pay type are marked downloaded
     * and the list is redrawn; otherwise nothing changes.
     */
    public void refreshInstallState(){
        boolean isFollowed = FollowSocialHelper.INSTANCE.isInsFollowed();
        if(templates != null && !templates.isEmpty()){
            if(isFollowed){
                Iterator<ResourceItem> iterator = templates.iterator();
                while (iterator.hasNext()){
                    ResourceItem item = iterator.next();
                    if(item.getPayType() == PayType.INS){
                        item.setDownloaded(true);
                    }
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
