package com.belsaren.picku.free.community.activity;

import android.app.Activity;
import android.content.Context;

import com.belsaren.picku.free.community.bean.PublishBean;

/**
 * Static helpers only. Both methods ignore their arguments, so nothing opens and requestCode never
 * produces an activity result.
 */
public final class PublishBeanActionsKt {

    /**
     * Starts the publish flow from the given activity; this build does nothing here.
     */
    public static final void publishFromActivity(Activity activity,
                                                 int requestCode,
                                                 PublishBean publishData,
                                                 Object from) {
    }

    /**
     * Starts the publish flow from the given context; this build does nothing here.
     */
    public static final void publishFromContext(Context context, PublishBean publishData, Object from) {
    }
}
