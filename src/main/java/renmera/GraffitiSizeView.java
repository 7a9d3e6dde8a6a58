/*
 * Provides brush controls for a GraffitiView: three mode icons (auto preview, hand, eraser), a
 * size bar and an offset bar under size/offset tabs, and a switch. Mode taps set the pen on the
 * attached GraffitiView and restyle the icons. Size changes set the paint size directly, and both
 * bars report to an optional SizeChangeListener and save their final value to preferences. Touches
 * in a band around each bar are redirected into it, and restoreDefaults reloads the saved values.
 * Mode setters, bar progress changes and restoreDefaults do nothing until setGraffitiView is
 * called.
 */
package renmera;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.ArrayList;

import c.x.t.SlidingTabLayout;

public class GraffitiSizeView extends FrameLayout {

    private SwitchButton switchButton;
    private SizeChangeListener sizeSeekBar;
    private GraffitiView graffitiView;
    private ImageView autoPreviewIcon;
    private ImageView smartCropIcon;
    private ImageView eraserIcon;
    private TextView sizeText;
    private String source;

    /**
     * Ignored while operations are disabled or no GraffitiView is attached; otherwise selects the
     * eraser pen and highlights selection 2.
     */
    public void setEraserMode() {
        if (!this.enabled) {
            return;
        }
        if (graffitiView == null) {
            return;
        }
        graffitiView.setPen(GraffitiView.PenType.ERASER);
        setSmartCropSelect(2);
    }

    // 0: auto preview, 1: hand, 2: eraser; any other value clears the selection
    private void setSmartCropSelect(int type) {
        boolean autoPreview = false;
        boolean sizePreview = false;
        boolean eraser = false;
        switch (type) {
            case 0: {
                autoPreview = true;
                break;
            }
            case 1: {
                sizePreview = true;
                break;
            }
            case 2: {
                eraser = true;
            }
        }
        // The size/offset tabs are hidden first and shown again only for hand or eraser.
        sizeOffsetTab.setVisibility(View.INVISIBLE);
        // The selected icon gets 6dp of elevation and the selected background; the other icons are
        // flattened.
        if (autoPreview) {
            autoPreviewIcon.setElevation(ScreenUtils.dp2px(getContext(), 6));
            autoPreviewIcon.setBackgroundResource(R.drawable.shape_adjust_item_selected_bg);
        } else {
            autoPreviewIcon.setElevation(0);
            autoPreviewIcon.setBackgroundResource(R.drawable.shape_adjust_item_bg);
        }
        if (sizePreview) {
            sizeOffsetTab.setVisibility(View.VISIBLE);
            smartCropIcon.setElevation(ScreenUtils.dp2px(getContext(), 6));
            smartCropIcon.setBackgroundResource(R.drawable.shape_adjust_item_selected_bg);
        } else {
            smartCropIcon.setElevation(0);
            smartCropIcon.setBackgroundResource(R.drawable.shape_adjust_item_bg);
        }
        if (eraser) {
            sizeOffsetTab.setVisibility(View.VISIBLE);
            eraserIcon.setElevation(ScreenUtils.dp2px(getContext(), 6));
            eraserIcon.setBackgroundResource(R.drawable.shape_adjust_item_selected_bg);
        } else {
            eraserIcon.setElevation(0);
            eraserIcon.setBackgroundResource(R.drawable.shape_adjust_item_bg);
        }
    }

    public void setHandMode() {
        if (!this.enabled) {
            return;
        }
        if (graffitiView == null) {
            return;
        }
        graffitiView.setPen(GraffitiView.PenType.HAND);
        setSmartCropSelect(1);
    }

    public void setNoneMode() {
        if (!this.enabled) {
            return;
        }
        if (graffitiView == null) {
            return;
        }
        // NONO is the pen used for auto preview mode, selection 0.
        graffitiView.setPen(GraffitiView.PenType.NONO);
        setSmartCropSelect(0);
    }

