/*
 * Checks what MainActivity's list shows for stored events: the day count, the since or to mark,
 * the title and the circle drawable behind the count. It also checks that the change log appears
 * once when the stored last version differs, and that a progress dialog goes when the activity
 * pauses. Each test passes the EULA and empties the store first. shownRows builds a fresh
 * activity, so rows reflect what was stored before it.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist

import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import java.util.concurrent.TimeUnit
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.Fixtures
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.history.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() {
        Fixtures.passEula()
        Fixtures.clearDatabase()
    }

    /**
     * Offsets from the current time: daysFromNow(-12) is twelve days ago.
     */
    private fun daysFromNow(days: Int) = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days.toLong()))

    /** Each row as days | mark | title | circle drawable. */
    private fun shownRows(): List<String> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Fixtures.settle()
        val list = main.findViewById<RecyclerView>(R.id.sinceItemsList)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            fun text(id: Int) = row.findViewById<TextView>(id).text
            // Reads which drawable resource the background was created from, so the row string can
            // name it.
            val circle = shadowOf(row.findViewById<View>(R.id.sinceItemDaysGroup).background).createdFromResId
            "${text(R.id.sinceItemDays)} | ${text(R.id.sinceItemDaysMark)} | ${text(R.id.sinceItemDescription)} | " +
                    main.resources.getResourceEntryName(circle)
        }
    }

    @Test
    fun storedEventsShowWithTheirDayCounts() {
        Fixtures.store(Event(daysFromNow(-12), "Last haircut"), Event(daysFromNow(-40), "Car service"))

        assertEquals(listOf("12 | since | Last haircut | ic_circle_past", "40 | since | Car service | ic_circle_past"), shownRows())
    }

    @Test
    fun emptyStoreShowsNoRows() {
        assertEquals(emptyList<String>(), shownRows())
    }

    @Test
    fun changeLogShowsOnceAfterAnUpdate() {
        // Seeding a last-seen version makes the first launch show the dialog; the second launch
        // shows none.
        PreferenceManager.getDefaultSharedPreferences(Fixtures.app).edit().putString("KEY_LAST_APP_VERSION", "2.1.0").commit()
        fun changeLogShown() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                .also { Fixtures.settle() }.supportFragmentManager.findFragmentByTag("changeLogDialog") != null

        assertEquals(listOf(true, false), listOf(changeLogShown(), changeLogShown()))
    }

    @Test
    fun circleAndPhraseFollowTheDays() {
        Fixtures.store(Event(daysFromNow(-3), "Past"), Event(Date(), "Today"), Event(daysFromNow(2), "Soon"), Event(daysFromNow(10), "Later"))

        // Today shows 0 with an empty mark and its own circle. Two days ahead uses ic_circle_2,
        // while ten days ahead falls back to the plain circle.
        assertEquals(listOf(
                "3 | since | Past | ic_circle_past",
                "0 |  | Today | ic_circle_0",
                "2 | to | Soon | ic_circle_2",
                "10 | to | Later | ic_circle"), shownRows())
    }

    /** A loading dialog still up when the user leaves the list goes with the screen. */
    @Test
    fun loadingDialogIsDismissedWhenLeaving() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Half a second lets the list fragment attach and load before its view model is used.
        Fixtures.settle(500)
        val list = controller.get().supportFragmentManager.findFragmentById(R.id.main_fragment_container) as ItemsListFragment
        list.viewModel.postAction(ItemsAction.ShowProgress)
        Fixtures.settle()
        // The extra sleep and settle give the dialog time to appear before it is looked up.
        Thread.sleep(400)
        Fixtures.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        controller.pause()
        assertFalse(dialog.isShowing)
    }
}
