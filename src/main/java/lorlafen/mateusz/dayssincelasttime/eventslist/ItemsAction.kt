/*
 * Lists what the items view model posts to its view: replacing or appending list items, showing
 * and hiding the snackbar and progress, and changing the sort order.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist

import lorlafen.mateusz.dayssincelasttime.history.Event

sealed class ItemsAction {

  data class ReplaceItems(
    val items: List<Event>?
  ) : ItemsAction()

  data class AddAllItems(
    val items: List<Event>?
  ) : ItemsAction()

  data class ShowRemovingSnackbar(val itemsCount: Int) : ItemsAction()

  data class ChangeSortOrder(val order: String) : ItemsAction()

  object ShowProgress : ItemsAction()

  object HideProgress : ItemsAction()

  object HideSnackbar : ItemsAction()

}
