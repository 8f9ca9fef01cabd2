/*
 * Base for screen fragments driven by a BaseViewModel: each resume reports a screen-opened
 * analytics event named by the subclass's getScreenAnalyticsName(), and the fragment stays
 * registered on App.bus only while started.
 */
package lorlafen.mateusz.dayssincelasttime.fragments

import app.mvvm.BaseViewModel
import app.mvvm.BaseViewModelSupportFragment
import lorlafen.mateusz.dayssincelasttime.App
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import lorlafen.mateusz.dayssincelasttime.tracking.ScreenAnalyticsProvider

abstract class BaseScreenFragment<Command, Action, ViewModel : BaseViewModel<Command, Action>> :
    BaseViewModelSupportFragment<Command, Action, ViewModel>(), ScreenAnalyticsProvider {

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.reportScreenOpened(activity, getScreenAnalyticsName())
    }

    override fun onStart() {
        super.onStart()
        App.bus.register(this)
    }

    override fun onStop() {
        // Unregisters before super.onStop, the reverse of registering after super.onStart.
        App.bus.unregister(this)
        super.onStop()
    }
}
