/*
 * Top camera menu with two states. Collapsed, it shows a row of group icons and a settings button.
 * Expanded, it shows one group's status list beside a function button. setController builds one
 * icon view per controller group and keeps them in groupViews at the same index as groups. Tapping
 * an icon either expands the bar or cycles the group. The function button and dismiss collapse it
 * again. The expanded flag lets each transition run only from the opposite state, and each
 * transition cancels the other's animators before starting its own.
 */
package com.abc.camera.view.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import renmera.HdrMenu;
import renmera.ImageUtils;
import renmera.MenuController;
import renmera.ReportHelper2;
import renmera.SettingsActivity;
import renmera.StatEvents;

public class CameraTopMenuLayout extends FrameLayout implements MenuCallback {

    private CameraMenuController menuController;
    private View firstFunctionLayout;
    private ImageView functionButton;
    private RecyclerView functionMenu;


    private AnimatorSet showSet;
    private AnimatorSet collapseSet;
    private AnimatorSet hideSet;
    private AnimatorSet expandSet;
    private LinearLayout firstMenuRoot;
    /**
     * Icon of the expanded group. It is hidden while expanded, its X position is where the
     * function layout slides from and back to, and it is cleared when the collapse ends.
     */
    private View expandedView;
    private boolean expanded;
    private View settingContainer;


    private FunctionStatusAdapter statusAdapter;
    private ImageView secondButton;
    MenuController currentGroup;

    private List<MenuController> groups;
    private List<View> groupViews;
    /**
     * Static, so the last applied rotation is shared by every instance of this layout.
     */
    private static int currentTint;
    private Context context;
    /**
     * Read only in setController, so it must be set before that call to hide the settings entry.
     */
    private boolean noSetting;


