package renmera;

import android.graphics.Bitmap;

import com.abc.camera.view.GradeItem;
import com.fennomex.camera.lite.tricks.FaceAttributes;

import java.util.List;

/**
 * Face side of the fusion page: reviews the faces of a photo, loads the materials or grades for
 * them split by gender, and lets the user switch between the two sides. Results reach the page
 * through CameraActionsView.
 */
public interface GenderPresenter {

    /**
     * Starts the face review of bitmap for fusionType; at most maxCount faces are used.
     */
    void startFusion(Bitmap bitmap, String fusionType, int maxCount);

    /**
     * Loads the fusion materials; grouped keeps only the group named key, checkSticker takes the
     * multi-face materials.
     */
    void loadMaterials(String key, boolean grouped, boolean checkSticker);

    /**
     * Loads the grade list of the age types from the local config named key.
     */
    void loadLocalMaterial(String key);

    /**
     * Switches between the male and the female side and shows it.
     */
    void switchGroup();

    /**
     * Takes the faces the user picked and shows the items for them.
     */
    void updateSelectedFaces(List<FaceAttributes> faces);

    /**
     * The grade of the shown side whose value is key, or null.
     */
    GradeItem findMaterialItem(String key);

    /**
     * Group names of the shown side, in order.
     */
    List<String> getCurrentKeys();

    /**
     * Checks, once a network is there, whether the photo is still held by the server, and tells
     * the page through setLoading.
     */
    void checkNetworkAndLoad();
}
