/*
 * Switches Crashlytics crash reporting on or off. Each switch first queues a matching analytics
 * event, then flushes any crash reports still waiting to be sent.
 */
package lorlafen.mateusz.dayssincelasttime.tracking

import com.google.firebase.crashlytics.FirebaseCrashlytics

public object CrashlyticsHelper {
  public fun disableCrashlytics() {
    AnalyticsHelper.reportEvent(AnalyticsEvent.CRASHLYTICS_DISABLED)
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
    checkForUnsentReports()
  }

  public fun enableCrashlytics() {
    AnalyticsHelper.reportEvent(AnalyticsEvent.CRASHLYTICS_ENABLED)
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    checkForUnsentReports()
  }

  /**
   * Asks Crashlytics whether reports are pending and sends them only when the task succeeds with
   * true. A false result or a failed task sends nothing.
   */
  private fun checkForUnsentReports() {
    FirebaseCrashlytics.getInstance().checkForUnsentReports().addOnSuccessListener {
      if (it) {
        FirebaseCrashlytics.getInstance().sendUnsentReports()
      }
    }
  }
}
