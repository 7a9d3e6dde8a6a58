/*
 * Hosts the screen where a user picks up to 10 pictures, optionally a category and a topic, and
 * submits them through the shared MaterialUploader instance. Settings arrive as intent extras in
 * readIntent, and a topic chosen later in TopicPickActivity overrides them through the
 * classifyOne, classifyTwo, topicId and topicName getters. Tapping confirm leads to upload()
 * directly, or after a login round trip through pendingAction. Upload progress then returns
 * through the per-file and error callbacks, which drive one UploadProgressDialog. Picture picking
 * shows a tips dialog the first time and opens the picker after it is confirmed.
 */
package renmera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belsaren.picku.materialugc.MaterialPicPreview;
import com.belsaren.picku.materialugc.bean.TopicBean;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.materialugc.R;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MaterialUploadActivity extends StatusBarActivity implements View.OnClickListener, MaterialPicPreview.ChangedListener, HomeKeyListener.HomeKeyCallback, UploadProgressDialog.UploadProgressListener, FilesUploader.UploadCallback {


    /**
     * Shows the chosen topic's name, or the hint text after a topic with an empty name is
     * returned.
     */
    private TextView topicNameView;
    /**
     * Indices passed to onFileFailed during the current upload, used to spot a file failing twice;
     * upload() clears it before each attempt.
     */
    private final ArrayList<Integer> uploadedIndices = new ArrayList<Integer>();

    private TextView confirmView;

    private CategoryChooseView categoryChooseView;

    private MaterialPicPreview picPreview;

    /**
     * Confirming the tips dialog enables the picker for the rest of this activity's life and opens
     * it at once. Nothing in this class sets pickerEnabled back to false.
     */
    private MaterialUploadTipsDialog.TipsDialogListener dialogListener = new MaterialUploadTipsDialog.TipsDialogListener() {
        @Override
        public void onConfirm() {
            MaterialUploadActivity.setPickerEnabled(MaterialUploadActivity.this, true);
            MaterialUploadActivity.this.openPicChooser();
        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Mirrors the confirm button's look; onClick reads it instead of the view's enabled state, so
     * the button stays clickable and explains itself with a toast.
     */
    private boolean confirmEnabled;
    private boolean pickerEnabled;

    /**
     * Set once the same file index fails twice; onError then gives up instead of offering a retry.
     */
    private boolean duplicateFound;
    private HomeKeyListener picUploader;
    /**
     * Picture count of the current upload, fixed in upload() and used as the denominator of the
     * "n/total" progress text and in dialog statistics.
     */
    private int totalPicCount;
    private int uploadedPicCount;

    private UploadProgressDialog uploadDialog;

    private MaterialUploadTipsDialog tipDialog;

    /**
     * Bound to the main looper so the delayed finish after success runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private TopicBean selectedTopic;

    /**
     * Intent-supplied ids: -1 means not given. classifyTwoId, topicId and topicName are fallbacks
     * for when no selected topic supplies a value.
     */
    private long classifyOneId = -1;

    private long classifyTwoId = -1;

    private long topicId = -1;

    private String topicName;

    private String fromSource;

    /**
     * Work deferred until login; onActivityResult runs it for request 8001 only when the user is
     * then logged in, and clears it either way.
     */
    private Runnable pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before readIntent runs, because readIntent writes to the
        // category view and the topic name view.
        View findViewById = findViewById(R.id.material_pic_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.material_pic_view)");
        MaterialPicPreview materialPicPreview = (MaterialPicPreview) findViewById;
        this.picPreview = materialPicPreview;
        if (materialPicPreview == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preview");
            throw null;
        }
        materialPicPreview.setChangedListener(this);
        View findViewById2 = findViewById(R.id.category_choose_view);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.category_choose_view)");
        this.categoryChooseView = (CategoryChooseView) findViewById2;
        MaterialUploadActivity activity = this;
        ((View) findViewById(R.id.topic_container)).setOnClickListener(activity);

        View findViewById3 = findViewById(R.id.topic_name);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.topic_name)");
        this.topicNameView = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.upload_confirm);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.upload_confirm)");
        TextView textView = (TextView) findViewById4;
        this.confirmView = textView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("confirmView");
            throw null;
        }
        textView.setOnClickListener(activity);
        ((ImageView) findViewById(R.id.title_bar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MaterialUploadActivity.onBackClicked(MaterialUploadActivity.this, view);
            }
        });
        // Starts disabled because the preview holds no pictures yet; onPicListChanged turns it on
        // once there is at least one.
        setConfirmEnabled(false);
        readIntent();
        MaterialPicPreview materialPicPreview2 = this.picPreview;
        if (materialPicPreview2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preview");
            throw null;
        }
        // fromSource is only known after readIntent, so the preview and category view receive it
        // afterwards.
        materialPicPreview2.setFromSource(this.fromSource);
        CategoryChooseView categoryChooseView = this.categoryChooseView;
        if (categoryChooseView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryChooseView");
            throw null;
        }
        categoryChooseView.setFromSource(this.fromSource);
        HomeKeyListener homeKeyListener = new HomeKeyListener(getApplicationContext());
        this.picUploader = homeKeyListener;
        if (homeKeyListener != null) {
            homeKeyListener.setCallback(this);
        }
        UploadStatsReporter.events.reportEvent("material_upload_page", this.fromSource);
    }

    private static final void onBackClicked(MaterialUploadActivity activity, View view) {
        activity.finish();
    }

    /**
     * Reads the extras in a fixed order and stops early when classify_one is missing or negative,
     * so the second-level class, topic id and topic name are then left at -1 or null. The topic
     * name is only shown when topic_id is at least 0 and the name is non-null and not blank:
     * topic_id 5 with "  " leaves the view unchanged.
     */
    private final void readIntent() {
        if (getIntent() == null) {
            return;
        }
        this.fromSource = getIntent().getStringExtra("form_source");
        long longExtra = getIntent().getLongExtra("classify_one", -1);
        this.classifyOneId = longExtra;
        if (longExtra < 0) {
            return;
        }
        CategoryChooseView categoryChooseView = this.categoryChooseView;
        if (categoryChooseView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryChooseView");
            throw null;
        }
        categoryChooseView.selectCategory(longExtra, false);
        this.classifyTwoId = getIntent().getLongExtra("classify_two", -1);
        this.topicId = getIntent().getLongExtra("topic_id", -1);
        String stringExtra = getIntent().getStringExtra("topic_name");
        this.topicName = stringExtra;
        if (this.topicId >= 0 && Intrinsics.areEqual(stringExtra == null ? null : Boolean.valueOf(StringsKt.isBlank((CharSequence) stringExtra)), false)) {
            TextView textView = this.topicNameView;
            if (textView != null) {
                textView.setText(this.topicName);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("topicNameView");
                throw null;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_material_upload;
    }

    /**
     * The submit statistic is reported before the enabled check, so taps with no pictures are
     * counted too.
     */
    @Override
    public void onClick(View view) {
        Integer num = view == null ? null : view.getId();
        if (num != null && num.intValue() == R.id.upload_confirm) {
            MaterialPicPreview materialPicPreview = this.picPreview;
            if (materialPicPreview == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preview");
                throw null;
            }
            int size = materialPicPreview.getFinalPicList().size();
            UploadStatsReporter.events.reportUploadPage(this.fromSource, "submit", Integer.valueOf(size), Long.valueOf(classifyOne()), Long.valueOf(topicId()));
            if (!this.confirmEnabled) {
                ToastUtils.showToastOnUi(this, getResources().getString(R.string.mugc_upload_confirm_not_satisfy_content));
                return;
            } else if (UserSession.instance.isLoggedIn()) {
                upload();
                return;
            } else {
                // Upload once the login screen reports success
                this.pendingAction = new Runnable() {
                    @Override
                    public final void run() {
                        MaterialUploadActivity.uploadAfterLogin(MaterialUploadActivity.this);
                    }
                };
                // Request code 8001 is matched in onActivityResult to run pendingAction.
                AccountLoginActivity.launchLogin(this, 8001, "material_upload");
                return;
            }
        }
        Object valueOf = view != null ? Integer.valueOf(view.getId()) : null;
        if (valueOf != null && R.id.topic_container == ((Integer) valueOf).intValue()) {
            UploadStatsReporter.Events.reportUploadPage(UploadStatsReporter.events, this.fromSource, "topic", null, null, null, 28, null);
            // The result comes back under request code 8003 and sets selectedTopic.
            startActivityForResult(new Intent(this, TopicPickActivity.class), 8003);
        }
    }

    private static final void uploadAfterLogin(MaterialUploadActivity activity) {
        activity.upload();
    }

    /**
     * Uses the selected topic's first-level class unless there is no topic or the topic reports
     * -1; in that case it falls back to the category the user chose in the category view, not to
     * the intent value.
     */
    private final long classifyOne() {
        TopicBean topicBean = this.selectedTopic;
        long topicClassifyOne = topicBean == null ? -1L : topicBean.getClassifyOne();
        if (topicClassifyOne == -1) {
            CategoryChooseView categoryChooseView = this.categoryChooseView;
            if (categoryChooseView != null) {
                return categoryChooseView.getChooseType();
            }
            Intrinsics.throwUninitializedPropertyAccessException("categoryChooseView");
            throw null;
        }
        return topicClassifyOne;
    }

    /**
     * Falls back to the intent value when no topic is selected or the topic has no second-level
     * class, for example -1 when neither was given.
     */
    private final long classifyTwo() {
        TopicBean topicBean = this.selectedTopic;
        Long topicClassifyTwo = topicBean == null ? null : topicBean.getClassifyTwo();
        return topicClassifyTwo == null ? this.classifyTwoId : topicClassifyTwo.longValue();
    }

    private final long topicId() {
        TopicBean topicBean = this.selectedTopic;
        Long selectedTopicId = topicBean == null ? null : topicBean.getTopicId();
        return selectedTopicId == null ? this.topicId : selectedTopicId.longValue();
    }

    private final String topicName() {
        String name;
        TopicBean topicBean = this.selectedTopic;
        return (topicBean == null || (name = topicBean.getTopicName()) == null) ? this.topicName : name;
    }

    /**
     * Starts a fresh attempt: it resets the duplicate-failure tracking so failures from an earlier
     * attempt do not count, and replaces any previous progress dialog. With 3 pictures the dialog
     * first reads "0/3"; the text is left unset when the list is empty.
     */
    private final void upload() {
        this.duplicateFound = false;
        this.uploadedIndices.clear();
        DialogUtils.dismissSafely(this.uploadDialog);
        showUploadDialog();
        MaterialPicPreview materialPicPreview = this.picPreview;
        if (materialPicPreview == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preview");
            throw null;
        }
        ArrayList<String> finalPicList = materialPicPreview.getFinalPicList();
        this.totalPicCount = finalPicList.size();
        this.uploadedPicCount = 0;
        if (this.totalPicCount > 0) {
            UploadProgressDialog uploadProgressDialog = this.uploadDialog;
            if (uploadProgressDialog != null) {
                uploadProgressDialog.setProgressText(this.uploadedPicCount + "/" + this.totalPicCount);
            }
        }
        long classifyOne = classifyOne();
        long classifyTwo = classifyTwo();
        long topicId = topicId();
        String name = topicName();
        MaterialUploader mugcUploader = MaterialUploader.INSTANCE_HOLDER.getInstance();
        // A false return means the uploader refused to start, so the dialog is closed again and no
        // callbacks are awaited.
        if (!mugcUploader.startUpload(classifyOne, classifyTwo, topicId, name, finalPicList, this)) {
            ToastUtils.showToast(getApplicationContext(), R.string.square_moment_upload_failed);
            DialogUtils.dismissSafely(this.uploadDialog);
        }
    }

    /**
     * Static so the anonymous tips-dialog listener can write the flag.
     */
    public static final void setPickerEnabled(MaterialUploadActivity materialUploadActivity, boolean enabled) {
        materialUploadActivity.pickerEnabled = enabled;
    }

    private final void showUploadDialog() {
        UploadProgressDialog newInstance = UploadProgressDialog.factory.createDialog((Context) this);
        DialogUtils.showSafely((Dialog) newInstance);
        newInstance.setListener(this);
        newInstance.showUploading();
        Unit unit = Unit.INSTANCE;
        this.uploadDialog = newInstance;
        UploadStatsReporter.events.reportEvent("upload_dialog", "material_upload_page");
    }

    /**
     * Confirm is enabled only while at least one picture is in the preview.
     */
    public void onPicListChanged(int size) {
        setConfirmEnabled(size > 0);
    }

    @Override
    public void openPicChooser() {
        // Returns at once whenever ClickUtils.isClickAllowed(1000L) refuses the call.
        if (!ClickUtils.isClickAllowed(1000L)) {
            return;
        }
        // The tips dialog is shown first; confirming it enables the picker
        if (!this.pickerEnabled) {
            MaterialUploadTipsDialog createDialog = MaterialUploadTipsDialog.factory.createDialog(this);
            createDialog.setListener(this.dialogListener);
            DialogUtils.showSafely((Dialog) createDialog);
            Window window = createDialog.getWindow();
            WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
            if (attributes != null) {
                // Widens the tips dialog to 90% of the screen width, for example 972 px on a 1080
                // px screen.
                attributes.width = (int) (ScreenUtils.getScreenWidth((Context) this) * 0.9d);
            }
            Window window2 = createDialog.getWindow();
            if (window2 != null) {
                window2.setAttributes(attributes);
            }
            Unit unit = Unit.INSTANCE;
            this.tipDialog = createDialog;
        } else {
            PermissionHolder.ActionHandler handler = PermissionHolder.Companion.getConfig();
            // Without a configured handler the picker is not opened at all.
            if (handler == null) {
                return;
            }
            MaterialPicPreview materialPicPreview = this.picPreview;
            if (materialPicPreview == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preview");
                throw null;
            }
            // Passes the current pictures and a limit of 10; the result returns under request code
            // 8002.
            handler.handle(this, 8002, "material_upload_page", materialPicPreview.getFinalPicList(), 10);
        }
    }

    /**
     * Only the background and the flag change; the drawables distinguish the ready and not-ready
     * states.
     */
    private final void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            TextView textView = this.confirmView;
            if (textView != null) {
                textView.setBackground(ContextCompat.getDrawable(this, R.drawable.common_capsule_shape_gradient));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("confirmView");
                throw null;
            }
        } else {
            TextView textView2 = this.confirmView;
            if (textView2 != null) {
                textView2.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_bg_round_rect_dark));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("confirmView");
                throw null;
            }
        }
        this.confirmEnabled = enabled;
    }

    /**
     * Handled as the end of a successful upload, ignored once the activity is finishing or
     * destroyed. The dialog switches to its success state, and after 800 ms the activity dismisses
     * it, shows a toast and finishes.
     */
    @Override
    public void onDismissed() {
        if (isFinishing()) {
            return;
        }
        if (!isDestroyed()) {
            UploadProgressDialog uploadProgressDialog = this.uploadDialog;
            if (uploadProgressDialog != null) {
                uploadProgressDialog.showSuccess();
            }
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    MaterialUploadActivity.finishAfterSuccess(MaterialUploadActivity.this);
                }
            }, 800L);
        }
    }

    private static final void finishAfterSuccess(MaterialUploadActivity activity) {
        DialogUtils.dismissSafely(activity.uploadDialog);
        ToastUtils.showToast(activity.getApplicationContext(), R.string.square_moment_upload_success);
        // Broadcasts event code 10 before finishing so other listeners can react to the completed
        // upload.
        EventBus.post(new EventBus.Event(10));
        activity.finish();
    }

    /**
     * Shows the dialog's failed state, leaving a retry possible, while the uploader is still
     * uploading and no file has failed twice. Otherwise it gives up: toast, dismiss, and cancel on
     * the shared uploader.
     */
    @Override
    public void onError(int code, String message) {
        if (isFinishing()) {
            return;
        }
        if (!isDestroyed()) {
            MaterialUploader mugcUploader = MaterialUploader.INSTANCE_HOLDER.getInstance();
            if (mugcUploader.isUploading() && !this.duplicateFound) {
                UploadProgressDialog uploadProgressDialog = this.uploadDialog;
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.showUploadFailed();
                    return;
                }
                return;
            }
            ToastUtils.showToast(getApplicationContext(), R.string.square_moment_upload_failed);
            DialogUtils.dismissSafely(this.uploadDialog);
            MaterialUploader mugcUploader2 = MaterialUploader.INSTANCE_HOLDER.getInstance();
            mugcUploader2.cancelUpload();
        }
    }

    /**
     * Returns the dialog to its uploading state and calls onFileUploaded on the shared uploader to
     * continue.
     */
    @Override
    public void onRetry() {
        UploadProgressDialog uploadProgressDialog = this.uploadDialog;
        if (uploadProgressDialog != null) {
            uploadProgressDialog.showUploading();
        }
        MaterialUploader mugcUploader = MaterialUploader.INSTANCE_HOLDER.getInstance();
        mugcUploader.onFileUploaded();
    }

    /**
     * Records how far the upload got, for example 2 of 5, before dismissing and cancelling.
     */
    @Override
    public void onCancel() {
        UploadStatsReporter.events.reportUploadDialog(this.fromSource, "cancel", this.uploadedPicCount, this.totalPicCount);
        DialogUtils.dismissSafely(this.uploadDialog);
        MaterialUploader mugcUploader = MaterialUploader.INSTANCE_HOLDER.getInstance();
        mugcUploader.cancelUpload();
    }

    @Override
    public void onDialogBackPressed() {
        UploadStatsReporter.events.reportUploadDialog(this.fromSource, "back", this.uploadedPicCount, this.totalPicCount);
    }

    /**
     * Counted only while the progress dialog is showing, so home presses outside an upload are not
     * reported.
     */
    @Override
    public void onHomePressed() {
        UploadProgressDialog uploadProgressDialog = this.uploadDialog;
        if (Intrinsics.areEqual(uploadProgressDialog == null ? null : Boolean.valueOf(uploadProgressDialog.isShowing()), true)) {
            UploadStatsReporter.events.reportUploadDialog(this.fromSource, "home", this.uploadedPicCount, this.totalPicCount);
        }
    }

    @Override
    public void onRecentAppsPressed() {
        UploadProgressDialog uploadProgressDialog = this.uploadDialog;
        if (Intrinsics.areEqual(uploadProgressDialog == null ? null : Boolean.valueOf(uploadProgressDialog.isShowing()), true)) {
            UploadStatsReporter.events.reportUploadDialog(this.fromSource, "home", this.uploadedPicCount, this.totalPicCount);
        }
    }

    /**
     * Advances the "n/total" text, for example from "1/4" to "2/4"; nothing happens after the
     * activity starts finishing.
     */
    @Override
    public void onFileSent(int index) {
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        this.uploadedPicCount++;
        if (this.totalPicCount > 0) {
            UploadProgressDialog uploadProgressDialog = this.uploadDialog;
            if (uploadProgressDialog != null) {
                uploadProgressDialog.setProgressText(this.uploadedPicCount + "/" + this.totalPicCount);
            }
        }
    }

    /**
     * Runs before onError decides between a retry and giving up: a repeated index sets
     * duplicateFound, which makes onError cancel.
     */
    @Override
    public void onFileFailed(int index, int errorId, String errorDesc) {
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        // A second failure of the same file stops offering a retry
        if (this.uploadedIndices.contains(index)) {
            this.duplicateFound = true;
        }
        this.uploadedIndices.add(index);
    }

    /**
     * Dispatches on the three request codes this activity starts: 8001 login, 8002 picture picker,
     * 8003 topic picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8001) {
            if (UserSession.instance.isLoggedIn()) {
                Runnable runnable = this.pendingAction;
                if (runnable != null) {
                    runnable.run();
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), R.string.square_login_dialog_title);
            }
            this.pendingAction = null;
            return;
        }
        if (requestCode == 8002) {
            if (data == null) {
                return;
            }
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("chooser_result_picture_list");
            // Keeps only the first 10 picks, for example 12 returned paths become the first 10; a
            // null list is passed on unchanged.
            if (stringArrayListExtra != null && 10 < stringArrayListExtra.size()) {
                stringArrayListExtra = new ArrayList<>(stringArrayListExtra.subList(0, 10));
            }
            MaterialPicPreview materialPicPreview = this.picPreview;
            if (materialPicPreview == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preview");
                throw null;
            }
            materialPicPreview.setPicList((List<String>) stringArrayListExtra);
            return;
        }
        // A topic result is only taken when resultCode is -1, the platform's RESULT_OK. A null
        // intent clears selectedTopic but leaves the shown name as it was.
        if (8003 == requestCode && -1 == resultCode) {
            this.selectedTopic = data == null ? null : (TopicBean) data.getSerializableExtra("extra_selected_topic");
            TopicBean topicBean = this.selectedTopic;
            if (topicBean != null) {
                // A topic with an empty name means the choice was cleared. The hint returns and
                // all intent fallbacks are reset, so the getters yield -1 or null, and the
                // first-level class comes from the category view.
                if (TextUtils.isEmpty(topicBean.getTopicName())) {
                    TextView textView = this.topicNameView;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("topicNameView");
                        throw null;
                    }
                    textView.setText(getResources().getString(R.string.mugc_upload_page_topic_hint_title));
                    this.selectedTopic = null;
                    this.classifyOneId = -1;
                    this.classifyTwoId = -1;
                    this.topicId = -1;
                    this.topicName = null;
                    return;
                }
                TextView textView2 = this.topicNameView;
                if (textView2 != null) {
                    textView2.setText(topicBean.getTopicName());
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("topicNameView");
                    throw null;
                }
            }
        }
    }

    /**
     * Cancels on the shared uploader so an upload does not continue for a screen that no longer
     * exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MaterialUploader mugcUploader = MaterialUploader.INSTANCE_HOLDER.getInstance();
        mugcUploader.cancelUpload();
    }
}
