/*
 * Runs the upload of one moment image as a modal progress screen and reports the outcome to the
 * caller through activity result codes. onCreate reads the extras written by start or
 * startWithReuse, then gates the upload behind login (request 9100) and the UGC agreement dialog.
 * Once both pass, startUpload shows the progress UI, shrinks oversized images and calls
 * ArtifactRepository.publishArtifact with uploadListener. The listener's callbacks update the
 * views, record elapsed time and the error code, and set the result: 1001 on success, 1002 on
 * failure, 1003 when cancelled. onDestroy unregisters listeners, drops pending handler posts and
 * reports a summary built from fields collected along the way; handleResult is a static helper
 * that acts on such a result code.
 */
package renmera;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.store.StoreManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.EventBus;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;

public class UploadMomentActivity extends AppCompatActivity implements View.OnClickListener, UgcAgreementDialogFragment.UgcAgreementListener {
    /**
     * 20 minutes, i.e. 1,200,000 ms; any measured upload time outside 0 to this bound is recorded
     * as 0.
     */
    private static final Long MAX_ELAPSED_MILLIS = (long) (20 * 60 * 1000);

    private String filePath;
    private String compressedPath;
    private long missionId;
    private UploadProgressView progressBar;
    private ImageView succeedImage;
    private View cancelButton;
    private TextView stateText;
    /**
     * Id returned by publishArtifact; cancelUpload passes it to ApiClient, and it is still 0 if
     * the upload never started.
     */
    private long uploadId;
    /**
     * Becomes true once progress reaches the total or the upload completes; after that the cancel
     * button is hidden and back presses are ignored.
     */
    private boolean uploadFinished;
    private HomeKeyListener loginHelper;
    private View rootView;
    /**
     * Snapshot of the session taken in initViews; onCreate uses it to decide whether login must
     * run first.
     */
    private boolean loggedIn;
    private String tagsText;
    private Long startTime;
    private int elapsedTime;
    private int tagCount;
    private String uploadType;
    private String formSource;
    /**
     * Byte size of the file actually sent (possibly the compressed copy), reported in onDestroy.
     */
    private int fileSize;
    private String extraId = "";
    private String reuseEnable;
    /**
     * Keeps "" when the launching intent carries no template tag.
     */
    private String templateTag = "";
    private boolean uploadSucceeded;
    /**
     * Runs the delayed finish after success; onDestroy removes everything posted here.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadVerifyTipDialog limitDialog;
    private View dialogContainer;
    /**
     * 1 until onError stores the server code; it is sent with every 1002 result and in the final
     * report.
     */
    private int errorCode = 1;
    private UgcAgreementDialogFragment agreementDialog;

    /**
     * Writes the extras that onCreate reads; reuse_enable and template_tag are left out, so they
     * read as null and the template tag stays "".
     */
    public static void start(Activity activity, int requestCode, String filePath,
                             long missionId, String tagsText, int tagCount,
                             String formSource, String extraId) {
        Intent intent = new Intent(activity, UploadMomentActivity.class);
        intent.putExtra("moment_file", filePath);
        intent.putExtra("mission_id", missionId);
        intent.putExtra("tags_string", tagsText);
        intent.putExtra("tags_num", tagCount);
        intent.putExtra("form_source", formSource);
        intent.putExtra("extra_id", extraId);
        final ActivityOptions activityOptions =
                ActivityOptions.makeCustomAnimation(activity, -1, -1);
        activity.startActivityForResult(intent, requestCode, activityOptions.toBundle());
    }

