package renmera;

import kotlin.collections.CollectionsKt;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/* Supplies the tab fragments to the ViewPager from a fixed list. */
public final class TabPagerAdapter extends FragmentStatePagerAdapter {

  private final ArrayList<Fragment> fragments;

  public TabPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
    // Behavior 1 keeps only the current page resumed; the other attached fragments stay at
    // STARTED.
    super(fm, 1);
    // The caller's list is kept by reference, so later changes to it show up in getCount and
    // getItem.
    this.fragments = fragments;
  }

  /* Falls back to the last fragment when there is none at the given position. */
  @Override
  public Fragment getItem(int position) {
    Fragment fragment = (Fragment) CollectionsKt.getOrNull(this.fragments, position);
    if (fragment == null) {
      return (Fragment) CollectionsKt.last(this.fragments);
    }
    return fragment;
  }

  /* Intentionally does not restore any saved state. */
  @Override
  public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
  }

  @Override
  public int getCount() {
    return this.fragments.size();
  }
}
