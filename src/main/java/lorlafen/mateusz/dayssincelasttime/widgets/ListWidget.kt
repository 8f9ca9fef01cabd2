/*
 * A home-screen widget provider that shows an events list; subclasses change only serviceClass and
 * widgetKey. Enabling, disabling and updating each report an analytics event tagged with
 * widgetKey. For each widget id, onUpdate builds a themed RemoteViews whose list is fed by
 * serviceClass with that id as an extra, sets the row click template and the empty view, and
 * pushes it. After that, it notifies all ids that the list data changed, so each list factory's
 * onDataSetChanged reloads.
 */
package lorlafen.mateusz.dayssincelasttime.widgets

import timber.log.Timber
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences
import lorlafen.mateusz.dayssincelasttime.utilities.Theme
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper

open class ListWidget : AppWidgetProvider() {
  override fun onDisabled(context: Context?) {
    AnalyticsHelper.reportEvent(AnalyticsEvent.WIDGET_DISABLED, Bundle().apply {
      putString(AnalyticsEvent.WIDGET_DISABLED.parameterName, widgetKey)
    })
    super.onDisabled(context)
  }

  override fun onEnabled(context: Context) {
    super.onEnabled(context)
    AnalyticsHelper.reportEvent(AnalyticsEvent.WIDGET_ENABLED, Bundle().apply {
      putString(AnalyticsEvent.WIDGET_ENABLED.parameterName, widgetKey)
    })
  }

  override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager,
                        appWidgetIds: IntArray) {
    super.onUpdate(context, appWidgetManager, appWidgetIds)
    Timber.i("Update list widget for %s widgets", appWidgetIds.size)
    AnalyticsHelper.reportEvent(AnalyticsEvent.WIDGET_UPDATE, Bundle().apply {
      putString(AnalyticsEvent.WIDGET_UPDATE.parameterName, widgetKey)
    })
    val preferences = AppPreferences(context)
    var theme: Int
    for (appWidgetId in appWidgetIds) {
      val svcIntent = Intent(context, serviceClass)
      svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
      // Putting the intent's own URI into its data makes each widget's intent distinct, because
      // Intent equality ignores extras; without this, widgets could share one list factory.
      svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
      val rv: RemoteViews
      theme = preferences.getWidgetTheme(appWidgetId)
      rv = if (theme == Theme.DARK.value) {
        RemoteViews(context.packageName, R.layout.widget_list_dark)
      } else {
        RemoteViews(context.packageName, R.layout.widget_list)
      }
      rv.setRemoteAdapter(R.id.allWidgetListView, svcIntent)
      // Row clicks combine this template with each row's fill-in intent.
      rv.setPendingIntentTemplate(R.id.allWidgetListView, WidgetIntents.createLaunchIntent(context))
      // The empty view is shown whenever the service's factory reports a count of zero.
      rv.setEmptyView(R.id.allWidgetListView, R.id.widgetEmptyView)
      appWidgetManager.updateAppWidget(appWidgetId, rv)
    }
    // This runs once for all ids after every widget has its new views.
    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.allWidgetListView)
  }

  protected open val serviceClass: Class<*>
    protected get() = ItemsAllListService::class.java

  protected open val widgetKey: String
    protected get() = "widget-all"
}
