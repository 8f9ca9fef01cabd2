package lorlafen.mateusz.dayssincelasttime.fragments

import app.mvvm.c_2
import app.mvvm.e_2
import lorlafen.mateusz.dayssincelasttime.App
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import lorlafen.mateusz.dayssincelasttime.tracking.ScreenAnalyticsProvider

/**
 * Reports the screen on every resume. The fragment receives event bus events only between onStart
 * and onStop.
 */
abstract class BaseScreenFragment<Command, Action, ViewModel : e_2<Command, Action>> :
    c_2<Command, Action, ViewModel>(), ScreenAnalyticsProvider {

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.reportScreenOpened(activity, getScreenAnalyticsName())
    }

    override fun onStart() {
        super.onStart()
        App.eventBus().register(this)
    }

    /**
     * Unregistering comes before super.onStop, which mirrors registering after super.onStart.
     */
    override fun onStop() {
        App.eventBus().unregister(this)
        super.onStop()
    }
}
