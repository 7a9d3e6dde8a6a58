/*
 * Backs the main horizontal list of layer entries, each an OperationPanel whose visible flag marks
 * the one selected entry. Entries arrive through clearItems and addItems. Selection changes either
 * from outside through selectItem or from a tap in MainMenuViewHolder; both paths clear the other
 * entries, report the index to the tab listener and refresh the whole list. Each row's title comes
 * from the range its node index falls in, and some ranges also show a mask flag icon.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter {
    /**
     * Kept in display order; positions in this list are the indexes passed to the tab listener.
     */
    private List<OperationPanel> items;
    private TabMenuSelectListener itemCallback;
    private CutEditMainTab.TabSelectListener tabListener;

    public MainMenuAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MainMenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Appends without clearing, so rebuilding needs clearItems first, as
     * CutEditMainTab.rebuildLayerList does.
     */
    public void addItems(List<OperationPanel> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears the flag on every entry without refreshing the list; callers refresh after they set
     * the new selection.
     */
    public void deselectAll() {
        for (OperationPanel item : this.items) {
            item.setVisible(false);
        }

    }

    /**
     * Matches by identity. An entry that is not in the list yields 0, the same as the first
     * position.
     */
    public int indexOfItem(OperationPanel entry) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) == entry) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Matches by identity, as indexOfItem does. If the entry is null or not in the list, every
     * entry ends up deselected and no tab index is reported.
     */
    public void selectItem(OperationPanel entry) {
        for (int i = 0; i < this.items.size(); i++) {
            OperationPanel item = this.items.get(i);
            if (item == entry) {
                item.setVisible(true);
                if (tabListener != null) {
                    tabListener.onTabSelect(i);
                }
            } else {
                item.setVisible(false);
            }
        }
        notifyDataSetChanged();
    }

    public MainMenuViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MainMenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation_ui_main_menu_view, parent, false));
    }

    public void bindHolder(MainMenuViewHolder holder, int position) {
        holder.bind(this.items.get(position));
    }

    /**
     * Every row uses the same holder type, which the cast in onBindViewHolder relies on.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItemCallback(TabMenuSelectListener itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setTabSelectListener(CutEditMainTab.TabSelectListener listener) {
        this.tabListener = listener;
    }

    class MainMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView maskFlagView;

        public MainMenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.camera.menu.R.id.tv_name_view);
            maskFlagView = itemView.findViewById(R.id.iv_mask_flag);
            itemView.setOnClickListener(this);
        }

        /**
         * Mask-range entries also show the flag icon. Below that range the flag appears only for
         * index 21102 and is hidden otherwise. The tag set at the end is what onClick reads back
         * to find the tapped entry.
         */
        public void bind(OperationPanel item) {
            String title = "";
            int index = item.getNode().index;
            // Items at or above 21450 take their title from the BaseMenuPanel state, not from the
            // node.
            if (index >= 21450) {
                if (item instanceof BaseMenuPanel) {
                    BaseMenuPanel maskLayer = (BaseMenuPanel) item;
                    title = this.buildTitle(maskLayer.getCurrentIndex(), maskLayer.getLayoutMode());
                    titleView.setText(title);
                    maskFlagView.setVisibility(View.VISIBLE);

                }
            } else {
                title = this.buildTitle(item.getNode().index, item.getNode().count);
                titleView.setText(title);
                if (item.getNode().index == 21102) {
                    maskFlagView.setVisibility(View.VISIBLE);
                } else {
                    maskFlagView.setVisibility(View.GONE);
                }
            }


            // The selected state on both views follows isSelectable, not the visible flag that
            // selection sets.
            maskFlagView.setSelected(item.isSelectable());
            titleView.setSelected(item.isSelectable());
            itemView.setTag(item);

        }

        /**
         * The index is read before the selection changes. The tapped entry then becomes the only
         * visible one, the item callback and the tab listener fire in that order, and the full
         * refresh redraws every row's new state.
         */
        @Override
        public void onClick(View v) {
            OperationPanel item = (OperationPanel) v.getTag();
            int index = indexOfItem(item);

            deselectAll();
            item.setVisible(true);

            if (itemCallback != null) {
                itemCallback.onTabMenuSelect(item);
            }

            if (tabListener != null) {
                tabListener.onTabSelect(index);
            }
            notifyDataSetChanged();
        }

        /**
         * Picks a label by the range the index falls in, checking from the highest lower bound
         * down, and appends a number for indexes past the start of the range. The mask, local and
         * image ranges add one first, so 21450 gives the bare mask label and 21452 gives the mask
         * label plus 3. The other ranges use the offset as it is, so 21302 gives the status label
         * plus 2. Indexes 21102 to 21149 get the background label, and any index at or below 21101
         * uses layoutMode itself as a string resource id.
         */
        private String buildTitle(int index, int layoutMode) {
            String label = "";
            int t = 0;
            if (index >= 21450) {
                t = index - 21450;
                if (t > 0) {
                    ++t;
                    label = this.getLabelForId(R.string.mask) + " " + t;
                } else {
                    label = this.getLabelForId(R.string.mask);
                }
            } else if (index >= 21400) {
                t = index - 21400;
                if (t > 0) {
                    ++t;
                    label = this.getLabelForId(R.string.local) + " " + t;
                } else {
                    label = this.getLabelForId(R.string.local);
                }
            } else if (index >= 21350) {
                t = index - 21350;
                if (t > 0) {
                    ++t;
                    label = this.getLabelForId(R.string.str_image) + " " + t;
                } else {
                    label = this.getLabelForId(R.string.str_image);
                }
            } else if (index >= 21300) {
                t = index - 21300;
                if (t > 0) {
                    label = this.getLabelForId(R.string.status_title) + " " + t;
                } else {
                    label = this.getLabelForId(R.string.status_title);
                }
            } else if (index >= 21250) {
                t = index - 21250;
                if (t > 0) {
                    label = this.getLabelForId(com.camera.menu.R.string.sticker) + " " + t;
                } else {
                    label = this.getLabelForId(com.camera.menu.R.string.sticker);
                }
            } else if (index >= 21200) {
                t = index - 21200;
                if (t > 0) {
                    label = this.getLabelForId(com.camera.menu.R.string.edit_text) + " " + t;
                } else {
                    label = this.getLabelForId(com.camera.menu.R.string.edit_text);
                }
            } else if (index >= 21150) {
                t = index - 21150;
                if (t > 0) {
                    label = this.getLabelForId(R.string.person) + " " + t;
                } else {
                    label = this.getLabelForId(R.string.person);
                }
            } else if (index > 21101) {
                label = this.getLabelForId(org.natural.R.string.background);
            } else {
                label = this.getLabelForId(layoutMode);
            }
            return label;
        }

        /**
         * An id of zero names no string resource, so it falls back to the person label.
         */
        private String getLabelForId(int id) {
            if (id == 0) {
                return this.itemView.getContext().getResources().getString(R.string.person);
            }
            return this.itemView.getContext().getResources().getString(id);
        }
    }
}
