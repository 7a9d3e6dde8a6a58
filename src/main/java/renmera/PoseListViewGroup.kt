/*
 * A full-screen panel that slides up to list pose scenes as tabs, each tab backed by a fragment of
 * templates. show() makes it visible, starts a load only while the scene list is empty, and then
 * animates the panel in. The close arrow, the back key and a template tap all animate it out and
 * set it GONE. Loading runs in a main-thread coroutine that reads cached scenes on the IO
 * dispatcher and switches between shimmer, data, empty and no-net states. Detaching clears the
 * scenes and cancels the scope, so no later load can start.
 */
package renmera

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.facebook.shimmer.ShimmerLayout
import com.google.android.material.tabs.TabLayout
import com.fennomex.camera.lite.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 姿势列表页
 */
class PoseListViewGroup(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), ExceptionLayout.ReloadOnclickListener {

    /**
     * Scenes from the last successful load; while non-empty, show() does not reload.
     */
    private val sceneList = ArrayList<PoseScene>()
    /**
     * Set to null on release, so every later scope?.launch returns null and launches nothing.
     */
    private var scope: CoroutineScope? = MainScope()
    private var pagerAdapter: SceneTemplatePagerAdapter? = null
    /**
     * The current load, kept so that show() and reload taps cannot start overlapping loads.
     */
    private var loadJob: Job? = null

