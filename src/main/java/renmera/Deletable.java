/*
 * Deletes a material item and reports the outcome through a callback.
 */
package renmera;

import com.belsaren.picku.ugc.bean.MaterialItem;

public interface Deletable<T extends MaterialItem> {
    long delete(T item, ApiClient.ResultCallback<Boolean> callback);
}
