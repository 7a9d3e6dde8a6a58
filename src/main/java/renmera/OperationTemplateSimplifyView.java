/*
 * Simplified variant of the preview panel. It replaces the preference switch with an enhance
 * checkbox, adds an add-portrait button and its own save button, and steps the user through a
 * sequence of guides. CutoutGuideHelper records which guide flags (1, 16, 256, 4096) have been
 * shown. onGuideDismissed reads that progress and calls showGuideIfNeeded, which shows the first
 * pending guide. The cancel listener from getCutoutCallback calls onGuideDismissed again, so
 * dismissing one guide leads to the next. The chain also starts from onAttached and setTemplate.
 */
package renmera;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;

public class OperationTemplateSimplifyView extends OperationTemplatePreviewView {
    View addPortraitView, simplifySaveButton;
    private View simplifyBottomLayout;
    private CheckBox enhanceCheckBox;
    private GuideView.OnGuideCancelListener cutoutListener;

    /**
     * Turned off once every guide flag is recorded, and nothing sets it back to true.
     */
    private boolean guideEnabled = true;
    private boolean portraitAdded = false;
    /**
     * Kept so initViews can pass the list a value that was set before the views existed.
     */
    private boolean emotionEnabled = false;
    /**
     * Set when the save guide is scheduled. After that, onGuideDismissed stops showing guides once
     * progress reaches 257.
     */
    private boolean guideShownOnce = false;
    /**
     * Template set from outside. When it is null, isTemplateLocked falls back to the list's
     * current selection.
     */
    private ResourceItem currentTemplate;

    @Override
    public void initViews() {
        super.initViews();
        simplifyBottomLayout = rootView.findViewById(R.id.bottom_layout_simplify);
        // The parent's setBottomLayoutState(0) call inside super.initViews dispatched to the
        // override below while this field was still null, so it did nothing. The bar is made
        // visible here instead.
        simplifyBottomLayout.setVisibility(View.VISIBLE);
        enhanceCheckBox = rootView.findViewById(R.id.enhance_cb);
        addPortraitView = rootView.findViewById(R.id.ll_add_portrait);
        addPortraitView.setOnClickListener(this);
        simplifySaveButton = rootView.findViewById(R.id.save_button_simplify);
        simplifySaveButton.setOnClickListener(this);
        rootView.findViewById(R.id.ll_portrait_enhance).setOnClickListener(this);
        if (filterControl != null) {
            filterControl.setEmotion(emotionEnabled);
        }
    }

    @Override
    protected void refreshTemplate() {
        super.refreshTemplate();
        // Adds an edit tip to the list only when the promo flag is on.
        if (filterControl != null && PickupFeatureFlags.isPromoEnabled()) {
            filterControl.enableEditTip();
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        onGuideDismissed();
    }

    private void showGuideIfNeeded() {
        // While needsGuide() reports true (portrait added and flag 16 still pending), no guide is
        // shown from here.
        if(needsGuide()) {
            return;
        }
        // No guide is shown while the simplified bar is hidden, the chosen template is locked, the
        // views have been released or the promo flag is on.
        if (simplifyBottomLayout.getVisibility() != View.VISIBLE
                || isTemplateLocked()
                || rootView == null ||  PickupFeatureFlags.isPromoEnabled()) {
            return;
        }
        // Clears any guide still on screen before choosing the next one.
        CutoutGuideHelper.dismissGuide();

        // Guides are tried in the order 1, 256, 4096, and only the first pending one is acted on
        // per call. The anchored guides are queued with post, so they are shown on a later pass of
        // the UI thread.
        if(CutoutGuideHelper.shouldShowGuide(1)){
            addPortraitView.post(this::showPortraitGuide);
        }else if (CutoutGuideHelper.shouldShowGuide(256)) {
            RecyclerView guideTargetView = filterControl.getGuideTargetView();
            int dataCount = filterControl.getDataCount();
            // With no list items there is nothing to anchor to, so only the cancel listener is
            // handed to the list.
            if(dataCount > 0) {
                ResourceItem item = filterControl.getCurrentTemplate();
                // The cancel callback is attached only when a template is selected; otherwise the
                // guide gets none.
                GuideView.OnGuideCancelListener listener = item != null ? getCutoutCallback() : null;
                CutoutGuideHelper.showGuide(getContext(), guideTargetView, null,
                        listener, 256, 0);
            }else {
                filterControl.post(this::showCancelGuide);
            }
        } else if(CutoutGuideHelper.shouldShowGuide(4096)) {
            ResourceItem resource = filterControl.getCurrentTemplate();
            if (resource != null) {
                // Set before posting, so a later onGuideDismissed with progress at or above 257
                // shows no more guides.
                guideShownOnce = true;
                simplifySaveButton.post(this::showSaveGuide);
            }
        }
    }

    private void showPortraitGuide() {
        // Both anchored guides get a 16 dp offset, read from the application's resources.
        int dime = EditorAppHelper.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.dp_16);
        CutoutGuideHelper.showGuide(getContext(), addPortraitView, getAddPortraitCallback(), getCutoutCallback(), 1, dime);
    }

    private void showCancelGuide() {
        filterControl.setCancelListener(getCutoutCallback());
    }

