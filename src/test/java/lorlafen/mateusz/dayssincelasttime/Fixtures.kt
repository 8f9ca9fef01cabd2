package lorlafen.mateusz.dayssincelasttime

import android.view.View
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.database.HistoryRepository
import lorlafen.mateusz.dayssincelasttime.database.SinceItemsDatabaseHolder
import lorlafen.mateusz.dayssincelasttime.database.SinceItemsDatabaseManager
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.imagestorage.ImageRepository
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * What the tests share: the app, its storage, and waiting for the work it does off the main thread.
 */
object Fixtures {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /**
     * Lets work on other threads finish and runs what it posted to the main thread; then moves
     * the main thread's clock on by [millis].
     */
    fun settle(millis: Long = 0) {
        repeat(8) {
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
        if (millis > 0) {
            ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
            settle()
        }
    }

    /** Goes past the EULA the way a user does, and leaves the first-run tutorial out. */
    fun passEula(tutorial: Boolean = false) {
        val eula = Robolectric.buildActivity(EulaActivity::class.java).setup().get()
        eula.findViewById<View>(R.id.eulaAccept).performClick()
        // ButterKnife takes clicks again only once the main thread has run.
        settle()
        AppPreferences(app).setFirstTimeTutorialMain(tutorial)
        AppPreferences(app).setFirstTimeTutorialEdit(tutorial)
    }

    fun manager() = SinceItemsDatabaseManager(ImageRepository(app), HistoryRepository())

    /** Rows left by an earlier test of the same class go; history follows its items. */
    fun clearDatabase() {
        SinceItemsDatabaseHolder.database.openHelper.writableDatabase.execSQL("DELETE FROM sinceItems")
    }

    fun stored(): List<Event> = runBlocking { manager().getAllSuspend() }

    /** Stores through the app's own storage and returns the events with their new ids. */
    fun store(vararg events: Event): List<Event> {
        val manager = manager()
        events.forEach { manager.addItem(it) }
        settle()
        return events.toList()
    }
}
