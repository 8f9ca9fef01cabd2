package lorlafen.mateusz.dayssincelasttime.widgets

/**
 * Widget listing items dated before now, reported as "widget-from".
 */
class FromListWidget : ListWidget() {
  override val serviceClass: Class<*>
    get() = ItemsFromListService::class.java

  override val widgetKey: String
    get() = "widget-from"
}
