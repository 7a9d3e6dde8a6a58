/*
 * Row of up to four tappable tag slots, each showing an image and a title from a PromotionBanner.
 * bindTags sets each slot's visibility from the list size and stores the banner behind each bound
 * slot. On a tap, onClick finds the slot's banner and passes it to reportTagClick, which navigates
 * to the banner's link and logs a click that carries the slot's overall position. That position is
 * computed from row and page, which both default to 1, so callers should set them before the user
 * can tap.
 */
package com.belsaren.picku.free.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;

import renmera.DeepLinkNavigator;
import kotlin.collections.CollectionsKt;
import renmera.PromotionBanner;
import renmera.StatEvents;

public final class TemplateSingleTagLayout extends FrameLayout implements View.OnClickListener {

    /**
     * 行数
     */
    private int row = 1;

    /**
     * One-based page number; each page accounts for 8 positions in the logged index.
     */
    private int page = 1;

    /**
     * Each field holds the banner bound to one slot, is written by the matching bind method and is
     * read on click; if the field is null, a tap on that slot does nothing.
     */
    private PromotionBanner firstTagInfo;
    private PromotionBanner secondTagInfo;
    private PromotionBanner thirdTagInfo;
    private PromotionBanner fourthTagInfo;

    /**
     * Returns the first tag info.
     *
     * @return firstTagInfo
     */
    public final PromotionBanner getFirstTagInfo() {
        return this.firstTagInfo;
    }

    /**
     * Sets the first tag info.
     *
     * @param firstTagInfo firstTagInfo
     */
    public final void setFirstTagInfo(PromotionBanner firstTagInfo) {
        this.firstTagInfo = firstTagInfo;
    }

    /**
     * Returns the second tag info.
     *
     * @return secondTagInfo
     */
    public final PromotionBanner getSecondTagInfo() {
        return this.secondTagInfo;
    }

    /**
     * Sets the second tag info.
     *
     * @param secondTagInfo secondTagInfo
     */
    public final void setSecondTagInfo(PromotionBanner secondTagInfo) {
        this.secondTagInfo = secondTagInfo;
    }

    /**
     * Returns the third tag info.
     *
     * @return thirdTagInfo
     */
    public final PromotionBanner getThirdTagInfo() {
        return this.thirdTagInfo;
    }

    /**
     * Sets the third tag info.
     *
     * @param thirdTagInfo thirdTagInfo
     */
    public final void setThirdTagInfo(PromotionBanner thirdTagInfo) {
        this.thirdTagInfo = thirdTagInfo;
    }

    /**
     * Returns the fourth tag info.
     *
     * @return fourthTagInfo
     */
    public final PromotionBanner getFourthTagInfo() {
        return this.fourthTagInfo;
    }

    /**
     * Sets the fourth tag info.
     *
     * @param fourthTagInfo fourthTagInfo
     */
    public final void setFourthTagInfo(PromotionBanner fourthTagInfo) {
        this.fourthTagInfo = fourthTagInfo;
    }

    public TemplateSingleTagLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Returns the row.
     *
     * @return row
     */
    public final int getRow() {
        return this.row;
    }

    /**
     * Sets the row.
     *
     * @param row row
     */
    public final void setRow(int row) {
        this.row = row;
    }

    /**
     * Returns the page.
     *
     * @return page
     */
    public final int getPage() {
        return page;
    }

    /**
     * Sets the page.
     *
     * @param page page
     */
    public final void setPage(int page) {
        this.page = page;
    }

    private final void initView(Context context) {
        // The layout is attached to this view, so the slot ids resolve right away, and each slot's
        // container then sends its taps to onClick.
        inflate(context, R.layout.view_template_single_tag, (ViewGroup) this);
        ((LinearLayout) findViewById(R.id.ll_first_tag)).setOnClickListener((View.OnClickListener) this);
        ((LinearLayout) findViewById(R.id.ll_second_tag)).setOnClickListener((View.OnClickListener) this);
        ((LinearLayout) findViewById(R.id.ll_third_tag)).setOnClickListener((View.OnClickListener) this);
        ((LinearLayout) findViewById(R.id.ll_fourth_tag)).setOnClickListener((View.OnClickListener) this);
    }

