/*
 * Stand-in for com.danikula.videocache.file.FileNameGenerator of the video cache library
 * (com.danikula:videocache), which no registry serves: names the cache file of a url.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
