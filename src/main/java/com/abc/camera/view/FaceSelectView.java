/*
 * Shows a photo in an ImageView and lets the user tap detected faces to select up to maxCount of
 * them. setFaceData preselects the largest faces and calls renderImage. renderImage redraws a
 * dimmed copy of the photo, with each face cut out of the mask and marked as selected or
 * unselected. A tap is converted from view to photo pixels and matched to the first face square
 * that contains it; that face is toggled through toggleSelection and the image is redrawn.
 * faceLocations indexes line up with faceData only because renderImage receives the same faces in
 * the same order, so the two lists must be kept in step.
 */
package com.abc.camera.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.tricks.FaceAttributes;
import com.fennomex.camera.lite.tricks.FaceRect;
import com.fennomex.camera.lite.utils.CameraUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import renmera.StatEvents;
import kotlin.Triple;
import kotlin.Unit;

public final class FaceSelectView {

    /**
     * Upper bound on selected faces. The constructor raises any value below 1 to 1, and a value of
     * 1 makes toggleSelection replace rather than add.
     */
    private int maxCount;

    private final Bitmap photo;

    private final ImageView imageView;

    private final ArrayList<FaceAttributes> faceData;

    /**
     * Square hit areas in photo pixels, rebuilt on each renderImage in the order the faces were
     * drawn.
     */
    private final ArrayList<Rect> faceLocations;

    /**
     * The selection, kept in the order faces were added. In multi-select mode, index 0 is the
     * oldest entry and is evicted first when the list is full.
     */
    private final ArrayList<FaceAttributes> selectedData;

    private final Paint paint;

    /**
     * Receives the new selection size after each toggleSelection call that changes or re-sets the
     * selection. It may be null.
     */
    private Function1<? super Integer, Unit> onSelectedCountChanged;


    public final void setOnSelectedCountChangedListener(Function1<? super Integer, Unit> listener) {
        onSelectedCountChanged = listener;
    }


    public FaceSelectView(ImageView ivPic, Bitmap photo, int maxCount) {
        Intrinsics.checkNotNullParameter(ivPic, "ivPic");
        Intrinsics.checkNotNullParameter(photo, "photo");
        this.imageView = ivPic;
        this.photo = photo;
        this.maxCount = maxCount;
        this.faceData = new ArrayList<>();
        this.faceLocations = new ArrayList<>();
        this.selectedData = new ArrayList<>();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        this.paint = paint;

        this.maxCount = this.maxCount < 1 ? 1 : this.maxCount;
        float screenWidth = CameraUtils.getScreenWidth(this.imageView.getContext());
        // The view is sized to the screen width with the photo's aspect ratio; for example, a
        // 4000x3000 photo on a 1080 px wide screen gets a 1080x810 view. onTap relies on this
        // single scale factor for both axes.
        float viewHeight = (float) this.photo.getHeight() * screenWidth / (float) this.photo.getWidth();
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        layoutParams.width = (int) screenWidth;
        layoutParams.height = (int) viewHeight;
        this.imageView.setLayoutParams(layoutParams);

        FaceSelectView self = this;
        this.imageView.setOnTouchListener((view, event) -> {
            return handleTouch(self, view, event);
        });
    }

