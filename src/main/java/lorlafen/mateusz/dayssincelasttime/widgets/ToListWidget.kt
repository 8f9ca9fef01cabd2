/*
 * List widget variant backed by ItemsToListService, reporting analytics as "widget-to".
 */
package lorlafen.mateusz.dayssincelasttime.widgets

class ToListWidget : ListWidget() {
  override val serviceClass: Class<*>
    get() = ItemsToListService::class.java

  override val widgetKey: String
    get() = "widget-to"
}
