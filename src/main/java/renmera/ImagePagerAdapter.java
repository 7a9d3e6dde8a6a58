/*
 * Pages through images given as file paths in a ViewPager, with an optional native ad page. The ad
 * page is marked by a "ad_index" entry in the path list. setPaths keeps the caller's list and,
 * when adView is set, moves that entry to just after the page index it is given. instantiateItem
 * builds an ad view for that entry and a zoomable PhotoPageView for every other path, loading the
 * bitmap with Glide. destroyItem releases photo pages, and clearPaths empties the list.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.NativeAdView;

import java.io.File;
import java.util.List;

import org.avengers.bridge.openapi.nativead.AvengersNativeAd;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Used to inflate pages; Glide is given its application context.
     */
    private Context context = null;
    private PhotoPageView.ZoomListener listener = null;
    private List<String> imagePaths;
    private AvengersNativeAd adView;

    public ImagePagerAdapter(Context ctx) {
        context = ctx;
        // Pages get a zoom listener only when the context implements ZoomListener; otherwise they
        // get null.
        if (ctx instanceof PhotoPageView.ZoomListener) {
            listener = (PhotoPageView.ZoomListener) ctx;
        }
    }

    @Override
    public int getCount() {
        // A null list means no pages, which is the state after clearPaths.
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so a new path list always shows up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The "ad_index" entry is not a file: it is shown as a NativeAdView bound to adView.
        if ("ad_index".equals(imagePaths.get(position))) {
            NativeAdView adView = new NativeAdView(context);
            adView.bindAd(this.adView);
            container.addView(adView);
            return adView;
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_loadimage_view, container, false);
        container.addView(view);
        PhotoPageView imageView = view.findViewById(R.id.photoview);
        View mLoadImageLayout = view.findViewById(R.id.load_image_layout);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setZoomEnabled(true);
        imageView.setListener(listener);
        // The loading layout stays visible until Glide delivers the bitmap.
        loadImage(imageView, position, mLoadImageLayout);
        imageView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View photo = ((View) object).findViewById(R.id.photoview);
        // Pages without a PhotoPageView child are only removed. Photo pages are also released and
        // lose their listener, so a destroyed page stops calling back.
        if (photo instanceof PhotoPageView) {
            PhotoPageView view = (PhotoPageView) photo;
            view.release();
            view.setListener(null);
            container.removeView((View) object);
        } else {
            container.removeView((View) object);
        }
    }

    /**
     * Returns the position of the first ad entry, or -1 when there is no list or no ad entry.
     */
    public int findAdIndex() {
        if (imagePaths == null) {
            return -1;
        }
        for (int i = 0; i < imagePaths.size(); i++) {
            if ("ad_index".equals(imagePaths.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public void setPaths(List<String> paths, int flag) {
        // The adapter keeps the caller's list itself and changes it in place below, so the list
        // must be mutable.
        imagePaths = paths;
        if (adView != null) {
            if (imagePaths != null) {
                if (imagePaths.contains("ad_index")) {
                    imagePaths.remove("ad_index");
                }
                // The size is taken after any old ad entry is removed. Example: with 5 paths and
                // flag 2, the ad goes in at index 3. With flag 4, the last index, no ad is
                // inserted.
                if (imagePaths.size() != 0 && flag < imagePaths.size() - 1) {
                    imagePaths.add(flag + 1, "ad_index");
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clearing also empties the caller's list, because the adapter holds the same list object.
     */
    public void clearPaths() {
        if (imagePaths != null) {
            imagePaths.clear();
            imagePaths = null;
            notifyDataSetChanged();
        }
    }

    private void loadImage(final PhotoPageView photoView, final int position,
                           final View mLoadImageLayout) {
        String filePath = imagePaths.get(position);
        File file = new File(filePath);
        // The key is the file's last-modified time, so a file rewritten at the same path gets a
        // new key and is not served from the memory cache; disk caching is turned off.
        String signature = String.valueOf(file.lastModified());
        mLoadImageLayout.setVisibility(View.VISIBLE);
        RequestOptions mOptions = new RequestOptions()
                .signature(new ObjectKey(signature))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // The request is tied to the application context, not to an activity's lifecycle.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(file)
                .priority(Priority.IMMEDIATE)
                .apply(mOptions)
                .fitCenter()
                .into(new BitmapImageViewTarget(photoView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        photoView.setScaleType(
                                ImageView.ScaleType.FIT_CENTER);
                        photoView.setBitmap(resource);
                        // The position is stored both as the plain tag and under the photoview id
                        // key.
                        photoView.setTag(position);
                        photoView.setTag(R.id.photoview, position);
                        mLoadImageLayout.setVisibility(View.GONE);
                    }
                });
    }
}
