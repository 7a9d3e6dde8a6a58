/*
 * Declares the storage contract for download tasks and their per-connection records. Task models
 * are inserted, updated field by field, looked up by download id, reset and removed. Connection
 * logs are stored, listed and deleted per download id. TaskCollection exposes the stored tasks as
 * an iterable that can also be edited in place.
 */
package renmera;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.List;

public interface FileDownloadDao {
    void insert(FileDownloadModel model);

    void update(FileDownloadModel model);

    void clear();

    void insertLog(com.liulishuo.filedownloader.model.ConnectionModel log);

    void deleteTask(int id);

    /**
     * Writes the target path, total size, current offset and connection count for one task in a
     * single call.
     */
    void updateTaskDetails(int downloadId, String targetFilePath, long bytesTotal, long bytesOffset, int connectionCount);

    void updateError(int id, Throwable throwable);

    void updateErrorWithSoFar(int id, Throwable throwable, long bytesOffset);

    void updateStatus(int id, int status);

    void updateProgress(int id, int status, long bytesOffset);

    void updateSoFarBytes(int id, long bytesOffset);

    void updateTotalBytes(int id, long totalBytes);

    void updateConnectionCount(int id, long bytesOffset);

    void updateCompleted(int id, long totalBytes, String md5, String etag);

    TaskCollection openTaskCollection();

    FileDownloadModel findTask(int downloadId);

    List<com.liulishuo.filedownloader.model.ConnectionModel> findLogs(int downloadId);

    void deleteLogs(int downloadId);

    boolean hasTask(int downloadId);

    void resetTask(int downloadId);

    /**
     * An iterable view over task models that also supports positional insert, append, single
     * removal and clearing everything.
     */
    interface TaskCollection extends Iterable<FileDownloadModel> {
        void clearAll();

        void insertAt(int position, FileDownloadModel taskModel);

        void add(FileDownloadModel taskModel);

        void remove(FileDownloadModel taskModel);

    }
}
