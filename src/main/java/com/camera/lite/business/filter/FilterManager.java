package com.camera.lite.business.filter;

public final class FilterManager {
    public static final FilterManager INSTANCE = new FilterManager();
}
