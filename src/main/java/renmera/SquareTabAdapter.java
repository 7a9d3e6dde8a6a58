/*
 * Backs a pager whose pages are each built for one user id and share one presenter. There are no
 * pages until setUserId is called, then two pages, or three when the session is logged in.
 * instantiateItem re-attaches the presenter to every page it returns, including ones the
 * FragmentManager already held. The adapter keeps a list of live pages so that dispatchEvent can
 * forward a refresh event to each of them.
 */
package renmera;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.square.R;

import java.util.ArrayList;
import java.util.List;

public class SquareTabAdapter extends FragmentPagerAdapter {

    private MissionActions fragmentCallback;

    private long userId;

    private List<UgcListFragment> instantiatedPages;

    private Context context;

    /**
     * Stays false until the first setUserId and is never reset, so getCount reports 0 before then.
     */
    private boolean hasData;

    public SquareTabAdapter(Context context, MissionActions presenter, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.fragmentCallback = presenter;
        instantiatedPages = new ArrayList<>();
    }

    public void setUserId(long uid) {
        this.hasData = true;
        this.userId = uid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (!hasData) {
            return 0;
        }

        // Login state is read on every call, so a login change shows only when the pager asks for
        // the count again, such as after notifyDataSetChanged.
        if (UserSession.instance.isLoggedIn()) {
            return 3;
        }

        return 2;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // FragmentPagerAdapter returns a fragment the FragmentManager already holds and calls
        // getItem only when there is none. The presenter is set here so that reused fragments get
        // it too, and the contains check keeps each page listed once.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof UgcListFragment) {
            UgcListFragment fragment = (UgcListFragment) obj;
            fragment.setPresenter(fragmentCallback);
            if (!instantiatedPages.contains(fragment)) {
                instantiatedPages.add(fragment);
            }
        }
        return obj;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return HotProductionFragment.newInstance(userId, fragmentCallback);
        } else if (position == 1) {
            return NewProductionFragment.newInstance(userId, fragmentCallback);
        } else if (position == 2) {
            // Only the third page receives the session token.
            return MyProductionFragment.newInstance(userId, fragmentCallback, UserSession.instance.getSessionToken(), false);
        }
        // Positions past 2 get no fragment.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getResources().getString(R.string.square_hottest);
        } else if (position == 1) {
            return context.getResources().getString(R.string.square_latest);
        } else if (position == 2) {
            return context.getResources().getString(R.string.square_mine);
        }

        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // FragmentPagerAdapter only detaches the fragment, but it is dropped from the list so
        // events reach only pages that are currently instantiated.
        super.destroyItem(container, position, object);

        if (object instanceof UgcListFragment) {
            UgcListFragment fragment = (UgcListFragment) object;
            instantiatedPages.remove(fragment);
        }
    }

    /**
     * Forwards the event to each tracked page in the order the pages were instantiated.
     */
    public void dispatchEvent(int eventType, Object data) {
        for (UgcListFragment fragment : instantiatedPages) {
            fragment.onRefreshEvent(eventType, data);
        }
    }
}
