package com.fennomex.camera.lite;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Static helpers that load image urls into ImageViews through Glide, with optional WebP and resize
 * query parameters.
 */
public final class GlideImageLoader {

  /** Urls containing one of these are never rewritten to WebP. */
  private static final ArrayList<String> trustedHosts =
      CollectionsKt.arrayListOf(new String[]{"https://platform-lookaside.fbsbx.com/"});

  /**
   * Checks the url against [trustedHosts]. If matched, no WebP flag is appended.
   */
  private static boolean isTrustedHost(String strUrl) {
    if (strUrl == null) return false;
    for (String ts : trustedHosts) {
      if (StringsKt.contains(strUrl, ts, false)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Converts a URL to its WebP equivalent. Appends `&format=webp` or `?format=webp` as appropriate.
   * Non-null urls that end with "webp", do not start with "http" or contain a trusted host are left unchanged.
   * @param strUrl the original image URL
   */
  public static final String toWebpUrl(String strUrl) {
    if (strUrl == null || (strUrl != null && StringsKt.endsWith(strUrl, "webp", false))
        || (strUrl != null && !StringsKt.startsWith(strUrl, "http", false))
        || isTrustedHost(strUrl)) {
      return strUrl != null ? strUrl : "";
    }
    String withSeparator = strUrl + (strUrl != null && StringsKt.contains(strUrl, "?", false)
            ? "&" : "?");
    return withSeparator + "format=webp";
  }

  /**
   * Loads a URL into an ImageView using Glide if the ImageView belongs to a live Activity:
   * - The Activity is taken from the view's context or its base context; nothing is loaded if it is missing, finishing or destroyed.
   * - If useWebp is true, the url is passed through [toWebpUrl] first.
   * - If useCustomTarget is true: placeholder, error and cleared drawables are shown FIT_CENTER, the loaded image with the view's original scale type.
   *
   * @param imageView The ImageView to load the image into.
   * @param mUrl The URL of the image to load.
   * @param placeholderImageId The drawable resource to use as a placeholder.
   * @param fallbackImageId The drawable resource to use on error.
   * @param diskCacheStrategy The disk caching strategy for Glide.
   * @param useWebp Flag to convert the URL to WebP format.
   * @param useCustomTarget Flag to load through a target that switches the scale type.
   */
  public static final void loadImage(ImageView imageView, final String mUrl, final int placeholderImageId, final int fallbackImageId, DiskCacheStrategy diskCacheStrategy, boolean useWebp, boolean useCustomTarget) {

    final ImageView fView = imageView;

    Context context = imageView.getContext();
    if (context == null) return;

    Activity activity = (Activity)null;
    // Only one wrapper level is unwrapped. If the base context is itself another wrapper around
    // the Activity, nothing is loaded.
    if (context instanceof Activity)
      activity = (Activity)context;
    else if (context instanceof ContextWrapper) {
      Context innerContext = ((ContextWrapper) context).getBaseContext();
      if (innerContext instanceof Activity)
        activity = (Activity)innerContext;
    }
    // Glide.with throws for a destroyed Activity, so the liveness check has to come first.
    if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
      if (useCustomTarget) {
        Glide.with(activity)
          .load((Object)(useWebp ? toWebpUrl(mUrl) : mUrl))
          .placeholder(placeholderImageId)
          .error(fallbackImageId)
          .diskCacheStrategy(diskCacheStrategy)
          .centerCrop()
          .dontAnimate()
          .into(new CustomTarget<Drawable>() {
            private final ImageView.ScaleType originalScaleType;

            {
              // The scale type is read when the target is created, before any callback sets
              // FIT_CENTER. This way applyResource restores the type the view had when loadImage
              // was called.
              this.originalScaleType = fView.getScaleType();
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
              applyResource(resource, transition);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
              fView.setScaleType(ImageView.ScaleType.FIT_CENTER);
              fView.setImageDrawable(placeholder);
            }

            // This is not an override. It is called only from onResourceReady, and the transition
            // is ignored.
            public void applyResource(Drawable resource, Transition<? super Drawable> transition) {
              fView.setScaleType(this.originalScaleType);
              fView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
              fView.setScaleType(ImageView.ScaleType.FIT_CENTER);
              fView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
              // Clearing shows the given placeholder, fit-centred, instead of leaving the last
              // image in place.
              fView.setScaleType(ImageView.ScaleType.FIT_CENTER);
              fView.setImageDrawable(placeholder);
            }
          });
      }
      else {
        Glide.with(activity)
          .load((Object)(useWebp ? toWebpUrl(mUrl) : mUrl))
          .placeholder(placeholderImageId)
          .error(fallbackImageId)
          .diskCacheStrategy(diskCacheStrategy)
          .centerCrop()
          .dontAnimate()
          .into(imageView) ;
      }
    }
  }

  /**
   * Calls [loadImage], replacing each argument whose bit is set in mask by its default:
   * no placeholder (4), no fallback (8), AUTOMATIC disk caching (16), WebP on (32), custom target off (64).
   */
  public static void loadImage$default(ImageView imageView, String mUrl, int placeholderImageId, int fallbackImageId, DiskCacheStrategy diskCacheStrategy, boolean useWebp, boolean useCustomTarget, int mask, Object handler) {
    boolean defaultCustomTarget = false;
    int dblDrawableImageId = (mask & 4) != 0 ? 0 : placeholderImageId;
    int backgroundImageId = (mask & 8) != 0 ? 0 : fallbackImageId;
    DiskCacheStrategy diskCacheStrategy2;
    if ((mask & 16) != 0) {
      diskCacheStrategy2 = DiskCacheStrategy.AUTOMATIC;
    } else {
      diskCacheStrategy2 = diskCacheStrategy;
    }
    // Bit 64 forces the custom target off, and defaultCustomTarget holds that default.
    loadImage(imageView, mUrl, dblDrawableImageId, backgroundImageId, diskCacheStrategy2, (mask & 32) != 0 ? true : useWebp, (mask & 64) == 0 ? useCustomTarget : defaultCustomTarget);
  }

  /** [loadImage$default] under the name its callers use. */
  public static void loadImageWithDefaults(ImageView imageView, String mUrl, int placeholderImageId, int fallbackImageId, DiskCacheStrategy diskCacheStrategy, boolean useWebp, boolean useCustomTarget, int mask, Object handler) {
    loadImage$default(imageView, mUrl, placeholderImageId, fallbackImageId, diskCacheStrategy, useWebp, useCustomTarget, mask, handler);
  }

  /**
   * Loads a URL into an ImageView, or sets the fallback image:
   * - If the URL is null or blank, the fallback drawable is applied to the ImageView.
   * - Otherwise [loadImage] handles image loading.
   *
   * @receiver The ImageView to load the image into.
   * @param mUrl The URL of the image to load.
   * @param placeholderImageId The drawable resource to use as a placeholder.
   * @param fallbackImageId The drawable resource to use on error or for a missing URL.
   * @param diskCacheStrategy The disk caching strategy for Glide.
   * @param useWebp Flag to convert the URL to WebP format.
   * @param useCustomTarget Flag to load through a target that switches the scale type.
   */
  public static final void loadImageOrPlaceholder(ImageView imageView, final String mUrl, final int placeholderImageId, final int fallbackImageId, DiskCacheStrategy diskCacheStrategy, boolean useWebp, boolean useCustomTarget) {
    // A null or blank url never reaches Glide. The view shows fallbackImageId directly, which is 0
    // when the default mask sets bit 4.
    if (!(mUrl != null && !StringsKt.isBlank(mUrl))
        || mUrl == null) {
      imageView.setImageResource(fallbackImageId);
    }
    else {
      loadImage(imageView, mUrl, placeholderImageId, fallbackImageId, diskCacheStrategy, useWebp, useCustomTarget);
    }
  }

  /**
   * Calls [loadImageOrPlaceholder], replacing each argument whose bit is set in mask by its default:
   * no placeholder (2), no fallback (4), AUTOMATIC disk caching (8), WebP on (16), custom target off (32).
   */
  public static void loadImageOrPlaceholder$default(ImageView imageView, String mUrl, int placeholderImageId, int fallbackImageId, DiskCacheStrategy diskCacheStrategy, boolean useWebp, boolean useCustomTarget, int mask, Object handler) {
    boolean defaultCustomTarget = false;
    // Bits sit one position lower than in loadImage$default: the placeholder is bit 2 here and bit
    // 4 there.
    int dblDrawableImageId = (mask & 2) != 0 ? 0 : placeholderImageId;
    int backgroundImageId = (mask & 4) != 0 ? 0 : fallbackImageId;
    DiskCacheStrategy diskCacheStrategy2;
    if ((mask & 8) != 0) {
      diskCacheStrategy2 = DiskCacheStrategy.AUTOMATIC;
    } else {
      diskCacheStrategy2 = diskCacheStrategy;
    }
    loadImageOrPlaceholder(imageView, mUrl, dblDrawableImageId, backgroundImageId, diskCacheStrategy2, (mask & 16) != 0 ? true : useWebp, (mask & 32) == 0 ? useCustomTarget : defaultCustomTarget);
  }

  /** [loadImageOrPlaceholder$default] under the name its callers use. */
  public static void loadImageOrPlaceholderWithDefaults(ImageView imageView, String mUrl, int placeholderImageId, int fallbackImageId, DiskCacheStrategy diskCacheStrategy, boolean useWebp, boolean useCustomTarget, int mask, Object handler) {
    loadImageOrPlaceholder$default(imageView, mUrl, placeholderImageId, fallbackImageId, diskCacheStrategy, useWebp, useCustomTarget, mask, handler);
  }

  /**
   * Calls [loadResizedImage], replacing each argument whose bit is set in mask by its default:
   * factor 1 (8), no placeholder (16), no error drawable (32), ALL disk caching (64).
   */
  public static void loadResizedImage$default(ImageView imageView, int width, int height, String mUrl, float factorArg, int placeholderArg, int errorArg, DiskCacheStrategy diskCacheStrategy, int mask, Object handler) {
    float factor = (mask & 8) != 0 ? 1.0f : factorArg;
    int placeholderImageId = (mask & 16) != 0 ? 0 : placeholderArg;
    int errorDrawable = (mask & 32) != 0 ? 0 : errorArg;
    DiskCacheStrategy diskCacheStrategy2;
    if ((mask & 64) != 0) {
      diskCacheStrategy2 = DiskCacheStrategy.ALL;
    } else {
      diskCacheStrategy2 = diskCacheStrategy;
    }
    loadResizedImage(imageView, width, height, mUrl, factor, placeholderImageId, errorDrawable, diskCacheStrategy2);
  }

  /**
   * Loads a resized image into the ImageView with specified width, height, scaling factor,
   * placeholder, error drawable, and disk cache strategy. For http(s) URLs the query is replaced
   * by resize parameters and `format=webp`.
   *
   * @param imageView The ImageView to load the image into.
   * @param width The target width for the image.
   * @param height The target height for the image.
   * @param mUrl The base URL of the image.
   * @param scalingFactor The scaling factor for resizing the image.
   * @param placeholderImageId The drawable resource to use as a placeholder.
   * @param errorDrawable The drawable resource to use as an error placeholder.
   * @param diskCacheStrategy The caching strategy for Glide.
   */
  public static final void loadResizedImage(ImageView imageView, int width, int height, String mUrl, float scalingFactor, int placeholderImageId, int errorDrawable, DiskCacheStrategy diskCacheStrategy) {
    // A null url returns without touching the view, so any previous image stays.
    if ((mUrl != null ? mUrl : null) == null) {
      return;
    }


    String resizedUrl = mUrl;
    // Any query is dropped before resizing, and this happens for non-http urls too.
    if(StringsKt.contains(mUrl, "?", false)) {
      resizedUrl = StringsKt.substringBefore(mUrl, "?", mUrl);
    }

    if(StringsKt.startsWith(mUrl, "http", false) ||
            StringsKt.startsWith(mUrl, "https", false)) {

      // The cast truncates. For example, width 100, height 50 and factor 1.5 give w=150 and h=75.
      int ww = (int)(width * scalingFactor);
      int hh = (int)(height * scalingFactor);

      resizedUrl =  resizedUrl + "?mode=0&w="+ww+"&h="+hh+"&format=webp";

    }


    // Nothing is loaded if the view's Activity is finishing or destroyed; otherwise the view's own
    // context is handed to Glide.
    Context context = imageView.getContext();
    Context base = context;
    while (!(base instanceof Activity) && base instanceof ContextWrapper) {
      base = ((ContextWrapper) base).getBaseContext();
    }
    if (base instanceof Activity && (((Activity) base).isFinishing() || ((Activity) base).isDestroyed())) {
      return;
    }
    Glide.with(context)
            .load((Object) resizedUrl)
            .placeholder(placeholderImageId)
            .error(errorDrawable)
            .diskCacheStrategy(diskCacheStrategy)
            .into(imageView);
  }

  /** Convenience method: loads an image with all default options. */
  public static final void loadImageSimple(ImageView imageView, String url) {
    int ignoredId = 0;
    // Mask 124 sets bits 4 to 64: no placeholder, no fallback, AUTOMATIC caching, WebP on and
    // custom target off. The passed values are ignored.
    loadImage$default(imageView, url, ignoredId, ignoredId, (DiskCacheStrategy) null, false, false, 124, null);
  }

  /** Convenience method: loads an image with the given placeholder and fallback and default options otherwise. */
  public static final void loadImageWithPlaceholders(ImageView imageView, String url, int placeholderImageId, int fallbackImageId) {
    // Mask 112 sets bits 16, 32 and 64. The given placeholder and fallback are kept, while
    // caching, WebP and target use their defaults.
    loadImage$default(imageView, url, placeholderImageId, fallbackImageId, (DiskCacheStrategy) null, false, false, 112, null);
  }

}
