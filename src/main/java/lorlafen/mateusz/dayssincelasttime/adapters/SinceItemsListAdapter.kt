/*
 * Shows Event rows in a RecyclerView, each with a day count, a short phrase, a coloured circle and
 * an optional image. Every change except removeItem builds a copy of the current list. applyItems
 * then sorts that copy, diffs it against the shown list with SinceItemDiffCallback, and dispatches
 * only the differences. Day counts are measured against referenceDate, which stays fixed until
 * updateReferenceDate is called. The click listener is handed to each SinceItemViewHolder when it
 * is created, so setClickListener has to be called before rows are created for those rows to see
 * it.
 */
package lorlafen.mateusz.dayssincelasttime.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import java.io.File
import java.util.Date
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.image.ImageRepositoryApi
import lorlafen.mateusz.dayssincelasttime.imagestorage.ImageRepository
import lorlafen.mateusz.dayssincelasttime.utilities.ImageLoaderFacade
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

class SinceItemsListAdapter(private val imageRepository: ImageRepositoryApi, private val imageLoaderFacade: ImageLoaderFacade) : RecyclerView.Adapter<SinceItemsListAdapter.SinceItemViewHolder>(), CoroutineScope {

    /**
     * Backs coroutineContext on the IO dispatcher and is cancelled in onDetachedFromRecyclerView.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private val items = ArrayList<Event>()
    /**
     * Read only in onCreateViewHolder, so holders created earlier keep whatever listener was set
     * at that time.
     */
    private var clickListener: ((Event?) -> Unit)? = null
    /**
     * Captured when the adapter is built and renewed only by updateReferenceDate, so every bound
     * row counts days from the same moment.
     */
    private var referenceDate = Date()

