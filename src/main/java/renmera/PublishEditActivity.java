/*
 * Multi-image editing screen used before publishing. Image paths from the intent go to a
 * PublishEditBoard, which builds the view from an EditMenuManager registered with
 * ProviderRegistry. When stickers are chosen, each path's template is stored in DraftStore. The
 * paths are then either returned to the caller, when the intent's extra_tag is set, or passed on
 * to the publish flow under request code 30001. The result of that flow either updates the shown
 * images or resets the gallery and clears all drafts.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.camera.menu.R;
import com.belsaren.picku.free.community.activity.PublishBeanActionsKt;
import com.belsaren.picku.free.community.bean.PublishBean;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.gallery.model.MediaType2;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PublishEditActivity extends StatusBarActivity implements EditMenuListener {
    public final String prefix = "";
    /**
     * Used as the request code for the publish flow and matched by the 30001 case in
     * onActivityResult.
     */
    public final int requestCode = 30001;
    private PublishEditBoard presenter;
    private EditMenuManager resourceHolder;
    private ArrayList<String> imagePaths;
    private String formSource;
    private boolean extraTag = false;
    private boolean isPublished = false;


    public static void start(Context context, String formSource) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PublishEditActivity.class);
        intent.putExtra("form_source", formSource);
        context.startActivity(intent);
        // Applied to the calling activity immediately after it starts this one.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        animateFinish = false;
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // Null when the extra is absent; showGallery receives it as is.
            imagePaths = getIntent().getStringArrayListExtra("image_path");
            formSource = getIntent().getStringExtra("form_source");
            extraTag = getIntent().getBooleanExtra("extra_tag", false);
        }
        resourceHolder = new EditMenuManager();
        ProviderRegistry.register(resourceHolder);
        presenter = new PublishEditBoard(this, resourceHolder);
        presenter.setOperation(this);
        setContentView(presenter.createView(getLayoutInflater()));

        if (NotchDetector.hasNotch(this)) {
            StatusBarHelper.setTranslucentStatus(this);
            StatusBarHelper.setContentFitsSystemWindows(this, true);
            StatusBarHelper.setLightStatusBar(this, true);
        }

        bindPresenter();

        EditSnapshot.updateSizes(this);

        // Starts loading album sets through the shared DataManager when the screen is created.
        DataManager.getInstance().requestLoad(MediaType2.ALBUMSET, 0L);

    }

    /**
     * bind presenter
     */
    private void bindPresenter() {
        presenter.setFormSource(formSource);
        presenter.showGallery(imagePaths);
    }

    @Override
    public void onRetry() {
        finish();
        ReportUtils.reportAction("publish_edit_page",formSource,"back");
    }

    @Override
    public int getLayoutId() {
        return 0;
    }


    @Override
    public void onBackPressed() {
        if (!presenter.isReady()) {
            return;
        }
        ReportUtils.reportAction("publish_edit_page",formSource,"back");
        super.onBackPressed();
    }

    @Override
    public void onStickersSelected(ArrayList<String> paths, List<TemplateProject> stickers) {
        // Paths and stickers are paired by index, so stickers needs at least as many entries as
        // paths; with null paths nothing is stored but the flow still continues.
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                DraftStore.putBean(paths.get(i), stickers.get(i));
            }
        }
        // Marks the screen so finish() skips its exit animation on both branches below.
        isPublished = true;

        // With extra_tag set, the paths go back to the caller as an OK result and no publish
        // starts.
        if(extraTag) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("image_path", paths);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
        else {
            StatisticInfo info = new StatisticInfo();
            info.source = "publish_edit_page";

            PublishBean publishBean = new PublishBean();
            publishBean.setImageList(paths);
            publishBean.setFromSource("publish_edit_page");
            // Starts publishing with request code 30001, whose result comes back to the matching
            // case in onActivityResult.
            PublishBeanActionsKt.publishFromActivity(this, requestCode, publishBean, info);
        }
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
        if (!isTaskRoot() && !isPublished) {
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                // Both cases need a live board and a result that carries a data URI; anything else
                // is ignored.
                if (presenter != null && data != null && data.getDataString() != null) {
                    presenter.onPublishIntent(data);
                }
                break;
            case 1001:
                if (presenter != null && data != null && data.getDataString() != null) {
                    presenter.onGalleryIntent(data);
                }
                break;
            case 1100:
                EventBus.post(new EventBus.Event(4));
                break;
            // An OK result with at least one path updates the images; a cancel, missing data or
            // empty list resets the gallery and discards every draft. For example, backing out of
            // publish with no data clears DraftStore.
            case 30001: {
                ArrayList<String> images = null;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    images = data.getStringArrayListExtra("image_path");
                }
                if (images != null && images.size() > 0) {
                    if (presenter != null) {
                        presenter.setPublishImages(images);
                    }
                } else {
                    if (presenter != null) {
                        // The cast picks the ArrayList-typed showGallery signature for the null
                        // argument.
                        presenter.showGallery((ArrayList)null);
                    }
                    DraftStore.clearAll();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.clearState();
        }
        // Unregistered before the manager is cleared and its options released.
        ProviderRegistry.unregister(resourceHolder);
        if (resourceHolder != null) {
            resourceHolder.clear();
            resourceHolder.getOptions().release();
        }
    }
}
