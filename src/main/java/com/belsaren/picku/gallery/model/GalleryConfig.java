/*
 * Options object for the gallery picker, filled through a fluent Builder and read by the gallery
 * screens through a selection manager's config. Each GalleryConfig getter forwards to the Builder
 * it wraps, and a few derive a flag: multi mode means mode 4, single select means a max count of
 * 1, and no result operation means none was set. build() keeps the builder itself rather than a
 * snapshot, so setter calls made after build() show up in that config too. The setters for the
 * preview menu operation, the guide callback and both ad proxies reject null, and the other
 * setters store what they are given.
 */
package com.belsaren.picku.gallery.model;

import com.belsaren.picku.free.community.activity.TrimOperation;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Read-only facade over a Builder that holds no state beyond that one reference.
 */
public final class GalleryConfig {
  private final Builder builder;

  /**
   * Private, so Builder.build() is the only way to create one.
   */
  private GalleryConfig(Builder builder) {
    this.builder = builder;
  }

  public boolean isEnabled() {
    return builder.isEnabled();
  }

  public int getRequestCode() {
    return builder.getRequestCode();
  }

  /**
   * Mode 4 is the only value treated as multi mode, so the builder's default of 1 gives false.
   */
  public boolean isMultiMode() {
    return builder.getMode() == 4;
  }

  public boolean isShowCamera() {
    return builder.isShowCamera();
  }

  public boolean isAllowCrop() {
    return builder.isAllowCrop();
  }

  /**
   * Derived from max count rather than mode, so a mode-4 config with max count 1 reports both
   * multi mode and single select.
   */
  public boolean isSingleSelect() {
    return builder.getMaxCount() == 1;
  }

  public int getMaxCount() {
    return builder.getMaxCount();
  }

  /**
   * This flag was already combined with the size check in setCropConfig, so true implies both crop
   * dimensions are positive.
   */
  public boolean isCropEnabled() {
    return builder.isCropEnabled();
  }

  /**
   * Stays -1 until setCropConfig runs, and after that holds whatever width was passed, even when
   * cropping ended up disabled.
   */
  public int getCropWidth() {
    return builder.getCropWidth();
  }

  public int getCropHeight() {
    return builder.getCropHeight();
  }

  public int getSpanCount() {
    return builder.getSpanCount();
  }

  public boolean isDownloadAction() {
    return builder.isDownloadAction();
  }

  public boolean isShowTitle() {
    return builder.isShowTitle();
  }

  public boolean isShowMenu() {
    return builder.isShowMenu();
  }

  public boolean isOperationEnabled() {
    return builder.isOperationEnabled();
  }

  /**
   * Returns the builder's own list, or null if setPaths was never called.
   */
  public List<String> getPaths() {
    return builder.getPaths();
  }

  public GuideOperation getCallback() {
    return builder.getCallback();
  }

  public AdProxy getAdProxy() {
    return builder.getAdProxy();
  }

  public GalleryResultListener getSecondAdProxy() {
    return builder.getSecondAdProxy();
  }

  public boolean isShowSelectedCount() {
    return builder.isShowSelectedCount();
  }

  public TrimOperation getTrimOperation() {
    return builder.getTrimOperation();
  }

  public ResultOperation getResultOperation() {
    return builder.getResultOperation();
  }

  public String getAlbumTitle() {
    return builder.getAlbumTitle();
  }

  public int getSelectedIndex() {
    return builder.getSelectedIndex();
  }

  public String getFromSource() {
    return builder.getFromSource();
  }

  public boolean isShowNavBar() {
    return builder.isShowNavBar();
  }

  public int getResourceId() {
    return builder.getResourceId();
  }

  /**
   * True when setResultOperation was never called or was given null.
   */
  public boolean hasNoResultOperation() {
    return builder.getResultOperation() == null;
  }

  public PuzzleResultOperation getPuzzleResultOperation() {
    return builder.getPuzzleResultOperation();
  }

  /** Whether the caller goes on to a next step after the pick (kept across recreation). */
  public boolean isHasNext() {
    return builder.isHasNext();
  }

  /** Where the picked media goes next, as the caller numbers its targets. */
  public int getToWhere() {
    return builder.getToWhere();
  }

  public boolean isPortrait() {
    return builder.isPortrait();
  }

  public boolean isSticker() {
    return builder.isSticker();
  }

  public boolean isPreviewEnabled() {
    return builder.isPreviewEnabled();
  }

  public boolean isShowVideo() {
    return builder.isShowVideo();
  }