    /**
     * Must be assigned before a load finishes, or setupPager returns without building the pager
     * while sceneList is already filled.
     */
    var mChildFragmentManager: FragmentManager? = null
    //点击选中姿势模板回调
    var onPoseTemplateApply: ((PoseTemplate) -> Unit)? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.layout_pose_list_view_group, this)
        setBackgroundColor(Color.parseColor("#121212"))

        val loadStateView = findViewById<ExceptionLayout>(R.id.page_load_state_view)
        // A retry tap on this view calls onReloadOnclick, which reruns loadSceneData.
        loadStateView?.setReloadOnclickListener(this)

        val ivClose = findViewById<ImageView>(R.id.iv_arrow_down)
        ivClose?.setOnClickListener {
            StatEvents.logClickEvent("pose_list_page", null, "close", null, null, null, null, null, null, null, null, null, null, null, null, null, null)
            playExitAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseResources()
    }

    /**
     * 展示自身
     */
    fun show() {
        this.visibility = View.VISIBLE
        // Starting fully transparent keeps the panel hidden until the delayed enter animation
        // fades it in.
        this.alpha = 0f

        if (sceneList.isEmpty()) {
            loadSceneData()
        }

        postDelayed({
            playEnterAnimation()
        }, 50)

        StatEvents.logTimedEvent("pose_list_page", null, null, null, null, null, null, null, null, null, null)
    }

    /**
     * 处理返回键事件
     */
    fun handleBackPressed(): Boolean {
        // Returns false once the exit animation has started, and true when already hidden. The
        // view stays VISIBLE until that animation ends, so repeated presses restart it.
        if (this.visibility == View.VISIBLE) {
            StatEvents.logClickEvent("pose_list_page", null, "back", null, null, null, null, null, null, null, null, null, null, null, null, null, null)
            playExitAnimation()
            return false
        }
        return true
    }

    /**
     * 播放入场动画（自身展示）
     */
    private fun playEnterAnimation() {
        val set = AnimatorSet()
        // Slides up from one full height below (translationY = height) to 0 while fading in, over
        // 250 ms.
        set.playTogether(
            ObjectAnimator.ofFloat(this, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(this, "translationY", height.toFloat(), 0f)
        )
        set.duration = 250
        set.start()
    }

    /**
     * 播放退出动画（自身隐藏）
     */
    private fun playExitAnimation() {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(this, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(this, "translationY", 0f, height.toFloat())
        )
        // Only the end callback acts; it sets GONE, so handleBackPressed returns true afterwards.
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                this@PoseListViewGroup.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        set.duration = 250
        set.start()
    }

    /**
     * 显示加载中状态页
     */
    private fun showLoadingState() {
        val loadStateView = findViewById<ExceptionLayout>(R.id.page_load_state_view)
        // The state view is put in DATA mode here too; the shimmer layer above it is the loading
        // indicator.
        loadStateView?.setLayoutState(ExceptionLayout.LayoutState.DATA)
        findViewById<ShimmerLayout>(R.id.shimmer_layout)?.visibility = View.VISIBLE
        findViewById<ShimmerLayout>(R.id.shimmer_layout)?.startShimmerAnimation()

    }

    /**
     * 显示正常状态页
     */
    private fun showDataState() {
        val loadStateView = findViewById<ExceptionLayout>(R.id.page_load_state_view)
        loadStateView?.setLayoutState(ExceptionLayout.LayoutState.DATA)
        findViewById<ShimmerLayout>(R.id.shimmer_layout)?.stopShimmerAnimation()
        findViewById<ShimmerLayout>(R.id.shimmer_layout)?.visibility = View.GONE
    }

    /**
     * 无网状态页
     */
    private fun showNoNetState() {
        findViewById<ShimmerLayout>(R.id.shimmer_layout)?.stopShimmerAnimation()
        findViewById<ShimmerLayout>(R.id.shimmer_layout)?.visibility = View.GONE
        val loadStateView = findViewById<ExceptionLayout>(R.id.page_load_state_view)
        loadStateView?.setLayoutState(ExceptionLayout.LayoutState.NO_NET)
    }

    /**
     * 空页
     */
    private fun showEmptyState() {
        findViewById<ShimmerLayout>(R.id.shimmer_layout)?.stopShimmerAnimation()
        findViewById<ShimmerLayout>(R.id.shimmer_layout)?.visibility = View.GONE
        val loadStateView = findViewById<ExceptionLayout>(R.id.page_load_state_view)
        loadStateView?.setLayoutState(ExceptionLayout.LayoutState.EMPTY)
    }

    private fun loadSceneData() {
        // A finished or never-started job allows a new load; an active one makes this call do
        // nothing.
        if (loadJob?.isActive == true) return

        loadJob = scope?.launch(Dispatchers.Main) {

            // Shimmer appears only when the repository reports no cached scenes.
            if (!PoseRepository.INSTANCE.hasCachedScenes()) {
                showLoadingState()
            }

            try {
                // The repository read runs on the IO dispatcher, then the coroutine resumes on
                // main to update the views.
                val result = withContext(Dispatchers.IO) {
                    PoseRepository.INSTANCE.getCachedScenes()
                }
                // Clears the shimmer first; an empty result then switches the state view to EMPTY.
                showDataState()
                if (result.isNotEmpty()) {
                    sceneList.addAll(result)
                    setupPager()
                } else {
                    showEmptyState()
                }

            } catch (exception: ApiException) {
                // Only ApiException maps to the no-net page, where a retry tap reloads.
                showNoNetState()
            }


        }
    }

    private fun setupPager() {
        val fm = mChildFragmentManager ?: return
        pagerAdapter = SceneTemplatePagerAdapter(sceneList, getFragments(), fm)
        val viewPager = findViewById<ViewPager>(R.id.vp_pose_scene)
        viewPager?.apply {
            // The offscreen limit equals the page count, so with 4 scenes all 4 fragments stay
            // alive.
            this.offscreenPageLimit = pagerAdapter!!.count
            this.adapter = pagerAdapter
            // Links the tab strip to the pager so that tabs and pages move together.
            this@PoseListViewGroup.findViewById<TabLayout>(R.id.tab_pose_scene)?.setupWithViewPager(this)
        }
    }


    private fun getFragments(): ArrayList<Fragment> {
        return ArrayList<Fragment>().apply {
            // One fragment per scene, in list order. Scene id and name go in as extra_id and
            // extra_arg1, and extra_arg2 is true only for index 0.
            for (index in sceneList.indices) {
                val scene = sceneList[index]
                add(SceneTemplateListFragment().apply {
                    arguments = bundleOf(
                        "extra_id"   to scene.sceneId,
                        "extra_arg1" to scene.sceneName,
                        "extra_arg2" to (index == 0) // 是否第一个
                    )
                    // A template tap first starts hiding the panel, then passes the template to
                    // onPoseTemplateApply.
                    setTemplateClickCallback {
                        this@PoseListViewGroup.playExitAnimation()
                        onPoseTemplateApply?.invoke(it)
                    }
                })
            }
        }
    }

    private fun releaseResources() {
        sceneList.clear()
        // Nulling the scope after cancelling it makes this view permanently unable to load again.
        scope?.cancel()
        scope = null
    }

    override fun onReloadOnclick() {
        // Reruns the load; the active-job guard ignores taps made while a load is still running.
        loadSceneData()
    }

}
