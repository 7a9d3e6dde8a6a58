/*
 * Holds a list of PromotionBanner items; the setter stores the given reference as is, null
 * included, without copying it.
 */
package com.belsaren.picku.free.utils;

import java.util.List;

import renmera.PromotionBanner;

public final class PromotionBannerListHolder {
    private List<PromotionBanner> items;

    public final List<PromotionBanner> getItems() {
        return items;
    }

    public final void setItems(List<PromotionBanner> itemList) {
        items = itemList;
    }
}
