package renmera;

/**
 * Receives the upload outcome: the response body text on success, or a code and message on error.
 */
public interface UploadListener {

    void onSuccess(String body);

    void onError(int httpCode, String exception);
}
