/*
 * Shows a list of wallpaper categories as tabs in a RecyclerView, with each row inflated into a
 * CategoryViewHolder. When a row is bound, the constructor flag picks one of two
 * selected/unselected looks, the category name is set, and a click handler is attached that
 * forwards the row position to the registered ItemClickListener.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.wallpaper.R;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener itemClickListener;
    /**
     * A private copy, filled once in the constructor. Later changes to the caller's list are not
     * seen, and no method here replaces it.
     */
    private List<WallpaperCategory> datas = new ArrayList<>();
    private boolean bool;

    public CategoryAdapter(List<WallpaperCategory> datas,boolean bool) {
        this.datas.addAll(datas);
        this.bool=bool;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_classify_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            final WallpaperCategory wallpaperCategory = datas.get(position);
            // The flag is fixed for the adapter's lifetime, so every row uses the same style pair.
            if(bool){
                viewHolder.setAltSelectedStyle(wallpaperCategory.isSelected());
            }else{
                viewHolder.setSelectedStyle(wallpaperCategory.isSelected());
            }

            viewHolder.setDesc(wallpaperCategory.getName())
                      .bindClick(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Checked at click time, so a listener set after binding still
                              // receives clicks.
                              if (itemClickListener != null) {
                                  // Sends the position captured when this row was bound, always
                                  // with an empty string as the second argument.
                                  itemClickListener.onClickItem(position, "");
                              }
                          }
                      });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface ItemClickListener {
        void onClickItem(int position, String str);
    }
}
