/*
 * Robolectric tests of the home-screen list widgets. The three RemoteViewsService kinds are built
 * directly, and their factories are read row by row. WidgetSettingsActivity is checked to store
 * the dark theme per widget id, whether chosen or taken from night mode, and to finish with that
 * id. A placed ToListWidget is checked for its empty view and its row intent. factory calls
 * onCreate on the factory before count or getViewAt are used. rows inflates each RemoteViews into
 * a throwaway FrameLayout to read its texts and layout.
 */
package lorlafen.mateusz.dayssincelasttime.widgets

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RemoteViewsService
import android.widget.TextView
import java.util.Calendar
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.Fixtures
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.WidgetSettingsActivity
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences
import lorlafen.mateusz.dayssincelasttime.utilities.Theme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app get() = Fixtures.app

    private fun daysAgo(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -days) }.time

    private fun factory(service: Class<out RemoteViewsService>, id: Int): RemoteViewsService.RemoteViewsFactory {
        val intent = Intent(app, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        // The same intent goes to buildService and to onGetViewFactory, so the factory sees the
        // widget id.
        return Robolectric.buildService(service, intent).create().get().onGetViewFactory(intent).apply { onCreate() }
    }

    /** Rows as the user reads them: "days | text", and the layout each row uses. */
    private fun rows(factory: RemoteViewsService.RemoteViewsFactory) = (0 until factory.count).map {
        val rv = factory.getViewAt(it)
        // apply inflates the RemoteViews locally; the FrameLayout serves only as the parent for
        // inflation.
        val row = rv.apply(app, FrameLayout(app))
        Triple(row.findViewById<TextView>(R.id.sinceItemDays).text.toString(),
            row.findViewById<TextView>(R.id.sinceItemDescription).text.toString(), rv.layoutId)
    }

    /** Each widget kind lists its events by days: all with since/to phrases, coming ones, past ones. */
    @Test
    fun eachWidgetListsItsEventsByDays() {
        Fixtures.clearDatabase()
        // The events are stored out of order: 9 days back, 12 ahead, 5 back and 2 ahead.
        Fixtures.store(Event(daysAgo(9), "Party"), Event(daysAgo(-12), "Exam"),
            Event(daysAgo(5), "Gym"), Event(daysAgo(-2), "Dentist"))
        val light = R.layout.list_row_since_item_widget

        // The all-events list sorts by day count whichever way the event lies (2, 5, 9, 12). Past
        // events read "since" and future ones "to".
        assertEquals(listOf(Triple("2", "2 days to Dentist", light), Triple("5", "5 days since Gym", light),
            Triple("9", "9 days since Party", light), Triple("12", "12 days to Exam", light)),
            rows(factory(ItemsAllListService::class.java, 1)))
        // The coming-events and past-events lists each keep only their own side, and each row's
        // description is the bare title.
        assertEquals(listOf(Triple("2", "Dentist", light), Triple("12", "Exam", light)),
            rows(factory(ItemsToListService::class.java, 2)))
        assertEquals(listOf(Triple("5", "Gym", light), Triple("9", "Party", light)),
            rows(factory(ItemsFromListService::class.java, 3)))
    }

    /** Choosing dark stores it for that widget, returns OK with the id, and the rows turn dark. */
    @Test
    fun choosingDarkThemeConfiguresTheWidget() {
        Fixtures.passEula()
        Fixtures.clearDatabase()
        Fixtures.store(Event(daysAgo(0), "Walk"))
        val intent = Intent(app, WidgetSettingsActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
        val settings = Robolectric.buildActivity(WidgetSettingsActivity::class.java, intent).setup().get()

        // One tap both stores the theme and finishes the activity; the checks below cover each of
        // its effects.
        settings.findViewById<View>(R.id.widgetSettingsDarkTheme).performClick()

        assertEquals(Theme.DARK.value, AppPreferences(app).getWidgetTheme(7))
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        // The default of -1 means a missing extra fails the check instead of matching.
        assertEquals(7, shadowOf(settings).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertTrue(settings.isFinishing)
        // An event from today reads "Walk today" instead of a day phrase, and widget 7 now uses
        // the dark row layout.
        assertEquals(listOf(Triple("0", "Walk today", R.layout.list_row_since_item_widget_dark)),
            rows(factory(ItemsAllListService::class.java, 7)))
    }

    /** In system night mode the dark theme is chosen for the widget at once. */
    @Test
    @Config(qualifiers = "night")
    fun nightModeConfiguresTheDarkTheme() {
        Fixtures.passEula()
        val intent = Intent(app, WidgetSettingsActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8)
        val settings = Robolectric.buildActivity(WidgetSettingsActivity::class.java, intent).setup().get()

        // No tap is made here: building the activity under the night qualifier is enough to store
        // dark and finish.
        assertEquals(Theme.DARK.value, AppPreferences(app).getWidgetTheme(8))
        assertTrue(settings.isFinishing)
    }

    /** A placed widget shows its empty view when nothing is stored, and its rows open MainActivity. */
    @Test
    fun placedWidgetIsWiredToItsListAndMainActivity() {
        Fixtures.clearDatabase()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Robolectric's AppWidgetManager shadow creates the widget from its provider and inflates
        // the given layout, and the lines below read that inflated view.
        val id = widgets.createWidget(ToListWidget::class.java, R.layout.widget_list)
        val list = widgets.getViewFor(id).findViewById<ListView>(R.id.allWidgetListView)

        // The cleared database leaves nothing to list, so the empty view is the one shown.
        assertEquals(R.id.widgetEmptyView, list.emptyView.id)
        assertEquals(View.VISIBLE, list.emptyView.visibility)
        // The test reads the row-click PendingIntent from the list's tag and checks that its saved
        // intent targets MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(list.tag as PendingIntent).savedIntent.component?.className)
    }
}
