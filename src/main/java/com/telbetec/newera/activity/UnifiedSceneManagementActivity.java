package com.telbetec.newera.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetec.newera.R;
import com.telbetec.newera.SceneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import renmera.NewEraReporter;
import renmera.RuleEntry;
import renmera.SceneListAdapter;

public class UnifiedSceneManagementActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unified_scene_management);

        Map<String, RuleEntry> scenes = SceneManager.getScenes();
        List<RuleEntry> scentList = new ArrayList<>();
        for (String sceneId : scenes.keySet()) {
            RuleEntry scene = scenes.get(sceneId);
            if (scene != null && scene.getScene() != null && scene.getSettings() != null) {
                scentList.add(scene);
            }
        }

        RecyclerView recyclerView = findViewById(R.id.new_era_recyclerview);
        findViewById(R.id.unified_scene_management_iv_back).setOnClickListener(this::onBackClicked);

        SceneListAdapter sceneListAdapter = new SceneListAdapter(this, scentList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sceneListAdapter);

        //新时代-数据埋点
        NewEraReporter.reportSettingToggle("inapp_setting", false);
    }

    private void onBackClicked(View v) {
        finish();
    }
}
