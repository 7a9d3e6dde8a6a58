/*
 * Lists a mission's winning artifacts as tappable SquareWinnerView items. When the logged-in user
 * is among the mission's winners, it also shows a contact link and a one-time award tip.
 * setWinners rebuilds the list, then checks eligibility against the presenter's mission, so
 * setPresent has to come first. Tapping a winner opens that artifact's page. Tapping the contact
 * link or the tip's claim action shares the mission through the presenter.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belsaren.picku.free.square.bean.Artifact;
import com.belsaren.picku.free.square.bean.Award;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;

public class WinnerListView extends ConstraintLayout implements View.OnClickListener, PresentAware {

    private Context context;
    private ViewGroup winnerContainer;
    private MissionActions presenter;
    private String source;
    private TextView contactUsView;

    public WinnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.square_winner_list_region_view, this);
        winnerContainer = findViewById(R.id.winner_container);
        contactUsView = findViewById(R.id.contact_us);
        contactUsView.setOnClickListener(this);
    }

    public void setWinners(List<Artifact> artifacts, String source) {
        this.source = source;
        // The contact link is hidden at the start of every call, and only showAwardIfEligible
        // makes it visible again.
        contactUsView.setVisibility(GONE);
        // A null list returns before clearing, so earlier winner views stay on screen.
        if (artifacts == null) {
            return;
        }
        winnerContainer.removeAllViews();
        for (Artifact artifact : artifacts) {
            // Artifacts without an author get no view.
            if (artifact == null || artifact.getAuthor() == null) {
                continue;
            }
            SquareWinnerView artifactView = new SquareWinnerView(context);
            artifactView.bindWinner(artifact.getAuthor(), artifact.getImageUrl(), artifact.getWinRank());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            winnerContainer.addView(artifactView, layoutParams);
            artifactView.setOnClickListener(this);
            // The artifact is kept as the tag so onClick can open its page directly.
            artifactView.setTag(artifact);
        }

        Mission mission = presenter.getMission();
        showAwardIfEligible(mission);
    }

    private void showAwardIfEligible(Mission mission) {
        if (mission == null) {
            return;
        }

        // State 1 ends the check before the login and winner tests, so the contact link stays
        // hidden for such missions.
        if (mission.getState() == 1) {
            return;
        }

        // 未登录不判定
        if (!UserSession.instance.isLoggedIn()) {
            return;
        }

        if (mission.getWinners() == null || mission.getWinners().isEmpty()) {
            return;
        }

        // 检查获胜者中是否包含当前用户
        Artifact winner = null;
        for (Artifact artifact : mission.getWinners()) {
            if (artifact.getAuthor() == null || TextUtils.isEmpty(artifact.getAuthor().id)) {
                continue;
            }
            // The user counts as a winner when an author id equals the value
            // UserSession.getSessionToken returns; the first match is used.
            if (artifact.getAuthor().id.equals(UserSession.instance.getSessionToken())) {
                winner = artifact;
                break;
            }
        }

        if (winner == null) {
            return;
        }

        contactUsView.setText(context.getResources().getString(R.string.contact_us) + ' ' + '>');
        contactUsView.setVisibility(VISIBLE);

        // 检查是否已经展示过该任务的领取提示
        if (SquarePrefs.getInstance().isGuideShownForUser(mission.getId())) {
            return;
        }

        // 找到对应的 Award
        if (mission.getAwards() == null) {
            return;
        }
        Award targetAward = null;
        for (Award award : mission.getAwards()) {
            // The award is picked by matching its rank to the winner's rank; with no match, no tip
            // is shown.
            if (award.rank == winner.getWinRank()) {
                targetAward = award;
                break;
            }
        }

        if (targetAward == null) {
            return;
        }

        Award finalTargetAward = targetAward;
        WinnerTipDialog.show(
                context,
                finalTargetAward,
                this::onAwardClaimed
        );

        // 标记为已提示
        SquarePrefs.getInstance().markGuideShownForUser(mission.getId());
    }

    /**
     * Claiming leads to the same shareMission call as the contact link.
     */
    private void onAwardClaimed() {
        if (presenter != null) {
            presenter.shareMission(context);
        }
    }

    @Override
    public void setPresent(MissionActions present) {
        this.presenter = present;
    }

    @Override
    public void onClick(View v) {
        // The click gate is checked before the presenter, and with no presenter set every tap does
        // nothing.
        if (!ClickUtils.canClick()) return;

        if (presenter == null) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.contact_us) {
            presenter.shareMission(context);
        } else if (v instanceof SquareWinnerView) {
            // The artifact stored in setWinners is read back from the tag; a null tag is skipped.
            Artifact tag = (Artifact) ((SquareWinnerView)v).getTag();
            if (tag != null) {
                presenter.openArtifactPage(context, tag, source, "winner_view");
            }
        }
    }
}