    /**
     * Like start, but also passes reuse_enable, whose value "1" makes onDestroy report the upload
     * as "template".
     */
    public static void startWithReuse(Activity activity, int requestCode, String filePath,
                                      long missionId, String tagsText, int tagCount,
                                      String formSource, String templateTag, String extraId,
                                      String reuseEnable) {
        Intent intent = new Intent(activity, UploadMomentActivity.class);
        intent.putExtra("moment_file", filePath);
        intent.putExtra("mission_id", missionId);
        intent.putExtra("tags_string", tagsText);
        intent.putExtra("tags_num", tagCount);
        intent.putExtra("form_source", formSource);
        intent.putExtra("extra_id", extraId);
        intent.putExtra("reuse_enable", reuseEnable);
        intent.putExtra("template_tag", templateTag);
        final ActivityOptions activityOptions =
                ActivityOptions.makeCustomAnimation(activity, -1, -1);
        activity.startActivityForResult(intent, requestCode, activityOptions.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_upload_moment_activity);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        Intent intent = getIntent();
        // A missing intent or an empty file path ends at once through failUpload with result 1002
        // and the default error code 1.
        if (intent == null) {
            failUpload();
            return;
        }
        filePath = intent.getStringExtra("moment_file");
        if (TextUtils.isEmpty(filePath)) {
            failUpload();
            return;
        }
        missionId = intent.getLongExtra("mission_id", -1);
        // The mission id defaults to -1 when absent, so any negative id is a "ugc" upload and any
        // other value is a "challenge" upload.
        uploadType = missionId < 0 ? "ugc" : "challenge";
        tagsText = intent.getStringExtra("tags_string");
        tagCount = intent.getIntExtra("tags_num", 0);

        extraId = intent.getStringExtra("extra_id");
        reuseEnable = intent.getStringExtra("reuse_enable");
        String passedTemplateTag = intent.getStringExtra("template_tag");
        if (passedTemplateTag != null) {
            templateTag = passedTemplateTag;
        }
        initViews();
        loginHelper = new HomeKeyListener(this);
        // Registered before the login check, so pressing Home or Recents cancels the upload at any
        // stage and finishes with result 1003.
        loginHelper.setCallback(new HomeKeyListener.HomeKeyCallback() {
            @Override
            public void onHomePressed() {
                cancelUpload();
                SquareReport.reportUploadDialogAction("home", formSource);
            }

            @Override
            public void onRecentAppsPressed() {
                cancelUpload();
                SquareReport.reportUploadDialogAction("home", formSource);
            }
        });
        loginHelper.register();

        formSource = intent.getStringExtra("form_source");
        // The flow resumes in onActivityResult once the login screen returns.
        if (!loggedIn) {
            AccountLoginActivity.launchLogin(this, 9100, "release");
            return;
        }
        checkAgreement();
    }

    private void beginUpload() {
        startUpload();
        SquareReport.reportUploadDialog(formSource);

    }

    /**
     * Reached both from onCreate and after a successful login; the upload starts at once only if
     * the agreement was already accepted, otherwise it waits for onAgree or onDisagree.
     */
    private void checkAgreement() {
        if (!SubscribeKeys.Companion.isUgcAgreed(this)) {
            agreementDialog = new UgcAgreementDialogFragment();
            agreementDialog.setListener(this);
            agreementDialog.show(getSupportFragmentManager(), "UGCAgreementDialogFragment");
        } else {
            beginUpload();
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        dialogContainer = findViewById(R.id.upload_dialog_container);
        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        // The progress card stays hidden until startUpload runs, so nothing shows while login or
        // the agreement dialog is up.
        rootView.setVisibility(View.GONE);
        succeedImage = (ImageView) findViewById(R.id.succeed_img);
        progressBar = (UploadProgressView) findViewById(R.id.progress_bar);
        stateText = (TextView) findViewById(R.id.upload_state_txt);
        loggedIn = UserSession.INSTANCE.isLoggedIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(-1, -1);
        if (loginHelper != null) {
            loginHelper.setCallback(null);
            loginHelper.unregister();
        }
        // Stops the progress animation if the screen closes mid-upload.
        if (progressBar != null && progressBar.isRunning()) {
            progressBar.stop();
        }

        // Drops the pending one-second finish if the activity is destroyed first.
        mainHandler.removeCallbacksAndMessages(null);

        // Runs on every destroy, including early exits, so a screen closed before uploading
        // reports "failed" with the default error code 1 and zero elapsed time.
        SquareReport.reportPostUpload(uploadSucceeded ? "ok" : "failed", formSource, String.valueOf(missionId),
                uploadType, tagCount, String.valueOf(errorCode), elapsedTime, fileSize,
                "1".equals(reuseEnable) ? "template" : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (9100 == requestCode) {
            // Only result code 1001 from the login screen continues to the agreement check; any
            // other code shows a toast and closes.
            if (1001 == resultCode) {
                checkAgreement();
            } else {
                //登录失败
                ToastUtils.showToast(this, R.string.square_login_dialog_title);
                finishWithTransition();
            }
        }
    }

    private void finishWithTransition() {
        finish();
        overridePendingTransition(-1, -1);
    }

    private void startUpload() {
        // Guards against running after the screen has started closing, since this can be reached
        // after the login or agreement dialogs.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            failUpload();
            return;
        }
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.start();
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (succeedImage != null) {
            succeedImage.setVisibility(View.GONE);
        }

        if (stateText != null) {
            stateText.setText(R.string.square_moment_upload_going);
        }

        // Counts upload attempts since the last successful finish; it is reset to 0 when a success
        // closes the screen and reported in handleUploadSuccess.
        SquareState.count += 1;
        //need compress
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image dimensions without decoding pixels, e.g. a 4000x3000 photo is
        // compressed, while a 2048x1536 one is sent as is.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth > 2048 || options.outHeight > 2048) {
            compressedPath = SquareManager.getShareHandler().compressPath(this, filePath);
            // If compression yields no path, the original file is uploaded unchanged.
            if (!TextUtils.isEmpty(compressedPath)) {
                filePath = compressedPath;
            }
        }
        // The size is taken after any compression, so it is the size of the file actually
        // uploaded.
        fileSize = (int) new File(filePath).length();
        uploadId = ArtifactRepository.getInstance().publishArtifact(filePath, missionId, tagsText, -1L, extraId, reuseEnable, templateTag, uploadListener);
    }

