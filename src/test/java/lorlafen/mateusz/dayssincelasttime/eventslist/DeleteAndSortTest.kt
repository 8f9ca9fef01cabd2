/*
 * Tests the event list on MainActivity: swipe deletion with its undo snackbar and delay, undoing
 * on pause, the orders of AppUtils.sortEvents, and the quick-sort choice surviving recreation.
 * Each test passes the EULA without tutorials and empties the store, then stores events before
 * start builds the activity, so the list shows them on first load. A swiped row leaves the list at
 * once, but its stored row is removed only after the main clock moves on by the delay.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.Fixtures
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils.SortOrder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DeleteAndSortTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    private val list get() = main.findViewById<RecyclerView>(R.id.sinceItemsList)

    @Before
    fun setUp() {
        Fixtures.passEula()
        Fixtures.clearDatabase()
    }

    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Fixtures.settle()
    }

    /**
     * Reads titles from laid-out child views, so only rows RecyclerView has bound appear, in
     * screen order.
     */
    private fun titles() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.sinceItemDescription).text.toString() }

    /** Drags the first row to the right across the list, as a finger does. */
    private fun swipeFirstRow() {
        val row = list.getChildAt(0)
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, y, 0))
        for (step in 1..10) {
            // Ten moves of 30 px each, 10 ms apart, carry the finger from x=10 to x=310, where
            // ACTION_UP is sent.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 10f + step * 30, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 310f, y, 0))
        // A second of main-thread time lets the swipe finish before the list is read.
        Fixtures.settle(1000)
    }

    private fun snackbarText() = main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun undoKeepsASwipedEvent() {
        Fixtures.store(Event(Date(), "Keep me"))
        start()
        swipeFirstRow()
        assertEquals(listOf<String>(), titles())
        assertEquals("1 item deleted", snackbarText())

        main.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).performClick()
        // Four seconds runs past the delete delay, so the row would be gone if undo had not kept
        // it.
        Fixtures.settle(4000)

        assertEquals(listOf("Keep me"), titles())
        assertEquals(listOf("Keep me"), Fixtures.stored().map { it.title })
    }

    @Test
    fun swipedEventIsDeletedAfterTheDelay() {
        Fixtures.store(Event(Date(), "Old"), Event(Date(), "Other"))
        start()
        swipeFirstRow()
        // Right after the swipe the row is still stored, although the list no longer shows it.
        assertEquals(2, Fixtures.stored().size)

        Fixtures.settle(3000)

        assertEquals(listOf("Other"), Fixtures.stored().map { it.title })
    }

    @Test
    fun leavingTheScreenUndoesPendingDeletes() {
        Fixtures.store(Event(Date(), "Stay"))
        start()
        swipeFirstRow()

        controller.pause()
        // The wait runs past the delay, so the row survives only because pausing cancelled the
        // pending delete.
        Fixtures.settle(4000)

        assertEquals(listOf("Stay"), Fixtures.stored().map { it.title })
    }

    @Test
    fun sortOrdersAndTheirTies() {
        val now = System.currentTimeMillis()
        // Negative counts give future dates: daysAgo(-5) is five days ahead.
        fun daysAgo(days: Int) = Date(now - days * 86_400_000L)
        val events = listOf(Event(4, daysAgo(5), "b", "", 0), Event(1, daysAgo(-5), "a", "", 0),
                Event(3, daysAgo(2), "c", "", 0), Event(2, daysAgo(2), "a", "", 0))
        fun sorted(order: SortOrder) = events.toMutableList().also { AppUtils.sortEvents(it, order, now) }.map { it.id }

        // Day counts are 5 for ids 1 and 4 (one ahead, one behind) and 2 for ids 2 and 3. DAYS_ASC
        // gives 2, 3, 1, 4 and DAYS_DESC 1, 4, 2, 3, so days are compared without sign. In every
        // order here, equal keys fall back to ascending id rather than input order.
        assertEquals(listOf(1, 2, 3, 4), sorted(SortOrder.DEFAULT))
        assertEquals(listOf(1, 2, 4, 3), sorted(SortOrder.ALPH_ASC))
        assertEquals(listOf(3, 4, 1, 2), sorted(SortOrder.ALPH_DESC))
        assertEquals(listOf(4, 2, 3, 1), sorted(SortOrder.START_DATE_ASC))
        assertEquals(listOf(1, 2, 3, 4), sorted(SortOrder.START_DATE_DESC))
        assertEquals(listOf(2, 3, 1, 4), sorted(SortOrder.DAYS_ASC))
        assertEquals(listOf(1, 4, 2, 3), sorted(SortOrder.DAYS_DESC))
    }

    @Test
    fun quickSortReordersTheListAndKeepsIt() {
        Fixtures.store(Event(Date(), "Beta"), Event(Date(), "Alpha"), Event(Date(), "Gamma"))
        start()
        assertEquals(listOf("Beta", "Alpha", "Gamma"), titles())

        shadowOf(main).clickMenuItem(R.id.main_menu_sort)
        Fixtures.settle()
        val fragment = main.supportFragmentManager.findFragmentById(R.id.main_fragment_container)!!
        // The sort dialog belongs to the list fragment's child manager, under the tag
        // quick-sort-dialog.
        val dialog = (fragment.childFragmentManager.findFragmentByTag("quick-sort-dialog") as DialogFragment).dialog as AlertDialog
        // Position 2 is the third choice in the dialog's list.
        dialog.listView.performItemClick(null, 2, 2)
        Fixtures.settle()
        assertEquals(listOf("Gamma", "Beta", "Alpha"), titles())

        // After recreation the list must still be in the chosen order, not only right after
        // picking it.
        controller.recreate()
        Fixtures.settle()
        assertEquals(listOf("Gamma", "Beta", "Alpha"), titles())
    }
}
