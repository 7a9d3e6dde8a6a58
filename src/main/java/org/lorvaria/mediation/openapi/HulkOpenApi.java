package org.lorvaria.mediation.openapi;

/**
 * What the host app is told of an ad's download: when an ad's app finished downloading and when
 * it was installed. The host registers one through HulkOpenApiManager; NULL answers when none is.
 */
public interface HulkOpenApi {

    HulkOpenApi NULL = new HulkOpenApi() {
        @Override
        public void notifyDownloadEnd(String sourceTag, String taskName, String packageName, String filePath,
                                      String adId, String downloadId, String sourceId) {
        }

        @Override
        public void notifyInstalled(String sourceTag, String taskName, String packageName, String filePath,
                                    String adId, String downloadId, String sourceId) {
        }
    };

    void notifyDownloadEnd(String sourceTag, String taskName, String packageName, String filePath,
                           String adId, String downloadId, String sourceId);

    void notifyInstalled(String sourceTag, String taskName, String packageName, String filePath,
                         String adId, String downloadId, String sourceId);
}
