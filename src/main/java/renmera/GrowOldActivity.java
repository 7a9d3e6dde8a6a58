/*
 * Shows an unlock prompt for a face-effect feature, then sends the user on to a camera screen or a
 * baby-forecast screen. onCreate first runs configureFromIntent, which reads every launch option
 * from the intent and settles the function key from the extras, the deep-link path and version or
 * face-count rules. The prompt is skipped, and the next page opened at once, when function is
 * baby_prediction, LoginCheck reports true, the type extra is camera, or this function already has
 * 3 recorded tries. Otherwise bindDialog fills the prompt for that function and wires its views. A
 * free try or a closed rewarded ad leads to openNextPage, which the shared throttle in
 * RewardConfig holds to one launch every 2.5 seconds.
 */
package renmera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;
import com.fennomex.camera.lite.utils.FeatureFlags;
import com.fennomex.camera.lite.tricks.TrickConfig;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.GamelyPlayManager;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;

public final class GrowOldActivity extends StatusBarActivity {
    /**
     * The single shared helper instance: it maps a function key to its reward placement, stats
     * key, request type and IDs, and it owns the open-page throttle.
     */
    public static final RewardConfig Companion = new RewardConfig();
    /**
     * Static, so the 2.5-second throttle in checkThrottle covers every instance of this screen.
     * Its start value is 0, so the first call after process start passes.
     */
    private static long lastClickTime;
    /**
     * Number of faces sent to the next page. configureFromIntent parses it from the face_count
     * extra, then raises it to 1 for face_fusion or to 2 for multi_face_fusion when it is lower.
     */
    private int faceCount;
    /**
     * Selects the dialog look, the reward placement, the stats key and the next activity.
     * configureFromIntent can rewrite its extra value through the deep-link path and the version
     * or face-count rules.
     */
    private String function;
    /**
     * Never null once configureFromIntent has run. It is shown in the face-fusion dialogs,
     * compared in multiFaceIcon and multiFaceColor, and sent on as extra_id.
     */
    private String title;
    /**
     * Only "2" and "3" have any effect, and only for younger and grow_old.
     */
    private String version;
    /**
     * Kept as the raw extra string. openNextPage turns it into the extra_arg3 boolean, which is
     * true only for "1".
     */
    private String onlyTcCategory;
    /**
     * Defaults to "1". openNextPage sends exchange_gender as true only when this is "0", so a
     * missing extra sends false.
     */
    private String exchangeGender;
    /**
     * Passed to the next page unchanged; it is "1" when the extra is missing.
     */
    private String crop;
    /**
     * Starts as "" and is then replaced by the extra, or by "0", in configureFromIntent.
     */
    private String isCameraFullCover;
    private String topicId;
    /**
     * Computed from function on first read and fixed after that. The first read is the logShow at
     * the end of configureFromIntent, after function has been settled.
     */
    private final Lazy<String> statsName;
    /**
     * Placement key for the rewarded ad, fixed by function on its first read, in preloadAd or in
     * showRewardAd.
     */
    private final Lazy<String> rewardKey;
    /**
     * The raw type extra, or "" when it is missing. onCreate skips the dialog when this equals
     * camera.
     */
    private final Lazy<String> extraType;
    private String formSource;
    /**
     * Evaluated once through LoginCheck, then cached for the life of this activity. onCreate reads
     * it for both the dialog test and the preload test.
     */
    private final Lazy<Boolean> loggedIn;

    /**
     * The source falls back to "deeplink" whenever no intent or no form_source extra is available
     * when configureFromIntent runs.
     */
    public GrowOldActivity() {
        // These lazy delegates only capture this. No value is computed until the matching getter
        // runs.
        this.statsName = LazyKt.lazy(this::statsName_delegate);
        this.rewardKey = LazyKt.lazy(this::rewardKey_delegate);
        this.extraType = LazyKt.lazy(this::extraType_delegate);
        this.faceCount = 1;
        this.isCameraFullCover = "";
        Intent intent = getIntent();
        String source = "deeplink";
        if (intent != null) {
            String sourceExtra = intent.getStringExtra("form_source");
            if (sourceExtra != null) {
                source = sourceExtra;
            }
        }
        this.formSource = source;
        this.loggedIn = LazyKt.lazy(LoginCheck.INSTANCE);
    }

