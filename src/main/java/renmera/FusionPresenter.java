package renmera;

import com.fennomex.camera.lite.tricks.FaceAttributes;

import java.util.List;

/**
 * Fusion side of the fusion page: sends the reviewed faces with a material or a grade to the face
 * server and keeps each result by its template id. The page hears of it through
 * CameraActionsView: onStart2 for a new result, onStop2 for one already held, onRefresh for a
 * failed request and showTitledMessage for a failure the server explained.
 */
public interface FusionPresenter {

    /**
     * Fuses faces with the material item; multi pairs several faces with the item's face slots.
     */
    void fuseMaterial(String fusionType, List<FaceAttributes> faces, OperationItem item, boolean multi);

    /**
     * Fuses one face with an age material: its gender, grade (the age coefficient), id, the
     * third-party template and activity ids.
     */
    void fuseAgeMaterial(String fusionType, FaceAttributes face, boolean male, String gradeId,
                         String id, String style, String extra);

    /**
     * Fuses one face with an age grade: value is the coefficient sent, level "0" the untouched
     * photo, id the grade's id.
     */
    void fuseGrade(String fusionType, FaceAttributes face, String value, String level, String id);

    /**
     * Result image of templateId: null when none was asked for, "" when the request failed.
     */
    String getCachedResult(String templateId);

    /**
     * Server record id of the result of templateId, or null.
     */
    String getSavePath(String templateId);

    /**
     * True while a fusion request runs.
     */
    boolean isRequesting();
}
