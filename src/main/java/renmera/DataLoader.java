package renmera;

import com.belsaren.picku.ugc.bean.UgcBean;

import java.util.List;

public interface DataLoader<T> {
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
