/*
 * Pager adapter over a fixed list of fragments that broadcasts selection changes to the fragments
 * implementing StorePageCallback. Fragments that do not implement it are still shown but are
 * skipped by every broadcast. Calling selectTab with -1 and an empty id is how a page's selection
 * is cleared.
 */
package renmera;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class StorePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The caller's list is kept as given; getCount and getItem read it directly.
     */
    private List<Fragment> fragments;

    public StorePagerAdapter(List<Fragment> list, FragmentManager fm) {
        super(fm);
        fragments = list;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void refreshPages() {
        for(Fragment fragment : fragments) {
            if(fragment instanceof StorePageCallback) {
                ((StorePageCallback) fragment).clearItems();
            }
        }
    }

    public void resetPages() {
        for(Fragment fragment : fragments) {
            if(fragment instanceof StorePageCallback) {
                ((StorePageCallback) fragment).selectTab(-1,"");
            }
        }
    }
    public void setPageState(int group,String topicId){
        for(Fragment fragment : fragments) {
            if(fragment instanceof StorePageCallback) {
                ((StorePageCallback) fragment).selectTab(group,topicId);
            }
        }
    }

    /**
     * Clears the selection on every page except the one at position. A position out of range
     * throws from List.get.
     */
    public void selectPage(int position) {
        Fragment current = getItem(position);
        for(Fragment fragment : fragments) {
            if(fragment == current) {
                continue;
            }
            if(fragment instanceof StorePageCallback) {
                ((StorePageCallback) fragment).selectTab(-1,"");
            }
        }
    }

    /**
     * Lets the page that becomes visible reapply its own stored selection.
     */
    public void notifyPageVisible(int position) {
        Fragment current = getItem(position);
        if(current instanceof StorePageCallback) {
            ((StorePageCallback) current).restoreSelection();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Empty override skips the base class's restoration, so pages are built again from the list
     * instead of from saved states.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
