/*
 * Reports whether the device screen has a notch by asking vendor-specific APIs, each gated on
 * Build.MANUFACTURER compared without regard to case. The probes that use reflection return false
 * when the class or method cannot be found or the call fails, so an unknown device reads as having
 * no notch. hasNotch tries the vendors in turn and stops at the first true.
 */
package renmera

import android.content.Context
import android.os.Build

object NotchDetector {
    @JvmStatic
    fun isOppoNotch(context: Context): Boolean = if (!"oppo".equals(Build.MANUFACTURER, ignoreCase = true)) false else context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")

    @JvmStatic
    fun isVivoNotch(context: Context): Boolean = if (!"vivo".equals(Build.MANUFACTURER, ignoreCase = true)) {
        false
    } else try {
        // Loads FtFeature by reflection and passes the fixed feature flag to isFeatureSupport; any
        // lookup, call or cast failure yields false.
        val cls = context.classLoader.loadClass("android.util.FtFeature")
        val get = cls.getMethod("isFeatureSupport", Int::class.javaPrimitiveType!!)
        get.invoke(cls, 0x00000020) as Boolean
    } catch (e: Exception) {
        false
    }

    private fun isXiaomiNotch(): Boolean = if (!"xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)) {
        false
    } else try {
        val cls = Class.forName("android.os.SystemProperties")
        // Reads the ro.miui.notch system property with a default of 0; only the value 1 counts as
        // a notch.
        val get = cls.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
        (get.invoke(cls, "ro.miui.notch", 0) as Int) == 1
    } catch (e: Exception) {
        false
    }

    private fun isHuaweiNotch(context: Context): Boolean {
        if (!"huawei".equals(Build.MANUFACTURER, ignoreCase = true)) {
            return false
        }

        try {
            val cls = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = cls.getMethod("hasNotchInScreen")
            return get.invoke(cls) as Boolean
        } catch (e: Exception) {
            return false
        }
    }

    @JvmStatic
    fun hasNotch(cxt: Context): Boolean {
        // Devices below KitKat always report no notch.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            false
        } else isOppoNotch(cxt)|| isVivoNotch(cxt) || isHuaweiNotch(cxt) || isXiaomiNotch()
    }


}
