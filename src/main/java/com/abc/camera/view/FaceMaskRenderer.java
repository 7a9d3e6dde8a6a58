/*
 * Produces a dimmed copy of a photo in which one face stays bright and has a face marker drawn on
 * top. drawFaceMask first converts the face bounds into photo pixels and squares them around the
 * face centre. It then paints a semi-transparent black mask in an offscreen layer and erases the
 * face area from that mask through a nested DST_OUT layer. The marker is drawn only after both
 * layers are restored. All drawing goes to a mutable ARGB_8888 copy, and the input bitmap is not
 * drawn on.
 */
package com.abc.camera.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.tricks.FaceAttributes;
import com.fennomex.camera.lite.tricks.FaceRect;

public class FaceMaskRenderer {

    public static Bitmap drawFaceMask(Bitmap photo, FaceAttributes bean) {
        if (photo==null) return null;
        // With no face data, the original photo object is returned as it is, not a copy.
        if (bean==null) return photo;
        FaceRect faceRect = bean.getLocation();
        int left = faceRect.getLeft();
        int right = faceRect.getRight();
        int top = faceRect.getTop();
        int bottom = faceRect.getBottom();
        // When getAngle() is nonzero and differs from the photo width, the bounds are rescaled by
        // photo width / getAngle() on both axes. For example, with width 1080 and getAngle() 540,
        // a left of 100 becomes 200. Integer division truncates each result.
        if (photo.getWidth() != bean.getAngle()&&bean.getAngle()!=0) {
            left = photo.getWidth() * left / bean.getAngle();
            right = photo.getWidth() * right / bean.getAngle();
            top = photo.getWidth() * top / bean.getAngle();
            bottom = photo.getWidth() * bottom / bean.getAngle();
        }


        Rect location = new Rect(0, 0, right - left, bottom - top);
        location.offset(left, top);

        Bitmap bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) return null;
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The marker square uses the longer side, centred on the face. For example, a face
        // spanning x 100..300 and y 50..200 is 200 by 150, so the square is 200 wide, centred at
        // (200,125), spanning (100,25) to (300,225).
        int width = Math.max(location.width(), location.height());
        Rect faceDrawableRect = new Rect(0, 0, width, width);
        faceDrawableRect.offset(location.centerX() - (width / 2), location.centerY() - (width / 2));

        Drawable faceDrawable = ContextCompat.getDrawable(CameraApp.getGlobalContext(), R.drawable.select_face_shader);
        if (faceDrawable != null) {
            faceDrawable.setBounds(faceDrawableRect);
        }
        Drawable unselectFaceSign = ContextCompat.getDrawable(CameraApp.getGlobalContext(), R.drawable.unselect_face_sign);
        if (unselectFaceSign != null) {
            unselectFaceSign.setBounds(faceDrawableRect);
        }

        // The dim colour goes into this layer so part of it can be erased later without touching
        // photo pixels. Restoring the layer composites it onto the copy.
        int layerIdx = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int maskColor = Color.parseColor("#4d000000");
        canvas.drawColor(maskColor);


        Paint p = new Paint();
        p.setAntiAlias(true);
        // With DST_OUT on the layer paint, restoring that layer removes the mask below wherever
        // the shader drawable is opaque, so the face shows undimmed.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        int tempLayerIdx = canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), p);

        if (faceDrawable != null) {
            faceDrawable.draw(canvas);
        }

        canvas.restoreToCount(tempLayerIdx);

        // This must follow the restore of tempLayerIdx, so the mask is already punched out before
        // it is blended onto the photo copy.
        canvas.restoreToCount(layerIdx);
        // selection scale-box have always displayed at top
        if (unselectFaceSign != null) {
            unselectFaceSign.draw(canvas);
        }



        return bitmap;
    }

}
