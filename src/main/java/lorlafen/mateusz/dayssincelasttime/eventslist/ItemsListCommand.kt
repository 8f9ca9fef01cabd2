/*
 * Lists the commands the view sends to the items view model to remove items and to undo or confirm
 * pending deletes.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist

import lorlafen.mateusz.dayssincelasttime.history.Event

sealed class ItemsListCommand {

  object UndoPendingDelete : ItemsListCommand()

  object ConfirmPendingDeletes : ItemsListCommand()

  object UndoAllPendingDeletes : ItemsListCommand()

  data class RemoveItem(val item: Event) : ItemsListCommand()

}
