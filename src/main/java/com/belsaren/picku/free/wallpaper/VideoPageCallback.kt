/*
 * Forwards the outcome of a remote page query to a WallpaperCallback unchanged; unlike the
 * category callback, it leaves the presenter's request handle alone on error.
 */
package com.belsaren.picku.free.wallpaper

import com.belsaren.picku.free.wallpaper.net.responsebody.VideoListResponse
import renmera.RemoteQuery

class VideoPageCallback(private val listener: WallpaperPresenter.WallpaperCallback<VideoListResponse>) : RemoteQuery.QueryCallback<VideoListResponse> {
    override fun onSuccess(data: VideoListResponse?) {
        listener.onSuccess(data!!)
    }

    override fun onError(error: Int, msg: String?) {
        listener.onError(error, msg)
    }
}
