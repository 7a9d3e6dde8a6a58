/*
 * Shows a horizontal row of mission cards in a feed and opens a mission's details when one is
 * tapped. bind(List) reuses the existing card views when the mission count equals the number of
 * children and rebuilds them otherwise, then fills each card in turn. missionViews mirrors the
 * container's children so that cards can be bound by index. The source name from bind(String,
 * String) is reused by click handling for both navigation and reporting.
 */
package renmera;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.util.CollectionUtils;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MissionListHolder extends FeedItemHolder<List<Mission>> implements View.OnClickListener {
    private final LinearLayout missionContainer;
    private Context context;
    private String sourceName;

    private SquarePresenter.WeakListener listener;
    private List<MissionItemView> missionViews;
    private final int itemMargin;

    public static FeedItemHolder create(Context context, SquarePresenter.WeakListener listener) {
        // Inflating with a null parent means the root's layout_* attributes from the layout file
        // are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.square_bright_mission_list_view, null);
        return new MissionListHolder(view, listener);
    }


    public MissionListHolder(View itemView, SquarePresenter.WeakListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.missionContainer = itemView.findViewById(R.id.mission_list_parent);

        // Gap, in pixels, placed to the left of every card after the first.
        itemMargin = ScreenUtils.dp2px(context, 11.0F);
        this.listener = listener;
        this.missionViews = new ArrayList<>();
    }

    public void bind(List<Mission> missions) {
        // A null or empty list clears the row. missionViews keeps its old cards, but the next
        // non-empty bind sees zero children and rebuilds.
        if (CollectionUtils.isEmpty(missions)) {
            missionContainer.removeAllViews();
            return;
        }

        // Rebuilds only when the count changes. With 3 missions over 3 children the cards are
        // reused; with 4 missions everything is cleared and four new cards are added, and the last
        // three get a left margin.
        if (missions.size() - missionContainer.getChildCount() != 0) {
            missionContainer.removeAllViews();
            missionViews.clear();
            for (int i = 0, len = missions.size(); i < len; i++) {
                MissionItemView missionItemView = new MissionItemView(this.context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    lp.leftMargin = itemMargin;
                }
                missionContainer.addView(missionItemView, lp);
                missionViews.add(missionItemView);
            }
        }
        bindMissionItems(missions);
    }

    @Override
    public void bind(String from, String container) {
        this.sourceName = from;
    }

    private void bindMissionItems(List<Mission> missions) {
        // Stops at the shorter of the two lists, so a mismatch cannot index past either one.
        for (int i = 0; i < missions.size() && i < missionViews.size(); i++) {
            MissionItemView missionItemView = missionViews.get(i);
            missionItemView.bindMission(missions.get(i));
            missionItemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof MissionItemView) {
            // Clicks that ClickUtils.isValidClick rejects are dropped before any navigation or
            // report.
            if (!ClickUtils.isValidClick()) {
                return;
            }
            Mission mission = ((MissionItemView) v).getMission();
            if (mission != null) {
                listener.openMissionDetail(context, mission.getId(), mission.getName(), sourceName, "banner_list");
                // The card's index among the container's children is reported as its place in the
                // row.
                SquareReport.reportChallengeListType(mission, ((ViewGroup)v.getParent()).indexOfChild(v), sourceName);
            }

        }
    }

    @Override
    public void recycle() {

    }


    private static class MissionItemView extends LinearLayout {
        private ImageView banner;
        private TextView countdownView;
        private TextView nameView;
        private TextView joinNumView;
        private Mission mission;
        private Context context;

        private MissionItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.square_bright_mission_item_view, this);
            this.context = context;
            this.setOrientation(LinearLayout.VERTICAL);
            banner = findViewById(R.id.banner_view);
            countdownView = findViewById(R.id.cutdown_view);
            nameView = findViewById(R.id.mission_name);
            joinNumView = findViewById(R.id.join_num);
        }

        private void bindMission(Mission mission) {
            // A null mission leaves the card showing whatever it was bound to before.
            if (mission == null) {
                return;
            }

            this.mission = mission;
            // DATA caches the downloaded source data. The same placeholder covers both loading and
            // failure, and dontAnimate skips the transition animation.
            Glide.with(context)
                    .load(GlideImageLoader.toWebpUrl(mission.getThumbnailUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .centerCrop()
                    .dontAnimate()
                    .into(banner);

            // Only state 1 shows a countdown, and only when the helper returns non-empty text for
            // the end time.
            if (mission.getState() == 1) {
                String countdownText = SquareUtils.getMissionCountdownText(context.getApplicationContext(), mission.getEndTime());
                if (TextUtils.isEmpty(countdownText)) {
                    countdownView.setVisibility(View.GONE);
                } else {
                    countdownView.setText(countdownText);
                    countdownView.setVisibility(View.VISIBLE);
                }
            } else {
                countdownView.setVisibility(View.GONE);
            }
            nameView.setText(mission.getName());

            // Counts below 10 hide the line. Larger counts are grouped, so 12345 becomes "12,345"
            // where the locale groups with commas, and the first matching substring of the
            // formatted string gets the orange span.
            if (mission.getJoinNum() < 10) {
                joinNumView.setVisibility(View.GONE);
            } else {
                String number = new DecimalFormat(",###").format(mission.getJoinNum());
                String content = context.getResources().getString(R.string.square_mission_join_people_num, number);
                int start = content.indexOf(number);
                int end = start + number.length();

                // The colour is opaque ARGB 0xFFFF9D00. EXCLUSIVE_INCLUSIVE lets text inserted
                // right after the number take the colour too.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF9D00);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(colorSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                joinNumView.setText(spannableString);
                joinNumView.setVisibility(View.VISIBLE);
            }
        }

        private Mission getMission() {
            return mission;
        }
    }
}
