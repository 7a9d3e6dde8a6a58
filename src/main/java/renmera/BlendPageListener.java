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
    ResourceItem selectedSticker;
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

        editPage.layerManager.setSelectedItem(editPage.dispatcher.getCurrentItem());
        editPage.bitmapHelper.setLayers(editPage.editView.getLayersList(), editPage.layerManager);

        ReportUtils.reportTimed("cutout_sub_page",
                editPage.missionData != null ? editPage.missionData.id : null,
                editPage.missionData != null ? editPage.missionData.name : null,
                "template", null, null,
                editPage.missionData != null ? editPage.missionData.tag : null,
                editPage.missionData != null ? editPage.missionData.source : null, 0L, 0L);
    }

    @Override
    public boolean isApplied() {
        return editPage.blurryAllowed;
    }

    @Override
    public void onClear() {
        // a promoted sticker that is not unlocked yet blocks sharing
        if (editPage.blurryAllowed && !selectedSticker.isDownloaded() && PromotionFlags.companion.isPromoted(selectedSticker.getId())) {
            return;
        }
        editPage.shareRequested = true;
        boolean edited = editPage.hasEdits(editPage.editView);
        CutoutEditPage.saveImage(editPage, edited, 0);
        editPage.trackEditAction("share");
    }

    @Override
    public void stop() {
        editPage.saveResult();
    }

    @Override
    public ResourceItem getFilter() {
        selectedSticker = editPage.bitmapHelper.getCurrentSticker();
        return selectedSticker;
    }

    @Override
    public void onFilterChanged(final ResourceItem b) {
        ResourceItem selectedSticker = this.selectedSticker;
        if (selectedSticker != null && selectedSticker.getId().equals(b.getId())) {
            return;
        }

        IDialogHelper dialogHelper = editPage.dialogHelper;
        if (dialogHelper != null) {
            dialogHelper.onSelected(b);
        }

        if (!AdEligibility.INSTANCE.canShowAds() && !b.isDownloaded() && b.getPayType() == PayType.INS) {
            FollowSocialHelper.INSTANCE.showFollowDialog(b.getTopicName(), ((FragmentActivity) this.editPage.activity).getSupportFragmentManager(), "cutout_edit_page");
        } else if (editPage.blurryAllowed) {
            editPage.pendingCallback = saveListener;
            CutoutEditPage.saveWithCallback(editPage, b, (saved) -> {
                onCutoutRewarded(b, saved);
            });
            editPage.clearPendingState();
        } else if (b.isDownloaded() || !PromotionFlags.companion.isPromoted(b.getId())) {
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

    private void onCutoutRewarded(final ResourceItem stik, boolean b) {
        if (b) {
            selectedSticker = stik;
            editPage.hasPremiumLayer = !stik.isDownloaded();
            if (editPage.blendPage != null) {
                editPage.blendPage.setFilter(selectedSticker);
                if (!editPage.hasPremiumLayer) {
                    editPage.blendPage.refresh();
                }
            }
            editPage.bitmapHelper.setCurrentSticker(stik);
        }
    }

    private void onSelectedResult(final ResourceItem stik, boolean b) {
        if (b) {
            selectedSticker = stik;
            editPage.hasPremiumLayer = !stik.isDownloaded();
            if (editPage.blendPage != null) {
                editPage.blendPage.setFilter(selectedSticker);
            }
            editPage.bitmapHelper.setCurrentSticker(stik);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        editPage.trackEditAction("enhance");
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
            editPage.layerManager.applyToLayers(enabled, editPage.editView, editPage.editHelper, editPage.adManager, editPage.colorHelper);
        }
    }


    private void onRewardDismissed() {
        if (editPage.blendPage != null) {
            editPage.blendPage.setEnabled(false);
        }
    }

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
        editPage.adWatched = true;
        editPage.layerManager.applyToLayers(true, editPage.editView, editPage.editHelper, editPage.adManager, editPage.colorHelper);
    }


    private void onRewardCancel() {
        if (editPage.blendPage != null) {
            editPage.blendPage.setEnabled(false);
        }
    }

    @Override
    public void onDone() {
        editPage.exitRequested = true;
        editPage.pickPhotoRequest();
        editPage.trackEditAction("add_person");
    }

}
