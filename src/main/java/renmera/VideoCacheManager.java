/*
 * Holds one HttpProxyCacheServer for the whole process, used to stream and cache videos; it is
 * built on the first request and reused afterwards. Cached files live in a "v_c" folder under the
 * app cache directory, capped at 50 files. Each file is named after the URL's path alone.
 */
package renmera;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class VideoCacheManager {

    public static final VideoCacheManager INSTANCE = new VideoCacheManager();

    /**
     * Static and filled lazily by getVideoCache. The context of the first call builds the server,
     * and later contexts are ignored.
     */
    private static HttpProxyCacheServer cache = null;

    private VideoCacheManager() {
    }

    public final HttpProxyCacheServer getVideoCache(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        HttpProxyCacheServer value = cache;
        if (value == null) {
            value = INSTANCE.buildVideoCache(context);
            cache = value;
        } else {
            Intrinsics.checkNotNull(value);
        }
        return (HttpProxyCacheServer) value;
    }

    private final HttpProxyCacheServer buildVideoCache(Context context) {
        HttpProxyCacheServer cache2 = new HttpProxyCacheServer.Builder(context)
                .fileNameGenerator((FileNameGenerator) new UrlFileNameGenerator())
                .cacheDirectory(getVideoCacheDirectory(context))
                .maxCacheFilesCount(50)
                .build();
        Intrinsics.checkNotNullExpressionValue(cache2, "Builder(context)\n            .fileNameGenerator(CustomFileNameGenerator())\n            .cacheDirectory(getVideoCacheDirectory(context))\n            .maxCacheFilesCount(50)\n            .build()");
        return cache2;
    }

    public final File getVideoCacheDirectory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new File(context.getCacheDir().getAbsolutePath() + File.separator + "v_c");
    }

    public final String extractPath(String url) {
        String path;
        String result = "";
        if (!(url == null || (path = Uri.parse(url).getPath()) == null)) {
            result = path;
        }
        return result;
    }



    private static final class UrlFileNameGenerator implements FileNameGenerator {
        public UrlFileNameGenerator() {
        }

        @Override
        public String generate(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            // Files are named by path only, so URLs that differ just in host or query share one
            // cache file.
            return VideoCacheManager.INSTANCE.extractPath(url);
        }
    }
}
