/*
 * Shows a swipeable pager of material previews, with a title and a "used by" count for the current
 * page, and reports the chosen material's id when the user confirms. The static show method must
 * call setMaterials before selectPage, because selectPage reads the stored list; the same list
 * reference is also given to the pager adapter, which builds one image page per entry. After that,
 * every page change goes through onPageSelected into showMaterial, which refreshes the text and
 * records the index in position. onClick later reads that index to find the id to report.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.belsaren.picku.free.square.bean.Material;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Shows a pager of materials with their title and usage count.
 */
public class MaterialDetailDialog extends Dialog implements View.OnClickListener {
    private GuidePagerView viewPager;
    private TextView usedCountView;
    private TextView titleView;

    private Context context;
    private MaterialPagerAdapter adapter;
    private List<Material> materials;
    private MaterialSelectListener listener;
    private View confirmView;
    private String defaultTitle;
    /**
     * Index of the material last rendered by showMaterial, starting at 0. onClick uses it to
     * choose the confirmed id, and setDefaultTitle uses it to re-render the current page.
     */
    private int position;

    /**
     * The call order matters: the list must be set before selectPage so the page can be found, and
     * the listener can be set afterwards because nothing calls it until a click happens.
     */
    public static MaterialDetailDialog show(Context context, List<Material> materials, int position, boolean showConfirm, MaterialSelectListener listener) {
        MaterialDetailDialog dialog = new MaterialDetailDialog(context);
        dialog.setMaterials(materials);
        dialog.setConfirmVisible(showConfirm);
        dialog.selectPage(position);
        dialog.setListener(listener);
        DialogRegistry.showSafely(dialog);
        return dialog;
    }

    private MaterialDetailDialog(Context context) {
        super(context, R.style.SquareMaterialDialog);
        setContentView(R.layout.square_material_detail_dialog_layout);
        this.context = context;
        initWindow();
        bindViews();
    }

    /**
     * The default title is only used for a material whose title is empty. Calling selectPage again
     * re-renders the current page, so the fallback appears at once instead of on the next swipe.
     */
    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
        selectPage(position);
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.square_moment_report_dialog_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void bindViews() {
        findViewById(R.id.close_btn).setOnClickListener(this);
        confirmView = findViewById(R.id.confirm_btn);
        confirmView.setOnClickListener(this);
        titleView = findViewById(R.id.material_title);
        usedCountView = findViewById(R.id.used_count);
        viewPager = findViewById(R.id.view_pager);
        // Adds a 10dp gap between neighbouring pages.
        viewPager.setPageMargin(ScreenUtils.dpToPx(context, 10.0F));

        adapter = new MaterialPagerAdapter(context);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one instantiated, so nearby previews
        // are not inflated and loaded again while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each settled page change updates the title and count and moves position to the
                // new page.
                showMaterial(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns without touching position or the views when the list is missing, the index is past
     * the end, or the entry is null. In those cases position keeps pointing at the last page that
     * was rendered.
     */
    private void showMaterial(int position) {
        if (materials == null || materials.size() <= position) {
            return;
        }
        Material material = materials.get(position);
        if (material == null) {
            return;
        }
        this.position = position;
        String title = material.title;
        if (TextUtils.isEmpty(title)) {
            // May still be null if setDefaultTitle has not been called, which leaves the title
            // view empty.
            title = defaultTitle;
        }
        titleView.setText(title);
        if (material.usedCount > 0) {
            // The ",###" pattern groups thousands, so 1234567 becomes "1,234,567".
            String count = new DecimalFormat(",###").format(material.usedCount);
            String usedCountText = context.getResources().getString(R.string.square_material_used_people_num, count);
            // Finds the formatted number inside the localized sentence so that only the number is
            // coloured. For example, in "1,234 people used" this gives start 0 and end 5.
            int start = usedCountText.indexOf(count);
            int end = start + count.length();
            // An opaque amber colour; the leading FF byte is full alpha.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFFC600);
            SpannableString spannableString = new SpannableString(usedCountText);
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            usedCountView.setText(spannableString);
            usedCountView.setVisibility(View.VISIBLE);
        } else {
            usedCountView.setVisibility(View.GONE);
        }
    }

    /**
     * With no list or a negative index, this falls back to showMaterial(0), which returns at once
     * when the list is null. An index past the end is ignored, and the pager stays where it is.
     */
    private void selectPage(int position) {
        if (materials == null || position < 0) {
            showMaterial(0);
            return;
        }

        if (position < materials.size()) {
            // Setting the pager to the page it already shows fires no page-selected event, for
            // example index 0 on first open. The explicit showMaterial call below makes sure the
            // text is filled in anyway.
            viewPager.setCurrentItem(position);
            showMaterial(position);
        }
    }

    /**
     * The dialog and the adapter share one list reference, so they always agree on which entry
     * belongs to which page.
     */
    private void setMaterials(List<Material> materials) {
        this.materials = materials;
        adapter.setMaterials(materials);
    }

    @Override
    public void onClick(View v) {
        // The close button only dismisses, and only after the click passes the debounce check.
        if (v.getId() == R.id.close_btn) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
        } else if (v.getId() == R.id.confirm_btn) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            if (listener != null) {
                // -1 marks "nothing to report". Only a positive id reaches the listener, so a null
                // entry or an id of 0 dismisses the dialog without a callback.
                long select = -1;
                if (materials != null && materials.size() > position) {
                    Material material = materials.get(position);
                    if (material != null) {
                        select = material.id;
                    }
                }
                if (select > 0) {
                    listener.onMaterialSelected(select);
                }
            }
        }
        // Reached for both buttons once the debounce check passes. A click rejected by the check
        // returns earlier and leaves the dialog open.
        DialogRegistry.dismissSafely(this);
    }

    private void setListener(MaterialSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the confirm button completely (GONE), so the dialog can be used as a plain viewer.
     */
    private void setConfirmVisible(boolean visible) {
        confirmView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each page is a freshly inflated view that also serves as its own key object. That is why
     * isViewFromObject compares by identity and destroyItem simply removes the view from the
     * container.
     */
    private static class MaterialPagerAdapter extends PagerAdapter {
        private Context context;
        private List<Material> materials;

        MaterialPagerAdapter(Context context) {
            this.context = context;
        }

        public void setMaterials(List<Material> materials) {
            this.materials = materials;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (materials == null) {
                return 0;
            }
            return materials.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The view is inflated without a parent. The match_parent layout parameters passed to
            // addView below are what size it to fill the page.
            View view = inflater.inflate(R.layout.square_widget_gallery_view, null);
            ImageView iv = view.findViewById(R.id.iv);
            Material material = materials.get(position);
            if (material!= null) {
                // Prefers the preview image and falls back to the full image. While loading and on
                // failure, the app placeholder is shown instead.
                String image = material.previewUrl;
                if (TextUtils.isEmpty(image)) {
                    image = material.imageUrl;
                }
                Glide.with(context)
                        .load(GlideImageLoader.toWebpUrl(image))
                        .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                        .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                        .dontAnimate()
                        .centerCrop()
                        .into(iv);
            }

            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
    }


    /**
     * Receives the id of the material the user confirmed; it is only called with positive ids.
     */
    public interface MaterialSelectListener {
        void onMaterialSelected(long id);
    }

}
