package com.belsaren.picku.free.wallpaper.net.responsebody;

import java.util.List;

/**
 * One page of wallpapers; noMore is set on the last page.
 */
public final class VideoListResponse {
    private final boolean noMore;
    private final List<WallpaperVideo> videos;

    public VideoListResponse(boolean noMore, List<WallpaperVideo> videos) {
        this.noMore = noMore;
        this.videos = videos;
    }

    public boolean isNoMore() {
        return noMore;
    }

    public List<WallpaperVideo> getVideos() {
        return videos;
    }
}
