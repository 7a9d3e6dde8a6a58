/*
 * Stand-in for com.danikula.videocache.CacheListener of the video cache library
 * (com.danikula:videocache), which no registry serves: told how much of a url is cached.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
