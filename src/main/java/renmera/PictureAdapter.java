/*
 * Shows the picked bitmaps as a row of thumbnails, each with a delete icon whose clicks reach an
 * OnItemClickListener as adapter positions. The first and last items get a 16dp margin on their
 * outer side and 4dp elsewhere, converted to pixels with the parent's context.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import c.x.r.rarl;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.puzzle.R;

import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter {

    /**
     * Read on every bind and count; the list is held as passed in, so changes to it need a notify
     * call before they show.
     */
    private List<Bitmap> bitmaps;
    private OnItemClickListener listener;
    private Context context;

    public PictureAdapter(Context context, List<Bitmap> list) {
        this.context = context;
        this.bitmaps = list;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, which setMargins then uses for the
        // dp-to-pixel conversion.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_selected_pictures, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureViewHolder h = (PictureViewHolder) holder;
        h.ivPicture.setImageBitmap(bitmaps.get(position));
        // Example with three bitmaps: position 0 gets 16dp start and 4dp end, position 2 gets 4dp
        // and 16dp, and position 1 gets 4dp on both sides; a single bitmap takes the first branch.
        if (position == 0) {
            setMargins(h, 16, 4);
        } else if (position == bitmaps.size() - 1) {
            setMargins(h, 4, 16);
        } else {
            setMargins(h, 4, 4);
        }
        h.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reads the holder's current adapter position at click time rather than the
                    // bound position, so it stays correct after earlier items are removed without
                    // a rebind; during a removal it can be RecyclerView.NO_POSITION.
                    listener.onItemClick(h.getAdapterPosition());
                }
            }
        });
    }

    private void setMargins(PictureViewHolder holder, float leftDp, float rightDp) {
        //条目根布局的LayoutParams是RecyclerView.LayoutParams，因此要这样强转
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.colorView.getLayoutParams();
        //动态设置起止margin边间距数值
        lp.setMarginStart(ScreenUtils.dpToPx(context, leftDp));
        lp.setMarginEnd(ScreenUtils.dpToPx(context, rightDp));
        //将最终设置好的参数设置给holder的中根容器
        holder.colorView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        ImageView ivDelete;
        rarl colorView;

        PictureViewHolder(View view) {
            super(view);
            ivPicture = view.findViewById(R.id.iv_picture);
            colorView = view.findViewById(R.id.rarl_color);
            ivDelete = view.findViewById(R.id.iv_icon_delete);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
