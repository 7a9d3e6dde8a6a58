/*
 * Runs the bottom panel for painting a mosaic over the edited image, with a brush tab and an
 * eraser tab. dispose() looks up the views and wires the buttons and the size seek bar. It then
 * builds the tabs and the style list, and last it gives the operation the preview bitmap, a size
 * of 30 and the hand brush. setupMenus has to run before that last step because it creates
 * previewBitmap. The nested MosaicAdapter shows the pixelated preview at position 0 and shader
 * drawables after it, and a tap sends the chosen bitmap to the operation. Close animates the panel
 * out and then calls start(); save calls stop().
 */
package renmera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import custom.ui.tab.SlidingTabLayout;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.natural.R;

public class MosaicMenu extends BaseMenuPanel<MosaicMenuListener> implements
    View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  private RecyclerView recyclerView;
  private SlidingTabLayout tabLayout;

  /**
   * Pixelated copy of the operation's result bitmap, made in setupMenus. It stays null when there
   * is no operation.
   */
  Bitmap previewBitmap;

  MosaicAdapter mosaicAdapter;

  @Override public int getLayoutRes() {
    return com.fennomex.camera.lite.R.layout.item_operation_ui_menu_mosaic_view;
  }

  @Override public int getViewType(View view) {
    // Always 180dp converted to pixels, whatever the view's own size.
    return ScreenUtils.dp2px(view.getContext(), 180f);
  }

  @Override public void refresh() {
    ViewAnimations.animateDownIn(rootView);
  }

  @Override public void clearState() {
    // Goes back to the first tab and shows the style list again.
    tabLayout.setCurrentTab(0);
    recyclerView.setVisibility(View.VISIBLE);
  }

  @Override public void dispose() {
    View closeButton = rootView.findViewById(R.id.close_button);
    View saveButton = rootView.findViewById(com.fennomex.camera.lite.R.id.save_button);
    tabLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_sliding_tab_layout);
    SeekBar seekbar = rootView.findViewById(com.camera.menu.R.id.size_seek_bar);
    seekbar.setOnSeekBarChangeListener(this);
    recyclerView = rootView.findViewById(com.fennomex.camera.lite.R.id.mosaic_style_recycler_view);

    saveButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);

    setupMenus();
    if (operation != null) {
      operation.setMosaicBitmap(previewBitmap);
      operation.setMosaicSize(30);
      // The seek bar listener is already set, so setProgress fires onProgressChanged whenever the
      // value actually changes. That call replaces the size of 30 with rangeSize * 30 / 100 + 4.
      seekbar.setProgress(30);
      operation.setStroke(Brush.BrushMode.HAND);
    }
  }

  @Override public void setNode(LayoutNode node) {
    this.host = node;
  }

  private void setupMenus() {
    ArrayList<ItemInfo2> tabs = new ArrayList<>();
    Resources resources = rootView.getContext().getResources();
    // Tab 0 is the mosaic brush and tab 1 is the eraser; the tab listener below depends on this
    // order.
    tabs.add(new TabEntry(1, resources.getString(com.camera.menu.R.string.edit_mosaic), 0, 0));
    tabs.add(new TabEntry(2, resources.getString(com.camera.menu.R.string.brush_eraser), 0, 0));

    tabLayout.setTabData(tabs);

    // the first entry is a placeholder; its item shows the mosaic preview bitmap
    Integer[] icons = {
        0,
        com.fennomex.camera.lite.R.drawable.graffiti_shader7,
        com.fennomex.camera.lite.R.drawable.graffiti_shader8,
        com.fennomex.camera.lite.R.drawable.graffiti_shader1,
        com.fennomex.camera.lite.R.drawable.graffiti_shader9,
        com.fennomex.camera.lite.R.drawable.graffiti_shader6,
        com.fennomex.camera.lite.R.drawable.graffiti_shader2,
        com.fennomex.camera.lite.R.drawable.graffiti_shader3,
        com.fennomex.camera.lite.R.drawable.graffiti_shader4,
        com.fennomex.camera.lite.R.drawable.graffiti_shader5,
    };
    mosaicAdapter = new MosaicAdapter();
    // Arrays.asList gives a fixed-size list backed by the array. The adapter only reads it, and it
    // ignores entry 0.
    mosaicAdapter.setItems(Arrays.asList(icons));
    if (operation != null) {
      // The preview is only built when an operation exists. Without one, position 0 binds a null
      // bitmap.
      previewBitmap = MosaicUtils.createMosaicBitmap(operation.getResultBitmap(), null, 10);
      mosaicAdapter.setFirstBitmap(previewBitmap);
    }
    // With a null editor, taps still move the selection but send nothing out.
    mosaicAdapter.setEditor(operation);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(mosaicAdapter);

    tabLayout.setOnTabSelectListener(new PageCallback() {
      @Override
      public void onPageSelected(int position) {
        // Position 0 paints with the hand brush and shows the styles. Any other position switches
        // to the eraser and hides the style list.
        if (position == 0) {
          if (operation != null) {
            operation.setStroke(Brush.BrushMode.HAND);
          }
          recyclerView.setVisibility(View.VISIBLE);
        } else {
          if (operation != null) {
            operation.setStroke(Brush.BrushMode.ERASER);
          }
          recyclerView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageUnselected(int position) {

      }
    });
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.close_button) {
      // start() is held back until the exit animation finishes, through the callback.
      ViewAnimations.animateDownOut(rootView, this::closeEditing);
    } else if (id == com.fennomex.camera.lite.R.id.save_button) {
      if (operation != null) {
        operation.stop();
      }
    }
  }

  private void closeEditing() {
    if (operation != null) {
      operation.start();
    }
  }

  public static class MosaicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Drawable resource ids, one per row. Index 0 is a placeholder that is never read.
     */
    private List<Integer> items;
    private MosaicMenuListener editor;
    private Bitmap firstBitmap;
    /**
     * One selection shared by all holders. It starts at 0, so the preview item is marked selected
     * at first.
     */
    private int selectedIndex;

    public void setEditor(MosaicMenuListener editor) {
      this.editor = editor;
    }

    public void setFirstBitmap(Bitmap firstBitmap) {
      this.firstBitmap = firstBitmap;
    }

    public void setItems(List<Integer> items) {
      this.items = items;
    }

    public MosaicItemHolder createItemHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      LayoutInflater inflater = LayoutInflater.from(context);
      View view = inflater.inflate(com.fennomex.camera.lite.R.layout.item_operation_ui_mosaic_item_view, parent, false);
      return new MosaicItemHolder(view);
    }

    public void bindItemHolder(MosaicItemHolder holder, int index) {
      // Position 0 always shows the preview bitmap instead of looking up items.get(0).
      if (index == 0) {
        holder.bindBitmap(index, firstBitmap);
      } else {
        int drawable = items.get(index);
        holder.bindIcon(index, drawable);
      }
    }

    @Override public MosaicItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItemHolder((MosaicItemHolder) holder, position);
    }

    @Override public int getItemCount() {
      return items == null ? 0 : items.size();
    }

    @Override public int getItemViewType(int position) {
      return 0;
    }

    class MosaicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      ImageView iconView;
      ImageView selectView;
      /**
       * Drawable id of the icon bound last. Holders are recycled, and each bind sets this again
       * before the holder can be clicked.
       */
      int selectedValue;

      public MosaicItemHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(com.camera.menu.R.id.iv_icon_view);
        selectView = itemView.findViewById(com.camera.menu.R.id.iv_icon_select_view);
        itemView.setOnClickListener(this);
      }

      public void bindIcon(int index, int resId) {
        itemView.setTag(index);
        iconView.setImageResource(resId);
        selectedValue = resId;
        selectView.setSelected(selectedIndex == index);
      }

      public void bindBitmap(int index, Bitmap bitmap) {
        itemView.setTag(index);
        iconView.setImageBitmap(bitmap);
        selectView.setSelected(selectedIndex == index);
      }

      @Override public void onClick(View v) {
        // The tag is always an Integer because both bind methods set it.
        int position = (int) v.getTag();

        selectedIndex = position;
        // Every row is rebound, so the old and new selection indicators both update.
        notifyDataSetChanged();

        if (editor != null) {
          if (selectedIndex == 0) {
            editor.setPreviewBitmap(firstBitmap);
          } else {
            // The preview is cleared first, then set to the decoded shader drawable.
            editor.setPreviewBitmap(null);
            Bitmap icon;
            // Context.getDrawable(int) only exists from API 21; older devices go through the
            // Resources overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              icon = DrawableUtils.toBitmap(itemView.getContext().getDrawable(selectedValue));
            } else {
              icon = DrawableUtils.toBitmap(itemView.getContext().getResources().getDrawable(selectedValue));
            }
            editor.setPreviewBitmap(icon);
          }
        }
      }
    }
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Maps progress 0..100 to a size from 4 to rangeSize + 4, multiplying before the integer
    // division. For example, if rangeSize were 60, progress 50 would give 60 * 50 / 100 + 4 = 34.
    int size = EditSnapshot.rangeSize * progress / 100 + 4;
    if (operation != null) {
      operation.setMosaicSize(size);
    }
  }

  /**
   * Each drag is bracketed: onUndo when it starts, setMosaicSize calls while it moves, and onClear
   * when it stops.
   */
  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    if (operation != null) {
      operation.onUndo();
    }
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    if (operation != null) {
      operation.onClear();
    }
  }
}
