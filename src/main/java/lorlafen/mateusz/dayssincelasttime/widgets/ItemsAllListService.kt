/*
 * Supplies the rows of a home-screen list widget. onGetViewFactory reads the widget id from the
 * intent and builds a factory for the list type given by the overridable listType, which is ALL
 * here. The factory loads events with a date filter for that type, sorts them by days ascending
 * and keeps them in memory. onCreate and onDataSetChanged reload the list, and getViewAt turns
 * each event into a themed row. lastUpdated is the single reference time for both sorting and day
 * counts, so every row in one load counts from the same moment.
 */
package lorlafen.mateusz.dayssincelasttime.widgets

import timber.log.Timber
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import java.util.Date
import kotlin.math.abs
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.database.HistoryRepository
import lorlafen.mateusz.dayssincelasttime.database.SinceItemsDatabaseManager
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao.DateFilter
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.imagestorage.ImageRepository
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import lorlafen.mateusz.dayssincelasttime.utilities.Theme
import lorlafen.mateusz.dayssincelasttime.widgets.WidgetIntents.WidgetListType
import kotlinx.coroutines.runBlocking

/**
 * Provider for service (items list) per widget instance.
 */
open class ItemsAllListService : RemoteViewsService() {
  override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
    // A missing extra gives -1, which the factory only logs; theme lookups then use -1 as the
    // widget id.
    val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
    val appContext = applicationContext
    val widgetListType = listType
    return ItemsAllListViewFactory(appContext, widgetListType, widgetId)
  }

  /**
   * Subclasses override this to switch the factory to FROM or TO filtering.
   */
  protected open val listType: WidgetListType
    protected get() = WidgetListType.ALL

  /**
   * Factory for items list
   */
  private class ItemsAllListViewFactory(private val context: Context,
                                        private val listType: WidgetListType,
                                        private val widgetId: Int) : RemoteViewsFactory {
    private val items = ArrayList<Event>()
    private val preferences = AppPreferences(context)
    private val itemsRepository: SinceItemsDatabaseManager
    private var lastUpdated: Date? = null
    /**
     * One empty fill-in intent is shared by all rows, so every row click fires the template
     * PendingIntent that ListWidget sets, unchanged.
     */
    private val fillInIntent = Intent()

    init {
      itemsRepository = SinceItemsDatabaseManager(ImageRepository(context), HistoryRepository())
      if (widgetId == -1) {
        Timber.w("Widget ID is not passed to ViewFactory")
      }
    }

    /**
     * Each filter is relative to the moment of the load: TO keeps events after now, FROM keeps
     * events before now, and ALL keeps everything.
     */
    private fun createDateFilter(): DateFilter {
      val todayDateMillis = Date().time
      return when (listType) {
        WidgetListType.TO -> DateFilter.AfterDate(todayDateMillis)
        WidgetListType.FROM -> DateFilter.BeforeDate(todayDateMillis)
        WidgetListType.ALL -> DateFilter.AllDates
      }
    }


    private fun updateData() {
      // runBlocking makes the suspend query synchronous, so items is fully replaced before the
      // framework calls getCount and getViewAt.
      runBlocking {
        // This is set before the query, and the same timestamp is used for the sort and later for
        // every row's day count.
        lastUpdated = Date()
        val itemsFromDatabase = itemsRepository.getAllSuspend(createDateFilter())
        items.clear()
        items.addAll(itemsFromDatabase)
        AppUtils.sortEvents(items, AppUtils.SortOrder.DAYS_ASC, lastUpdated!!.time)
      }

    }

    override fun onCreate() {
      Timber.i("onCreate items list widget")
      updateData()
    }

    override fun onDataSetChanged() {
      Timber.i("Widget data set changed | id=" + widgetId)
      updateData()
    }

    override fun onDestroy() {
      items.clear()
      lastUpdated = null
    }

    override fun getCount(): Int {
      return items.size
    }

    override fun getViewAt(position: Int): RemoteViews {
      val itemDateDays: Int
      val item = items[position]
      // The day difference can be negative. The row shows its absolute value, while the signed
      // value goes to the distance phrase; for example, a result of -3 shows "3".
      itemDateDays = AppUtils.daysBetween(item.startDate, lastUpdated)
      val itemDateDaysAbsolute = abs(itemDateDays)
      val rv: RemoteViews
      val theme = preferences.getWidgetTheme(widgetId)
      // The theme is read per widget id for every row, so a theme change shows up on the next data
      // reload.
      rv = if (theme == Theme.DARK.value) {
        RemoteViews(context.packageName,
                R.layout.list_row_since_item_widget_dark)
      } else {
        RemoteViews(context.packageName,
                R.layout.list_row_since_item_widget)
      }
      rv.setTextViewText(R.id.sinceItemDays, itemDateDaysAbsolute.toString())
      rv.setTextViewText(
              R.id.sinceItemDescription,
              if (listType == WidgetListType.ALL) AppUtils.buildDistancePhrase(context.resources, itemDateDays, itemDateDaysAbsolute, item) else item.title)
      rv.setOnClickFillInIntent(R.id.widgetListRowRoot, fillInIntent)
      return rv
    }

    override fun getLoadingView(): RemoteViews? {
      return null
    }

    override fun getViewTypeCount(): Int {
      return 1
    }

    /**
     * Row ids are list positions, so an id names whatever event sits at that index after the
     * latest reload.
     */
    override fun getItemId(position: Int): Long {
      return position.toLong()
    }

    override fun hasStableIds(): Boolean {
      return true
    }
  }
}
