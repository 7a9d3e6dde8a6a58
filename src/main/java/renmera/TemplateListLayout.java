/*
 * Loads all template categories in the background and shows them through a category title adapter
 * and a flat template adapter, with an ExceptionLayout showing the loading, empty or data state.
 * Both loadTemplates and the exception layout's reload action start a fetch. On the UI thread, its
 * result replaces the categories and rebuilds the template list. Visibility follows the category
 * count: asking for VISIBLE with no categories keeps the layout gone and shows the empty state
 * instead.
 */
package renmera;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Task;

import com.belsaren.picku.free.bean.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * <code> 根据data,显示模板列表 </code>
 */
public class TemplateListLayout extends LinearLayout {
    private List<ResourceItem> templates;
    private List<TemplateCategory> categories;
    private ExceptionLayout exceptionLayout;
    private TextView titleView;
    private TemplateHandleListener handleListener;

    private CategoryTitleAdapter categoryAdapter;
    private TemplateAdapter templateAdapter;

    protected TemplateListLayout() {
        super(null);
    }

    /**
     * Counts categories, not templates, so categories holding no templates still count as data.
     */
    public int getDataCount() {
        return null == categories ? 0 : categories.size();
    }

    public void setExceptionLayout(ExceptionLayout exceptionLayout) {
        this.exceptionLayout = exceptionLayout;

        // The argument must be non-null; its reload action reruns loadTemplates.
        exceptionLayout.setReloadOnclickListener(this::loadTemplates);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a VISIBLE request is changed, and only once an exception layout is set; any other
        // value passes straight through.
        if (visibility == View.VISIBLE && exceptionLayout != null) {

            if (getDataCount() == 0) {
                ((ExceptionLayout) exceptionLayout).setLayoutState(ExceptionLayout.LayoutState.EMPTY);

                super.setVisibility(View.GONE);
            } else {
                ((ExceptionLayout) exceptionLayout).setLayoutState(ExceptionLayout.LayoutState.DATA);

                super.setVisibility(View.VISIBLE);
            }
        } else {
            super.setVisibility(visibility);
        }
    }

    public void loadTemplates() {
        // 显示加载过程view
        if (exceptionLayout != null) {
            exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }

        // fetchAllCategories runs on a background thread, and onLoadFinished runs on the UI thread
        // only when that task succeeds.
        Task.callInBackground (TemplateRepository.INSTANCE::fetchAllCategories).onSuccess(task -> onLoadFinished(task), Task.UI_THREAD_EXECUTOR);
    }

    private Object onLoadFinished(Task task) throws Exception {
            PageResult result = (PageResult) task.getResult();
            categories = result.getItems();
            // Rebuilt on each load so templates from earlier loads don't pile up.
            templates = new ArrayList<>();

            if (getDataCount() == 0) {
                // 显示空布局
                if (exceptionLayout != null) {
                    ((ExceptionLayout) exceptionLayout).setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                }

                // Takes the override's pass-through branch, since GONE is not VISIBLE.
                setVisibility(GONE);
        } else {
            // 隐藏加载过程，可用数据
            titleView.setVisibility(VISIBLE);

            if (exceptionLayout != null) {
                ((ExceptionLayout) exceptionLayout).setLayoutState(ExceptionLayout.LayoutState.DATA);
            }

            // Flattens templates in category order, skipping null categories and categories with
            // no template list; for example, lists of 3 and 2 give 5 templates.
            for (int i = 0; i < categories.size(); i++) {
                TemplateCategory category = categories.get(i);
                if (category != null && category.getTemplates() != null) {
                    templates.addAll(categories.get(i).getTemplates());
                }
            }
            categoryAdapter.setCategories(categories);
            templateAdapter.setTemplates(templates);
        }

        return null;
    }

    public void setOnTemplateHandleListener(TemplateHandleListener listener) {
        handleListener = listener;
    }

    public interface TemplateHandleListener {
        void onTemplateHandle(ResourceItem template);
    }
}
