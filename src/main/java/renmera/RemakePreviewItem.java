/*
 * Drives the remake preview panel: a preview bitmap, a four-column grid of related community
 * contents and an edit button. Data can arrive before or after onAttached() binds the views, so
 * the bitmap, the list and the edit data are kept in fields and applied once both sides exist.
 * updateVisibility() reveals the grid only when a bitmap is present. Contents come from the
 * model's related list or, when that is empty, from a background query by category whose result is
 * applied on the UI thread. Clicks on a grid item or on the edit button are forwarded to the
 * operation callback.
 */
package renmera;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.renmera.photo.editor.R;
import com.belsaren.picku.free.community.bean.CommunityContent;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;

public class RemakePreviewItem extends BaseMenuPanel<CommunityCallback> implements View.OnClickListener {

    /**
     * True only until the first edit click: onClick() passes it and then clears it, so the
     * callback can tell the first edit from later ones.
     */
    private boolean firstEdit = true;
    private TemplateProject editInfo;
    private CutoutInfo templateData;

    private List<CommunityContent> communityList;

    private View editButton;
    private View similarView;

    private Bitmap bitmap;
    private PreviewImageView previewImage;

    private CommunityTemplateAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Puts the grid's mark back on the item that was selected before the latest click, through the
     * adapter's resetSelection().
     */
    public void notifySelectionChanged() {
        if (adapter != null) {
            adapter.resetSelection();
        }
    }

    public void setBitmap(final Bitmap bp) {
        bitmap = bp;
        if (previewImage != null) {
            // Posted through the view's queue so the image is set on the UI thread. Without a view
            // the bitmap is only stored, and refreshImage() cannot apply it until onAttached() has run.
            previewImage.post(new Runnable() {
                @Override
                public void run() {
                    showImage(bp);
                }
            });
        }
    }

    private void showImage(Bitmap bitmap) {
        previewImage.setImageBitmap(bitmap);
        updateVisibility();
    }

    /**
     * Re-applies the stored bitmap, for instance to a preview view bound by a later onAttached().
     * It does nothing while either the bitmap or the view is missing.
     */
    public void refreshImage() {
        if (bitmap != null && previewImage != null) {
            previewImage.post(new Runnable() {
                @Override
                public void run() {
                    applyStoredImage();
                }
            });
        }
    }

    private void applyStoredImage() {
        previewImage.setImageBitmap(bitmap);
        updateVisibility();
    }

    /**
     * Null is ignored, so a stored value can be replaced but never cleared.
     */
    public void setEditInfo(TemplateProject info) {
        if (info != null) {
            editInfo = info;
        }
    }

    public void setTemplateData(CutoutInfo cutoutInfo) {
        if (cutoutInfo != null) {
            // Keeps the result of cutoutInfo.copy() rather than the argument itself; null leaves
            // the previous value in place.
            templateData = cutoutInfo.copy();
        }
    }

    public TemplateProject getEditInfo() {
        return editInfo;
    }

    public CutoutInfo getTemplateData() {
        return templateData;
    }

    /**
     * 设置展示内容
     */
    public void setContents(CommunityContent model) {
        if (model == null) {
            return;
        }
        // A non-empty related list is used directly. A null or empty one falls back to
        // loadSimilar(), which fills communityList later.
        List<CommunityContent> contents = model.getRelatedContents();
        communityList = contents;
        if (contents != null && contents.size() > 0) {
            if (adapter != null) {
                adapter.setItems(communityList);
            }
        } else {
            loadSimilar(model);
        }
        updateVisibility();
    }

    private void loadSimilar(CommunityContent model) {
        Task.callInBackground(() -> {
            // Asks for up to 4 contents of the same category, one per grid column, then drops null
            // entries and those whose content type is 3.
            List<CommunityContent> list = CommunityRepository.INSTANCE.queryCommunityContent(model.getCategoryId(), 4);
            List<CommunityContent> result = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (CommunityContent item : list) {
                    if (item != null && item.getContentType() != 3) {
                        result.add(item);
                    }
                }
            }
            return result;
        }).continueWith(task -> {
            if (task == null) {
                return null;
            }
            // Runs on Task.UI_THREAD_EXECUTOR, so the adapter and views are touched on the main
            // thread. The result replaces communityList even if setContents() stored another list
            // in the meantime.
            communityList = task.getResult();
            if (adapter != null) {
                adapter.setItems(communityList);
            }
            updateVisibility();
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Nothing changes until onAttached() has bound the views and a bitmap has been set. The grid then
     * becomes visible even when empty, and the "similar" label shows only with at least one item.
     */
    private void updateVisibility() {
        if (similarView == null) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        if (communityList == null || communityList.isEmpty()) {
            similarView.setVisibility(View.INVISIBLE);
        } else {
            similarView.setVisibility(View.VISIBLE);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttached() {
        recyclerView = rootView.findViewById(R.id.anw);
        previewImage = rootView.findViewById(com.fennomex.camera.lite.R.id.preview_image_view);
        editButton = rootView.findViewById(com.fennomex.camera.lite.R.id.tv_edit_btn);
        editButton.setOnClickListener(this);
        similarView = rootView.findViewById(com.fennomex.camera.lite.R.id.tv_community_similar);
        // The adapter is created once and kept across detach and attach, so its selection survives
        // a rebind.
        if (adapter == null) {
            adapter = new CommunityTemplateAdapter(rootView.getContext(), this::onSimilarClick);
        }
        setupList();
        if (operation != null) {
            operation.onRetry();
        }
    }

    // item click
    private Unit onSimilarClick(CommunityContent content) {
        if (operation != null) {
            operation.onContentLoaded(content);
        }
        // The adapter discards the value returned by its click function, so returning null instead
        // of Unit has no effect.
        return null;
    }

    private void setupList() {
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Applies a list that finished loading before onAttached() created the grid.
        if (communityList != null) {
            adapter.setItems(communityList);
        }
    }

    /**
     * Views and data are kept, so onAttached() can rebind them.
     */
    @Override
    public void onDetached() {
        // no-op
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_remake_preview;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.fennomex.camera.lite.R.id.tv_edit_btn && operation != null) {
            // editInfo and templateData are passed as last set, and may still be null if their
            // setters never received a value.
            operation.onShareResult(editInfo, templateData, firstEdit);
            firstEdit = false;
        }
    }

    @Override
    public void setNode(LayoutNode info) {
        host = info;
    }
}
