package renmera;

/**
 * Chain mode enums.
 */
public enum ChainMode {

    /**
     * 默认模式，过滤器优先
     */
    DEFAULT,

    /**
     * 混合模式
     */
    MIX

}
