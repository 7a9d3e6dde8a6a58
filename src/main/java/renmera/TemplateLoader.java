/*
 * Turns an editor's layers into a template project with a JSON config, and reads such a config
 * back from an unzipped folder. buildProject and buildProjectV6 fill the background EditLayer from
 * the view, convert each view layer through buildLayer, and write JSON with version, mode, ids and
 * data keys. unzipAsync extracts a template archive beside itself in the background and reports
 * the folder on the UI thread. loadProject then reads config.json from that folder, rejects
 * formats it does not read, rebuilds the layers, and points their resources at locally stored
 * files.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import bolts.Task;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.store.database.MaterialEntity;
import com.belsaren.picku.free.store.database.StoreRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateLoader {

    /**
     * Returns false only for mode 1 with version 6 or lower. A missing field reads as 0, so a
     * config without a mode gives true. Examples: mode 1 version 4 gives false, mode 1 version 7
     * gives true, mode 2 gives true, and text that is not JSON also gives true.
     */
    public static boolean isNewFormat(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int mode = obj.optInt("mode");
            if (mode != 1) {
                return true;
            }
            int version = obj.optInt("version");
            if (version > 6) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Converts one editor layer into a StickerLayer, looking it up in resources by the layer's
     * title. With a match, the layer takes that ResourceItem and gets no bitmap. Without one, it
     * keeps its own bitmap and gets an empty ResourceItem whose type comes from the layer's kind
     * code. In both cases it copies props, size and the transform, wraps styleInfo as a
     * one-element filter list, and recurses once for a StrokeLayerGroup's mask.
     */
    private static StickerLayer buildLayer(BaseLayer src, Map<String, ResourceItem> resources) {
        MaterialDraft props = src.getHost();
        ResourceItem item = resources.get(props.title);
        if (item != null) {
            StickerLayer layer = new StickerLayer();
            layer.props = props.copy();
            layer.info = item;
            Matrix matrix = src.getTransform();
            // new Matrix(matrix) copies the values, so later changes to the view's transform do
            // not change the saved layer.
            layer.matrix = new Matrix(matrix);

            if (props.styleInfo != null) {
                // Double-brace initialisation creates an anonymous ArrayList subclass that holds
                // the single styleInfo filter.
                layer.filters = new ArrayList<FilterEffect>() {{
                    add(props.styleInfo);
                }};
            }

            layer.width = src.getWidth();
            layer.height = src.getHeight();

            if (src instanceof StrokeLayerGroup) {
                StrokeLayerGroup container = (StrokeLayerGroup) src;
                MaskLayer mask = container.getMaskLayer();
                if (mask != null) {
                    layer.masks = new ArrayList<>();
                    // The mask goes through the same lookup. A mask that has a resource entry
                    // takes the first branch and carries no bitmap or mask mode.
                    layer.masks.add(buildLayer(mask, resources));
                }
            }

            return layer;
        }

        StickerLayer layer = new StickerLayer();

        // no resource item for this layer: describe it by its own bitmap
        int code = props.kind;
        layer.props = props.copy();
        if (src instanceof MaskLayer) {
            MaskLayer mask = (MaskLayer) src;
            // Mask layers store their own mask bitmap and their mode instead of getBitmap().
            layer.bitmap = mask.getLayerBitmap();
            layer.maskMode = mask.getMode();
        } else {
            layer.bitmap = src.getBitmap();
        }

        MaterialType type = StickerLayer.typeFromCode(code);
        // The empty id means buildProject's ids loop skips this layer.
        layer.info = new ResourceItem("", 0, "", 0, "", "", "", "", "", false, "", type, 0, 0, null, 0);
        layer.width = src.getWidth();
        layer.height = src.getHeight();
        Matrix matrix = src.getTransform();
        layer.matrix = new Matrix(matrix);

        if (props.styleInfo != null) {
            layer.filters = new ArrayList<FilterEffect>() {{
                add(props.styleInfo);
            }};
        }

        if (src instanceof StrokeLayerGroup) {
            StrokeLayerGroup container = (StrokeLayerGroup) src;
            MaskLayer mask = container.getMaskLayer();
            if (mask != null) {
                layer.masks = new ArrayList<>();
                layer.masks.add(buildLayer(mask, resources));
            }
        }

        return layer;
    }


    /**
     * mask becomes the project flag and selects config version 4 when it is 1, otherwise version
     * 3. background is the caller's EditLayer; it is filled in place and also placed in the
     * returned project.
     */
    public static TemplateProject buildProject(int mask, CutoutEditView view, Map<String, ResourceItem> stickers, EditLayer background, Bitmap preview) {
        // create background info
        background.flag = view.getBackgroundLayerElement().layer;
        // A background layer value of 1 forces type "3", which keeps the background out of the ids
        // list below.
        if (background.flag == 1) {
            background.type = "3";
        }
        background.matrix = new Matrix(view.getImageMatrix());
        background.bitmap = view.getBackgroundBitmap();
        // getBackgroundBitmap must return a bitmap here, because width and height are read from it
        // directly.
        background.width = background.bitmap.getWidth();
        background.height = background.bitmap.getHeight();
        background.adjustParams = view.getStickerView().getBackgroundEditRendererBean();
        background.blurParams = view.getStickerView().getBackgroundLayerElement().frameInfo;

        LayerEditor stickerView = view.getStickerLayout().getStickerView();
        if (stickerView != null && stickerView.getBackgroundLayerMask() != null) {
            background.masks = new ArrayList<>();
            StickerLayer layer = buildLayer(stickerView.getBackgroundLayerMask(), stickers);
            background.masks.add(layer);
        }

        // create foreground UI info
        List<BaseLayer> list = view.getLayersList();
        TemplateProject project = new TemplateProject();
        project.flag = mask;
        project.preview = preview;
        project.background = background;
        List<StickerLayer> layers = null;
        if (list != null && list.size() > 0) {
            layers = new ArrayList<>();
            // Walks the view list from last to first, so foreground index 0 in the JSON is the
            // view's last layer.
            for (int i = list.size() - 1; i >= 0; --i) {
                StickerLayer layer = buildLayer(list.get(i), stickers);
                layers.add(layer);
            }
        }

        // create Json
        JSONObject js = new JSONObject();
        try {
            js.put("version", (mask==1)? 4 : 3);
            js.put("mode", 1);

            JSONArray ids = new JSONArray();
            // Only background types "1" and "2" are listed as referenced ids. Foreground layers
            // with an id are always listed as type "1".
            if ("1".equals(background.type) || "2".equals(background.type)) {
                JSONObject id = new JSONObject();
                id.put("id", background.getItemId());
                id.put("type", background.type);
                ids.put(id);
            }

            if (layers != null) {
                for (StickerLayer layer : layers) {
                    String id = layer.info.getId();
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }

                    JSONObject iden = new JSONObject();
                    iden.put("id", id);
                    iden.put("type","1");
                    ids.put(iden);
                }
            }

            js.put("ids", ids);

            JSONObject data = new JSONObject();
            data.put("background", background.toJson());

            JSONArray array = new JSONArray();
            Matrix inv = new Matrix();

            // Each foreground layer's JSON takes its index and the inverse of the background
            // matrix. If that matrix cannot be inverted, invert leaves inv as the identity.
            background.matrix.invert(inv);
            if (layers != null) {
                for (int i = 0; i < layers.size(); ++i) {
                    array.put(layers.get(i).toJson(i, inv));
                }
                // With no foreground layers, the "foreground" key is left out rather than written
                // as an empty array.
                data.put("foreground", array);
            }

            data.put("flag", project.flag);

            js.put("data", data);
        } catch (JSONException e) {
            // After a JSONException, the json string below holds whichever keys were put before
            // the failure.
            e.printStackTrace();
        }
        project.json = js.toString();
        // layers stays null when the view has no layers.
        project.layers = layers;

        return project;
    }

    /**
     * Works like buildProject, but writes config version 6 and fixes the flag at 4. Unlike
     * buildProject, it neither reads the background layer value nor changes background.type, so
     * the ids list depends on the type the caller set.
     */
    public static TemplateProject buildProjectV6( CutoutEditView view, Map<String, ResourceItem> stickers, EditLayer background, Bitmap preview) {
        // create background info
        background.matrix = new Matrix(view.getImageMatrix());
        background.bitmap = view.getBackgroundBitmap();
        background.width = background.bitmap.getWidth();
        background.height = background.bitmap.getHeight();
        background.adjustParams = view.getStickerView().getBackgroundEditRendererBean();
        background.blurParams = view.getStickerView().getBackgroundLayerElement().frameInfo;

        LayerEditor stickerView = view.getStickerLayout().getStickerView();
        if (stickerView != null && stickerView.getBackgroundLayerMask() != null) {
            background.masks = new ArrayList<>();
            StickerLayer layer = buildLayer(stickerView.getBackgroundLayerMask(), stickers);
            background.masks.add(layer);
        }

        // create foreground info
        List<BaseLayer> list = view.getLayersList();
        TemplateProject project = new TemplateProject();
        project.flag = 4;
        project.preview = preview;
        project.background = background;
        List<StickerLayer> layers = null;
        if (list != null && list.size() > 0) {
            layers = new ArrayList<>();
            for (int i = list.size() - 1; i >= 0; --i) {
                StickerLayer layer = buildLayer(list.get(i), stickers);
                layers.add(layer);
            }
        }

        // create Json
        JSONObject js = new JSONObject();
        try {
            js.put("version", 6);
            js.put("mode", 1);

            JSONArray ids = new JSONArray();
            if ("1".equals(background.type) || "2".equals(background.type)) {
                JSONObject id = new JSONObject();
                id.put("id", background.getItemId());
                id.put("type", background.type);
                ids.put(id);
            }

            if (layers != null) {
                for (StickerLayer layer : layers) {
                    String id = layer.info.getId();
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }

                    JSONObject iden = new JSONObject();
                    iden.put("id", id);
                    iden.put("type","1");
                    ids.put(iden);
                }
            }

            js.put("ids", ids);

            JSONObject data = new JSONObject();
            data.put("background", background.toJson());

            JSONArray array = new JSONArray();
            Matrix inv = new Matrix();

            background.matrix.invert(inv);
            if (layers != null) {
                for (int i = 0; i < layers.size(); ++i) {
                    array.put(layers.get(i).toJson(i, inv));
                }
                data.put("foreground", array);
            }

            data.put("flag", project.flag);

            js.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        project.json = js.toString();
        project.layers = layers;

        return project;
    }

    /**
     * Extraction runs on a background thread, and the callback receives the folder path, or null,
     * on the UI executor. onSuccess would skip the callback if the task failed, but unzipTemplate
     * catches exceptions itself.
     */
    public static void unzipAsync(LocalTemplateBean bean, UnzipCallback callback) {
        Task
                .callInBackground(() -> unzipTemplate(bean))
                .onSuccess(t -> notifyUnzipDone(callback, t), Task.UI_THREAD_EXECUTOR);

    }

    /**
     * The bean's title is used as the zip file path, and the archive extracts into its parent
     * folder. Exceptions are dropped: if the path was computed before a failure it is still
     * returned, and a title with no parent yields null.
     */
    private static Object unzipTemplate(LocalTemplateBean bean) throws Exception {
        String path = null;
        try {
            File temp = new File(bean.getTitle());
            path = temp.getParentFile().getPath();
            unzip(temp, path);
        } catch (Exception e) {

        }
        return path;
    }

    /**
     * The task result is the String path from unzipTemplate. A null callback is ignored.
     */
    private static Void notifyUnzipDone(UnzipCallback callback, Task t) throws Exception {
        if (callback != null) {
            String path = (String) t.getResult();
            callback.onUnZipDone(path);
        }
        return null;
    }

    /**
     * Reads path/config.json into a project. A format that isNewFormat flags returns a project
     * with only json and invalid set. A config with a version below 3 shows a toast and returns
     * null. Otherwise the background and foreground layers are rebuilt from the data object, and
     * resource paths are fixed up.
     */
    public static TemplateProject loadProject(String path) {
        String json = path + "/config.json";
        TemplateProject project = new TemplateProject();
        // readFile returns "" when the file cannot be read. That fails JSON parsing in
        // isNewFormat, so such a project is marked invalid.
        project.json = readFile(new File(json));

        // skip templates in a format this loader does not read
        project.invalid = isNewFormat(project.json);
        if (project.invalid) {
            return project;
        }

        try {
            JSONObject js = new JSONObject(project.json);
            int version = js.optInt("version");
            int mode = js.optInt("mode");
            if (mode != 1 || version < 3) {
                ToastUtils.showToastOnUi(CameraApp.getGlobalContext(), "Config Err！");
                return null;
            }

            JSONObject data = js.optJSONObject("data");
            if (data != null) {
                JSONObject background = data.optJSONObject("background");
                project.flag = data.optInt("flag", 0);
                project.background = EditLayer.fromJson(background, path);
                // A flag of 4, which buildProjectV6 writes, is kept. Any other saved flag is
                // replaced by the background layer's own flag: for example, flag 3 with a
                // background flag of 1 yields 1.
                if(project.flag != 4 && project.background != null){
                    project.flag = project.background.flag;
                }

                JSONArray array = data.optJSONArray("foreground");
                if (array != null) {
                    project.layers = new ArrayList<>();
                    // Entries for which StickerLayer.fromJson returns null are dropped, so layer
                    // positions can shift relative to the JSON array.
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject js2 = array.optJSONObject(i);
                        StickerLayer layer = StickerLayer.fromJson(js2, path);
                        if (layer != null) {
                            project.layers.add(layer);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse error, the project is still returned with whatever fields were filled
            // before it.
            e.printStackTrace();
        }

        fixResourcePaths(project);
        return project;
    }

    /**
     * Points resources at their downloaded copies. Background types "1" and "2" and sticker codes
     * 0 and 2 take the local path of the material in StoreRepository when it has one. Code 6 takes
     * the cached PNG path for the download URL. Other types keep their saved path.
     */
    private static void fixResourcePaths(TemplateProject project) {
        if (project == null) {
            return;
        }

        if (project.background != null) {
            EditLayer layer = project.background;
            switch (layer.type){
                case "1":
                case "2":
                    MaterialEntity material = StoreRepository.INSTANCE.getMaterial(CameraApp.getGlobalContext(), layer.material.getId());
                    if(null != material && material.getLocalPath() != null){
                        layer.material.setFilePath(material.getLocalPath());
                    }
                    break;
            }
        }

        if (project.layers != null) {
            for (StickerLayer layer : project.layers) {
                if (layer.info == null) {
                    continue;
                }

                switch (StickerLayer.codeFromType(layer.info.getStickerType())){
                    case 0:
                    case 2:
                        MaterialEntity bean = StoreRepository.INSTANCE.getMaterial(CameraApp.getGlobalContext(), layer.info.getId());
                        if (bean != null && bean.getLocalPath() != null) {
                            layer.info.setFilePath(bean.getLocalPath());
                        }
                        break;
                    case 6:
                        String pngPath = StickerResourceCache.getPngPath(layer.info.getDownloadUrl());
                        layer.info.setFilePath(pngPath);
                        break;
                }
            }
        }
    }

    /**
     * Receives the extraction folder, or null, on the UI thread.
     */
    public interface UnzipCallback {
        void onUnZipDone(String localPath);
    }

    /**
     * Prefixes each line with the platform line separator, so the text starts with a separator and
     * has none after the last line. Read errors are printed, and whatever was read so far is
     * returned, which may be "".
     */
    public static String readFile(File file) {
        String content = "";
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader buff = new BufferedReader(new FileReader(file));
            while ((content = buff.readLine()) != null) {
                sb.append(System.lineSeparator() + content);
            }
            buff.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The added
     * separator stops a sibling folder with the same prefix from passing: with base /data/t,
     * /data/t/a.png passes but /data/t2/a.png does not.
     */
    private static boolean isWithinDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Extracts the archive's entries under outPath, creating folders as needed. Entries that
     * resolve outside outPath are skipped, and existing files are overwritten.
     */
    public static void unzip(File zipFileName, String outPath) throws IOException {
        File outFile = new File(outPath);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }

        ZipFile zipFile = new ZipFile(zipFileName);
        try {
            Enumeration enumerationZip = zipFile.entries();
            ZipEntry zipEntry;
            String szName = "";

            while (enumerationZip.hasMoreElements()) {
                zipEntry = (ZipEntry) enumerationZip.nextElement();

                szName = zipEntry.getName();
                // Asterisks in the joined path become slashes. The "//" join always leaves a '/'
                // in szName, so lastIndexOf below never returns -1.
                szName = (outPath + "//" + szName).replaceAll("\\*", "/");
                if (!isWithinDir(outFile, new File(szName))) {
                    continue;
                }

                InputStream in = zipFile.getInputStream(zipEntry);
                String szDir = szName.substring(0, szName.lastIndexOf('/'));
                File dir = new File(szDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(szName);
                // A folder entry such as "img/" ends in '/', so mkdirs above creates it and this
                // check then skips it after closing its stream.
                if (file.isDirectory()) {
                    in.close();
                    continue;
                } else {
                    OutputStream out = new FileOutputStream(szName);
                    try {
                        byte[] b1 = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks. The input is closed before the output, and
                        // both are closed even if the copy throws.
                        while ((len = in.read(b1)) > 0) {
                            out.write(b1, 0, len);
                        }
                    } finally {
                        try {
                            in.close();
                        } finally {
                            out.close();
                        }
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
