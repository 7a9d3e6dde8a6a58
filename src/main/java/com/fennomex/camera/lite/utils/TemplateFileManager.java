/*
 * Persists cut-out templates to disk and lists them back. saveTemplate picks a folder: a
 * timestamped name in develop mode, otherwise template_<id>. It writes a JPEG preview there, fills
 * a staging folder with config.json and WEBP images for the background, its masks, each layer and
 * each layer's masks, then zips the staging folder and removes it. listTemplates scans the root
 * folder for subfolders that hold both output files. The path helpers choose between app-internal
 * and external storage by the develop-mode flag, and folders are created only through
 * createDirectory, which yields null unless external storage is mounted.
 */
package com.fennomex.camera.lite.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import renmera.EditorMenuManager;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import renmera.LocalTemplateBean;
import renmera.StickerLayer;
import kotlin.text.StringsKt;
import renmera.TemplateProject;

/**
 * Template storage is reached through Companion. Each template lives in its own folder holding
 * preview.jpg and template.zip.
 */
public final class TemplateFileManager {

    /**
     * The one instance through which callers reach every operation. TemplateFileOps keeps no
     * fields, and its private constructor prevents other instances.
     */
    public static final TemplateFileOps Companion = new TemplateFileOps();

    /**
     * 模板文件操作伴生对象
     */
    public static final class TemplateFileOps {

        // 路径生成方法
        public final String getTemplateFolder(String templateId) {
            // Builds <root>/template_<id>; for example, id 42 under .../cut_template gives
            // .../cut_template/template_42. Only the root is created here. The result is null when
            // the root path can't be resolved or createDirectory refuses it.
            String rootPath = createDirectory(resolveTemplatePath("cut_template"));

            String folder = null;
            if (rootPath != null) {
                folder = rootPath + File.separator + "template";
            }

            String result = null;
            if (folder != null) {
                result = folder + "_" + templateId;
            }
            return result;
        }

        public final String generateTemplateName() {
            // The timestamp has no year and only second resolution, so two develop-mode saves
            // within one second share a folder.
            return "template-" + currentTimestamp();
        }

