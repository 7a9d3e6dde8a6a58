/*
 * Supplies the map from list position to the loaded native ad bean that ad rows read when they are
 * bound.
 */
package com.belsaren.picku.free.utils;

import java.util.Map;

import renmera.NativeAdBean;

public interface AlbumAdProxy {

    Map<Integer, NativeAdBean> getAdMap();

}
