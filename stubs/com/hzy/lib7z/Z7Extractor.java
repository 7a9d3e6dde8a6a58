// Stand-in for the 7z library's extractor (com.hzy.lib7z, not served by Maven Central): unpacks a 7z
// archive with Apache Commons Compress (and XZ for Java), on the calling thread, and answers the
// callback when done. Entries that would land outside the target folder are refused.
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Z7Extractor {
    public static final int RESULT_OK = 0;
    public static final int ERROR_NO_ARCHIVE = 1;
    public static final int ERROR_IO = 2;
    public static final int ERROR_BAD_ENTRY = 3;

    private Z7Extractor() {
    }

    public static int extract7z(String archivePath, String outPath, IExtractCallback callback) {
        return extract7z(archivePath, outPath, callback, false, true);
    }

    /**
     * clean: empty the target folder of what an earlier unpacking left first (the callers name it
     * deleteOnExists); overwrite: replace files already there (when false, an existing file is kept).
     */
    public static int extract7z(String archivePath, String outPath, IExtractCallback callback, boolean clean, boolean overwrite) {
        File archive = archivePath == null ? null : new File(archivePath);
        if (archive == null || !archive.isFile()) {
            if (callback != null) {
                callback.onError(ERROR_NO_ARCHIVE, "no archive: " + archivePath);
            }
            return ERROR_NO_ARCHIVE;
        }
        File out = new File(outPath);
        File[] old = clean ? out.listFiles() : null;
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        try (SevenZFile sevenZ = new SevenZFile(archive)) {
            String root = out.getCanonicalPath() + File.separator;
            SevenZArchiveEntry entry;
            byte[] buf = new byte[16 * 1024];
            while ((entry = sevenZ.getNextEntry()) != null) {
                File target = new File(out, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    if (callback != null) {
                        callback.onError(ERROR_BAD_ENTRY, "entry outside target: " + entry.getName());
                    }
                    return ERROR_BAD_ENTRY;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                if (target.exists() && !overwrite) {
                    continue;
                }
                try (OutputStream os = new FileOutputStream(target)) {
                    int n;
                    while ((n = sevenZ.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(ERROR_IO, String.valueOf(e.getMessage()));
            }
            return ERROR_IO;
        }
        if (callback != null) {
            callback.onSucceed();
        }
        return RESULT_OK;
    }
}
