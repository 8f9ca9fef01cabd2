/*
 * Drives the events list screen by turning database emissions into ItemsAction posts and
 * ItemsListCommand input into calls on ItemsRemovingHelper. At construction it subscribes to
 * observeAll, where jobId 4 replaces the list, and to the global observeChanges hook, where jobId
 * 6 triggers a reload. reloadItems only shows progress and calls getAll, and the list itself
 * arrives solely through the observeAll subscriber.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist

import android.os.Bundle
import app.mvvm.BaseViewModel
import app.rxutil.logElements
import io.reactivex.rxjava3.disposables.CompositeDisposable
import dagger.Lazy
import lorlafen.mateusz.dayssincelasttime.database.SinceItemsDatabaseManager
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsAction.AddAllItems
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsAction.ChangeSortOrder
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsAction.HideProgress
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsAction.HideSnackbar
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsAction.ReplaceItems
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsAction.ShowProgress
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsAction.ShowRemovingSnackbar
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListCommand.ConfirmPendingDeletes
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListCommand.RemoveItem
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListCommand.UndoAllPendingDeletes
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListCommand.UndoPendingDelete
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.sort.SortOrderCallback
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent.QUICK_SORT_CHOOSE_SORT
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import timber.log.Timber

class ItemsListViewModel(
  private val lazyDatabaseManager: Lazy<SinceItemsDatabaseManager>,
  private val lazyItemsRemovingHelper: Lazy<ItemsRemovingHelper>
) : BaseViewModel<ItemsListCommand, ItemsAction>() {

  private val disposables: CompositeDisposable = CompositeDisposable()
  /**
   * This class never assigns it, but when it is set it is posted again after each list
   * replacement, so fresh items get the same ChangeSortOrder.
   */
  var sortOrder: String? = null

  /**
   * Posts the chosen order to the view and reports it to analytics, with the order as the event
   * parameter.
   */
  val sortListener: SortOrderCallback = object : SortOrderCallback {
    override fun onSortValueChanged(order: String) {
      this@ItemsListViewModel.postAction(ChangeSortOrder(order))

      AnalyticsHelper.reportEvent(QUICK_SORT_CHOOSE_SORT, Bundle().apply {
        putString(QUICK_SORT_CHOOSE_SORT.parameterName, order)
      })
    }
  }

  /**
   * Only hides the snackbar and takes no arguments, which matches the () -> Unit shape
   * ItemsRemovingHelper accepts as actionOnDelete.
   */
  val actionOnDelete: () -> Unit = {
    this@ItemsListViewModel.postAction(HideSnackbar)
  }

  init {
    // Both subscriptions share one CompositeDisposable so onCleared stops them together; an error
    // is only logged, and it ends that stream.
    disposables.addAll(
      lazyDatabaseManager.get().observeAll().logElements("items-view-model-database")
        .subscribe({ event ->
          if (event.jobId == 4) {
            // ReplaceItems goes first, then HideProgress ends the spinner started by reloadItems,
            // then any stored sort order is applied to the new list.
            this@ItemsListViewModel.postAction(ReplaceItems(event.items))
            this@ItemsListViewModel.postAction(HideProgress)

            sortOrder?.let {
              this@ItemsListViewModel.postAction(ChangeSortOrder(it))
            }
          }
        }, { e ->
          Timber.d(e, "%s | Database error", this@ItemsListViewModel::class.java.simpleName)
        }),

      SinceItemsDatabaseManager.observeChanges().logElements("items-view-model-global-database-hook")
        .subscribe({ event ->
          if (event.jobId == 6) {
            // Emissions from the global hook with any other jobId are ignored.
            this@ItemsListViewModel.reloadItems()
          }
        }, { Timber.e(it) })
    )
  }

  override fun onActive() {
    super.onActive()
    // Each call of onActive reloads, so the list is fetched from the database again every time.
    reloadItems()
  }

  override fun onCleared() {
    // Clearing before super disposes both database subscriptions, so no more actions are posted
    // from them.
    disposables.clear()
    super.onCleared()
  }

  public override fun handleCommand(command: ItemsListCommand) {
    // ConfirmPendingDeletes deletes pending items right away instead of waiting for the helper's
    // timer.
    when (command) {
      is UndoPendingDelete -> undoPendingDeletes()
      is RemoveItem -> removeItem(command.item)
      is UndoAllPendingDeletes -> undoAllPendingDeletes()
      is ConfirmPendingDeletes -> lazyItemsRemovingHelper.get().flush()
    }
  }

  private fun undoAllPendingDeletes() {
    val helper = lazyItemsRemovingHelper.get()
    // itemsToDelete returns a copy, so it must be read before cancel clears the pending list;
    // toAdd keeps the items.
    val toAdd = helper.itemsToDelete
    helper.cancel()

    this.postAction(AddAllItems(toAdd))
    this.postAction(HideSnackbar)
  }

  private fun undoPendingDeletes() {
    val helper = lazyItemsRemovingHelper.get()

    // Unlike undoAllPendingDeletes, nothing is posted when no deletes are pending.
    if (helper.getItemsCount() > 0) {
      this.postAction(AddAllItems(helper.itemsToDelete))
      helper.cancel()
      this.postAction(HideSnackbar)
    }
  }

  private fun reloadItems() {
    // Progress is hidden only when the observeAll subscriber receives a jobId 4 event.
    this.postAction(ShowProgress)
    lazyDatabaseManager.get().getAll()
  }

  private fun removeItem(item: Event) {
    // Each removal restarts the countdown; the old snackbar is replaced by one showing the total
    // pending, e.g. two removals within the delay show 2.
    lazyItemsRemovingHelper.get().scheduleDeletion(item)
    this.postAction(HideSnackbar)
    this.postAction(ShowRemovingSnackbar(lazyItemsRemovingHelper.get().getItemsCount()))
  }
}
