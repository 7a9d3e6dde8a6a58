/*
 * Supplies pages and titles for a profile pager whose layout depends on SquareManager.isAvailable
 * when the adapter is built. When that is true there are three pages: template at 0, post at 1 and
 * material at 2. When it is false there is one page, material at 0, and the other indices are -1.
 * getItem builds each page, attaches an observer that reports its position through
 * TabChangeListener, and tracks the page so dispatchEvent can forward bus events. destroyItem
 * drops the pages the pager discards.
 */
package renmera;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.ArrayList;

public final class ProfileTabsAdapterLite extends FragmentStatePagerAdapter {
    public ProfileTabsAdapterLite(@NonNull FragmentManager fm, @NonNull Context context, @NonNull ArtifactActionHandler present, String sessionKey) {
        super(fm);
        this.context = context;
        this.present = present;
        this.sessionKey = sessionKey;

        this.squareEnabled=SquareManager.isAvailable();

        this.fragments = new ArrayList<>();
        // For example, when square is unavailable the template and post indices are -1, material
        // is 0 and there is one tab, so position 0 is the material list.
        this.templateIndex = squareEnabled?0:-1;

        this.postIndex = squareEnabled?1:-1;
        this.materialIndex = squareEnabled?(2):0;

        this.tabCount=squareEnabled?3:1;
    }

    private TabChangeListener listener;
    private final Context context;
    private final ArtifactActionHandler present;
    private final String sessionKey;
    private final boolean squareEnabled;
    private int tabCount;
    private final ArrayList<Fragment> fragments;


    public final int templateIndex;


    public final int postIndex;
    public final int materialIndex;

    public interface TabChangeListener {
        void onPageSelected(int position);
    }

    public final Context getContext() {
        return context;
    }

    public final void setListener(@Nullable TabChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        UgcListFragment fragment;
        // The template and post positions both get MyProductionFragment and differ only in the
        // final flag, which is false for template and true for post. Positions that match no index
        // fall back to the false variant.
        if(position==templateIndex){
            fragment = MyProductionFragment.newInstance(0L, this.present, this.sessionKey,  false);
        }else if(position==postIndex){
            fragment =MyProductionFragment.newInstance(0L,present,sessionKey,true);
        }else if(position==materialIndex){
            fragment =MaterialFragmentFactory.newInstance(present,false, sessionKey);
        }else{
            fragment =MyProductionFragment.newInstance(0L,present,sessionKey, false);
        }

        if(fragment!=null){
            fragment.setObserver(new UgcListFragment.OnDataChangedListener() {
                @Override
                public void onDataLoaded() {
                    notifyListener(position);
                }
            });

            // Appended on every getItem call and removed again in destroyItem, so only live
            // pages receive dispatched events.
            this.fragments.add(fragment);
        }
        return fragment;
    }

    @Nullable
    public CharSequence getPageTitle(int position) {


        // The titles follow the indices: the template position uses the user_center_tab_post
        // string, the post position uses user_center_tab_like, and unmatched positions get null.
        if(position==this.templateIndex){
            return context.getResources().getString(R.string.user_center_tab_post);
        }else if(position==this.materialIndex){
            return context.getResources().getString(R.string.user_center_tab_material);
        }else if(position==this.postIndex){
            return context.getResources().getString(R.string.user_center_tab_like);
        }
        return null;
    }

    public final void notifyListener(int position) {
        TabChangeListener listener=this.listener;
        if(listener!=null){
            listener.onPageSelected(position);
        }
    }

    public final void dispatchEvent(@NonNull EventBus.Event<Object> eventCenter) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof UgcListFragment) {
                ((UgcListFragment)fragment).onRefreshEvent(eventCenter.getType(), eventCenter.getData());
            }
        }

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the fragment that getItem produced for this position, so this removes the same
        // entry getItem added.
        fragments.remove(object);
        super.destroyItem(container, position, object);
    }

    /**
     * The saved state is ignored, so pages are not restored from it.
     */
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }
}
