/*
 * Base class for template edit pages, built on BaseMenuPanel. It decides whether the current edit
 * uses locked content, opens the share page for a finished image and wraps analytics reporting.
 * Subclasses supply the edit view and the cutout flag. isLocked reads editState, which holds the
 * page-wide filter and locked flag, and templateMap, which cacheTemplate fills with resources
 * keyed by id. Templates must be cached before isLocked runs; otherwise the lookups by id and by
 * layer title find nothing and those checks pass.
 */
package renmera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.app.camera.lite.business.view.EditParamsProvider;
import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.helper.EditAnalytics;
import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.fennomex.camera.account.JuheSwitch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseTemplateEditPage<T> extends BaseMenuPanel<T> {
    protected EditLayer editState = new EditLayer();
    /**
     * Resources keyed by id, filled by cacheTemplate; isLocked looks up both the background id and
     * each stroke layer's host title here.
     */
    protected Map<String, ResourceItem> templateMap = new HashMap<>();

    /**
     * <code> 水印图层是否存在且未锁定 </code>.
     */
    protected boolean isWatermarkEnabled(CutoutEditView editView) {
        BaseLayer watermark = editView.getStickerView().getWatermarkLayer();
        return (watermark != null) && (!watermark.locked);
    }
    
    public abstract boolean isCutoutMode();

    protected void startCutoutPage(Bitmap bitmap, Activity activity, int fromType, String temName) {
        // The bitmap is saved with the third flag set to the inverse of isCutoutMode(), and the
        // saved path goes to the share page. Statistic info is attached only when fromType is 6,
        // and a null model gives an empty fromSource.
        String imagePath = ImageCacheUtil.saveBitmap(activity, bitmap, !isCutoutMode());
        ShareActivity.ShareBuilder.create("cutout_edit_page") . setShareStyle(1) . setShareAppNum(3) . setAddWatermark(false) . setUiStyle(1) . setFromSource(model == null ? "" : model.fromSource) . setStatisticInfo(fromType == 6 ? model : null) . setImagePath(imagePath) . setExtraId(temName) . startActivity(activity);
    }

    protected String getLayerType(BaseLayer layer) {
        if (layer == null) {
            return null;
        }
        // Fallback for a layer with no host or with a kind not handled below; for example kind 8
        // gives "watermark", while kind 5 keeps "forground".
        String type = "forground";
        final MaterialDraft draft = layer.getHost();
        if (draft != null) {
                    switch (draft.kind) {
                        case 0: 
                            type = "sticker";
                            break;
                        case 8: 
                            type = "watermark";
                            break;
                        case 3: 
                            type = "text";
                            break;
                        case 2: 
                            type = "status";
                            break;
                    }
        }
        return type;
    }

    /**
     * Short report with no extra field; the next overload adds one.
     */
    protected void trackEvent(String category, String action, String label, String value) {
        ReportUtils.reportShort(category, action, label, value, null);
    }

    protected void trackEvent(String category, String action, String label, String value, String extra1) {
        ReportUtils.reportShort(category, action, label, value, extra1);
    }

    /**
     * Full report: extra1 and extra2 go to the seventh and eighth arguments and extra3 to the
     * last, with the event name and resource id slots left null; the nine-argument overload fills
     * those two slots.
     */
    protected void trackEvent(String category, String action, String label, String value, String extra1, String extra2, String extra3) {
        ReportUtils.reportFullWithItems(category, action, label, value, null, null, extra1, extra2, null, extra3);
    }

    protected void trackEvent(String category, String action, String label, String value, String extra1, String extra2, String extra3, String eventName, String resourceId) {
        ReportUtils.reportFullWithItems(category, action, label, value, eventName, null, extra1, extra2, resourceId, extra3);
    }
    
    public abstract CutoutEditView getEditView();

    public void onPageChanged(int page) {
    }

    protected void onStateChanged(String item, boolean enabled, int value) {
    }

    /**
     * <code> 判断模板或背景是否付费内容 </code>.
     * @param layers 模板图层数据
     * @param resourceId 背景id
     * @param background 背景数据
     * @return 是否上锁
     */
    protected boolean isLocked(List<BaseLayer> layers, String resourceId, ResourceItem background) {
        // When JuheSwitch allows it, nothing counts as locked and none of the checks below run.
        if (JuheSwitch.isJuheAllowed()) {
            return false;
        }

        // 未开启活动
        if (!PromotionFlags.Companion.isPromotionEnabled()) {
            // Checks run in order and the first hit returns true; when a promotion is enabled, all
            // of them are skipped and the method returns false. An id that was never cached gives
            // null here, so this check passes.
            ResourceItem backgroundResource = templateMap.get(resourceId);

            if (backgroundResource != null && !backgroundResource.isDownloaded()) {
                return true;
            }

            // The background counts as locked only when it is neither downloaded nor present in
            // the resource cache.
            if (background != null && !background.isDownloaded() && !ResourceCacheKt.isResourceCached(background.getId())) {
                return true;
            }

            if (editState.locked) {
                return true;
            }

            if (isFilterLocked(editState.filter)) {
                return true;
            }

            // Only StrokeLayerGroup layers are checked; other layer types never cause a lock. layers
            // must be non-null once this point is reached.
            for (BaseLayer layer : layers) {
                    if (!(layer instanceof StrokeLayerGroup)) {
                        continue;
                    }

                    MaterialDraft materialVO = layer.getHost();

                    if (materialVO != null) {

            // Stroke layers find their template by the host's title, not by an id.
            ResourceItem templateVO = templateMap.get(materialVO.title);
                        if (templateVO != null && !templateVO.isDownloaded()) {
                                return true;
                            }

            // 图层滤镜处理
                        if (materialVO.styleInfo != null && isFilterLocked(materialVO.styleInfo)) {
                                return true;
                            }

            // 已经编辑过的素材
                        if (materialVO.edited) {
                                return true;
                            }
                    }
        }
        }
        return false;
    }

    /**
     * Null means no filter, so not locked. Type 0 is looked up in FilterManager by id and is
     * locked when marked vip. Any other type builds EditParams for that id and is locked when
     * those params are enabled.
     */
    private boolean isFilterLocked(FilterEffect filterEffect) {
        if (filterEffect == null) {
            return false;
        }

            int level = filterEffect.id;
        if (filterEffect.type == 0) {
                    Filter filter = FilterManager.INSTANCE.getFilter(level);
                    if (filter != null && filter.vip) {
                            return true;
                        }
        } else {
                    EditParams editParams = EditParamsProvider.createParams(CameraApp.getGlobalContext(), level);

                    if (editParams != null && editParams.enabled) {
                            return true;
                        }
                }
        return false;
    }

    public void trackEditPageShow() {
        // A fromPage of "gallery_page" is reported as "cutout_cut_page"; any other value,
        // including null, passes through unchanged. Every model field falls back to null when
        // model is null.
        ReportUtils.reportTimed("cutout_edit_page", "gallery_page" . equals (model == null ? null : model.fromPage) ? "cutout_cut_page" : (model == null ? null : model.fromPage), model == null ? null : model.label, null, null, null, model == null ? null : model.extra, model == null ? null : model.fromSource, 0L, 0L);
                EditAnalytics.logEvent("template_edit_page_show");
    }

    public void cacheTemplate(ResourceItem vo) {
                // Entries without an id are dropped; a later resource with the same id replaces
                // the earlier one.
                if (vo != null && !TextUtils.isEmpty(vo.getId())) {
                        templateMap.put(vo.getId(), vo);
                    }
    }

    protected void runAfterLayout(final View view, final OperationPanel op) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                                // Layout passes that leave the view with zero width or height keep
                                // the listener. refresh therefore runs once, on the first pass
                                // with a real size, and the listener is removed just before it to
                                // stop repeat calls.
                                if (view.getWidth() > 0 && view.getHeight() > 0) {
                                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        op.refresh();
                                    }
                    }
                });
    }
}
