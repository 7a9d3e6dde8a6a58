/*
 * A vertical block showing a starred title and a two-column grid of report types, of which at most
 * one is selected. setReportTypes stores the labels, redraws the title and rebuilds the item list,
 * giving each label its array index as its type. A click on a grid item marks that index selected
 * and every other item unselected, pushes the list to the adapter and notifies the listener.
 * getChooseType reads the selection back, or -1 when there is none.
 */
package renmera;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.materialugc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class ReportChooseView extends LinearLayout {
    private final ArrayList<ReportBean> items = new ArrayList<>();
    private final ReportTypeAdapter adapter = new ReportTypeAdapter();
    private String[] reportTypes;
    /**
     * Default selected-item background, used until setReportTypes replaces it.
     */
    private int selectedBackground = R.drawable.choose_item_select_bg;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ChooseChangeListener listener;

    public ReportChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_report_choose_view, this);

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View findViewById = findViewById(R.id.report_type_title);
        titleView = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.recycler_view);
        recyclerView = (RecyclerView) findViewById2;

        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());

        // The adapter's click callback is a Kotlin function type, so the index arrives as a Number
        // and Unit.INSTANCE must be returned.
        adapter.setItemClickListener((index) -> {
            selectItem(((Number) index).intValue());
            return Unit.INSTANCE;
        });
    }

    public final ReportChooseView.ChooseChangeListener getChooseChangeListener() {
        return listener;
    }

    public final void setChooseChangeListener(ReportChooseView.ChooseChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Every call clears any earlier selection, because rebuildItems creates every item unselected.
     */
    public final void setReportTypes(String[] reportArray, int backgroundId) {
        this.reportTypes = reportArray;
        selectedBackground = backgroundId;
        updateTitle();
        rebuildItems();
    }

    private void rebuildItems() {
        this.items.clear();
        if (this.reportTypes != null) {
            int index = 0;
            String[] types;
            int length = (types = this.reportTypes).length;

            for(int i = 0; i < length; ++i) {
                String type = types[i];
                ArrayList<ReportBean> list = this.items;
                // Each item's type equals its position, which selectItem and getChooseType rely on
                // to match clicks by index.
                int itemIndex = index++;
                list.add(new ReportBean(itemIndex, type, false));
            }
        }

        ReportTypeAdapter typeAdapter = this.adapter;
        typeAdapter.setGradientBg(this.selectedBackground);
        // The adapter receives the same list object that selectItem later changes in place.
        typeAdapter.setItems((List)this.items);
    }

    private void updateTitle() {
        // A "* " prefix is added and only the star is coloured; indexOf finds it at position 0.
        SpannableString title = new SpannableString("* " + this.getResources().getString(R.string.report_type));
        SpannableString text = title;
        CharSequence sequence = (CharSequence)title;
        int starIndex = StringsKt.indexOf(sequence, "*", 0, false);
        text.setSpan(new ForegroundColorSpan(-44772), starIndex, starIndex + 1, 33);
        TextView titleTextView = this.titleView;
        titleTextView.setText((CharSequence)text);
    }

    private void selectItem(int type) {
        // An empty list or an out-of-range index is ignored, and the listener is not called.
        if (!this.items.isEmpty() && type >= 0 && type < this.items.size()) {

            Iterator iterator = this.items.iterator();

            while(true) {
                while (iterator.hasNext()) {
                    ReportBean item = (ReportBean)iterator.next();
                    // Exactly one item matches, since types are unique positions, so the selection
                    // moves rather than adds.
                    item.setSelected(item.getType() == type);
                }
                this.adapter.setItems((List)this.items);
                if (this.listener == null) {
                    return;
                }

                ChooseChangeListener changeListener = this.listener;
                // The selected flag passed to the listener is always true.
                changeListener.onTypeChanged(type, true);
                return;
            }
        }
    }

    /**
     * Returns -1 when there are no items or none is selected, as right after setReportTypes.
     */
    public final int getChooseType() {
        if (this.items.isEmpty()) {
            return -1;
        }

        Iterator iterator = this.items.iterator();
        while(iterator.hasNext()) {
            ReportBean item = (ReportBean)iterator.next();
            if (item.isSelected()) {
                return item.getType();
            }
        }
        return -1;
    }

    public interface ChooseChangeListener {
        void onTypeChanged(int type, boolean selected);
    }
}
