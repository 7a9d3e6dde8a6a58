/*
 * Shows a horizontal strip of mission cards in a full-width row of a staggered grid. bindData
 * reuses the existing child views when the mission count is unchanged and rebuilds them all
 * otherwise; bindMissions then fills each MissionItemView. A tap on a card is throttled, reported
 * with the fromSource set by bindExtras, and opens that mission's detail through the presenter.
 * MissionItemView renders one mission's thumbnail, optional countdown and participant count.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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

public class MissionListViewHolder extends FeedBaseViewHolder<List<Mission>> implements View.OnClickListener{
    private final LinearLayout missionListParent;

    /**
     * Gap in pixels placed before every card except the first, taken from 11dp at construction.
     */
    private final int itemMargin ;

    private FeedPresenter navigator;

    /**
     * Kept parallel to the children of missionListParent, so index i here is the i-th card on
     * screen.
     */
    private List<MissionItemView> missionItems;

    private Context context;

    private MissionListViewHolder(@NonNull View itemView, FeedPresenter presenter) {
        super(itemView);
        context = itemView.getContext();
        missionListParent = itemView.findViewById(R.id.mission_list_parent);
        itemMargin = ScreenUtils.dpToPx(context,11);
        navigator = presenter;
        missionItems = new ArrayList<>();
    }

    public static MissionListViewHolder create(Context context, FeedPresenter presenter){
        // Inflated without a parent, so the layout params are set by hand just below.
        View itemView = LayoutInflater.from(context).inflate(R.layout.square_bright_mission_list_view,null);
        StaggeredGridLayoutManager.LayoutParams lp=new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full span makes this row cover every column of the staggered grid instead of one cell.
        lp.setFullSpan(true);
        itemView.setLayoutParams(lp);
        MissionListViewHolder viewHolder = new MissionListViewHolder(itemView, presenter);
        return viewHolder;
    }

    @Override
    public void bindData(List<Mission> missionList) {
        // An empty or null list clears the strip and skips binding.
        if(CollectionUtils.isEmpty(missionList)){
            missionListParent.removeAllViews();
            return;
        }

        int currentViewCount = missionListParent.getChildCount();
        int needChangeCount = missionList.size() - currentViewCount;
        // Compares against the children on screen; for example 3 cards and 5 missions rebuild all
        // 5 cards, while 5 and 5 reuse the existing ones.
        if(needChangeCount != 0){
            missionListParent.removeAllViews();
            missionItems.clear();
            int viewCount = missionList.size();
            for (int i = 0; i < viewCount; i++) {
                MissionItemView missionItemView = new MissionItemView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Only cards after the first get the left margin, so the strip starts flush.
                if(i > 0){
                    layoutParams.leftMargin = itemMargin;
                }
                missionListParent.addView(missionItemView, layoutParams);
                missionItems.add(missionItemView);
            }
        }
        bindMissions(missionList);
    }

    private String fromSource;

    @Override
    public void bindExtras(String from, String container) {
        this.fromSource = from;
    }

    private void bindMissions(List<Mission> missionList){
        int missionCount = missionList.size();
        for(int i = 0; i < missionCount; i++){
            // Guards against a list longer than the views built, so extra missions are skipped
            // rather than throwing.
            if(i < missionItems.size()){
                MissionItemView missionItemView = missionItems.get(i);
                Mission mission = missionList.get(i);
                missionItemView.bindMission(mission);
                // Every card shares this holder as its listener; onClick reads the mission back
                // from the view.
                missionItemView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v instanceof MissionItemView){
            // Throttles repeated taps through ClickUtils; rejected taps do nothing.
            if(!ClickUtils.isClickAllowed()){
                return ;
            }
            MissionItemView missionItemView = (MissionItemView) v;
            Mission mission = missionItemView.getMission();
            if(mission != null){
                SquareReport.reportChallengeList(mission,"feeds_page",fromSource);
                // Opens the detail screen with the mission's id and type, tagged with the
                // "banner_list" entry label.
                navigator.openArtifactDetail(context, mission.getId(), mission.getType(), fromSource, "banner_list");
            }
        }
    }

    @Override
    public void recycle() {

    }

    private static class MissionItemView extends LinearLayout{
        private Context context ;
        private TextView cutdownView;
        private TextView missionNameView;
        private ImageView bannerView;
        private TextView joinNumView;

        private MissionItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.square_bright_mission_item_view,this);
            this.context = context;
            this.setOrientation(VERTICAL);
            bannerView = findViewById(R.id.banner_view);
            cutdownView = findViewById(R.id.cutdown_view);
            missionNameView = findViewById(R.id.mission_name);
            joinNumView = findViewById(R.id.join_num);
        }

        private Mission mission;

        private void bindMission(Mission item){
            // A null mission leaves the card showing its previous content.
            if(item == null)return;
            mission = item;
            //set banner view

            Glide.with(context).load(GlideImageLoader.toWebpUrl(item.getThumbnailUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .centerCrop()
                    .dontAnimate()
                    .into(bannerView);

            // A countdown appears only for state 1 and only when the formatted text is non-empty;
            // every other state hides it.
            if(item.getState() == 1){
                String cutdown = SquareUtils.getMissionCountdownText(context.getApplicationContext(),item.getEndTime());
                if(TextUtils.isEmpty(cutdown)){
                    cutdownView.setVisibility(GONE);
                } else {
                    cutdownView.setText(cutdown);
                    cutdownView.setVisibility(VISIBLE);
                }
            }else {
                cutdownView.setVisibility(GONE);
            }

            missionNameView.setText(item.getName());
            // Counts below 10 hide the participant line.
            if(item.getJoinNum() < 10){
                joinNumView.setVisibility(GONE);
            } else {
                // The ",###" pattern adds grouping, so 12345 becomes "12,345" before it is placed
                // into the localised string.
                String joinNum = new DecimalFormat(",###").format(item.getJoinNum());
                String text = context.getResources().getString(R.string.square_mission_join_people_num, joinNum);
                // Colours the first occurrence of the formatted number inside the full sentence,
                // so only the number is highlighted.
                int start = text.indexOf(joinNum);
                int end = start + joinNum.length();
                ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF9D00);
                SpannableString spannable = new SpannableString(text);
                spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                joinNumView.setText(spannable);
                joinNumView.setVisibility(VISIBLE);
            }

        }

        private Mission getMission() {
            return mission;
        }
    }
}
