/*
 * Sets the status bar colour, translucency and icon contrast on an Activity's window, and each
 * method branches on the API level. From 21 it writes the window's statusBarColor directly. At 19
 * and 20 it uses window flags or SystemBarTintManager instead, and below 19 most calls do nothing.
 * applyTransparency calls setTranslucentStatus first so that content lies under the bar, and
 * applyToolbarPadding then moves a toolbar down by the bar height. setLightStatusBar picks one of
 * three DarkModeType strategies and runs it through setDarkModeByType; on 19 to 22 these reach
 * hidden window fields or methods by reflection and print any failure instead of throwing.
 */
package renmera

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.fennomex.camera.base.SystemBarTintManager

object StatusBarHelper {
    @JvmStatic
    fun setStatusBarColor(activity: Activity, i: Int) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.window.statusBarColor = i
        } else if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(activity)
            val n1 = SystemBarTintManager(activity)
            n1.setStatusBarTintEnabled(true)
            n1.setStatusBarTintColor(i)
        }
    }

    @JvmStatic
    fun setTranslucentStatus(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            val window: Window = activity.window
            val decorView: View = window.decorView
            // LAYOUT_FULLSCREEN lets content extend under the status bar. The bar-backgrounds flag
            // must be set for statusBarColor to take effect, and a transparent colour lets that
            // content show through.
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= 19) {
            val window: Window = activity.window
            val winParams = window.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS

            // OR-ing keeps the flags already set, and the attributes must be assigned back to the
            // window for the change to apply.
            winParams.flags = winParams.flags or bits

            window.attributes = winParams
        }
    }

    /** Lays content under the status bar and paints the bar black at the given alpha (0 = clear). */
    @JvmStatic
    fun applyTransparency(activity: Activity, alpha: Float) {
        setTranslucentStatus(activity)
        if (Build.VERSION.SDK_INT >= 21) {
            // Values outside 0..1 are clamped first. For example, alpha 0.5 gives 127.5, which
            // toInt truncates to 127, a half-opaque black. Below 21 only the translucency is
            // applied.
            val a = (alpha.coerceIn(0f, 1f) * 255).toInt()
            activity.window.statusBarColor = Color.argb(a, 0, 0, 0)
        }
    }

    /** Pushes the toolbar down by the status bar height so it sits below a see-through bar. */
    @JvmStatic
    fun applyToolbarPadding(activity: Activity, toolbar: View) {
        if (Build.VERSION.SDK_INT < 19) return
        val res = activity.resources
        // If the platform dimension is not found, id is 0 and no offset is added.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        val top = if (id > 0) res.getDimensionPixelSize(id) else 0
        val lp = toolbar.layoutParams
        // Only a fixed positive height grows, because MATCH_PARENT and WRAP_CONTENT are negative
        // constants. For example, a height of 168 px with a 72 px bar becomes 240, and the top
        // padding also grows by 72, so the content area keeps its size. Each call adds the offset
        // again.
        if (lp != null && lp.height > 0) {
            lp.height += top
            toolbar.layoutParams = lp
        }
        toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + top, toolbar.paddingRight, toolbar.paddingBottom)
    }

    @JvmStatic
    fun setContentFitsSystemWindows(activity: Activity, fitsSystemWindows: Boolean) {
        if (Build.VERSION.SDK_INT >= 19) {
            val contentView =
                activity.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup
            // Only the first child of the content frame gets the flag, and an empty frame is
            // skipped. The cast throws if that child is not a ViewGroup.
            val childCount: Int = contentView.childCount
            if (childCount > 0) {
                val vg =
                    contentView.getChildAt(0) as ViewGroup
                vg.fitsSystemWindows = fitsSystemWindows
            }
        }
    }


    private enum class DarkModeType {
        TYPE_MIUI, TYPE_FLYME, TYPE_M
    }

    @JvmStatic
    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT >= 19) {
            // From 23 the platform flag is used on every device. On 19 to 22, devices that match
            // neither RomUtils check are left unchanged, and the Boolean returned by
            // setDarkModeByType is ignored.
            if (Build.VERSION.SDK_INT >= 23) {
                setDarkModeByType(activity, DarkModeType.TYPE_M, dark)
            } else {
                if (RomUtils.matchesPrimaryRom()) {
                    setDarkModeByType(activity, DarkModeType.TYPE_MIUI, dark)
                } else if (RomUtils.isFlyme()) {
                    setDarkModeByType(activity, DarkModeType.TYPE_FLYME, dark)
                }
            }
        }
    }

    private fun setDarkModeByType(activity: Activity, type: DarkModeType, dark: Boolean): Boolean {
        return when (type) {
            DarkModeType.TYPE_MIUI -> {
                setDarkModeMiui(activity, dark)
            }
            DarkModeType.TYPE_FLYME -> {
                setDarkModeFlyme(activity, dark)
            }
            DarkModeType.TYPE_M -> {
                setDarkModeM(activity, dark)
            }
        }
    }

    private fun setDarkModeM(activity: Activity, dark: Boolean): Boolean {
        var result = false
        if (Build.VERSION.SDK_INT >= 23) {
            val window = activity.window
            val decorView: View = window.decorView
            val oldValue = decorView.systemUiVisibility
            // Passing true sets the light-status-bar flag, which draws dark icons; passing false
            // clears only that bit and keeps the other visibility flags.
            val newValue: Int = if (dark) {
                oldValue or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                oldValue and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            if (decorView.systemUiVisibility != newValue) {
                decorView.systemUiVisibility = newValue
            }
            result = true
        }
        return result
    }

    private fun setDarkModeFlyme(activity: Activity, dark: Boolean): Boolean {
        return try {
            val window =
                activity.window
            val lp = window.attributes
            val darkFlag =
                WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags =
                WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // The flag constant is static, so it is read with a null receiver, while the flags
            // field is read from this window's attributes. If either field is missing, the method
            // returns false.
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            value = if (dark) {
                value or bit
            } else {
                value and bit.inv()
            }
            meizuFlags.setInt(lp, value)
            window.attributes = lp
            true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun setDarkModeMiui(activity: Activity, dark: Boolean): Boolean {
        val result = false
        return try {
            val window = activity.window
            val clazz = window.javaClass
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            // The bit comes from a class looked up by name. setExtraFlags takes a value and a
            // mask: it sets the bit when dark is true and clears it by passing 0 under the same
            // mask.
            val darkModeFlag = field.getInt(layoutParams)
            val extraFlag =
                clazz.getDeclaredMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            extraFlag.isAccessible = true
            if (dark) {
                extraFlag.invoke(window, darkModeFlag, darkModeFlag)
            } else {
                extraFlag.invoke(window, 0, darkModeFlag)
            }
            true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            result
        }
    }
}