  public PreviewMenuOperation getPreviewMenuOperation() {
    return builder.getPreviewMenuOperation();
  }

  /**
   * Mutable holder for every option; each setter returns this so calls can be chained, and fields
   * never set keep the defaults below.
   */
  public static final class Builder {
    /**
     * Enabled by default, so callers must switch the picker off explicitly.
     */
    private boolean enabled = true;
    private int mode = 1;
    private boolean showCamera;
    private boolean showSelectedCount;
    private boolean allowCrop;
    /**
     * Zero unless set; the builder supplies no fallback grid width.
     */
    private int spanCount;
    /**
     * Defaults to one picture, which GalleryConfig reports as single select.
     */
    private int maxCount = 1;
    private boolean cropEnabled;
    /**
     * -1 marks an unset crop size until setCropConfig overwrites both values.
     */
    private int cropWidth = -1;
    private int cropHeight = -1;
    /**
     * -1 until setRequestCode is called.
     */
    private int requestCode = -1;

    private TrimOperation trimOperation;
    private ResultOperation resultOperation;
    private PuzzleResultOperation puzzleResultOperation;
    /**
     * Empty rather than null by default, though setAlbumTitle stores null if given null.
     */
    private String albumTitle = "";
    private int selectedIndex;
    private boolean downloadAction;
    private boolean showTitle;
    private boolean showMenu;
    private boolean operationEnabled;
    private List<String> paths;
    private GuideOperation callback;
    private AdProxy adProxy;
    private GalleryResultListener secondAdProxy;
    private boolean showNavBar;
    private String fromSource;
    /**
     * -1 until setResourceId is called.
     */
    private int resourceId = -1;
    private PreviewMenuOperation previewMenuOperation;
    private boolean hasNext;
    private int toWhere;
    private boolean portrait;
    private boolean sticker;
    private boolean previewEnabled;
    private boolean showVideo = true;

    public Builder() {
    }

    public boolean isEnabled() {
      return enabled;
    }

    public Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public int getMode() {
      return mode;
    }

    public Builder setMode(int mode) {
      this.mode = mode;
      return this;
    }

    public boolean isShowCamera() {
      return showCamera;
    }

    public Builder setShowCamera(boolean showCamera) {
      this.showCamera = showCamera;
      return this;
    }

    public boolean isShowSelectedCount() {
      return showSelectedCount;
    }

    public Builder setShowSelectedCount(boolean showSelectedCount) {
      this.showSelectedCount = showSelectedCount;
      return this;
    }

    public boolean isAllowCrop() {
      return allowCrop;
    }

    public int getSpanCount() {
      return spanCount;
    }

    public Builder setSpanCount(int spanCount) {
      this.spanCount = spanCount;
      return this;
    }

    public int getMaxCount() {
      return maxCount;
    }

    public Builder setMaxCount(int maxCount) {
      this.maxCount = maxCount;
      return this;
    }

    public boolean isCropEnabled() {
      return cropEnabled;
    }

    /**
     * Crop is enabled only when asked for and both sides are positive: (true, 600, 400) turns it
     * on, while (true, 0, 400) leaves it off but still stores width 0 and height 400.
     */
    public Builder setCropConfig(boolean enabled, int width, int height) {
      this.cropEnabled = enabled && width > 0 && height > 0;
      this.cropWidth = width;
      this.cropHeight = height;
      return this;
    }

    public int getCropWidth() {
      return cropWidth;
    }

    public int getCropHeight() {
      return cropHeight;
    }

    public int getRequestCode() {
      return this.requestCode;
    }

    public Builder setRequestCode(int requestCode) {
      this.requestCode = requestCode;
      return this;
    }

    public TrimOperation getTrimOperation() {
      return this.trimOperation;
    }

    public Builder setTrimOperation(TrimOperation config) {
      this.trimOperation = config;
      return this;
    }

    public ResultOperation getResultOperation() {
      return this.resultOperation;
    }

    public Builder setResultOperation(ResultOperation operation) {
      this.resultOperation = operation;
      return this;
    }

    public PuzzleResultOperation getPuzzleResultOperation() {
      return puzzleResultOperation;
    }

    public Builder setPuzzleResultOperation(PuzzleResultOperation operation) {
      this.puzzleResultOperation = operation;
      return this;
    }

    public PreviewMenuOperation getPreviewMenuOperation() {
      return previewMenuOperation;
    }

