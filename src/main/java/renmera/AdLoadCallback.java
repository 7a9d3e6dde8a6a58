package renmera;

/**
 * 广告包装层的加载结果回调
 **/
public abstract class AdLoadCallback implements AdWrapperListener {
}
