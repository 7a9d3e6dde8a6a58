/*
 * Process-wide singleton that sends the user to Instagram or Facebook and records an Instagram
 * follow. showFollowDialog shows a FollowInsDialog whose unlock action calls openInstagram. After
 * a successful launch, unlockTemplate saves key_follow_ins as true and two seconds later posts
 * event 15 on EventBus; isInsFollowed reads that same preference. Every activity is started from
 * the application context, and the app deep link is tried before the plain web address.
 */
package renmera

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentManager
import com.camera.menu.R
import com.belsaren.picku.free.CameraApp
import com.fennomex.camera.lite.utils.EventBus
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object FollowSocialHelper {
    
    private var templates: List<ResourceItem>? = null
    private var cateName: String? = null
    private var followDialog: FollowInsDialog? = null

    fun updateTemplates(list: List<ResourceItem>, cateName: String?) {
        templates = list
        // A null or blank name leaves the previous cateName in place, whereas showFollowDialog
        // overwrites it unconditionally.
        if (!cateName.isNullOrBlank()) {
            this.cateName = cateName
        }
    }

    fun showFollowDialog(cateName: String, fragmentManager: FragmentManager, container: String) {
        this.cateName = cateName
        // Uses followDialog when one is held; otherwise each call builds a new dialog.
        val dialog = followDialog ?: FollowInsDialog()
        dialog.setUserName(cateName)
        dialog.source = container
        // The action passes no argument, so the default unlockTemplate = true applies and a
        // successful launch records the follow.
        dialog.unlockAction = {
            openInstagram()
        }
        dialog.show(fragmentManager, "followIns")
    }

    fun openInstagram(unlockTemplate: Boolean = true) {
        val instagram: String = PickupFeatureFlags.getPickupAppsValue()
        try {
            run {
                // The _u path with the package set targets the Instagram app. If that app is
                // missing, startActivity throws and the catch retries with the web address and no
                // package.
                val uri = Uri.parse("https://www.instagram.com/_u/$instagram")
                val likeIng = Intent(Intent.ACTION_VIEW, uri)
                likeIng.setPackage("com.instagram.android")
                // This flag is required because the activity is started from the application
                // context rather than from an activity.
                likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                CameraApp.getGlobalContext().startActivity(likeIng)
                // Reached only if startActivity returned without throwing.
                if (unlockTemplate) {
                    unlockTemplate()
                }
            }
        } catch (e: Exception) {
            try {
                val uri = Uri.parse("https://www.instagram.com/$instagram")
                val likeIng = Intent(Intent.ACTION_VIEW, uri)
                likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                CameraApp.getGlobalContext().startActivity(likeIng)
                if (unlockTemplate) {
                    unlockTemplate()
                }
            } catch (e: Exception) {
                // Reached when both the app launch and the web launch throw.
                ToastUtils.showToast(CameraApp.getGlobalContext(), R.string.no_browser)
            }
        }
    }

    fun openFacebook() {
        try {
            val facebook: String = getFacebookUrl()
            val uri = Uri.parse(facebook)
            val likeIng = Intent(Intent.ACTION_VIEW, uri)
            likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            CameraApp.getGlobalContext().startActivity(likeIng)
        } catch (e: Exception) {
            ToastUtils.showToast(CameraApp.getGlobalContext(), R.string.no_browser)
        }
    }

    fun isInsFollowed(): Boolean {
        val clicked = PrefsUtils.getBoolean("key_follow_ins", false)
        return clicked
    }

    private fun getFacebookUrl(): String {
        var uri: String = PickupFeatureFlags.getPickupPicsValue()
        return try {
            // getPackageInfo throws when the Facebook app is not installed, which sends control to
            // the catch and a plain web link.
            val packageInfo: PackageInfo =
                CameraApp.getGlobalContext().packageManager.getPackageInfo("com.facebook.katana", 0)
            // longVersionCode exists from API 28 (P); older devices use the int versionCode
            // widened to Long.
            val versionCode: Long =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
            // The deep-link form depends on the installed Facebook app version
            if (versionCode >= 3002850) {
                uri = "fb://facewebmodal/f?href=https://www.facebook.com/$uri"
            } else {
                uri = "fb://page/https://www.facebook.com/$uri"
            }
            uri
        } catch (e: java.lang.Exception) {
            uri = "https://www.facebook.com/$uri"
            uri
        }
    }

    private fun unlockTemplate() {
        // Runs on the main thread: the preference is written at once, and the event follows two
        // seconds later.
        MainScope().launch {
            PrefsUtils.getEditor(CameraApp.getGlobalContext()).putBoolean("key_follow_ins", true).apply()
            delay(2000)
            EventBus.post(
                EventBus.Event<Any>(15)
            )
        }
    }

    /**
     * The category id travels as the payload of event 16 and may be null.
     */
    fun postEvent(categoryId: Long?) {
        EventBus.post(
            EventBus.Event(16, categoryId)
        )
    }
}
