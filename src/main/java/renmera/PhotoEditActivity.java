/*
 * Editing screen for a single image. An EditPagerPresenter model is registered with
 * ProviderRegistry and handed to a GalleryEditBoard, which builds the whole view, so getLayoutId
 * returns 0. The board calls back through StickerCallback: onStickerStatistics marks the image
 * saved and opens the result screen, and onRetry closes the editor. onActivityResult feeds
 * text-sticker results and one event back into the editor, and onDestroy tears down the board, the
 * registration and the model.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.abc.camera.text.TextStickerManager;
import com.camera.menu.R;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.text.model.CustomTextInfo;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.utils.EventBus;

public class PhotoEditActivity extends StatusBarActivity implements StickerCallback {
    public final String prefix = "";
    private GalleryEditBoard presenter;
    private EditPagerPresenter model;
    private String imagePath;
    private String formSource;
    private StatisticInfo shareInfo;

    private boolean isSaved = false;


    public static void start(Context context, String path, String formSource) {
        // A null context makes this a silent no-op.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PhotoEditActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("extra_tag", true);
        intent.putExtra("form_source", formSource);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        animateFinish = false;
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("image_path");
            formSource = getIntent().getStringExtra("form_source");
        }

        // source may be null when the intent was missing or carried no form_source.
        shareInfo = new StatisticInfo();
        shareInfo.source = formSource;


        model = new EditPagerPresenter();
        // Registered here and unregistered in onDestroy, so each created instance holds exactly
        // one registration.
        ProviderRegistry.register(model);

        presenter = new GalleryEditBoard(this, model);
        presenter.setOperation(this);
        setContentView(presenter.createView(getLayoutInflater()));

        if (NotchDetector.hasNotch(this)) {
            StatusBarHelper.setTranslucentStatus(this);
            StatusBarHelper.setContentFitsSystemWindows(this, true);
            StatusBarHelper.setLightStatusBar(this, true);
        }

        // Runs after setContentView so the board's view exists before the photo is loaded into it.
        bindPresenter();
    }

    /**
     * bind presenter
     */
    private void bindPresenter() {
        presenter.setPageTag(formSource);
        presenter.loadPhoto(imagePath);
    }

    @Override
    public void onRetry() {
        // Finishes first and then reports the same "back" result that onBackPressed reports.
        finish();
        ReportHelper2.reportResult("photo_edit", "back", null);
    }


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored until the board reports ready, and nothing is reported for
        // them.
        if (!presenter.isReady()) {
            return;
        }
        ReportHelper2.reportResult("photo_edit", "back", null);
        super.onBackPressed();
    }

    @Override
    public void onStickerStatistics(String toDes, String toCategory) {
        // Setting this before any finish makes finish() skip the exit animation once the result
        // screen has been launched.
        isSaved = true;
        shareInfo.tag = "camera_filter";
        PuzzleResultLauncher.launch(this, toDes, toCategory, shareInfo);
        ReportHelper2.reportResult("photo_edit", "save", null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onAttached();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation is applied only when another activity lies beneath this one and
        // the image was not saved.
        if (!isTaskRoot() && !isSaved) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1014:
                if (resultCode == Activity.RESULT_OK) {
                    // The text from the sticker manager is stored, pending edits are reapplied,
                    // and the menu and layers are redrawn, in that order; a result other than OK
                    // changes nothing.
                    CustomTextInfo info = TextStickerManager.instance.getTextInfo();
                    Analytics.INSTANCE.saveTextInfo(info);
                    Analytics.INSTANCE.reapplyPending();
                    Analytics.INSTANCE.refreshMenu();
                    Analytics.INSTANCE.redrawLayers();
                }
                break;
            case 1100:
                // Posts event 4 whatever the result code; this case and 1014 do not reach super.
                EventBus.post(new EventBus.Event(4));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: board state is cleared and committed, the model is unregistered,
        // analytics is unbound, and the model's pages and store are released.
        super.onDestroy();
        if (presenter != null) {
            presenter.clearState();
            presenter.commitBoard();
        }
        ProviderRegistry.unregister(model);
        Analytics.INSTANCE.unbind(this);
        if (model != null) {
            model.clearPages();
            model.getPageStore().release();
        }
    }
}
