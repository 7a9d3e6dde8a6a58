package renmera;

import com.belsaren.picku.ugc.bean.UgcBean;

import java.util.List;

/**
 * Loads a list page by page: load asks for the next page (the first after reset) and answers
 * through the callback; cancel stops a load in flight. Loaders without paging or without
 * anything to stop keep the no-op reset and cancel.
 */
public interface DataLoader<T> {

    void load(DataCallback<T> callback);

    /** Starts over: the next load brings the first page. */
    default void reset() {
    }

    /** Stops a load in flight; its callback is not called any more. */
    default void cancel() {
    }

    /**
     * Result of one list request. An empty result may arrive either through onEmpty or as an empty
     * list.
     */
    interface DataCallback<T> {
        void onSuccess(List<T> infos);

        void onError(UgcBean error);

        void onEmpty();
    }
}
