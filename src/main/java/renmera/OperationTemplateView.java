/*
 * Bottom panel for choosing a template, in one of two modes picked in initViews by
 * EditorMenuManager.isCutDevelopMode(). Normally only the remote TemplateBottomListView is shown,
 * and a pick reaches operation.setFilter through onTemplateHandle. In the other mode a tab bar
 * switches between that list and a LocalTemplateAdapter list of files from TemplateFileManager. A
 * local pick is unzipped by TemplateLoader and loaded as a TemplateProject. A valid project is
 * applied with operation.setOptions; an invalid one brings up the upgrade dialog. The close and
 * save buttons call operation.start and operation.stop.
 */
package renmera;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.x.t.SlidingTabLayout;

import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.utils.MarketUtils;
import com.fennomex.camera.lite.utils.TemplateFileManager;

import java.util.ArrayList;
import java.util.List;
import renmera.ResourceNotSupportDialog.ResourceDialogListener;

import org.natural.R;

public class OperationTemplateView extends BasePanel<FilterProvider> implements View.OnClickListener, TemplateListLayout.TemplateHandleListener {
    private TemplateBottomListView filterControl;
    private TextView nameView;

    private LocalTemplateAdapter adapter;
    private RecyclerView localRecyclerView;
    private SlidingTabLayout tabLayout;
    private ExceptionLayout exceptionLayout;

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_template_layout;
    }

    @Override
    public int getViewType(View rootView) {
        // Same 30 percent of the root height as the preview panel: a 640 px root yields 192.
        return rootView.getHeight() * 30 / 100;
    }

    @Override
    public void initViews() {
        View closeButton = rootView.findViewById(R.id.close_button);
        View saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        nameView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);
        tabLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_sliding_tab_layout);
        localRecyclerView = rootView.findViewById(com.fennomex.camera.lite.R.id.rv_local);
        filterControl = rootView.findViewById(com.fennomex.camera.lite.R.id.filter_control);
        filterControl.setOnTemplateHandleListener(this);
        exceptionLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.exception_layout);
        // Reloading from the error layout reruns the full refresh.
        exceptionLayout.setReloadOnclickListener(() -> refreshTemplate());
        setLocalMode(EditorMenuManager.isCutDevelopMode());
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // This line and setNode each copy host.count into the name view, so the text is set
        // whichever of the two runs last.
        if (host != null) {
            nameView.setText(host.count);
        }
        refreshTemplate();
        if (operation != null) {
            operation.onShow();
        }
    }

    private void applyCurrentTemplate() {
        if (operation == null) {
            return;
        }
        ResourceItem resourceItem = operation.getFilter();
        filterControl.setCurrentTemplate(resourceItem);
    }

    public void setTemplate(ResourceItem resourceItem) {
        if (filterControl != null && resourceItem != null) {
            filterControl.setCurrentTemplate(resourceItem);
        }
    }


    private void setLocalMode(boolean enable) {
        TemplateFileManager.Companion.listTemplates();
        // In local mode the tab bar replaces the name label. Otherwise the remote list is shown
        // and the local list hidden.
        if (enable) {
            nameView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            initTabs();
            initLocalList();
        } else {
            nameView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            filterControl.setVisibility(View.VISIBLE);
            localRecyclerView.setVisibility(View.GONE);
        }
    }


    private void initLocalList() {
        // Local templates scroll horizontally in a single row.
        localRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        List<LocalTemplateBean> localList = TemplateFileManager.Companion.listTemplates();
        // The lambda returns null to satisfy the Kotlin Unit result. Unzipping starts only when an
        // operation is attached, and the unzipped path is then loaded in the completion callback.
        adapter = new LocalTemplateAdapter(rootView.getContext(), localList, it -> {
            if (operation != null) {
                TemplateLoader.unzipAsync(it, path -> onTemplateItemSelected(path));
            }
            return null;
        });
        localRecyclerView.setAdapter(adapter);
    }

    private void onTemplateItemSelected(String path) {
        TemplateProject project = TemplateLoader.loadProject(path);
        // An invalid project is not applied; the user is offered the upgrade dialog instead.
        if (project.invalid) {
            OperationTemplateView.showUpgradeDialog(rootView.getContext());
            return;
        }
        operation.setOptions(project);
    }

    public static void showUpgradeDialog(Context context) {

        showUpgradeDialog(context, new ResourceDialogListener() {
            @Override
            public void onConfirm() {
                // Confirm opens the market page for a fixed package id; cancel does nothing.
                MarketUtils.openMarket(context, "com.renmera.photo.editor");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public static void showUpgradeDialog(Context context, ResourceDialogListener listener) {
        ResourceNotSupportDialog mNoSupportDialog = new ResourceNotSupportDialog(context);
        mNoSupportDialog.setListener(listener);
        // The dialog is shown through DialogRegistry first, and its description and title image
        // are set afterwards.
        DialogRegistry.show(mNoSupportDialog);

        mNoSupportDialog.setDescriptionRes(com.fennomex.camera.lite.R.string.template_upgrade_des);
        mNoSupportDialog.setTitleImageRes(com.fennomex.camera.lite.R.drawable.common_icon_upgrade);
    }

    private void initTabs() {
        ArrayList<ItemInfo2> items = new ArrayList<>();
        Resources resources = rootView.getContext().getResources();
        // The tabs carry ids 1 and 2, but the listener below works on positions: 0 is the template
        // tab and any other position is the local tab.
        items.add(new TabEntry(1, resources.getString(com.fennomex.camera.lite.R.string.template), 0, 0));
        items.add(new TabEntry(2, resources.getString(com.fennomex.camera.lite.R.string.local), 0, 0));
        tabLayout.setTabData(items);
        tabLayout.setOnTabSelectListener(new PageCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    localRecyclerView.setVisibility(View.GONE);
                    filterControl.setVisibility(View.VISIBLE);
                    filterControl.updateLayoutState();
                } else {
                    filterControl.setVisibility(View.GONE);
                    // An empty local list stays hidden. With items, the list is shown and the
                    // error layout is set to its data state.
                    if (adapter.getItemCount() == 0) {
                        localRecyclerView.setVisibility(View.GONE);
                    } else {
                        localRecyclerView.setVisibility(View.VISIBLE);
                        exceptionLayout.setLayoutState(ExceptionLayout.LayoutState.DATA);
                    }
                }
            }

            @Override
            public void onPageUnselected(int position) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // close_button calls operation.start and save_button calls operation.stop; both do
            // nothing without an operation.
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
            default:
                break;
        }
    }

    @Override
    public void setNode(LayoutNode node) {
        host = node;
        // Both null checks let setNode run before initViews; in that case initViews sets the text
        // from host later.
        if (host != null && nameView != null) {
            nameView.setText(host.count);
        }
    }

    private void refreshTemplate() {
        // The operation's current filter is selected first, then the error layout is given to the
        // list before it loads.
        applyCurrentTemplate();
        filterControl.setExceptionLayout(exceptionLayout);
        filterControl.loadTemplates();
    }

    @Override
    public void onTemplateHandle(ResourceItem resourceItem) {
        if (operation != null) {
            operation.setFilter(resourceItem);
        }
    }

    @Override
    public void releaseView() {
        rootView = null;
    }

    /**
     * Does nothing until initViews has bound the list.
     */
    public void releaseFilterControl() {
        if (filterControl != null) {
            filterControl.refreshInstallState();
        }
    }

}