    public void setGraffitiView(GraffitiView graffitiView) {
        this.graffitiView = graffitiView;
    }

    public void setFromSource(String source) {
        this.source = source;
    }

    public GraffitiSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private SeekBar sizeSeekBar2;
    private GradientSeekBar offsetSeekBar;
    private View sizeOffsetTab;
    private View offsetLayout;
    private View sizeLayout;
    private SlidingTabLayout tabLayout;

    private void initView(Context context) {
        inflate(context, R.layout.cut_edit_operation_smart_crop_view, this);
        switchButton = findViewById(com.camera.menu.R.id.sl_preference_switch);
        autoPreviewIcon = findViewById(R.id.iv_auto_preview);
        smartCropIcon = findViewById(R.id.iv_smart_crop);
        eraserIcon = findViewById(R.id.iv_eraser);
        sizeText = findViewById(com.camera.menu.R.id.tv_size);


        // Runs after sizeText is found, since it writes the initial progress into it.
        initSeekBars();

        tabLayout = findViewById(R.id.tab_layout_size_or_offset);
        ArrayList<ItemInfo2> tabs = new ArrayList<>();
        tabs.add(new TabEntry(1, getResources().getString(com.camera.menu.R.string.size), 0, 0));
        tabs.add(new TabEntry(2, getResources().getString(R.string.offset), 0, 0));
        tabLayout.setTabData(tabs);
        // Tab position 0 shows the size bar; any other position shows the offset bar.
        tabLayout.setOnTabSelectListener(new PageCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    sizeLayout.setVisibility(View.VISIBLE);
                    offsetLayout.setVisibility(View.GONE);
                } else {
                    sizeLayout.setVisibility(View.GONE);
                    offsetLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageUnselected(int position) {

            }
        });
        // Must be found before setSmartCropSelect, which changes its visibility.
        sizeOffsetTab = findViewById(R.id.ll_tab_size_offset);
        // Starts in auto preview mode with the tabs hidden.
        setSmartCropSelect(0);
    }

    private void initSeekBars() {
        sizeSeekBar2 = findViewById(R.id.seekBar);
        sizeLayout = findViewById(R.id.rl_seekbar);
        sizeText.setText(String.valueOf(sizeSeekBar2.getProgress()));
        sizeSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (graffitiView == null) {
                    return;
                }
                sizeText.setText(String.valueOf(progress));
                // Paint size is the progress plus 10, so progress 15 gives 25; the listener
                // receives the raw progress.
                graffitiView.setPaintSize(progress + 10);
                if (sizeSeekBar != null) {
                    sizeSeekBar.onValueChanged(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (sizeSeekBar != null) {
                    sizeSeekBar.onStartTracking(false);
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The size is saved only when a drag ends, not on every change.
                RateUsPrefs.putInt(getContext(), "key_cut_size", sizeSeekBar2.getProgress());
                if (sizeSeekBar != null) {
                    sizeSeekBar.onStopTracking(false);
                }
            }
        });

        // Touches anywhere in the size panel are routed to the bar by onSizeTouch.
        sizeLayout.setOnTouchListener(this::onSizeTouch);

        offsetSeekBar = findViewById(R.id.seek_bar_offset);
        offsetLayout = findViewById(R.id.rl_seekbar_offset);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (graffitiView == null) {
                    return;
                }

                if (sizeSeekBar != null) {
                    // Shifted so that progress 50 reports 0, 80 reports 30 and 0 reports -50; no
                    // text or paint size changes here.
                    sizeSeekBar.onValueChanged(progress - 50, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (sizeSeekBar != null) {
                    sizeSeekBar.onStartTracking(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the raw progress, not the shifted value, and restoreDefaults reads it
                // back.
                RateUsPrefs.putInt(getContext(), "key_cut_offset", offsetSeekBar.getProgress());
                if (sizeSeekBar != null) {
                    sizeSeekBar.onStopTracking(true);
                }
            }
        });

        offsetLayout.setOnTouchListener(this::onOffsetTouch);
    }

    // Forwards touches near the seek bar to it, with x clamped to its track and y set to its center
    private boolean onSizeTouch(View view, MotionEvent event) {
        Rect hitRect = new Rect();
        sizeSeekBar2.getHitRect(hitRect);
        // Accepts touches up to 50 pixels above or below the bar's hit rectangle; outside that
        // band the event is not consumed.
        if ((event.getY() >= (hitRect.top - 50)) && (event.getY() <= (hitRect.bottom + 50))) {
            float y = hitRect.top + hitRect.height() / 2f;
            // x becomes relative to the bar and is clamped to its width. For example, with left 40
            // and width 600, touch x 20 becomes 0 and touch x 700 becomes 600.
            float x = event.getX() - hitRect.left;
            if (x < 0) {
                x = 0;
            } else if (x > hitRect.width()) {
                x = hitRect.width();
            }
            MotionEvent evt = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
            return sizeSeekBar2.onTouchEvent(evt);
        } else {
            return false;
        }
    }

    private boolean onOffsetTouch(View view, MotionEvent event) {
        Rect hitRect = new Rect();
        offsetSeekBar.getHitRect(hitRect);
        // Same band and clamping as onSizeTouch, applied to the offset bar.
        int touchSlop = 50;
        if ((event.getY() >= (hitRect.top - touchSlop)) && (event.getY() <= (hitRect.bottom + touchSlop))) {
            float y = hitRect.top + hitRect.height() / 2f;
            float x = event.getX() - hitRect.left;
            if (x < 0) {
                x = 0;
            } else if (x > hitRect.width()) {
                x = hitRect.width();
            }
            MotionEvent evt = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
            return offsetSeekBar.onTouchEvent(evt);
        } else {
            return false;
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        // Null-checked, so these switch methods do nothing if the layout has no view with that id.
        if (switchButton != null) {
            switchButton.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public void setSwitchButtonChecked(boolean checked) {
        if (switchButton != null) {
            switchButton.setChecked(checked);
        }
    }

    public boolean isSwitchChecked() {
        if (switchButton != null) {
            return switchButton.isChecked();
        }

        return false;
    }

    /**
     * Stores the listener that both seek bars report to; the field sizeSeekBar holds it.
     */
    public void setOnSeekBarProgressChangedListener(SizeChangeListener sizeChangeListener) {
        this.sizeSeekBar = sizeChangeListener;
    }

    public void restoreDefaults() {
        if (graffitiView == null) {
            return;
        }

        // Resets the selection to auto preview and the first tab and sets fallback values, then
        // overwrites them with the saved ones.
        setSmartCropSelect(0);
        tabLayout.setCurrentTab(0);

        sizeSeekBar2.setProgress(15);
        offsetSeekBar.setScaledProgress(50, 50);
        sizeLayout.setVisibility(VISIBLE);
        offsetLayout.setVisibility(GONE);

        // Saved values default to 15 and 50, matching the fallbacks above. setProgress goes
        // through onProgressChanged when the value changes, so the paint size follows.
        int size = RateUsPrefs.getInt(getContext(), "key_cut_size", 15);
        int offset = RateUsPrefs.getInt(getContext(), "key_cut_offset", 50);
        sizeSeekBar2.setProgress(size);
        offsetSeekBar.setScaledProgress(50, offset);
    }

    /**
     * Checked only by the three mode setters; the seek bars and restoreDefaults keep working while
     * disabled.
     */
    boolean enabled = true;

    public void disableOperations() {
        this.enabled = false;
    }

    public void enableOperations() {
        this.enabled = true;
    }

    public interface SizeChangeListener {

        /**
         * value is the raw size progress when offset is false, and the offset progress minus 50
         * when it is true.
         */
        void onValueChanged(int value, boolean offset);

        void onStartTracking(boolean offset);

        void onStopTracking(boolean offset);
    }
}
