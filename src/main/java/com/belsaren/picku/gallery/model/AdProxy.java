/*
 * Contract for an ad provider inside the gallery list, plugged in through GalleryConfig's builder.
 * It requests, preloads, binds, shows, pauses and destroys ads placed in a RecyclerView, and
 * creates the view holder for an ad cell.
 */
package com.belsaren.picku.gallery.model;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.base.BaseRecyclerAdapter;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public interface AdProxy {
    // 请求加载广告
    void loadAdAt(int position);
    // 请求加载广告
    void loadAd();
    // 绑定广告
    void bindAd(RecyclerView g, String str, PictureChangeListener listener);
    // 预加载
    void preloadAds(List<Object> list, Context context);
    // 展示广告
    void showAds(List<Object> list, Context context);
    // 销毁广告
    void destroyAd();
    // 暂停广告
    void pauseAd();

    BaseRecyclerAdapter.BaseViewHolder createAdView(ViewGroup viewGroup, Function1<? super Integer, Unit> function1);
}
