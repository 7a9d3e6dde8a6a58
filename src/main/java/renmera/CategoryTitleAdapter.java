/*
 * Shows a row of category titles taken from TemplateCategory names and highlights one selected
 * entry. Tapping a title moves the selection, redraws every row and passes the new index to
 * onCategoryClick when that callback is set.
 */
package renmera;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.bean.TemplateCategory;
import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CategoryTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Function1<Integer, Unit> onCategoryClick;
    private Context context;
    private List<TemplateCategory> categories;
    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    private int selectedIndex;

    public final void setCategories(List<TemplateCategory> data) {
                categories = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Stored here because onBindViewHolder needs a context to resolve colors; binding
                // relies on a holder having been created first.
                context = parent.getContext();
                return new CategoryTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_template_title, parent, false));
    }

    @Override
    public int getItemCount() {
                // A null list shows no rows, so onBindViewHolder never reads it.
                return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof CategoryTitleViewHolder) {
            final TemplateCategory category = categories.get(position);
            ((CategoryTitleViewHolder)holder).getTitleView().setText((CharSequence)category.getCategoryName());
            // The selected title gets the first color and bold style (1); every other title gets
            // the second color and normal style (0).
            if (selectedIndex == position) {
                    ((CategoryTitleViewHolder)holder).getTitleView().setTextColor(ContextCompat.getColor(context, com.camera.menu.R.color.color_100f11));
                            ((CategoryTitleViewHolder)holder).getTitleView().setTypeface(Typeface.defaultFromStyle(1));
                }
            else {
                    ((CategoryTitleViewHolder)holder).getTitleView().setTextColor(ContextCompat.getColor(context, com.camera.menu.R.color.color_66100f11));
                            ((CategoryTitleViewHolder)holder).getTitleView().setTypeface(Typeface.defaultFromStyle(0));
                }
            ((CategoryTitleViewHolder)holder).getTitleView().setOnClickListener(v->{
                                            // position is the value captured at bind time.
                                            // notifyDataSetChanged rebinds every row, which clears
                                            // the old highlight and gives each row a listener with
                                            // its current position.
                                            selectedIndex = position;
                        notifyDataSetChanged();
                        if (this.onCategoryClick != null) {
                            this.onCategoryClick.invoke(selectedIndex);
                        }
            });
        }
    }
    
    public static final class CategoryTitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public final TextView getTitleView() {
            return titleView;
        }
        
        public CategoryTitleViewHolder(View view) {
            super(view);
            titleView = (TextView)view.findViewById(org.natural.R.id.tv_title);
        }
    }
}