    /**
     * Result 1003 replaces any result set earlier, including the 1002 set by the cancel button.
     */
    private void cancelUpload() {
        ApiClient.cancelUpload(uploadId);
        setResult(1003);
        finishWithTransition();
    }

    private void failUpload() {
        ToastUtils.showToast(this, R.string.square_moment_upload_failed);

        Intent intent = new Intent();
        intent.putExtra("extra_arg1", errorCode);
        setResult(1002, intent);
        finishWithTransition();
    }

    /**
     * Shown for the permission error: both buttons end with result 1002 plus the error code, and
     * confirm first opens the complaint mail.
     */
    private void showPermissionDenied() {
        ToastUtils.showToast(this, R.string.square_moment_upload_failed);
        Spanned message = Html.fromHtml(
                getResources().getString(R.string.suqare_upload_upload_user_permission_forbidden));
        CommonConfirmDialog dialog = new CommonConfirmDialog(this, message, "", new CommonConfirmDialog.ConfirmCallback() {
            @Override
            public void onCancel() {

                Intent intent = new Intent();
                intent.putExtra("extra_arg1", errorCode);
                setResult(1002, intent);
                finishWithTransition();
            }

            @Override
            public void onConfirm() {
                SquareUtils.showUserComplaintMail(UploadMomentActivity.this);
                Intent intent = new Intent();
                intent.putExtra("extra_arg1", errorCode);
                setResult(1002, intent);
                finishWithTransition();
            }
        });

        String btnString = getResources().getString(R.string.contact_us);
        dialog.setConfirmText(btnString);
        dialog.show();

    }

