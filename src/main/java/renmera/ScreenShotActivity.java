/*
 * Floating screenshot panel started from outside an activity. It shows a preview scaled to 40% of
 * the image's pixel size. Tapping the preview or a tool button hands the image to ShareHelper with
 * a destination code and closes the panel. The share button opens the share screen and logs the
 * chosen destination when that screen returns OK.
 */
package renmera;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ShareHelper;
import com.fennomex.camera.lite.utils.CameraPreferences;

import java.util.ArrayList;

public class ScreenShotActivity extends FragmentActivity implements DialogInterface.OnDismissListener {

    private final boolean dismissed = false;
    private final String tag = "";
    /**
     * Request code for the share screen, checked again in onActivityResult.
     */
    private final int requestShare = 1001;
    private ImageView previewView;
    private String imagePath;


    void closeSelf() {
        this.finish();
    }

    public static void start(Context context, String imagePath) {
        Intent intent = new Intent(context, ScreenShotActivity.class);
        // setFlags replaces any existing flags, leaving only the new-task flag needed for a
        // non-activity caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("img_path", imagePath);
        // Request code 0 together with FLAG_UPDATE_CURRENT makes repeated starts reuse one
        // PendingIntent with its extras replaced by the latest path; FLAG_IMMUTABLE keeps it from
        // being changed by whoever sends it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // A cancelled PendingIntent is only printed, and the screen does not open.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    void shareScreenshot() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imagePath);
        CutImageLauncher.launch(this, paths, false, ShareMessageConfig.getInstance().getShareText("screen_shot_ui"), requestShare);
        ReportHelper2.reportOpen("share_float_window", "screenshot_window");
    }

    void openEditor(int dest) {
        // The panel closes right after handing off, so the editor replaces it.
        ShareHelper.shareWithType(this, imagePath, "screenshot_window", "screenshot_window", dest);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_screen_shot);
        imagePath = getIntent().getStringExtra("img_path");
        loadPreview();
        bindClicks();
        ReportHelper2.reportOpen("screen_shot_ui", null);
    }

    private void loadPreview() {
        previewView = (ImageView) findViewById(org.natural.R.id.iv_image);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the image dimensions, without allocating pixel memory.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);

        ViewGroup.LayoutParams lp = previewView.getLayoutParams();
        // The preview is 40% of the source size in integer math: a 1080x2340 image gives 432x936.
        // If decoding fails, both sizes are -1 and become 0.
        lp.width = opts.outWidth * 4 / 10;
        lp.height = opts.outHeight * 4 / 10;
        previewView.setLayoutParams(lp);
        Glide.with(this).load(imagePath).into(previewView);
    }

    private void bindClicks() {
        previewView.setOnClickListener(this::onPreviewClick);
        findViewById(org.natural.R.id.iv_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.iv_share).setOnClickListener(this::onShareClick);
        findViewById(R.id.iv_crop).setOnClickListener(this::onCropClick);
        findViewById(R.id.iv_mosaic).setOnClickListener(this::onMosaicClick);
        findViewById(R.id.iv_brush).setOnClickListener(this::onBrushClick);
        findViewById(R.id.iv_text).setOnClickListener(this::onTextClick);
    }

    private void onPreviewClick(View view) {
        openEditor(0);
    }

    private void onCloseClick(View view) {
        closeSelf();
    }

    private void onShareClick(View view) {
        shareScreenshot();
    }

    private void onCropClick(View view) {
        openEditor(10010);
    }

    private void onMosaicClick(View view) {
        openEditor(10008);
    }

    private void onBrushClick(View view) {
        openEditor(10009);
    }

    private void onTextClick(View view) {
        openEditor(10003);
    }

    private CommonAlertDialogFragment.ButtonCallback shotListener = new CommonAlertDialogFragment.ButtonCallback() {

        @Override
        public void onSecondButton(int requestCode) {
            CameraPreferences.getInstance().setScreenshotsEnabled(false);
            ScreenShotActivity.this.finish();
        }

        @Override
        public void onFirstButton(int requestCode) {

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // A null result returns before the request code is checked, so a share that returns no
        // data is never logged.
        if (intent == null) {
            return;
        }

        if (requestCode == requestShare) {
            if (resultCode == RESULT_OK) {
                String destination = intent.getStringExtra("to_destination");
                StatEvents.logDestinationEvent("screenshot_window_ui",null,null,destination);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, on the finished activity.
        InputMethodUtil.clearInputViewLeak(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports each time the panel becomes visible.
        ReportUtils.reportSimple("screenshot_window", null, null);
    }
}