    /**
     * Runs on the first read of statsName and uses whatever value function holds at that moment.
     */
    private String statsName_delegate() {
        return Companion.getStatsKey(function);
    }

    private String rewardKey_delegate() {
        return Companion.getRewardPlacement(function);
    }

    /**
     * Reads the intent on first access, not at construction, and maps a missing intent or extra to
     * "".
     */
    private String extraType_delegate() {
        Intent intent = getIntent();
        String type = "";
        if (intent != null) {
            String typeExtra = intent.getStringExtra("type");
            if (typeExtra != null) {
                type = typeExtra;
            }
        }
        return type;
    }

    private String getStatsName() {
        return statsName.getValue();
    }

    private String getRewardKey() {
        return rewardKey.getValue();
    }

    private String getExtraType() {
        return extraType.getValue();
    }

    private boolean isLoggedIn() {
        return loggedIn.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window and then its decor view both get a transparent drawable, and this happens
        // before super.onCreate runs.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(ContextCompat.getDrawable(CameraApp.Companion.getAppContext(),
                    org.natural.R.color.transparent));
        }
        Window window2 = getWindow();
        View decorView = window2 != null ? window2.getDecorView() : null;
        if (decorView != null) {
            decorView.setBackground(ContextCompat.getDrawable(CameraApp.Companion.getAppContext(),
                    org.natural.R.color.transparent));
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before the test below: that test reads function, and getStatsName depends on
        // the normalised function.
        configureFromIntent();
        // The dialog appears only when all four conditions hold. For example, grow_old, logged
        // out, type "" and 2 tries shows the dialog; the same case with 3 tries opens the next
        // page directly.
        if (!"baby_prediction".equals(function) && !isLoggedIn() && !"camera".equals(getExtraType())
                && GamelyPlayManager.INSTANCE.getTryCount(function) < 3) {
            bindDialog();
        } else {
            // Direct path with isAdShow false. finish follows at once, so if the throttle rejects
            // openNextPage the screen closes without opening anything.
            openNextPage(false);
            finish();
            // Uses the auto action, which sets this path apart from the try, close, back and
            // unlock clicks logged elsewhere.
            StatEvents.logClick("fun_unlock_guide", formSource, "auto", null, null, null, null, null, null, null,
                    getStatsName(), null, null, null, null, null, null, 130040, null);
        }
        // Runs on both branches whenever LoginCheck is false, including right after finish on the
        // direct path.
        if (!isLoggedIn()) {
            preloadAd();
        }
    }

    /**
     * Gives each missing extra its own default, then normalises function in three stages: the
     * deep-link path, the allow-list check, and the per-function version and face-count rules. It
     * ends by logging the show event.
     */
    private void configureFromIntent() {
        Intent intent = getIntent();
        String formSourceExtra = intent != null ? intent.getStringExtra("form_source") : null;
        // Overwrites the constructor's value using the same rule: the form_source extra, or else
        // deeplink.
        this.formSource = formSourceExtra != null ? formSourceExtra : "deeplink";
        String functionExtra = intent != null ? intent.getStringExtra("function") : null;
        this.function = functionExtra != null ? functionExtra : "";
        String topicIdExtra = intent != null ? intent.getStringExtra("topicId") : null;
        this.topicId = topicIdExtra != null ? topicIdExtra : "";
        String titleExtra = intent != null ? intent.getStringExtra("title") : null;
        // A missing title falls back to a string resource, so title is never null after this line.
        this.title = titleExtra == null ? getString(R.string.face_fusion_default_name) : titleExtra;
        String versionExtra = intent != null ? intent.getStringExtra("version") : null;
        this.version = versionExtra != null ? versionExtra : "";
        String onlyTcExtra = intent != null ? intent.getStringExtra("only_tc_category") : null;
        this.onlyTcCategory = onlyTcExtra != null ? onlyTcExtra : "0";
        String exchangeGenderExtra = intent != null ? intent.getStringExtra("exchange_gender") : null;
        this.exchangeGender = exchangeGenderExtra != null ? exchangeGenderExtra : "1";
        // The face count arrives as a string. It is parsed only after the remaining extras have
        // been read.
        String faceCountExtra = intent != null ? intent.getStringExtra("face_count") : null;
        if (faceCountExtra == null) {
            faceCountExtra = "1";
        }
        String cropExtra = intent != null ? intent.getStringExtra("crop") : null;
        this.crop = cropExtra != null ? cropExtra : "1";
        String fullCoverExtra = intent != null ? intent.getStringExtra("is_camera_full_cover") : null;
        this.isCameraFullCover = fullCoverExtra != null ? fullCoverExtra : "0";
        // For example, "3" gives 3, while "two" or "" throws and leaves 1. "-2" parses to -2 and
        // is corrected later only for face_fusion or multi_face_fusion.
        int count = 1;
        try {
            count = Integer.parseInt(faceCountExtra);
        } catch (Exception e) {
            // an unparsable face count falls back to a single face
        }
        this.faceCount = count;

        // A URI path that contains grow_old forces that function, whatever the function extra
        // said. The version rules below can still turn it into old_fusion or old_fusion_v3.
        Uri uri = intent != null ? intent.getData() : null;
        String path = uri != null ? uri.getPath() : null;
        if (path != null && path.contains("grow_old")) {
            this.function = "grow_old";
        } else {
            String playPath = uri != null ? uri.getPath() : null;
            // On a function_play path, an empty or unlisted function becomes grow_old, and listed
            // keys pass through. Without either path, the function extra is kept as it is, even
            // when it is unlisted.
            if (playPath != null && playPath.contains("function_play")) {
                if (this.function == null || this.function.length() == 0) {
                    this.function = "grow_old";
                }
                if (!Arrays.asList("grow_old", "younger", "cartoon_face", "cartoon_face_3d", "change_gender",
                        "photo_age", "face_fusion", "old_fusion", "younger_fusion", "multi_face_fusion",
                        "younger_fusion_v3", "old_fusion_v3", "baby_prediction").contains(this.function)) {
                    this.function = "grow_old";
                }
            }
        }

        // The switch reads function only once. A face_fusion turned into multi_face_fusion here
        // therefore skips the multi_face_fusion minimum. For example, face_fusion with 3 faces
        // becomes multi_face_fusion with 3; face_fusion with 0 stays face_fusion with 1;
        // multi_face_fusion with 1 is raised to 2.
        String currentFunction = this.function;
        if (currentFunction != null) {
            switch (currentFunction) {
                case "face_fusion":
                    if (faceCount > 1) {
                        this.function = "multi_face_fusion";
                    } else if (faceCount < 1) {
                        this.faceCount = 1;
                    }
                    break;
                case "younger":
                    // Version "2" maps younger to younger_fusion and "3" maps it to
                    // younger_fusion_v3. Any other version, blank included, keeps younger.
                    if (version != null && !StringsKt.isBlank(version) && "2".equals(version)) {
                        this.function = "younger_fusion";
                    } else if (version != null && !StringsKt.isBlank(version) && "3".equals(version)) {
                        this.function = "younger_fusion_v3";
                    }
                    break;
                case "multi_face_fusion":
                    if (faceCount < 2) {
                        this.faceCount = 2;
                    }
                    break;
                case "grow_old":
                    // Same rule for grow_old: "2" gives old_fusion, "3" gives old_fusion_v3, and
                    // anything else keeps grow_old.
                    if (version != null && !StringsKt.isBlank(version) && "2".equals(version)) {
                        this.function = "old_fusion";
                    } else if (version != null && !StringsKt.isBlank(version) && "3".equals(version)) {
                        this.function = "old_fusion_v3";
                    }
                    break;
                default:
                    break;
            }
        }
        // Logged after normalisation, so the stats key matches the final function.
        StatEvents.logShow("fun_unlock_guide", formSource, null, null, null,
                null, null, getStatsName(), null, null, null, 1916,
                null);
    }

    /**
     * Wires the try link, fills the picture, title and body for the resolved function, then wires
     * the get, close and animation views. A function with no case here keeps the layout's own
     * texts and image.
     */
    private void bindDialog() {
        ((TextView) findViewById(R.id.tvContent)).setOnClickListener(view -> {
            // A free try is counted before moving on. Once 3 tries are counted, onCreate stops
            // offering the dialog for this function.
            GamelyPlayManager.INSTANCE.incrementTryCount(function);
            openNextPage(false);
            finish();
            StatEvents.logClick("fun_unlock_guide", formSource, "try", null, null, null, null, null, null, null,
                    getStatsName(), null, null, null, null, null, null, 130040, null);
        });
        String currentFunction = this.function;
        if (currentFunction != null) {
            switch (currentFunction) {
                case "cartoon_face_3d": {
                    setTitleColor(org.natural.R.color.white);
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_cartoon_face_3d_dialog);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(R.string.free_use_cartoon_face_3d);
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (tvGiftContent != null) {
                        tvGiftContent.setText(R.string.unlock_from_watch_reward);
                    }
                    break;
                }
                case "old_fusion_v3": {
                    // Only the body text depends on the unlock count. Above 1, the count is
                    // formatted into the message, so 3 fills in "3"; at 1 or less, the plain
                    // watch-reward text is used.
                    int count = TrickConfig.getFusionOldV3UnlockCount();
                    setTitleColor(R.color.color_fc1e1c);
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_grow_old_dialog);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(R.string.free_use_old_camera);
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (count > 1) {
                        String content = String.format(getString(R.string.face_fusion_reward_indicate),
                                String.valueOf(count));
                        if (tvGiftContent != null) {
                            tvGiftContent.setText(content);
                        }
                    } else if (tvGiftContent != null) {
                        tvGiftContent.setText(R.string.unlock_from_watch_reward);
                    }
                    break;
                }
                case "face_fusion": {
                    setTitleColor(R.color.color_b94f00);
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_face_fusion_dialog);
                    }
                    String content;
                    // In category mode the body names the title; otherwise it shows the configured
                    // unlock count. The gift title shows title rather than a fixed string, and the
                    // body is made visible here.
                    if (TrickConfig.isFaceFusionUnlockCategory()) {
                        content = String.format(getString(R.string.face_fusion_reward_unlock_category_indicate),
                                title);
                    } else {
                        content = String.format(getString(R.string.face_fusion_reward_indicate),
                                String.valueOf(TrickConfig.getFaceFusionUnlockCount()));
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (tvGiftContent != null) {
                        tvGiftContent.setText(content);
                        tvGiftContent.setVisibility(View.VISIBLE);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(title);
                    }
                    break;
                }
                case "change_gender": {
                    setTitleColor(R.color.color_795600);
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_change_gender_dialog);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(R.string.free_use_change_sex);
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (tvGiftContent != null) {
                        tvGiftContent.setText(R.string.unlock_from_watch_reward);
                    }
                    break;
                }
                case "younger": {
                    setTitleColor(R.color.color_6020ff);
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_young_dialog);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(R.string.free_use_young);
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (tvGiftContent != null) {
                        tvGiftContent.setText(R.string.unlock_from_watch_reward);
                    }
                    break;
                }
                case "photo_age": {
                    setTitleColor(R.color.color_fe271e);
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_photo_age_dialog);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(R.string.free_use_photo_age);
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (tvGiftContent != null) {
                        tvGiftContent.setText(R.string.unlock_from_watch_reward);
                    }
                    break;
                }
                case "multi_face_fusion": {
                    // Colour and icon depend on whether title equals the free_use_multi_face
                    // string; see multiFaceColor and multiFaceIcon.
                    setTitleColor(multiFaceColor());
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(multiFaceIcon());
                    }
                    String content;
                    // Same choice as face_fusion, but it uses the multi-face category flag and the
                    // multi-face unlock count.
                    if (TrickConfig.isMultiFaceFusionUnlockCategory()) {
                        content = String.format(getString(R.string.face_fusion_reward_unlock_category_indicate),
                                title);
                    } else {
                        content = String.format(getString(R.string.face_fusion_reward_indicate),
                                String.valueOf(TrickConfig.getMultiFaceFusionUnlockCount()));
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (tvGiftContent != null) {
                        tvGiftContent.setText(content);
                        tvGiftContent.setVisibility(View.VISIBLE);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(title);
                    }
                    break;
                }
                case "younger_fusion": {
                    // Same count-dependent body as old_fusion_v3, but it uses the younger-fusion
                    // unlock count and the younger visuals.
                    int count = TrickConfig.getFusionAgeYoungerUnlockCount();
                    setTitleColor(R.color.color_6020ff);
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_young_dialog);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(R.string.free_use_young);
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (count > 1) {
                        String content = String.format(getString(R.string.face_fusion_reward_indicate),
                                String.valueOf(count));
                        if (tvGiftContent != null) {
                            tvGiftContent.setText(content);
                        }
                    } else if (tvGiftContent != null) {
                        tvGiftContent.setText(R.string.unlock_from_watch_reward);
                    }
                    break;
                }
                case "younger_fusion_v3": {
                    // Uses its own v3 count getter; the visuals and texts are the same as
                    // younger_fusion.
                    int count = TrickConfig.getFusionYoungerV3UnlockCount();
                    setTitleColor(R.color.color_6020ff);
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_young_dialog);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(R.string.free_use_young);
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (count > 1) {
                        String content = String.format(getString(R.string.face_fusion_reward_indicate),
                                String.valueOf(count));
                        if (tvGiftContent != null) {
                            tvGiftContent.setText(content);
                        }
                    } else if (tvGiftContent != null) {
                        tvGiftContent.setText(R.string.unlock_from_watch_reward);
                    }
                    break;
                }
                case "cartoon_face": {
                    setTitleColor(R.color.color_8219fd);
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_cartoon_face_dialog);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(R.string.free_use_cartoon_face);
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (tvGiftContent != null) {
                        tvGiftContent.setText(R.string.unlock_from_watch_reward);
                    }
                    break;
                }
                case "grow_old": {
                    setTitleColor(R.color.color_fc1e1c);
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(R.string.free_use_old_camera);
                    }
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_grow_old_dialog);
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (tvGiftContent != null) {
                        tvGiftContent.setText(R.string.unlock_from_watch_reward);
                    }
                    break;
                }
                case "old_fusion": {
                    // Uses the old-fusion count with the grow_old visuals, with the same above-1
                    // rule for the body text.
                    int count = TrickConfig.getFusionAgeOldUnlockCount();
                    setTitleColor(R.color.color_fc1e1c);
                    ImageView ivPic = findViewById(R.id.ivPic);
                    if (ivPic != null) {
                        ivPic.setImageResource(R.drawable.icon_grow_old_dialog);
                    }
                    TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
                    if (tvGiftTitle != null) {
                        tvGiftTitle.setText(R.string.free_use_old_camera);
                    }
                    TextView tvGiftContent = findViewById(R.id.tvGiftContent);
                    if (count > 1) {
                        String content = String.format(getString(R.string.face_fusion_reward_indicate),
                                String.valueOf(count));
                        if (tvGiftContent != null) {
                            tvGiftContent.setText(content);
                        }
                    } else if (tvGiftContent != null) {
                        tvGiftContent.setText(R.string.unlock_from_watch_reward);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // The get button and the animation view both start the reward flow, and only when
        // ClickUtils.canClick returns true.
        TextView tvGet = findViewById(R.id.tvGet);
        if (tvGet != null) {
            tvGet.setOnClickListener(view -> {
                if (ClickUtils.canClick()) {
                    showRewardAd();
                }
            });
        }
        FrameLayout ivClose = findViewById(R.id.ivClose);
        if (ivClose != null) {
            // Closing finishes without opening the next page and leaves the try count unchanged.
            ivClose.setOnClickListener(view -> {
                finish();
                StatEvents.logClick("fun_unlock_guide", formSource, "close", null, null, null, null, null, null,
                        null, getStatsName(), null, null, null, null, null, null, 130040, null);
            });
        }
        JsonAnimationView lottieView = findViewById(R.id.lottieView);
        // The animation is hidden and paused on any tap, even one that canClick rejects, so it
        // shows only until the first tap.
        lottieView.setOnClickListener(view -> {
            if (ClickUtils.canClick()) {
                showRewardAd();
            }
            ((JsonAnimationView) findViewById(R.id.lottieView)).setVisibility(View.GONE);
            ((JsonAnimationView) findViewById(R.id.lottieView)).pauseAnimation();
        });
        // This only sets the animation's visibility, asset folder and raw resource. Playback
        // starts in onStart.
        lottieView.setVisibility(View.VISIBLE);
        lottieView.setImageAssetsFolder("anim");
        ((JsonAnimationView) findViewById(R.id.lottieView)).setAnimation(R.raw.hand_touch);
        ((TextView) findViewById(R.id.tvContent)).setVisibility(View.VISIBLE);
    }

    /**
     * The wedding-photo icon is used only when title exactly equals the free_use_multi_face
     * string. Any other title, the default name included, gets the multi-fusion icon.
     */
    private int multiFaceIcon() {
        return title != null && title.equals(getString(R.string.free_use_multi_face))
                ? R.drawable.icon_wedding_photo_dialog
                : R.drawable.icon_multi_fusion_dialog;
    }

    /**
     * Same title test as multiFaceIcon, choosing a colour resource for the free-use label and the
     * gift title.
     */
    private int multiFaceColor() {
        return title != null && title.equals(getString(R.string.free_use_multi_face))
                ? R.color.color_8219fd
                : R.color.color_b94f00;
    }

    /**
     * Takes a colour resource ID, not a colour value, resolves it with ContextCompat.getColor, and
     * applies it to the free-use label and the gift title when they exist.
     */
    public void setTitleColor(int color) {
        int newColor = ContextCompat.getColor(this, color);
        TextView tvFreeUse = findViewById(R.id.tvFreeUse);
        if (tvFreeUse != null) {
            tvFreeUse.setTextColor(newColor);
        }
        TextView tvGiftTitle = findViewById(R.id.tvGiftTitle);
        if (tvGiftTitle != null) {
            tvGiftTitle.setTextColor(newColor);
        }
    }

    /**
     * Builds the extras for the next screen and launches it. It returns without doing anything
     * when the shared throttle rejects the call, so repeat triggers within 2.5 seconds open
     * nothing.
     */
    private void openNextPage(boolean isAdShow) {
        if (!Companion.checkThrottle()) {
            return;
        }
        Bundle extras = new Bundle();
        // Fixed values: gallery_to_camera and extra_arg2 are false, and form_source is
        // grow_old_page. extra_arg1 carries whether an ad was shown.
        extras.putBoolean("gallery_to_camera", false);
        extras.putString("form_source", "grow_old_page");
        extras.putString("extra_type", function);
        extras.putBoolean("extra_arg1", isAdShow);
        extras.putBoolean("extra_arg2", false);
        // The two string options become booleans here: extra_arg3 is true only for "1", and
        // exchange_gender is true only for "0".
        extras.putBoolean("extra_arg3", "1".equals(onlyTcCategory));
        extras.putBoolean("exchange_gender", "0".equals(exchangeGender));
        extras.putInt("face_count", faceCount);
        extras.putString("crop", crop);
        extras.putString("is_camera_full_cover", isCameraFullCover);
        extras.putString("extra_id", title);

        Intent nextIntent;
        // baby_prediction goes to BabyForecastActivity. Every other function, unlisted ones
        // included, goes to CameraHostActivity.
        if ("baby_prediction".equals(function)) {
            nextIntent = new Intent(this, BabyForecastActivity.class);
        } else {
            nextIntent = new Intent(this, CameraHostActivity.class);
        }
        nextIntent.putExtras(extras);
        startActivity(nextIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JsonAnimationView lottieView = findViewById(R.id.lottieView);
        // Starts playback each time the screen becomes visible, unless it is already running. A
        // missing view gives null on both lookups, so nothing happens.
        if (lottieView == null || !lottieView.isAnimating()) {
            JsonAnimationView animationView = findViewById(R.id.lottieView);
            if (animationView != null) {
                animationView.playAnimation();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        JsonAnimationView lottieView = findViewById(R.id.lottieView);
        // Mirror of onStart: it pauses only while the animation is running.
        if (lottieView != null && lottieView.isAnimating()) {
            JsonAnimationView animationView = findViewById(R.id.lottieView);
            if (animationView != null) {
                animationView.pauseAnimation();
            }
        }
    }

    private void preloadAd() {
        // This is usually the first read of rewardKey, which fixes the placement used later by
        // showRewardAd and onBackPressed.
        AvengersSDK.preloadRewardAd(AdConfigHelper.getInstance().getConfig(getRewardKey()), "");
    }

    /**
     * Shows the loading circle, registers a listener with the shared RewardInterstitialManager,
     * then loads the placement for function. Only onAdClosed moves on: it sets the reward flag and
     * opens the next page with isAdShow true before finishing. onAdFailed hides the circle and
     * shows a toast, and the dialog stays open.
     */
    private void showRewardAd() {
        ((LoadingCircleView) findViewById(R.id.circle_progress_bar)).showLoading();
        RewardInterstitialManager manager = RewardInterstitialManager.getInstance();
        manager.init(this, new RewardInterstitialManager.InterstitialListener() {
            @Override
            public void onAdShown() {
                ((LoadingCircleView) findViewById(R.id.circle_progress_bar)).hideLoading();
            }

            @Override
            public void onAdClosed() {
                ((LoadingCircleView) findViewById(R.id.circle_progress_bar)).hideLoading();
                // The flag is set before openNextPage, so it stays set even when the throttle
                // blocks the launch.
                GamelyPlayManager.INSTANCE.setGrowOldReward(true);
                openNextPage(true);
                finish();
            }

            @Override
            public void onAdFailed(ErrorMessage error) {
                ((LoadingCircleView) findViewById(R.id.circle_progress_bar)).hideLoading();
                ToastUtils.showToast(GrowOldActivity.this, com.camera.menu.R.string.please_try_again_later);
            }
        });
        manager.load(getRewardKey());
        // Logged when the ad request starts, not when the reward is earned.
        StatEvents.logClick("fun_unlock_guide", formSource, "unlock", null, null, null, null, null, null, null,
                getStatsName(), null, null, null, null, null, null, 130040, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodUtil.clearInputViewLeak(this);
    }

    @Override
    public void onBackPressed() {
        // While the loading circle is showing, back only cancels the ad flow: it hides the circle,
        // releases the shared manager and passes the placement to RewardAdManager, and the dialog
        // stays open.
        if (((LoadingCircleView) findViewById(R.id.circle_progress_bar)).isLoading()) {
            ((LoadingCircleView) findViewById(R.id.circle_progress_bar)).hideLoading();
            RewardInterstitialManager.getInstance().release();
            RewardAdManager.getInstance(this).onBackPressed(getRewardKey());
            return;
        }
        // Logged even when the flag below blocks the back press.
        StatEvents.logClick("fun_unlock_guide", formSource, "back", null, null, null, null, null, null, null,
                getStatsName(), null, null, null, null, null, null, 130040, null);
        if (!FeatureFlags.isBackPressBlocked()) {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_grow_old_router;
    }

    /**
     * Maps a function key to a reward placement, a stats key, a request type and IDs. Each lookup
     * has a default for null or unknown keys. The private constructor leaves Companion as the only
     * instance that the shown code creates.
     */
    public static final class RewardConfig {
        private RewardConfig() {
        }

        /**
         * Some keys share a placement: the two cartoon keys, the two old_fusion keys and the two
         * younger_fusion keys. grow_old has its own, while null, baby_prediction and any other key
         * get the default.
         */
        public final String getRewardPlacement(String pageName) {
            if (pageName != null) {
                switch (pageName) {
                    case "cartoon_face_3d":
                    case "cartoon_face":
                        return "PICKU2_CARTOON_FACE_Reward_VC8";
                    case "old_fusion_v3":
                    case "old_fusion":
                        return "PICKU2_OLD_FUSION_Reward_VC27";
                    case "face_fusion":
                        return "PICKU2_FACE_FUSION_Reward_VC24";
                    case "change_gender":
                        return "PICKU2_CHANGE_SEX_Reward_VC8";
                    case "younger":
                        return "PICKU2_BECOME_YOUNG_Reward_VC8";
                    case "photo_age":
                        return "PICKU2_FACE_VALUE_Reward_VC8";
                    case "multi_face_fusion":
                        return "PICKU2_MULTI_FACE_FUSION_Reward_VC42";
                    case "younger_fusion":
                    case "younger_fusion_v3":
                        return "PICKU2_YOUNGER_FUSION_Reward_VC27";
                    case "grow_old":
                        return "PICKU2_GROW_OLD_Reward_VC1";
                    default:
                        break;
                }
            }
            return "PICKU2_GROW_OLD_Reward_VC8";
        }

        /**
         * Only multi_face_fusion gives 89; every other value, null included, gives 75.
         */
        public final int getSceneId(String from) {
            return !"face_fusion".equals(from) && "multi_face_fusion".equals(from) ? 89 : 75;
        }

        /**
         * Same test as getSceneId: multi_face_fusion gives 88, and anything else gives 76.
         */
        public final int getCategoryId(String from) {
            return !"face_fusion".equals(from) && "multi_face_fusion".equals(from) ? 88 : 76;
        }

        /**
         * Null and unlisted keys map to age. Unlike getRewardPlacement, this map has a key of its
         * own for baby_prediction.
         */
        public final String getStatsKey(String pageName) {
            if (pageName != null) {
                switch (pageName) {
                    case "cartoon_face_3d":
                        return "cartoon_3d";
                    case "old_fusion_v3":
                        return "old_v3";
                    case "face_fusion":
                        return "faceswap";
                    case "change_gender":
                        return "gender";
                    case "younger":
                        return "young";
                    case "photo_age":
                        return "face_score";
                    case "multi_face_fusion":
                        return "multi_faceswap";
                    case "younger_fusion":
                        return "young_v2";
                    case "younger_fusion_v3":
                        return "young_v3";
                    case "cartoon_face":
                        return "cartoon";
                    case "grow_old":
                        return "old";
                    case "old_fusion":
                        return "old_v2";
                    case "baby_prediction":
                        return "babyborn";
                    default:
                        break;
                }
            }
            return "age";
        }

        /**
         * Most keys read their own TrickConfig selector. younger_fusion and younger_fusion_v3
         * share one, and old_fusion and old_fusion_v3 share another. cartoon_face_3d, null and
         * unknown keys fall back to the grow_old selector.
         */
        public final int getRequestType(String from) {
            if (from != null) {
                switch (from) {
                    case "old_fusion_v3":
                        return TrickConfig.getFusionOldServeSelect();
                    case "face_fusion":
                        return TrickConfig.getFaceFusionServeSelect();
                    case "change_gender":
                        return TrickConfig.getExchangeGenderServeSelect();
                    case "younger":
                        return TrickConfig.getGrowYoungerServeSelect();
                    case "photo_age":
                        return TrickConfig.getFaceValueServeSelect();
                    case "multi_face_fusion":
                        return TrickConfig.getMultiFusionServeSelect();
                    case "younger_fusion":
                        return TrickConfig.getFusionYoungerServeSelect();
                    case "younger_fusion_v3":
                        return TrickConfig.getFusionYoungerServeSelect();
                    case "cartoon_face":
                        return TrickConfig.getMagicFaceServeSelect();
                    case "grow_old":
                        return TrickConfig.getGrowOldServeSelect();
                    case "old_fusion":
                        return TrickConfig.getFusionOldServeSelect();
                    case "baby_prediction":
                        return TrickConfig.getBabyPredictServeSelect();
                    default:
                        break;
                }
            }
            return TrickConfig.getGrowOldServeSelect();
        }

        // Lets the next page open at most once every 2.5 seconds.
        private boolean checkThrottle() {
            long currentTime = System.currentTimeMillis();
            // A rejected call leaves lastClickTime unchanged, so the window counts from the last
            // accepted call. For example, with the last call at 10000, a call at 11000 is rejected
            // and one at 12600 passes and records 12600. Math.abs also lets a clock set back by
            // more than 2.5 seconds pass.
            if (Math.abs(currentTime - lastClickTime) > 2500L) {
                lastClickTime = currentTime;
                return true;
            }
            return false;
        }
    }
}
