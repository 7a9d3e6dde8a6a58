/*
 * Plain holder for the fields of the upload reply's data object; optString reads any missing field
 * as an empty string.
 */
package renmera;

/**
 *
 *   "data": {
 *        "body_image": "",
 *        "error_message": "",
 *        "image_id": "",
 *        "request_id": "",
 *        "result": "",
 *        "time_used": ""
 *    }
 */

public class UploadResult {
    public String requestId;
    public String result;
    public String imageId;
    public String timeUsed;
    public String errorMessage;
    public String bodyImage;
}
