package renmera;

/**
 * The states a page passes through while loading its content.
 */
public enum LoadState {
    LOADING,              // 加载中
    EMPTY,                // 空
    EMPTY_NO_TRY,         // 空无重试
    ERROR,                // 错误
    NO_NET,               // 无网络
    COMPLETE              // 完成
}
