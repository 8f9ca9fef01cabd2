/*
 * Drives the add and edit form on MainActivity. The fab opens an empty form and, when pressed
 * again, saves it; tapping a listed event opens it for editing. The tests check what is stored,
 * the warning on an empty title, the history row a date change leaves and its undoable delete, and
 * the reschedule buttons. Each test passes the EULA and empties the store, and the helpers click
 * and then settle so UI and storage work finish before checks.
 */
package lorlafen.mateusz.dayssincelasttime.eventview

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.Fixtures
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.database.HistoryRepository
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddEditTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        Fixtures.passEula()
        Fixtures.clearDatabase()
    }

    private fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Fixtures.settle()
    }

    private fun click(id: Int) {
        main.findViewById<View>(id).performClick()
        Fixtures.settle()
    }

    private fun type(id: Int, text: String) = main.findViewById<EditText>(id).setText(text)

    private fun shownDate() = main.findViewById<EditText>(R.id.add_dialog_chosen_date).text.toString()

    private fun format(date: Date) = AppUtils.formatDate(date, Locale.ENGLISH)

    /**
     * Takes the same year, month and day as pickDate, so day(2024, 3, 10) equals what picking that
     * day stores.
     */
    private fun day(year: Int, month: Int, day: Int): Date = AppUtils.parseDate(year, month, day)

    private fun plusDays(date: Date, days: Int): Date =
            Calendar.getInstance().apply { time = date; add(Calendar.DAY_OF_MONTH, days) }.time

    /** Opens the date picker from the date field and picks the day (month 1-based). */
    private fun pickDate(year: Int, month: Int, dayOfMonth: Int) {
        click(R.id.add_dialog_chosen_date)
        val picker = (main.supportFragmentManager.findFragmentByTag("DatePicker") as DialogFragment).dialog as DatePickerDialog
        // DatePickerDialog months are 0-based, hence month - 1.
        picker.updateDate(year, month - 1, dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Fixtures.settle()
    }

    private fun rows(): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.sinceItemsList)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.sinceItemDescription).text.toString() }
    }

    @Test
    fun addedEventIsStoredAndListed() {
        start()
        // The first fab press opens an empty form; pressing it again once the form is filled saves
        // the event.
        click(R.id.fab)
        type(R.id.add_dialog_name, "Dentist")
        type(R.id.add_dialog_details, "Check-up")
        pickDate(2024, 3, 10)
        click(R.id.fab)

        val stored = Fixtures.stored().single()
        assertEquals(listOf("Dentist", "Check-up", day(2024, 3, 10)), listOf(stored.title, stored.note, stored.startDate))
        assertEquals(listOf("Dentist"), rows())
    }

    @Test
    fun emptyTitleWarnsAndStoresNothing() {
        start()
        click(R.id.fab)
        // Saving straight away leaves the title empty, which brings up a warning dialog instead of
        // storing.
        click(R.id.fab)

        val warning = ShadowDialog.getLatestDialog()
        assertTrue(warning.isShowing)
        assertEquals(main.getString(R.string.add_dialog_warning_title),
                warning.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        assertEquals(emptyList<Event>(), Fixtures.stored())
    }

    @Test
    fun editingTheDateUpdatesTheEventAndRecordsHistory() {
        val event = Fixtures.store(Event(day(2024, 1, 1), "Oil change")).single()
        start()
        // Tapping the row opens the stored event in the same form.
        main.findViewById<RecyclerView>(R.id.sinceItemsList).getChildAt(0).performClick()
        Fixtures.settle()
        assertEquals("Oil change", main.findViewById<EditText>(R.id.add_dialog_name).text.toString())

        pickDate(2024, 1, 11)
        click(R.id.fab)

        val stored = Fixtures.stored().single()
        assertEquals(listOf(event.id, day(2024, 1, 11)), listOf(stored.id, stored.startDate))
        // Moving the start ten days later records 10 days in history under the event's id.
        assertEquals(listOf(10L), runBlocking { HistoryRepository().getHistory(event.id) }.map { it.days })

        // Reopening the event shows the history card, with the row listed as 10 days.
        main.findViewById<RecyclerView>(R.id.sinceItemsList).getChildAt(0).performClick()
        Fixtures.settle()
        val history = main.findViewById<RecyclerView>(R.id.add_dialog_history_list)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.add_dialog_history_card).visibility)
        assertEquals("10 days", history.getChildAt(0).findViewById<TextView>(R.id.history_item_days).text.toString())
    }

    @Test
    fun historyEntryIsDeletedUnlessUndone() {
        val event = Fixtures.store(Event(day(2024, 1, 1), "Haircut")).single()
        // The update moves the start on by 31 days, leaving one 31-day history row before the
        // screen is built.
        Fixtures.manager().updateItem(Event(event.id, day(2024, 2, 1), "Haircut", "", 0))
        Fixtures.settle()
        start()
        main.findViewById<RecyclerView>(R.id.sinceItemsList).getChildAt(0).performClick()
        Fixtures.settle()
        val row = main.findViewById<RecyclerView>(R.id.add_dialog_history_list).getChildAt(0)
        fun history() = runBlocking { HistoryRepository().getHistory(event.id) }.map { it.days }

        row.findViewById<View>(R.id.history_item_delete).performClick()
        // Delete only marks the row and offers undo; the stored row stays until the delay passes.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.history_item_undo).visibility)
        row.findViewById<View>(R.id.history_item_undo).performClick()
        // Four seconds of main-thread time runs past the delete delay, and after undo the row is
        // still stored.
        Fixtures.settle(4000)
        assertEquals(listOf(31L), history())

        row.findViewById<View>(R.id.history_item_delete).performClick()
        // Without undo, the same wait removes the history row.
        Fixtures.settle(4000)
        assertEquals(emptyList<Long>(), history())
    }

    @Test
    fun rescheduleButtonsMoveTheDate() {
        start()
        click(R.id.fab)
        pickDate(2024, 3, 10)

        // Skip moves the shown date on from the picked day by the rescheduling days: the 10th plus
        // 7 gives the 17th. Now sets it to today plus 7.
        type(R.id.add_dialog_rescheduling_days, "7")
        click(R.id.add_dialog_repeating_skip)
        assertEquals(format(day(2024, 3, 17)), shownDate())
        click(R.id.add_dialog_repeating_now)
        assertEquals(format(plusDays(Date(), 7)), shownDate())

        // With -2 typed, pressing now and then skip ends on the date shown before, today plus 7.
        val before = shownDate()
        type(R.id.add_dialog_rescheduling_days, "-2")
        click(R.id.add_dialog_repeating_now)
        click(R.id.add_dialog_repeating_skip)
        assertEquals(before, shownDate())
    }
}
