/*
 * Shows five message switches and keeps each one matched to its stored flag in
 * MessageSwitchSettings. onCreate first wires the title bar's back button. onRetry then copies
 * each stored flag into its SlPreferenceView. Last, onDismissed attaches listeners that write
 * every later change back to the store. Because the listeners are attached after the initial
 * setChecked calls, those calls cannot reach them.
 */
package renmera

import android.os.Bundle
import com.fennomex.camera.base.StatusBarActivity
import com.fennomex.camera.lite.square.R
import com.fennomex.camera.lite.utils.ClickUtils

class MessageCenterSettingActivity : StatusBarActivity() {
    override fun getLayoutId(): Int = R.layout.activity_message_center_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<CommonTitleBar>(R.id.title_bar).setBackClickListener({ v ->
            if (ClickUtils.isClickAllowed()) {
                finish()
            }
        })

        onRetry()
        onDismissed()
    }

    /**
     * Seeds each switch from the stored value. The view ids and the setting getters are paired one
     * to one, in the same order as the listeners below.
     */
    private fun onRetry(){
        findViewById<SlPreferenceView>(R.id.preference_like).setChecked(MessageSwitchSettings.isLssEnabled())
        findViewById<SlPreferenceView>(R.id.preference_follow).setChecked(MessageSwitchSettings.isFssEnabled())
        findViewById<SlPreferenceView>(R.id.preference_review).setChecked(MessageSwitchSettings.isRpssEnabled())
        findViewById<SlPreferenceView>(R.id.preference_win).setChecked(MessageSwitchSettings.isWcssEnabled())
        findViewById<SlPreferenceView>(R.id.preference_friend_post).setChecked(MessageSwitchSettings.isFpssEnabled())
    }

    private fun onDismissed(){
        // Each listener writes the new state at once, with no confirmation or batching. buttonView
        // is unused.
        findViewById<SlPreferenceView>(R.id.preference_like).setOnCheckedChangeListener { buttonView, isChecked ->
            MessageSwitchSettings.setLssEnabled(isChecked)
        }
        findViewById<SlPreferenceView>(R.id.preference_follow).setOnCheckedChangeListener { buttonView, isChecked ->
            MessageSwitchSettings.setFssEnabled(isChecked)
        }
        findViewById<SlPreferenceView>(R.id.preference_review).setOnCheckedChangeListener { buttonView, isChecked ->
            MessageSwitchSettings.setRpssEnabled(isChecked)
        }
        findViewById<SlPreferenceView>(R.id.preference_win).setOnCheckedChangeListener { buttonView, isChecked ->
            MessageSwitchSettings.setWcssEnabled(isChecked)
        }
        findViewById<SlPreferenceView>(R.id.preference_friend_post).setOnCheckedChangeListener { buttonView, isChecked ->
            MessageSwitchSettings.setFpssEnabled(isChecked)
        }
    }
}
