package com.belsaren.picku.js;

/**
 * Set by the page's activity: saves an image the page gives (Base64 data or an address) to the
 * photo folder; true when saved. Called off the main thread.
 */
public interface ImageSaveCallback {
    boolean saveBase64Image(String base64);

    boolean saveImageFromUrl(String url);
}
