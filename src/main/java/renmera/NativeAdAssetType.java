/*
 * Kinds of asset a native ad can expose, from title to media view.
 */
package renmera;

/**
 * 用于定义特定的资源类型，用于封装从底层平台获取的广告资源。
 */
public enum NativeAdAssetType {

    TITLE,

    TEXT,

    MAIN_IMAGE,

    ICON_IMAGE,

    CALL_TO_ACTION,

    MEDIA_VIEW
}