    private static final boolean handleTouch(FaceSelectView selectView, View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(selectView, "this$0");
        // Only ACTION_DOWN counts, so each tap is logged and handled once. Returning true consumes
        // the gesture so later events keep arriving.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 130556 marks the arguments passed as null as left at their defaults
            StatEvents.logClickEvent$default(
                    "fun_face_select",
                    "face",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    String.valueOf(selectView.faceData.size()),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    130556,
                    null
            );
            // The tap coordinates are relative to the ImageView, in view pixels.
            selectView.onTap(event.getX(), event.getY());
        }
        return true;
    }


    public final void setFaceData(List<FaceAttributes> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.faceData.clear();
        this.selectedData.clear();
        this.faceData.addAll(data);

        FaceSelectView self = this;
        Comparator<FaceAttributes> byArea = (FaceAttributes o1, FaceAttributes o2) -> {
            return compareByArea(self, o1, o2);
        };
        // Sorts ascending by getFaceArea and leaves the caller's list unchanged.
        List<FaceAttributes> faces = CollectionsKt.sortedWith(data, byArea);

        // Example: face widths 50, 120 and 80 with maxCount 2 sort to 50, 80, 120, and 120 then 80
        // are selected. The count listener is not invoked here.
        int selectedCount = Math.min(this.maxCount, faces.size());
        if (selectedCount > 0) {
            int next = 0;

            // preselect the largest faces
            while (true) {
                int idx = next;
                ++next;
                // Picks up to maxCount faces from the end of the sorted list, never more than data
                // holds.
                this.selectedData.add(faces.get(faces.size() - 1 - idx));
                if (next >= selectedCount) {
                    break;
                }
            }
        }

        this.renderImage(data);
    }

    private static final int compareByArea(FaceSelectView selectView, FaceAttributes o1, FaceAttributes o2) {
        Intrinsics.checkNotNullParameter(selectView, "this$0");
        Intrinsics.checkNotNullExpressionValue(o1, "o1");
        int area = selectView.getFaceArea(o1);
        Intrinsics.checkNotNullExpressionValue(o2, "o2");
        return area - selectView.getFaceArea(o2);
    }

    /**
     * Ranks faces by the horizontal extent of their location only. The absolute value makes the
     * result independent of left/right order.
     */
    private final int getFaceArea(FaceAttributes bean) {
        return Math.abs(bean.getLocation().getLeft() - bean.getLocation().getRight());
    }


    /**
     * Returns the live internal list, so later taps change what the caller holds.
     */
    public final List<FaceAttributes> getSelectedData() {
        return this.selectedData;
    }


    public final int getFaceCount() {
        return this.faceData.size();
    }


    private final void toggleSelection(List<FaceAttributes> faces, FaceAttributes bean) {
        // Single-select: tapping the currently selected face returns early without notifying the
        // listener. Any other face replaces entry 0, or becomes the only entry when nothing is
        // selected.
        if (maxCount <= 1) {
            for (FaceAttributes faceIt : selectedData) {
                if (Intrinsics.areEqual(faceIt, bean)) {
                    return;
                }
            }
            if (this.selectedData.size() >= 1) {
                ArrayList<FaceAttributes> selected = selectedData;
                selected.set(0, bean);
            } else {
                ArrayList<FaceAttributes> selected = selectedData;
                selected.add(bean);
            }
        } else {
            // Multi-select: a tapped face that is already selected is removed. Otherwise it is
            // appended, first evicting the oldest entry when the list already holds maxCount
            // faces.
            int selectIdx = -1;

            int idx = 0;
            for (FaceAttributes faceIt : selectedData) {
                if (Intrinsics.areEqual(faceIt, bean)) {
                    selectIdx = idx;
                    continue;
                }
                ++idx;
            }

            if (selectIdx > -1) {
                this.selectedData.remove(selectIdx);
            } else if (this.selectedData.size() < this.maxCount && selectIdx == -1) {
                this.selectedData.add(bean);
            } else if (this.selectedData.size() == this.maxCount && selectIdx == -1) {
                this.selectedData.remove(0);
                this.selectedData.add(bean);
            }
        }


        Function1<? super Integer, Unit> changedListener = this.onSelectedCountChanged;
        if (changedListener != null) {
            changedListener.invoke(this.selectedData.size());
        }
    }


    public final void renderImage(List<FaceAttributes> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Hit areas are cleared before drawFaceItem re-adds them, so squares left from a previous
        // render can never match a tap.
        faceLocations.clear();
        Bitmap bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
        Intrinsics.checkNotNullExpressionValue(bitmap, "photo.copy(Bitmap.Config.ARGB_8888, true)");
        Canvas canvas = new Canvas(bitmap);


        ArrayList faceLayers = new ArrayList();
        for (FaceAttributes face : data) {
            // Each call saves a layer, so the layers nest one per face and stay open until the
            // restore loop below.
            Triple faceLayer = this.drawFaceItem(canvas, face, selectedData.contains(face));
            faceLayers.add(faceLayer);
        }

        // With at least one face, the clear and the dim colour land in the last layer saved by
        // drawFaceItem, leaving the photo pixels beneath intact.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int maskColor = Color.parseColor("#4d000000");
        canvas.drawColor(maskColor);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setXfermode((Xfermode) (new PorterDuffXfermode(PorterDuff.Mode.DST_OUT)));
        // DST_OUT layer: when it is restored, the dim mask beneath is erased wherever the face
        // shaders are opaque.
        int layerIdx = canvas.saveLayer(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight(), p);

        // punch the face areas out of the dimmed mask
        for (Triple faceLayer : (Iterable<Triple>) faceLayers) {
            Drawable statement = (Drawable) faceLayer.getFirst();
            if (statement == null)
                continue;
            statement.draw(canvas);
        }

        canvas.save();
        canvas.restoreToCount(layerIdx);

        // restore the layers saved for each face
        for (Triple faceLayer : (Iterable<Triple>) faceLayers) {
            canvas.save();
            // The first face's layer has the lowest save count, so restoring to it composites
            // every open layer, including the mask, down onto the photo copy.
            canvas.restoreToCount(((Number) faceLayer.getSecond()).intValue());
        }


        // Markers are drawn after all layers are restored, so they sit above the mask at full
        // brightness.
        for (Triple faceLayer : (Iterable<Triple>) faceLayers) {
            Drawable statement = (Drawable) faceLayer.getThird();
            if (statement == null)
                continue;
            statement.draw(canvas);
        }


        imageView.setImageBitmap(bitmap);
    }


    /**
     * Computes the face square the same way FaceMaskRenderer does and appends it to faceLocations.
     * It then loads the shader and either the selected or unselected marker, both bounded to that
     * square. Finally it saves a full-canvas layer and returns its index, and the caller is
     * responsible for restoring that layer. Either drawable may be null if loading fails.
     */
    public final Triple<Drawable, Integer, Drawable> drawFaceItem(Canvas canvas, FaceAttributes bean, boolean isSelected) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(bean, "bean");
        FaceRect faceRect = bean.getLocation();
        int left = faceRect.getLeft();
        int right = faceRect.getRight();
        int top = faceRect.getTop();
        int bottom = faceRect.getBottom();
        // Same rescaling rule as in FaceMaskRenderer: nonzero getAngle() different from the photo
        // width scales all bounds by photo width / getAngle().
        if (photo.getWidth() != bean.getAngle()&&bean.getAngle()!=0) {
            left = photo.getWidth() * left / bean.getAngle();
            right = photo.getWidth() * right / bean.getAngle();
            top = photo.getWidth() * top / bean.getAngle();
            bottom = photo.getWidth() * bottom / bean.getAngle();
        }
        Rect location = new Rect(0, 0, right - left, bottom - top);
        location.offset(left, top);
        // The square side is the longer face side, centred on the face, so a 200 by 150 face gets
        // a 200 by 200 hit area.
        int width = location.width() > location.height() ? location.width() : location.height();
        Rect faceDrawableRect = new Rect(0, 0, width, width);
        faceDrawableRect.offset(location.centerX() - (width / 2), location.centerY() - (width / 2));

        this.faceLocations.add(faceDrawableRect);

        Drawable faceDrawable = ContextCompat.getDrawable(CameraApp.Companion.getGlobalContext(), R.drawable.select_face_shader);
        if (faceDrawable != null) {
            faceDrawable.setBounds(faceDrawableRect);
        }
        int drawableId = isSelected ? (R.drawable.selected_face_sign) : (R.drawable.unselect_face_sign);
        Drawable faceSign = ContextCompat.getDrawable(CameraApp.Companion.getGlobalContext(), drawableId);
        if (faceSign != null) {
            faceSign.setBounds(faceDrawableRect);
        }
        int layerIdx = canvas.saveLayer(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight(), this.paint);

        return new Triple<Drawable, Integer, Drawable>(faceDrawable, layerIdx, faceSign);
    }


    private final void onTap(float x, float y) {
        float screenWidth = CameraUtils.getScreenWidth(imageView.getContext());

        int photoWidth = photo.getWidth();
        this.photo.getHeight();
        // Both axes use the width ratio because the view keeps the photo's aspect ratio. For
        // example, on a 2160 px wide photo shown on a 1080 px screen, a tap at (300, 400) maps to
        // (600, 800).
        selectFaceAt((int) ((float) photoWidth * x / screenWidth), (int) ((float) photoWidth * y / screenWidth));
    }


    private final void selectFaceAt(int x, int y) {
        int pos;
        int count = faceLocations.size();
        if (count > 0) {
            int idx = 0;

            while (true) {
                pos = idx;
                Rect rect = faceLocations.get(idx);
                Intrinsics.checkNotNullExpressionValue(rect, "faceLocation[i]");
                Rect boundRect = rect;
                // Edges are inclusive, and where squares overlap, the first square in list order
                // wins.
                if (boundRect.left <= x && boundRect.right >= x && boundRect.top <= y && boundRect.bottom >= y) {
                    break;
                }

                ++idx;
                if (idx >= count) {
                    pos = -1;
                    break;
                }
            }
        } else {
            pos = -1;
        }

        if (pos >= 0) {
            List<FaceAttributes> faces = faceData;
            // pos indexes faceData directly, relying on faceLocations having been filled in the
            // same order.
            FaceAttributes face = faceData.get(pos);
            Intrinsics.checkNotNullExpressionValue(face, "faceData[pos]");
            toggleSelection(faces, face);
            this.renderImage(faceData);
        }
    }
}
