/*
 * Wraps one feed entry as a type code plus payload: the String constructor builds a category entry
 * that holds its title, and the PromotionBanner constructor builds a promotion entry that holds
 * the banner.
 */
package renmera

import android.text.TextUtils

class FeedBean(
    val type: Int,
    var data: Any?
) {
    constructor(title: String) : this(TYPE_NORMAL_CATEGORY, title)

    init {
        if (data is ResourceItem) {
            val extraInfo = (data as ResourceItem).getExtraInfo()
            if (!TextUtils.isEmpty(extraInfo)) {
            }
        }
    }

    companion object {
        const val TYPE_NORMAL_CATEGORY: Int = 0x500
        const val TYPE_NORMAL_PROMOTION: Int = 0x600
    }

    constructor(promotionInfo: PromotionBanner) : this(TYPE_NORMAL_PROMOTION, promotionInfo)

    override fun toString(): String {
        return "FeedBean(type=" + this.type + ", data=" + this.data + ")"
    }
}
