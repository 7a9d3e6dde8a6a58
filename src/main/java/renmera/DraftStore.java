/*
 * Keeps a process-wide map from template path to TemplateProject, and builds a TemplateProject
 * snapshot from a StickerEditView2. buildBean takes the background bitmap, its size, adjustment
 * and filter, then turns each sticker layer into a StickerLayer in reverse list order. The map is
 * a static HashMap shared by all callers without locking.
 */
package renmera;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftStore {

    /**
     * Shared by every caller; putBean replaces any entry with the same path.
     */
    public static Map<String, TemplateProject> cache = new HashMap<>();

    public static void putBean(String templatePath, TemplateProject bean) {
        cache.put(templatePath, bean);
    }

    public static void clearAll(){
        cache.clear();
    }

    /**
     * Returns the stored project's path, or null when nothing is stored under this template path.
     */
    public static String getBeanName(String templatePath) {
        TemplateProject bean = cache.get(templatePath);
        if (bean != null) {
            return bean.path;
        }else{
            return null;
        }
    }

    public static TemplateProject getBean(String templatePath) {
        return cache.get(templatePath);
    }

    public static TemplateProject buildBean(StickerEditView2 editView) {
        EditLayer editLayer = new EditLayer();
        editLayer.bitmap = editView.getBackgroundBitmap();
        editLayer.width = editLayer.bitmap.getWidth();
        editLayer.height = editLayer.bitmap.getHeight();
        editLayer.adjustParams = editView.getBackgroundEditRendererBean();
        editLayer.filter = editView.getBackgroundEditFilter();

        List<BaseLayer> layersList = editView.getStickerLayout().getStickerView().getLayersList();
        TemplateProject templateProject = new TemplateProject();
        templateProject.background = editLayer;
        // An empty or null layer list gives null layers, not an empty list.
        if (layersList != null && layersList.size() > 0) {
            List<StickerLayer> layerInfoList = new ArrayList<>();
           // Walks backwards, so the last layer in the view comes first: [A, B, C] is saved as [C,
           // B, A].
           for (int i = layersList.size() -1; i>= 0 ; i--) {
                BaseLayer baseLayer = layersList.get(i);
                layerInfoList.add(toLayerInfo(baseLayer));
            }
            templateProject.layers = layerInfoList;
        } else {
            templateProject.layers = null;
        }
        return templateProject;
    }

    private static StickerLayer toLayerInfo(BaseLayer baseLayer) {

        MaterialDraft bean = baseLayer.getHost();

        StickerLayer layerInfo = new StickerLayer();
        layerInfo.props = bean.copy();
        layerInfo.bitmap = baseLayer.getBitmap();
        Matrix matrix = baseLayer.getTransform();
        // The transform is copied so later moves of the layer do not change the saved matrix.
        Matrix m = new Matrix(matrix);
        layerInfo.matrix = m;
        layerInfo.width = baseLayer.getWidth();
        layerInfo.height = baseLayer.getHeight();
        return layerInfo;
    }
}
