/*
 * Holds the settings for a gallery preview screen as a read-only view over a mutable Builder.
 * Callers chain setters on the Builder, call build, and read the values back through getters that
 * forward to that same Builder. The Builder is kept by reference, not copied, so changing it after
 * build also changes what the config reports. getPictureList is the one getter with logic: it
 * prefers explicit pictures, and otherwise creates a Picture for each path and pairs it with the
 * id at the same index.
 */
package renmera;

import android.app.Activity;
import android.content.Context;

import com.belsaren.picku.gallery.listener.Operation;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.PreviewMenuOperation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class GalleryPreviewConfig {

  private final Builder config;

  private GalleryPreviewConfig(@NotNull Builder config) {
    this.config = config;
  }

  public final int getPosition() {
    return config.getPosition();
  }

  public final boolean isShowTitle() {
    return config.isShowTitle();
  }

  public final int getColumnCount() {
    return config.getColumnCount();
  }

  public final boolean isEditable() {
    return config.isEditable();
  }

  @Nullable
  public final Operation getOperation() {
    return config.getOperation();
  }

  @NotNull
  public final String getTitle() {
    return config.getTitle();
  }

  @Nullable
  public final String getSubtitle() {
    return config.getSubtitle();
  }

  @Nullable
  public final String getFooterText() {
    return config.getFooterText();
  }

  @NotNull
  public final Activity getActivity() {
    // Returns null, despite the annotation, when setActivity was never called before build.
    return config.getActivity();
  }

  @Nullable
  public final PreviewMenuOperation getMenuOperation() {
    return config.getMenuOperation();
  }

  /**
   * Returns the given pictures, or builds them from the path list when no pictures were given.
   */
  public final List<Picture> getPictureList() {
    // A non-empty picture list wins. A null or empty one falls through to building pictures from
    // the path list.
    Collection<Picture> pictures = config.getPictureList();
    int index = 0;
    List list;
    if (pictures == null || pictures.isEmpty()) {
      List<String> pathList = config.getPathList();
      list = null;
      if (pathList != null) {
        // Pre-sized to the path count. The 10 is only the fallback capacity that
        // collectionSizeOrDefault uses for iterables that are not Collections.
        Collection<Picture> converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pathList, 10));
        for (String path : pathList) {
          int nextIndex = index + 1;
          // This is the overflow guard from Kotlin's indexed iteration. index turns negative only
          // after Integer.MAX_VALUE paths.
          if (index < 0) {
            CollectionsKt.throwIndexOverflow();
          }
          Picture picture = new Picture(config.getActivity());
          picture.path = path;
          // Ids pair with paths by position. With paths [a, b, c] and ids [7, 9], a gets 7, b gets
          // 9 and c gets null, because getOrNull returns null past the end.
          List<String> idList = config.getIdList();
          picture.setSourceId(idList == null ? null : CollectionsKt.getOrNull(idList, index));
          converted.add(picture);
          index = nextIndex;
        }
        list = (List) converted;
      }
      // When there are neither pictures nor paths, the result is an empty list, so callers never
      // receive null.
      if (list == null) {
        list = CollectionsKt.emptyList();
      }
    } else {
      list = config.getPictureList();
      if (list == null) {
        list = CollectionsKt.emptyList();
      }
    }

    return list;
  }

  /**
   * Constructor that takes Kotlin's DefaultConstructorMarker and is called by Builder.build, which
   * passes null for the marker. The marker is ignored.
   */
  public GalleryPreviewConfig(@NotNull GalleryPreviewConfig.Builder config,
                              DefaultConstructorMarker marker) {
    this(config);
  }

  /**
   * Mutable settings gathered by chained setters, each of which returns the same builder.
   * showTitle, idList, footerText and operation have no setter here, so they keep false and null.
   */
  public static final class Builder {

    private int position;
    private int columnCount;
    /**
     * Null until setActivity is called. getPictureList passes it to each Picture it creates.
     */
    @NotNull
    private Activity activity;
    @NotNull
    private String title;
    private boolean showTitle;
    private boolean editable;
    @Nullable
    private String subtitle;
    @Nullable
    private List<? extends Picture> pictureList;
    @Nullable
    private List<String> pathList;
    @Nullable
    private List<String> idList;
    @Nullable
    private String footerText;
    @Nullable
    private Operation operation;
    @Nullable
    private PreviewMenuOperation menuOperation;

    /**
     * Defaults are position 0, two columns, an empty title, both flags false and each list null.
     */
    public Builder() {
      this.columnCount = 2;
      this.title = "";
    }

    public final int getPosition() {
      return this.position;
    }

    public final int getColumnCount() {
      return this.columnCount;
    }

    @NotNull
    public final Activity getActivity() {
      return this.activity;
    }

    @NotNull
    public final String getTitle() {
      return this.title;
    }

    public final boolean isShowTitle() {
      return this.showTitle;
    }

    public final boolean isEditable() {
      return this.editable;
    }

    @Nullable
    public final String getSubtitle() {
      return this.subtitle;
    }

    @Nullable
    public final List<Picture> getPictureList() {
      return (List<Picture>) this.pictureList;
    }

    @Nullable
    public final List<String> getPathList() {
      return this.pathList;
    }

    @Nullable
    public final List<String> getIdList() {
      return this.idList;
    }

    @Nullable
    public final String getFooterText() {
      return this.footerText;
    }

    @Nullable
    public final Operation getOperation() {
      return this.operation;
    }

    @Nullable
    public final PreviewMenuOperation getMenuOperation() {
      return this.menuOperation;
    }

    @NotNull
    public final GalleryPreviewConfig.Builder setActivity(@NotNull Activity activity) {
      this.activity = activity;
      return this;
    }

    @NotNull
    public final GalleryPreviewConfig.Builder setPictureList(@NotNull List<? extends Picture> pictures) {
      // Throws NullPointerException for null. The list is kept by reference, so later changes to
      // it show through the config.
      Intrinsics.checkNotNullParameter(pictures, "d");
      this.pictureList = pictures;
      return this;
    }

    @NotNull
    public final GalleryPreviewConfig.Builder setPathList(@NotNull List<String> paths) {
      Intrinsics.checkNotNullParameter(paths, "d");
      this.pathList = paths;
      return this;
    }

    @NotNull
    public final GalleryPreviewConfig.Builder setPosition(int position) {
      this.position = position;
      return this;
    }

    @NotNull
    public final GalleryPreviewConfig.Builder setColumnCount(int columnCount) {
      this.columnCount = columnCount;
      return this;
    }

    @NotNull
    public final GalleryPreviewConfig.Builder setEditable(boolean editable) {
      this.editable = editable;
      return this;
    }

    @NotNull
    public final GalleryPreviewConfig.Builder setTitle(@Nullable String subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    @NotNull
    public final GalleryPreviewConfig.Builder setMenuOperation(@Nullable PreviewMenuOperation
                                                                   menuOperation) {
      this.menuOperation = menuOperation;
      return this;
    }

    @NotNull
    public final GalleryPreviewConfig build() {
      // May be called more than once. Each config it returns reads this same builder.
      return new GalleryPreviewConfig(this, (DefaultConstructorMarker) null);
    }
  }
}
