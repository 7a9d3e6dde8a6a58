/*
 * Full-screen listener with one added callback that receives a RewardItem.
 */
package renmera;

import org.lorvaria.mediation.openapi.RewardItem;

public interface RewardedAdListener extends FullScreenAdListener {
    void onRewarded(RewardItem reward);
}
