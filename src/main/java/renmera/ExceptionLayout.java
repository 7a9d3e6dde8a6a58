/*
 * Shows one placeholder state over content (loading spinner, empty, error, no network, or an extra
 * configurable state) and hides itself once data is ready. The constructor reads styled attributes
 * that pick the icons, texts, sizes and colors. setLayoutState is called directly, or through
 * applyState when onChanged receives a LoadState as an androidx Observer. It routes to a show
 * method that sets the visibility of the spinner, icon, description and retry button. Taps on the
 * retry button go to the registered ReloadOnclickListener, and currentState records the last state
 * requested.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.fennomex.camera.widget.R;
import kotlin.NoWhenBranchMatchedException;

public final class ExceptionLayout extends FrameLayout implements View.OnClickListener, Observer {
    /**
     * Drawable resources used as the icon background in the error, empty, no-network and extra
     * states; the extra one defaults to 0 when its attribute is absent.
     */
    private int errorIconRes;
    private int emptyIconRes;
    private int noNetIconRes;
    private int expendIconRes;
    /**
     * Icon size in pixels, applied in the constructor only when both values are non-zero.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * String resources that each show method puts into the description view.
     */
    private int emptyTextRes;
    private int errorTextRes;
    private int noNetTextRes;
    private int expendTextRes;
    /**
     * Decides whether the extra state shows the retry button.
     */
    private boolean expendRetry;
    /**
     * When true, the constructor moves the spinner to the center of this layout.
     */
    private boolean centerLoading;
    /**
     * Controls icon visibility in every state except loading, which always hides the icon.
     */
    private boolean hasIcon = true;

    private TextView reloadButton;
    private LoadingCircleView refreshLayout;
    private ImageView iconView;
    private TextView descView;
    private ReloadOnclickListener reloadListener;
    /**
     * Last state passed to setLayoutState; null until the first call.
     */
    private ExceptionLayout.LayoutState currentState;

    public ExceptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads every attribute and recycles the TypedArray before inflating, then applies each
     * styling value to the inflated children. A value of 0 means keep what the inflated layout
     * already defines.
     */
    public ExceptionLayout(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // defaultStyle is passed as the default style attribute, with no default style resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExceptionLayout, defaultStyle, 0);
        this.errorIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_error, R.drawable.icon_g_error);
        this.emptyIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_empty, R.drawable.icon_g_empty);
        this.noNetIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_no_net, R.drawable.icon_g_no_net);
        this.expendIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_expend, 0);
        this.iconWidth = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_icon_width, this.getResources().getDimensionPixelSize(R.dimen.exception_icon_width));
        this.iconHeight = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_icon_height, this.getResources().getDimensionPixelSize(R.dimen.exception_icon_height));
        this.emptyTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_empty_txt, R.string.community_no_data);
        this.errorTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_error_txt, R.string.store_load_failed);
        this.noNetTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_no_net_txt, R.string.no_network);
        this.expendTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_expend_txt, 0);
        this.expendRetry = typedArray.getBoolean(R.styleable.ExceptionLayout_expend_retry, false);
        this.centerLoading = typedArray.getBoolean(R.styleable.ExceptionLayout_center_loading, false);
        this.hasIcon = typedArray.getBoolean(R.styleable.ExceptionLayout_has_icon, true);
        // When an attribute is missing, the description color and text size fall back to the
        // widget's own color and dimension resources.
        int descTextColor = typedArray.getColor(R.styleable.ExceptionLayout_desc_text_color, ContextCompat.getColor(context, R.color.exception_text_grey_color));
        int descTextSize = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_desc_text_size, this.getResources().getDimensionPixelSize(R.dimen.exception_text_size));
        CharSequence retryText = typedArray.getText(R.styleable.ExceptionLayout_retry_text);
        // -1 is opaque white as an ARGB int, so without the attribute the retry text is still
        // recolored white; only an explicit 0 keeps the layout's own color.
        int retryTextColor = typedArray.getColor(R.styleable.ExceptionLayout_retry_text_color, -1);
        int retryTextSize = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_retry_text_size, this.getResources().getDimensionPixelSize(R.dimen.exception_text_size));
        int retryBackground = typedArray.getResourceId(R.styleable.ExceptionLayout_retry_background, 0);
        int retryMarginTop = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_retry_margin_top, this.getResources().getDimensionPixelSize(R.dimen.exception_retry_margin_top));
        typedArray.recycle();
        // Inflates with this view as the parent, so the children attach to this FrameLayout. Every
        // lookup below is null-checked, so a layout without one of the ids simply skips that
        // styling.
        LayoutInflater.from(context).inflate(R.layout.view_exception_layout, this);
        this.reloadButton = (TextView)this.findViewById(R.id.tv_reload);
        this.refreshLayout = (LoadingCircleView)this.findViewById(R.id.refresh_layout);
        this.iconView = (ImageView)this.findViewById(R.id.img_icon);
        this.descView = (TextView)this.findViewById(R.id.tv_desc);
        TextView reload = this.reloadButton;
        if (reload != null) {
            reload.setOnClickListener(this);
        }

        // Both dimensions must be non-zero. The params are edited in place while the view is still
        // being constructed, before any layout pass has run.
        if (this.iconWidth != 0 && this.iconHeight != 0) {
            ImageView icon = this.iconView;
            ViewGroup.LayoutParams iconParams = icon != null ? icon.getLayoutParams() : null;
            if (iconParams != null) {
                iconParams.width = this.iconWidth;
            }

            icon = this.iconView;
            iconParams = icon != null ? icon.getLayoutParams() : null;
            if (iconParams != null) {
                iconParams.height = this.iconHeight;
            }
        }

        TextView textView;
        if (descTextColor != 0) {
            textView = this.descView;
            if (textView != null) {
                textView.setTextColor(descTextColor);
            }
        }

        if (descTextSize != 0) {
            textView = this.descView;
            if (textView != null) {
                // Pixels, matching the pixel size read from the attribute.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)descTextSize);
            }
        }

        if (retryText != null) {
            textView = this.reloadButton;
            if (textView != null) {
                textView.setText(retryText);
            }
        }

        if (retryTextColor != 0) {
            textView = this.reloadButton;
            if (textView != null) {
                textView.setTextColor(retryTextColor);
            }
        }

        if (retryTextSize != 0) {
            textView = this.reloadButton;
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)retryTextSize);
            }
        }

        if (retryBackground != 0) {
            textView = this.reloadButton;
            if (textView != null) {
                textView.setBackgroundResource(retryBackground);
            }
        }

        // The top margin only takes effect when the retry button carries LinearLayout params, that
        // is, when its parent is a LinearLayout; otherwise the value is dropped.
        if (retryMarginTop != 0) {
            textView = this.reloadButton;
            if (textView != null) {
                ViewGroup.LayoutParams reloadParams = textView.getLayoutParams();
                if (reloadParams != null && reloadParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams)reloadParams).topMargin = retryMarginTop;
                }
            }
        }

        // Only applies when the spinner carries FrameLayout params.
        if (this.centerLoading) {
            LoadingCircleView loading = this.refreshLayout;
            if (loading != null) {
                ViewGroup.LayoutParams loadingParams = loading.getLayoutParams();
                if (loadingParams != null && loadingParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)loadingParams;
                    // The top margin is cleared so the spinner sits at the true center.
                    frameParams.gravity = Gravity.CENTER;
                    frameParams.topMargin = 0;
                }
            }
        }

    }

    /**
     * Reacts only to the retry button's id; if no listener is registered, the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.tv_reload) {
            ReloadOnclickListener listener = this.reloadListener;
            if (listener != null) {
                listener.onReloadOnclick();
            }
        }
    }

    /**
     * Dispatches to the matching show method and then records the state, so getLayoutState reports
     * the request even for DATA. A null state throws NullPointerException at the switch before
     * currentState changes.
     */
    public final void setLayoutState(ExceptionLayout.LayoutState state) {
        switch(state) {
            case LOADING:
                this.showLoading();
                break;
            case EMPTY:
                this.showEmpty();
                break;
            case EMPTY_NO_TRY:
                this.showEmptyNoTry();
                break;
            case ERROR:
                this.showError();
                break;
            case NO_NET:
                this.showNoNet();
                break;
            case DATA:
                // The spinner's animation is stopped before the whole layout is hidden.
                LoadingCircleView loading = this.refreshLayout;
                if (loading != null) {
                    loading.hideLoading();
                }

                // DATA hides the whole layout and leaves children as they were; every
                // show method resets all child visibilities, so states can follow in any order.
                this.setVisibility(View.GONE);
                break;
            case EXTEND:
                this.showExpend();
                break;
            default:
                break;
        }

        this.currentState = state;
    }

    public final ExceptionLayout.LayoutState getLayoutState() {
        return this.currentState;
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and null turns retry
     * callbacks off.
     */
    public final void setReloadOnclickListener(ReloadOnclickListener reloadOnclickListener) {
        this.reloadListener = reloadOnclickListener;
    }

    /**
     * Extra state: the description and icon come from the expend attributes, and the retry button
     * follows expendRetry. Description gravity keeps whatever it was set to before.
     */
    private final void showExpend() {
        this.setVisibility(View.VISIBLE);
        LoadingCircleView loading = this.refreshLayout;
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        loading = this.refreshLayout;
        if (loading != null) {
            loading.hideLoading();
        }

        ImageView icon = this.iconView;
        if (icon != null) {
            icon.setVisibility(this.hasIcon ? View.VISIBLE : View.GONE);
        }

        TextView desc = this.descView;
        if (desc != null) {
            desc.setVisibility(View.VISIBLE);
        }

        desc = this.descView;
        if (desc != null) {
            desc.setText(this.expendTextRes);
        }

        // The icon drawable is set as the background, so it stretches to the view's bounds
        // (iconWidth by iconHeight when both are configured).
        icon = this.iconView;
        if (icon != null) {
            icon.setBackgroundResource(this.expendIconRes);
        }

        TextView reload;
        if (this.expendRetry) {
            reload = this.reloadButton;
            if (reload != null) {
                reload.setVisibility(View.VISIBLE);
            }
        } else {
            reload = this.reloadButton;
            if (reload != null) {
                reload.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the icon when hasIcon is set, the error text centered, and the retry button, with the
     * spinner hidden and stopped.
     */
    private final void showError() {
        this.setVisibility(View.VISIBLE);
        LoadingCircleView loading = this.refreshLayout;
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        loading = this.refreshLayout;
        if (loading != null) {
            loading.hideLoading();
        }

        ImageView icon = this.iconView;
        if (icon != null) {
            icon.setVisibility(this.hasIcon ? View.VISIBLE : View.GONE);
        }

        TextView textView = this.descView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }

        textView = this.reloadButton;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }

        textView = this.descView;
        if (textView != null) {
            textView.setText(this.errorTextRes);
        }

        textView = this.descView;
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }

        icon = this.iconView;
        if (icon != null) {
            icon.setBackgroundResource(this.errorIconRes);
        }

    }

    /**
     * Same as showEmptyNoTry except that the retry button is visible. Unlike the error and
     * no-network states, it leaves the description gravity untouched.
     */
    private final void showEmpty() {
        this.setVisibility(View.VISIBLE);
        LoadingCircleView loading = this.refreshLayout;
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        loading = this.refreshLayout;
        if (loading != null) {
            loading.hideLoading();
        }

        ImageView icon = this.iconView;
        if (icon != null) {
            icon.setVisibility(this.hasIcon ? View.VISIBLE : View.GONE);
        }

        TextView textView = this.descView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }

        textView = this.reloadButton;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }

        textView = this.descView;
        if (textView != null) {
            textView.setText(this.emptyTextRes);
        }

        icon = this.iconView;
        if (icon != null) {
            icon.setBackgroundResource(this.emptyIconRes);
        }

    }

    /**
     * Shows the empty text and icon with the retry button hidden.
     */
    private final void showEmptyNoTry() {
        this.setVisibility(View.VISIBLE);
        LoadingCircleView loading = this.refreshLayout;
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        loading = this.refreshLayout;
        if (loading != null) {
            loading.hideLoading();
        }

        ImageView icon = this.iconView;
        if (icon != null) {
            icon.setVisibility(this.hasIcon ? View.VISIBLE : View.GONE);
        }

        TextView textView = this.descView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }

        textView = this.reloadButton;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }

        textView = this.descView;
        if (textView != null) {
            textView.setText(this.emptyTextRes);
        }

        icon = this.iconView;
        if (icon != null) {
            icon.setBackgroundResource(this.emptyIconRes);
        }

    }

    /**
     * Mirrors showError, using the no-network text and icon.
     */
    private final void showNoNet() {
        this.setVisibility(View.VISIBLE);
        LoadingCircleView loading = this.refreshLayout;
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        loading = this.refreshLayout;
        if (loading != null) {
            loading.hideLoading();
        }

        ImageView icon = this.iconView;
        if (icon != null) {
            icon.setVisibility(this.hasIcon ? View.VISIBLE : View.GONE);
        }

        TextView textView = this.descView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }

        textView = this.reloadButton;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }

        textView = this.descView;
        if (textView != null) {
            textView.setText(this.noNetTextRes);
        }

        textView = this.descView;
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }

        icon = this.iconView;
        if (icon != null) {
            icon.setBackgroundResource(this.noNetIconRes);
        }

    }

    /**
     * Only the spinner is visible. The icon, description and retry button are hidden but keep
     * their text and drawable, which each of the other show methods sets again.
     */
    private final void showLoading() {
        this.setVisibility(View.VISIBLE);
        LoadingCircleView loading = this.refreshLayout;
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }

        loading = this.refreshLayout;
        if (loading != null) {
            loading.showLoading();
        }

        ImageView icon = this.iconView;
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }

        TextView textView = this.descView;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }

        textView = this.reloadButton;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }

    }

    /**
     * Maps LoadState to LayoutState one to one, except COMPLETE, which becomes DATA; EXTEND can
     * only be reached through setLayoutState. Null is ignored, and a LoadState constant not listed
     * here throws NoWhenBranchMatchedException.
     */
    public void applyState(LoadState loadState) {
        if (loadState == null) {
            return;
        }
        switch(loadState) {
        case LOADING:
            this.setLayoutState(LayoutState.LOADING);
            break;
        case EMPTY:
            this.setLayoutState(LayoutState.EMPTY);
            break;
        case EMPTY_NO_TRY:
            this.setLayoutState(LayoutState.EMPTY_NO_TRY);
            break;
        case ERROR:
            this.setLayoutState(LayoutState.ERROR);
            break;
        case NO_NET:
            this.setLayoutState(LayoutState.NO_NET);
            break;
        case COMPLETE:
            this.setLayoutState(LayoutState.DATA);
            break;
        default:
            throw new NoWhenBranchMatchedException();
        }

    }

    /**
     * Observer callback. The value is cast to LoadState, so any other type throws
     * ClassCastException, while null passes through to applyState and is ignored.
     */
    @Override
    public void onChanged(Object value) {
        this.applyState((LoadState)value);
    }

    /**
     * Callback for retry taps, invoked from onClick on the UI thread.
     */
    public interface ReloadOnclickListener {
        void onReloadOnclick();
    }

    /**
     * States accepted by setLayoutState: DATA hides the whole layout, and EXTEND shows the extra
     * state configured through attributes.
     */
    public static enum LayoutState {
        LOADING,
        EMPTY,
        EMPTY_NO_TRY,
        ERROR,
        NO_NET,
        DATA,
        EXTEND;
    }

 }
