/*
 * Builds a vertical panel from an inflated layout that holds three seek bars and a horizontal list
 * of colors, and passes every slider and item event to one optional SkinListener. setSkinType
 * picks which controls are visible: type 0 shows the alpha bar and the color list, and any other
 * value shows the level and enhance bars. Each bar reports its own progress callback, but all
 * three share onSeekStart and onSeekStop. The listener is read when each event fires, so it can be
 * set or replaced after construction, and events are dropped while it is null.
 */
package renmera;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public final class SkinPanelView extends LinearLayout {

    /**
     * Null until setSkinListener is called; every callback checks it and does nothing when it is
     * null.
     */
    private SkinListener skinListener;

    private BlurAdapter skinAdapter;

    public final void setSkinListener(SkinListener skinListener) {
        this.skinListener = skinListener;
    }

    public SkinPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run here, because setSkinType and the touch handler find their children
        // with findViewById on the inflated layout.
        initView();
    }

    /**
     * Only 0 is special: setSkinType(1) and setSkinType(7) both show the level and enhance bars
     * and hide the alpha bar and the list. The two groups are never visible together.
     */
    public final void setSkinType(int type) {
        switch (type) {
            case 0:
                ((LinearLayout) findViewById(R.id.rl_alpha_seek_bar)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.rl_level_seek_bar)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.rl_enhance_seek_bar)).setVisibility(View.GONE);
                ((RecyclerView) findViewById(R.id.recycler_list)).setVisibility(View.VISIBLE);
                break;
            default:
                ((LinearLayout) findViewById(R.id.rl_alpha_seek_bar)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.rl_level_seek_bar)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.rl_enhance_seek_bar)).setVisibility(View.VISIBLE);
                ((RecyclerView) findViewById(R.id.recycler_list)).setVisibility(View.GONE);
                break;
        }
    }

    private final void initView() {
        // Passing this as the root attaches the inflated children straight to this LinearLayout,
        // and the vertical orientation then stacks them.
        View.inflate(getContext(), R.layout.edit_v2_skin_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        ((SeekBar) findViewById(R.id.alpha_size_seek_bar)).setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The field is copied once, so the null check and the call use the same
                        // reference even if the listener is replaced between them.
                        SkinListener skinListener = SkinPanelView.this.skinListener;
                        if (skinListener != null) {
                            // Progress is passed on unscaled, so its range is the bar's max as set
                            // in the layout.
                            skinListener.onAlphaChanged(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        SkinListener skinListener = SkinPanelView.this.skinListener;
                        if (skinListener != null) {
                            // All three bars call the same onSeekStart, so the listener cannot
                            // tell from this call which bar is being dragged.
                            skinListener.onSeekStart();
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        SkinListener skinListener = SkinPanelView.this.skinListener;
                        if (skinListener != null) {
                            skinListener.onSeekStop();
                        }
                    }
                });
        ((SeekBar) findViewById(R.id.level_size_seek_bar)).setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        SkinListener skinListener = SkinPanelView.this.skinListener;
                        if (skinListener != null) {
                            skinListener.onLevelChanged(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        SkinListener skinListener = SkinPanelView.this.skinListener;
                        if (skinListener != null) {
                            skinListener.onSeekStart();
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        SkinListener skinListener = SkinPanelView.this.skinListener;
                        if (skinListener != null) {
                            skinListener.onSeekStop();
                        }
                    }
                });
        ((SeekBar) findViewById(R.id.enhance_size_seek_bar)).setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        SkinListener skinListener = SkinPanelView.this.skinListener;
                        if (skinListener != null) {
                            skinListener.onEnhanceChanged(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        SkinListener skinListener = SkinPanelView.this.skinListener;
                        if (skinListener != null) {
                            skinListener.onSeekStart();
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        SkinListener skinListener = SkinPanelView.this.skinListener;
                        if (skinListener != null) {
                            skinListener.onSeekStop();
                        }
                    }
                });

        // forwards touches near the alpha seek bar to it, clamped to its bounds
        ((LinearLayout) findViewById(R.id.rl_alpha_seek_bar)).setOnTouchListener(
                (view, motionEvent) -> {
                    // getHitRect gives the seek bar's bounds in its parent's coordinates, and the
                    // touch coordinates are compared against those bounds.
                    Rect rect = new Rect();
                    ((SeekBar) findViewById(R.id.alpha_size_seek_bar)).getHitRect(rect);

                    // Accepts touches up to 50 pixels above or below the bar. The band is in raw
                    // pixels, so it gets narrower on denser screens.
                    if (motionEvent.getY() >= ((float) rect.top) - 50.0f
                            && motionEvent.getY() <= ((float) rect.bottom) + 50.0f) {
                        // Y is fixed at rect.top plus half the bar height whatever the finger's
                        // height, for example top 40 and height 30 give 55.
                        float rawY = rect.top + ((float) rect.height()) / 2.0f;
                        // X is made relative to the bar's left edge and clamped to [0, width].
                        // With left 20 and width 200, a touch at 10 gives -10, which becomes 0,
                        // and a touch at 250 gives 230, which becomes 200.
                        float rawX = motionEvent.getX() - ((float) rect.left);
                        if (rawX < 0.0f) {
                            rawX = 0.0f;
                        } else if (rawX > ((float) rect.width())) {
                            rawX = (float) rect.width();
                        }
                        // The synthetic event keeps the original down time, event time and action,
                        // so the bar still sees one consistent down, move and up sequence.
                        MotionEvent event = MotionEvent.obtain(
                                motionEvent.getDownTime(), motionEvent.getEventTime(),
                                motionEvent.getAction(), rawX, rawY, motionEvent.getMetaState());
                        // Returning the bar's own result lets the panel consume the gesture only
                        // when the bar handled it.
                        return ((SeekBar) findViewById(R.id
                                .alpha_size_seek_bar)).onTouchEvent(event);
                    }
                    // Touches outside the vertical band are not consumed and go on to normal
                    // handling.
                    return false;
                });


        ((RecyclerView) findViewById(R.id.recycler_list)).setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The list shows one item per entry of the skin color array, and the first item starts
        // selected.
        BlurAdapter adapter = new BlurAdapter(getContext(), getDataList());
        adapter.setSelectedPosition(0);
        adapter.setOnItemClickListener(
                (view) -> {
                    if (SkinPanelView.this.skinListener != null) {
                        SkinListener skinListener = SkinPanelView.this.skinListener;

                        // The item's level holds the color value read from the resource array, and
                        // it is passed on unchanged.
                        skinListener.onSkinColorPicked(view.getLevel());
                    }
                });
        ((RecyclerView) findViewById(R.id.recycler_list)).setAdapter(adapter);
        this.skinAdapter = adapter;
    }

    /**
     * Keeps the resource order, storing each int in an item's level. An empty array gives an empty
     * list and an empty color row.
     */
    private final List<BlurItem> getDataList() {
        ArrayList<BlurItem> arrayList = new ArrayList<>();
        int[] intArray = getResources().getIntArray(R.array.skin_color);
        for (int i : intArray) {
            BlurItem blurItem = new BlurItem();
            blurItem.setLevel(i);
            arrayList.add(blurItem);
        }
        return arrayList;
    }


    public interface SkinListener {
        void onAlphaChanged(int progress);

        void onEnhanceChanged(int progress);

        void onLevelChanged(int progress);

        void onSeekStart();

        void onSeekStop();

        /**
         * color is the raw int taken from the skin color array entry that was tapped.
         */
        void onSkinColorPicked(int color);
    }
}
