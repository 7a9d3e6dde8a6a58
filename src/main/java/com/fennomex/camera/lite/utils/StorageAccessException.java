package com.fennomex.camera.lite.utils;

/**
 * Thrown when a copy to or from the SD card needs folder access (a granted document tree) that the
 * app does not hold, so the caller can ask the user for it.
 */
public class StorageAccessException extends Exception {

    public StorageAccessException() {
        super("No access to the SD card folder");
    }
}
