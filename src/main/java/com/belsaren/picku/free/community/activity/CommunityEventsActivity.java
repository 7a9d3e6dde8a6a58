/*
 * Lists the community's events: onCreate wires the title bar, list and empty view, then loadEvents
 * asks MissionRepository for the missions and keeps the returned request id. Success and error
 * both end in showEvents, which lets EventAdapter copy the non-null missions and shows the empty
 * view when no row is left, so a failed load looks like an empty list. A row tap goes through
 * openEvent to CommentNavigator, and onDestroy cancels the pending request through ApiClient.
 */
package com.belsaren.picku.free.community.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.square.bean.Mission;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import renmera.ApiClient;
import renmera.CommentNavigator;
import renmera.CommonTitleBar;
import renmera.MissionRepository;
import renmera.SquareUtils;

/**
 * The community's events (the missions the server lists under "activities"), one banner each.
 * Tapping one opens its mission page. The "community_events" route opens this page.
 */
public class CommunityEventsActivity extends StatusBarActivity {

    /**
     * Passed to CommentNavigator as this page's name, and as the source too when the intent
     * carried no form_source.
     */
    private static final String PAGE_NAME = "community_events";

    private final EventAdapter adapter = new EventAdapter();
    private TextView emptyView;
    /**
     * Stays -1 until loadEvents stores the id of its query; onDestroy cancels only when one was
     * stored.
     */
    private long requestId = -1;
    /**
     * The form_source extra of the starting intent, or null when it is absent; openEvent then
     * falls back to PAGE_NAME.
     */
    private String formSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formSource = getIntent() == null ? null : getIntent().getStringExtra("form_source");

        CommonTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleRes(R.string.community_events_title);
        titleBar.setBackClickListener(v -> finish());

        RecyclerView listView = findViewById(R.id.community_events_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.community_events_empty);

        // Called once per onCreate, so a recreated page asks the server again.
        loadEvents();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_community_events;
    }

    private void loadEvents() {
        requestId = MissionRepository.getInstance().getMissions(false, new ApiClient.ResultCallback<List<Mission>>() {
            @Override
            public void onResult(List<Mission> missions) {
                showEvents(missions);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // An error is shown like an answer with no missions: setEvents clears the rows and
                // the empty view appears.
                showEvents(null);
            }
        });
    }

    private void showEvents(List<Mission> missions) {
        // A result that arrives after the page began finishing is dropped, leaving its views
        // untouched.
        if (isFinishing()) {
            return;
        }
        adapter.setEvents(missions);
        // Decided from the adapter's count, not the list given, because setEvents drops nulls: [A,
        // null, B] gives 2 rows and hides the empty view, [null] gives 0 and shows it.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void openEvent(Mission mission) {
        // When ClickUtils.isValidClick reports false the tap is ignored and nothing opens.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        CommentNavigator.start(this, mission.getId(), mission.getType(),
                formSource == null ? PAGE_NAME : formSource, PAGE_NAME);
    }

    @Override
    protected void onDestroy() {
        if (requestId != -1) {
            ApiClient.cancelQuery(requestId);
        }
        super.onDestroy();
    }

    private final class EventAdapter extends RecyclerView.Adapter<EventHolder> {
        private final List<Mission> events = new ArrayList<>();

        /**
         * Replaces all rows with the non-null missions in their given order; a null list leaves no
         * rows. The caller's list is copied, not kept.
         */
        void setEvents(List<Mission> missions) {
            events.clear();
            if (missions != null) {
                for (Mission mission : missions) {
                    if (mission != null) {
                        events.add(mission);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.square_bright_mission_item_view, parent, false);
            return new EventHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EventHolder holder, int position) {
            Mission mission = events.get(position);
            holder.bind(mission);
            // Set on every bind so a recycled holder opens the mission it now shows, not the one
            // it held before.
            holder.itemView.setOnClickListener(v -> openEvent(mission));
        }

        @Override
        public int getItemCount() {
            return events.size();
        }
    }

    private static final class EventHolder extends RecyclerView.ViewHolder {
        private final ImageView banner;
        private final TextView countdownView;
        private final TextView nameView;
        private final TextView joinNumView;

        EventHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner_view);
            countdownView = itemView.findViewById(R.id.cutdown_view);
            nameView = itemView.findViewById(R.id.mission_name);
            joinNumView = itemView.findViewById(R.id.join_num);
        }

        void bind(Mission mission) {
            Context context = itemView.getContext();
            // Placeholder and error use the same drawable, so a banner still loading and one that
            // failed look alike; DATA keeps the fetched source in Glide's disk cache.
            Glide.with(context)
                    .load(GlideImageLoader.toWebpUrl(mission.getThumbnailUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .centerCrop()
                    .into(banner);
            nameView.setText(mission.getName());
            // Only a running event (state 1) shows how long it has left.
            String countdown = mission.getState() == 1
                    ? SquareUtils.getMissionCountdownText(context.getApplicationContext(), mission.getEndTime())
                    : null;
            countdownView.setText(countdown);
            countdownView.setVisibility(TextUtils.isEmpty(countdown) ? View.GONE : View.VISIBLE);
            // A count of 0 or less hides the line instead of showing zero people.
            if (mission.getJoinNum() > 0) {
                joinNumView.setText(context.getString(R.string.square_mission_join_people_num,
                        String.valueOf(mission.getJoinNum())));
                joinNumView.setVisibility(View.VISIBLE);
            } else {
                joinNumView.setVisibility(View.GONE);
            }
        }
    }
}
