/*
 * Adapts a remote category query to a WallpaperCallback, passing the list straight through on
 * success and, on error, forwarding it and resetting the presenter's requestHandle to -1.
 */
package com.belsaren.picku.free.wallpaper

import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperCategory
import renmera.RemoteQuery

class CategoryCallback(private val listener: WallpaperPresenter.WallpaperCallback<List<WallpaperCategory>>, private val presenter: WallpaperPresenter) : RemoteQuery.QueryCallback<List<WallpaperCategory>> {
    override fun onSuccess(data: List<WallpaperCategory>?) {
        listener.onSuccess(data!!)
    }

    override fun onError(error: Int, msg: String?) {
        listener.onError(error, msg)
        presenter.requestHandle = -1L
    }
}
