/*
 * Sets an item's liked state and reports the result through a callback.
 */
package renmera;

import com.belsaren.picku.ugc.bean.UgcItemBean;

public interface Likeable<T extends UgcItemBean> {
    long updateLike(T item, boolean isFavorite, ApiClient.ResultCallback<Boolean> callback);
}
