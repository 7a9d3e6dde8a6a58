package renmera;

import android.view.View;

import renmera.TemplateListLayout.TemplateHandleListener;
import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.lite.R;

/**
 * Presenter for the head-making step. The head list and save button are bound in onAttached(), so calls
 * made before that do nothing to the views.
 */
public class OperationMakeHeadItem extends BaseMenuPanel<ParamCallback> implements View.OnClickListener, TemplateHandleListener {

    private TemplateHeadListView headView;
    private View saveButton;

    @Override
    public void onDetached() {
        // Only rootView is cleared. headView and saveButton keep their references, so later
        // setModel() or setSaveButtonVisibility() calls still reach them.
        rootView = null;
    }

    private void updateHead() {
        // The model and the views can arrive in either order, so this runs from both setModel()
        // and onAttached(). Only the call made once both exist fills the list.
        if (model != null && headView != null) {
            long index = 0;
            try {
                // A non-numeric id such as "abc" falls back to index 0.
                index = Long.parseLong(model.id);
            } catch (NumberFormatException e) {
                // keep 0 when the id is not numeric
            }
            headView.initData(index, model.name);
        }
    }

    @Override
    public void onAttached() {
        saveButton = rootView.findViewById(R.id.save_button);
        headView = rootView.findViewById(R.id.recycler_head);
        saveButton.setOnClickListener(this);
        headView.setOnTemplateHandleListener(this);
        updateHead();
        // Runs after the head list is filled and the listeners are attached.
        if (operation != null) {
            operation.onReset();
        }
    }

    @Override
    public void setModel(StatisticInfo info) {
        model = info;
        updateHead();
    }

    public void setSaveButtonVisibility(int state) {
        if (saveButton == null) {
            return;
        }
        // States 0 and 1 show the button and 2 hides it. Any other value leaves it as it is.
        switch (state) {
            case 0:
            case 1:
                saveButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                saveButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    public void updateTemplate(ResourceItem item) {
        if (item != null && headView != null) {
            headView.setSelectTemplate(item.getId());
        }
    }

    /**
     * Takes the draft being edited: the template it came from is the one marked in the head list.
     */
    public void setDraft(CutoutInfo draft) {
        if (draft != null && draft.templateId != null && headView != null) {
            headView.setSelectTemplate(draft.templateId);
        }
    }

    /**
     * Marks no template in the head list.
     */
    public void clearSelection() {
        if (headView != null) {
            headView.setSelectTemplate("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_button && operation != null) {
            operation.stop();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_operation_ui_simplify_make_head_layout;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setNode(LayoutNode info) {
        host = info;
    }

    @Override
    public void onTemplateHandle(ResourceItem item) {
        if (operation != null) {
            operation.onParamChanged(item);
        }
    }
}
