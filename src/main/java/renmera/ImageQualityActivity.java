/*
 * Lets the user pick a picture quality: each row tap stores 0 for high, 1 for standard or 2 for
 * low in CameraPreferences, moves the check mark and closes the screen 500 ms later. initIcons
 * gives all three icons the same tinted check drawable, so visibility alone marks the choice.
 * updateCheckmarks sets that visibility from the stored value on each resume and after each
 * choice. A tap does nothing unless ClickUtils.isFastClick() returns true.
 */
package renmera;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.DrawableUtils;

public class ImageQualityActivity extends StatusBarActivity {

    private ImageView highQualityIcon;

    private ImageView standardQualityIcon;

    private ImageView lowQualityIcon;

    private void onRetry() {
        // All three selectors use the same guard: on a false result the stored quality, the mark
        // and the screen stay as they are.
        if (!ClickUtils.isFastClick()) return;
        CameraPreferences.getInstance().setPictureQuality(0);
        updateCheckmarks();
        finishDelayed();
    }

    private void onDismissed() {
        if (!ClickUtils.isFastClick()) return;
        CameraPreferences.getInstance().setPictureQuality(1);
        updateCheckmarks();
        finishDelayed();
    }

    private void selectLowQuality() {
        if (!ClickUtils.isFastClick()) return;
        CameraPreferences.getInstance().setPictureQuality(2);
        updateCheckmarks();
        finishDelayed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initIcons must come first, because updateCheckmarks, reached through onResume and the
        // click handlers, uses the icon fields it fills.
        initIcons();
        bindClickListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_quality;
    }

    private void initIcons() {
        highQualityIcon = findViewById(R.id.photo_quality_high);
        standardQualityIcon = findViewById(R.id.photo_quality_standard);
        lowQualityIcon = findViewById(R.id.photo_quality_low);

        // Tinted with colorPrimary through the app-wide context; every row gets the same drawable.
        highQualityIcon.setImageDrawable(DrawableUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.icon_done, getResources().getColor(com.camera.menu.R.color.colorPrimary)));
        standardQualityIcon.setImageDrawable(DrawableUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.icon_done, getResources().getColor(com.camera.menu.R.color.colorPrimary)));
        lowQualityIcon.setImageDrawable(DrawableUtils.getTintedDrawable(CameraApp.getGlobalContext(), R.drawable.icon_done, getResources().getColor(com.camera.menu.R.color.colorPrimary)));
    }

    private void onHighQualityClick(View v) {
        onRetry();
    }
    private void bindClickListeners() {
        findViewById(R.id.layout_quality_high).setOnClickListener(this::onHighQualityClick);
        findViewById(R.id.layout_quality_standard).setOnClickListener(this::onStandardQualityClick);
        findViewById(R.id.layout_quality_low).setOnClickListener(this::onLowQualityClick);
    }

    private void onStandardQualityClick(View v) {
        onDismissed();
    }

    private void onLowQualityClick(View v) {
        selectLowQuality();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCheckmarks();
    }

    private void updateCheckmarks() {
        // All three are hidden first, so at most one shows; a stored value outside 0 to 2 leaves
        // none visible.
        lowQualityIcon.setVisibility(View.GONE);
        standardQualityIcon.setVisibility(View.GONE);
        highQualityIcon.setVisibility(View.GONE);
        int quality = CameraPreferences.getInstance().getPictureQuality();
        switch (quality) {
            case 0: {
                highQualityIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                standardQualityIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 2:
                lowQualityIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void finishDelayed() {
        // Handler() binds to the looper of the calling thread, here the main thread of the click,
        // so finish runs there after 500 ms and the moved mark stays on screen that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }
}
