package lorlafen.mateusz.dayssincelasttime.widgets

import lorlafen.mateusz.dayssincelasttime.widgets.WidgetIntents.WidgetListType

/**
 * Provider for service (items list) per widget instance.
 */
class ItemsFromListService : ItemsAllListService() {
  /**
   * Selects the FROM filter: items dated before now.
   */
  override val listType: WidgetListType
    get() = WidgetListType.FROM
}
