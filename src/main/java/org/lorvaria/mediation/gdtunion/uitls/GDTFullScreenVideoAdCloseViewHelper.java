package org.lorvaria.mediation.gdtunion.uitls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.PortraitADActivity;
import com.qq.e.ads.RewardvideoPortraitADActivity;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.pi.POFactory;

import org.lorvaria.mediation.core.ThirdPartyFullScreenVideoAdCloseViewHelper;

public final class GDTFullScreenVideoAdCloseViewHelper extends
    ThirdPartyFullScreenVideoAdCloseViewHelper.ThirdPartyFullScreenVideoActivityLifecycleCallback {
  private static final String ACTIVITY_DELEGATE_CLASS_NAME = "com.qq.e.comm.plugin.intersitial2.l.b";
  private static final boolean COLORFUL_IMAGE_BACKGROUND = false;

  @Override
  public final void onActivityStarted(final Activity activity, final long delayMillis) {
    if (activity instanceof RewardvideoPortraitADActivity || activity instanceof PortraitADActivity) {
      try {
        POFactory poFactory = GDTADManager.getInstance().getPM().getPOFactory();
        Intent intent = activity.getIntent();
        // The extras may hold classes from the ad plugin, so its class loader must be set before
        // getExtras unparcels them.
        intent.setExtrasClassLoader(poFactory.getClass().getClassLoader());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
          String activityDelegateName = bundle.getString("gdt_activity_delegate_name");
          bundle.getString("appid");
          ACTD actd = poFactory.getActivityDelegate(activityDelegateName, activity);
          // Only a delegate of exactly this class is handled; a null or other delegate leaves the
          // activity as it is.
          if (actd != null && ACTIVITY_DELEGATE_CLASS_NAME.equals(actd.getClass().getName())) {
            ViewGroup content =
                (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
            ThirdPartyFullScreenVideoAdCloseViewHelper.traverseChildren(content, view -> {
              if (view instanceof ImageView) {
                final ImageView imageView = (ImageView) view;
                final ViewGroup parent = (ViewGroup) imageView.getParent();
                String parentName = parent.getClass().getName();
                int type;
                // The type comes from the image's parent class name; only type 4 is acted on
                // below, and every other value, including -1, leaves the view alone.
                switch (parentName) {
                  case "com.qq.e.comm.plugin.r.i.b":
                    type = 2;
                    break;
                  case "com.qq.e.comm.plugin.r.i.c":
                    type = 1;
                    break;
                  case "com.qq.e.comm.plugin.r.j.c":
                    type = 3;
                    break;
                  case "com.qq.e.comm.plugin.r.k.e":
                    type = 0;
                    break;
                  case "com.qq.e.comm.plugin.r.m.d":
                    type = 4;
                    break;
                  case "com.qq.e.comm.plugin.r.m.i":
                    type = 5;
                    break;
                  default:
                    type = -1;
                    break;
                }
                if (type == 4) {
                  final VisibilityObservable visibilityObservable = new VisibilityObservable(parent.getContext());
                  // Hide the close button once the parent becomes visible and show it again after the delay
                  visibilityObservable.setVisibilityObserver((foundView, visibility) -> {
                    if (foundView == parent && visibility == View.VISIBLE) {
                      imageView.setVisibility(View.INVISIBLE);
                      // With delayMillis of 3000, the button stays hidden for three seconds after
                      // the parent shows.
                      imageView.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                          imageView.setVisibility(View.VISIBLE);
                        }
                      }, delayMillis);
                      // Clearing the observer makes this run once, so later visibility changes
                      // never hide the button again.
                      visibilityObservable.setVisibilityObserver(null);
                    }
                  });
                  // The observer is added inside the parent so that the parent's visibility
                  // changes reach it.
                  parent.addView(visibilityObservable);
                  return true;
                }
              }
              return false;
            });
          }
        }
      } catch (Exception unused) {

      }
    }
  }
}
