/*
 * Resolves where the camera saves pictures and builds unique time-stamped file names for them. It
 * copies, writes and deletes files through plain java.io, or through the Storage Access Framework
 * tree URI kept in StorageSettings when a path lies under StoragePaths.storageRoot and external
 * storage is chosen. isSafPath routes each operation, and getSafUri turns such a path into a
 * document URI by appending the part after storageRoot to the tree's document id, so a tree URI
 * must be stored through setStorageRoot before any SAF path is used. Both kinds of copy end in
 * transferChannel, which moves bytes in chunks of up to 2 MiB and closes both streams. The
 * remaining helpers cover MediaStore lookups and cleanup, cache and app-private folders, small
 * internal files and recursive deletes.
 */
package com.fennomex.camera.lite.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.fennomex.camera.common.R;
import com.fennomex.camera.common.StorageSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 本地文件管理类
 */
public class StorageUtils {

    /**
     * 获取默认文件夹
     */
    public static File getCameraDirectory() {
        // Builds DCIM/Camera on primary shared storage; the mkdirs result is not checked, so the
        // returned File may not exist, and callers such as createPhotoFilePath test for it again.
        File file = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取DCIM下文件夹
     */
    public static File getDcimSubDirectory(String relativePath) {
        // relativePath is appended to the DCIM path as is, with no separator, so it must begin
        // with "/": "/Foo" gives DCIM/Foo, while "Foo" gives a sibling folder named DCIMFoo.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + relativePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取app数据目录
     */
    public static File getAppDataDirectory(Context context) {
        // Folder named by the app_name string inside the app's private data directory; it is
        // created when missing, and the mkdirs result is not checked.
        File file = new File(
                context.getApplicationInfo().dataDir + File.separator + context.getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * Copies a file or a whole folder. When SAF is on and either side is under the SD root,
     * copyDirectory does the work, and any failure, including a missing tree URI, is thrown as
     * StorageAccessException rather than returned; otherwise copyPath's boolean is returned.
     */
    public static boolean copyFile(Context context, String srcFolder, String dstFolder) throws Exception {
        // 单独处理SAF目录的拷贝
        if (PlatformFeatures.enableSaf && (isSafPath(srcFolder) || isSafPath(dstFolder))) {
            // The tree URI is checked here because getSafUri parses it for every SAF path used
            // below.
            String treeUri = StorageSettings.getInstance().getTreeUri();
            if (TextUtils.isEmpty(treeUri)) {
                throw new StorageAccessException();
            }

            boolean result = copyDirectory(context, srcFolder, dstFolder);
            if (!result) {
                throw new StorageAccessException();
            }

            return true;
        } else {
            return copyPath(srcFolder, dstFolder);
        }
    }

    /**
     * Recursive copy where each side may be a SAF or a plain path. The isFile checks and the
     * listing use java.io.File on srcPath even in the SAF case; only opening streams and creating
     * folders go through the content resolver.
     */
    private static boolean copyDirectory(Context context, String srcPath, String dstPath) throws Exception {
        boolean boolFlag = true;
        File srcFolder = new File(srcPath);
        if (srcFolder.isFile()) {
            return copyFileContent(context, srcPath, dstPath);
        }

        File dstFolder = new File(dstPath);
        if (!dstFolder.exists()) {
            // A missing SAF destination folder is created under its parent's document URI;
            // getFileName with smart=true drops a trailing slash, so "/x/y/" yields "y".
            if (isSafPath(dstPath)) {
                createSafDirectory(context, getSafUri(dstFolder.getParent()), getFileName(dstPath, true));
            } else {
                ensureDirectory(new File(dstPath));
            }
        }

        File srcFiles[] = srcFolder.listFiles();
        // listFiles returns null when srcPath is not a readable directory, for example when it
        // does not exist, and this counts as failure.
        if (srcFiles == null) {
            return false;
        }
        for (int intCount = 0; intCount < srcFiles.length; intCount++) {
            if (srcFiles[intCount].isFile()) {
                File originalFile = new File(srcFiles[intCount].getAbsolutePath());
                // Each copy keeps the source file name under dstPath; for a SAF destination,
                // copyFileContent creates that document under dstPath's document URI.
                File copiedFile = new File(dstPath, srcFiles[intCount].getName());
                boolFlag = copyFileContent(context, originalFile.getAbsolutePath(), copiedFile.getAbsolutePath());
                // The first file that fails stops the copy with false; files already copied are
                // left in place.
                if (!boolFlag) {
                    return false;
                }
            } else if (srcFiles[intCount].isDirectory()) {
                File originalFile = new File(srcFiles[intCount].getAbsolutePath());
                File copiedFile = new File(dstPath, srcFiles[intCount].getName());
                // 子目录的拷贝结果不影响返回值
                copyDirectory(context, originalFile.getAbsolutePath(), copiedFile.getAbsolutePath());
            }
        }
        return true;
    }


    /**
     * True if dir already is a directory or mkdirs made it; a regular file of that name gives
     * false.
     */
    private static boolean ensureDirectory(File dir) {
        return (dir.exists() && dir.isDirectory()) || dir.mkdirs();
    }

    /**
     * Returns null when the provider throws FileNotFoundException; the stack trace is printed and
     * nothing is thrown.
     */
    private static Uri createSafDirectory(Context context, Uri parent, String dirName) {
        Uri retUri = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            retUri = DocumentsContract.createDocument(resolver, parent, DocumentsContract.Document.MIME_TYPE_DIR, dirName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return retUri;
    }

    /**
     * Makes parentPath/dirName. For SAF parents, the new document is checked through DocumentFile
     * and failure throws StorageAccessException; for plain paths, ensureDirectory's result is
     * returned.
     */
    public static boolean createDirectory(Context context, String parentPath, String dirName) throws Exception {
        if (PlatformFeatures.enableSaf && isSafPath(parentPath)) {
            String treeUri = StorageSettings.getInstance().getTreeUri();
            if (TextUtils.isEmpty(treeUri)) {
                throw new StorageAccessException();
            }

            Uri docUri = createSafDirectory(context, getSafUri(parentPath), dirName);
            DocumentFile docFile = DocumentFile.fromSingleUri(context, docUri);
            if (!docFile.exists()) {
                throw new StorageAccessException();
            }

            return true;
        } else {
            File dirFile = new File(parentPath, dirName);
            return ensureDirectory(dirFile);
        }
    }

    /**
     * Copies one file. The destination is opened first: an existing SAF document is opened for
     * writing by its URI, and otherwise a new document is created under the parent folder's
     * document URI with a MIME type taken from the extension. Plain destinations are created and
     * opened with FileOutputStream. Both streams then go to transferChannel, which closes them.
     */
    private static boolean copyFileContent(Context context, String srcPath, String dstPath) throws Exception {
        ContentResolver resolver = context.getContentResolver();

        File dstFile = new File(dstPath);

        FileOutputStream out;
        if (isSafPath(dstPath)) {
            DocumentFile dstSafFile = getDocumentFile(context, dstPath);
            if (!dstSafFile.exists()) {
                out = (FileOutputStream) resolver.openOutputStream(createDocumentUri(
                    context, getSafUri(dstFile.getParent()), getMimeType(dstPath), dstFile.getName()));
            } else {
                out = (FileOutputStream) resolver.openOutputStream(dstSafFile.getUri());
            }
        } else {
            dstFile.createNewFile();
            out = new FileOutputStream(dstPath);
        }

        FileInputStream inputStream;

        if (isSafPath(srcPath)) {
            // SAF sources are opened by the document URI from getSafUri; isSafPath decides per
            // path, so one copy can go from the SD root to primary storage or back.
            inputStream = (FileInputStream) resolver.openInputStream(getSafUri(srcPath));
        } else {
            inputStream = new FileInputStream(srcPath);
        }

        return transferChannel(inputStream, out);
    }

    /**
     * Plain java.io counterpart of copyDirectory. After a full loop boolFlag is true, because any
     * false has already returned; a source that is a single file gives copyFileToFile's result.
     */
    private static boolean copyPath(String srcPath, String dstPath) throws Exception {
        boolean boolFlag = true;
        File srcFolder = new File(srcPath);
        File dstFolder = new File(dstPath);
        if (srcFolder.isFile()) {
            boolFlag = copyFileToFile(srcFolder, dstFolder);
            return boolFlag;
        }
        if (!dstFolder.exists()) {
            // The mkdirs result is ignored; if it fails, opening the first destination file throws
            // FileNotFoundException.
            dstFolder.mkdirs();
        }
        File files[] = srcFolder.listFiles();
        if (files == null) {
            return false;
        }
        for (int intCount = 0; intCount < files.length; intCount++) {
            if (files[intCount].isFile()) {
                File originalFile = new File(files[intCount].getPath());
                File copiedFile = new File(dstPath + "/" + files[intCount].getName());
                boolFlag = copyFileToFile(originalFile, copiedFile);
                if (!boolFlag) {
                    return false;
                }
            } else if (files[intCount].isDirectory()) {
                File originalFile = new File(files[intCount].getPath());
                // 子目录的拷贝结果不影响返回值
                copyPath(originalFile.getPath(), dstPath + "/" + files[intCount].getName());
            }
        }
        return boolFlag;
    }

    /**
     * Opens both files as plain streams and hands them to transferChannel, which copies and closes
     * them.
     */
    private static boolean copyFileToFile(File srcFile, File dstFile) throws Exception {
        FileInputStream inputStream = new FileInputStream(srcFile);
        FileOutputStream out = new FileOutputStream(dstFile);
        return transferChannel(inputStream, out);
    }


    /**
     * 创建图片文件路径
     */
    public static String createImageFilePath(Context context, String subName) {
        // Unique name in the app data folder: IMG_<yyyyMMdd_HHmmss>_<n><subName>, with n starting
        // at 0 and counting up while a file of that name exists. With subName ".jpg" and two calls
        // in the same second after the first file was written, the second call gets
        // IMG_<stamp>_1.jpg. No file is created, so the name is only free at this moment.
        File filePath = getAppDataDirectory(context);
        if (!filePath.exists()) {
            if (!filePath.mkdirs()) {
                return null;
            }
        }
        int count = 0;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(filePath.getPath() + File.separator + "IMG_" + timeStamp + "_" + "0" + subName);
        while (file.exists()) {
            count++;
            file = new File(filePath.getPath() + File.separator + "IMG_" + timeStamp + "_" + count + subName);
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取SdCard下DCIM文件夹和Camera文件夹的路径
     */
    public static File getSdCardCameraDirectory(Context context) {
        try {
            // Returns storageRoot/DCIM/Camera when it exists; otherwise DCIM and then Camera are
            // made through createDirectory, which uses SAF when the root is a SAF path. Any
            // exception, including StorageAccessException for a missing tree URI, gives null.
            String storageRoot = StoragePaths.storageRoot;
            File file = new File(storageRoot + File.separator + Environment.DIRECTORY_DCIM + "/Camera/");
            if (file.exists()) {
                return file;
            }

            File root = new File(storageRoot + File.separator + Environment.DIRECTORY_DCIM + File.separator);
            boolean exists = root.exists();
            if (!exists) {
                exists = createDirectory(context, storageRoot, Environment.DIRECTORY_DCIM);
            }

            // Camera is only made when DCIM exists or was just created; the && skips it otherwise.
            if (exists && createDirectory(context, storageRoot + File.separator + Environment.DIRECTORY_DCIM, "Camera")) {
                return new File(storageRoot + File.separator + Environment.DIRECTORY_DCIM + "/Camera/");
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 清理app数据
     */
    public static void clearAppData(Context context) {
        try {
            // getAppDataDirectory recreates the folder before this check, so deleteDirectory then
            // removes it with all its contents; errors are ignored.
            File filePath = getAppDataDirectory(context);
            if (filePath.exists()) {
                FileUtils.deleteDirectory(filePath);
            }
        } catch (Exception ignored) {
            //空处理
        }
    }

    /**
     * 删除文件后更新媒体库
     */
    public static void removeMediaStoreEntry(Context context, File file) {
        ContentResolver cr = context.getContentResolver();
        String canonicalFilePath;
        try {
            // The MediaStore row is matched exactly on its DATA column. The canonical path is
            // tried first; when no row matched and the absolute path differs, for example through
            // a symbolic link or "..", the absolute path is tried as well.
            canonicalFilePath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalFilePath = file.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");
        int result = cr.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{canonicalFilePath});
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalFilePath)) {
                cr.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * 根据剩余空间选择保存位置，返回值为1、2或3
     */
    public static int getSaveLocationType() {
        // With external storage chosen and storageRoot known, the result is 2 when used space
        // there is at most 5 MiB (5,242,880 bytes), else 3. Without it, the result is 3 when free
        // primary space is at least 5 MiB, else 1. The negative codes from getAvailableSpace (-1,
        // -2, -3) all fall below the threshold and give 1.
        String storageRoot = StoragePaths.storageRoot;
        if (storageRoot != null && StorageSettings.getInstance().isUseExternal()) {
            // 已经有外置存储
            long usedSpace = StoragePaths.getUsedSpace(storageRoot);
            if (usedSpace <= 5 * 1024 * 1024) {
                return 2;
            } else {
                return 3;
            }
        } else {// 没有外置存储
            long availableSpace=getAvailableSpace();
            if (availableSpace >= 5 * 1024 * 1024) {
                return 3;
            } else {
                return 1;
            }
        }
    }

    /**
     * 创建拍照文件路径
     */
    public static String createPhotoFilePath(Context context, String subName) {
        // Same naming as createImageFilePath, in DCIM/Camera on the SD root when external storage
        // is chosen, else in the primary DCIM/Camera. If the SD folder cannot be got, the external
        // setting is turned off in StorageSettings, which also makes isSafPath return false on
        // every later call until it is set again.
        File filePath = null;
        String storageRoot = StoragePaths.storageRoot;
        if (storageRoot != null
                && StorageSettings.getInstance().isUseExternal()) {

            filePath = getSdCardCameraDirectory(context);
            if (filePath == null) {
                StorageSettings.getInstance().setUseExternal(false);
                filePath = getCameraDirectory();
            }

        } else {
            filePath = getCameraDirectory();
        }

        if (!filePath.exists()) {
            if (!filePath.mkdirs()) {
                return null;
            }
        }
        int count = 0;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(filePath.getPath() + File.separator + "IMG_" + timeStamp + "_" + "0" + subName);
        while (file.exists()) {
            count++;
            file = new File(filePath.getPath() + File.separator + "IMG_" + timeStamp + "_" + count + subName);
        }
        return file.getAbsolutePath();
    }

    /**
     * Image cache folder: external cache when storage is mounted and Context returns one,
     * otherwise the internal cache.
     */
    public static String getCacheImageDirectory(Context context) {
        File filePath;
        if (isExternalStorageMounted()) {
            filePath = context.getExternalCacheDir();
        } else {
            filePath = null;
        }
        if (filePath == null) {
            filePath = context.getCacheDir();
        }
        // mkdir, not mkdirs: only img_cache itself is made inside the cache folder given by
        // Context; the method returns null when that fails.
        filePath = new File(filePath.getPath() + File.separator + "img_cache");
        if (!filePath.exists()) {
            if (!filePath.mkdir()) {
                return null;
            }
        }
        return filePath.getAbsolutePath();
    }

    /**
     * 创建缓存图片文件路径
     */
    public static String createCacheImageFilePath(Context context, String subName) {
        // Same counter naming as createImageFilePath, inside the img_cache folder chosen as in
        // getCacheImageDirectory.
        File filePath;
        if (isExternalStorageMounted()) {
            filePath = context.getExternalCacheDir();
        } else {
            filePath = null;
        }
        if (filePath == null) {
            filePath = context.getCacheDir();
        }
        filePath = new File(filePath.getPath() + File.separator + "img_cache");
        if (!filePath.exists()) {
            if (!filePath.mkdir()) {
                return null;
            }
        }
        int count = 0;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(filePath.getPath() + File.separator + "IMG_" + timeStamp + "_" + "0" + subName);
        while (file.exists()) {
            count++;
            file = new File(filePath.getPath() + File.separator + "IMG_" + timeStamp + "_" + count + subName);
        }
        return file.getAbsolutePath();
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount gives false.
        return Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);// 获取扩展SD卡设备状态
    }

    /**
     * 创建美颜图片文件路径
     */
    public static String createBeautyImagePath(Context context) {
        // Picks the folder exactly as createPhotoFilePath does, including turning external storage
        // off when the SD folder fails. It returns a fixed path ending in IMG_beauty_, with no
        // time stamp, counter or extension, and does not check for an existing file.
        File filePath = null;
        String storageRoot = StoragePaths.storageRoot;
        if (storageRoot != null
                && StorageSettings.getInstance().isUseExternal()) {

            filePath = getSdCardCameraDirectory(context);
            if (filePath == null) {
                StorageSettings.getInstance().setUseExternal(false);
                filePath = getCameraDirectory();
            }

        } else {
            filePath = getCameraDirectory();
        }

        if (!filePath.exists()) {
            if (!filePath.mkdirs()) {
                return null;
            }
        }
        File file = new File(filePath.getPath() + File.separator + "IMG_beauty_");
        return file.getAbsolutePath();
    }

    /**
     * 获取DCIM的子目录绝对路径
     */
    public static String getDirectoryAbsolutePath(String name) {
        return getDcimSubDirectory(name).getAbsolutePath();
    }

    /**
     * 创建PNG图片文件路径
     */
    public static String createPngFilePath(String relativePath) {
        // Same counter naming with a fixed .png suffix, under DCIM plus relativePath, which must
        // start with "/" as getDcimSubDirectory requires.
        File filePath = getDcimSubDirectory(relativePath);
        if (!filePath.exists()) {
            if (!filePath.mkdirs()) {
                return null;
            }
        }
        int count = 0;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(filePath.getPath() + File.separator + "IMG_" + timeStamp + "_" + "0" + ".png");
        while (file.exists()) {
            count++;
            file = new File(filePath.getPath() + File.separator + "IMG_" + timeStamp + "_" + count + ".png");
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取文件类型
     */
    public static String getMimeType(String url) {
        // MIME type comes from the URL's extension through MimeTypeMap, or null when none is
        // known; for "jpg", the standard "image/jpeg" is replaced by "image/jpg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = null;
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if ("jpg".equals(extension) && "image/jpeg".equals(type)) {
                type = "image/jpg";
            }
        }
        return type;
    }

    /**
     * Opens filePath for writing. SAF paths need a stored tree URI, otherwise
     * StorageAccessException is thrown; they open the existing document or create a new one under
     * the parent's document URI. Other paths use a plain FileOutputStream. The caller must close
     * the returned stream.
     */
    public static FileOutputStream openOutputStream(Context context, String filePath) throws Exception {
        FileOutputStream out = null;
        String treeUri = StorageSettings.getInstance().getTreeUri();
        // Unlike copyFile and deleteFile, this does not check PlatformFeatures.enableSaf. A path
        // under storageRoot is routed to SAF whenever external storage is on.
        if (isSafPath(filePath)) {
            if (TextUtils.isEmpty(treeUri)) {
                throw new StorageAccessException();
            }
            ContentResolver resolver = context.getContentResolver();
            DocumentFile file = getDocumentFile(context, filePath);
            if (!file.exists()) {
                File dstFile = new File(filePath);
                out = (FileOutputStream) resolver.openOutputStream(
                    createDocumentUri(context, getSafUri(dstFile.getParent()),
                        getMimeType(filePath), dstFile.getName()));
            } else {
                out = (FileOutputStream) resolver.openOutputStream(file.getUri());
            }
        } else {
            out = new FileOutputStream(filePath);
        }
        return out;
    }

    public static Uri getUriForPath(String path) {
        File file = new File(path);

        if (isSafPath(path)) {
            return getSafUri(path);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Copies every remaining byte of inputStream into out in chunks of at most 2 MiB (2,097,152
     * bytes): a 5 MiB file goes as 2 MiB, 2 MiB, then 1 MiB. Each chunk is forced to storage
     * before the next one. The loop ends when the input position reaches the input size, so
     * progress depends on each read advancing the position.
     */
    private static boolean transferChannel(FileInputStream inputStream, FileOutputStream out) throws Exception {
        FileChannel inputChannel = inputStream.getChannel();
        FileChannel outputChannel = out.getChannel();
        int bufferSize = 1024 * 1024 * 2;
        try {
            while (inputChannel.position() != inputChannel.size()) {
                if ((inputChannel.size() - inputChannel.position()) < 2048 * 1024) {
                    bufferSize = (int) (inputChannel.size() - inputChannel.position());
                } else {
                    bufferSize = 1024 * 1024 * 2;
                }
                // A new direct buffer is allocated per chunk; flip sets the limit to the bytes
                // actually read, so only those are written.
                ByteBuffer inputBuffer = ByteBuffer.allocateDirect(bufferSize);
                inputChannel.read(inputBuffer);
                ((Buffer) inputBuffer).flip();
                outputChannel.write(inputBuffer);
                outputChannel.force(false);
            }
        } finally {
            // Both channels and both streams are closed here whether the copy succeeds or throws.
            // The method either returns true or throws.
            inputChannel.close();
            outputChannel.close();
            inputStream.close();
            out.close();
        }
        return true;
    }


    /**
     * Creates an empty document named displayName under parent; returns null when the provider
     * throws FileNotFoundException.
     */
    private static Uri createDocumentUri(Context context, Uri parent, String mimeType, String displayName) {
        Uri outUri = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            outUri = DocumentsContract.createDocument(resolver, parent, mimeType, displayName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return outUri;
    }


    /**
     * values is only changed when PlatformFeatures.enableSizeMetadata is set.
     */
    public static void putSizeValues(ContentValues values, int intWidth, int intHeight) {
        if (PlatformFeatures.enableSizeMetadata) {
            values.put(MediaStore.Images.Media.WIDTH, intWidth);
            values.put(MediaStore.Images.Media.HEIGHT, intHeight);
        }
    }

    /**
     * With SAF on and a path under the SD root, the document is deleted through DocumentFile, and
     * failure throws StorageAccessException. Otherwise File.delete's result is returned, which is
     * false for a non-empty folder.
     */
    public static boolean deleteFile(Context context, String filePath) throws Exception {
        // 单独处理SAF目录的删除
        if (PlatformFeatures.enableSaf && isSafPath(filePath)) {
            String treeUri = StorageSettings.getInstance().getTreeUri();
            if (TextUtils.isEmpty(treeUri)) {
                throw new StorageAccessException();
            }
            DocumentFile safFile = getDocumentFile(context, filePath);
            boolean result = safFile.delete();
            if (!result) {
                throw new StorageAccessException();
            }
            return true;
        } else {
            File target = new File(filePath);
            return target.delete();
        }
    }

    /**
     * Routes a path to SAF only while external storage is chosen, and then only when both strings
     * are non-empty and storageRoot occurs anywhere in filePath.
     */
    private static boolean isSafPath(String filePath) {
        boolean useExternal = StorageSettings.getInstance().isUseExternal();
        if (!useExternal) {
            return false;
        }

        String storageRoot = StoragePaths.storageRoot;
        return (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(storageRoot)
                && (filePath.startsWith(storageRoot) || filePath.indexOf(storageRoot) >= 0));
    }

    private static DocumentFile getDocumentFile(Context context, String filePath) {
        Uri uri = getSafUri(filePath);
        return DocumentFile.fromSingleUri(context, uri);
    }

    /**
     * The document id is the tree's own document id followed by the path after storageRoot. With
     * storageRoot "/storage/S" and tree id T, "/storage/S/DCIM/a.jpg" maps to T + "/DCIM/a.jpg". A
     * stored tree URI is required.
     */
    private static Uri getSafUri(String filePath) {
        String treeUri = StorageSettings.getInstance().getTreeUri();

        String treeDocumentId = DocumentsContract.getTreeDocumentId(Uri.parse(treeUri));
        return DocumentsContract.buildDocumentUriUsingTree(Uri.parse(treeUri), treeDocumentId + getRelativePath(filePath));
    }

    /**
     * True only for a tree URI whose document id has no ":" and is not "primary" (case ignored);
     * "primary:DCIM" splits into two parts and gives false.
     */
    public static boolean isExternalTreeUri(Uri uri) {
        if (isTreeUri(uri)) {
            String[] parts = DocumentsContract.getTreeDocumentId(uri).split(":");
            if (parts.length == 1) {
                if (!"primary".equalsIgnoreCase(parts[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A tree URI has at least two path segments, the first being "tree".
     */
    private static boolean isTreeUri(Uri uri) {
        final List<String> paths = uri.getPathSegments();
        return (paths.size() >= 2 && "tree".equals(paths.get(0)));
    }

    /**
     * Drops the first storageRoot.length() characters, so filePath is expected to begin with
     * storageRoot; empty input gives null.
     */
    private static String getRelativePath(String filePath) {
        return !TextUtils.isEmpty(filePath)
                ? filePath.substring(filePath.indexOf(filePath) + StoragePaths.storageRoot.length()) : null;
    }

    /**
     * getSafUri reads this value on every SAF call, so it takes effect immediately.
     */
    public static void setStorageRoot(String result) {
        StorageSettings.getInstance().setTreeUri(result);
    }

    /**
     * Last path segment: "/" and "abc" come back unchanged, "/x" gives "x" and "/a/b" gives "b";
     * "/a/b/" gives "b" with smart=true but "" with smart=false.
     */
    public static String getFileName(String filePath, boolean smart) {
        int pos = filePath.lastIndexOf('/');
        if (pos == -1 || TextUtils.equals(filePath, "/")) {
            return filePath;
        }
        if (pos == 0 && filePath.length() > 1) {
            return filePath.substring(1);
        }
        if (pos == filePath.length() - 1 && smart) {
            return getFileName(filePath.substring(0, filePath.length() - 1), smart);
        }
        return filePath.substring(pos + 1);
    }

    /**
     * Free bytes in primary DCIM/Camera, or -2 while the media is being checked, -1 when it is not
     * mounted or the folder is missing or not writable after mkdirs, and -3 when StatFs throws.
     */
    private static long getAvailableSpace() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_CHECKING.equals(state)) {
            return -2L;
        }
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return -1L;
        }
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString()
                + "/Camera";
        File dir = new File(path);
        dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) {
            return -1L;
        }

        try {
            StatFs stat = new StatFs(path);

            // The long cast makes the product 64-bit: 1,000,000 blocks of 4096 bytes is
            // 4,096,000,000, which is past Integer.MAX_VALUE.
            return stat.getAvailableBlocks() * (long) stat.getBlockSize();

        } catch (Exception e) {
            return -3L;
        }
    }

    /**
     * Check if the file is present, given an absolute path including
     * filename.
     *
     * @param fileName String
     * @return True if the file is present, false otherwise.
     */
    public static boolean fileExists(final String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        final File file = new File(fileName);
        return isFilePresent(file);
    }

    /**
     * Check if the file is present
     *
     * @param file File
     * @return True if the file is present, false otherwise.
     */
    public static boolean isFilePresent(final File file) {
        return (null != file) && file.exists();
    }

    /**
     * Delete file in given path. If path is a folder, delete everything inside.
     *
     * @param path Path to the file to delete
     * @return Whether deleting was successful
     */
    public static boolean delete(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return delete(new File(path));
    }

    /**
     * Delete the given file. If it is a folder, delete everything inside.
     *
     * @param file File to delete
     * @return Whether deleting was successful
     */
    public static boolean delete(final File file) {
        // A null or missing file counts as deleted. Children are deleted depth first; the
        // non-short-circuit & keeps deleting the rest after a failure, and the folder itself is
        // still tried.
        if (!isFilePresent(file)) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        boolean result = true;
        final File[] files = file.listFiles();
        if (files != null) {
            for (File w : files) {
                result &= delete(w);
            }
        }
        return result & file.delete();
    }

    public static boolean ensureDirectoryExists(final String directory) {
        return ensureDirectory(directory, false);
    }

    /**
     * Makes sure a directory exists, creating if non existent optionally creating
     * even if a file exists with that directory name, replacing it if necessary
     */
    public static boolean ensureDirectory(final String directory, final boolean replaceFile) {
        // An existing directory is kept. An existing regular file makes the result false unless
        // replaceFile is set, in which case it is deleted first. The result reports whether
        // anything exists at the path afterwards.
        final File dir = new File(directory);
        if (fileExists(directory)) {
            if (isDirectory(directory)) {
                // Nothing to do
            } else if (replaceFile) {
                delete(dir);
            } else {
                return false;
            }
        }
        try {
            dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFilePresent(dir);
    }

    public static final boolean isDirectory(final String fileName) {
        if (!fileExists(fileName)) {
            return false;
        }

        final File file = new File(fileName);
        return file.isDirectory();
    }


    /**
     * A file longer than Integer.MAX_VALUE bytes gives null. If fewer bytes arrive than the length
     * reported before reading, IOException is thrown; the stream is closed in every case.
     */
    public static byte[] readFileBytes(final String fileName) throws IOException {
        final File f = new File(fileName);
        long length = f.length();

        // You cannot create an array using a long type.
        // It needs to be an int type.
        // Before converting to an int type, check
        // to ensure that file is not larger than Integer.MAX_VALUE.
        if (length > Integer.MAX_VALUE) {
            System.out.println("file too big...");
            return null;
        }

        // Create the byte array to hold the data
        final byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;

        final FileInputStream is = new FileInputStream(f);
        try {
            // read may return fewer bytes than asked for, so the loop continues from offset; -1
            // ends it.
            while ((offset < bytes.length) && ((numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + f.getName());
            }
        } finally {
            // Close the input stream
            is.close();
        }
        return bytes;
    }


    /**
     * Gets an Android content URI for the image at the given file path.
     *
     * @return an Android content URI referring to the image or null if a URI could
     * not be found or created
     */
    public static Uri getImageUri(final Context context, final File imageFile) {
        // Looks up the image's row by absolute path in _data and builds a content URI from its
        // _id. When there is no row or the query throws, a new row is inserted with that path
        // through insertImageUri. The cursor is closed in every case.
        Cursor imageCursor = null;
        final String filePath = imageFile.getAbsolutePath();
        try {

            // First try to lookup the image in the media store
            imageCursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                    "_data=? ", new String[]{filePath}, null);

            // If found, build the URI from the row id
            if ((null != imageCursor) && imageCursor.moveToFirst()) {
                try {
                    // An exception while reading the id returns null without trying an insert.
                    final int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
                } catch (final Exception e) {
                    return null;
                }
            } else {

                // Media store lookup failed, create the image in the store
                return insertImageUri(context, imageFile, filePath);
            }

        } catch (final Exception e) {
            return insertImageUri(context, imageFile, filePath);
        } finally {
            if (null != imageCursor) {
                imageCursor.close();
            }
        }
    }

    /**
     * Insert image into database and return URI.
     *
     * @param pictureFile image file to insert
     * @param filePath    path stored in the media store
     * @return Uri or null if file doesn't exist, exception occurs
     */
    private static Uri insertImageUri(final Context context, final File pictureFile, final String filePath) {
        // Only the DATA column is set; the result is null when the file is missing or the insert
        // throws.
        if (pictureFile.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            try {
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } catch (final Exception e) {
                return null;
            }
        }
        return null;
    }


    /**
     * Replaces the named file in the app's internal files folder with value, written in the
     * platform default charset; every error is swallowed.
     */
    public static void writeInternalFile(Context context, String value, String relativePath) {
        OutputStreamWriter outputStreamWriter = null;
        try {
            final File file = context.getFileStreamPath(relativePath);
            if (file.exists()) {
                file.delete();
            }
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
            outputStreamWriter.write(value);
        } catch (final Exception e) {
        } finally {
            try {
                // close has its own try, which also covers outputStreamWriter still being null
                // when opening the file failed.
                outputStreamWriter.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Returns null when the file is missing, when maxLength is positive and the file is longer, or
     * on any read error; a maxLength of 0 or less means no limit. Lines are joined with "\n", so a
     * trailing line break is dropped: "a\nb\n" reads back as "a\nb".
     */
    public static String readInternalFile(Context context, String relativePath, long maxLength) {
        BufferedReader reader = null;
        try {
            final File file = context.getFileStreamPath(relativePath);
            if (!file.exists()) {
                return null;
            }

            // Limit the file size to be "reasonable"
            if (maxLength > 0) {
                if (file.length() > maxLength) {
                    return null;
                }
            }

            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            final StringBuilder value = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (value.length() > 0)
                    value.append("\n");
                value.append(line);
            }
            return value.toString();
        } catch (final Exception e) {
            return null;
        } finally {
            try {
                // reader is still null when the file was missing; the resulting exception is
                // swallowed by the empty catch.
                reader.close();
            } catch (Exception e2) {
            }
        }
    }


    /**
     * Deletes the named file in the internal files folder if it is present; the result of delete
     * and any error are ignored.
     */
    public static void deleteInternalFile(Context context, String relativePath) {
        try {
            final File file = context.getFileStreamPath(relativePath);
            if (!file.exists()) {
                return;
            }
            file.delete();
        } catch (Exception e) {
        }

    }

    /**
     * Path for a picture the user saves: a new file name in the camera folder, as
     * {@link #createPhotoFilePath} gives it.
     */
    public static String getSaveImagePath(Context context, String subName) {
        return createPhotoFilePath(context, subName);
    }

    /** Same as {@link #getSaveImagePath}. */
    public static String createImagePath(Context context, String subName) {
        return createPhotoFilePath(context, subName);
    }

    /** Same as {@link #getSaveImagePath}. */
    public static String createFilePath(Context context, String subName) {
        return createPhotoFilePath(context, subName);
    }

    /** Same as {@link #getSaveImagePath}. */
    public static String createOutputPath(Context context, String subName) {
        return createPhotoFilePath(context, subName);
    }

    /** Same as {@link #getSaveImagePath}. */
    public static String getOutputImagePath(Context context, String subName) {
        return createPhotoFilePath(context, subName);
    }

    /** Path for the watermarked copy of a picture; it goes to the camera folder like the rest. */
    public static String getWatermarkImagePath(Context context, String subName) {
        return createPhotoFilePath(context, subName);
    }

    /**
     * Path for a working copy made while editing: it stays in the image cache and does not show
     * in the gallery.
     */
    public static String getEditImagePath(Context context, String subName) {
        return createCacheImageFilePath(context, subName);
    }

    /** Folder for the watermark picture: the image cache folder. */
    public static String getWatermarkDir(Context context) {
        return getCacheImageDirectory(context);
    }

    /**
     * Folder where pictures of an interrupted edit are kept until they are restored, under the
     * cache so that clearing the cache removes them. Null when it cannot be made.
     */
    public static String getImageRecoveryPath(Context context) {
        File dir = new File(getExternalCacheDir(context), "image_recovery");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /** The app's cache folder on external storage, or the internal one when there is none. */
    public static File getExternalCacheDir(Context context) {
        File dir = isExternalStorageMounted() ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }

    /** Same as {@link #getSaveLocationType()}: 2 means there is no room to save. */
    public static int getStorageStatus() {
        return getSaveLocationType();
    }

    /** Same as {@link #getDirectoryAbsolutePath(String)}. */
    public static String getSubDirectory(String name) {
        return getDirectoryAbsolutePath(name);
    }

    /** True when the shared external storage is mounted, so files can be kept there. */
    public static boolean isEnabled() {
        return isExternalStorageMounted();
    }

    /** Same as {@link #isExternalStorageMounted()}. */
    public static boolean isExternalStorageAvailable() {
        return isExternalStorageMounted();
    }

    /**
     * The platform answers for primary shared storage, not for storageRoot.
     */
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /** True for a document tree at the root of a removable volume (not the primary storage). */
    public static boolean isSdCardRoot(Uri uri) {
        return uri != null && isExternalTreeUri(uri);
    }

    /** Keeps the SD card tree the user granted, as the root that later SD card writes use. */
    public static void saveSdCardUri(String treeUri) {
        setStorageRoot(treeUri);
    }
}
