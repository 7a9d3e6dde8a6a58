/*
 * Shows the winning artifacts of a mission, read from the launching intent, in a two-column grid,
 * and reuses one as a template when it is tapped. onCreate must call onRetry before initData,
 * because initData attaches the adapter through recyclerView, which stays null until onRetry has
 * looked it up. The source and position read in initData are reported each time onStart runs.
 */
package renmera

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belsaren.picku.free.square.bean.Artifact
import com.belsaren.picku.free.square.bean.Mission
import com.fennomex.camera.base.StatusBarActivity
import com.fennomex.camera.lite.square.R
import com.fennomex.camera.lite.square.SquareManager
import com.fennomex.camera.lite.utils.ClickUtils

class ChallengeTemplateActivity : StatusBarActivity() {
    private var recyclerView: RecyclerView? = null
    private var adapter: MomentAdapter2? = null
    /**
     * Read from the intent in initData; these values are sent with the onStart report.
     */
    private var formSource: String? = null
    private var fromPosition: String? = null
    private var mission: Mission? = null

    override fun getLayoutId(): Int {
        return R.layout.square_moment_template_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onRetry()
        onDismissed()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // When no mission was passed, mission?.id.toString() sends the string "null".
        SquareReport.reportEventSource(
            "challenge_reuse_template",
            formSource,
            fromPosition,
            mission?.id.toString(),
            null
        )
    }

    private fun onRetry() {
        recyclerView = findViewById(R.id.recyclerView)
        val layoutManager = GridLayoutManager(this, 2)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(GridSpacingDecoration(this))
    }

    private fun onDismissed() {
        findViewById<CommonTitleBar>(R.id.title_bar).setBackClickListener {
            // A tap on back is ignored when ClickUtils.isNotFastClick returns false.
            if (!ClickUtils.isNotFastClick()) {
                return@setBackClickListener
            }
            finish()
        }
    }

    private fun initData() {
        val intent = this.intent
        if (intent == null) {
            finish()
            return
        }
        formSource = intent.getStringExtra("form_source")
        fromPosition = intent.getStringExtra("from_position")
        mission = intent.getParcelableExtra("extra_mission")
        // Fall back to the source when no position was passed
        if (fromPosition == null) {
            fromPosition = formSource
        }
        if (adapter == null) {
            adapter = MomentAdapter2()
            recyclerView?.adapter = adapter
            adapter!!.setOnItemClick { artifact, position ->
                artifact?.let {
                    launchTemplate(it)
                    // The mission id is reported as "0" when there is no mission or its id is
                    // null.
                    SquareReport.reportReuseTemplate((mission?.id ?: 0L).toString(),
                        position, it.id)
                }
            }
        }
        // The adapter is left with no items when the mission, its winners or the winner list
        // itself is missing or empty.
        mission?.winners?.let {
            if (it.isEmpty()) {
                return
            }
            adapter?.setArtifacts(it)
        } ?: return
    }

    private fun launchTemplate(artifact: Artifact) {
        SquareManager.getShareHandler()
            .shareMissionResult(
                this,
                "challenge_reuse_template",
                "",
                artifact.reuseData,
                artifact.id,
                mission
            )
    }
}
