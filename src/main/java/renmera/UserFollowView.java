/*
 * Follow button for a user record, built in code from an optional icon, a label and a progress
 * spinner. refreshState turns the userInfo follow state into the button's look, or hides the
 * button when the userSupa matches the session token or the square feature is off. A tap opens
 * login for signed-out users. Otherwise a follow starts at once and an unfollow starts after a
 * confirm dialog; both set state 5 to show the spinner, call the relation service on a background
 * thread and refresh on the UI thread. Before and after each request the userInfo is posted on the
 * EventBus as event 12.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.account.UserInfo;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.EventBus;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UserFollowView extends LinearLayout {
    private int iconWidth;
    private int loadingWidth;

    private ImageView iconView;
    private TextView followText;
    private ProgressBar progressBar;

    /**
     * Set from the withIcon attribute. When it is false, iconView stays null, so every use of
     * iconView is null-checked.
     */
    private boolean withIcon = true;

    /**
     * Passed to the login screen when a signed-out user taps; null becomes an empty string.
     */
    private String fromSource;
    private UserInfo userInfo;
    /**
     * Receives "follow" or "unfollow" when those actions start.
     */
    private Function1<? super String, Unit> onClickCallback;
    private boolean bigCard;

    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * Refreshes at once. A null user is shown in state 2 unless the session token is also null, in
     * which case the button hides.
     */
    public final void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        refreshState();
    }

    public final Function1<String, Unit> getOnClickCallback() {
        return (Function1<String, Unit>) onClickCallback;
    }

    public final void setOnClickCallback(Function1<? super String, Unit> onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    public final String getFromSource() {
        return fromSource;
    }

    public final void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public final boolean getBigCard() {
        return bigCard;
    }

    /**
     * Only stored; the look changes on the next refreshState, for example through setUserInfo.
     */
    public final void setBigCard(boolean bigCard) {
        this.bigCard = bigCard;
    }

    public final boolean getInRanking() {
        return inRanking;
    }

    public final void setInRanking(boolean inRanking) {
        this.inRanking = inRanking;
    }

    private boolean inRanking;



    public UserFollowView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.UserFollowView);
        withIcon = obtainStyledAttributes.getBoolean(R.styleable.UserFollowView_withIcon, true);
        // getDimension returns pixels, and the fallback is 16dp converted to pixels.
        // loadingWidth also falls back to 16dp, which is 32 px at density 2.0.
        iconWidth = (int) obtainStyledAttributes.getDimension(R.styleable.UserFollowView_iconWidth, ScreenUtils.dpToPx(context, 16.0f));
        int dimension = (int) obtainStyledAttributes.getDimension(R.styleable.UserFollowView_loadingWidth, -1.0f);
        loadingWidth = dimension;
        // -1 marks the attribute as absent, since getDimension returns the default unchanged.
        if (dimension == -1) {
            loadingWidth = ScreenUtils.dpToPx(context, 16.0f);
        }
        obtainStyledAttributes.recycle();


        setGravity(Gravity.CENTER);

        // Icon
        if (withIcon) {
            iconView = createIconView();
            addView(iconView, createIconParams());
        }

        // Follow Text
        followText = createFollowTextView();
        addView(followText, createFollowTextParams());

        // 进度条
        progressBar = createProgressBar();
        addView(progressBar, createProgressParams());

        // 初始显隐
        refreshState();

        // 点击
        setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                UserFollowView.handleClick(UserFollowView.this, context, it);
            }
        });
    }


    private static final void handleClick(UserFollowView userFollowView, Context context, View it) {
        userFollowView.onFollowClicked(context);
    }

    private final void refreshState() {
        // Shows the button only when userSupa differs from the session token and the square
        // feature is enabled. With a null user the left side is null, so the button hides only
        // when the token is also null.
        if (!(Intrinsics.areEqual(userInfo == null ? null : userInfo.getUserSupa(), UserSession.instance.getSessionToken())) && SquareConfig.isFeatureEnabled()) {
            setVisibility(VISIBLE);
            // Every visible refresh first restores the icon and label and hides the spinner, so
            // leaving state 5 undoes its swap.
            ImageView imageView = iconView;
            if (imageView != null) {
                imageView.setVisibility(VISIBLE);
            }
            followText.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);

            // State 1 uses the icon_user_follow_mutual drawable with the following label. State 2
            // uses the follow look, a gradient capsule with white content unless bigCard. State 3
            // uses the followed icon with the following label, state 4 the followed icon with the
            // follow label, and state 5 the spinner only. Any other value changes only visibility
            // and keeps the last look.
            int followState = userInfo == null ? 2 : userInfo.getFollowState();
            if (followState != 1) {
                if (followState != 2) {
                    if (followState != 3) {
                        if (followState != 4) {
                            if (followState == 5) {
                                // In every state bigCard drops the capsule background.
                                if (bigCard) {
                                    setBackgroundResource(0);
                                } else {
                                    setBackgroundResource(R.drawable.common_capsule_shape);
                                }
                                ImageView imageView2 = iconView;
                                if (imageView2 != null) {
                                    imageView2.setVisibility(GONE);
                                }
                                followText.setVisibility(GONE);
                                progressBar.setVisibility(VISIBLE);
                            }
                        } else {
                            if (bigCard) {
                                setBackgroundResource(0);
                            } else {
                                setBackgroundResource(R.drawable.common_capsule_shape);
                            }
                            ImageView imageView3 = iconView;
                            if (imageView3 != null) {
                                imageView3.setImageResource(R.drawable.icon_user_followed);
                            }
                            followText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                            followText.setText(R.string.square_follow);
                        }
                    } else {
                        if (bigCard) {
                            setBackgroundResource(0);
                        } else {
                            setBackgroundResource(R.drawable.common_capsule_shape);
                        }
                        ImageView imageView4 = iconView;
                        if (imageView4 != null) {
                            imageView4.setImageResource(R.drawable.icon_user_followed);
                        }
                        followText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        followText.setText(R.string.square_following);
                    }
                } else {
                    if (bigCard) {
                        setBackgroundResource(0);
                        ImageView imageView5 = iconView;
                        if (imageView5 != null) {
                            imageView5.setImageResource(R.drawable.icon_user_follow);
                        }
                        followText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    } else {
                        setBackgroundResource(R.drawable.common_capsule_shape_gradient);
                        ImageView imageView6 = iconView;
                        if (imageView6 != null) {
                            imageView6.setImageResource(R.drawable.icon_user_follow_white);
                        }
                        // As a colour int, -1 is opaque white, matching the white icon on the
                        // gradient.
                        followText.setTextColor(-1);
                    }
                    followText.setText(R.string.square_follow);
                }
            } else {
                if (bigCard) {
                    setBackgroundResource(0);
                } else {
                    setBackgroundResource(R.drawable.common_capsule_shape);
                }
                ImageView imageView7 = iconView;
                if (imageView7 != null) {
                    imageView7.setImageResource(R.drawable.icon_user_follow_mutual);
                }
                followText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                followText.setText(R.string.square_following);
            }
        } else {
            // In a ranking the hidden button stays INVISIBLE and keeps its layout space; elsewhere
            // it is GONE and takes none.
            setVisibility(inRanking ? INVISIBLE : GONE);
        }
    }

    private final ImageView createIconView() {
        return new ImageView(getContext());
    }

    private final LinearLayout.LayoutParams createIconParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        // Leaves a 4dp gap between the icon and the label.
        layoutParams.setMargins(0, 0, ScreenUtils.dpToPx(getContext(), 4.0f), 0);
        return layoutParams;
    }


    private final TextView createFollowTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(1);
        // setTextSize(float) takes sp, so the label is 14sp.
        textView.setTextSize(14f);
        return textView;
    }

    private final LinearLayout.LayoutParams createFollowTextParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    private final ProgressBar createProgressBar() {
        ProgressBar progressBar = new ProgressBar(getContext());
        // The spinner is tinted with colorPrimary and stays hidden until state 5.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(progressBar.getContext(), R.color.colorPrimary)));
        progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
        progressBar.setVisibility(GONE);
        return progressBar;
    }

    private final LinearLayout.LayoutParams createProgressParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(loadingWidth, loadingWidth);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    private final void onFollowClicked(Context context) {


        UserInfo userInfo = this.userInfo;
        // A view without a user ignores taps.
        if (userInfo == null) {
            return;
        }

        // Signed-out taps only open login and leave the state unchanged.
        if (!isLoggedIn()) {
            String source = fromSource;
            openLogin(context, source == null ? "" : source);
            return;
        }

        switch (userInfo.getFollowState()) {
            case 1:
            case 3: {
                // The callback fires before the dialog, so it reports "unfollow" even if confirm
                // is never pressed.
                Function1<? super String, Unit> callback = onClickCallback;
                if (callback != null) {
                    callback.invoke("unfollow");
                }

                FragmentManager fm = null;
                // Only a FragmentActivity or Fragment context yields a manager. With any other
                // context no dialog appears and nothing changes.
                if (context instanceof androidx.fragment.app.FragmentActivity) {
                    fm = ((FragmentActivity)context).getSupportFragmentManager();
                } else if ((Object) context instanceof Fragment) {
                    fm = ((Fragment) (Object) context).getChildFragmentManager();
                }

                // 取关确认
                if (fm != null) {
                    BottomDialogFragment.newInstance()
                            .setTitle(getResources().getString(R.string.square_cancel_follow_title) + " " + userInfo.getUserName())
                            .setCancelText(getResources().getString(R.string.square_cancel_follow_unfollow))
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View it) {
                                    confirmUnfollow(userInfo, UserFollowView.this, it);
                                }
                            })
                            .setDismissOnConfirm()
                            .setDialogCancelable(false)
                            .setConfirmText(getResources().getString(R.string.cancel))
                            .show(fm, "unFollowDialog");
                }
                return;
            }
            case 2:
            case 4:
                // oldState is captured before the switch to 5, so the background step can pick the
                // new state and restore the old one on failure.
                int oldState = userInfo.getFollowState();
                userInfo.setFollowState(5);
                // Refreshing before the request shows the spinner at once. Taps in state 5 then
                // fall to the default branch and do nothing.
                refreshState();
                startFollow(userInfo, oldState);

                Function1<? super String, Unit> callback = onClickCallback;
                if (callback == null) return;
                callback.invoke("follow");
                return;
            case 5:
            default:
                return;
        }
    }


    /**
     * Follows the same optimistic sequence as the follow path: remember the state, show the
     * spinner, then start the request.
     */
    private static final void confirmUnfollow(UserInfo userInfo, UserFollowView userFollowView, View it) {
        int oldState = userInfo.getFollowState();
        userInfo.setFollowState(5);
        userFollowView.refreshState();
        userFollowView.startUnfollow(userInfo, oldState);
    }

    private final boolean isLoggedIn() {
        return UserSession.instance.isLoggedIn();
    }


    private final void openLogin(Context context, String source) {
        if (context instanceof Activity) {
            // A context that is neither an Activity nor a Fragment opens nothing.
            AccountLoginActivity.launchLogin((Activity) context, 20001, source);
        } else if ((Object) context instanceof Fragment) {
            AccountLoginActivity.launchLogin(((Fragment) (Object) context).requireActivity(), 20001, source);
        }
    }

    private final void startFollow(final UserInfo userInfo, final int oldState) {
        // The tag is 0 while the request runs and becomes 1 only on success. Event 12 is posted
        // here with state 5 and posted again after completion.
        userInfo.setTag(0);
        EventBus.post(new EventBus.Event(12, userInfo));

        final UserFollowView userFollowView = UserFollowView.this;
        // The network call runs off the UI thread, and the continuation runs on the UI thread,
        // where views may be touched.
        Task.callInBackground(new Callable() {
            public final Boolean call() {
                return UserFollowView.followInBackground(userInfo, oldState);
            }
        }).onSuccess(new Continuation() {
            public final Object then(Task task) {
                return UserFollowView.onFollowFinished(userFollowView, userInfo, task);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    private static final Boolean followInBackground(UserInfo userInfo, int oldState) {
        try {
            // On success, old state 2 becomes 3 and old state 4 becomes 1.
            UserRelationService.FACTORY.getInstance().follow(userInfo.getUserSupa());
            if (oldState == 2) {
                userInfo.setFollowState(3);
            } else if (oldState == 4) {
                userInfo.setFollowState(1);
            }
            userInfo.setTag(1);
            return true;

        } catch (ApiException e) {
            userInfo.setFollowState(oldState);

            return false;
        }
    }

    private static final Unit onFollowFinished(UserFollowView followView, UserInfo userInfo, Task task) {
        // The Boolean result is not inspected; the refresh reads whatever state the background
        // step left. A view that is not visible skips the refresh, but the event is still posted.
        if (followView.getVisibility() == VISIBLE) {
            followView.refreshState();
        }

        EventBus.post(new EventBus.Event(12, userInfo));
        return Unit.INSTANCE;
    }


    /**
     * Mirrors startFollow, with unfollowInBackground as the background step.
     */
    private final void startUnfollow(final UserInfo userInfo, final int oldState) {
        userInfo.setTag(0);
        EventBus.post(new EventBus.Event(12, userInfo));

        final UserFollowView userFollowView = UserFollowView.this;
        Task.callInBackground(new Callable() {
            public final Boolean call() {
                return UserFollowView.unfollowInBackground(userInfo, oldState);
            }
        }).onSuccess(new Continuation() {
            public final Object then(Task task) {
                return UserFollowView.onUnfollowFinished(userFollowView, userInfo, task);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }



    private static final Boolean unfollowInBackground(UserInfo userInfo, int oldState) {
        try {
            UserRelationService.FACTORY.getInstance().unfollow(userInfo.getUserSupa());

            // On success, old state 1 becomes 4 and old state 3 becomes 2, the reverse of the
            // follow mapping, and the tag becomes -1. On failure the old state is restored, as in
            // the follow path.
            if (oldState == 1) {
                userInfo.setFollowState(4);
            } else if (oldState == 3) {
                userInfo.setFollowState(2);
            }

            userInfo.setTag(-1);
            return true;

        } catch (ApiException e) {
            userInfo.setFollowState(oldState);

            return false;
        }
    }


    private static final Unit onUnfollowFinished(UserFollowView followView, UserInfo userInfo, Task task) {
        if (followView.getVisibility() == VISIBLE) {
            followView.refreshState();
        }
        EventBus.post(new EventBus.Event(12, userInfo));
        return Unit.INSTANCE;
    }
}
