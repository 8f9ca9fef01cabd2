/*
 * Robolectric tests of reminders. Ticking the Notifications row schedules a repeating wake-up
 * alarm at the saved hour and minute with the saved recurrence, and unticking it removes the
 * alarm. NotificationScheduler.reschedule clamps the recurrence. A broadcast to AlarmReceiver
 * posts a notification that lists the stored events by days. The app, alarms and prefs getters are
 * evaluated again on each use. shown sends the broadcast and returns the notification posted under
 * id 1.
 */
package lorlafen.mateusz.dayssincelasttime.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.Fixtures
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.SettingsActivity
import lorlafen.mateusz.dayssincelasttime.history.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app get() = Fixtures.app
    /**
     * Robolectric's AlarmManager shadow records scheduled alarms, so the tests can read each
     * alarm's trigger time, interval and type.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * A negative count gives a future date: daysAgo(-10) is ten days ahead.
     */
    private fun daysAgo(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -days) }.time

    private fun shown(): Notification {
        app.sendBroadcast(Intent(app, AlarmReceiver::class.java))
        Fixtures.settle()
        // getNotification returns null when nothing was posted under id 1, and the caller's checks
        // then fail.
        return shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(1)
    }

    /** Ticking "Notifications" schedules the saved time (past today, so tomorrow) every N days; unticking cancels. */
    @Test
    fun switchingRemindersOnSchedulesTheSavedTime() {
        // Two hours before now has already passed today, so the first alarm falls tomorrow. For
        // example, at 14:30 the saved time is 12:30 and the alarm is 22 hours ahead, inside the 20
        // to 24 hour window checked below.
        val before = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -2) }
        prefs.edit().putInt("KEY_NOTIFICATION_HOUR", before.get(Calendar.HOUR_OF_DAY))
            .putInt("KEY_NOTIFICATION_MINUTE", before.get(Calendar.MINUTE))
            .putString(app.getString(R.string.key_pref_notification_recurrence), "3").commit()
        Fixtures.passEula()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val list = (settings.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat).listView
        // Finds the Notifications row by its shown title among the list's laid-out children, so
        // the click takes the same path as a user's tap.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(android.R.id.title)?.text == app.getString(R.string.pref_use_notifications_title) }

        row.performClick()

        // single() requires exactly one alarm, so ticking must not schedule a second one.
        val alarm = alarms.scheduledAlarms.single()
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        val ahead = alarm.triggerAtMs - System.currentTimeMillis()
        assertEquals(before.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY))
        assertEquals(before.get(Calendar.MINUTE), at.get(Calendar.MINUTE))
        assertTrue("$ahead", ahead in TimeUnit.HOURS.toMillis(20)..TimeUnit.HOURS.toMillis(24))
        // The stored recurrence "3" becomes a repeat interval of three days in milliseconds.
        assertEquals(TimeUnit.DAYS.toMillis(3), alarm.intervalMs)
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertTrue(prefs.getBoolean("pref_use_notifications", false))

        row.performClick()

        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    /** The recurrence is held to 1..31 days when the app reschedules at start. */
    @Test
    fun recurrenceIsClampedToOneToThirtyOneDays() {
        prefs.edit().putBoolean("pref_use_notifications", true).commit()
        // Each pair maps a stored recurrence to the expected interval: 45 is cut to 31, while 0
        // and -3 are raised to 1. The single() check below also shows that each reschedule
        // replaced the earlier alarm instead of adding another.
        mapOf("45" to 31L, "0" to 1L, "-3" to 1L).forEach { (code, days) ->
            prefs.edit().putString(app.getString(R.string.key_pref_notification_recurrence), code).commit()
            NotificationScheduler.reschedule(app)
            // The code is the assertion message, so a failure names the input that caused it.
            assertEquals(code, TimeUnit.DAYS.toMillis(days), alarms.scheduledAlarms.single().intervalMs)
        }
    }

    /** The alarm's broadcast shows the stored events by days, and a tap opens MainActivity. */
    @Test
    fun alarmShowsTheStoredEventsByDays() {
        Fixtures.clearDatabase()
        // Trip lies ten days ahead and Gym three days back.
        Fixtures.store(Event(daysAgo(-10), "Trip"), Event(daysAgo(3), "Gym"))

        val notification = shown()

        assertEquals("dslt-remind-notification", notification.channelId)
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // Lines are ordered by day count, not by date: 3 Gym comes before 10 Trip, even though
        // Trip is in the future.
        assertEquals(listOf("3 Gym", "10 Trip"),
            notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.map { it.toString() })
        // savedIntents.last() is the intent that a tap on the notification would send.
        val tap = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(MainActivity::class.java.name, tap.component?.className)
    }

    /** With nothing stored the reminder asks for a first event; with one event its line is the text. */
    @Test
    fun reminderTextFollowsHowManyEventsAreStored() {
        Fixtures.clearDatabase()
        // With an empty database, the text is this prompt string rather than a list of events.
        assertEquals(app.getString(R.string.notification_info_first_item),
            shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        Fixtures.store(Event(daysAgo(1), "Run"))

        // One event gives a single line in "days title" form, with 1 for an event dated yesterday.
        assertEquals("1 Run", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}
