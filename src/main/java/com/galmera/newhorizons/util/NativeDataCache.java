/*
 * Keeps two process-wide maps of IDPNativeData keyed by groupId, reached through a lazily created
 * singleton.
 */
package com.galmera.newhorizons.util;

import com.bytedance.sdk.dp.IDPNativeData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 两个按 groupId 存放 IDPNativeData 的缓存
 */
public class NativeDataCache {

    private static volatile NativeDataCache instance;
    private Map<Long, IDPNativeData> primaryCache;
    private Map<Long, IDPNativeData> secondaryCache;

    private NativeDataCache() {
        primaryCache = new ConcurrentHashMap<>();
        secondaryCache = new ConcurrentHashMap<>();
    }

    public static NativeDataCache getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (NativeDataCache.class) {
                if (instance == null) {
                    instance = new NativeDataCache();
                }
            }
        }
        return instance;
    }

    public void addPrimary(IDPNativeData data) {
        // Null data is ignored by every add and remove.
        if(data == null) return;
        // A second item with the same groupId replaces the first.
        primaryCache.put(data.getGroupId(), data);
    }

    public void removePrimary(IDPNativeData data) {
        if(data == null) return;
        // Removes whatever entry has this groupId, even if it is a different object.
        primaryCache.remove(data.getGroupId());
    }

    public void addSecondary(IDPNativeData data) {
        if(data == null) return;
        secondaryCache.put(data.getGroupId(), data);
    }

    public void removeSecondary(IDPNativeData data) {
        if(data == null) return;
        secondaryCache.remove(data.getGroupId());
    }


}
