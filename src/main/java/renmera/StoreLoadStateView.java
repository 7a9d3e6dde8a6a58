/*
 * Shows one of three states over a store page: a loading spinner, an error panel with icon,
 * message and retry button, or nothing. The constructor inflates the layout into this view and
 * keeps its children. showLoading and showError both switch the error group through
 * setErrorVisibility and set the spinner in the same call, so these two methods never leave the
 * spinner and error panel shown together.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennomex.camera.lite.store.R;

public final class StoreLoadStateView extends FrameLayout {
  private Context context;
  private ImageView iconView;
  private ProgressBar progressBar;
  private TextView failedText;
  private TextView retryButton;

  public StoreLoadStateView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);

    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.solid_store_load_page, (ViewGroup) this);
    iconView = (ImageView) findViewById(R.id.store_load_icon);
    progressBar = (ProgressBar) findViewById(R.id.m_progressBar);
    failedText = (TextView) findViewById(R.id.store_failed_page_tv);
    retryButton = (TextView) findViewById(R.id.store_load_failed_retry);
  }

  /**
   * Always makes this view visible and hides the error group; with show false the view stays on
   * screen but shows nothing.
   */
  public final void showLoading(boolean show) {
    this.setVisibility(View.VISIBLE);
    if(show) {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    } else if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
    }

    this.setErrorVisibility(View.GONE);
  }

  /**
   * Null checks let a layout lacking any of these ids still work.
   */
  private void setErrorVisibility(int visibility) {
    if(iconView != null) {
        iconView.setVisibility(visibility);
    }

    if(failedText != null) {
      failedText.setVisibility(visibility);
    }

    if(retryButton != null) {
      retryButton.setVisibility(visibility);
    }
  }

  public StoreLoadStateView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

    /**
     * false hides everything, this view included; true hides the spinner and shows the error group
     * with an icon and message chosen by code.
     */
    public final void showError(boolean visibility, ResultCode code) {
        if(!visibility) {
            setErrorVisibility(View.GONE);
            this.setVisibility(View.GONE);
            if(this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
            }

        } else {
            this.setVisibility(View.VISIBLE);
            if(this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
            }

            this.setErrorVisibility(View.VISIBLE);
            // No network and empty data get their own icon and text; any other code, null
            // included, falls to the generic load-failure pair.
            if(code == ResultCode.CODE_NO_NETWORK) {
                if(this.iconView != null) {
                    this.iconView.setImageResource(R.drawable.icon_g_no_net);
                }

                if(this.failedText != null) {
                    this.failedText.setText(this.getContext().getResources().getString(R.string.no_network));
                }
            } else if(code == ResultCode.CODE_DATA_NULL) {
                if(this.iconView != null) {
                    this.iconView.setImageResource(R.drawable.icon_g_empty);
                }

                if(this.failedText != null) {
                    this.failedText.setText(this.getContext().getResources().getString(R.string.community_no_data));
                }
            } else {
                if(this.iconView != null) {
                    this.iconView.setImageResource(R.drawable.icon_g_error);
                }

                if(this.failedText != null) {
                    this.failedText.setText(this.getContext().getResources().getString(R.string.store_load_failed));
                }
            }

        }
    }
}