    public CameraTopMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.camera_top_menu_layout, this);
        firstMenuRoot = (LinearLayout) findViewById(R.id.first_menu_root);
        settingContainer = findViewById(R.id.fl_setting);
        secondButton = (ImageView) findViewById(R.id.second_btn);
        // The red dot over settings stays visible only until the first settings click is recorded.
        boolean setting = CameraPreferences.getInstance().isFirstClickSetting();
        if (!setting) {
            View red_dot = findViewById(R.id.red_dot);
            red_dot.setVisibility(INVISIBLE);
        }
        firstFunctionLayout = findViewById(R.id.first_function_layout);
        functionButton = (ImageView) findViewById(R.id.function_btn);
        functionMenu = (RecyclerView) findViewById(R.id.function_menu);
    }

    public void setNoSetting(boolean b) {
        noSetting = b;
    }

    public void setController(CameraMenuController controller) {
        this.menuController = controller;
        if (noSetting) {
            settingContainer.setVisibility(GONE);
        }
        setupMenus();
    }

    private void setupMenus() {
        secondButton.setOnClickListener(v -> onSettingsClick(v));

        functionButton.setOnClickListener(v -> onFunctionClick(v));
        groups = menuController.getMenuItems();
        groupViews = new ArrayList<>();
        for (MenuController group : groups) {
            // Width 0 with weight 1 makes the icons share the row equally.
            View view = LayoutInflater.from(this.context).inflate(R.layout.camera_top_menu_first_item, this.firstMenuRoot, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
            bindItem(view, group);
            this.firstMenuRoot.addView(view);
            this.groupViews.add(view);
        }
        this.statusAdapter = new FunctionStatusAdapter(this.context);
        // Orientation 0 gives a horizontal status list.
        this.functionMenu.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        this.functionMenu.setAdapter(statusAdapter);
        // The status list starts transparent and 25 dp to the right, the same end state that
        // collapseGroup animates to.
        this.functionMenu.setAlpha(0.0f);
        this.functionMenu.setTranslationX(dpToPx(25.0f));
    }

    /**
     * Debounced. It logs and reports the open, launches settings with a source extra, then hides
     * the red dot and clears the first-click preference so later collapses keep the dot hidden.
     */
    private void onSettingsClick(View view) {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }

        StatEvents.logFiveFieldEventB("home_page_function", null, null, null, "settings_btn");
        ReportHelper2.reportOpen("settings", "live_view");
        Intent intent = new Intent(getContext(), SettingsActivity.class);
        intent.putExtra("form_source", "photograph_page");
        getContext().startActivity(intent);
        View view1 = findViewById(R.id.red_dot);
        view1.setVisibility(INVISIBLE);
        if (CameraPreferences.getInstance().isFirstClickSetting()) {
            CameraPreferences.getInstance().setFirstClickSetting(false);
        }

    }

    /**
     * Passing null collapses without changing the function icon or the status list.
     */
    private void onFunctionClick(View view) {
        collapseGroup(null);
    }

    /**
     * Does nothing while already expanded. It cancels any running show or collapse animation so
     * those cannot fight the new one.
     */
    public void expand(View view, MenuController group) {
        if (expanded) return;
        this.expanded = true;
        currentGroup = group;
        if (showSet != null) {
            showSet.cancel();
        }
        if (collapseSet != null) {
            collapseSet.cancel();
        }
        this.expandedView = view;
        // The tapped icon is hidden because the function layout slides in from its X position and
        // takes its place.
        view.setVisibility(INVISIBLE);
        firstFunctionLayout.setVisibility(VISIBLE);
        hideSet = new AnimatorSet();
        hideSet.playTogether(ObjectAnimator.ofFloat(firstMenuRoot, "alpha", firstMenuRoot.getAlpha(), 0.0f),
                ObjectAnimator.ofFloat(secondButton, "alpha", secondButton.getAlpha(), 0.0f)
        );
        hideSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                firstMenuRoot.setVisibility(GONE);
                secondButton.setVisibility(GONE);
                View red_dot = findViewById(R.id.red_dot);
                red_dot.setVisibility(INVISIBLE);
            }
        });
        // Duration scales with the current row alpha: fully opaque gives 101 ms and half faded
        // gives 51 ms. The added 1 keeps the duration above zero.
        hideSet.setDuration((long) (100 * firstMenuRoot.getAlpha()) + 1L).start();
        this.expandSet = new AnimatorSet();
        // Fades the status list in and slides both the list and the function layout to 0; the
        // function layout starts from the tapped icon's X.
        this.expandSet.playTogether(
                ObjectAnimator.ofFloat(functionMenu, "alpha", functionMenu.getAlpha(), 1.0f),
                ObjectAnimator.ofFloat(functionMenu, "translationX", functionMenu.getTranslationX(), 0.0f),
                ObjectAnimator.ofFloat(firstFunctionLayout, "translationX", view.getX(), 0.0f)
        );
        this.expandSet.setDuration(200).start();
        // Sets the function icon from the group's current item and loads the group's items into
        // the status list.
        updateFunctionIcon(group);
    }

    @Override
    public void collapseGroup(MenuController group) {
        // Does nothing when already collapsed, so dismiss can be called in either state.
        if (!expanded) return;
        this.expanded = false;
        if (hideSet != null) {
            hideSet.cancel();
        }
        if (expandSet != null) {
            expandSet.cancel();
        }

        // A non-null group refreshes the function icon and the list before they fade out.
        if (group != null) {
            updateFunctionIcon(group);
        }


        firstMenuRoot.setVisibility(VISIBLE);
        secondButton.setVisibility(VISIBLE);

        // The red dot comes back only if settings has never been clicked.
        boolean setting = CameraPreferences.getInstance().isFirstClickSetting();
        if (setting) {
            View view1 = findViewById(R.id.red_dot);
            view1.setVisibility(VISIBLE);
        }

        this.showSet = new AnimatorSet();
        showSet.playTogether(
                ObjectAnimator.ofFloat(firstMenuRoot, "alpha", firstMenuRoot.getAlpha(), 1.0f),
                ObjectAnimator.ofFloat(secondButton, "alpha", secondButton.getAlpha(), 1.0f)
        );
        // Time shrinks as the settings button is already visible. At alpha 0 it is 201 ms, so the
        // show set waits 100 ms and runs 100 ms while the collapse set runs 201 ms.
        long time =(long) (200 * (1 - secondButton.getAlpha())) + 1;
        showSet.setStartDelay(time/2);
        showSet.setDuration(time/2).start();
        this.collapseSet = new AnimatorSet();
        // Stays visible during the slide back and is hidden only when the collapse animation ends.
        firstFunctionLayout.setVisibility(VISIBLE);
        // The slide back targets expandedView's X, so this relies on expand having set
        // expandedView.
        collapseSet.playTogether(
                ObjectAnimator.ofFloat(this.functionMenu, "alpha", this.functionMenu.getAlpha(), 0.0f),
                ObjectAnimator.ofFloat(this.functionMenu, "translationX", this.functionMenu.getTranslationX(), (float) dpToPx(25.0f)),
                ObjectAnimator.ofFloat(this.firstFunctionLayout, "translationX", this.firstFunctionLayout.getTranslationX(), this.expandedView.getX())
        );
        // When the animation ends, the original icon reappears and all icons are rebound, picking
        // up state changes made while expanded.
        collapseSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                CameraTopMenuLayout.this.firstFunctionLayout.setVisibility(GONE);
                CameraTopMenuLayout.this.expandedView.setVisibility(VISIBLE);
                CameraTopMenuLayout.this.expandedView = null;
                refreshFirstItems();
            }
        });
        // Cleared before the animation finishes, so a setDarkMode call during the collapse no
        // longer redraws the function icon.
        currentGroup = null;
        collapseSet.setDuration(time).start();

    }

    @Override
    public void refreshItems() {
        refreshFirstItems();
    }

    public void dismiss() {
        collapseGroup(null);
    }

    /**
     * The function icon is redrawn only while a group is expanded.
     */
    public void setDarkMode(boolean dark) {
        statusAdapter.setCompact(dark);
        updateSettingIcon(dark);
        if (currentGroup != null) {
            updateFunctionIcon(currentGroup);
        }
    }


    private void updateSettingIcon(boolean compact) {
        if (compact) {
            secondButton.setImageResource(R.drawable.camera_menu_setting_black);
        } else {
            secondButton.setImageResource(R.drawable.camera_menu_setting);
        }

        // Passes the flag to every group through the controller before rebinding the icons.
        menuController.setEnabledAll(compact);
        refreshFirstItems();

    }

    /**
     * Index getCount() selects the current item. Its getHeight() value is the drawable when the
     * group isShown, and its getWidth() value otherwise.
     */
    private void updateFunctionIcon(MenuController group) {
        if (group.isShown()) {
            functionButton.setImageResource(group.getItems().get(group.getCount()).getHeight());
        } else {
            functionButton.setImageResource(group.getItems().get(group.getCount()).getWidth());
        }
        this.statusAdapter.setGroup(group);
    }

    /**
     * Relies on groups and groupViews having the same length and order, as built in setupMenus.
     */
    private void refreshFirstItems() {
        for (int i = 0; i < this.groups.size(); i++) {
            bindItem(this.groupViews.get(i), this.groups.get(i));
        }
    }

    private void bindItem(View view, MenuController group) {
        // The click listener is reattached on every bind, which runs again on each refresh.
        view.findViewById(R.id.first_menu_img).setOnClickListener(v -> onItemClick(group, view, v));
        if (group.isShown()) {
            ((ImageView) view.findViewById(R.id.first_menu_img)).setImageResource(group.getItems().get(group.getCount()).getHeight());
        } else {
            ((ImageView) view.findViewById(R.id.first_menu_img)).setImageResource(group.getItems().get(group.getCount()).getWidth());
        }
        if (group.isVisible()) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    // Groups with more than two states, and HDR, open the status list; others cycle directly.
    private void onItemClick(MenuController group, View view, View v1) {
        if (group.getItems().size() > 2 || group instanceof HdrMenu) {
            expand(view, group);
        } else {
            group.refresh();
        }
    }

    /**
     * Rounds to the nearest pixel: 25 dp at density 2.0 gives 50.5, which is cast to 50.
     */
    public int dpToPx(float dp) {
        return (int) ((dp * getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    public void onGroupChanged(MenuController item) {

    }

    /**
     * Acts only when the value differs from the last applied one; it rotates every group icon and
     * the function and settings buttons.
     */
    public void setTint(int rotation) {
        if (rotation != currentTint) {
            // groupViews stays null until setController runs.
            if (this.groupViews != null && groupViews.size() > 0) {
                for (View view : this.groupViews) {
                    ImageUtils.animateRotation(view.findViewById(R.id.first_menu_img), rotation);
                }
            }
            ImageUtils.animateRotation(functionButton, rotation);
            ImageUtils.animateRotation(secondButton, rotation);
            currentTint = rotation;

        }
    }
}
