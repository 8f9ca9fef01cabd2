/*
 * Base dialog fragment that keeps its instance across configuration changes and reports its screen
 * name to analytics on every resume. Subclasses supply only that name and their own content.
 */
package lorlafen.mateusz.dayssincelasttime.dialogs

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import lorlafen.mateusz.dayssincelasttime.tracking.ScreenAnalyticsProvider

abstract class BaseDialogFragment : DialogFragment(), ScreenAnalyticsProvider {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onDestroyView() {
        val dialog = getDialog()
        if (dialog != null && retainInstance) {
            // With no dismiss message, tearing down the view sends no dismissal, so the retained
            // fragment stays open.
            dialog.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.reportScreenOpened(activity, getScreenAnalyticsName())
    }
}