        // 文件 I/O 方法
        public final void saveTemplate(TemplateProject project, boolean addObtainMask) {
            // Order matters here. project.path is set before any file is written, the target
            // folder is emptied before new files land, and the staging folder is zipped before it
            // is deleted.
            if (project == null) {
                return;
            }
            String cutTemplatePath = resolveTemplatePath("cut_template");

            String templatePath = createDirectory(cutTemplatePath);
            if (templatePath == null) {
                return;
            }

            String currentName;
            boolean isDebugMode = EditorMenuManager.isCutDevelopMode();
            // Develop mode puts every save in a new timestamped folder. Otherwise the folder is
            // keyed by the template id, or by the current time in milliseconds when project.info
            // is null, so re-saving an id replaces its files.
            if (isDebugMode) {
                currentName = generateTemplateName();
                String createTemplateForder = createDirectory(templatePath + File.separator + currentName);
                templatePath = createTemplateForder;
            } else {
                if (project.info == null) {
                    currentName = String.valueOf(System.currentTimeMillis());
                } else {
                    String id = project.info.getId();
                    currentName = id;
                }
                templatePath = getTemplateFolder(currentName);
            }

            String zipPath = null;
            if (templatePath != null) {
                zipPath = templatePath + File.separator + "template.zip";
            }
            // Points at the archive that zipFolder produces below, and is null when no folder
            // could be resolved.
            project.path = zipPath;
            // 删除目录下所有
            if (!isDebugMode) {
                String path = "";
                if (templatePath != null) {
                    path = templatePath;
                }

                // Only direct children are removed, since File.delete does nothing to a non-empty
                // subdirectory.
                File[] files = new File(path).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file != null) {
                            file.delete();
                        }
                    }
                }
            }
            // Staging folder for the archive's contents. Its mkdirs also creates the template
            // folder itself, which getTemplateFolder does not create.
            String templateDir = createDirectory(templatePath + File.separator + "template");

            Bitmap bitmap = project.preview;

            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // The JPEG preview goes in the template folder, not the staging folder. That keeps it
            // out of the archive and next to it, where listTemplates looks for it.
            saveBitmap(templatePath, bitmap, "preview.jpg", format);
            writeTextFile(templateDir, "config.json", project.json);

            Bitmap bitmap2 = null;
            if (project.background != null) {
                bitmap2 = project.background.bitmap;
            }

            String backgroundName = null;
            if (project.background != null) {
                backgroundName = project.background.name;
            }

            Bitmap.CompressFormat format2 = Bitmap.CompressFormat.WEBP;
            // saveBitmap ignores a null bitmap or name, so a project without a background writes
            // nothing here.
            saveBitmap(templateDir, bitmap2, backgroundName, format2);
            if (project.background != null) {

                List<StickerLayer> list = project.background.masks;
                if (list != null) {
                    Iterator it0 = list.iterator();

                    while (it0.hasNext()) {
                        StickerLayer stickerLayer = (StickerLayer) it0.next();

                        Bitmap layerBitmap = null;
                        if (stickerLayer == null) {
                            layerBitmap = null;
                        } else {
                            layerBitmap = stickerLayer.bitmap;
                        }

                        String layerName = null;
                        if (stickerLayer == null) {
                            layerName = null;
                        } else {
                            layerName = stickerLayer.name;
                        }

                        Bitmap.CompressFormat format5 = Bitmap.CompressFormat.WEBP;

                        saveBitmap(templateDir, layerBitmap, layerName, format5);
                    }

                }

            }

            List<StickerLayer> list3 = project.layers;
            if (list3 != null) {

                Iterator it = list3.iterator();
                while (it.hasNext()) {
                    // Each layer's masks are written before the layer's own image, all as WEBP
                    // named by their layer name. A later image with the same name replaces an
                    // earlier one, because saveBitmap deletes an existing file first.
                    StickerLayer aLayer2 = (StickerLayer) it.next();
                    List<StickerLayer> list2 = aLayer2.masks;
                    if (list2 != null) {
                        Iterator it0 = list2.iterator();

                        while (it0.hasNext()) {
                            StickerLayer stickerLayer = (StickerLayer) it0.next();

                            Bitmap layerBitmap = null;
                            if (stickerLayer == null) {
                                layerBitmap = null;
                            } else {
                                layerBitmap = stickerLayer.bitmap;
                            }

                            String layerName = null;
                            if (stickerLayer == null) {
                                layerName = null;
                            } else {
                                layerName = stickerLayer.name;
                            }

                            Bitmap.CompressFormat format5 = Bitmap.CompressFormat.WEBP;

                            saveBitmap(templateDir, layerBitmap, layerName, format5);
                        }
                    }
                    // Layers of kind 1 get the translucent tint only when addObtainMask is set.
                    // All other layers are saved unchanged.
                    if (addObtainMask && aLayer2.props.kind == 1) {
                        // 该类图层先叠加半透明黑色再保存
                        int color = ContextCompat.getColor(CameraApp.Companion.getContext(), R.color.half_black_translucent);

                        Bitmap layerBitmap = null;
                        if (aLayer2 == null) {
                            layerBitmap = null;
                        } else {
                            layerBitmap = aLayer2.bitmap;
                        }

                        Bitmap tintedBitmap = BitmapUtil.tintBitmap(layerBitmap, color);

                        String layerName = null;
                        if (aLayer2 == null) {
                            layerName = null;
                        } else {
                            layerName = aLayer2.name;
                        }

                        Bitmap.CompressFormat format3 = Bitmap.CompressFormat.WEBP;

                        saveBitmap(templateDir, tintedBitmap, layerName, format3);
                    } else {

                        Bitmap layerBitmap = null;
                        if (aLayer2 == null) {
                            layerBitmap = null;
                        } else {
                            layerBitmap = aLayer2.bitmap;
                        }

                        String layerName = null;
                        if (aLayer2 == null) {
                            layerName = null;
                        } else {
                            layerName = aLayer2.name;
                        }

                        Bitmap.CompressFormat format5 = Bitmap.CompressFormat.WEBP;

                        saveBitmap(templateDir, layerBitmap, layerName, format5);
                    }

                }
            }

            // zipFolder appends .zip, so this writes <folder>/template.zip, the path already
            // stored in project.path. The staging folder is then removed recursively.
            zipFolder(templateDir, templatePath + File.separator + "template");
            deleteFiles(templateDir, true);
        }

        public final void writeTextFile(String basePath, String fileName, String textContent) {
            // Any null argument makes this a no-op.
            if (basePath == null || fileName == null || textContent == null) {
                return;
            }
            String path = basePath + File.separator + fileName;
            File file = new File(path);

            if (!file.exists()) {
                try {
                    // If the file can't be created, the text is silently not written. An existing
                    // file is overwritten in UTF-8.
                    boolean isSuccess = file.createNewFile();
                    if (isSuccess) {
                        FilesKt.writeText(file, textContent, Charsets.UTF_8);
                    }
                } catch (IOException e) {
                }
            } else {

                FilesKt.writeText(file, textContent, Charsets.UTF_8);
            }

        }

        public final void zipFolder(String folderPath, String zipFileName) {
            if (folderPath == null || zipFileName == null) {
                return;
            }
            try {

                File zipFile = new File(zipFileName + ".zip");

                ZipOutputStream zipOut = new ZipOutputStream((OutputStream) new FileOutputStream(zipFile));
                try {
                // Entries are named relative to the folder's parent, so zipping .../template puts
                // the files under template/ in the archive, for example template/config.json.
                File fileToZip = new File(folderPath);

                String parent = fileToZip.getParent();

                String dirPath = parent;
                // With no parent the base stays null, addToZip returns at once, and the archive is
                // left empty.
                if (parent != null) {
                    dirPath = parent + File.separator;
                }

                addToZip(dirPath, fileToZip.getName(), zipOut);
                zipOut.finish();
                } finally {
                    // The stream is closed even when adding entries throws, and the exception is
                    // then printed and swallowed.
                    zipOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void deleteFiles(String rootPath, boolean isDeleteSelf) {

            // Deletes depth first, children before their directory. isDeleteSelf only decides the
            // root, since every nested call passes true.
            if (!TextUtils.isEmpty(rootPath)) {
                try {
                    File rootFile = new File(rootPath.toString());

                    if (rootFile.isDirectory()) {
                        File[] files = rootFile.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file != null) {
                                    deleteFiles(file.getAbsolutePath(), true);
                                }
                            }
                        }
                    }
                    if (!isDeleteSelf) {

                    } else if (!rootFile.isDirectory()) {
                        rootFile.delete();
                    } else {
                        // A directory is removed only when nothing is left in it, so a child that
                        // failed to delete keeps its parent.
                        File[] fileList = rootFile.listFiles();
                        boolean isEmpty = fileList == null || fileList.length == 0;

                        if (isEmpty) {
                            rootFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 文件列表方法
        public final List<LocalTemplateBean> listTemplates() {

            // Returns null when the root can't be resolved or isn't an existing directory.
            // Otherwise it returns a list, which may be empty.
            String path = resolveTemplatePath("cut_template");

            if (path == null) return null;
            File root = new File(path);

            List<LocalTemplateBean> list = null;

            if (root.exists() && root.isDirectory()) {

                File[] files = root.listFiles();
                list = new ArrayList<LocalTemplateBean>();
                if (files != null) {
                    for (File file : files) {
                        if (Intrinsics.areEqual(file == null ? null : Boolean.valueOf(file.isDirectory()), true)) {

                            StringBuilder sb = new StringBuilder();

                            String abPath = file.getAbsolutePath();

                            String thumbPath = sb.append(abPath).append(File.separator).append("preview.jpg").toString();

                            StringBuilder sb1 = new StringBuilder();
                            String ab = file.getAbsolutePath();

                            String zipPath = sb1.append(ab).append(File.separator).append("template.zip").toString();
                            // Folders that lack either file are skipped.
                            if (new File(thumbPath).exists() && new File(zipPath).exists()) {

                                LocalTemplateBean bean = new LocalTemplateBean();

                                String path2 = file.getPath();

                                String path3 = path2;
                                CharSequence sequence = path2;
                                // The date is everything after the first hyphen in the whole path,
                                // not just the folder name. For a develop-mode folder named
                                // template-<timestamp> with no earlier hyphen in the path, the
                                // date is the timestamp.
                                if (StringsKt.contains(sequence, "-", false)) {

                                    int index = StringsKt.indexOf(sequence, "-", 0, false) + 1;

                                    String substring = path3.substring(index);

                                    String date = substring;
                                    bean.setDate(date);
                                }
                                bean.setThumbPath(thumbPath);
                                // The title is set to the zip's full path.
                                bean.setTitle(zipPath);
                                list.add(bean);
                            }
                        }
                    }
                }
                try {

                    // The order depends on how LocalTemplateBean compares. Any exception is
                    // ignored and the list is returned in listing order.
                    CollectionsKt.sort(list);
                } catch (Exception e) {
                }
                return list;
            } else {
                return null;
            }

        }

        // 路径解析
        private String resolveTemplatePath(String baseFolderName) {
            String path = null;
            boolean devMode = EditorMenuManager.isCutDevelopMode();
            // Outside develop mode the app's private files folder is used. Develop mode needs
            // mounted external storage and otherwise returns null.
            if (!devMode) {

                String base = CameraApp.Companion.getContext().getFilesDir().getPath();

                path = base + File.separator + baseFolderName;
            } else {

                String status = Environment.getExternalStorageState();

                if (Intrinsics.areEqual("mounted", status)) {

                    // From API level Q on, the app's external cache folder is used instead of the
                    // shared storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        File cacheDir = CameraApp.Companion.getContext().getExternalCacheDir();

                        path = ((cacheDir != null ? cacheDir.getPath() : null)) + File.separator + baseFolderName;
                    } else {

                        File storageDir = Environment.getExternalStorageDirectory();

                        path = storageDir.getPath() + File.separator + baseFolderName;
                    }

                }
            }

            return path;
        }

        public final String createDirectory(String path) {
            if (path == null) {
                return null;
            } else if (Intrinsics.areEqual("mounted", Environment.getExternalStorageState())) {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                return dir.getAbsolutePath();
            } else {
                return null;
            }
        }

        private void saveBitmap(String folderPath, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
            // A missing folder, name or bitmap makes this a no-op.
            if (folderPath == null) {
            } else if (fileName == null) {
            } else if (bitmap == null) {
            } else {
                String path = folderPath + File.separator + fileName;

                File file = new File(path);
                if (file.exists()) {
                    // Removing the old file first means a failed compress leaves no file rather
                    // than the previous image.
                    file.delete();
                }
                try {

                    FileOutputStream fileOutputStream = new FileOutputStream(file);

                    boolean isSuccess = false;
                    try {
                        // Quality is 80 on a 0-100 scale. The finally deletes the file whenever
                        // compress returns false or throws.
                        if (bitmap.compress(format, 80, (OutputStream) fileOutputStream)) {
                            fileOutputStream.flush();
                            isSuccess = true;
                        }
                    } finally {
                        fileOutputStream.close();
                        if (!isSuccess) {
                            file.delete();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private String currentTimestamp() {

            // Uses the default locale and time zone.
            SimpleDateFormat sdr = new SimpleDateFormat("MM-dd HH:mm:ss");

            String currentTime = sdr.format(new Date());

            return currentTime;
        }

        private final void addToZip(String directoryPath, String filePathInZip, ZipOutputStream zipOut) {
            // directoryPath must end with a separator, because it is concatenated directly with
            // filePathInZip.
            if (zipOut == null || directoryPath == null || filePathInZip == null) {
                return;
            }
            try {

                File fileToZip = new File(directoryPath + filePathInZip);
                if (fileToZip.isFile()) {
                    ZipEntry entry = new ZipEntry(filePathInZip);
                    FileInputStream fileInputStream = new FileInputStream(fileToZip);
                    try {
                    zipOut.putNextEntry(entry);
                    byte[] bytes = new byte[2048];

                    // Copies in 2048-byte chunks until read returns -1.
                    for (int length = fileInputStream.read(bytes); length != -1; length = fileInputStream.read(bytes)) {
                        zipOut.write(bytes, 0, length);
                    }

                    zipOut.closeEntry();
                    } finally {
                        fileInputStream.close();
                    }
                } else {
                    String[] names = fileToZip.list();
                    // A directory whose listing is null is treated like an empty one and gets only
                    // a directory entry.
                    boolean isEmpty = names == null || names.length == 0;

                    // 空目录单独写入目录条目
                    if (isEmpty) {

                        ZipEntry entry = new ZipEntry(filePathInZip + File.separator);

                        zipOut.putNextEntry(entry);
                        zipOut.closeEntry();
                    }
                    if (names != null) {
                        for (String name : names) {
                            // Each recursive call has its own try, so a failing file is printed
                            // and skipped while its siblings are still added.
                            Companion.addToZip(directoryPath + filePathInZip + File.separator, name, zipOut);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private TemplateFileOps() {
        }
    }

}
