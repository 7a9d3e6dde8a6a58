package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetec.newera.R;
import com.telbetec.newera.activity.SceneSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenes of UnifiedSceneManagementActivity, one row each: the scene's label and whether the
 * user allows it. A tap opens the scene's own setting page, where it is switched on or off; the
 * row reads the switch again each time it is bound.
 */
public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.SceneViewHolder> {
    private final Context context;
    private final List<RuleEntry> scenes;

    public SceneListAdapter(Context context, List<RuleEntry> scenes) {
        this.context = context;
        this.scenes = scenes != null ? scenes : new ArrayList<>();
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_era_scene, parent, false);
        return new SceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
        AdEntityAction scene = scenes.get(position).getScene();
        // The activity lists only entries whose module has registered, so the scene is set.
        String sceneId = scene.getName();
        String label = scene.getTarget();
        holder.nameView.setText(label);
        holder.stateView.setImageResource(RuleEntry.isEnabledByKey(sceneId)
                ? R.drawable.era_setting_toggle_enable : R.drawable.era_setting_toggle_disenable);
        holder.itemView.setOnClickListener(v -> SceneSettingActivity.startActivity(context, label, sceneId));
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    static final class SceneViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView stateView;

        SceneViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.new_era_scene_name);
            stateView = itemView.findViewById(R.id.new_era_scene_state);
        }
    }
}
