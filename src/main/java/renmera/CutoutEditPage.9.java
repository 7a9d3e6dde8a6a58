package renmera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;
import com.abc.camera.text.widget.BackgroundedEditText;
import com.airbnb.lottie.LottieAnimationView;
import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.text.model.CustomTextInfo;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CutoutEditPage extends BoardPage<SharePixPage> {

  private static final int EDIT_MODE_NONE     = 0;
  private static final int EDIT_MODE_ACTIONS  = 1;
  private static final int EDIT_MODE_SAVE     = 2;

  private TextView actionTextView;
  private TextView labelView;
  private TextView tipView;
  private View bottomAnchor;
  private View cropOverlay;
  CutoutEditView editor;
  private BackgroundedEditText textInputView;
  private ImageView previewImage;
  private LottieAnimationView mMissionView;
  private MenuItem2 activeLayer;
  private View frameLayout;
  private View viewShade;
  private CutoutInfo currentDraft;
  private Mission mission;
  private View overlayView;
  private View footerView;
  private RewardInterstitialManager adLoader;
  String adPlacement;
  String adClickId;
  PromotionFlags.SaveOrSelectListener pendingCallback;
  private EditGuideView mGuideView;
  private LayerGroup2 elementLayer;
  OverlayDialogHelper dialogHelper;
  private MakeHeadPanel blendController;
  CutEditMainTab mEffectHelper;
  private RecyclerViewPanel historyManager2;
  TemplateProject currentTemplate;
  boolean isVisible;
  CutoutInfo layerBitmap;
  BlendPage blendPage;
  ColorToolPanel colorHelper;
  private RemakePreviewItem adjustBar;
  private String mUploadPath;
  private File mUploadFile;
  private View breadcrumbPanel;
  private int editMode;
  boolean needRefreshItem;
  private int templateType;
  private AtomicBoolean mIsSplitApply;
  final int layerCount;
  private boolean autoCutoutEnabled;
  boolean blurryLoaded;
  private BlurConfig config;
  private boolean interactionLocked;
  private TemplateDownloadHelper templateDownloadHelper;
  Activity activity;
  EditorMenuManager dispatcher;
  EditHistory entryHelper;
  private SquareBundleBean cacheHelper;
  LayerManager layerManager;
  private EditSession editSession;
  int pendingStep;
  private int selectedIndex;
  private Handler mHandler;

  private void scheduleStickerRefresh() {
    // Deferred until the editor has laid out, so the blur params are computed from its final size.
    editor.runAfterLayout(() -> refreshStickerLayer());
  }

  private void refreshStickerLayer() {
    BlurHelper.updateBlurParams(editor, createLayerRequest(), config);
  }

  // --- Template ---

  public void applyTemplate(TemplateProject template, int from) {
    applyTemplateWithListener(template, from, null);
  }

  public void applyTemplateWithListener(final TemplateProject template, final int from,
                                        final TemplateApplyListener listener) {
    if (template == null) {
      if (listener != null) {
        listener.onTemplateApply(false);
      }
      return;
    }
    boolean isPro = false;
    // From 2 records the template, picks the panel to open afterwards (6 for type 4, otherwise 3),
    // hides the container and then falls through into the shared setup of 3 and 4. From 1 skips
    // the switch entirely, so templateType and isVisible keep their earlier values.
    switch (from) {
      case 2:
        needRefreshItem = true;
        if (needRefreshItem) {
          if (template.type == 4) {
            pendingStep = 6;
          } else {
            pendingStep = 3;
          }
          hideContainer();
        } else {
          pendingStep = 0;
        }
        currentTemplate = template;
        // Only the from-2 path can stop here: when handlePaidTemplate opens the gallery instead,
        // isPro stays true and nothing is queued below.
        isPro = handlePaidTemplate(template);
        // fall through
      case 3:
      case 4:
        isVisible = true;
        templateType = template.type;
        entryHelper.setCurrentSource(template.resource);
        // Type 4 always ends on the layer panel (step 6), whichever of 2, 3 or 4 the call came
        // from.
        if (templateType == 4) {
          pendingStep = 6;
        }
        break;
    }
    if (template.resource != null) {
      selectResource(template.resource);
    }

    mIsSplitApply.set(true);
    if (!isPro) {
      // Only an apply coming from 3 keeps the main cutout layer (forceKeepCutoutLayer) and reopens
      // the container afterwards.
      boolean isPro2 = (from == 3);
      List<LayerGroup2> cutoutStickers = this.editor.getCutoutLayerList();
      if (queueTemplateApply(template, isVisible ? this.currentDraft : null, cutoutStickers, listener,
        isPro2)) {
        // Set only when the apply was queued; a null template leaves the previous currentTemplate
        // and mode untouched.
        this.currentTemplate = template;
        updateModeVisibility(template.type != 0 ? 1 : 0);
      }
    }
  }

  /**
   * Returns true when it has sent the user to the gallery instead: type 1 or any sticker of kind 1
   * uses request 1007, type 4 uses 1017.
   */
  private boolean handlePaidTemplate(final TemplateProject template) {
    if (template.type == 1) {
      showUnlockError(template, 1007);
      return true;
    }
    if (template.type == 4) {
      showUnlockError(template, 1017);
      return true;
    }
    if (template.stickers != null) {
      for (StickerLayer si : template.stickers) {
        if (si.element.kind == 1) {
          showUnlockError(template, 1007);
          return true;
        }
      }
    }
    return false;
  }

  private void showUnlockError(final TemplateProject template, int requestCode) {
    // Type 1 opens the gallery constrained to the template's width and height; other types pass a
    // path that may be null.
    if (template != null && template.type == 1) {
      CutoutEditActivity.openGalleryWithRatio(activity, requestCode, template.layout.width,
        template.layout.height);
    } else {
      CutoutEditActivity.openGalleryWithPath(activity, requestCode,
        getUnlockMessage(template));
    }
  }

  private String getUnlockMessage(final TemplateProject template) {
    // Null when the flag is off, the template is null or no path is found.
    if (!PickupFeatureFlags.isAutoPlayEnabled()) {
      return null;
    }
    if (template == null) {
      return null;
    }
    if (template.type == 1) {
      return template.layout.getLocalPath();
    } else if (template.stickers != null) {
      for (StickerLayer si : template.stickers) {
        if (si.element.kind == 1) {
          return si.source.getFilePath();
        }
      }
    }
    return null;
  }

  private void applyTemplateToLayer(final CutoutInfo bp) {
    queueTemplateApply(this.currentTemplate, bp, null, null, false);
  }

  private boolean queueTemplateApply(final TemplateProject template, CutoutInfo bp,
                                     List<LayerGroup2> cutoutLayers, TemplateApplyListener listener,
                                     boolean forceKeepCutoutLayer) {
    if (template == null) {
      // A null template shows the toast and returns false, and the listener is not called here.
      ToastUtils.showToast(activity, com.fennomex.camera.lite.R.string.no_person_for_template);
      return false;
    }

    // Posted so the apply runs on the editor's thread after the current message; true means
    // queued, not applied.
    editor.post(() -> applyTemplateOnMain(template, bp, listener,
      forceKeepCutoutLayer,
      cutoutLayers));
    return true;
  }

  /**
   * Entry point for template apply on main thread; branches by template mode.
   */
  private void applyTemplateOnMain(final TemplateProject template, final CutoutInfo bp,
                                   final TemplateApplyListener listener, final boolean forceKeepCutoutLayer,
                                   List<LayerGroup2> cutoutLayers) {
    // Any pending panel step hides the action buttons until applyPendingMode opens that panel.
    if (pendingStep != 0) {
      setActionsVisible(false);
    }
    // Type 1 uses the user's own cutout picture as the background; every other type decodes the
    // template's background file.
    if (template.type == 1) {
      applyTemplateWithBitmap(template, bp, listener, forceKeepCutoutLayer);
    } else {
      loadTemplateBitmap(template, bp, cutoutLayers, listener, forceKeepCutoutLayer);
    }
    if (forceKeepCutoutLayer) {
      showContainer();
    }
  }

  /**
   * Load template background bitmap and decode asynchronously.
   */
  private void loadTemplateBitmap(final TemplateProject template, final CutoutInfo bp,
                                  final List<LayerGroup2> cutoutLayers, final TemplateApplyListener listener, final boolean forceKeepCutoutLayer) {
    // bg stays null when the template has no layout; a null decoded bitmap resets the editor
    // background instead of setting one.
    String bg = null;
    if (template.layout != null) {
      bg = template.layout.getLocalPath();
      setTemplateData(template.layout.material);
    }
    // The flag stays set until onTemplateApplied clears it after the background work.
    editor.getStickerLayout().setApplyTemplateFlag(true);
    textInputView.setVisibility(View.VISIBLE);

    BitmapDecoder.decodeAsyncWithContext(activity, bg, bitmap -> {
      applyTemplateBitmap(template, bp, cutoutLayers, forceKeepCutoutLayer,
        listener, bitmap);
    });
  }

  /**
   * Continue template apply after background bitmap has been decoded.
   */
  private void applyTemplateBitmap(final TemplateProject template,
                                   final CutoutInfo bp,
                                   final List<LayerGroup2> cutoutLayers,
                                   final boolean forceKeepCutoutLayer,
                                   final TemplateApplyListener listener, Bitmap bitmap) {
    editor.applyLayout(template.layout);
    editState = currentTemplate.layout;
    if (bitmap == null) {
      editor.resetBitmap();
    } else {
      editor.setBitmap(bitmap);
    }

    // The background is set on the UI thread first; the continuation runs on the UI thread once
    // the background step finishes, whether or not it threw.
    Task.callInBackground(() -> applyTemplateInBackground(template, bp, cutoutLayers))
        .continueWith(task -> onTemplateApplied(forceKeepCutoutLayer, listener, task),
            Task.UI_THREAD_EXECUTOR);
  }

  private Object applyTemplateInBackground(final TemplateProject template, final CutoutInfo bp,
                                           final List<LayerGroup2> cutoutLayers) throws Exception {
    // Order matters: sticker bitmaps must exist and layerBitmap must be set before
    // applyTemplateToStickers reads them.
    prepareCustomTextLayers(template);
    updateBaseLayer(template.type, bp);
    applyTemplateToStickers(template, bp,
      cutoutLayers);
    return null;
  }

  private Object onTemplateApplied(final boolean forceKeepCutoutLayer,
                                   final TemplateApplyListener listener, Task task) throws Exception {
    editor.getStickerLayout()
          .setApplyTemplateFlag(false);
    LayerGroup2 mainSticker = editor.getMainCutoutSticker();

    if (forceKeepCutoutLayer && mainSticker != null) {
      resetLayersState();
      setPendingItem(
        new CutoutInfo(mainSticker));
    }

    editor.getStickerLayout()
          .setHandlingLayer(mainSticker);

    // With auto cutout on and the blend switch checked, the main sticker's adjust params are reset
    // and a copy is kept as its pending state.
    if (autoCutoutEnabled && blendPage != null
      && blendPage.isSwitchChecked() && mainSticker != null) {
      mainSticker.getHost().stickerInfo =
        new AdjustParams();
      this.layerManager.putPending(mainSticker, mainSticker.getHost().copy());
    }
    applyBackgroundLayer(mainSticker);
    applyPendingMode();

    // Nothing was selected by the pending step, so the layer state is rebuilt from the template.
    if (this.activeLayer == null) {
      resetLayersState();
    }
    this.mEffectHelper.refresh2();
    this.editor.releaseEditor();
    this.textInputView.setVisibility(View.INVISIBLE);

    if (listener != null) {
      listener.onTemplateApply(true);
    }

    return null;
  }

  private void applyTemplateWithBitmap(final TemplateProject template, CutoutInfo bp,
                                       TemplateApplyListener listener, boolean forceKeepCutoutLayer) {
    // Material source order: the given bp, then the main cutout's mask, then the background's
    // mask, then the main sticker's own bitmap when it has a source path.
    Bitmap material = null;
    if (bp != null) {
      material = bp.loadSourceBitmap();
    } else {
      // Use the current main cutout, then the background
      LayerGroup2 stickerInfo = editor.getMainCutoutSticker();
      if (stickerInfo != null && stickerInfo.getHost().maskInfo != null) {
        material = stickerInfo.getHost().maskInfo.loadSourceBitmap();
        bp = stickerInfo.getHost().maskInfo;
      } else if (editor.getBackgroundLayerElement().maskInfo != null) {
        material = editor.getBackgroundLayerElement().maskInfo.loadSourceBitmap();
        bp = editor.getBackgroundLayerElement().maskInfo;
      } else if (stickerInfo != null) {
        CutoutInfo result = new CutoutInfo(stickerInfo);
        if (!TextUtils.isEmpty(result.sourcePath)) {
          material = stickerInfo.getBitmap();
          setPendingItem(result);
        }
        bp = result;
      } else {
        bp = null;
      }
    }
    // Keeping the cutout layer always replaces the material with the template layout's bitmap.
    if (forceKeepCutoutLayer) {
      material = template.layout.bitmap;
    }
    // No material means nothing to place: toast, report false, and the editor is left unchanged.
    if (material == null) {
      ToastUtils.showToast(activity, com.fennomex.camera.lite.R.string.no_person_for_template);
      if (listener != null) {
        listener.onTemplateApply(false);
      }
    } else {
      // Copied into a final local because bp is reassigned above and the lambda needs an
      // effectively final value.
      final CutoutInfo bp2 = bp;
      editor.getBackgroundLayerElement().layer = 1;
      editor.applyLayout(template.layout);
      editState = currentTemplate.layout;
      editor.setBitmap(material);
      editor.getStickerLayout().setApplyTemplateFlag(true);
      textInputView.setVisibility(View.VISIBLE);
      Task.callInBackground(
          () -> applyTemplateLayer(template, bp2))
          .continueWith(task -> onTemplateLayerApplied(forceKeepCutoutLayer, template, listener, task),
              Task.UI_THREAD_EXECUTOR);
    }
  }

  private Object applyTemplateLayer(final TemplateProject template, CutoutInfo result)
      throws Exception {
    prepareCustomTextLayers(template);
    // The result bitmap is loaded lazily here, off the UI thread.
    if (result != null && result.resultBitmap == null) {
      // Load the result bitmap if it is not loaded yet
      result.resultBitmap = result.loadResultBitmap();
    }
    this.updateBaseLayer(template.type, result);
    this.applyTemplateToStickers(template, result, null);
    return null;
  }

  private Object onTemplateLayerApplied(final boolean forceKeepCutoutLayer, final TemplateProject template,
                                        final TemplateApplyListener listener, Task task) throws Exception {
    editor.getStickerLayout()
          .setApplyTemplateFlag(false);
    LayerGroup2 mainSticker = editor.getMainCutoutSticker();
    if (forceKeepCutoutLayer && mainSticker != null) {
      resetLayersState();
      CutoutInfo result = new CutoutInfo(mainSticker);
      if (template.stickers != null) {
        for (StickerLayer si : template.stickers) {
          // Only the first template sticker whose content matches the main sticker is used; its
          // mask data moves onto the new CutoutInfo.
          if (TextUtils.equals(si.element.content, mainSticker.getHost().content)) {
            if (si.element.maskInfo != null) {
              result.maskData = si.element.maskInfo.maskData;
              mainSticker.getHost().maskInfo = result;
            }
            break;
          }
        }
      }
      setPendingItem(result);
    }
    editor.getStickerLayout()
          .setHandlingLayer(mainSticker);
    applyPendingMode();
    if (this.activeLayer == null) {
      resetLayersState();
    }
    this.mEffectHelper.refresh2();
    this.editor.releaseEditor();
    this.textInputView.setVisibility(View.INVISIBLE);
    if (listener != null) {
      listener.onTemplateApply(true);
    }
    return null;
  }

  private void prepareCustomTextLayers(final TemplateProject template) {
    if (template.stickers == null) {
      return;
    }
    for (StickerLayer si : template.stickers) {
      if (si.element.kind == 3) {
        if (si.element.textInfo != null) {
          final CustomTextInfo ti = si.element.textInfo;
          // Each text sticker goes through the shared textInputView, which is why the apply paths
          // make it visible before this loop and hide it again when done.
          textInputView.post(() -> applyCustomText(ti, si));
          // This runs on a background thread while the two posted steps run on the UI thread; the
          // 100 ms pause gives them time to set and capture the text before the next text sticker
          // reuses the same input view.
          try {
            Thread.sleep(100L);
          } catch (Exception ignore) {
          }
        }
      } else {// Other stickers
        // Other stickers are decoded only once; an existing bitmap is kept.
        if (si.bitmap == null) {
          si.bitmap = LayerGroup2.decodeBitmap(si.source.getFilePath());
        }
      }
    }
  }

  private void applyCustomText(CustomTextInfo ti, StickerLayer si) {
    textInputView.setColor(ti.getTextColor());
    textInputView.setBackgroundVisible(ti.isBold());
    textInputView.setText(ti.getText());
    // Posted a second time so the capture happens after the view has laid out the new text, not in
    // the same pass that set it.
    textInputView.post(() -> applyTextInfo(si));
  }

  private void applyTextInfo(StickerLayer si) {
    // Capture the rendered text into the sticker
    si.bitmap = textInputView.captureBitmap();
  }

  /**
   * Recycles every LayerGroup2 layer and saves its mask, cached copy first, then rebuilds the
   * history items from the current layer list; other layer types are skipped.
   */
  final void resetLayersState() {
    if (this.currentTemplate != null) {
      this.entryHelper.setCurrentSource(currentTemplate.resource);
      restoreLayerSnapshot(currentTemplate.layout);
    }
    List<BaseLayer> layers = this.editor.getLayersList();
    for (int i = 0; i < layers.size(); i++) {
      BaseLayer layerView = layers.get(i);
      if (!(layerView instanceof LayerGroup2)) {
        continue;
      }
      LayerGroup2 sv = (LayerGroup2) layerView;
      sv.recycle();
      MaskLayer mi = sv.getMaskLayer();
      if (mi != null) {
        mi.saveCached();
        mi.save();
      }
    }
    this.entryHelper.initItems(this.editor.getLayersList(), this.layerManager);
  }

  private void applyBackgroundParams(final TemplateProject template) {
    MaterialDraft params = this.editor.getBackgroundLayerElement();
    boolean isReset = false;
    // Each template field maps onto a differently named background field (filter to styleInfo,
    // adjust to filterInfo, blur to frameInfo); the background is written back only if at least
    // one was present.
    if (template.layout.filter != null) {
      // Background filter
      isReset = true;
      params.styleInfo = template.layout.filter;
    }
    // Background adjust parameters
    if (template.layout.adjustParams != null) {
      isReset = true;
      params.filterInfo = template.layout.adjustParams;
    }
    // Background blur parameters
    if (template.layout.blurParams != null) {
      isReset = true;
      params.frameInfo = template.layout.blurParams;
    }
    if (isReset) {
      this.editor.setBackgroundLayerElement(params);
    }
  }

  private void restoreLayerSnapshot(final EditLayer s) {
    if (s == null) {
      return;
    }
    // Outside cutout mode the recorder starts from an empty state and no background is rebuilt.
    if (!isCutoutMode()) {
      this.entryHelper.recorder = ElementState.createEmpty();
      return;
    }
    this.editor.resetBackground();
    MaterialDraft main =
      this.editor.createBackgroundLayer(s.getItemId());
    main.setSource(templateMap.get(
      s.getItemId()));

    ItemInfo item = this.dispatcher.getMaskItem();
    BaseLayer pssv = this.layerManager.findLayerByState(item);
    LayerItem info = null;
    if (pssv != null) {
      // The layer found for the mask item is expected to be a MaskLayer; it is saved before its
      // state is captured.
      MaskLayer maskLayer = (MaskLayer) pssv;
      maskLayer.save();
      maskLayer.saveCached();
      info = LayerItem.fromLayer(pssv, item);
    }
    this.entryHelper.recorder = ElementState.createWithMask(main, info);
  }

  private void updateBaseLayer(int layer, CutoutInfo bp) {
    // Priority: explicit bp, then the main sticker's mask; with no main sticker only type 1 takes
    // the background mask, otherwise layerBitmap keeps its earlier value.
    if (bp != null) {// Explicitly specified
      this.layerBitmap = bp;
      return;
    }
    LayerGroup2 mainSticker = this.editor.getMainCutoutSticker();
    if (mainSticker == null) {// No matting sticker
      if (layer == 1) {
        this.layerBitmap = this.editor.getBackgroundLayerElement().maskInfo;
      }
      return;
    }

    if (mainSticker.getHost().maskInfo != null) {
      this.layerBitmap = mainSticker.getHost().maskInfo;
      // If the preview image address already exists, use it directly
      if (!TextUtils.isEmpty(mainSticker.getHost().thumbnailPath)) {
        // sourcePath is filled only when missing, but resultPath is always replaced by the
        // thumbnail path.
        if (this.layerBitmap.sourcePath == null) {
          this.layerBitmap.sourcePath = mainSticker.getHost().thumbnailPath;
        }
        this.layerBitmap.resultPath = mainSticker.getHost().thumbnailPath;
      } else {
        mainSticker.recycle();
        if (this.layerBitmap.sourcePath == null) {
          this.layerBitmap.sourcePath = mainSticker.getHost().thumbnailPath;
        }
        this.layerBitmap.resultPath = mainSticker.getHost().thumbnailPath;
      }
    }
  }

  private void applyTemplateToStickers(final TemplateProject template,
                                       final CutoutInfo result, final List<LayerGroup2> cutoutLayers) {
    // Stickers and layer infos are cleared first so the template's layers replace, not add to, the
    // current ones.
    this.editor.getStickerLayout().clearStickers();
    this.layerManager.getLayerInfos().clear();
    List<StickerLayer> list = template.stickers;
    if (template.layout.masks != null) {
      // Only the first mask of the layout is applied; a layout without masks clears the background
      // mask.
      StickerLayer maskSticker = template.layout.masks.get(0);
      this.layerManager.applyMaskItem(maskSticker, templateMap, this.editor, template);
    } else {
      this.editor.getStickerView().setBackgroundLayerMask(null);
    }
    // A template without stickers only updates the background parameters.
    if (list == null) {
      applyBackgroundParams(template);
      return;
    }
    for (StickerLayer si : list) {
      this.layerManager.applyImageItem(si, templateMap, this.editor, template);
    }
    LayerGroup2 mainSticker = this.editor.getMainCutoutSticker();
    // If cutout layers were carried over, replace them instead of creating a new sticker
    if (cutoutLayers != null && cutoutLayers.size() > 1) {
      for (LayerGroup2 sticker : cutoutLayers) {
        this.layerManager.replaceLayer(sticker, mainSticker, this.editor);
      }
      if (template.type == 1) {
        // The explicit result wins over layerBitmap for the type 1 transform.
        if (result != null) {
          mainSticker.getHost().layer = 1;
          this.applyLayerTransform(result, mainSticker);
        } else if (this.layerBitmap != null) {
          mainSticker.getHost().layer = 1;
          this.applyLayerTransform(this.layerBitmap, mainSticker);
        }
      }
      this.editor.updateLayer((BaseLayer) mainSticker);
    } else if (mainSticker != null) {
      if (this.layerBitmap != null) {
        Bitmap bitmap = this.layerBitmap.loadResultBitmap();
        if (bitmap != null) {
          this.layerManager.replaceLayerBitmap(mainSticker, bitmap);
          if (template.type == 1) {
            if (result != null) {
              mainSticker.getHost().layer = 1;
              this.applyLayerTransform(result, mainSticker);
            } else if (this.layerBitmap != null) {
              mainSticker.getHost().layer = 1;
              this.applyLayerTransform(this.layerBitmap, mainSticker);
            }
          }
          mainSticker.getHost().maskInfo = this.layerBitmap;
          mainSticker.getHost().thumbnailPath = this.layerBitmap.resultPath;
        } else {
          // With no result bitmap, a main sticker on layer 1 is only refreshed.
          if (mainSticker.getHost().layer == 1) {
            this.editor.updateLayer((BaseLayer) mainSticker);
          }
        }
      }
    }
    applyBackgroundParams(template);
  }

  private void applyPendingMode() {
    // pendingStep is one-shot: every panel case resets it to 0, and 0 itself schedules the delayed
    // cutout guide.
    switch (this.pendingStep) {
      case 0:
        scheduleDelayedApply();
        break;
      case 1:
        this.openPanel(this.dispatcher.getAlbumTool());
        this.pendingStep = 0;
        break;
      case 2:
        this.openPanel(this.dispatcher.getEffectsToolB());
        this.pendingStep = 0;
        break;
      case 3: {
        this.blendPage = this.dispatcher.getTemplateTool();
        this.openPanel(this.blendPage);
        this.pendingStep = 0;
        BaseLayer handingLayer = this.editor.getHandingLayer();
        if (handingLayer != null) {
          // Keeps a copy of the handling layer's current state when the template or cutout panel
          // opens.
          this.layerManager.putPending(handingLayer, handingLayer.getHost().copy());
        }
        break;
      }
      case 4: {
        this.colorHelper = this.dispatcher.getCutoutTool();
        this.openPanel(this.colorHelper);
        this.pendingStep = 0;
        BaseLayer handingLayer = this.editor.getHandingLayer();
        if (handingLayer != null) {
          this.layerManager.putPending(handingLayer, handingLayer.getHost().copy());
        }
        break;
      }
      case 5:
        this.adjustBar = this.dispatcher.getAdjustTool();
        this.openPanel(this.adjustBar);
        this.pendingStep = 0;
        break;
      case 6:
        // Step 6 switches the editor to mode 9, which updateModeVisibility maps to the layer
        // panel's save button.
        this.editor.setEditMode(9);
        this.blendController = (dispatcher.getLayerTool());
        this.blendController.bindEntry(resourceItem);
        this.openPanel(this.blendController);
        this.pendingStep = 0;
        breadcrumbPanel.setVisibility(View.VISIBLE);
        break;
    }

    if (this.activeLayer == null) {
      this.historyManager2.bindEffect(createLayerRequest());
      this.mEffectHelper.refresh2();
      this.mEffectHelper.selectItem(createLayerRequest());
      updateActionButtons();
    }

    if (autoCutoutEnabled) {
      if (this.currentTemplate == null) {
        return;
      }
      ResourceItem resource = this.currentTemplate.resource;
      // Blurred only when the resource is neither downloaded nor cached and the switch does not
      // allow it.
      updateBlurryState(!resource.isDownloaded() && !JuheSwitch.isJuheAllowed()
        && !ResourceCacheKt.isResourceCached(resource.getId()));
    }
  }

  private void updateModeVisibility(int mode) {
    // Only edit modes 9, 6 and 7 react; mode 0 or 1 shows the action text, 2 hides it.
    switch (this.editMode) {
      case 9:
        if (this.blendController != null) {
          this.blendController.setSaveButtonVisibility(mode);
        }
        break;
      case 6:
      case 7:
        if (this.blendPage != null) {
          this.blendPage.setBottomLayoutState(mode);
        }
        if (this.colorHelper != null) {
          this.colorHelper.setBottomLayoutMode(mode);
        }
        switch (mode) {
          case 0:
          case 1:
            this.actionTextView.setVisibility(View.VISIBLE);
            break;
          case 2:
            this.actionTextView.setVisibility(View.GONE);
            break;
        }
        break;
    }
  }

  @Override
  public void onPageChanged(int pageView) {
    super.onPageChanged(pageView);
    if (activity != null) {
      // Results are forwarded only after an upload file has been set.
      if (this.mUploadFile != null) {
        UploadMomentActivity.handleResult(this.activity, pageView, this.mUploadPath,
          this.mUploadFile.getPath());
      }
    }
  }

  private int resolveEditMode() {
    // A mission of type 4 takes precedence over the cache bean's mode.
    boolean enableAi = mission != null && mission.getType() == 4;
    if (enableAi) {
      return EDIT_MODE_SAVE;
    }
    boolean enableTemplateApply = this.cacheHelper != null && this.cacheHelper.mode == 0;
    if (enableTemplateApply) {
      return EDIT_MODE_ACTIONS;
    }
    return EDIT_MODE_NONE;
  }

  private boolean isTemplateEditMode() {
    return resolveEditMode() == EDIT_MODE_ACTIONS || resolveEditMode() == EDIT_MODE_SAVE;
  }

  public boolean isInteractionEnabled() {
    return !interactionLocked;
  }

  private void openStoreTemplate(ResourceItem resource, final TemplateApplyListener listener) {
    final LayerPanel progress = getLayerPanel();
    if (progress != null) {
      progress.show(true);
    }
    templateDownloadHelper.setListener(new TemplateDownloadHelper.DownloadListener2() {
      @Override
      public void onSuccess() {
        if (progress != null) {
          progress.dismiss();
        }
        TemplateProject template = templateDownloadHelper.getPack();
        // A pack that needs an upgrade shows the dialog and is never applied.
        if (template != null && template.needsUpgrade) {
          OperationTemplateView.showUpgradeDialog(activity);
          return;
        }
        if (template != null) {
          // from 1 skips the switch in applyTemplateWithListener, so no panel step or paid check
          // is set up.
          CutoutEditPage.this.applyTemplateWithListener(template, 1, listener);
        }
      }

      @Override
      public void onFailure() {
        if (progress != null) {
          progress.dismiss();
        }
        ToastUtils.showToast(activity, com.camera.menu.R.string.store_download_fail);
      }

      @Override
      public void onProgress(int index, int total) {
        // Progress reads index over total minus one, e.g. index 2 of total 5 shows "2/4"; a total
        // of 1 shows no text.
        if (total != 1) {
          if (progress != null) {
            progress.setProgress(index + "/" + (total - 1));
          }
        }
      }
    });
    templateDownloadHelper.prepareTemplate(pageView.getContext(), resource);
  }

  private void scheduleDelayedApply() {
    if (mHandler == null) {
      // Created lazily on the main looper so the delayed step always runs on the UI thread.
      mHandler = new Handler(Looper.getMainLooper());
    }
    // The guide check runs 500 ms later and rechecks its conditions then, since the selection may
    // have changed meanwhile.
    mHandler.postDelayed(() -> triggerEffectRefresh(), 500L);
  }

  private void triggerEffectRefresh() {
    // Show the cutout guide when entering from the cutout or gallery page
    if (this.activeLayer == null && isCutoutMode() && mEffectHelper != null && resourceItem != null
      && ("cutout".equals(resourceItem.source) || "gallery_page".equals(resourceItem.source))) {
      mEffectHelper.showCutoutGuideIfNeeded();
    }
  }

  public void clearSelection() {
    this.dispatcher.getEffectsToolB().clearSelection();
  }

  public void showEditPanel() {
    mGuideView.hideGuide(dialogHelper, frameLayout, viewShade);
    if (elementLayer != null) {
      editor.updateLayer((BaseLayer) elementLayer);
    }
  }

  public void hideEditPanel() {
    mGuideView.dismissGuide(dialogHelper);
  }

  public boolean handleBackPress() {
    // The cutout guide is closed first; the tool panel is only checked when no guide was showing.
    return dismissGuide() || dismissToolPanel();
  }

  private boolean dismissToolPanel() {
    if (mGuideView.isShown()) {
      showEditPanel();
      hideEditPanel();
      return true;
    }
    return false;
  }

  private boolean dismissGuide() {
    if (CutoutGuideHelper.isGuideShowing()) {
      CutoutGuideHelper.dismissGuide();
      return true;
    }
    return false;
  }

  @Override
  public int getLayoutRes() {
    return com.fennomex.camera.lite.R.layout.cut_edit_v2_board_ui;
  }

  public enum RewardMode
  {
    REWARD_BLEND,
    REWARD_NORMAL,
  }

  public interface TemplateApplyListener {
    void onTemplateApply(boolean success);
  }

}
