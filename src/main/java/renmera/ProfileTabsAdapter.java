/*
 * Supplies the profile pager's pages and titles, keyed by index fields that MyProfileFragment also
 * reads to route tab counts. getItem picks a fragment by comparing the position with the template,
 * post, like and material indices in that order. It gives that fragment an observer that reports
 * the position back through TabChangeListener, and keeps the fragment so dispatchEvent can forward
 * bus events to it. Indices set to -1 never match a real position, so as constructed the single
 * page is the template list.
 */
package renmera;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.ArrayList;

public final class ProfileTabsAdapter extends FragmentStatePagerAdapter {
    public ProfileTabsAdapter(@NonNull FragmentManager fm, @NonNull Context context, @NonNull ArtifactActionHandler present, String sessionKey) {
        super(fm);
        this.context = context;
        this.present = present;
        this.sessionKey = sessionKey;

        this.squareEnabled=SquareManager.isAvailable();

        this.fragments = new ArrayList<>();

        // -1 marks a page this adapter does not show, so getItem and getPageTitle never match it
        // for positions 0 and up.
        this.postIndex = -1;
        this.likeIndex = -1;
        this.materialIndex = -1;

        // With a single page and templateIndex at 0, position 0 is the template list, a
        // TemplateRecordFragment.
        this.tabCount=1;
    }

    private TabChangeListener listener;
    private final Context context;
    private final ArtifactActionHandler present;
    private final String sessionKey;
    private final boolean squareEnabled;
    private int tabCount;
    private final ArrayList<Fragment> fragments;


    /**
     * Never assigned, so it keeps the int default of 0.
     */
    public int templateIndex;


    public final int postIndex;
    public final int likeIndex;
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
        // When several indices equal the position, the first in the order template, post, like,
        // material wins. A position that matches none of them falls back to the post list.
        if(position==templateIndex){
            fragment =new TemplateRecordFragment(present,true);
        }else if(position==postIndex){
            fragment =MyProductionFragment.newInstance(0L,present,sessionKey,true,false);
        }else if(position==likeIndex){
            fragment = MyProductionFragment.newInstance(0L, this.present, this.sessionKey, true, true);
        }else if(position==materialIndex){
            fragment =MaterialFragmentFactory.newInstance(present,false, sessionKey);
        }else{
            fragment =MyProductionFragment.newInstance(0L,present,sessionKey,true,false);
        }

        if(fragment!=null){
            // When the page reports loaded data, the listener gets this page's position, and
            // MyProfileFragment uses it to refresh that tab's count.
            fragment.setObserver(new UgcListFragment.OnDataChangedListener() {
                @Override
                public void onDataLoaded() {
                    notifyListener(position);
                }
            });

            this.fragments.add(fragment);
        }
        return fragment;
    }

    /**
     * Returns null for a position that no index matches, e.g. 1 while only the template index is
     * 0.
     */
    @Nullable
    public CharSequence getPageTitle(int position) {


        if(position==this.templateIndex){
            return context.getResources().getString(R.string.template);
        }else if(position==this.postIndex){
            return context.getResources().getString(R.string.user_center_tab_post);
        }else if(position==this.materialIndex){
            return context.getResources().getString(R.string.user_center_tab_material);
        }else if(position==this.likeIndex){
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

    /**
     * Forwards the event's type and data to every fragment that getItem has created.
     */
    public final void dispatchEvent(@NonNull EventBus.Event<Object> eventCenter) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof UgcListFragment) {
                ((UgcListFragment)fragment).onRefreshEvent(eventCenter.getType(), eventCenter.getData());
            }
        }

    }

    /**
     * The saved state is ignored, so the adapter's page records are not restored from it.
     */
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }
}