    /**
     * Expects the day count with its sign flipped. Values 0 to 7 get a numbered circle, anything
     * above 7 the plain one, and negatives the past one. For example, 10 gives ic_circle and -1
     * gives ic_circle_past.
     */
    private fun getCircleDrawable(days: Int, context: Context): Drawable? {
        return when {
            days > 7 -> {
                ContextCompat.getDrawable(context, R.drawable.ic_circle)
            }
            days == 7 -> {
                ContextCompat.getDrawable(context, R.drawable.ic_circle_7)
            }
            days == 6 -> {
                ContextCompat.getDrawable(context, R.drawable.ic_circle_6)
            }
            days == 5 -> {
                ContextCompat.getDrawable(context, R.drawable.ic_circle_5)
            }
            days == 4 -> {
                ContextCompat.getDrawable(context, R.drawable.ic_circle_4)
            }
            days == 3 -> {
                ContextCompat.getDrawable(context, R.drawable.ic_circle_3)
            }
            days == 2 -> {
                ContextCompat.getDrawable(context, R.drawable.ic_circle_2)
            }
            days == 1 -> {
                ContextCompat.getDrawable(context, R.drawable.ic_circle_1)
            }
            days == 0 -> {
                ContextCompat.getDrawable(context, R.drawable.ic_circle_0)
            }
            else -> {
                ContextCompat.getDrawable(context, R.drawable.ic_circle_past)
            }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private fun applyItems(list: ArrayList<Event>, sortOrder: AppUtils.SortOrder) {
        // Sorts the passed list in place, using the current time.
        AppUtils.sortEvents(list, sortOrder, System.currentTimeMillis())

        val diffCallback = SinceItemDiffCallback(items, list)
        // The diff must be computed while items still holds the old rows. With detectMoves set to
        // true, re-sorted rows are reported as moves rather than as removals and insertions.
        val diff = DiffUtil.calculateDiff(diffCallback, true)

        items.clear()
        items.addAll(list)

        // Dispatched only after items holds the new rows, so rebinding triggered by the updates
        // reads the new data.
        diff.dispatchUpdatesTo(this)
    }

    fun addItem(item: Event, context: Context?, scroller: ItemPositionListener) {
        val list = ArrayList(items)

        list.add(item)

        // context must not be null here; the !! throws otherwise.
        val sortOrder = AppUtils.loadSortOrder(context!!)
        applyItems(list, sortOrder)

        // Finds where sorting placed the item, using Event equality, and reports that position
        // only if it is found.
        val index = items.indexOf(item)
        if (index > -1) {
            scroller.onItemSelected(index)
        }

        Timber.d("Added new item")
    }

    fun addItems(items: Collection<Event>, context: Context?) {
        // The parameter shadows the field, so this.items is the adapter's own list.
        val list = ArrayList(this.items)

        list.addAll(items)

        val sortOrder = AppUtils.loadSortOrder(context!!)
        applyItems(list, sortOrder)
    }

    fun getItem(position: Int): Event {
        return items[position]
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SinceItemViewHolder, position: Int) {
        val event: Event = items[position]
        val itemView = holder.itemView
        val context = itemView.context
        val resources = context.resources
        // Keeps its sign: later lines show the absolute value as text and use the sign to pick the
        // phrase and the circle.
        val days = AppUtils.daysBetween(event.startDate, referenceDate)

        holder.mDaysTextView.text = abs(days).toString()
        // With a phrase, the count gets extra bottom padding; without one, the mark is emptied and
        // the padding reset. The reset is needed because holders are reused across rows.
        holder.sinceItemDaysMark.text = AppUtils.getShortPhrase(resources, days)?.also {
            holder.mDaysTextView.setPadding(0, 0, 0,
                    resources.getDimensionPixelSize(R.dimen.sinceItemDaysPaddingBottom))
        } ?: "".also {
            holder.mDaysTextView.setPadding(0, 0, 0, 0)
        }
        holder.mSinceItemDescription.text = event.title
        holder.sinceItem = event

        // Looks up the event's image synchronously on the thread running the bind. A null result
        // hides the image view.
        val imageFile: File? = ImageRepository.loadImageForEventIdSynchronously(imageRepository, event.id)
        holder.itemImage.visibility = if (imageFile == null) View.GONE else View.VISIBLE
        // The sign is flipped before picking the circle: a daysBetween result of -3 selects
        // ic_circle_3, while a positive result such as 2 becomes -2 and selects ic_circle_past.
        holder.sinceItemDaysGroup.background = getCircleDrawable(days * -1, context)
        imageLoaderFacade.loadImage(imageFile, holder.itemImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SinceItemViewHolder {
        val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.list_row_since_item, parent, false)

        return SinceItemViewHolder(itemView, clickListener)
    }

    fun removeItem(position: Int) {
        // Changes only the list and notifies that one position. There is no re-sort, and the
        // position must be in range or removeAt throws.
        items.removeAt(position)
        notifyItemRemoved(position)
        Timber.d("Removed item at position %s in list", position)
    }

    fun replaceItems(items: Collection<Event>, context: Context?) {
        // Replaces the contents with a sorted copy of items, diffed against the rows now shown.
        val list = ArrayList(items)

        val sortOrder = AppUtils.loadSortOrder(context!!)
        applyItems(list, sortOrder)
    }

    /**
     * Register item click listener.
     *
     * @param listener Pass null to unregister listener
     */
    fun setClickListener(listener: ((Event?) -> Unit)?) {
        clickListener = listener
    }

    fun sortItems(context: Context, order: String?) {
        val list = ArrayList(items)
        // order must not be null. The sort order is parsed from this string instead of coming from
        // loadSortOrder as in the other methods.
        val sortOrder = AppUtils.parseSortOrder(order!!, context.resources)

        applyItems(list, sortOrder)
    }

    fun updateReferenceDate() {
        // Sends no notification, so rows already bound keep their old counts until they are bound
        // again.
        referenceDate = Date()
    }

    fun updateItem(model: Event, context: Context?, scroller: ItemPositionListener) {
        // Puts model in place of the entry equal to it, so new field values reach the diff. If no
        // entry matches, nothing changes and the scroller is not called.
        val index = items.indexOf(model)
        if (index > -1) {
            val list = ArrayList(items)

            list[index] = model

            val sortOrder = AppUtils.loadSortOrder(context!!)
            applyItems(list, sortOrder)

            val newIndex = items.indexOf(model)
            if (newIndex > -1) {
                scroller.onItemSelected(newIndex)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancels the job behind scope, because coroutineContext returns scope's context;
        // coroutines started on this adapter after that are cancelled at once.
        cancel()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * sinceItem is set on each bind and is null before the first one, so a click can pass null to
     * the listener.
     */
    class SinceItemViewHolder(itemView: View, private val clickListener: ((Event?) -> Unit)?) : RecyclerView.ViewHolder(itemView) {

        var sinceItem: Event? = null

        @BindView(R.id.itemImage)
        lateinit var itemImage: ImageView

        @BindView(R.id.sinceItemDays)
        lateinit var mDaysTextView: TextView

        @BindView(R.id.sinceItemDescription)
        lateinit var mSinceItemDescription: TextView

        @BindView(R.id.sinceItemBackgroundDelete)
        lateinit var sinceItemBackgroundDelete: View

        @BindView(R.id.sinceItemDaysGroup)
        lateinit var sinceItemDaysGroup: View

        @BindView(R.id.sinceItemDaysMark)
        lateinit var sinceItemDaysMark: TextView

        @BindView(R.id.sinceItemRoot)
        lateinit var sinceItemRoot: View

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                clickListener?.invoke(sinceItem)
            }
        }
    }

    /**
     * Diff callback class for [Event]s
     * Used with [DiffUtil] to efficiently apply changes to an [ArrayList]
     *
     * @param oldItems old [Collection] of items that are currently in the data-set
     * @param newItems [Collection] of items, which we want to apply
     */
    private class SinceItemDiffCallback(oldItems: Collection<Event>, newItems: Collection<Event>) : DiffUtil.Callback() {

        /**
         * Copied, so the snapshot given to DiffUtil does not depend on later changes to the lists
         * passed in.
         */
        private val oldList: ArrayList<Event> = ArrayList(oldItems)
        private val newList: ArrayList<Event> = ArrayList(newItems)

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows match by id alone: an event whose title changed keeps its row and is then
            // checked by areContentsTheSame.
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            // Only these four fields decide a rebind. A change limited to any other field of Event
            // leaves the row's bound views as they are.
            return oldItem.title == newItem.title && oldItem.startDate == newItem.startDate &&
                    oldItem.note == newItem.note && oldItem.icon == newItem.icon
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

    }
}
