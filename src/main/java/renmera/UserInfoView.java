/*
 * Builds a user header from an inflated layout. Three styleable booleans fix which views are
 * visible at construction, and clicks go to callbacks, a popup menu, a login screen, follower
 * lists and click statistics. The constructor reads the attributes, inflates the layout and then
 * calls bindViews, which wires everything once. Several handlers read fields that callers fill in
 * later: updateAccount supplies the account used in statistics, and setFromSource and setContainer
 * supply the strings tagged on login and statistics. The popup from showMoreMenu is kept so
 * onMenuItemClick can dismiss it before it navigates.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UserInfoView extends ConstraintLayout implements View.OnClickListener,
        BubbleMenuView.OnMenuItemClickListener {

    /**
     * Passed to the login launch and tagged on every statistics event. It is null until
     * setFromSource is called.
     */
    private String fromSource;

    /**
     * Tagged on statistics events as their container and null until setContainer is called.
     */
    private String container;

    /**
     * Null until updateAccount is called. While it is null, the statistics calls pass "null" for
     * the identify field and null for the other account field.
     */
    private UserInfo account;

    /**
     * These three flags are read only in the constructor and are applied once in bindViews, so
     * changing them later has no effect.
     */
    private boolean showSettings;

    private boolean hideActions;

    private boolean readOnly;

    /**
     * Read each time the button is tapped, so it may be set after construction. While it is null,
     * the tap is ignored.
     */
    private Function0<Unit> menuSettingClick;

    private Function0<Unit> menuBackClick;

    /**
     * Holds the most recently shown menu so the item handler can close it.
     */
    private PopupWindow popupWindow;

    public UserInfoView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);

        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.UserInfoView);

        // attribute indices within R.styleable.UserInfoView
        showSettings = ta.getBoolean(1, false);
        hideActions = ta.getBoolean(0, false);
        readOnly = ta.getBoolean(2, false);

        // The TypedArray is recycled only after all three values have been read out of it.
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_user_center_info, this);

        // bindViews must follow the inflate, because every findViewById in it needs the inflated
        // children.
        bindViews();

    }

    public final Function0<Unit> getMenuSettingClick() {
        return menuSettingClick;
    }

    public final void setMenuSettingClick(Function0<Unit> function0) {
        this.menuSettingClick = function0;
    }

    public final Function0<Unit> getMenuBackClick() {
        return this.menuBackClick;
    }

    public final void setMenuBackClick(Function0<Unit> function0) {
        this.menuBackClick = function0;
    }

    private void bindViews() {

        ImageView ivSettings = findViewById(R.id.iv_setting);

        ivSettings.setVisibility(showSettings ? View.VISIBLE : View.GONE);

        findViewById(R.id.iv_setting).setOnClickListener(v -> {
            // The getter is called when the tap happens, not when the view is bound, so callbacks
            // assigned later still work.
            Function0<Unit> click = getMenuSettingClick();
            if (click != null) {
                click.invoke();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            Function0<Unit> click = getMenuBackClick();
            if (click != null) {
                click.invoke();
            }
        });

        findViewById(R.id.iv_more).setOnClickListener(v -> {
            showMoreMenu(v);
        });

        findViewById(R.id.tv_login).setOnClickListener((v) -> {
            Context context = getContext();
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            // If the view's context is not itself an Activity, for example a wrapping context,
            // tapping login does nothing.
            if (activity == null) return;
            // 10110 is the request code for the login result
            AccountLoginActivity.launchLogin(activity, 10110, fromSource);
        });

        // This runs after the showSettings check, so hideActions hides the settings icon even when
        // showSettings is true.
        if (hideActions) {
            findViewById(R.id.iv_more).setVisibility(View.GONE);
            findViewById(R.id.iv_setting).setVisibility(View.GONE);
        }

        // Back is hidden in read-only mode and also whenever the PICKU editor app is not
        // installed.
        if (this.readOnly || !EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.PICKU)) {
            findViewById(R.id.iv_back).setVisibility(View.GONE);
        }

        // These views share onClick, which tells them apart by view id.
        findViewById(R.id.tv_user_name).setOnClickListener(this);
        findViewById(R.id.header_img).setOnClickListener(this);
        findViewById(R.id.tv_user_edit).setOnClickListener(this);

        findViewById(R.id.tv_followers_tip).setOnClickListener(this);
        findViewById(R.id.tv_followers_num).setOnClickListener(this);
        findViewById(R.id.tv_following_tip).setOnClickListener(this);
        findViewById(R.id.tv_following_num).setOnClickListener(this);

        ((UserFollowView) findViewById(R.id.tv_follow_state)).setOnClickCallback(it -> {
            // 131040 marks the trailing optional arguments as defaulted
            StatEvents.logClickEvent$default(container, fromSource, "button_follow",
                    String.valueOf(account == null ? null : account.getHasIdentify()),
                    account == null ? null : account.getUserSupa(),
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, 131040, null);
            // The callback is a Kotlin function type that returns Unit, so Java code must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });

        // Without settings, the header shows the avatar, the name and the follow button, hides the
        // edit button and gets a fixed background color.
        if (!showSettings) {
            findViewById(R.id.layout_container).setBackgroundColor(
                    Color.parseColor("#100F11"));
            findViewById(R.id.header_img).setVisibility(VISIBLE);
            findViewById(R.id.tv_user_name).setVisibility(VISIBLE);
            findViewById(R.id.tv_follow_state).setVisibility(VISIBLE);
            findViewById(R.id.tv_user_edit).setVisibility(GONE);
        }

        TextView tvTip = findViewById(R.id.tv_tip);
        // The tip view may be absent from the layout, so it is hidden only when it is found.
        if(tvTip != null){
            tvTip.setVisibility(View.INVISIBLE);
        }
    }

    public final void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public final void setContainer(String container) {
        this.container = container;
    }

    public final void updateAccount(UserInfo account) {
        this.account = account;

        SquareConfig.isFeatureEnabled();

        UserSession.instance.isLoggedIn();

        // Replaces whatever background bindViews set, including the fixed color used when settings
        // are hidden.
        findViewById(R.id.layout_container).setBackgroundResource(R.drawable.shape_user_center);

    }

    private void showMoreMenu(View view) {

        // The item order sets the positions that onMenuItemClick receives: verification is 0 and
        // the message center is 1.
        popupWindow = BubbleMenuView.from(view)
                .setItems(new int[]{R.string.verification, R.string.message_center_title})
                .setDirection(6)
                .setClickListener(this)
                .show();
    }

    @Override
    public void onMenuItemClick(int position) {

        PopupWindow popup = this.popupWindow;
        // The menu is dismissed before any navigation so that it does not stay over the next
        // screen. Positions other than 0 and 1 only dismiss it.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        switch (position) {

            case 0:
                // The verification string is used both as the page title and as the label of the
                // menu item that opens it.
                ActivityRouter.Companion.openActivityUrl(getContext(),
                        getResources().getString(R.string.verification),
                        HostConfig2.getVipRequestHost());
                break;
            case 1:
                // The "r_p_m_s" flag is cleared before the message center opens.
                MessageSwitchSettings.clearRpmsFlag();
                getContext().startActivity(new Intent(getContext(), MessageCenterActivity.class));
                break;
        }

    }

    @Override
    public void onClick(View v) {

        // A null view gives a null id, so no branch below matches and the click is ignored.
        Integer id = v == null ? null : v.getId();

        if (id != null && (id == R.id.tv_followers_tip
                || id == R.id.tv_followers_num)) {

            // Both the followers label and the followers count open the same list and log the same
            // "follower" event. The account may be null here.
            UserListLauncher.openFollowers(getContext(),account);
            StatEvents.logClickEvent$default(container, fromSource, "follower",
                    String.valueOf(account == null ? null : account.getHasIdentify()),
                    account == null ? null : account.getUserSupa(),
                    null, null, null, null, null, null, null, null,
                    null, null, null, null, 131040, null);
        } else if (id != null && (id == R.id.tv_following_tip
                || id == R.id.tv_following_num)) {

            // Mirrors the followers branch for the following label and count, logging "following"
            // instead.
            UserListLauncher.openFollowings(getContext(),account);
            StatEvents.logClickEvent$default(container, fromSource, "following",
                    String.valueOf(account == null ? null : account.getHasIdentify()),
                    account == null ? null : account.getUserSupa(),
                    null, null, null, null, null, null, null, null,
                    null, null, null, null, 131040, null);
        } else if (id != null && (id == org.natural.R.id.tv_user_name
                || id == com.renmera.photo.editor.R.id.wj
                || id == com.renmera.photo.editor.R.id.bjo)) {
        }
    }
}
