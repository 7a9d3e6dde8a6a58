package com.belsaren.picku.free.community.activity;

import android.content.Context;

import com.belsaren.picku.free.community.bean.CommunityContent;

/**
 * Static helpers only; the call has no effect and opens nothing.
 */
public final class CommunityContentActionsKt {

    /**
     * Opens a {@link CommunityContent}; this build does nothing here.
     */
    public static final void openCommunityContent(Context context, CommunityContent content, String from) {
    }
}
