/*
 * Runs the blend sticker sub-page of a CutoutEditPage, reading and writing that page's fields
 * directly. onShow installs a BlendSaveListener as the page's pending callback and refreshes layer
 * backups. onFilterChanged applies a chosen sticker at once, or stores it as pendingSticker and
 * starts the page's save-or-select step, whose listener applies it later. selectedSticker and
 * pendingSticker are shared with BlendSaveListener. setEnabled gates a background layer job behind
 * a reward dialog unless an ad was watched or JuheSwitch allows it.
 */
package renmera;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.fennomex.camera.account.JuheSwitch;

/**
 cutout sticker page listener
 */
class BlendPageListener implements StickerCallback2 {
    final CutoutEditPage editPage;
    /**
     * Sticker currently applied. onFilterChanged compares ids against it to ignore reselection.
     */
    ResourceItem selectedSticker;
    /**
     * Sticker waiting on the save-or-select step. BlendSaveListener reads it when that step calls
     * back.
     */
    ResourceItem pendingSticker;
    private PromotionFlags.SaveOrSelectListener saveListener;

    BlendPageListener(CutoutEditPage page) {
        this.editPage = page;
        selectedSticker = null;
        pendingSticker = null;
        saveListener = new BlendSaveListener(this);
    }

    @Override
    public void onShow() {
        editPage.pendingCallback = saveListener;
        editPage.setActionsVisible(true);
        editPage.setEditMode(6);
        if (editPage.currentTemplate != null && editPage.currentTemplate.info != null) {
            selectedSticker = editPage.currentTemplate.info;
        }

        // Backups are refreshed from all dispatcher items first. The bitmap helper then reads the
        // edit view's layers with the updated layer manager.
        editPage.layerManager.updateBackups(editPage.dispatcher.getAllItem());
        editPage.bitmapHelper.initItems(editPage.editView.getLayersList(), editPage.layerManager);

        // Each statistic field falls back to null when the page has no statistic.
        ReportUtils.reportTimed("cutout_sub_page",
                editPage.statistic != null ? editPage.statistic.id : null,
                editPage.statistic != null ? editPage.statistic.name : null,
                "template", null, null,
                editPage.statistic != null ? editPage.statistic.tag : null,
                editPage.statistic != null ? editPage.statistic.source : null, 0L, 0L);
    }

    @Override
    public boolean isApplied() {
        return editPage.blurryAllowed;
    }

    @Override
    public void onClear() {
        // a promoted sticker that is not unlocked yet blocks sharing
        if (editPage.blurryAllowed && selectedSticker != null && !selectedSticker.isDownloaded() && PromotionFlags.canShowForResource(selectedSticker.getId())) {
            return;
        }
        // Otherwise marks the page as loading and starts a save in mode 0, passing whether the
        // edit view holds paid content.
        editPage.isLoading = true;
        boolean edited = editPage.hasPaidContent(editPage.editView);
        editPage.startSaveWithMode(edited, 0);
        editPage.trackEditAction("share");
    }

    @Override
    public void stop() {
        editPage.saveResult();
    }

    @Override
    public ResourceItem getFilter() {
        selectedSticker = editPage.bitmapHelper.getCurrentSource();
        return selectedSticker;
    }

    @Override
    public void onFilterChanged(final ResourceItem b) {
        ResourceItem selectedSticker = this.selectedSticker;
        // Picking the sticker already applied does nothing.
        if (selectedSticker != null && selectedSticker.getId().equals(b.getId())) {
            return;
        }

        OperationTemplateSimplifyView dialogHelper = editPage.dialogHelper;
        if (dialogHelper != null) {
            dialogHelper.setCurrentTemplate(b);
        }

        // One of four outcomes follows. A follow dialog is shown when ads can't be shown and an
        // undownloaded sticker has pay type INS. While blurryAllowed, the sticker is applied at
        // once whatever its download state. It is also applied at once when downloaded or when its
        // promotion can't be shown. Otherwise it waits as pendingSticker, with the ad id and
        // placement set on the page.
        if (!AdEligibility.INSTANCE.canShowAds() && !b.isDownloaded() && b.getPayType() == PayType.INS) {
            FollowSocialHelper.INSTANCE.showFollowDialog(b.getTopicName(), ((FragmentActivity) this.editPage.activity).getSupportFragmentManager(), "cutout_edit_page");
        } else if (editPage.blurryAllowed) {
            editPage.pendingCallback = saveListener;
            // Both immediate paths call clearPendingState after starting the save. Only this path
            // re-registers saveListener first.
            CutoutEditPage.saveWithCallback(editPage, b, (saved) -> {
                onCutoutRewarded(b, saved);
            });
            editPage.clearPendingState();
        } else if (b.isDownloaded() || !PromotionFlags.canShowForResource(b.getId())) {
            CutoutEditPage.saveWithCallback(editPage, b, (saved) -> {
                onSelectedResult(b, saved);
            });
            editPage.clearPendingState();
        } else {
            pendingSticker = b;
            editPage.adClickId = b.getId();
            editPage.adPlacement = "temp_cutout";
            CutoutEditPage.requestSaveOrSelect(editPage, saveListener);
        }
    }

