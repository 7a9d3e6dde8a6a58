/*
 * Wraps the item_camera_element layout as a camera control that holds a CameraIconConfig, shows an
 * icon in its iv_image child and turns itself with a rotation animation. Call setElementInfo
 * before animateRotation, because the config's id decides whether any rotation runs.
 */
package renmera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennomex.camera.lite.R;

public final class CameraElementView extends FrameLayout {

    private CameraIconConfig elementInfo;

    public CameraElementView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.item_camera_element, this);
    }

    public CameraElementView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(getContext()).inflate(R.layout.item_camera_element, this);
    }

    public final void setElementInfo(CameraIconConfig info) {
        this.elementInfo = info;
    }

    public final CameraIconConfig getElementInfo() {
        return this.elementInfo;
    }

    /**
     * Does nothing when the inflated layout has no iv_image view.
     */
    public final void setIcon(int iconRes) {
        ImageView imageView = (ImageView) this.findViewById(R.id.iv_image);
        if (imageView != null) {
            imageView.setImageResource(iconRes);
        }

    }

    /**
     * Only the bit with value 4 in mask is read: when it is set, the passed duration becomes 300
     * ms. The last argument is ignored.
     */
    public static void animateRotation$default(CameraElementView view, float from, float to, long duration, int mask, Object unused) {
        if ((mask & 4) != 0) {
            duration = 300L;
        }

        view.animateRotation(from, to, duration);
    }

    public final void animateRotation(float from, float to, long duration) {
        Integer id = null;
        CameraIconConfig info = this.elementInfo;
        if (info != null) {
            id = info.getId();
        }

        // An element whose config id is 20002 keeps its current angle. With no config set, the id
        // stays null and the animation runs.
        if (id != null && id == 20002) {
            return;
        }

        ObjectAnimator.ofFloat(this, "rotation", new float[]{from, to}).setDuration(duration).start();
    }


}