    @Override
    public void onClick(View view) {
        // When ClickUtils.canClick(1000L) returns false, the tap is dropped before any navigation
        // or logging.
        if (!ClickUtils.canClick(1000L)) {
            return;
        }
        // A null view gives a null id, which matches no branch, so the tap is ignored.
        Integer valueOf = null;
        if (view == null) {
            valueOf = null;
        } else {
            valueOf = view.getId();
        }

        // Overall position: 4 tags per row, 8 tags per page
        if (valueOf != null && valueOf == R.id.ll_first_tag) {
            // 第一个
            int pos = (row - 1) * 4 + 1 + (page - 1) * 8;
            // Position is (row - 1) * 4 + slot + (page - 1) * 8; for example, row 2 on page 3
            // gives 4 + 1 + 16 = 21 for the first slot.
            PromotionBanner promotionBanner = this.firstTagInfo;
            if (promotionBanner != null) {
                reportTagClick(promotionBanner, pos);
            }
        } else if (valueOf != null && valueOf == R.id.ll_second_tag) {
            // 第二个
            int pos = (row - 1) * 4 + 2 + (page - 1) * 8;
            // For example, row 1 on page 1 gives 0 + 2 + 0 = 2.
            PromotionBanner promotionBanner = this.secondTagInfo;
            if (promotionBanner != null) {
                reportTagClick(promotionBanner, pos);
            }
        } else if (valueOf != null && valueOf == R.id.ll_third_tag) {
            // 第三个
            int pos = (row - 1) * 4 + 3 + (page - 1) * 8;
            // For example, row 1 on page 2 gives 0 + 3 + 8 = 11.
            PromotionBanner promotionBanner = this.thirdTagInfo;
            if (promotionBanner != null) {
                reportTagClick(promotionBanner, pos);
            }
        } else if (valueOf != null && valueOf == R.id.ll_fourth_tag) {
            // 第四个
            int pos = (row - 1) * 4 + 4 + (page - 1) * 8;
            // For example, row 2 on page 1 gives 4 + 4 + 0 = 8.
            PromotionBanner promotionBanner = this.fourthTagInfo;
            if (promotionBanner != null) {
                reportTagClick(promotionBanner, pos);
            }
        }
    }

    /**
     * A banner with a null link produces neither navigation nor a log entry. Navigation receives
     * the raw link, while the logged link is normalized for deep-link banners. index is the
     * one-based overall position that onClick computed.
     */
    private final void reportTagClick(PromotionBanner bean, int index) {
        String link = bean.getLink();
        if (link == null) {
            return;
        }
        if (getContext() != null) {
            Context context = getContext();
            bean.navigate(context, link);
        }
        String typeString = bean.getTypeName();

        String dataLink = link;
        // Only the logged value changes here; navigation above has already run with the unmodified
        // link.
        if (bean.isDeeplinkType()) {
            dataLink = DeepLinkNavigator.companion.normalizePath(link);
        }

        // The click is logged with the banner's type name, the logged link and the position as a
        // string, for example "21".
        StatEvents.logClick("home_page", null,
                null, "ba_tag", dataLink, null, typeString,
                null, null, null, String.valueOf(index), null,
                null, null, null, null, null, 129958, null);

    }

