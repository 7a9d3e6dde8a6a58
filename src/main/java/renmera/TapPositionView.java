/*
 * Hosts the tap-position grid and a save button, reporting both through the TapPositionListener
 * returned by getMListener. Selecting a new cell hides the save button, moves the adapter's mark
 * and passes the chosen TrickItem to the listener. The button reappears only on a later
 * setTabsEnabled(true) call, and setItems and setSelectTapIndex simply forward to the adapter.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.tricks.R;
import com.fennomex.camera.lite.tricks.TrickItem;

import java.util.List;
import kotlin.Unit;

public final class TapPositionView extends TabSelectorView {
    
    private final String functionType;
    private TapPositionAdapter adapter;
    
    public TapPositionView(Context context, String functionType) {
        super(context, null, 0);
        this.functionType = functionType;
        
        // 加载tap_position布局
        LayoutInflater.from(context).inflate(R.layout.general_tap_position_view, this);
        
        // 初始化tap_position适配器
        adapter = new TapPositionAdapter();
        // The click callback is a Kotlin function: the position arrives boxed and is unwrapped,
        // and Unit.INSTANCE is returned on every path.
        adapter.setOnItemClickListener((v, position) -> {
            int index = ((Number) position).intValue();
            // Tapping the already selected cell does nothing, so taps never report the same
            // selection twice in a row.
            if (adapter == null || adapter.getSelectedIndex() == index) return Unit.INSTANCE;
            // The save button is hidden before the listener hears of the new item, so it stays
            // hidden while the selection is handled.
            setTabsEnabled(false);
            adapter.setSelectedIndex(index);
            TrickItem item = adapter.getItem(index);
            if (item != null) {
                TapPositionListener listener = getMListener();
                if (listener != null) {
                    listener.onTapPositionSelected(item);
                }
            }
            return Unit.INSTANCE;
        });
        
        RecyclerView recyclerView = findViewById(R.id.rv_tap_position);
        if (recyclerView != null) recyclerView.setAdapter(adapter);
        
        // 设置保存按钮
        TextView saveButton = findViewById(R.id.save_button);
        if (saveButton != null) {
            saveButton.setOnClickListener(v -> {
                TapPositionListener listener = getMListener();
                if (listener != null) {
                    listener.onSaveClicked();
                }
            });
        }
    }
    
    public final String getFunctionType() {
        return functionType;
    }
    
    @Override
    public void setItems(List<TrickItem> items, int selectIndex) {
        if (adapter != null) adapter.setItems(items, selectIndex);
    }
    
    /**
     * Only the save button's visibility changes here; INVISIBLE rather than GONE keeps its space
     * so the layout does not shift.
     */
    @Override
    public void setTabsEnabled(boolean enabled) {
        if (enabled) {
            View saveButton = findViewById(R.id.save_button);
            if (saveButton != null) saveButton.setVisibility(View.VISIBLE);
        } else {
            View saveButton = findViewById(R.id.save_button);
            if (saveButton != null) saveButton.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void setSelectTapIndex(int selectTapIndex) {
        if (adapter != null) adapter.setSelectedIndex(selectTapIndex);
    }
}
