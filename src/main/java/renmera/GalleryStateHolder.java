/*
 * Keeps process-wide gallery state in static fields behind a single holder: an enabled flag, a
 * shared list of PictureSelectionManager objects and an optional picture list. The manager list is
 * created once in the static initializer and handed out directly, so callers add and remove
 * managers on it themselves.
 */
package renmera;

import com.belsaren.picku.gallery.model.Picture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GalleryStateHolder {
  public static final GalleryStateHolder instance;
  /** The same single holder as instance, under the name most callers use. */
  public static final GalleryStateHolder INSTANCE;
  private static boolean enabled;
  private static final List<PictureSelectionManager> items;
  private static List<? extends Picture> pictures;

  private GalleryStateHolder() {
  }

  public final void setEnabled(boolean enabled) {
    GalleryStateHolder.enabled = enabled;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  @NotNull
  public final List<PictureSelectionManager> getItems() {
    return items;
  }

  @Nullable
  public final PictureSelectionManager getFirstItem() {
    // Returns null rather than throwing when no manager has been added.
    return !((Collection) items).isEmpty() ? (PictureSelectionManager) CollectionsKt.first(items) : null;
  }

  public final void setPictures(@Nullable List<? extends Picture> pictures) {
    // Kept by reference, not copied, and may be null.
    GalleryStateHolder.pictures = pictures;
  }

  @Nullable
  public final List<Picture> getPictures() {
    return (List<Picture>) pictures;
  }

  static {
    GalleryStateHolder holder = new GalleryStateHolder();
    instance = holder;
    INSTANCE = holder;
    items = (List<PictureSelectionManager>) (new ArrayList());
  }
}
