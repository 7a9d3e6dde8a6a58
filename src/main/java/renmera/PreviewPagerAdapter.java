/*
 * Feeds a ViewPager with one PicturePreviewFragment per Picture in its list and reports the page
 * the pager makes primary to an optional PageListener. Fragments are created on demand from the
 * list position, and getItemPosition makes the pager rebuild its pages when setPictures replaces
 * the data.
 */
package renmera;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.ui.PicturePreviewFragment;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
    private PageListener pageListener;
    private ArrayList<Picture> pictures = new ArrayList<>();

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Picture picture = (Picture)this.pictures.get(position);
        PicturePreviewFragment fragment = PicturePreviewFragment.newInstance(picture);
        return (Fragment)fragment;
    }

    @Override
    public int getCount() {
        return this.pictures.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        PageListener listener = this.pageListener;
        if (listener != null) {
            listener.onPageSelected(position);
        }

    }

    public Picture getPicture(int position) {
        return (Picture)this.pictures.get(position);
    }

    /**
     * Appends without notifying the pager, so the new pages show up only once notifyDataSetChanged
     * runs.
     */
    public void addPictures(@NonNull List<Picture> pictures) {
        this.pictures.addAll(pictures);
    }

    public void setPictures(@NonNull List<Picture> pictures) {
        this.pictures.clear();
        this.pictures.addAll(pictures);
        this.notifyDataSetChanged();
    }

    // POSITION_NONE, so pages are recreated after a data change
    @Override
    public int getItemPosition(@NonNull Object object) {
        return -2;
    }

    public PreviewPagerAdapter(@NonNull FragmentManager fm, @Nullable PageListener pageListener) {
        // Flag 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the current page's fragment
        // reaches the resumed state.
        super(fm, 1);
        this.pageListener = pageListener;
    }

    interface PageListener {
        void onPageSelected(int position);
    }
}
