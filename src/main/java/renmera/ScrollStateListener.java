package renmera;

/**
 * {@link androidx.recyclerview.widget.RecyclerView} 滑动时监听
 */
public interface ScrollStateListener {

    /**
     * 开始滚动，参考{@link androidx.recyclerview.widget.RecyclerView.OnScrollListener}
     */
    void onScrolling();

    /**
     * 停止滚动，参考{@link androidx.recyclerview.widget.RecyclerView.OnScrollListener}
     */
    void onScrollIdle();
}
