/*
 * Callbacks through which DisplayChildAdapter and DisplayFragment get a page's data, holders,
 * clicks and ads; every call except createViewHolder carries the page index.
 */
package renmera;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

//DisplayFragment及其Adapter使用的回调接口
public interface DisplayChildListener {

    int getChildCount(int index);

    //createViewHolder回调
    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    void onChildClick(int index, int position);

    void bindChildViewHolder(int index, int position, RecyclerView.ViewHolder holder);

    void addChildNativeAd(int index, int fillAdIndex, NativeAdBean nativeAd);

    void insertChildNativeAd(int index, int fillAdIndex, NativeAdBean nativeAd, boolean fromPreload);

    /**
     * DisplayChildAdapter treats a returned 1 as an ad row that spans the full grid width.
     */
    int getChildItemViewType(int index, int position);

    void loadChild(int index);
}
