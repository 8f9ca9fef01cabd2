/*
 * Edits an existing event by reusing the add screen from AddFragment and filling it with the
 * event's values. fillFromModel stages those values in fields, and populateFields writes them into
 * the views once onActivityCreated has run, so fillFromModel has to be called first. If there is a
 * saved bundle, restoreState replaces the staged values before they are written. The event's
 * history is then loaded on a Main-thread coroutine, which shows or hides the history card. Saving
 * confirms pending history deletes and then updates the stored event, while pausing undoes them;
 * SavedHistoryItems carries the history list across recreation.
 */
package lorlafen.mateusz.dayssincelasttime.eventview

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.adapters.HistoryItemsListAdapter
import lorlafen.mateusz.dayssincelasttime.database.HistoryRepository
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.history.HistoryModel
import lorlafen.mateusz.dayssincelasttime.utilities.toHistoryModel
import lorlafen.mateusz.dayssincelasttime.views.HistoryItemView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class EditFragment : AddFragment(), CoroutineScope {

    /**
     * Runs on the Main dispatcher and backs coroutineContext, so launch calls here run on the UI
     * thread. onDestroyView cancels only its children, which keeps the scope usable when the view
     * is recreated.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Staged by fillFromModel or restoreState and read only by populateFields.
     */
    private var modelTitle: String? = null
    private var modelNotes: String? = null
    private var modelRepeatingDays: Int? = null

    @BindView(R.id.add_dialog_history_card) lateinit var historyCard: CardView
    /**
     * Holds the last history shown, so that saveState can parcel it.
     */
    private var historyItems: List<HistoryModel>? = null

    /**
     * Parcel layout is a presence flag, then the size, then each item. A two-item list writes 1,
     * 2, item, item, and null writes only 0. An empty list writes 1, 0 and reads back as an empty
     * list, not as null.
     */
    data class SavedHistoryItems(val historyItems: List<HistoryModel>?) : Parcelable {
        class SavedHistoryItemsCreator : Parcelable.Creator<SavedHistoryItems> {
            override fun createFromParcel(source: Parcel): SavedHistoryItems {
                val historyItems = source.run {
                    // Reads in the same order that writeToParcel writes; a flag of 0 yields a null
                    // list.
                    when(readInt() != 0) {
                        true -> mutableListOf<HistoryModel>().apply {
                            repeat(readInt()) { // 0 times does nothing
                                add(HistoryModel.CREATOR.createFromParcel(this@run))
                            }
                        }
                        else -> null
                    }
                }

                return SavedHistoryItems(historyItems)
            }

            override fun newArray(size: Int): Array<SavedHistoryItems?> = Array(size) { null }
        }

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                historyItems?.let {
                    writeInt(1)
                    writeInt(it.size)
                    it.forEach { it.writeToParcel(dest, 0) }
                } ?: writeInt(0)
            }
        }

        companion object {
            @JvmField val CREATOR = SavedHistoryItemsCreator()
        }
    }

    /**
     * Posts SaveImage for the first loaded item only, and does nothing when the list is null or
     * empty.
     */
    override fun onSinceItemsLoaded(event: EventDao.DatabaseEvent) {
        event.items?.firstOrNull()?.let {
            viewModel.postCommand(ImageAction.SaveImage(it.id))
        }
    }

    /**
     * Installs a new adapter on each call, so the list shown always replaces the previous one.
     */
    private fun showHistoryList(list: List<HistoryModel>) {
        historyCard.visibility = View.VISIBLE
        historyList?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = HistoryItemsListAdapter().apply {
                replaceItems(list)
            }
            // Decorations pile up across calls, so the divider is added only when none exists.
            // Without this check, a restore followed by a reload would draw double dividers.
            if (it.itemDecorationCount == 0) it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL))
        }
    }

    /**
     * If the view is gone, historyList is null, and only the card is hidden.
     */
    private fun hideHistoryCard() {
        (historyList)?.apply {
            adapter = null
            layoutManager = null
        }

        historyCard.visibility = View.GONE
    }

    override fun saveItem() {
        // Deletes still pending in the visible rows are committed before the event is written.
        confirmPendingDeletes()

        // Built from the current field texts. The repeating days value is null when its text is
        // not a whole number.
        val event = Event(
            selectedItemId, selectedDate, titleText,
            notesText, repeatingDays
        )

        sinceItemsDatabaseOperations.updateItem(event)
    }

    /**
     * Only copies values into fields and does not touch any view, so it can run before the view
     * exists.
     */
    fun fillFromModel(model: Event) {
        modelTitle = model.title
        modelNotes = model.note
        modelRepeatingDays = model.icon

        selectedDate = model.startDate
        selectedItemId = model.id
    }

    private fun populateFields() {
        chosenDate.setText(formatDate(selectedDate, resources.configuration))
        title.setText(modelTitle)
        notes.setText(modelNotes)
        // A null or negative value shows an empty field. For example, 7 shows "7", while null
        // becomes -1 and shows "".
        reschedulingDays.setText(
            when {
                (modelRepeatingDays ?: -1) >= 0 ->
                    modelRepeatingDays.toString()
                else -> ""
            }
        )

        // The loaded history replaces any history that restoreState already showed from the
        // bundle.
        launch {

            val items = HistoryRepository().getHistory(selectedItemId)
            val historyModels = items.map { entity ->
                entity.toHistoryModel()
            }

            historyItems = historyModels

            // An empty result hides the card instead of showing an empty list.
            when (historyModels.isNotEmpty()) {
                true -> showHistoryList(historyModels)
                else -> hideHistoryCard()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Restoring runs before populateFields, so the restored texts, not the staged model, end
        // up in the views.
        savedInstanceState?.also { bundle ->
            restoreState(bundle)
        }

        populateFields()
    }

    override fun onDestroyView() {
        // Cancelled before super, so an unfinished history load cannot reach views that are being
        // torn down.
        coroutineContext.cancelChildren()

        super.onDestroyView()
    }

    override fun onPause() {
        // Leaving the screen without saving drops pending deletes, so only saveItem commits them.
        undoPendingDeletes()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Stateless singletons passed to forEachHistoryHolder.
     */
    private object UndoDeleteAction : (HistoryItemView?) -> Unit {
        override fun invoke(holderView: HistoryItemView?) {
            holderView?.undo()
        }
    }

    private object ConfirmDeleteAction : (HistoryItemView?) -> Unit {
        override fun invoke(holderView: HistoryItemView?) {
            holderView?.confirmDelete()
        }
    }

    private fun AddFragment.undoPendingDeletes() {
        historyList.forEachHistoryHolder(UndoDeleteAction)
    }

    private fun AddFragment.confirmPendingDeletes() {
        historyList.forEachHistoryHolder(ConfirmDeleteAction)
    }

    private val AddFragment.titleText get() = title.text.toString()

    private val AddFragment.repeatingDays get() =
        reschedulingDays.text.toString().toIntOrNull()

    private val AddFragment.notesText get() = notes.text.toString()

    private val AddFragment.historyList get() =
        view?.findViewById<RecyclerView>(R.id.add_dialog_history_list)

    /**
     * Visits adapter positions 0 through itemCount - 1. findViewHolderForAdapterPosition gives
     * null for rows that are not laid out, and both actions ignore null, so off-screen rows are
     * skipped.
     */
    private fun RecyclerView?.forEachHistoryHolder(action: (HistoryItemView?) -> Unit) {
        val recyclerView = this
        recyclerView?.adapter?.apply {
            repeat(itemCount) { position ->
                val adapterViewHolder = recyclerView.findViewHolderForAdapterPosition(position)
                val historyItemViewHolder = adapterViewHolder as? HistoryItemsListAdapter.ViewHolder
                action(historyItemViewHolder?.historyItemView)
            }
        }
    }

    /**
     * getInt falls back to 0 if the id key is missing.
     */
    private fun restoreState(bundle: Bundle) {
        selectedItemId = bundle.getInt("keyModelId")
        modelTitle = bundle.getString("keyModelTitle")
        modelNotes = bundle.getString("keyModelNotes")
        // saveState leaves the key out for an empty field, so null comes back as null.
        modelRepeatingDays = bundle.get("keyModelRepeatingDays") as Int?

        val savedHistoryItems = bundle.getParcelable<SavedHistoryItems>("keyModelHistory")?.historyItems
        // A null or empty list hides the card.
        if (!savedHistoryItems.isNullOrEmpty()) {
            showHistoryList(savedHistoryItems)
        } else {
            hideHistoryCard()
        }
        historyItems = savedHistoryItems
    }

    private fun saveState(bundle: Bundle) {
        // Saving the texts currently in the fields means this mirrors restoreState key for key.
        bundle.putInt("keyModelId", selectedItemId)
        // Stores the current field texts, not the model values, so edits survive recreation.
        bundle.putString("keyModelTitle", titleText)
        bundle.putString("keyModelNotes", notesText)
        repeatingDays?.let { bundle.putInt("keyModelRepeatingDays", it) }

        // A null list is still wrapped, and it parcels as a single 0 flag.
        bundle.putParcelable("keyModelHistory", SavedHistoryItems(historyItems))
    }

    /**
     * Does nothing here, leaving selectedDate as fillFromModel set it.
     */
    override fun setChosenDateToToday() = Unit

    override val coroutineContext: CoroutineContext get() = scope.coroutineContext
    override fun getScreenAnalyticsName() = "edit-view"
    override val actionBarTitle: String get() = resources.getString(R.string.edit_event_title)
}
