// Stand-in for the ad bridge SDK's view binder (org.avengers.bridge.openapi.widget): the ids of the
// views in an ad layout that a native ad fills.
package org.avengers.bridge.openapi.widget;

import android.view.View;

public class AvengersNativeViewBinder {
    public final View mainView;
    public final int titleId;
    public final int textId;
    public final int iconImageId;
    public final int mediaViewId;
    public final int callToActionId;
    public final int adChoiceViewGroupId;
    public final int closedViewId;

    private AvengersNativeViewBinder(Builder b) {
        mainView = b.mainView;
        titleId = b.titleId;
        textId = b.textId;
        iconImageId = b.iconImageId;
        mediaViewId = b.mediaViewId;
        callToActionId = b.callToActionId;
        adChoiceViewGroupId = b.adChoiceViewGroupId;
        closedViewId = b.closedViewId;
    }

    public static class Builder {
        private final View mainView;
        private int titleId;
        private int textId;
        private int iconImageId;
        private int mediaViewId;
        private int callToActionId;
        private int adChoiceViewGroupId;
        private int closedViewId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder mediaViewId(int id) {
            mediaViewId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder adChoiceViewGroupId(int id) {
            adChoiceViewGroupId = id;
            return this;
        }

        public Builder closedViewId(int id) {
            closedViewId = id;
            return this;
        }

        public AvengersNativeViewBinder build() {
            return new AvengersNativeViewBinder(this);
        }
    }
}
