/*
 * Delays when a particular ImageView appears on a Baidu reward video screen by hiding it and
 * showing it again after a given time. On activity start, it uses reflection to check that the
 * activity's static reward-video object has the expected class. It then walks the content view for
 * a player view and watches that view's RelativeLayout parent for one kind of child being added.
 * When that child later detaches from the window, it searches the content view again for an
 * ImageView with a given RelativeLayout rule and hides it for closeViewDelayVisibleTimeMillis. Any
 * exception thrown in this setup is swallowed, leaving the screen as it was.
 */
package org.lorvaria.mediation.baidu.adapter.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.IActivityImpl;
import com.baidu.mobads.sdk.api.MobRewardVideoActivity;

import java.lang.reflect.Field;

import org.lorvaria.mediation.core.ThirdPartyFullScreenVideoAdCloseViewHelper;

public final class BaiduFullScreenVideoAdCloseViewHelper
        extends ThirdPartyFullScreenVideoAdCloseViewHelper.ThirdPartyFullScreenVideoActivityLifecycleCallback {

    /**
     * Class name the static reward-video object must have; any other class leaves the activity
     * untouched.
     */
    private static final String IACTIVITY_REFERENCE_NAME = "com.baidu.mobads.container.rewardvideo.RemoteRewardActivity";

    public BaiduFullScreenVideoAdCloseViewHelper() {
    }

    @Override
    public void onActivityStarted(final Activity activity, final long closeViewDelayVisibleTimeMillis) {
        // Only MobRewardVideoActivity instances are handled; every other activity returns at once.
        if (activity instanceof MobRewardVideoActivity) {
            try {
                // The field is read as a static one through get(null). A missing field, a null
                // value or a failed cast throws into the empty catch.
                Field mRewardVideo = MobRewardVideoActivity.class.getDeclaredField("mRewardVideo");
                mRewardVideo.setAccessible(true);
                if (IACTIVITY_REFERENCE_NAME.equals(((IActivityImpl) mRewardVideo.get(null)).getClass().getName())) {
                    final ViewGroup group = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
                    // The first view whose class name matches stops the walk by returning true.
                    // The cast on the next line throws if its parent is not a RelativeLayout.
                    ThirdPartyFullScreenVideoAdCloseViewHelper.traverseChildren(group, view -> {
                        if ("com.component.player.b".equals(view.getClass().getName())) {
                            final RelativeLayout parent = (RelativeLayout) view.getParent();
                            // Replaces any hierarchy listener already set on that parent.
                            parent.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener(){

                                @Override
                                public void onChildViewAdded(View parent2, View child) {
                                    if ("com.baidu.mobads.container.util.bh".equals(child.getClass().getName())) {
                                        // The hiding is tied to this child's later detach from the
                                        // window, not to its addition.
                                        child.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener(){

                                            @Override
                                            public void onViewAttachedToWindow(View v) {
                                            }

                                            @Override
                                            public void onViewDetachedFromWindow(View v) {
                                                // Runs 10 ms later on the content view's queue, and
                                                // stops at the first matching view just as the outer
                                                // walk does.
                                                group.postDelayed(() -> ThirdPartyFullScreenVideoAdCloseViewHelper.traverseChildren(group, view -> {
                                                    // A match needs RelativeLayout params whose rules
                                                    // array holds -1 at index 11.
                                                    if (view instanceof ImageView && view.getLayoutParams() instanceof RelativeLayout.LayoutParams && ((RelativeLayout.LayoutParams)view.getLayoutParams()).getRules()[11] == -1) {
                                                        view.setVisibility(View.INVISIBLE);
                                                        // Only the first match is hidden, and it becomes
                                                        // visible again after the delay; for example, 3000
                                                        // keeps it hidden for three seconds.
                                                        view.postDelayed(() -> view.setVisibility(View.VISIBLE), closeViewDelayVisibleTimeMillis);
                                                        return true;
                                                    }
                                                    return false;
                                                }), 10);
                                            }
                                        });
                                        // Dropping the listener after the first matching child
                                        // means later additions to the parent are ignored.
                                        parent.setOnHierarchyChangeListener(null);
                                    }
                                }

                                @Override
                                public void onChildViewRemoved(View parent, View child) {
                                }
                            });
                            return true;
                        }
                        return false;
                    });
                }
            } catch (Exception e) {
            }
        }
    }
}
