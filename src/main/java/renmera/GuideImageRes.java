package renmera;

import com.nox.R;

/**
 * The picture behind the update guide's text (GuideImageView draws the texts over it).
 */
public final class GuideImageRes {

    private GuideImageRes() {
    }

    public static int getImageResId() {
        return R.drawable.nox_guide_image;
    }
}
