package lorlafen.mateusz.dayssincelasttime

import android.app.Activity
import android.content.Intent

/**
 * Extra key shared with EulaActivity, so both sides must use this constant.
 */
internal const val KEY_LAUNCHED_FROM_SETTINGS = "bundle-launched-from-settings"

/**
 * @param launchedFromSettings if true, uses EulaActivity merely to show EULA doc and does not start MainActivity
 */
fun startEulaActivity(activity: Activity, launchedFromSettings: Boolean = false) {
    val intent = Intent(activity, EulaActivity::class.java)
    intent.putExtra(KEY_LAUNCHED_FROM_SETTINGS, launchedFromSettings)
    activity.startActivity(intent)
}
