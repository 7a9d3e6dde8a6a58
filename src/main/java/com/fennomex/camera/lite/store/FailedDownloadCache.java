/*
 * Keeps failed material downloads in a process-wide map keyed by material id, so they can be
 * started again in one pass. addFailed records a material together with the object that requested
 * it. retryFailedDownloads either drops every entry when storage permission is denied or restarts
 * each one through StoreAssetDownloader, and in both cases empties the map. The type of the stored
 * requester decides which downloader call is used.
 */
package com.fennomex.camera.lite.store;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import renmera.StoreMaterial;
import renmera.PermissionGate;
import renmera.StoreAssetDownloader;
import renmera.StoreLargeButton;
import renmera.TopicAdapter;

/**
 * Caches failed resource downloads so they can be retried later.
 */
@SuppressWarnings("unused")
public final class FailedDownloadCache {
    private FailedDownloadCache(){}

    public static final FailedDownloadCache INSTANCE = new FailedDownloadCache();
    /**
     * The map is static, so every caller shares one set of pending retries through INSTANCE. A
     * HashMap keeps no insertion order, so the retries run in no fixed order.
     */
    private static final  HashMap<String,FailedDownloadInfo> downloadFailedDataList = new HashMap<>();


    public final void addFailed(StoreMaterial storeBean,Object expandData, String fromSource, String twoClassName){
        Intrinsics.checkNotNullParameter(storeBean, "storeBean");
        Intrinsics.checkNotNullParameter(expandData, "expandData");
        FailedDownloadInfo info = new FailedDownloadInfo(storeBean,expandData,fromSource,twoClassName);
        // A second failure for the same material id replaces the earlier entry, so each material
        // is retried at most once per pass.
        downloadFailedDataList.put(storeBean.getMaterialId(), info);

    }

    public final void retryFailedDownloads(Context context){
        Intrinsics.checkNotNullParameter(context, "context");
        PermissionGate permissionGate = PermissionGate.Companion.getOrCreateInstance();
        // When storage access is denied, nothing is retried and the pending entries are discarded
        // rather than kept for a later call.
        if (permissionGate.isStorageDenied(context)) {
            downloadFailedDataList.clear();
            return;
        }
        Set<String> keySet = downloadFailedDataList.keySet();
        Intrinsics.checkNotNullExpressionValue(keySet, "downloadFailedDataList.keys");
        for (String materialId : keySet) {
            FailedDownloadInfo failedDownloadInfo = downloadFailedDataList.get(materialId);
            if (failedDownloadInfo != null) {
                INSTANCE.retryDownload( context,failedDownloadInfo);
            }
        }
        // The map is emptied after the loop whatever each retry did; a material that fails again
        // is retried only if addFailed records it anew.
        downloadFailedDataList.clear();
    }


    private void retryDownload( Context context, FailedDownloadInfo info){
        // Any exception from a retry is swallowed, so the remaining entries in the loop still run.
        try {
            // A StoreLargeButton requester gets the download with that button passed along as
            // callback, and a TopicAdapter requester gets the plain download. Any other type is
            // skipped and is lost when the map is cleared.
            if (info.getExpandData() instanceof StoreLargeButton) {
                StoreAssetDownloader.INSTANCE.downloadAssetWithCallback(context,info.getStoreBean(), info.getFromSource(), info.getTwoClassName(), (StoreLargeButton) info.getExpandData());
            } else if (info.getExpandData() instanceof TopicAdapter) {
                StoreAssetDownloader.INSTANCE.downloadAsset(context, info.getStoreBean(), info.getFromSource(), info.getTwoClassName());
            }
        } catch (Exception ignored) {
        }

    }




    /**
     * Value holder for one failed download. storeBean and expandData must be non-null; fromSource
     * and twoClassName may be null and count as 0 in hashCode.
     */
    public static final class FailedDownloadInfo {
        private final StoreMaterial storeBean;

        private final Object expandData;
        private String fromSource;
        private String twoClassName;

        public FailedDownloadInfo(StoreMaterial storeBean,Object expandData,String fromSource,String twoClassName){
            Intrinsics.checkNotNullParameter(storeBean,"storeBean");
            Intrinsics.checkNotNullParameter(expandData,"expandData");
            this.storeBean=storeBean;
            this.expandData=expandData;
            this.fromSource=fromSource;
            this.twoClassName=twoClassName;
        }

        public final Object getExpandData() {
            return expandData;
        }

        public final StoreMaterial getStoreBean() {
            return storeBean;
        }



        public final String getFromSource() {
            return fromSource;
        }


        public final String getTwoClassName() {
            return twoClassName;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof FailedDownloadInfo)) {
                return false;
            }
            FailedDownloadInfo that = (FailedDownloadInfo) other;
            if (!Intrinsics.areEqual(this.storeBean,that.storeBean)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.expandData,that.expandData)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.fromSource,that.fromSource)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.twoClassName,that.twoClassName)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = ((this.storeBean.hashCode() * 31) + this.expandData.hashCode()) * 31;
            String fromSource = this.fromSource;
            int partial = (result + (fromSource == null ? 0 : fromSource.hashCode())) * 31;
            String twoClassName = this.twoClassName;
            return partial + (twoClassName != null ? twoClassName.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "StoreResDownloadFailedInfo(storeBean=" + this.storeBean + ", expandData=" + this.expandData + ", fromSource=" + this.fromSource + ", twoClassName=" + this.twoClassName + ')';
        }

    }
}