    private ApiClient.TaskListener uploadListener = new ApiClient.TaskListener() {
        @Override
        public void onStart() {
            // Start time of the transfer, used by onComplete to measure elapsed time.
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onProgress(long total, long current) {
            // Once the reported progress reaches the total, the upload can no longer be cancelled
            // from this screen.
            if (total <= current) {
                uploadFinished = true;
                if (cancelButton != null) {
                    cancelButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onComplete() {

            // The temporary compressed copy is deleted even when the activity is already closing.
            if (!TextUtils.isEmpty(compressedPath)) {
                StorageUtils.delete(new File(compressedPath));
            }

            if (isFinishing() || isDestroyed()) {

                return;
            }
            // E.g. start at 1,000 ms and completion at 4,500 ms store 3,500; a negative span or
            // one over 1,200,000 ms is stored as 0.
            int costTime = (int) (System.currentTimeMillis() - startTime);
            if (costTime < 0 || costTime > MAX_ELAPSED_MILLIS) {
                elapsedTime = 0;
            } else {
                elapsedTime = costTime;
            }


            uploadFinished = true;

            if (succeedImage != null) {
                succeedImage.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }
            if (stateText != null) {
                stateText.setText(R.string.send_success);
            }
            // The success result is set at once, but finishing waits one second so the success
            // state stays visible.
            setResult(1001);
            uploadSucceeded = true;
            mainHandler.postDelayed(() -> finishAfterDelay(), 1000);
        }

        private void finishAfterDelay() {
            handleUploadSuccess();
        }

        @Override
        public void onError(int code, String errorMsg) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            errorCode = code;
            // Code 44008 gets the dialog with a contact option; any other code goes straight to
            // failUpload.
            if (code == 44008) {
                showPermissionDenied();
            } else {
                failUpload();
            }
            // The server code and message are reported in both branches.
            SquareReport.reportMomentUploadState(code, errorMsg);
        }
    };

    @Override
    public void onBackPressed() {
        // Once the upload has finished, back presses are swallowed entirely, because super is not
        // called; the screen closes through its own success or failure path.
        if (!uploadFinished) {
            cancelUpload();
            SquareReport.reportUploadDialogAction("back", formSource);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            // Throttles repeated taps so that cancel runs once.
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            setResult(1002);
            cancelUpload();
            SquareReport.reportUploadDialogAction("cancel", formSource);
        }
    }

    /**
     * Either shows the verify tip, whose dismissal finishes the screen, or finishes at once with a
     * success toast and result 1001.
     */
    private void handleUploadSuccess() {
        SquarePrefs prefs = SquarePrefs.getInstance();
        int missionUploadVersion = prefs.getMissionUploadVersion();
        boolean markShowedTip = prefs.isBannerGuideShown();
        // The tip appears while it has not been marked shown and fewer than two have been counted:
        // versions 0 and 1 show it and bump the count, so from the third success on it is skipped.
        boolean shouldShowTip = !markShowedTip && (missionUploadVersion < 2);

        if (shouldShowTip) {
            limitDialog = new UploadVerifyTipDialog(this);
            limitDialog.setListener(new UploadVerifyTipDialog.VerifyTipListener() {
                @Override
                public void onConfirm() {
                    limitDialog.dismiss();
                }

                @Override
                public void onCancel() {// 不再提示
                    // The "don't show again" choice marks the tip as shown, so later successes
                    // skip it.
                    prefs.markBannerGuideShown();
                    limitDialog.dismiss();
                }
            });

            limitDialog.setOnDismissListener(dialog -> {
                onLimitDialogDismissed(dialog);
            });
            limitDialog.setCancelable(true);
            // Hides the progress card while the tip is up.
            dialogContainer.setVisibility(View.GONE);
            DialogRegistry.register(limitDialog);
            prefs.setMissionUploadVersion(missionUploadVersion + 1);
        } else {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ToastUtils.showToast(getApplicationContext(),
                    R.string.square_moment_upload_success);
            EventBus.post(new EventBus.Event(6));
            setResult(1001);
            finishWithTransition();
            // Reset only after a finished success, so the count otherwise carries across screens.
            SquareState.count = 0;
        }

        // In the finishing branch the count has already been reset, so "0" is reported; in the tip
        // branch the pre-reset count is sent, e.g. "2".
        SquareReport.reportMomentUploadState(0, String.valueOf(SquareState.count));
        StoreManager.getStoreConfig().logEvent("a9q7lz");
    }

    /**
     * Mirrors the immediate-finish branch of handleUploadSuccess, running once the tip closes.
     */
    private void onLimitDialogDismissed(DialogInterface dialog) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ToastUtils.showToast(getApplicationContext(), R.string.square_moment_upload_success);
        EventBus.post(new EventBus.Event(6));
        setResult(1001);
        finishWithTransition();
        SquareState.count = 0;
    }

    /**
     * Handles a result code returned by this screen: 1001 clears SourceHolder, opens the comment
     * screen for the artifact and closes the caller. For 1003 with a non-null artifactId, that
     * value is used as a file path whose file and media store entry are removed. filePath is
     * deleted for every result code.
     */
    public static void handleResult(Activity activity, int resultCode, String artifactId, String filePath) {
        if (1001 == resultCode) {
            SourceHolder.clear();
            CommentNavigator.startWithWaterMark(activity, artifactId);
            activity.finish();
        } else if (1003 == resultCode && artifactId != null) {
            //delete file when cancel
            File file = new File(artifactId);
            StorageUtils.delete(file);
            StorageUtils.removeMediaStoreEntry(activity.getApplicationContext(), file);
        }
        StorageUtils.delete(filePath);
    }

    @Override
    public void onAgree() {
        // 已同意，开始发布
        beginUpload();
    }

    /**
     * Finishing is posted 200 ms later on rootView rather than done at once.
     */
    @Override
    public void onDisagree() {
        // 未同意，直接退出
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithTransition();
            }
        }, 200);
    }
}
