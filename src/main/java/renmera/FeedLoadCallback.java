/*
 * Receives a feed load's beans, its error, and whether more can load.
 */
package renmera;

import java.util.List;

public interface FeedLoadCallback {
    /**
     * 回调
     */
    void onFinish(List<FeedBean> beanList, FeedErrorBean errorBean, boolean canLoad);
}
