/*
 * Schedules, cancels and shows the repeating reminder notification. The time of day and the
 * recurrence come from default shared preferences. Scheduling turns them into a first trigger
 * time, today or tomorrow, and a repeat interval in whole days, then hands both to AlarmManager.
 * The alarm uses one broadcast PendingIntent to AlarmReceiver with a fixed request code, so each
 * new schedule replaces the previous alarm and cancel removes it. showNotification loads all items
 * from the database, sorts them and posts a single notification through ReminderNotifier.
 */
package lorlafen.mateusz.dayssincelasttime.notifications

import timber.log.Timber
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.core.util.Pair
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.Calendar
import java.util.concurrent.TimeUnit
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.App
import lorlafen.mateusz.dayssincelasttime.database.HistoryRepository
import lorlafen.mateusz.dayssincelasttime.database.SinceItemsDatabaseManager
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao.DatabaseEvent
import lorlafen.mateusz.dayssincelasttime.imagestorage.ImageRepository
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper

object NotificationScheduler {

    private fun getAlarmManager(context: Context): AlarmManager {
        return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * Reads the recurrence preference as a string of days. When nothing is stored, it falls back
     * to the pref_recurrence_1d string.
     */
    private fun getRecurrenceMillis(context: Context): Long {
        val recurrenceCode = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_pref_notification_recurrence), context.getString(R.string.pref_recurrence_1d))
        return parseRecurrence(recurrenceCode!!)
    }

    private fun parseRecurrence(recurrenceCode: String): Long {
        // A stored value that is not an integer throws NumberFormatException here, and no caller
        // in this object catches it.
        val recurrenceDays = Integer.parseInt(recurrenceCode)

        // Clamps to 1..31 days.
        val daysLimit = when {
            recurrenceDays > 31 -> 31L
            recurrenceDays > 0 -> recurrenceDays.toLong()
            else -> 1L
        }
        // For example, "3" gives 259,200,000 ms. 45 is clamped to 31 days, which is 2,678,400,000
        // ms. "0" or "-2" becomes 1 day, which is 86,400,000 ms.
        return TimeUnit.DAYS.toMillis(daysLimit)
    }

    /**
     * Moves the current moment to hour:minute today, keeping the current seconds and milliseconds.
     * If that moment has passed, it moves one day ahead. For example, at 09:30 with hour 8 and
     * minute 0, the result is 08:00 tomorrow. Note the argument order is minute, then hour.
     */
    private fun getFirstOccurrenceTime(minute: Int, hour: Int): Long {
        Timber.i("Get first notification occurrence time for minute=%s and hour=%s", minute, hour)
        val firstOccurrenceTimeCalendar = Calendar.getInstance()
        val nowTime = System.currentTimeMillis()

        firstOccurrenceTimeCalendar.timeInMillis = nowTime
        firstOccurrenceTimeCalendar.set(Calendar.MINUTE, minute)
        firstOccurrenceTimeCalendar.set(Calendar.HOUR_OF_DAY, hour)

        var firstOccurrenceTime = firstOccurrenceTimeCalendar.timeInMillis
        if (firstOccurrenceTime < nowTime) {
            Timber.i("firstOccurrenceTime is lower than now time, adding one day")
            // Calendar.add rolls over month and year ends, so 31 December becomes 1 January.
            firstOccurrenceTimeCalendar.add(Calendar.DAY_OF_MONTH, 1)
            firstOccurrenceTime = firstOccurrenceTimeCalendar.timeInMillis
        }
        return firstOccurrenceTime
    }

    /**
     * Probes with FLAG_NO_CREATE. If no matching PendingIntent exists, one is created with no
     * flags; otherwise the existing one is fetched with FLAG_UPDATE_CURRENT.
     */
    private fun getPendingIntent(context: Context): PendingIntent? {
        return if (createBroadcastIntent(context, PendingIntent.FLAG_NO_CREATE) == null) {
            createBroadcastIntent(context, 0)
        } else {
            createBroadcastIntent(context, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    private fun createBroadcastIntent(context: Context, pendingIntentFlag: Int): PendingIntent? {
        // The fixed request code and explicit AlarmReceiver intent make every call resolve to the
        // same PendingIntent. That is how cancel and reschedule find the earlier alarm.
        return PendingIntent.getBroadcast(context, 372638,
                Intent(context, AlarmReceiver::class.java), pendingIntentFlag)
    }

    /**
     * Days 1, 3 and 7 map to their own events. Any other count is reported as the 1-day event.
     */
    private fun trackRecurrence(recurrence: Long) =
        when (recurrence) {
            1L -> AnalyticsHelper.reportEvent(AnalyticsEvent.NOTIFICATION_SET_1_DAY)
            3L -> AnalyticsHelper.reportEvent(AnalyticsEvent.NOTIFICATION_SET_3_DAYS)
            7L -> AnalyticsHelper.reportEvent(AnalyticsEvent.NOTIFICATION_SET_7_DAYS)
            else -> AnalyticsHelper.reportEvent(AnalyticsEvent.NOTIFICATION_SET_1_DAY)
        }

    private fun scheduleRepeating(context: Context, firstTime: Long, interval: Long) {
        Timber.i("Notification scheduled firstTime=%s, interval=%s", firstTime, interval)
        val intent = getPendingIntent(context)
        // RTC_WAKEUP counts wall-clock time and wakes the device. Setting an alarm with an equal
        // PendingIntent replaces any alarm already set with it.
        getAlarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval, intent)
    }

    fun cancelNotification(context: Context) {
        Timber.i("Notification cancelled")
        // FLAG_NO_CREATE yields null when nothing was scheduled, so cancelling then does nothing
        // and creates no PendingIntent.
        val intent = createBroadcastIntent(context, PendingIntent.FLAG_NO_CREATE)
        intent?.let {
            val alarmManager = getAlarmManager(context)
            alarmManager.cancel(intent)
        }
    }

    /**
     * Returns the pair (minute, hour), defaulting to 08:00 when nothing is saved. Callers read
     * first as minute and second as hour.
     */
    fun getSavedTime(context: Context): Pair<Int, Int> {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val minutes = defaultSharedPreferences.getInt("KEY_NOTIFICATION_MINUTE", 0)
        val hours = defaultSharedPreferences.getInt("KEY_NOTIFICATION_HOUR", 8)
        return Pair.create(minutes, hours)
    }

    /**
     * Disable notification (if scheduled) or schedule if needed
     */
    fun reschedule(context: Context) {
        val useNotification = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_use_notifications", false)

        if (useNotification) {
            Timber.i("Rescheduling notifications - enabled - schedule")
            // Cancelling before scheduling leaves at most one alarm, built from the current
            // preferences.
            cancelNotification(context)
            scheduleNotification(context)
        } else {
            Timber.i("Rescheduling notifications - disabled - cancel")
            cancelNotification(context)
        }
    }

    /**
     * Unlike reschedule, this does not check pref_use_notifications; it always sets the alarm.
     */
    fun scheduleNotification(context: Context) {
        val savedTimes = getSavedTime(context)
        // Both values come from getInt, so they are never null and these !! cannot throw.
        val minute = savedTimes.first!!
        val hour = savedTimes.second!!

        val firstOccurrenceTime = getFirstOccurrenceTime(minute, hour)
        val recurrenceTime = getRecurrenceMillis(context)
        scheduleRepeating(context, firstOccurrenceTime, recurrenceTime)
    }

    /**
     * Reports the chosen time, stores it, then schedules at once with the passed values and the
     * stored recurrence.
     */
    fun saveTime(minute: Int, hour: Int, context: Context) {
        Timber.i("Set notification minute=%s and hour=%s", minute, hour)

        val params = Bundle()
        params.putInt("hour", hour)
        params.putInt("minute", minute)
        AnalyticsHelper.reportEvent(AnalyticsEvent.NOTIFICATION_SET_TIME, params)

        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putInt("KEY_NOTIFICATION_MINUTE", minute)
        editor.putInt("KEY_NOTIFICATION_HOUR", hour)
        // apply writes to disk asynchronously, but it updates the in-memory preferences first, so
        // a later getSavedTime already sees these values.
        editor.apply()

        val firstOccurrenceTime = getFirstOccurrenceTime(minute, hour)
        val recurrenceTime = getRecurrenceMillis(context)
        scheduleRepeating(context, firstOccurrenceTime, recurrenceTime)
    }

    /**
     * Show a notification with information about Events
     */
    fun showNotification(context: Context) {
        Timber.i("Show notification")
        AnalyticsHelper.reportEvent(AnalyticsEvent.NOTIFICATION_SHOW)

        // Both listeners share this container, so the subscription is cleared after the first
        // event or error.
        val disposables = CompositeDisposable()
        // The listener is subscribed inside also, before getAll runs on the same manager.
        // App.appContext must be set, or the !! throws.
        SinceItemsDatabaseManager(ImageRepository(App.appContext!!), HistoryRepository())
                .also { manager ->
                    disposables.add(manager.observeAll()
                            .subscribe(ItemsLoadedListener(context, disposables), ErrorListener(disposables)))
                }
                .getAll()
    }

    /**
     * Logs the failure and clears the container, ending the database subscription without posting
     * anything.
     */
    private class ErrorListener(private val disposables: CompositeDisposable) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Timber.e(e)
            disposables.clear()
        }
    }

    private class ItemsLoadedListener constructor(private val context: Context,
                                                  private val disposables: CompositeDisposable) : Consumer<DatabaseEvent> {

        override fun accept(dbEvent: DatabaseEvent) {
            // Only job id 4 produces a notification; any other id is just logged. Both paths call
            // disposables.clear(), so handling stops after the first event.
            if (dbEvent.jobId == 4) {
                // A null items list posts nothing, but the subscription is still cleared below.
                dbEvent.items?.let {
                    val itemsCount = it.size
                    Timber.i("Notification data got from database, itemsCount=%s", itemsCount)
                    val iconResId = R.drawable.ic_notification
                    val title = context.getString(R.string.app_name)

                    // Orders the items by DAYS_ASC against the current time before they reach the
                    // notifier.
                    AppUtils.sortEvents(it, AppUtils.SortOrder.DAYS_ASC, System.currentTimeMillis())
                    // With zero items, the first-item prompt replaces the general info text.
                    val infoText = if (itemsCount > 0) context.getString(R.string.notification_info) else context.getString(R.string.notification_info_first_item)

                    ReminderNotifier(context, iconResId, title, infoText, it)
                            .show(1)
                }
            } else {
                Timber.w("Wrong database job id: ${dbEvent.jobId}")
            }
            disposables.clear()
        }
    }

    /**
     * Parses the given recurrence string instead of the stored preference, so the new interval
     * applies whether or not the preference is saved yet. It keeps the stored time of day.
     */
    fun updateRecurrence(context: Context, recurrence: String) {
        Timber.i("Update notification recurrence to %s", recurrence)
        val savedTimes = getSavedTime(context)
        val firstOccurrenceTime = getFirstOccurrenceTime(savedTimes.first!!, savedTimes.second!!)
        val recurrenceMillis = parseRecurrence(recurrence)
        // the analytics event is chosen by the number of days
        trackRecurrence(TimeUnit.MILLISECONDS.toDays(recurrenceMillis))
        // Schedules regardless of pref_use_notifications. Because the PendingIntent is the same,
        // this replaces the current alarm.
        scheduleRepeating(context, firstOccurrenceTime, recurrenceMillis)
    }

}
