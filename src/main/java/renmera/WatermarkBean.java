/*
 * Describes one watermark entry. It holds a fixed DataType, icon and preview drawable ids and an
 * UnlockType, plus a mutable category, badge and image path. The type picks the list layout, and
 * the preview id supplies the icon that the official and social holders show. Equality, hashing
 * and the text form use only the four fixed fields.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WatermarkBean extends ResourceItem {

    /**
     * Set at construction; equals and hashCode depend only on these four fields.
     */
    private final DataType dataType;
    private final int iconResId;
    private final int iconPreviewResId;
    private final UnlockType unlockType;
    // title of the group the entry is listed under
    private String category;
    // 1 shows a badge on the entry
    private int badgeType;
    // file shown by a custom image entry
    private String imagePath;

    /**
     * Type-only entry: both drawable ids are 0 and the unlock type is NONE.
     */
    public WatermarkBean(DataType dataType) {
        this(dataType, 0, 0, UnlockType.NONE);
    }

    public WatermarkBean(DataType dataType, int iconResId, int iconPreviewResId) {
        this(dataType, iconResId, iconPreviewResId, UnlockType.NONE);
    }

    // Default-arguments constructor: each set bit in mask selects the default for that parameter.
    public WatermarkBean(DataType dataType, int iconResId, int iconPreviewResId, UnlockType unlockType, int mask, DefaultConstructorMarker marker) {
        // Bit 1 would be dataType, which has no default. For example, mask 6 sets bits 2 and 4, so
        // both ids become 0 while unlockType is kept.
        this(dataType, (mask & 2) != 0 ? 0 : iconResId, (mask & 4) != 0 ? 0 : iconPreviewResId, (mask & 8) != 0 ? UnlockType.NONE : unlockType);
    }

    public WatermarkBean(DataType dataType, int iconResId, int iconPreviewResId, UnlockType unlockType) {
        // The base ResourceItem receives two empty strings and MaterialType.NORMAL. The checks
        // that follow throw NullPointerException for a null dataType or unlockType.
        super("", "", MaterialType.NORMAL);
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(unlockType, "unlockType");
        this.dataType = dataType;
        this.iconResId = iconResId;
        this.iconPreviewResId = iconPreviewResId;
        this.unlockType = unlockType;
    }

    public final DataType getDataType() {
        return this.dataType;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final int getIconPreviewResId() {
        return this.iconPreviewResId;
    }

    public final UnlockType getUnlockType() {
        return this.unlockType;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final int getBadgeType() {
        return this.badgeType;
    }

    public final void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Two beans with the same type, ids and unlock type are equal even if their category, badge,
     * image path or base fields differ.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WatermarkBean)) {
            return false;
        } else {
            WatermarkBean bean = (WatermarkBean) other;
            if (this.dataType != bean.dataType) {
                return false;
            } else if (this.iconResId != bean.iconResId) {
                return false;
            } else if (this.iconPreviewResId != bean.iconPreviewResId) {
                return false;
            } else {
                return this.unlockType == bean.unlockType;
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with 31 as the multiplier. It uses the same fields equals
        // compares, so equal beans get equal hashes.
        int result = this.dataType.hashCode();
        result = result * 31 + this.iconResId;
        result = result * 31 + this.iconPreviewResId;
        result = result * 31 + this.unlockType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The mutable fields are left out of the text.
        return "WatermarkBean(dataType=" + this.dataType + ", iconResId=" + this.iconResId
                + ", iconPreviewResId=" + this.iconPreviewResId
                + ", unlockType=" + this.unlockType + ")";
    }
}
