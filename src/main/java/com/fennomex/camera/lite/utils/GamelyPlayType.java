package com.fennomex.camera.lite.utils;

/**
 * Where the mini-game recommendation may show (see GamelyPlayManager): on the first page, or when
 * the user leaves the app, the cutout editor or the grow-old page. Each place has its own switch,
 * interval and count limit.
 */
public enum GamelyPlayType {
    TYPE_FIRST_PAGE,
    TYPE_EXIT_APP,
    TYPE_EXIT_CUTOUT,
    TYPE_EXIT_GROW_OLD
}
