/*
 * Shows a dialog that lists PermissionItems as tappable rows, styles each row by whether the
 * item's permissions are currently accepted, and drives the system requests for them. On show the
 * main views stay invisible behind a hint panel while the whole list is requested at once. A grant
 * covering every required item dismisses the dialog, while a denial rebinds the rows and fades the
 * content in. Row taps request one item. The done button dismisses once the required items are
 * granted, or else repeats the combined request, this time allowing a jump to system settings. The
 * dialog is registered with EventBus from show until dismiss.
 */
package com.fennomex.camera.lite.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.hercules.prm.PermissionFlag;
import org.hercules.prm.PermissionManager;

import renmera.SizedDialog;
import renmera.ToastUtils;

public class PermissionDialog extends SizedDialog implements View.OnClickListener, EventBus.EventHandler {

    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout permissionList;
    private TextView doneButton;
    private TextView exitButton;

    /**
     * Recomputed by refreshDoneButton: true only when every item marked required reports the
     * accept flag. Optional items never clear it, and with no required items it stays true.
     */
    private boolean allGranted = false;

    /**
     * Row view per item, filled once in initViews, so refreshes rebind the existing rows in place;
     * as a HashMap it is walked in no particular order.
     */
    private Map<PermissionItem, View> itemViews;

    private List<PermissionItem> permissions;
    private DialogInterface.OnClickListener clickListener;
    private String source;
    private View.OnClickListener exitListener;
    private View hintView;
    /**
     * The requesting Activity, used for the PermissionHelper requests, for dp conversion and for
     * the finishing and destroyed checks in show.
     */
    Activity activity;
    public PermissionDialog(Activity context, List<PermissionItem> permissions, SizedDialog.DialogStyle style, String source) {
        super(context, style);
        activity = context;
        this.permissions = permissions;
        this.source = source;
    }

