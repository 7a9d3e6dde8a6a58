/*
 * Runs the blur editing panel. dispose looks up the views, starts the operation and reads its
 * BlurConfig; setupBlurMenu then builds the blur choices, fills a BlurMenuAdapter and restores the
 * saved type, size and angle before attaching the slider listeners. Picking a choice shows or
 * hides the two slider rows by blur type and passes the type to operation.selectAt. Slider moves
 * go to setSelection or removeAt, with onCancel and onApply around each drag. Close animates the
 * panel out and then calls operation.start, save calls operation.stop, and clearState detaches the
 * slider listeners.
 */
package renmera;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.natural.R;

public class BlurOperationPanel extends BasePanel<EditorController>
        implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

    /**
     * buildBlurItems fills this list and findSelectedIndex reads it, so the index search only
     * finds items once the menu has been built. The same list object is handed to the adapter.
     */
    List<EffectItem> blurItems = new ArrayList<>();

    private View closeView;
    private View saveView;
    private View sizeSeekBarLayout2;
    private SeekBar sizeSeekBar2;
    private View sizeSeekBarLayout;
    private SeekBar sizeSeekBar;
    private TextView nameView;
    private RecyclerView blurRecyclerView;
    /**
     * Read from the operation in dispose and null when there is no operation; in that case the
     * size slider starts at 25.
     */
    private BlurConfig blurConfig;

    @Override
    public void clearState() {
        if (sizeSeekBar != null){
            sizeSeekBar.setOnSeekBarChangeListener(null);
        }
        if (sizeSeekBar2 != null){
            sizeSeekBar2.setOnSeekBarChangeListener(null);
        }
    }

    @Override
    public void dispose() {
        closeView = rootView.findViewById(R.id.close_button);
        saveView = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
        nameView = rootView.findViewById(com.camera.menu.R.id.tv_name_view);

        blurRecyclerView = rootView.findViewById(com.renmera.photo.editor.R.id.anv);
        saveView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        sizeSeekBar = rootView.findViewById(com.camera.menu.R.id.size_seek_bar);

        sizeSeekBar2 = rootView.findViewById(com.fennomex.camera.lite.R.id.size_seek_bar2);

        if (host != null){
            nameView.setText(host.count);
        }

        sizeSeekBarLayout = rootView.findViewById(com.camera.menu.R.id.seekBarLayout);
        sizeSeekBarLayout.setOnTouchListener((v1, event) -> onSizeSeekBarTouch(v1,event));
        // Both slider rows start hidden; setupBlurMenu shows them according to the saved blur
        // type.
        sizeSeekBarLayout.setVisibility(View.GONE);

        sizeSeekBarLayout2 = rootView.findViewById(com.fennomex.camera.lite.R.id.seekBarLayout2);
        sizeSeekBarLayout2.setOnTouchListener((v1, event) -> onSizeSeekBar2Touch(v1,event));
        sizeSeekBarLayout2.setVisibility(View.GONE);

        // The config has to be read before setupBlurMenu, which restores the sliders from it.
        if (operation != null) {
            operation.onStart();
            blurConfig = operation.getParams();
        }

        setupBlurMenu();
    }

    /**
     * Widens the size slider's touch target: a touch within 50px above or below its hit rectangle
     * is re-sent to the slider, with the event's coordinates compared to the rectangle as they
     * are. For a rectangle spanning y 200 to 260, touches from y 150 to 310 count. X is made
     * relative to the slider's left edge and clamped to 0..width, so a touch 30px left of it lands
     * at 0. Y is pinned to the middle, 230. The copied event is recycled and the slider's result
     * returned.
     */
    private boolean onSizeSeekBarTouch(View v1, MotionEvent event){
        Rect rect = new Rect();
        sizeSeekBar.getHitRect(rect);
        if (event.getY() >= rect.top - 50
                && event.getY() <= rect.bottom + 50) { //判断触摸点的范围在seekbar上下50像素之间(可调整)
            float height = rect.top + (rect.height() / 2);
            float x = event.getX() - rect.left; //触摸点相对seekbar的位置
            if (x < 0) {
                x = 0;
            }else if (x > rect.width()) {
                x = rect.width();
            }
            MotionEvent event1 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, height, event.getMetaState());
            boolean handled = sizeSeekBar.onTouchEvent(event1);
            event1.recycle();
            return handled;
        }else{
            return false;
        }
    }

    /**
     * Same banded touch forwarding as onSizeSeekBarTouch, applied to the second slider.
     */
    private boolean onSizeSeekBar2Touch(View v1, MotionEvent event){
        Rect rect = new Rect();
        sizeSeekBar2.getHitRect(rect);
        if (event.getY() >= rect.top - 50
                && event.getY() <= rect.bottom + 50) { //判断触摸点的范围在seekbar上下50像素之间(可调整)
            float height = rect.top + (rect.height() / 2);
            float x = event.getX() - rect.left; //触摸点相对seekbar的位置
            if (x < 0) {
                x = 0;
            }else if (x > rect.width()) {
                x = rect.width();
            }
            MotionEvent event1 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, height, event.getMetaState());
          boolean handled = sizeSeekBar2.onTouchEvent(event1);
            event1.recycle();
          return   handled;
        }else{
            return false;
        }
    }

    private void setupBlurMenu() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        blurRecyclerView.setLayoutManager(layoutManager);
        List<EffectItem> menus = buildBlurItems();
        BlurMenuAdapter adapter = new BlurMenuAdapter(rootView.getContext(), menus);

        blurRecyclerView.setAdapter(adapter);
        adapter.setOnMenuBlurClickListener(menu -> onBlurItemSelected(menu));

        // Type 0 hides both rows, type 2 shows both and restores the angle slider, and any other
        // type shows only the size row.
        if (blurConfig != null) {
            sizeSeekBar.setProgress(this.blurConfig.size);
            switch (this.blurConfig.type) {
                case 0:
                    sizeSeekBarLayout.setVisibility(View.GONE);
                    sizeSeekBarLayout2.setVisibility(View.GONE);
                    break;
                case 2:
                    sizeSeekBarLayout.setVisibility(View.VISIBLE);
                    sizeSeekBar2.setProgress(this.blurConfig.blurAngle);
                    sizeSeekBarLayout2.setVisibility(View.VISIBLE);
                    break;
                default:
                    sizeSeekBarLayout.setVisibility(View.VISIBLE);
                    sizeSeekBarLayout2.setVisibility(View.GONE);
                    break;

            }
            // The menu index of the saved type decides the size row again, overriding the switch:
            // index 0 hides it. For example, a saved type 101 when the circle and line items were
            // not built gives index 0, so the row is hidden even though the default branch just
            // showed it.
            int selectIndex = findSelectedIndex(this.blurConfig);
            adapter.selectPosition(selectIndex);
            blurRecyclerView.scrollToPosition(selectIndex);
            if (selectIndex == 0) {//无模糊
                sizeSeekBarLayout.setVisibility(View.GONE);
            } else {
                sizeSeekBarLayout.setVisibility(View.VISIBLE);
            }
        } else {
            sizeSeekBar.setProgress(25);
        }

        // The listeners are attached last, so the setProgress calls above do not reach
        // onProgressChanged.
        sizeSeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar2.setOnSeekBarChangeListener(this);
    }

    private void onBlurItemSelected(EffectItem blurItem) {
        // The same visibility rules as the restore in setupBlurMenu, except that type 2 here
        // leaves the angle slider's progress as it is.
        switch (blurItem.getType()) {
            case 0:
                sizeSeekBarLayout.setVisibility(View.GONE);
                sizeSeekBarLayout2.setVisibility(View.GONE);
                break;
            case 2:
                sizeSeekBarLayout.setVisibility(View.VISIBLE);
                sizeSeekBarLayout2.setVisibility(View.VISIBLE);
                break;
            default:
                sizeSeekBarLayout.setVisibility(View.VISIBLE);
                sizeSeekBarLayout2.setVisibility(View.GONE);
                break;

        }

        if (operation != null) {
            // The operation is given the item's type number, not its position in the list.
            operation.selectAt(blurItem.getType());
        }
    }

    private int findSelectedIndex(BlurConfig blurConfig) {
        // Returns the first item whose type matches the config, or 0, the original item, when none
        // does.
        for (int i = 0; i < blurItems.size(); i++) {
            if (blurItems.get(i).getType() == blurConfig.type) {
                return i;
            }
        }
        return 0;
    }

    private List<EffectItem> buildBlurItems() {
        LayoutNode request = null;
        if (operation != null) {
            request = operation.getCurrentRequest();
        }
        // The list is cleared first so repeated calls rebuild it instead of adding duplicates.
        blurItems.clear();
        EffectItem originalItem = new EffectItem();
        originalItem.setIndex(com.fennomex.camera.lite.R.drawable.edit_blur_original);
        originalItem.setLabel(rootView.getContext().getString(com.camera.menu.R.string.origin));
        // Only the original item starts enabled, matching the adapter's default selectedPosition
        // of 0.
        originalItem.setEnabled(true);
        originalItem.setType(0);
        blurItems.add(originalItem);

        EffectItem gaussianItem = new EffectItem();
        gaussianItem.setIndex(com.fennomex.camera.lite.R.drawable.edit_blur_gaussian);
        gaussianItem.setLabel(rootView.getContext().getString(com.fennomex.camera.lite.R.string.gaussian));
        gaussianItem.setType(1);
        blurItems.add(gaussianItem);

        EffectItem lensBlurItem = new EffectItem();
        lensBlurItem.setIndex(com.fennomex.camera.lite.R.drawable.edit_blur_lens_blur);
        lensBlurItem.setLabel(rootView.getContext().getString(com.fennomex.camera.lite.R.string.lens_blur));
        // List order and type numbers differ here: lens blur is third but has type 6, so items
        // must be matched by getType.
        lensBlurItem.setType(6);
        blurItems.add(lensBlurItem);


        EffectItem motionItem = new EffectItem();
        motionItem.setIndex(com.fennomex.camera.lite.R.drawable.edit_blur_motion);
        motionItem.setLabel(rootView.getContext().getString(com.fennomex.camera.lite.R.string.motion));
        motionItem.setType(2);
        blurItems.add(motionItem);

        EffectItem radialSpinItem = new EffectItem();
        radialSpinItem.setIndex(com.fennomex.camera.lite.R.drawable.edit_blur_radial_spin);
        radialSpinItem.setLabel(rootView.getContext().getString(com.fennomex.camera.lite.R.string.radial_spin));
        radialSpinItem.setType(3);
        blurItems.add(radialSpinItem);

        EffectItem radialZoomItem = new EffectItem();
        radialZoomItem.setIndex(com.fennomex.camera.lite.R.drawable.edit_blur_radial_zoom);
        radialZoomItem.setLabel(rootView.getContext().getString(com.fennomex.camera.lite.R.string.radial_zoom));
        radialZoomItem.setType(4);
        blurItems.add(radialZoomItem);


        EffectItem pixelationItem = new EffectItem();
        pixelationItem.setIndex(com.fennomex.camera.lite.R.drawable.edit_blur_pixel);
        pixelationItem.setLabel(rootView.getContext().getString(com.fennomex.camera.lite.R.string.pixelation));
        pixelationItem.setType(5);
        blurItems.add(pixelationItem);

        // Circle and line, types 101 and 102, are added only when the current request's index is
        // 21101. Both are marked visible, which makes the adapter show their badge while
        // promotions are off.
        if (request != null && request.index == 21101) {
            EffectItem circleItem = new EffectItem();
            circleItem.setIndex(com.fennomex.camera.lite.R.drawable.edit_blur_gaussian_radial);
            circleItem.setLabel(rootView.getContext().getString(com.fennomex.camera.lite.R.string.circle));
            circleItem.setVisible(true);
            circleItem.setType(101);
            blurItems.add(circleItem);

            EffectItem lineItem = new EffectItem();
            lineItem.setIndex(com.fennomex.camera.lite.R.drawable.edit_blur_gaussian_line);
            lineItem.setLabel(rootView.getContext().getString(com.fennomex.camera.lite.R.string.line));
            lineItem.setVisible(true);
            lineItem.setType(102);
            blurItems.add(lineItem);
        }

        return blurItems;
    }


    @Override
    public void onClick(View v) {
        // Close waits for the slide-down animation and then calls operation.start through
        // onCloseConfirmed. Save calls operation.stop at once, without animating.
        switch (v.getId()) {
            case R.id.close_button: {
                ViewAnimations.animateDownOut(rootView, this::onCloseConfirmed);
                break;
            }
            case com.fennomex.camera.lite.R.id.save_button: {
                if (operation != null) {
                    operation.stop();
                }
            }
            break;
            default:
                break;
        }
    }

    private void onCloseConfirmed() {
        if (operation != null) {
            operation.start();
        }
    }

    @Override
    public void setNode(LayoutNode node) {
        host = node;
        // The title is updated only once dispose has found nameView; before that, dispose sets it
        // itself.
        if (host != null && nameView != null) {
            nameView.setText(host.count);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Slider moves are dropped when there is no operation. The size slider's raw progress goes
        // to setSelection and the second slider's to removeAt.
        if (operation == null) return;
        int id = seekBar.getId();
        switch (id) {
            case com.camera.menu.R.id.size_seek_bar:
                operation.setSelection(progress);
                break;
            case com.fennomex.camera.lite.R.id.size_seek_bar2:
                operation.removeAt(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (operation != null) {
            operation.onCancel();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (operation != null) {
            operation.onApply();
        }
    }

    @Override
    public void refresh() {
        ViewAnimations.animateDownIn(rootView);
    }

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.item_operation_ui_blur_layout;
    }
}