    private void showSaveGuide() {
        int dime = EditorAppHelper.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.dp_16);
        CutoutGuideHelper.showGuide(getContext(), simplifySaveButton,
                getSaveGuideCallback(), OperationTemplateSimplifyView::onGuideTextClick, 4096, dime);
    }

    private static void onGuideTextClick(String text) {
        CutoutGuideHelper.dismissGuide();
    }

    private boolean isTemplateLocked() {
        ResourceItem selected = currentTemplate != null ? currentTemplate : filterControl.getCurrentTemplate();
        // A template counts as locked only when it is chosen, not downloaded, not allowed by
        // JuheSwitch and not in the resource cache. If any one of these fails, it is unlocked.
        return selected != null && !selected.isDownloaded()
                        && !JuheSwitch.isJuheAllowed()
                        && !ResourceCacheKt.isResourceCached(selected.getId());
    }

    /**
     * Left empty, so the save button and the save guide here stop the operation without showing
     * the parent's success view.
     */
    @Override
    public void showSaveSuccess() {

    }

    private Context getContext() {
        // After releaseView clears rootView, guides still get a context, taken from the
        // application.
        if (rootView == null) {
            return EditorAppHelper.getAppContext();
        }

        return rootView.getContext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_portrait:
                if (operation != null) {
                    // Recording the added portrait makes needsGuide return true while flag 16 is
                    // pending.
                    portraitAdded = true;
                    operation.onDone();
                }
                break;
            case R.id.ll_portrait_enhance:
                if (operation != null) {
                    // The row toggles the checkbox itself and sends the new value to the
                    // operation. Nothing changes when no operation is attached.
                    boolean isChecked = enhanceCheckBox.isChecked();
                    enhanceCheckBox.setChecked(!isChecked);
                    operation.setEnabled(!isChecked);
                }
                break;
            case R.id.save_button_simplify:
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
    public void setSwitchChecked(boolean isCheck) {
        if (enhanceCheckBox != null) {
            enhanceCheckBox.setChecked(isCheck);
        }
    }

    @Override
    public boolean isSwitchChecked() {
        return enhanceCheckBox != null && enhanceCheckBox.isChecked();
    }

    @Override
    public void setBottomLayoutState(int state) {
        if (simplifyBottomLayout == null) {
            return;
        }
        // States 0 and 1 both show the simplified bar. State 2 makes it invisible but keeps its
        // space.
        switch (state) {
            case 0:
                simplifyBottomLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                simplifyBottomLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                simplifyBottomLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    public GuideView.OnGuideClickListener getAddPortraitCallback() {
        return (taskId) -> {
            if(operation != null) {
                portraitAdded = true;
                operation.onDone();
            }
            StatEvents.logEightFieldEventB("cutout_guide", null, null,
                    "guide", "cutout_cut_page", "add_portrait", null, null);
        };
    }

    public GuideView.OnGuideClickListener getSaveGuideCallback() {
        return (taskId) -> {
            showSaveSuccess();
            if(operation != null){
                operation.stop();
            }
            StatEvents.logEightFieldEventB("cutout_guide", null, null,
                    "guide", "cutout_cut_page", "save", null, null);
        };
    }

    public GuideView.OnGuideCancelListener getCutoutCallback() {
        // Built once and reused, so every guide gets the same listener object. The listener does
        // nothing after the root view is released.
        if (cutoutListener == null) {
            cutoutListener = (taskId) -> {
                if (rootView != null) {
                    CutoutGuideHelper.dismissGuide();
                    onGuideDismissed();
                }
            };
        }
        return cutoutListener;
    }

    @Override
    public void onPreferenceReset() {
        portraitAdded = false;
        // Marking flag 16 as shown and clearing portraitAdded each make needsGuide return false.
        CutoutGuideHelper.markGuideShown(16);
    }

    @Override
    public boolean needsGuide() {
        return portraitAdded && CutoutGuideHelper.shouldShowGuide(16);
    }

    @Override
    public void onGuideDismissed() {
        if (guideEnabled) {
            int mask = CutoutGuideHelper.getGuideProgress();
            // 4369 has all four guide flags (1, 16, 256, 4096) set
            if (mask == 4369) {
                guideEnabled = false;
            } else {
                if (CutoutGuideHelper.isGuideShowing()) {
                    return;
                }
                // Example: with progress 257 the guide check runs only while guideShownOnce is
                // false; with progress 17 it runs either way. Taken together, the two branches
                // skip only when progress is at least 257 and the save guide was already
                // scheduled.
                if (isCountAtLeast257(mask) && !guideShownOnce) {
                    showGuideIfNeeded();
                } else if (!isCountAtLeast257(mask)) {
                    showGuideIfNeeded();
                }
            }
        }
    }

    public void setEmotion(boolean enable) {
        this.emotionEnabled = enable;
        if (filterControl != null) {
            filterControl.setEmotion(enable);
        }
    }

    public void setCurrentTemplate(ResourceItem currentTemplate) {
        this.currentTemplate = currentTemplate;
    }

    @Override
    public void setTemplate(ResourceItem resourceItem) {
        super.setTemplate(resourceItem);
        // Every template change reruns the guide check until the save guide has been scheduled.
        if(!guideShownOnce) {
            onGuideDismissed();
        }
    }

    private boolean isCountAtLeast257(int mask){
        return mask >= 257;
    }
}
