/*
 * Lists background pictures from a shared data source, loads their previews through Glide and
 * shows download state based on whether the material's file exists locally. Each bind reads the
 * material ID, preview URL and name for its position, looks the material up in the store
 * repository, and shows either no indicator or a download icon. A click hands the ID, name,
 * position, holder and material to the listener. Clicking does not change the selection here;
 * setSelectedIndex does. showProgress switches a given holder to a progress view.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import c.x.r.rarl;

import com.bumptech.glide.Glide;
import com.belsaren.picku.free.store.database.MaterialEntity;
import com.belsaren.picku.free.store.database.StoreRepository;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.puzzle.PuzzleUtils;
import com.fennomex.camera.lite.puzzle.R;

public class PuzzleBackgroundPicAdapter extends RecyclerView.Adapter {

    /**
     * -1 means no item gets the selected border.
     */
    private int selectedIndex = -1;
    /**
     * Starts as the constructor's context and is replaced by the parent's context in createHolder.
     * Glide, the store lookup and the margin conversion use whichever is current.
     */
    private Context context;
    private OnPicSelectListener listener;
    private final PuzzleBackgroundDataSource dataSource;

    public void setListener(OnPicSelectListener l) {
        listener = l;
    }

    public PuzzleBackgroundPicAdapter(Context context) {
        this.context = context;
        // Count and items come from the shared data source instance, so changes there appear only
        // after the adapter is notified.
        dataSource = PuzzleBackgroundDataSource.getInstance();
    }

    public PicViewHolder createHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_background_pic, parent, false);
        return new PicViewHolder(itemView);
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void bindHolder(PicViewHolder holder, int position) {

        String materialId = dataSource.getMaterialId(position);
        String previewUrl = dataSource.getPreviewUrl(position);
        String picName = dataSource.getPicName(position);

        // The preview URL goes through GlideImageLoader.toWebpUrl before loading, and the
        // placeholder shows until the image arrives.
        Glide.with(context)
                .load(GlideImageLoader.toWebpUrl(previewUrl))
                .placeholder(R.drawable.store_item_placeholder)
                .into(holder.backgroundView);

        // The repository lookup runs on every bind. A null result or a missing local file makes
        // the item show the download icon.
        MaterialEntity material = StoreRepository.INSTANCE.getMaterial(context, materialId);
        if (material != null && PuzzleUtils.fileExists(material.getLocalPath())) {
            // A downloaded item hides the download flag, progress bar and overlay whether or not
            // it is selected.
            if (selectedIndex == position) {
                clearItemState(holder);
            } else {
                hideAllIndicators(holder);
            }
        } else {
            showDownloadIcon(holder);
        }

        // The material is captured at bind time, so a click reports the value from the last bind,
        // which may be null even if a download has since finished.
        holder.itemView.setOnClickListener(view -> notifyItemClick(materialId, picName, position, holder, material, view));

        if (selectedIndex == position) {
            holder.selectedView.setBackgroundResource(R.drawable.common_bac_selected_border);
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }

        if (position == 0) {
            setItemMargins(holder, 16, 4);
        } else {
            setItemMargins(holder, 4, 4);
        }
    }

    private void notifyItemClick(String materialId, String picName, int position, PicViewHolder holder, MaterialEntity material, View view) {
        if (listener != null) {
            listener.onItemClick(materialId, picName, position, holder, material);
        }
    }

    private void clearItemState(PicViewHolder holder) {
        holder.downloadFlag.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.obscurationView.setVisibility(View.GONE);
    }

    private void hideAllIndicators(PicViewHolder holder) {
        holder.downloadFlag.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.obscurationView.setVisibility(View.GONE);
    }

    private void showDownloadIcon(PicViewHolder holder) {
        holder.downloadFlag.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        holder.obscurationView.setVisibility(View.GONE);
    }

    /**
     * Shows the progress bar with the given value and the overlay, and hides the download flag.
     * This lasts until the next bind, since each bind path resets all three views.
     */
    public void showProgress(PicViewHolder viewHolder, int progress) {
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setProgress(progress);
        viewHolder.obscurationView.setVisibility(View.VISIBLE);
        viewHolder.downloadFlag.setVisibility(View.GONE);
    }

    private void setItemMargins(PicViewHolder holder, float start, float end) {
        // The cast succeeds only if the swatch's layout params are RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.colorSwatch.getLayoutParams();
        params.setMarginStart(ScreenUtils.dpToPx(context, start));
        params.setMarginEnd(ScreenUtils.dpToPx(context, end));
        holder.colorSwatch.setLayoutParams(params);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PicViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnPicSelectListener {
        void onItemClick(String materialId, String picName, int position, PicViewHolder picViewHolder, MaterialEntity material);
    }


    public static class PicViewHolder extends RecyclerView.ViewHolder {

        ImageView backgroundView;
        ImageView selectedView;
        rarl colorSwatch;
        SeekBar progressBar;
        ImageView selectImage;
        View obscurationView;
        ImageView downloadFlag;

        public PicViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.iv_background);
            selectedView = itemView.findViewById(R.id.iv_selected);
            colorSwatch = (rarl) itemView.findViewById(R.id.rarl_color);
            progressBar = itemView.findViewById(R.id.support_skbar_progress);
            selectImage = itemView.findViewById(R.id.img_select);
            obscurationView = itemView.findViewById(R.id.obscuration_view);
            downloadFlag = itemView.findViewById(R.id.img_download_flag);
        }
    }

}
