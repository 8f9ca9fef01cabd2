/*
 * Declares the contract for storing events: reads with an optional date filter that defaults to
 * all dates, single-item adds and updates, and a stream of change events, each tagged with a
 * jobId.
 */
package lorlafen.mateusz.dayssincelasttime.database.events

import lorlafen.mateusz.dayssincelasttime.history.Event

interface EventDao {
    fun getAll(filter: DateFilter = DateFilter.AllDates)

    suspend fun getAllSuspend(filter: DateFilter = DateFilter.AllDates): List<Event>

    fun addItem(event: Event)

    fun updateItem(event: Event)


    fun observeAll(): io.reactivex.rxjava3.core.Observable<DatabaseEvent>

    /**
     * items defaults to null, so an event may carry only its jobId and no list.
     */
    data class DatabaseEvent(
        val jobId: Int,
        val items: List<Event>? = null
    )

    companion object EventDaoSingleton

    sealed class DateFilter {
        data class BeforeDate(val startDate: Long) : DateFilter()
        data class AfterDate(val startDate: Long) : DateFilter()
        object AllDates : DateFilter()
    }
}
