/*
 * Shows one Mission's title, a tappable description, a winner list and a materials section, hiding
 * each part that its data leaves empty. bindMission decides what to show from the mission's state
 * and type, and a tap on the description switches it between 5 and 10 lines. The winner list and
 * the materials view are kept as PresentAware children, so setPresent reaches both. setFromSource
 * passes the source to the materials view right away, but the winner list only gets it on the next
 * bindMission, so it should be called first.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class MissionDetailView extends LinearLayout implements View.OnClickListener, PresentAware {


    private TextView titleView;
    private TextView descView;
    private WinnerListView winnerListView;
    private Context context;
    private Mission mission;
    /**
     * Whether the description is in its 10-line state.
     */
    private boolean expanded;
    private MissionActions present;
    private List<PresentAware> children;
    private DemandMaterialView demandMaterialView;
    private String fromSource;

    public MissionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.square_mission_detail_view, this);
        children = new ArrayList<>();
        this.context = context;
        // Top padding of 12 dp and bottom padding of 16 dp, converted to pixels for this context.
        setPadding(0, ScreenUtils.dpToPx(context, 12.0F), 0, ScreenUtils.dpToPx(context, 16.0F));
        titleView = findViewById(R.id.mission_title);
        descView = findViewById(R.id.mission_desc);
        winnerListView = findViewById(R.id.winner_list_container_view);
        demandMaterialView = findViewById(R.id.demand_material_container_view);
        descView.setOnClickListener(this);
        children.add(winnerListView);
        children.add(demandMaterialView);
    }

    public void bindMission(Mission mission) {
        // A null mission leaves the previous content in place.
        if (mission == null) {
            return;
        }
        this.mission = mission;
        if (!TextUtils.isEmpty(mission.getName())) {
            titleView.setText(mission.getName());
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mission.getDesc())) {
            descView.setText(mission.getDesc());
            descView.setVisibility(VISIBLE);
            // Collapses a description left expanded by the previous mission; on a first bind
            // expanded is already false, so the max lines stay as the layout set them.
            setDescExpanded(false);
        } else {
            descView.setVisibility(GONE);
        }

        // State 1 or the mission's selectable flag allows materials to be selected.
        boolean allowSelect = mission.getState() == 1 || mission.isSelectable();

        // Winners show only for state 0 with a non-empty list.
        if (mission.getState() == 0 && !CollectionUtils3.isEmptyCollection(mission.getWinners())) {
            winnerListView.setWinners(mission.getWinners(), fromSource);
            winnerListView.setVisibility(VISIBLE);
        } else {
            winnerListView.setVisibility(GONE);
        }

        int type = mission.getType();
        // Types 1 and 2 have no materials section, and type 4 shows only the material description
        // text. Other types show the materials list with its description, hidden when the list is
        // empty.
        if (type == 2 || type == 1) {
            demandMaterialView.setVisibility(GONE);
        } else if (type == 4) {
            String videos = mission.getMaterialDesc();
            if (!TextUtils.isEmpty(videos)) {
                demandMaterialView.setDescription(videos);
                demandMaterialView.setVisibility(VISIBLE);
            } else {
                demandMaterialView.setVisibility(GONE);
            }
        } else {
            if (!CollectionUtils3.isEmptyCollection(mission.getMaterials())) {
                demandMaterialView.setMaterials(mission.getMaterialDesc(), mission.getMaterials(), allowSelect);
                demandMaterialView.setVisibility(VISIBLE);
            } else {
                demandMaterialView.setVisibility(GONE);
            }
        }

    }

    private void setDescExpanded(boolean expanded) {
        // Without a visible, non-empty description the state is forced to collapsed and nothing
        // else changes.
        if (mission == null || descView.getVisibility() != VISIBLE || TextUtils.isEmpty(mission.getDesc())) {
            this.expanded = false;
            return;
        }
        if (expanded == this.expanded) {
            return;
        }
        if (expanded) {
            descView.setMaxLines(10);
        } else {
            descView.setMaxLines(5);
        }
        // The text is set again after the max lines change, then the view is invalidated so it
        // redraws.
        descView.setText(mission.getDesc());
        invalidate();
        this.expanded = expanded;
    }

    @Override
    public void setPresent(MissionActions present) {
        this.present = present;
        for (PresentAware aware : children) {
            aware.setPresent(present);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mission_desc) {
            // Taps for which ClickUtils.canClick returns false are dropped before the toggle.
            if (!ClickUtils.canClick()) {
                return;
            }
            setDescExpanded(!expanded);
        }
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
        demandMaterialView.setFromSource(fromSource);
    }
}
