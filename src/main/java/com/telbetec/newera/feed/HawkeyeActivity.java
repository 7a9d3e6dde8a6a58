/*
 * Full-screen news feed: a header with a greeting, a clock, the date and optionally the app's name
 * and icon, above a CpuAdView that loads the feed content. onCreate sets the layout and calls
 * reportOpen, which binds the views and configures the header, then calls reportFunctionClick,
 * which builds the ad view and requests data when the network is up. A placeholder covers the
 * content while it loads, switches to a no-network message with a retry button on error, and is
 * hidden once content is shown. Lifecycle events are forwarded to the ad view, and back presses go
 * to detailFragment first.
 */
package com.telbetec.newera.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.telbetec.newera.R;
import com.telbetec.newera.activity.BaseSceneActivity;
import com.telbetec.newera.activity.SceneSettingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import renmera.NetworkUtils;
import renmera.SdkFacade;

public class HawkeyeActivity extends BaseSceneActivity implements View.OnClickListener{
    public TextClock clock;
    public ImageView closeTop;
    public ImageView appIcon;
    public ImageView settingButton;
    public TextView closeBottom;
    public TextView appName;
    public TextView dateText;
    public TextView information;
    public LinearLayout topBack;
    public LinearLayout placeHolder;
    public ImageView placeHolderImage;
    public TextView placeHolderText;
    public TextView retryButton;

    public CpuAdView adView;
    public FrameLayout contentContainer;

    /**
     * No code in this class assigns it, so onBackPressed consults it only when it has been set
     * from outside.
     */
    public DetailFragment detailFragment;
    public FrameLayout detailContainer;


