/*
 * Single shared entry point that downloads one store material behind a progress dialog, with or
 * without a large button to update. Each public method first consults the permission gate and
 * throws StoragePermissionException when its check returns true. It then builds and shows the
 * dialog, reports that the dialog was shown, and enqueues the download with a listener that
 * updates the dialog from then on. The dialog's apply action hands the material to MaterialApplier
 * under a fixed scene name.
 */
package renmera;

import android.content.Context;

public final class StoreAssetDownloader {
    public static final StoreAssetDownloader INSTANCE = new StoreAssetDownloader();

    private StoreAssetDownloader() {}

    /** 显示进度对话框并下载素材。 */
    public final void downloadAsset(Context context, StoreMaterial storeBean, String scenePage, String scene) throws StoragePermissionException {
        // Unlike StickerDownloader, a true gate result is passed to the caller as an exception
        // instead of being silently ignored.
        if (PermissionGate.Companion.getOrCreateInstance().checkPermission(context, "download_page")) {
            throw new StoragePermissionException();
        }
        startAssetDownload(context, storeBean, scenePage, scene);
    }

    private void startAssetDownload(Context context, StoreMaterial storeBean, String scenePage, String scene) {
        StoreDownloadDialog dialog = new StoreDownloadDialog(context, null);
        // The dialog gets an empty inter-ad listener, so that event has no effect here.
        dialog.setInterAdListener(
                () -> {
                });
        dialog.setStoreRes(storeBean.getType(), storeBean.getMaterialId());
        // The apply callback's position and id are ignored; only the material captured here is
        // applied.
        dialog.setApplyListener((position, id) -> openDownloadDialog(context, storeBean, position, id));
        dialog.loadBanner(storeBean.getBanner());
        dialog.show();

        // Reported before the download is enqueued, so it is recorded even if the download later
        // fails.
        StoreStatistics.INSTANCE.reportDownloadDialog(
                context, storeBean.getType(), scenePage, storeBean.getMaterialId(), scene);

        ResourceDownloader downloader = new ResourceDownloader(context);
        downloader.enqueueDownload(
                storeBean.getOrigin(),
                storeBean.getMaterialId(),
                storeBean.getType(),
                new StoreAssetDownloadListener(dialog, storeBean, context, scene));
    }

    private static final void openDownloadDialog(Context context, StoreMaterial storeBean, int position, String action) {
        MaterialApplier.applyMaterial(context, storeBean, "store_asset_download_dialog");
    }

    /** 显示进度对话框下载素材，并更新按钮状态。 */
    public final void downloadAssetWithCallback(
            Context context, StoreMaterial storeBean, String scenePage, String scene, StoreLargeButton storeLargeButton)
            throws StoragePermissionException {
        if (PermissionGate.Companion.getOrCreateInstance().checkPermission(context, "download_page")) {
            throw new StoragePermissionException();
        }
        // Passes the button before the scene to match the private method's parameter order.
        startAssetDownloadWithCallback(context, storeBean, scenePage, storeLargeButton, scene);
    }

    private void startAssetDownloadWithCallback(
            Context context, StoreMaterial storeBean, String scenePage, StoreLargeButton storeLargeButton, String scene) {
        StoreDownloadDialog dialog = new StoreDownloadDialog(context, null);
        dialog.setInterAdListener(
                () -> {
                });
        dialog.setStoreRes(storeBean.getType(), storeBean.getMaterialId());
        dialog.setApplyListener(
                (position, id) -> openDownloadDialogWithCallback(context, storeBean, position, id));
        dialog.loadBanner(storeBean.getBanner());
        dialog.show();
        if (storeLargeButton != null) {
            // The button shows status 7 while the download runs; the listener later sets the apply
            // state or status 6.
            storeLargeButton.setStatus(7);
        }

        StoreStatistics.INSTANCE.reportDownloadDialog(
                context, storeBean.getType(), scenePage, storeBean.getMaterialId(), scene);

        ResourceDownloader downloader = new ResourceDownloader(context);
        downloader.enqueueDownload(
                storeBean.getOrigin(),
                storeBean.getMaterialId(),
                storeBean.getType(),
                new StoreAssetDownloadWithCallbackListener(dialog, storeBean, storeLargeButton, context, scene));
    }

    private static final void openDownloadDialogWithCallback(Context context, StoreMaterial storeBean, int position, String action) {
        MaterialApplier.applyMaterial(context, storeBean, "store_asset_download_dialog");
    }
}