    /**
     * The layout is inflated and bound first, and then the main views are hidden; until a denial
     * triggers animateViewsIn, only the hint panel is visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_list_dialog);
        initViews();
        hideViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void hideViews() {
        titleView.setVisibility(View.INVISIBLE);
        subtitleView.setVisibility(View.INVISIBLE);
        permissionList.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
        exitButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades the main content in with staggered starts: the title at 0 ms, the subtitle at 150, the
     * list at 300 and the buttons at 450, each over 300 ms. The buttons therefore finish at 750
     * ms, which is when the tip toast appears. Views are made visible in onAnimationStart because
     * hideViews left them INVISIBLE; the exit button becomes visible together with the done button
     * but has no fade of its own.
     */
    private void animateViewsIn() {
        hintView.setVisibility(View.GONE);
        AlphaAnimation alphaAnimationTitle = new AlphaAnimation(0f, 1f);
        alphaAnimationTitle.setDuration(300);
        alphaAnimationTitle.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        titleView.clearAnimation();
        titleView.startAnimation(alphaAnimationTitle);
        //subtitle
        AlphaAnimation alphaAnimationSubTitle = new AlphaAnimation(0f, 1f);
        alphaAnimationSubTitle.setStartOffset(150);
        alphaAnimationSubTitle.setDuration(300);
        alphaAnimationSubTitle.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                subtitleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        subtitleView.clearAnimation();
        subtitleView.startAnimation(alphaAnimationSubTitle);

        //permission list
        AlphaAnimation alphaAnimationList = new AlphaAnimation(0f, 1f);
        alphaAnimationList.setStartOffset(300);
        alphaAnimationList.setDuration(300);
        alphaAnimationList.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                permissionList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
        permissionList.clearAnimation();
        permissionList.startAnimation(alphaAnimationList);

        //bottom button
        AlphaAnimation alphaAnimationButton = new AlphaAnimation(0f, 1f);
        alphaAnimationButton.setStartOffset(450);
        alphaAnimationButton.setDuration(300);
        alphaAnimationButton.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                doneButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ToastUtils.showToast(getContext(), R.string.permission_dialog_tip);
            }
        });
        doneButton.clearAnimation();
        doneButton.startAnimation(alphaAnimationButton);
    }

    /**
     * Fills the hint panel with one line per item that is not yet granted. The camera and storage
     * titles map to their own welcome strings, and any other item adds a line with no text set.
     */
    private void initHintViews(){
        hintView=findViewById(R.id.fl_permission_hint);
        TextView hint=(TextView)findViewById(R.id.tv_hint2);
        LinearLayout layout=(LinearLayout)findViewById(R.id.tip);
        hintView.setVisibility(View.VISIBLE);
        hint.setText(R.string.welcome_use);
        if (permissions!=null&&permissions.size()>0)
        {
            for (PermissionItem item:permissions){
                if(!isGranted(item)){
                    TextView tv = new TextView(layout.getContext());
                    tv.setTextColor(Color.parseColor("#b2131313"));
                    tv.setTextSize(14);
                    tv.setPadding(0, ScreenUtils.dpToPx(activity,8f),0,0);
                    if(item.titleRes==R.string.permission_camera_title)
                    {
                        tv.setText(R.string.welcome_use_camera_permission);
                    }else if(item.titleRes==R.string.permission_storage_title)
                    {
                        tv.setText(R.string.welcome_use_storage_permission);
                    }
                    layout.addView(tv);
                }
            }
        }
    }
    /**
     * 判断权限是否允许
     * @param item 权限项
     * @return 权限是否允许
     */
    private boolean isGranted(PermissionItem item){
        // A null item or a missing context counts as not granted; otherwise all of the item's
        // permissions are checked together, and only the accept flag counts.
        Context context=getContext();
        boolean isgranted=false;
        if(item!=null && context!=null) {
            PermissionFlag flag = PermissionManager.getInstance(context).checkPermissions(item.permissions);
            if (PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flag)
                isgranted = true;
        }
        return isgranted;
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_title_sub);
        permissionList = (LinearLayout) findViewById(R.id.layout_permission_list);
        doneButton = (TextView) findViewById(R.id.tv_done_btn);
        exitButton = (TextView) findViewById(R.id.tv_exit_btn);
        LinearLayout ll_rootView = (LinearLayout) findViewById(R.id.rootView);

        // Rows are rebuilt from the permissions list, which must be non-null here, after clearing
        // anything already in the container.
        permissionList.removeAllViews();
        itemViews = new HashMap<>();
        for (PermissionItem item : permissions) {
            View itemView = getLayoutInflater().inflate(R.layout.permission_list_item, null);
            itemViews.put(item, itemView);
            bindItem(item, itemView);

            permissionList.addView(itemView);
        }
        refreshDoneButton();
        initHintViews();
    }

    /**
     * Reapplies every visual of a row from the current grant state, covering both branches fully
     * so a row can flip either way on each refresh. The view with id permission_item_view must
     * have a GradientDrawable background for the colour to be set. The item is stored as the row's
     * tag and the dialog as its click listener, which is how onClick gets the item back.
     */
    private void bindItem(PermissionItem item, View itemView) {
        FrameLayout flIconContainer = (FrameLayout) itemView.findViewById(R.id.fl_icon_container);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        ImageView iconStatusView = (ImageView) itemView.findViewById(R.id.iv_icon_status);
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
        TextView subtitleView = (TextView) itemView.findViewById(R.id.tv_title_sub);
        View itemLayoutView = itemView.findViewById(R.id.permission_item_view);

        PermissionFlag flag = PermissionManager.getInstance(getContext()).checkPermissions(item.permissions);

        titleView.setText(item.titleRes);
        subtitleView.setText(item.subtitleRes);

        if (PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flag) {
            iconView.setImageResource(item.grantedIconRes);
            iconStatusView.setImageResource(R.drawable.ic_permission_selected);
            flIconContainer.setBackgroundResource(R.drawable.permission_authority_icon_bg);

            titleView.setTextColor(item.grantedTitleColor);
            subtitleView.setTextColor(item.grantedSubtitleColor);

            ((GradientDrawable) itemLayoutView.getBackground()).setColor(item.grantedBackgroundColor);
        } else {
            // Ungranted icons are drawn as a bitmap tinted with the item's title colour, instead
            // of the granted icon resource.
            iconView.setImageBitmap(BitmapUtil.createTintedBitmap(getContext(), item.iconRes, item.titleColor));
            flIconContainer.setBackgroundResource(R.drawable.permission_icon_bg);
            iconStatusView.setImageResource(R.drawable.ic_permission_un_selected);

            titleView.setTextColor(item.titleColor);
            subtitleView.setTextColor(item.subtitleColor);
            ((GradientDrawable) itemLayoutView.getBackground()).setColor(item.backgroundColor);
        }

        itemView.setTag(item);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that ClickUtils refuses for the 2000 ms window is dropped, for rows and the
        // done button alike.
        if (!ClickUtils.isClickAllowed(2000L)) {
            return;
        }

        // A row tap requests only that item. On grant the tapped row is rebound and the done state
        // recomputed; a denial leaves the row as it was. The click is tracked by the item's first
        // permission.
        if (v.getId() == R.id.permission_item_view) {
            final PermissionItem item = (PermissionItem) v.getTag();

            PermissionHelper.requestPermission(source, activity, item, new PermissionCallback() {
                @Override
                public void onGranted(String[] permissions) {
                    bindItem(item, v);
                    refreshDoneButton();
                }

                @Override
                public void onDenied(String[] permissions) {

                }
            });
            trackPermissionClick(item.permissions[0]);
        } else {
            // Any other view routed here is the done button. With every required item granted it
            // logs and closes the dialog; otherwise it reruns the combined request with showTay
            // false, so a never-ask-again result opens system settings.
            if (allGranted) {
                ConfigHolder.getOptions().logEvent("access_permission_done", source);
                dismiss();
            } else {
                ConfigHolder.getOptions().logEvent("access_permission_start", source);
                requestPermissionsFlow(false);
            }
        }
    }

    /**
     * Runs after a combined grant or an EventBus event. It rebinds every row while checking the
     * required items, then dismisses when all are accepted and otherwise refreshes the done
     * button.
     */
    private void refreshPermissionState(String[] permissions) {
        boolean allGranted = true;
        for (Map.Entry<PermissionItem, View> entry : itemViews.entrySet()) {
            PermissionItem item = entry.getKey();
            if (item.required) {
                PermissionFlag flag = PermissionManager.getInstance(getContext()).checkPermissions(item.permissions);
                if (PermissionFlag.FLAG_PERMISSIOIN_ACCEPT != flag) {
                    allGranted = false;
                }
            }

            View view = entry.getValue();
            bindItem(item, view);
        }

        if (allGranted) {
            dismiss();
        } else {
            refreshDoneButton();
        }
    }

    /**
     * Runs after a combined denial. It does nothing once the dialog is no longer showing;
     * otherwise it rebinds the rows, refreshes the done button and fades in the content that has
     * been hidden since onCreate.
     */
    private void onPermissionsRefresh(String[] permissions) {
        if (!isShowing()) {
            return;
        }
        for (Map.Entry<PermissionItem, View> entry : itemViews.entrySet()) {
            PermissionItem item = entry.getKey();
            View view = entry.getValue();

            bindItem(item, view);
        }
        refreshDoneButton();
        animateViewsIn();
    }

    /**
     * Requests every listed permission in one call. With showTay true, as used from show(),
     * onGoSetting does nothing; with false, as used by the done button, it logs and opens system
     * settings with request code 1100 when a permission is set to never ask again.
     */
    private void requestPermissionsFlow(final boolean showTay) {
        PermissionHelper.requestPermissions(source, activity, permissions, new PermissionHelper.SettingCallback() {
            @Override
            public void onGoSetting(Context context) {
                if (!showTay) {
                    ConfigHolder.getOptions().logEvent("access_permission_done", "settings");
                    PermissionManager.getInstance(context).openSettings(context, 1100);
                }
            }
        }, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                refreshPermissionState(permissions);
            }

            @Override
            public void onDenied(String[] permissions) {
                onPermissionsRefresh(permissions);
            }
        });
    }

    /**
     * Maps the permission string to a local code, then maps the code to an event name. Both
     * storage permissions share one event and both location permissions share another. A
     * permission outside these six keeps -1 and logs nothing.
     */
    private void trackPermissionClick(String permission) {
        final int enStoragePermission = 0;
        final int enStoragePermissionUP = 1;
        final int enPhoneState = 2;
        final int enCoarseLocation = 3;
        final int enFindLocation = 4;
        final int enCamera = 5;
        int enType = -1;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                enType = enStoragePermission;
                break;

            case Manifest.permission.READ_EXTERNAL_STORAGE:
                enType = enStoragePermissionUP;
                break;

            case Manifest.permission.READ_PHONE_STATE:
                enType = enPhoneState;
                break;

            case Manifest.permission.ACCESS_COARSE_LOCATION:
                enType = enCoarseLocation;
                break;

            case Manifest.permission.ACCESS_FINE_LOCATION:
                enType = enFindLocation;
                break;

            case Manifest.permission.CAMERA:
                enType = enCamera;
                break;
        }

        switch (enType) {
            case enStoragePermission:
            case enStoragePermissionUP:
                ConfigHolder.getOptions().logEvent("permission_storage_btn", source);
                break;

            case enCoarseLocation:
            case enFindLocation:
                ConfigHolder.getOptions().logEvent("permission_location_btn", source);
                break;

            case enPhoneState:
                ConfigHolder.getOptions().logEvent("permission_state_btn", source);
                break;

            case enCamera:
                ConfigHolder.getOptions().logEvent("permission_camera_btn", source);

            default:
                break;
        }
    }

    /**
     * Recomputes allGranted over the list, checking only required items. It reassigns both button
     * listeners each time, so an exit listener set after onCreate reaches the button on the next
     * refresh.
     */
    private void refreshDoneButton() {
        allGranted = true;
        for (PermissionItem item : permissions) {
            PermissionFlag flag = PermissionManager.getInstance(getContext()).checkPermissions(item.permissions);
            if (item.required) {
                if (PermissionFlag.FLAG_PERMISSIOIN_ACCEPT != flag) {
                    allGranted = false;
                }
            }
        }
        doneButton.setOnClickListener(PermissionDialog.this);
        exitButton.setOnClickListener(exitListener);
        doneButton.setBackgroundResource(R.drawable.rectangle_ff27cd_gradient_26dp);
        if (allGranted) {
            doneButton.setText(R.string.start_at_once);
        }
        else {
            doneButton.setText(R.string.start_at_once);
        }
    }

    /**
     * Only stored here; refreshDoneButton attaches it to the exit button.
     */
    public void setExitClickListener(View.OnClickListener listener) {
        exitListener = listener;
    }

    /**
     * super.show runs first, which also creates the dialog on first show. If the activity is null,
     * finishing or destroyed, the dialog stays up but nothing is logged, registered or requested.
     * isDestroyed only exists from API 17, hence the version check.
     */
    @Override
    public void show() {
        super.show();

        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        ConfigHolder.getOptions().logUserAction("access_permission", source);
        EventBus.register(this);
        requestPermissionsFlow(true);
    }

    /**
     * Unregisters from EventBus on every dismissal, matching the registration in show.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.unregister(this);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clickListener != null) {
            clickListener = null;
        }
    }

    /**
     * Events of type 4 rerun the full state check, which may dismiss the dialog; null and other
     * events are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventBus.Event event) {
        if (event == null) {
            return;
        }

        if (event.getType() == 4) {
            refreshPermissionState(null);
        }
    }
}