    // Shows the loading placeholder, or the no-network placeholder with a retry button.
    private void updatePlaceHolder(boolean loadFailed) {
        // A load failure shows the no-network state even when the network is up, so the retry
        // button stays reachable.
        placeHolder.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()) && !loadFailed) {
            retryButton.setVisibility(View.GONE);
            placeHolderImage.setImageResource(R.drawable.era_feed_progress_ing);
            placeHolderText.setText(getText(R.string.era_feed_progress_place_holder));
        } else {
            placeHolderImage.setImageResource(R.drawable.era_feed_no_wifi);
            placeHolderText.setText(getText(R.string.era_feed_no_wifi_place_holder));
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after setContentView, because every findViewById here relies on that layout.
     */
    private void reportOpen() {
        contentContainer = (FrameLayout) findViewById(R.id.ll_content_container);
        clock = (TextClock) findViewById(R.id.era_feed_clock);
        closeTop = (ImageView) findViewById(R.id.feed_close_top);
        closeBottom = (TextView) findViewById(R.id.feed_close_bottom);
        information = (TextView) findViewById(R.id.era_feed_information);
        topBack = (LinearLayout) findViewById(R.id.era_feed_top_back);
        placeHolder = (LinearLayout) findViewById(R.id.era_feed_place_holder);
        placeHolderImage = findViewById(R.id.era_feed_place_holder_image);
        placeHolderText = findViewById(R.id.era_feed_place_holder_sum);
        retryButton = findViewById(R.id.era_feed_place_holder_retry_button);

        appName = (TextView) findViewById(R.id.feed_app_name);
        appIcon = (ImageView) findViewById(R.id.feed_app_icon);
        settingButton = (ImageView) findViewById(R.id.feed_setting);
        dateText = (TextView) findViewById(R.id.era_feed_date);
        detailContainer = findViewById(R.id.feed_url_detail_fragment);

        settingButton.setOnClickListener(this);
        closeTop.setOnClickListener(this);
        closeBottom.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        updatePlaceHolder(false);
        updateGreeting();

        // With the scene id left at its default of 1, the top close icon is used; any other
        // configured id, e.g. 2, shows the bottom close text instead.
        if (FeedConfig.getSceneId() == FeedConfig.sceneId) {
            closeTop.setVisibility(View.VISIBLE);
            closeBottom.setVisibility(View.GONE);
        } else {
            closeTop.setVisibility(View.GONE);
            closeBottom.setVisibility(View.VISIBLE);
        }

        if (isSkippable()) {
            String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
            int appIcon = getApplicationInfo().icon;
            // An icon id of 0 means the app has no icon resource; in that case, or with an empty
            // label, both views keep whatever visibility the layout gave them.
            if (!TextUtils.isEmpty(appName) && appIcon > 0) {
                this.appName.setVisibility(View.VISIBLE);
                this.appIcon.setVisibility(View.VISIBLE);
                this.appName.setText(appName);
                this.appIcon.setImageDrawable(getResources().getDrawable(appIcon));
            }
        } else {
            appName.setVisibility(View.GONE);
            appIcon.setVisibility(View.GONE);
        }

        if (isDismissible()) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.GONE);
        }

        clock.setOnTimeChangeListener(new TextClock.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(Date time) {
                // Formats the date as month/day plus the weekday name in the Chinese locale, e.g.
                // 5 March becomes "03/05" followed by the weekday.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd EEEE", Locale.CHINA);
                dateText.setText(sdf.format(time));
            }

            @Override
            public void onTextChanged(String text) {
            }

            @Override
            public void onLocaleChanged(Locale locale) {
            }
        });
        // Runs after the views are bound, because the ad view is added into contentContainer.
        reportFunctionClick();
    }

    private void reportFunctionClick() {
        // The custom user id is the 16 characters of the app id at indexes 8 to 23.
        String id = SdkFacade.getAppId().substring(8, 24);
        CPUWebAdRequestParam s = new CPUWebAdRequestParam.Builder()
                .setSubChannelId(FeedConfig.getSubChannelId().or(""))
                .setCustomUserId(id)
                .build();
        adView = new CpuAdView(HawkeyeActivity.this,
                FeedConfig.getFeedId(this),
                FeedConfig.getFeedChannel(), s, new CpuAdView.CpuAdViewInternalStatusListener() {

            @Override
            public void onAdImpression(String s) {

            }

            @Override
            public void onAdClick() {

            }
            @Override
            public void loadDataError(String s) {
                // Switches the placeholder to the failure state with its retry button.
                updatePlaceHolder(true);
            }
            @Override
            public void onContentImpression(String s) {
                // The first content impression means the feed is visible, so the placeholder is
                // hidden.
                placeHolder.setVisibility(View.GONE);
            }

            @Override
            public void onContentClick() {

            }

            @Override
            public void onLpContentStatus(Map<String, Object> map) {
            }

            @Override
            public void onExitLp() {
            }

        });

        // Without a network the view is still created and added, so retry can call requestData
        // later; the placeholder already shows the no-network state set in reportOpen.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            adView.requestData();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Clears the container first, so the new ad view is its only child.
        contentContainer.removeAllViews();
        contentContainer.addView(adView, params);
    }

    // Picks the header title and background for the current time slot.
    private void updateGreeting() {
        FeedType type = TimeSlotResolver.getCurrentType();
        information.setText(type.title);
        // The noon background also serves the default slot; only morning and afternoon have their
        // own backgrounds.
        int resId = R.drawable.era_noon_bag;
        if (type == FeedType.TYPE_MORNING) {
            resId = R.drawable.era_morning_bag;
        } else if (type == FeedType.TYPE_AFTER_NOON) {
            resId = R.drawable.era_after_noon_bag;
        }
        topBack.setBackgroundResource(resId);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance: it goes back in its web history or reports itself
        // finished before the activity handles the press.
        if (detailFragment != null && detailFragment.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feed_close_top || id == R.id.feed_close_bottom) {
            // finish only schedules the close, so reportClose still runs afterwards.
            HawkeyeActivity.this.finish();
            reportClose();
        } else if (id == R.id.feed_setting) {
            SceneSettingActivity.startActivity(SdkFacade.getContext(),
                    getString(R.string.era_feed_setting),
                    "bd_news_feed");
        } else if (id == R.id.era_feed_place_holder_retry_button) {
            // Retry does nothing while offline, and the no-network placeholder stays in place.
            if (adView != null && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                updatePlaceHolder(false);
                adView.requestData();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.era_activity_haw_keye_layout);
        reportOpen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is null only if reportFunctionClick never ran.
        if (adView != null) {
            adView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    public String getSceneKey() {
        return "bd_news_feed";
    }
}
