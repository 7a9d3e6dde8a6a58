package com.telbetec.newera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telbetec.newera.R;
import com.telbetec.newera.SceneManager;

import renmera.ConfirmDialog;
import renmera.ModuleBridge;
import renmera.NewEraReporter;
import renmera.RuleEntry;
import renmera.ScreenConfig;

public class SceneSettingActivity extends AppCompatActivity implements View.OnClickListener {
    public ConfirmDialog closeDialog;
    public String featureName;
    public String sceneId;
    public boolean featureEnabled;

    public ImageView backButton;
    public TextView titleView;
    public TextView featureNameView;
    public ImageView featureToggle;
    public LinearLayout guideLayout;
    public RelativeLayout feedbackLayout;

    private void initListeners() {
        backButton.setOnClickListener(this);
        featureToggle.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    private void extractIntentData(Intent intent) {
        if (intent == null) {
            finish();
        }
        sceneId = intent.getStringExtra("scentId");
        featureName = intent.getStringExtra("featureName");

        if (!TextUtils.isEmpty(featureName)) {
            featureNameView.setText(featureName);
        }
        featureEnabled = RuleEntry.isEnabledByKey(sceneId);
        applyToggleState(featureEnabled);
    }

    /**
     * 根据开关状态显示或隐藏引导布局
     *
     * @param enabled 开关是否开启
     */
    private void applyToggleState(boolean enabled) {
        if (enabled) {
            featureToggle.setImageResource(R.drawable.era_setting_toggle_enable);
            guideLayout.setVisibility(View.GONE);
        } else {
            featureToggle.setImageResource(R.drawable.era_setting_toggle_disenable);
            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    private int obtainCloseTimes() {
        ScreenConfig sc = findSceneSettings();
        if (sc == null) {
            return 2;
        }

        return sc.getMode();
    }

    /**
     * 获取相对应的关闭时间
     */
    private int obtainCloseDuration() {
        ScreenConfig sceneSettings = findSceneSettings();
        if (sceneSettings == null) {
            return 12;
        }
        return sceneSettings.getTimeout();
    }

    private ScreenConfig findSceneSettings() {
        ScreenConfig settings = null;
        if (sceneId == null) {
            return null;
        } else {
            RuleEntry scene = SceneManager.getScenes().get(sceneId);
            if(scene != null){
                settings = scene.getConfig();
            }
        }
        return settings;
    }

    /**
     * show Dialog of close guide
     */
    private void showCloseDialog() {
        if (closeDialog == null){
            closeDialog = new ConfirmDialog(this);
            closeDialog.setListener(new ConfirmDialog.Callback2() {
                @Override
                public void onConfirm() {
                    featureEnabled = false;
                    applyToggleState(false);
                    RuleEntry.setEnabledByKey(sceneId, false);

                    int README = obtainCloseTimes();
                    NewEraReporter.reportEnableDialog(sceneId, true, README == 1 ? -1 : README, true);
                }

                @Override
                public void onCancel() {
                    int README = obtainCloseTimes();
                    NewEraReporter.reportEnableDialog(sceneId, false, README == 1 ? -1 : README, true);
                }
            });
        }

        int closeCount = obtainCloseTimes();
        if(closeCount == 1){
            closeDialog.setDescription(getResources().getString(R.string.era_setting_forever_close,featureName));
        }else {
            closeDialog.setDescription(getResources().getString(R.string.era_setting_close_hour, + obtainCloseDuration() + "",featureName));
        }
    }

    public static void startActivity(Context context, String featureName, String scentId) {
        if (context == null || TextUtils.isEmpty(featureName) || TextUtils.isEmpty(scentId)) {
            return;
        }
        Intent intent = new Intent(context, SceneSettingActivity.class);
        intent.putExtra("featureName", featureName);
        intent.putExtra("scentId", scentId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.setting_iv_back) {
            //back
            finish();
        } else if (vid == R.id.iv_setting_features_enable) {
            NewEraReporter.reportEnableToggle(sceneId, !featureEnabled, true);

            //features enable
            if (featureEnabled) {
                if(closeDialog != null){
                    closeDialog.show();
                }
            } else {
                featureEnabled = true;
                RuleEntry.setEnabledByKey(sceneId, true);
                applyToggleState(true);
            }
        } else if (vid == R.id.rl_customer_feedback) {
            //customer feedback
            ModuleBridge.init(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.era_scene_setting_layout);
        backButton = (ImageView) findViewById(R.id.setting_iv_back);
        featureToggle = (ImageView) findViewById(R.id.iv_setting_features_enable);
        guideLayout = (LinearLayout) findViewById(R.id.ll_setting_guide_layout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_customer_feedback);
        titleView = (TextView) findViewById(R.id.setting_tv_title);
        featureNameView = (TextView) findViewById(R.id.tv_setting_features_name);
        extractIntentData(getIntent());
        initListeners();
        showCloseDialog();

        NewEraReporter.reportSettingToggle(sceneId, true);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        extractIntentData(intent);
        showCloseDialog();
    }
}
