/*
 * Shows a list of HistoryModel entries, each in a HistoryItemView wrapped by a ViewHolder whose
 * two TextViews are bound by ButterKnife. replaceItems and removeHistoryItem change the backing
 * list and redraw every row. onBindViewHolder gives each view its item plus a reference back to
 * this adapter, and onViewRecycled clears both again.
 */
package lorlafen.mateusz.dayssincelasttime.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import java.util.Date
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.history.HistoryModel
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import lorlafen.mateusz.dayssincelasttime.utilities.getAppLocale
import lorlafen.mateusz.dayssincelasttime.views.HistoryItemView

/**
 * Adapter populating [RecyclerView] with a list of [HistoryModel]
 */
class HistoryItemsListAdapter : RecyclerView.Adapter<HistoryItemsListAdapter.ViewHolder>() {

    /**
     * Backing list for the rows. Only replaceItems and removeHistoryItem change it, and both then
     * notify the whole data set.
     */
    private val historyItems = mutableListOf<HistoryModel>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = historyItems[position]
        val itemView = holder.itemView
        val context = itemView.context

        holder.historyItemView.historyItemsListAdapter = this
        holder.historyItemView.item = item
        holder.timestamp.text = AppUtils.formatDate(Date(item.timestamp), context.resources.configuration.getAppLocale())
        // The day count is converted to Int and used twice: to choose the plural form and as the
        // number formatted into it.
        holder.days.text = context.resources.getQuantityString(R.plurals.history_item_difference, item.days.toInt(), item.days.toInt())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val historyItemView = HistoryItemView(parent.context)

        return ViewHolder(historyItemView)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Clearing the item and the adapter reference means a reused view keeps nothing from the
        // row it showed before.
        holder.historyItemView.undo()
        holder.historyItemView.item = null
        holder.historyItemView.historyItemsListAdapter = null

        super.onViewRecycled(holder)
    }

    fun removeHistoryItem(historyModel: HistoryModel) {
        // Removes the first entry equal to historyModel. With no match the list stays the same,
        // but every row is still redrawn.
        historyItems.remove(historyModel)
        notifyDataSetChanged()
    }

    fun replaceItems(items: List<HistoryModel>) {
        historyItems.clear()
        historyItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return historyItems.size
    }

    class ViewHolder(val historyItemView: HistoryItemView) : RecyclerView.ViewHolder(historyItemView) {

        @BindView(R.id.history_item_timestamp)
        lateinit var timestamp: TextView

        @BindView(R.id.history_item_days)
        lateinit var days: TextView

        init {
            ButterKnife.bind(this, itemView)
        }
    }

}
