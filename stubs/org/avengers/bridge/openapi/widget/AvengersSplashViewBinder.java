// Stand-in for the ad bridge SDK's splash binder (org.avengers.bridge.openapi.widget): the view an
// ad is shown in when it is shown inside the app's own layout.
package org.avengers.bridge.openapi.widget;

import android.view.View;
import android.view.ViewGroup;

public class AvengersSplashViewBinder {
    public final View mainView;
    public final int splashViewId;

    private AvengersSplashViewBinder(Builder b) {
        mainView = b.mainView;
        splashViewId = b.splashViewId;
    }

    /** The group the ad goes into: the splash view if the binder names one, else the main view. */
    public ViewGroup getContainer() {
        View v = mainView == null || splashViewId == 0 ? mainView : mainView.findViewById(splashViewId);
        if (v instanceof ViewGroup) return (ViewGroup) v;
        return mainView instanceof ViewGroup ? (ViewGroup) mainView : null;
    }

    public static class Builder {
        private final View mainView;
        private int splashViewId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder splashViewId(int id) {
            splashViewId = id;
            return this;
        }

        public AvengersSplashViewBinder build() {
            return new AvengersSplashViewBinder(this);
        }
    }
}
