/*
 * Keeps the stored events in sync with their listeners and home-screen widgets. Each write method
 * starts a coroutine in the class's own scope, changes the database through the DAO from
 * SinceItemsDatabaseHolder, and then calls emitEvent. emitEvent publishes the change both to this
 * instance's subject and to a subject in the companion that all instances share. Each write then
 * calls flushDebounce, whose pulses pass through debounceDefaultUi before the widgets are
 * refreshed. Reads either return directly from a suspend function on the IO dispatcher or are
 * published as an event.
 */
package lorlafen.mateusz.dayssincelasttime.database

import app.rxutil.debounceDefaultUi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import lorlafen.mateusz.dayssincelasttime.image.ImageRepositoryApi
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao.DatabaseEvent
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao.DateFilter
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils.daysBetweenMillis
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils.refreshWidgets
import lorlafen.mateusz.dayssincelasttime.utilities.toSinceItemEntity
import lorlafen.mateusz.dayssincelasttime.utilities.toSinceItemEntityWithId
import lorlafen.mateusz.dayssincelasttime.utilities.toSinceItemModel
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.Date
import kotlin.coroutines.CoroutineContext

class SinceItemsDatabaseManager(
    private val imageRepository: ImageRepositoryApi,
    private val historyRepository: HistoryRepository
) : EventDao, CoroutineScope {
    /**
     * Coroutines started by launch in this class run in this Main-dispatcher scope, because
     * coroutineContext below returns its context.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * A PublishSubject gives subscribers only the events emitted after they subscribe, so a
     * listener that joins late sees no earlier changes.
     */
    private val eventSubject = PublishSubject.create<DatabaseEvent>()
    private val debounceSubject = PublishSubject.create<Unit>()

    private fun List<SinceItemEntity>.toModels() = map { it.toSinceItemModel() }

    private fun getDatabase() = SinceItemsDatabaseHolder.database

    /**
     * Subscribed once for the life of the manager, so each flushDebounce call feeds this single
     * refresh pipeline.
     */
    init {
        debounceSubject
            .debounceDefaultUi()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SubscriptionConsumer(), ErrorLogger)
    }

    /**
     * Each filter case picks one DAO query, and the resulting entities are mapped to models while
     * still on the IO dispatcher.
     */
    override suspend fun getAllSuspend(filter: DateFilter): List<Event> {
        return withContext(Dispatchers.IO) {
            when (filter) {
                is DateFilter.BeforeDate -> getDatabase().sinceItemDao().getItemsBeforeDate(filter.startDate)
                is DateFilter.AfterDate -> getDatabase().sinceItemDao().getItemsFromDate(filter.startDate)
                DateFilter.AllDates -> getDatabase().sinceItemDao().getAll()
            }.toModels()
        }
    }

    /**
     * Returns nothing to the caller; the loaded list reaches callers only as an event tagged 4,
     * sent to both subjects.
     */
    override fun getAll(filter: DateFilter) {
        launch {
            getAllSuspend(filter).let { DatabaseEvent(4, it) }.also { emitEvent(it) }
        }
    }

    /**
     * Sending to both subjects lets observeAll subscribers of this instance and observeChanges
     * subscribers of any instance see the same event.
     */
    private fun emitEvent(event: DatabaseEvent) {
        eventSubject.onNext(event)
        changesSubject.onNext(event)
    }

    private fun flushDebounce() {
        debounceSubject.onNext(Unit)
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun updateItem(item: Event) {
        launch {
            AnalyticsHelper.reportEvent(AnalyticsEvent.EVENT_EDITED)

            // The stored row is read before the update, because after the update its old start
            // date would be lost.
            val storedStartDate = getDatabase().sinceItemDao().getItemById(item.id).startDate

            val updatedEntity = item.toSinceItemEntityWithId()

            // A changed start date closes the previous period, which is kept in the history
            if (storedStartDate != updatedEntity.startDate) {
                // The days value is measured from the stored start date to the new one, and the
                // timestamp records when the edit was made.
                val history = HistoryEntity(
                    parentId = updatedEntity.uid,
                    days = daysBetweenMillis(storedStartDate, updatedEntity.startDate).toLong(),
                    timestamp = Date().time
                )

                historyRepository.addHistory(history)
            }

            // Listeners are notified only after the row is updated, so a reload triggered by the
            // event reads the new values.
            getDatabase().sinceItemDao().update(updatedEntity)
            emitEvent(DatabaseEvent(3, listOf(item)))
            flushDebounce()
        }
    }

    override fun addItem(item: Event) {
        launch {
            AnalyticsHelper.reportEvent(AnalyticsEvent.EVENT_ADDED)
            // The id returned by insert is converted to Int and written back into the item, so the
            // emitted event carries the new id.
            val newEventId = getDatabase().sinceItemDao().insert(item.toSinceItemEntity())
            item.id = newEventId.toInt()
            emitEvent(DatabaseEvent(1, listOf(item)))
            flushDebounce()
        }
    }

    override fun observeAll() = eventSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun addAll(items: List<Event>) {
        launch {
            AnalyticsHelper.reportEvent(AnalyticsEvent.EVENT_ADDED)
            // All entities go to the DAO in one vararg call, while only one analytics event is
            // reported for the whole batch.
            getDatabase().sinceItemDao().insertAll(*items.map { it.toSinceItemEntity() }.toTypedArray())
            emitEvent(DatabaseEvent(6))
            flushDebounce()
        }
    }

    fun removeBulk(models: List<Event>) {
        launch {
            AnalyticsHelper.reportEvent(AnalyticsEvent.EVENT_DELETED)
            getDatabase().sinceItemDao().delete(*models.map { it.toSinceItemEntityWithId() }.toTypedArray())

            // Images are deleted by event id after the rows are deleted.
            models.forEach {
                imageRepository.deleteImageForEventId(it.id)
            }

            emitEvent(DatabaseEvent(5))
            flushDebounce()
        }
    }

    class SubscriptionConsumer : Consumer<Unit> {
        override fun accept(unit: Unit) {
            refreshWidgets()
        }
    }

    object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Timber.e(t)
        }
    }

    companion object {
        /**
         * Lives in the companion, so one stream is shared by every manager instance and can be
         * observed without holding a reference to one.
         */
        private val changesSubject = PublishSubject.create<DatabaseEvent>()

        fun observeChanges(): Observable<DatabaseEvent> {
            return changesSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }
}
