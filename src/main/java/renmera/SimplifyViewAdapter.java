/*
 * Lists simplify entries (a background, template layers and an add entry) and keeps one of them
 * selected. Selection is held twice: in each item's selected flag, which bind() reads to show the
 * delete and replace controls, and in selectedIndex, which names the row to clear before another
 * is marked. updateSelection() sets both from an outside layer or draft. Taps go through
 * handleItemClick() and handleDeleteClick(), which report to the ItemClickListener with code 0, 1
 * or 2. bindItem() and updateSelection() both treat item 0 as the background slot.
 */
package renmera;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import c.x.r.rarl;

import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SimplifyViewAdapter extends RecyclerView.Adapter {

    public static final Companion Companion = new Companion(null);

    /**
     * -1 means no row; deselectItem() ignores it along with any index outside the list.
     */
    private int selectedIndex = -1;
    private List<? extends SimplifyItem> items;
    private ItemClickListener listener;

    public final void setItems(List<? extends SimplifyItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public final void setListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public SimplifyItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_operation_simplify_view, parent, false);
        return new SimplifyItemHolder(inflate);
    }

    @Override
    public int getItemCount() {
        List<? extends SimplifyItem> list = items;
        return list == null ? 0 : list.size();
    }

    /**
     * Clears the flag and redraws only that row. An index left over after the list shrank is
     * skipped by the range check.
     */
    private final void deselectItem(int position) {
        boolean inRange = position >= 0 && position < getItemCount();
        if (inRange) {
            List<? extends SimplifyItem> list = items;
            if (list != null) {
                list.get(position).setSelected(false);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Matches the selection to the layer or draft now being edited. With items [background, t1,
     * t2] and baseLayer equal to t2's template, the loop tests 0, 1, then 2, sets selectedIndex to
     * 2, then flags and redraws row 2. A non-null draft selects row 0 without checking that row.
     * When both arguments are null the old row is cleared, but selectedIndex keeps its value.
     */
    public final void updateSelection(BaseLayer baseLayer, MaterialDraft materialDraft) {
        int i = 0;

        // 模板图取消选中
        deselectItem(selectedIndex);
        if (baseLayer == null && materialDraft == null) {
            return;
        }

        if (materialDraft != null) {
            selectedIndex = 0;
        } else if (baseLayer != null) {
            List<? extends SimplifyItem> list = items;
            if (list != null) {
                int j = getItemCount();

                if (j > 0) {
                    // Picks the first i for which Intrinsics.areEqual(template, baseLayer) holds. With no match,
                    // selectedIndex keeps its previous value.
                    while (true) {
                        int k = i + 1;
                        if (Intrinsics.areEqual(list.get(i).getTemplate(), baseLayer)) {
                            selectedIndex = i;
                            break;
                        } else if (k >= j) {
                            break;
                        } else {
                            i = k;
                        }
                    }
                }
            }
        }

        // Stops when selectedIndex is still -1 or points past a shorter list.
        int selectIndex = selectedIndex;
        if (selectIndex < 0 || selectIndex >= getItemCount()) {
            return;
        }

        List<? extends SimplifyItem> list = items;
        if (list == null) {
            return;
        }
        list.get(selectedIndex).setSelected(true);
        notifyItemChanged(selectedIndex);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder() only creates SimplifyItemHolder, so the cast holds for every holder
        // this adapter binds.
        bindItem((SimplifyItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public static final class SimplifyItemHolder extends RecyclerView.ViewHolder {
        private final ImageView picView;
        private final TextView replaceText;
        private final TextView titleText;
        private final rarl containerLayout;
        private final ImageView deleteIcon;

        public SimplifyItemHolder(View view) {
            super(view);

            picView = view.findViewById(R.id.iv_pic);
            replaceText = view.findViewById(R.id.tv_replace);
            titleText = view.findViewById(org.natural.R.id.tv_title);
            View deleteView = view.findViewById(com.camera.menu.R.id.iv_delete);
            deleteIcon = (ImageView) deleteView;
            View containerView = view.findViewById(com.camera.menu.R.id.rl_container);
            containerLayout = (rarl) containerView;
        }

        public final ImageView getDeleteIcon() {
            return deleteIcon;
        }

        public final rarl getContainer() {
            return containerLayout;
        }

        public final void bind(SimplifyItem simplifyItem, MaterialDraft materialDraft) {
            Integer num = null;
            // A null item counts as not selected. A selected item shows the delete icon and the
            // replace hint.
            if (Intrinsics.areEqual(simplifyItem == null ? null : Boolean.valueOf(simplifyItem.isSelected()), true)) {
                deleteIcon.setVisibility(View.VISIBLE);
                replaceText.setVisibility(View.VISIBLE);
                replaceText.setText(R.string.click_to_replace);
                // The hint is blanked when the background draft and the item's template host both
                // have layer 1.
                if (materialDraft != null && simplifyItem.getTemplate() != null && materialDraft.layer == 1 && simplifyItem.getTemplate().getHost().layer == 1) {
                    replaceText.setText("");
                }
            } else {
                deleteIcon.setVisibility(View.INVISIBLE);
                replaceText.setVisibility(View.INVISIBLE);
            }
            // Reset on every bind, because a recycled holder may still carry the character
            // background set for a type 2 item.
            picView.setBackground(ContextCompat
                    .getDrawable(picView.getContext(), R.color.color_f5f5f5));
            if (simplifyItem != null) {
                num = simplifyItem.getType();
            }
            // An item whose type is not 1, 2 or 3 leaves the picture and title as the recycled
            // holder had them.
            if (num != null && num.intValue() == 1) {
                // The thumbnail is loaded once for this test and again for display; without one
                // the default background icon is shown.
                if (simplifyItem.getBackground() == null || simplifyItem.getBackground().loadThumbnail() == null) {
                    picView.setImageResource(R.drawable.icon_simplify_background);
                } else {
                    picView.setImageBitmap(simplifyItem.getBackground().loadThumbnail());
                }
                titleText.setText(titleText.getContext().getString(org.natural.R.string.background));
            } else if (num != null && num.intValue() == 2) {
                if (simplifyItem.getTemplate() == null || simplifyItem.getTemplate().getBitmap() == null) {
                    picView.setImageResource(com.camera.menu.R.drawable.a_logo_app_placeholder_icon_gray);
                } else {
                    picView.setImageBitmap(simplifyItem.getTemplate().getBitmap());
                    picView.setBackground(ContextCompat
                            .getDrawable(picView.getContext(), R.drawable.icon_simplify_character_bg));
                }

                if (TextUtils.isEmpty(simplifyItem.getName())) {
                    titleText.setText(titleText.getContext().getString(R.string.person));
                } else {
                    titleText.setText(simplifyItem.getName());
                }
            } else if (num != null && num.intValue() == 3) {
                // Type 3 is the add entry: its controls stay hidden even when it is flagged
                // selected, and its title joins the add and person strings.
                deleteIcon.setVisibility(View.INVISIBLE);
                replaceText.setVisibility(View.INVISIBLE);
                picView.setImageResource(R.drawable.icon_simplify_character);
                String string = titleText.getContext().getString(R.string.add);
                titleText.setText(string + titleText.getContext().getString(R.string.person));
            }
        }
    }

    public void bindItem(SimplifyItemHolder simplifyItemHolder, int position) {
        List<? extends SimplifyItem> list = items;
        // getItemCount() is 0 while items is null, so a bind only happens once a list is present.
        Intrinsics.checkNotNull(list);
        final SimplifyItem dataBean = list.get(position);
        List<? extends SimplifyItem> list2 = items;

        MaterialDraft materialDraft = null;
        if (list2 != null) {
            // The draft of item 0 is passed to every row for the layer check in bind().
            SimplifyItem simplifyItem = list2.get(0);
            if (simplifyItem != null) {
                materialDraft = simplifyItem.getBackground();
            }
        }
        simplifyItemHolder.bind(dataBean, materialDraft);
        // Both listeners capture the item and position of this bind, so each rebind replaces them.
        simplifyItemHolder.getContainer().setOnClickListener(view -> handleItemClick(dataBean, this, position, view));
        simplifyItemHolder.getDeleteIcon().setOnClickListener(view -> handleDeleteClick(dataBean, this, position, view));
    }

    /**
     * code is 1 when a tap selects a new item, 0 for any other tap on the row, and 2 for a tap on
     * the delete icon.
     */
    public interface ItemClickListener {
        void onClickItem(int code, SimplifyItem simplifyItem);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * A tap selects only an unselected item whose type is not 3, and a background only if it has a
     * thumbnail. In that case code 1 is reported first, then the old row is cleared and this row
     * is flagged and redrawn. Every other tap reports code 0. If the item was not selected, the
     * old row is still cleared, and selectedIndex moves here without flagging the item. Example:
     * tapping an empty background at row 0 while row 2 is selected clears row 2, reports 0 and
     * sets selectedIndex to 0.
     */
    private static final void handleItemClick(SimplifyItem dataBean, SimplifyViewAdapter adapter, int position, View view) {
        boolean isChanged = true;

        boolean notSelected = !dataBean.isSelected();
        int type = dataBean.getType();
        boolean notAddItem = type != 3;
        if (!notSelected || !notAddItem) {
            isChanged = false;
        }

        select:
        if (isChanged) {
            int dataType = dataBean.getType();
            boolean isBackground = dataType == 1;

            if (isBackground) {
                MaterialDraft background = dataBean.getBackground();
                Bitmap bitmap = background == null ? null : background.loadThumbnail();

                // a background without image is reported as a plain click
                if (bitmap == null) {
                    // Leaves the labeled block and falls through to the code 0 path.
                    break select;
                }
            }
            ItemClickListener itemClickListener = adapter.listener;
            if (itemClickListener != null) {
                itemClickListener.onClickItem(1, dataBean);
            }
            adapter.deselectItem(adapter.selectedIndex);
            dataBean.setSelected(true);
            adapter.notifyItemChanged(position);
            adapter.selectedIndex = position;
            return;
        }

        // A tap on the already selected row skips this step, so that row keeps its flag.
        if (!dataBean.isSelected()) {
            adapter.deselectItem(adapter.selectedIndex);
        }
        ItemClickListener itemClickListener2 = adapter.listener;
        if (itemClickListener2 != null) {
            itemClickListener2.onClickItem(0, dataBean);
        }
        adapter.selectedIndex = position;
    }

    /**
     * Only a background item is emptied here: setBackground(null) keeps its type at 1, and the row
     * is redrawn unselected. Items of every type are then reported with code 2, which leaves other
     * removals to the listener.
     */
    private static final void handleDeleteClick(SimplifyItem dataBean, SimplifyViewAdapter adapter, int position, View view) {
        boolean isBackground = dataBean.getType() == 1;
        if (isBackground) {
            dataBean.setBackground(null);
            dataBean.setSelected(false);
            adapter.notifyItemChanged(position);
        }
        ItemClickListener itemClickListener = adapter.listener;
        if (itemClickListener != null) {
            itemClickListener.onClickItem(2, dataBean);
        }
    }
}