    /**
     * templateList must not be null, because size() is read directly. Sizes 1 to 3 show that many
     * slots and make the rest INVISIBLE, so the hidden slots keep their layout space. Only the
     * slots inside the list are rebound, so the fields of hidden slots keep whatever banner an
     * earlier call stored.
     */
    public final void bindTags(List<PromotionBanner> templateList) {
        switch (templateList.size()) {
            // For example, a list of one shows only the first slot and binds index 0.
            case 1:
                ((LinearLayout) findViewById(R.id.ll_first_tag)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_second_tag)).setVisibility(View.INVISIBLE);
                ((LinearLayout) findViewById(R.id.ll_third_tag)).setVisibility(View.INVISIBLE);
                ((LinearLayout) findViewById(R.id.ll_fourth_tag)).setVisibility(View.INVISIBLE);
                bindFirstTag(templateList);
                break;
            case 2:
                ((LinearLayout) findViewById(R.id.ll_first_tag)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_second_tag)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_third_tag)).setVisibility(View.INVISIBLE);
                ((LinearLayout) findViewById(R.id.ll_fourth_tag)).setVisibility(View.INVISIBLE);
                bindFirstTag(templateList);
                bindSecondTag(templateList);
                break;
            case 3:
                ((LinearLayout) findViewById(R.id.ll_first_tag)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_second_tag)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_third_tag)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_fourth_tag)).setVisibility(View.INVISIBLE);
                bindFirstTag(templateList);
                bindSecondTag(templateList);
                bindThirdTag(templateList);
                break;
            // An empty list collapses all four slots with GONE and leaves every stored banner
            // unchanged.
            case 0:
                ((LinearLayout) findViewById(R.id.ll_first_tag)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.ll_second_tag)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.ll_third_tag)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.ll_fourth_tag)).setVisibility(View.GONE);
                break;
            // Four or more items show every slot; items past index 3 are never bound.
            default:
                ((LinearLayout) findViewById(R.id.ll_first_tag)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_second_tag)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_third_tag)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ll_fourth_tag)).setVisibility(View.VISIBLE);
                bindFirstTag(templateList);
                bindSecondTag(templateList);
                bindThirdTag(templateList);
                bindFourthTag(templateList);
                break;
        }
    }

    /**
     * getOrNull returns null for an index past the end instead of throwing. The field is always
     * overwritten, but the image and title change only when a banner exists. The other bind
     * methods work the same way with indices 1, 2 and 3.
     */
    private final void bindFirstTag(List<PromotionBanner> templateList) {
        PromotionBanner tagInfo = CollectionsKt.getOrNull(templateList, 0);
        this.firstTagInfo = tagInfo;
        if (tagInfo != null) {
            ImageView imageView = (ImageView) this.findViewById(R.id.iv_first_tag);
            loadImage(imageView, tagInfo.getBannerUrl());
            ((TextView) findViewById(R.id.tv_first_tag)).setText(tagInfo.getTitle());
        }
    }

    private final void bindSecondTag(List<PromotionBanner> templateList) {
        PromotionBanner tagInfo = CollectionsKt.getOrNull(templateList, 1);
        this.secondTagInfo = tagInfo;
        if (tagInfo != null) {
            ImageView imageView = (ImageView) this.findViewById(R.id.iv_second_tag);
            loadImage(imageView, tagInfo.getBannerUrl());
            ((TextView) findViewById(R.id.tv_second_tag)).setText(tagInfo.getTitle());
        }
    }

    private final void bindThirdTag(List<PromotionBanner> templateList) {
        PromotionBanner tagInfo = CollectionsKt.getOrNull(templateList, 2);
        this.thirdTagInfo = tagInfo;
        if (tagInfo != null) {
            ImageView imageView = (ImageView) this.findViewById(R.id.iv_third_tag);
            loadImage(imageView, tagInfo.getBannerUrl());
            ((TextView) findViewById(R.id.tv_third_tag)).setText(tagInfo.getTitle());
        }
    }

    private final void bindFourthTag(List<PromotionBanner> templateList) {
        PromotionBanner tagInfo = CollectionsKt.getOrNull(templateList, 3);
        this.fourthTagInfo = tagInfo;
        if (tagInfo != null) {
            ImageView imageView = (ImageView) this.findViewById(R.id.iv_fourth_tag);
            loadImage(imageView, tagInfo.getBannerUrl());
            ((TextView) findViewById(R.id.tv_fourth_tag)).setText(tagInfo.getTitle());
        }
    }

    /**
     * The same oval drawable serves as both the loading placeholder and the failure image, and the
     * DiskCacheStrategy.ALL value is passed to the loader.
     */
    private final void loadImage(ImageView imageView, String url) {
        DiskCacheStrategy diskCacheStrategyAll = DiskCacheStrategy.ALL;
        GlideImageLoader.loadImage$default(imageView, url, (int) R.drawable.ic_default_placeholder_oval,
                (int) R.drawable.ic_default_placeholder_oval,
                diskCacheStrategyAll, false, false, 96, null);
    }
}
