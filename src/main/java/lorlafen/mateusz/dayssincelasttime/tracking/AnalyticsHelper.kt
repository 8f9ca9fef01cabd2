/*
 * Sends analytics events to Firebase Analytics and switches analytics collection on or off. Event,
 * app-open and screen reports each launch a coroutine on the IO dispatcher and return its Job. The
 * enable and disable calls instead run on the caller's thread.
 */
package lorlafen.mateusz.dayssincelasttime.tracking

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import lorlafen.mateusz.dayssincelasttime.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * The object is its own IO-backed coroutine scope, so a report keeps running after the screen that
 * started it is gone.
 */
public object AnalyticsHelper : CoroutineScope by CoroutineScope(Dispatchers.IO) {
  /**
   * The instance is created on first use, and App.appContext must be non-null by then or the !!
   * throws.
   */
  private val firebaseAnalytics: FirebaseAnalytics by lazy {
    FirebaseAnalytics.getInstance(App.appContext!!)
  }

  public fun disableAnalytics() {
    // Logged in place, so the event goes out before collection is switched off.
    this.firebaseAnalytics.logEvent(AnalyticsEvent.ANALYTICS_DISABLED.eventName, null)
    this.firebaseAnalytics.setAnalyticsCollectionEnabled(false)
    this.firebaseAnalytics.resetAnalyticsData()
  }

  public fun enableAnalytics() {
    // Collection is switched on synchronously before the enabled event is queued, so that event is
    // recorded.
    this.firebaseAnalytics.setAnalyticsCollectionEnabled(true)
    reportEvent(AnalyticsEvent.ANALYTICS_ENABLED)
  }

  public fun reportAppOpened(): Job {
    return launch {
      val bundle = Bundle()
      // The app-open event carries a fixed version literal under the "value" key.
      bundle.putString("value", "2.2.0-rc.5")
      firebaseAnalytics.logEvent("app_open", bundle)
    }
  }

  public fun reportEvent(event: AnalyticsEvent, bundle: Bundle? = null): Job {
    return launch {
      firebaseAnalytics.logEvent(event.eventName, bundle)
    }
  }

  public fun reportScreenOpened(activity: Activity?, screenName: String): Job {
    return launch {
      // With a null activity the coroutine does nothing and no screen is recorded.
      if (activity != null) {
        firebaseAnalytics.setCurrentScreen(activity, screenName, null)
      }
    }
  }
}
