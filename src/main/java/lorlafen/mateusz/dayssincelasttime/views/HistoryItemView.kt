/*
 * A list row for one history entry that deletes with an undo window. Tapping delete hides the
 * active group, shows the undo view and starts a one-shot timer of
 * ItemsRemovingHelper.DELAY_MILLIS. Tapping undo before the timer ends restores the row. When the
 * timer finishes, it confirms the delete, which removes the entity through HistoryRepository and
 * drops the item from the adapter. The timer's undoFlag is the shared state: startUndo raises it,
 * and undo and confirmDelete each switch it from true to false atomically, so only the first of
 * the two acts. The caller must set item before a delete can have any effect.
 */
package lorlafen.mateusz.dayssincelasttime.views

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import butterknife.ButterKnife
import java.util.concurrent.atomic.AtomicBoolean
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.adapters.HistoryItemsListAdapter
import lorlafen.mateusz.dayssincelasttime.database.HistoryRepository
import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsRemovingHelper
import lorlafen.mateusz.dayssincelasttime.history.HistoryModel
import lorlafen.mateusz.dayssincelasttime.utilities.toHistoryEntityWithId
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistoryItemView(context: Context) : FrameLayout(context), CoroutineScope {
    /**
     * Coroutines launched from this view run on the main dispatcher, because coroutineContext
     * below returns this scope's context.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    var item: HistoryModel? = null
    var historyItemsListAdapter: HistoryItemsListAdapter? = null

    init {
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(LayoutInflater.from(context).inflate(R.layout.list_row_history_item, this, false))

        ButterKnife.bind(this, this)

        getDeleteView()?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                getActiveGroup()?.visibility = View.GONE
                getUndoView()?.visibility = View.VISIBLE
                // The undo listener is installed anew each time delete is tapped, and it replaces
                // any earlier one.
                getUndoView()?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        undo()
                    }
                })
                startUndo()
            }
        })
    }

    /**
     * The tick interval equals the total duration, so onTick has nothing to do, and onFinish fires
     * once after the delay.
     */
    private val undoTimer = object : CountDownTimer(ItemsRemovingHelper.DELAY_MILLIS, ItemsRemovingHelper.DELAY_MILLIS) {
        val undoFlag = AtomicBoolean()

        override fun onFinish() {
            confirmDelete()
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    private fun getActiveGroup(): View? {
        return findViewById(R.id.history_item_active_group)
    }

    private fun getDeleteView(): View? {
        return findViewById(R.id.history_item_delete)
    }

    private fun getUndoView(): View? {
        return findViewById(R.id.history_item_undo)
    }

    @Synchronized
    private fun startUndo() {
        undoTimer.start()
        undoTimer.undoFlag.set(true)
    }

    @Synchronized
    private fun performDelete() = launch {
        // If no item is bound, the coroutine ends without touching the database or the adapter.
        val currentItem = item ?: return@launch
        val historyEntity = currentItem.toHistoryEntityWithId()
        HistoryRepository().deleteHistory(historyEntity)
        historyItemsListAdapter?.removeHistoryItem(currentItem)
    }

    @Synchronized
    fun undo() {
        // Undo acts only while a delete is pending and no confirm has claimed it yet; a second tap
        // finds the flag false and does nothing.
        if (undoTimer.undoFlag.compareAndSet(true, false)) {
            cancelUndo()
        }
    }

    private fun cancelUndo() {
        undoTimer.cancel()
        getUndoView()?.visibility = View.GONE
        getActiveGroup()?.visibility = View.VISIBLE
    }

    @Synchronized
    fun confirmDelete() {
        // When the timer and an undo tap race, whichever flips the flag first wins. A confirm
        // first restores the row's views and then launches the removal.
        if (undoTimer.undoFlag.compareAndSet(true, false)) {
            cancelUndo()
            performDelete()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
