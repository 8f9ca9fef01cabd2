package lorlafen.mateusz.dayssincelasttime.widgets

import lorlafen.mateusz.dayssincelasttime.widgets.WidgetIntents.WidgetListType

/**
 * Provider for service (items list) per widget instance.
 */
class ItemsToListService : ItemsAllListService() {
  /**
   * Selects the TO filter: items dated after now.
   */
  override val listType: WidgetListType
    get() = WidgetListType.TO
}
