package renmera;

import java.util.List;

import com.belsaren.picku.free.square.bean.RankInfo;
import com.fennomex.camera.account.UserInfo;

/**
 * Adds only the rank list on top of the MvpView callbacks.
 */
public interface MissionRankView extends MvpView {
    void showRankList(RankInfo rankInfo,List<UserInfo> userInfoList);
}
