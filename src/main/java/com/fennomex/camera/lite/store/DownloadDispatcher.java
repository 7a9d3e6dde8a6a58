/*
 * Routes download and list events to a TabResourceRecyclerViewAdapter, chosen by an integer id
 * from a map the caller supplies. Each notify method does one lookup and at most one adapter call:
 * start goes to finishLoad, pause to finishRefresh, cancel to finishLoadMore, loaded topics to
 * setTopicData, loaded items to setWordData, progress to updateProgress, errors to refreshFailed
 * and completion to finishDownload. Apart from the map, no state is kept between calls.
 */
package com.fennomex.camera.lite.store;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import renmera.ResourceCategory;
import renmera.ResourceItem;
import renmera.TabResourceRecyclerViewAdapter;

/**
 * Forwards download related events to the listener registered for each id.
 */
@SuppressWarnings("unused")
public final class DownloadDispatcher  {

    /**
     * The map passed in is stored by reference, so adapters the caller adds to it or removes from
     * it afterwards are seen by the next notify call.
     */
    private HashMap<Integer, TabResourceRecyclerViewAdapter> listenerMap;

    public DownloadDispatcher(HashMap<Integer, TabResourceRecyclerViewAdapter> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        this.listenerMap = map;
    }

    /**
     * Every notify method looks up the adapter by id and does nothing when none is registered. No
     * event is kept for an adapter added later. id may be null, and HashMap.get accepts a null
     * key.
     */
    public void notifyStart( Integer id){
        HashMap<Integer, TabResourceRecyclerViewAdapter> hashMap = this.listenerMap;
        if (hashMap != null) {
            TabResourceRecyclerViewAdapter largeDownloadListener = hashMap.get(id);
            if (largeDownloadListener != null) {
                largeDownloadListener.finishLoad();
            }
        }
    }



    /**
     * Same lookup as notifyStart; a pause event reaches the adapter as finishRefresh.
     */
    public void notifyPause( Integer id) {
        HashMap<Integer, TabResourceRecyclerViewAdapter> hashMap = this.listenerMap;
        if (hashMap != null) {
            TabResourceRecyclerViewAdapter largeDownloadListener = hashMap.get(id);
            if (largeDownloadListener != null) {
                largeDownloadListener.finishRefresh();
            }
        }
    }


    /**
     * A cancel event reaches the adapter as finishLoadMore.
     */
    public void notifyCancel( Integer id){
        HashMap<Integer, TabResourceRecyclerViewAdapter> hashMap = this.listenerMap;
        if (hashMap != null) {
            TabResourceRecyclerViewAdapter largeDownloadListener = hashMap.get(id);
            if (largeDownloadListener != null) {
                largeDownloadListener.finishLoadMore();
            }
        }
    }



    /**
     * The topic list must not be null; both flags are handed to setTopicData unchanged.
     */
    public void notifyTopicsLoaded(int id,List<ResourceCategory> stickerTopicsList,boolean showLoadMoreButton,boolean isNightMode){
        Intrinsics.checkNotNullParameter(stickerTopicsList, "stickerTopicsList");
        HashMap<Integer, TabResourceRecyclerViewAdapter> hashMap = this.listenerMap;
        if (hashMap != null) {
            // Integer.valueOf boxes the int id so it matches the Integer keys, so an int id and an
            // equal Integer reach the same adapter.
            TabResourceRecyclerViewAdapter largeDownloadListener = hashMap.get(Integer.valueOf(id));
            if (largeDownloadListener != null) {
                largeDownloadListener.setTopicData(stickerTopicsList,showLoadMoreButton,isNightMode);
            }
        }
    }




    /**
     * A null item list is rejected even when no adapter is registered, because the check runs
     * before the lookup.
     */
    public void notifyStickersLoaded(int id, List<? extends ResourceItem> wordicsList, boolean flag){
        Intrinsics.checkNotNullParameter(wordicsList, "wordicsList");
        HashMap<Integer, TabResourceRecyclerViewAdapter> hashMap = this.listenerMap;
        if (hashMap != null) {
            TabResourceRecyclerViewAdapter largeDownloadListener = hashMap.get(Integer.valueOf(id));
            if (largeDownloadListener != null) {
                largeDownloadListener.setWordData(wordicsList,flag);
            }
        }
    }



    /**
     * progress is passed on without a range check, so any value the caller sends, a negative one
     * included, reaches updateProgress as is.
     */
    public void notifyProgress(int id,String stickerId,int progress){
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        HashMap<Integer, TabResourceRecyclerViewAdapter> hashMap = this.listenerMap;
        if (hashMap != null) {
            TabResourceRecyclerViewAdapter largeDownloadListener = hashMap.get(Integer.valueOf(id));
            if (largeDownloadListener != null) {
                largeDownloadListener.updateProgress(stickerId,progress);
            }
        }
    }

    /**
     * error is the FileDownloader task that failed, not an exception; both it and stickerId are
     * checked for null before the lookup.
     */
    public void notifyError( int id,String stickerId,com.liulishuo.filedownloader.BaseDownloadTask error){
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        Intrinsics.checkNotNullParameter(error, "error");
        HashMap<Integer, TabResourceRecyclerViewAdapter> hashMap = this.listenerMap;
        if (hashMap != null) {
            TabResourceRecyclerViewAdapter largeDownloadListener = hashMap.get(Integer.valueOf(id));
            if (largeDownloadListener != null) {
                largeDownloadListener.refreshFailed(stickerId,error);
            }
        }
    }

    /**
     * Both stickerId and filePath must be non-null, and finishDownload receives them as given.
     */
    public void notifyCompleted(int id,String stickerId,String filePath){
        Intrinsics.checkNotNullParameter(stickerId, "stickerId");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        HashMap<Integer, TabResourceRecyclerViewAdapter> hashMap = this.listenerMap;
        if (hashMap != null) {
            TabResourceRecyclerViewAdapter largeDownloadListener = hashMap.get(Integer.valueOf(id));
            if (largeDownloadListener != null) {
                largeDownloadListener.finishDownload(stickerId,filePath);
            }
        }

    }
}
