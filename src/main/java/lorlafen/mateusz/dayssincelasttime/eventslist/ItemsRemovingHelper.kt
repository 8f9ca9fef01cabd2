/*
 * Batches deletions behind a single countdown. Each scheduled item joins a pending list and
 * restarts the timer. When the timer finishes, all pending items are removed in one removeBulk
 * call, followed by actionOnDelete. cancel drops pending items without deleting them, and flush
 * deletes them at once.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist

import android.os.CountDownTimer
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import lorlafen.mateusz.dayssincelasttime.database.SinceItemsDatabaseManager
import lorlafen.mateusz.dayssincelasttime.history.Event
import timber.log.Timber

class ItemsRemovingHelper(
  private val databaseManager: SinceItemsDatabaseManager,
  private val actionOnDelete: () -> Unit
) {

  private val timer: CountDownTimer
  private val pendingItems = LinkedList<Event>()
  private val lock = Any()

  init {
    // The tick interval equals the total duration, so only onFinish does any work.
    timer = object : CountDownTimer(DELAY_MILLIS, DELAY_MILLIS) {
      override fun onTick(millisUntilFinished: Long) = Unit

      override fun onFinish() {
        performDeletion()
      }
    }
  }

  fun scheduleDeletion(sinceItemModel: Event) {
    synchronized(lock) {
      // Restarting on every add means the delay counts from the most recent scheduled item.
      if (pendingItems.isEmpty()) {
        timer.start()
      } else {
        timer.cancel()
        timer.start()
      }

      pendingItems.add(sinceItemModel)
      Timber.d("Added an item to delete. Items count=%s", pendingItems.size)
    }
  }

  fun cancel() {
    synchronized(lock) {
      timer.cancel()
      pendingItems.clear()
      Timber.d("Cancel deleting explicitly")
    }
  }

  /**
   * Deletes first, then cancel stops the timer so it cannot fire a second, empty removeBulk.
   */
  fun flush() {
    performDeletion()
    cancel()
  }

  /**
   * Returns a fresh copy, read without taking the lock.
   */
  val itemsToDelete: List<Event>
    get() = ArrayList(pendingItems)

  fun getItemsCount(): Int = synchronized(lock) {
    pendingItems.size
  }

  private fun performDeletion() = synchronized(lock) {
    // Copying and clearing under the lock puts items scheduled later into the next batch.
    val toDelete: LinkedList<Event> = LinkedList(pendingItems)

    pendingItems.clear()
    Timber.d("Performs deleting of %s items", toDelete.size)
    databaseManager.removeBulk(toDelete)
    actionOnDelete()
  }

  companion object {

    /**
     * Three seconds, i.e. 3000 ms.
     */
    val DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3)
  }
}