    /**
     * A false result changes nothing. On success it records the sticker, sets hasPremiumLayer when
     * the sticker is not downloaded, and updates the blend page and the bitmap helper's source.
     * The blend page is refreshed only for a downloaded sticker.
     */
    private void onCutoutRewarded(final ResourceItem stik, boolean b) {
        if (b) {
            selectedSticker = stik;
            editPage.hasPremiumLayer = !stik.isDownloaded();
            if (editPage.blendPage != null) {
                editPage.blendPage.setTemplate(selectedSticker);
                if (!editPage.hasPremiumLayer) {
                    editPage.blendPage.refresh();
                }
            }
            editPage.bitmapHelper.setCurrentSource(stik);
        }
    }

    /**
     * Same as onCutoutRewarded, but it never calls refresh on the blend page.
     */
    private void onSelectedResult(final ResourceItem stik, boolean b) {
        if (b) {
            selectedSticker = stik;
            editPage.hasPremiumLayer = !stik.isDownloaded();
            if (editPage.blendPage != null) {
                editPage.blendPage.setTemplate(selectedSticker);
            }
            editPage.bitmapHelper.setCurrentSource(stik);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        editPage.trackEditAction("enhance");
        // The dialog is used only when turning on, with no ad watched and JuheSwitch disallowing.
        // It is shown only when the activity is an AppCompatActivity. Turning off, or any call
        // past this gate, runs the layer job directly with the given flag.
        if (!editPage.adWatched && !JuheSwitch.isJuheAllowed() && enabled) {
            EnhanceRewardDialog dialog = new EnhanceRewardDialog();
            dialog.setCancelListener(() -> {
                onRewardDismissed();
            });
            dialog.setClickListener((view) -> {
                onRewardClick(view);
            });
            if (editPage.activity instanceof AppCompatActivity) {
                dialog.show(((AppCompatActivity) editPage.activity).getSupportFragmentManager(), "CEditEnhanceDialogFragment");
            }
        } else {
            editPage.layerManager.applyInBackground(enabled, editPage.editView, editPage.editHelper, editPage.adManager, editPage.colorHelper);
        }
    }


    /**
     * Dismissing the dialog unchecks the blend page's switch, and the layer job is not run.
     */
    private void onRewardDismissed() {
        if (editPage.blendPage != null) {
            editPage.blendPage.setSwitchChecked(false);
        }
    }

    /**
     * Sets the page's reward mode before loading the ad. The first callback runs onRewardAccepted
     * and the second runs onRewardCancel.
     */
    private void onRewardClick(View view) {
        editPage.rewardMode = CutoutEditPage.RewardMode.REWARD_BLEND;
        editPage.loadRewardAd(() -> {
            onRewardAccepted();
        }, () -> {
            onRewardCancel();
        });
    }


    private void onRewardAccepted() {
        ResourceCacheKt.lockResourceAsync(String.valueOf(22010));
        // Setting adWatched makes later setEnabled(true) calls skip the dialog.
        editPage.adWatched = true;
        editPage.layerManager.applyInBackground(true, editPage.editView, editPage.editHelper, editPage.adManager, editPage.colorHelper);
    }


    private void onRewardCancel() {
        if (editPage.blendPage != null) {
            editPage.blendPage.setSwitchChecked(false);
        }
    }

    @Override
    public void onDone() {
        editPage.returnToEdit = true;
        editPage.pickPhotoRequest();
        editPage.trackEditAction("add_person");
    }

}