    public Builder setPreviewMenuOperation(PreviewMenuOperation o) {
      // A null argument throws before the field changes, so this setter cannot clear an operation
      // set earlier.
      Intrinsics.checkNotNullParameter(o, "o");
      this.previewMenuOperation = o;
      return this;
    }

    public int getSelectedIndex() {
      return selectedIndex;
    }

    public Builder setSelectedIndex(int index) {
      this.selectedIndex = index;
      return this;
    }

    public String getAlbumTitle() {
      return albumTitle;
    }

    public Builder setAlbumTitle(String title) {
      this.albumTitle = title;
      return this;
    }

    public boolean isDownloadAction() {
      return downloadAction;
    }

    public Builder setDownloadAction(boolean flag) {
      this.downloadAction = flag;
      return this;
    }

    public boolean isShowTitle() {
      return this.showTitle;
    }

    public Builder setShowTitle(boolean showTitle) {
      this.showTitle = showTitle;
      return this;
    }

    public boolean isOperationEnabled() {
      return this.operationEnabled;
    }

    public Builder setOperationEnabled(boolean operationEnabled) {
      this.operationEnabled = operationEnabled;
      return this;
    }

    public boolean isShowMenu() {
      return this.showMenu;
    }

    public Builder setShowMenu(boolean showMenu) {
      this.showMenu = showMenu;
      return this;
    }

    public GuideOperation getCallback() {
      return this.callback;
    }

    public Builder setCallback(GuideOperation listener) {
      // Rejects null the same way, so the field is null only while this was never called.
      Intrinsics.checkNotNullParameter(listener, "o");
      this.callback = listener;
      return this;
    }

    public List<String> getPaths() {
      return paths;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list are seen through
     * getPaths.
     */
    public Builder setPaths(List<String> paths) {
      this.paths = paths;
      return this;
    }

    public AdProxy getAdProxy() {
      return adProxy;
    }

    public Builder setAdProxy(AdProxy proxy) {
      // Null is rejected, so an ad proxy once set cannot be cleared through this setter.
      Intrinsics.checkNotNullParameter(proxy, "adProxy");
      this.adProxy = proxy;
      return this;
    }

    public GalleryResultListener getSecondAdProxy() {
      return secondAdProxy;
    }

    /**
     * Takes a GalleryResultListener and, like setAdProxy, rejects null.
     */
    public Builder setSecondAdProxy(GalleryResultListener listener) {
      Intrinsics.checkNotNullParameter(listener, "adProxy");
      this.secondAdProxy = listener;
      return this;
    }

    /**
     * Sets both values together, while setFromSource changes only the source.
     */
    public Builder setSourceInfo(boolean showNavBar, String fromSource) {
      this.showNavBar = showNavBar;
      this.fromSource = fromSource;
      return this;
    }

    public String getFromSource() {
      return fromSource;
    }

    public boolean isShowNavBar() {
      return showNavBar;
    }

    public int getResourceId() {
      return resourceId;
    }

    public Builder setResourceId(int resourceId) {
      this.resourceId = resourceId;
      return this;
    }

    /** Sets only the source name; the nav bar flag keeps its value. */
    public Builder setFromSource(String fromSource) {
      this.fromSource = fromSource;
      return this;
    }

    public boolean isHasNext() {
      return hasNext;
    }

    public Builder setHasNext(boolean hasNext) {
      this.hasNext = hasNext;
      return this;
    }

    public int getToWhere() {
      return toWhere;
    }

    public Builder setToWhere(int toWhere) {
      this.toWhere = toWhere;
      return this;
    }

    public boolean isPortrait() {
      return portrait;
    }

    public Builder setPortrait(boolean portrait) {
      this.portrait = portrait;
      return this;
    }

    public boolean isSticker() {
      return sticker;
    }

    public Builder setSticker(boolean sticker) {
      this.sticker = sticker;
      return this;
    }

    public boolean isPreviewEnabled() {
      return previewEnabled;
    }

    public Builder setPreviewEnabled(boolean previewEnabled) {
      this.previewEnabled = previewEnabled;
      return this;
    }

    /** True by default: videos are listed beside the photos unless a caller turns them off. */
    public boolean isShowVideo() {
      return showVideo;
    }

    public Builder setShowVideo(boolean showVideo) {
      this.showVideo = showVideo;
      return this;
    }

    /**
     * Wraps this builder without copying it, so two configs built from one builder share every
     * later change.
     */
    public GalleryConfig build(){
      return new GalleryConfig(this);
    }
  }
}
