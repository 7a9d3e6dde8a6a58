package renmera;

/**
 * 进度监听
 */
public interface UploadProgressListener {
    /**
     * 上传进度更新
     * @param fileUri 文件地址
     * @param progress 进度
     * @param total 文件总大小
     */
    void onProgress(String fileUri, long progress, long total);
}
