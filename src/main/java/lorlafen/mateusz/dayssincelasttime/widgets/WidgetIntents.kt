/*
 * Builds the PendingIntent that opens MainActivity in a new task, used as the row click template
 * of every list widget, and defines the three widget list filters.
 */
package lorlafen.mateusz.dayssincelasttime.widgets

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import lorlafen.mateusz.dayssincelasttime.MainActivity

object WidgetIntents {
  fun createLaunchIntent(context: Context): PendingIntent {
    val launchIntent = Intent(context, MainActivity::class.java)
    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return PendingIntent.getActivity(context, 0, launchIntent, 0)
  }

  enum class WidgetListType {
    ALL, TO, FROM
  }
}
