package renmera

/**
 * Click and show events of the camera pages, written through StatEvents. The clicked element
 * goes where PreviewFragment puts it in its click events, so the whole camera flow reads alike.
 */
object CameraPageEvents {

    /**
     * A click on [target] of page [name]. [flag] is the element's state after the click (on/off,
     * front/back, a timer value), [type] the filter in use and [styleId] the applied pose template.
     */
    @JvmStatic
    @JvmOverloads
    fun logClick(
        name: String,
        fromSource: String?,
        target: String?,
        flag: String? = null,
        type: String? = null,
        styleId: String? = null
    ) {
        StatEvents.logClickEvent(
            name, fromSource, null, type, null, null, styleId, null, null, flag,
            null, null, null, target, null, null, null
        )
    }

    /** Page [name] was shown, opened from [fromSource]. */
    @JvmStatic
    fun logShow(name: String, fromSource: String?) {
        StatEvents.logTimedEvent(name, fromSource, null, null, null, null, null, null, null, null, null)
    }
}
