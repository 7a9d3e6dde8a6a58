/*
 * Opens the destination of a tapped feed tag banner.
 */
package renmera;

import android.content.Context;

public interface FeedTagNavigator {
    void openTag(Context context, PromotionBanner tagBean);
}
