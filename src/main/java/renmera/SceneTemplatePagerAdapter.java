/*
 * Fragment pager adapter whose page titles come from a list of PoseScene kept beside the
 * fragments. The title for page n is the name of scene n.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fennomex.camera.base.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

final class SceneTemplatePagerAdapter extends FragmentListPagerAdapter {

    private final ArrayList<PoseScene> sceneList;

    public SceneTemplatePagerAdapter(ArrayList<PoseScene> sceneList, ArrayList<Fragment> fragments, FragmentManager fm) {
        super(fragments, fm);
        Intrinsics.checkNotNullParameter(sceneList, "sceneList");
        Intrinsics.checkNotNullParameter(fragments, "fragments");
        Intrinsics.checkNotNullParameter(fm, "fm");
        this.sceneList = sceneList;
    }

    /**
     * getOrNull returns null for an index outside the list. Example: with 3 scenes, position 5
     * gets a null title instead of an exception.
     */
    public CharSequence getPageTitle(int position) {
        PoseScene item = (PoseScene) CollectionsKt.getOrNull((List) sceneList, position);
        return item == null ? null : item.getSceneName();
    }
}
