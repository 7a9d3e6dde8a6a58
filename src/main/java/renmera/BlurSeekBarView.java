/*
 * A vertical panel that inflates a horizontal list of blur types above a size seek bar, and
 * reports seek-bar drags, size changes and type choices to one optional BlurListener. Picking a
 * type goes through onBlurItemSelected, which logs a click label, hides the seek-bar row for type
 * 0 and shows it for any other type, then notifies the listener. Touches on the seek-bar row are
 * turned into events on the seek bar itself. reset() puts the selection and size back to the
 * values initViews starts with.
 */
package renmera;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public final class BlurSeekBarView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Nullable: each callback checks it first, so events raised before setBlurListener are
     * dropped.
     */
    private BlurListener listener;

    /**
     * Assigned before initViews runs in the constructor, because initViews reads it; swapping the
     * two would start the seek bar at the field's default of 0.
     */
    private final int defaultProgress;
    /**
     * Set at the end of initViews; reset() checks for null before using it.
     */
    private BlurMenuAdapter adapter;

    public interface BlurListener {

        void onSeekStart();

        void onSeekStop();

        void onBlurTypeSelected(int type);

        void onSizeChanged(int size);
    }

    public final void setBlurListener(BlurListener blurListener) {
        listener = blurListener;
    }

    public BlurSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultProgress = 13;
        initViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BlurListener blurListener = listener;
        if (blurListener != null) {
            blurListener.onSizeChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        BlurListener blurListener = listener;
        if (blurListener != null) {
            blurListener.onSeekStart();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        BlurListener blurListener = listener;
        if (blurListener != null) {
            blurListener.onSeekStop();
        }
    }

    /**
     * Selects list position 1, the gaussian entry in getBlurList's order, and shows the seek-bar
     * row to match it. It does not itself call onBlurTypeSelected.
     */
    public final void reset() {
        BlurMenuAdapter blurMenuAdapter = adapter;
        if (blurMenuAdapter != null) {
            blurMenuAdapter.selectPosition(1);
            blurMenuAdapter.notifyDataSetChanged();
        }
        ((LinearLayout) findViewById(R.id.rl_seek_bar)).setVisibility(View.VISIBLE);
        ((SeekBar) findViewById(R.id.size_seek_bar)).setProgress(defaultProgress);
    }

    private final void initViews() {
        // Inflating into this view makes the layout's children its own, so the findViewById calls
        // that follow resolve.
        inflate(getContext(), R.layout.edit_v2_blur_layout, (ViewGroup) this);
        setOrientation(VERTICAL);
        ((LinearLayout) findViewById(R.id.rl_seek_bar)).setVisibility(View.VISIBLE);
        ((SeekBar) findViewById(R.id.size_seek_bar)).setProgress(defaultProgress);
        ((SeekBar) findViewById(R.id.size_seek_bar)).setOnSeekBarChangeListener(this);
        ((LinearLayout) findViewById(R.id.rl_seek_bar)).setOnTouchListener(new View.OnTouchListener() {
            // Returning false for touches outside the band leaves the event unconsumed.
            public final boolean onTouch(View v, MotionEvent event) {
                return BlurSeekBarView.dispatchSeekBarTouch(BlurSeekBarView.this, v, event);
            }
        });
        ((RecyclerView) findViewById(R.id.recycler_list)).setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Position 1 is preselected, and that type (1) keeps the seek-bar row visible, which
        // agrees with the VISIBLE set above.
        BlurMenuAdapter blurMenuAdapter = new BlurMenuAdapter(getContext(), getBlurList());
        blurMenuAdapter.setSelectedPosition(1);
        blurMenuAdapter.setOnMenuBlurClickListener(new BlurMenuAdapter.OnMenuBlurClickListener() {
            public final void onMenuBlurClick(EffectItem effectItem) {
                BlurSeekBarView.onBlurItemSelected(BlurSeekBarView.this, effectItem);
            }
        });
        ((RecyclerView) findViewById(R.id.recycler_list)).setAdapter(blurMenuAdapter);
        // Kept only so reset() can change the selection later.
        this.adapter = blurMenuAdapter;
    }

    // Forwards touches within 50px above or below the seek bar to it, centred vertically and clamped horizontally.
    private static final boolean dispatchSeekBarTouch(BlurSeekBarView blurSeekBarView, View view, MotionEvent motionEvent) {
        Rect rect = new Rect();
        ((SeekBar) blurSeekBarView.findViewById(R.id.size_seek_bar)).getHitRect(rect);
        if (motionEvent.getY() >= ((float) (rect.top - 50)) && motionEvent.getY() <= ((float) (rect.bottom + 50))) {
            // Example: with a hit rect whose top is 100 and bottom 140, the band runs from 50 to
            // 190 and every forwarded touch is placed at y = 120.
            float centerY = rect.top + rect.height() / 2.0f;
            float x = motionEvent.getX();
            int lx = rect.left;
            // Converts x to the seek bar's own frame and clamps it. With left 20 and width 300, x
            // = 10 gives 0, and x = 400 gives 380, clamped to 300.
            float seekX = x - ((float) lx);
            if (seekX < 0.0f) {
                seekX = 0.0f;
            } else if (seekX > ((float) rect.width())) {
                seekX = (float) rect.width();
            }
            float seekY = centerY;
            // The copy keeps only the action, the times, the meta state and a single position, so
            // further pointers are not carried over.
            MotionEvent copy = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), motionEvent.getAction(), seekX, seekY, motionEvent.getMetaState());
            boolean handled = ((SeekBar) blurSeekBarView.findViewById(R.id.size_seek_bar)).onTouchEvent(copy);
            // Returns the obtained event to its pool. This must come after onTouchEvent has used
            // it.
            copy.recycle();
            return handled;
        }
        return false;
    }

    /**
     * Called from the adapter's click callback. It logs first, then switches the row's visibility
     * (GONE only for type 0), then tells the listener.
     */
    private static final void onBlurItemSelected(BlurSeekBarView blurSeekBarView, EffectItem effectItem) {
        blurSeekBarView.trackBlurSelection(effectItem);
        ((LinearLayout) blurSeekBarView.findViewById(R.id.rl_seek_bar)).setVisibility(effectItem.getType() == 0 ? View.GONE : View.VISIBLE);
        BlurListener blurListener = blurSeekBarView.listener;
        if (blurListener != null) {
            blurListener.onBlurTypeSelected(effectItem.getType());
        }
    }

    /**
     * Maps 0, 1, 101 and 102 to the labels "original", "gaussian", "circle" and "line". Any other
     * type returns without logging anything.
     */
    private final void trackBlurSelection(EffectItem effectItem) {
        String str;
        int type = effectItem.getType();
        if (type != 0) {
            if (type != 1) {
                if (type == 101) {
                    str = "circle";
                } else if (type != 102) {
                    return;
                } else {
                    str = "line";
                }
            } else {
                str = "gaussian";
            }
        } else {
            str = "original";
        }
        StatEvents.logClickEvent("edit_portrait_function", null, null, "tab_blur", null, null, null, null, str, null, null, null, null, null, null, null, null, 130806, null);
    }

    /**
     * Builds four entries in this order: types 0, 1, 101 and 102. The list index, not the type, is
     * what selectPosition and setSelectedPosition receive, so reordering the entries changes which
     * type is selected by default.
     */
    private final List<EffectItem> getBlurList() {
        ArrayList<EffectItem> arrayList = new ArrayList<>();
        EffectItem effectItem = new EffectItem();
        effectItem.setIndex(R.drawable.edit_blur_original);
        effectItem.setLabel(getResources().getString(com.camera.menu.R.string.origin));
        effectItem.setType(0);

        arrayList.add(effectItem);
        EffectItem effectItem2 = new EffectItem();
        effectItem2.setIndex(R.drawable.edit_blur_gaussian);
        effectItem2.setLabel(getResources().getString(R.string.gaussian));
        effectItem2.setType(1);
        effectItem2.setEnabled(true);
        arrayList.add(effectItem2);
        EffectItem effectItem3 = new EffectItem();
        effectItem3.setIndex(R.drawable.edit_blur_gaussian_radial);
        effectItem3.setLabel(getResources().getString(R.string.circle));
        effectItem3.setType(101);
        effectItem3.setVisible(true);
        arrayList.add(effectItem3);
        EffectItem effectItem4 = new EffectItem();
        effectItem4.setIndex(R.drawable.edit_blur_gaussian_line);
        effectItem4.setLabel(getResources().getString(R.string.line));
        effectItem4.setType(102);
        effectItem4.setVisible(true);
        arrayList.add(effectItem4);
        return arrayList;
    }
}
