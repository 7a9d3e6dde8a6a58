/*
 * Bottom panel that previews the current template, built from the inflated layout in initViews.
 * Template picks from its list reach operation.onFilterChanged through onTemplateHandle. Its two
 * buttons call operation.onClear or operation.stop in onClick, and the preference switch forwards
 * its state to operation.setEnabled. setTemplate and setBottomLayoutState do nothing until
 * initViews has bound the views. The guide hooks at the end are empty here and are overridden by
 * OperationTemplateSimplifyView.
 */
package renmera;

import android.view.View;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.fennomex.camera.lite.R;

public class OperationTemplatePreviewView extends BasePanel<StickerCallback2> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TemplateListLayout.TemplateHandleListener {
    protected TemplateBottomListView filterControl;
    private View saveButtonView;
    private View saveSuccessView;
    private View shareButtonView;
    private SwitchButton preferenceSwitch;
    private View bottomLayout;
    private View enhanceLayout;
    private ExceptionLayout exceptionLayout;

    @Override
    public int getLayoutRes() {
        return R.layout.item_operation_ui_template_preview_layout;
    }

    @Override
    public int getViewType(View rootView) {
        // Returns 30 percent of the root height in whole pixels. Multiplying before dividing keeps
        // precision: a 1001 px root gives 30030 / 100 = 300.
        return rootView.getHeight() * 30 / 100;
    }

    @Override
    public void initViews() {
        // Fields are bound to ids as written: saveButtonView holds share_button, saveSuccessView
        // holds save_button, and shareButtonView holds ll_save_success. onClick switches on these
        // ids.
        saveButtonView = rootView.findViewById(R.id.share_button);
        saveSuccessView = rootView.findViewById(R.id.save_button);
        shareButtonView = rootView.findViewById(R.id.ll_save_success);
        preferenceSwitch = rootView.findViewById(com.camera.menu.R.id.sl_preference_switch);
        bottomLayout  = rootView.findViewById(org.natural.R.id.bottom_layout);
        enhanceLayout = rootView.findViewById(R.id.ll_enhance);
        filterControl = rootView.findViewById(R.id.filter_control);
        filterControl.setOnTemplateHandleListener(this);
        exceptionLayout = rootView.findViewById(R.id.exception_layout);
        // The error layout's reload action reruns the same template refresh and load as the first
        // show.
        exceptionLayout.setReloadOnclickListener(() -> {
            refreshTemplateState();
        });
        saveSuccessView.setOnClickListener(this);
        saveButtonView.setOnClickListener(this);
        preferenceSwitch.setOnCheckedChangeListener(this);

        // Starts in state 0, with both bottom rows visible, before the list is loaded.
        setBottomLayoutState(0);
        refreshTemplateState();
        if(operation != null){
            operation.onShow();
            // Runs only when an operation is attached: the operation is told the panel is shown,
            // and its applied flag sets the list's simple-play mode.
            filterControl.setSimplePlay(operation.isApplied());
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    protected void refreshTemplate(){
        if(operation != null){
            ResourceItem resourceItem = operation.getFilter();
            filterControl.setCurrentTemplate(resourceItem);
        }
    }

    public void setTemplate(ResourceItem resourceItem) {
        if (filterControl != null && resourceItem != null) {
            filterControl.setCurrentTemplate(resourceItem);
        }
    }

    public void showSaveSuccess() {
        if (shareButtonView == null) {
            return;
        }
        shareButtonView.setVisibility(View.VISIBLE);
        // The ll_save_success view is hidden again 3000 ms later by a message posted on that same
        // view.
        shareButtonView.postDelayed(this::hideSaveSuccess, 3000);
    }

    private void hideSaveSuccess() {
        if (shareButtonView == null) {
            return;
        }
        shareButtonView.setVisibility(View.GONE);
    }

    public void setBottomLayoutState(int state) {
        if (enhanceLayout == null || bottomLayout == null) {
            return;
        }
        // State 0 shows both rows. State 1 keeps the bottom row but makes the enhance row
        // invisible while keeping its space. State 2 hides the bottom row and leaves the enhance
        // row's own setting alone. Any other value changes nothing.
        switch (state) {
            case 0:
                bottomLayout.setVisibility(View.VISIBLE);
                enhanceLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                bottomLayout.setVisibility(View.VISIBLE);
                enhanceLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                bottomLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_button:
                // share_button clears the operation. save_button shows the success view first and
                // then stops the operation.
                if (operation != null) {
                    operation.onClear();
                }
                break;
            case R.id.save_button:
                showSaveSuccess();
                if(operation != null){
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
    }

    private void refreshTemplateState(){
        // The operation's current filter is selected in the list before loading, and the error
        // layout is handed over before loadTemplates starts.
        refreshTemplate();
        filterControl.setExceptionLayout(exceptionLayout);
        filterControl.loadTemplates();
    }

    @Override
    public void onTemplateHandle(ResourceItem resourceItem) {
        if(operation != null) {
            operation.onFilterChanged(resourceItem);
        }
    }

    @Override
    public void releaseView() {
        // Only the root reference is dropped; the view fields bound in initViews keep their
        // values.
        rootView = null;
    }

    public  void  setSwitchChecked(boolean isCheck){
        if(preferenceSwitch != null) {
            preferenceSwitch.setChecked(isCheck);
        }
    }

    public  boolean isSwitchChecked(){
        return preferenceSwitch != null &&  preferenceSwitch.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A change made through setSwitchChecked also fires this listener when it flips the state,
        // so the operation sees it as well.
        if(operation != null){
            operation.setEnabled(isChecked);
        }
    }

    public void onPreferenceReset() {
    }

    public void onGuideDismissed() {
    }

    /**
     * The base panel never asks for a guide.
     */
    public boolean needsGuide(){
        return false;
    }
}
