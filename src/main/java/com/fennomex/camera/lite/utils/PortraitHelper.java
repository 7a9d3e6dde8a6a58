/*
 * Detects whether pictures contain a face and stores the yes/no results. Both detection methods
 * shrink the image, convert it to RGB_565 and ask Android's FaceDetector for at most one face. The
 * other methods map Picture objects to PortraitBean rows, replace or read the whole portrait table
 * through PortraitDao, and keep an integer cache flag in named preferences.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.text.TextUtils;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.portrait.database.PortraitBean;
import com.belsaren.picku.free.portrait.database.PortraitDao;
import com.belsaren.picku.free.portrait.database.PortraitDatabase;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.common.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import renmera.NamedPrefs;

public class PortraitHelper {

    /**
     * Returns false for an empty path, a file that fails to decode, or any exception during
     * decoding or detection. The picture argument itself must not be null.
     */
    public static boolean hasFace(Picture picture) {
        if (TextUtils.isEmpty(picture.path)) {
            return false;
        }
        boolean hasFace = false;
        try {
            System.currentTimeMillis();
            // Sampling to about 720 pixels limits memory, and RGB_565 is the bitmap format
            // FaceDetector requires.
            Bitmap bitmap = BitmapUtil.decodeSampled(picture.path, 720.0F, 720.0F, false, Bitmap.Config.RGB_565);
            if (bitmap == null) {
                return hasFace;
            }
            FaceDetector.Face[] mFaceList = new FaceDetector.Face[1];
            // One slot in mFaceList is enough for a yes/no answer.
            FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
            int hasFaceCount = detector.findFaces(bitmap, mFaceList);
            bitmap.recycle();
            if (hasFaceCount > 0) {
                hasFace = true;
            }
        } catch (Exception e) {

        }
        return hasFace;
    }

    public static boolean hasFaceInBitmap(Bitmap bitmap) {
        boolean hasFace = false;
        if (bitmap == null) {
            return false;
        }
        System.currentTimeMillis();
        // The width is scaled to 400 and the height kept in proportion, so 800x600 becomes
        // 400x300. A width of 400 is even, as FaceDetector requires. Only the copy is recycled;
        // the caller's bitmap is left intact.
        Bitmap copy = Bitmap.createScaledBitmap(bitmap, 400, (400 * bitmap.getHeight()) / bitmap.getWidth(), true).copy(Bitmap.Config.RGB_565, true);
        FaceDetector.Face[] mFaceList = new FaceDetector.Face[1];
        FaceDetector detector = new FaceDetector(copy.getWidth(), copy.getHeight(), 1);
        int hasFaceCount = detector.findFaces(copy, mFaceList);
        copy.recycle();
        if (hasFaceCount > 0) {
            hasFace = true;
        }
        return hasFace;
    }

    public static PortraitBean findMatchingPortrait(List<PortraitBean> list, Picture picture) {
        if (list == null || picture == null) {
            return null;
        }
        for (PortraitBean portrait : list) {
            // Both id and path must match, and TextUtils.equals treats two null paths as equal.
            // The first match in list order is returned.
            if (portrait.getPictureId() == picture.getId() && TextUtils.equals(portrait.getPicturePath(), picture.path)) {
                return portrait;
            }
        }
        return null;
    }

    public static List<PortraitBean> loadPortraits() {
        PortraitDao dao = getPortraitDatabase(CameraApp.getGlobalContext());
        return dao.getAll();
    }

    private static PortraitDao getPortraitDatabase(Context context) {
        PortraitDatabase database = PortraitDatabase.Companion.getDatabase(context);
        PortraitDao portraitDao = database.portraitDao();
        return portraitDao;
    }

    public static void savePortraits(List<Picture> portraitPictures, List<Picture> otherPictures) {
        // Nothing is written unless otherPictures has entries, so the table keeps its old rows
        // even when portraitPictures is non-empty. When it runs, all rows are deleted first, then
        // non-face rows are inserted before face rows. portraitPictures must not be null.
        if (otherPictures != null && !otherPictures.isEmpty()) {
            PortraitDao database = getPortraitDatabase(CameraApp.getGlobalContext());
            database.deleteAll();
            List<PortraitBean> finalBeans = new ArrayList<>(portraitPictures.size() + otherPictures.size());
            finalBeans.addAll(toPortraitList(otherPictures, false));
            finalBeans.addAll(toPortraitList(portraitPictures, true));
            database.insertAll(finalBeans);
        }
    }

    public static List<PortraitBean> toPortraitList(List<Picture> list, boolean hasFace) {
        List<PortraitBean> portraitBeanList = new ArrayList<>();
        for (Picture picture : list) {
            portraitBeanList.add(toPortrait(picture, hasFace));
        }
        return portraitBeanList;
    }

    public static int getCacheFlag() {
        // Returns 0 until setCacheFlag stores another value.
        return NamedPrefs.getInt("portrait_file", CameraApp.getGlobalContext(), "has_cache_portrait_data", 0);
    }

    public static void setCacheFlag(int flag) {
        NamedPrefs.putInt("portrait_file", CameraApp.getGlobalContext(), "has_cache_portrait_data", flag);
    }

    private static PortraitBean toPortrait(Picture picture, boolean hasFace) {
        PortraitBean portraitBean = new PortraitBean();
        portraitBean.setPictureId(picture.getId());
        portraitBean.setPicturePath(picture.getPath());
        portraitBean.setHasFace(hasFace);
        return portraitBean;
    }
}
