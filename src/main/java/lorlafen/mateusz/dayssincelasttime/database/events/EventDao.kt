package lorlafen.mateusz.dayssincelasttime.database.events

import lorlafen.mateusz.dayssincelasttime.history.Event

interface EventDao {
    fun getAll(filter: DateFilter = DateFilter.AllDates)

    /**
     * getAll returns nothing; ItemsListViewModel gets the loaded items back through observeAll
     * instead.
     */
    suspend fun getAllSuspend(filter: DateFilter = DateFilter.AllDates): List<Event>

    fun insert(event: Event)

    fun delete(event: Event)


    fun observeAll(): h.a.a.b.c_2<DatabaseEvent>

    /**
     * items defaults to null, so consumers must accept a null list.
     */
    data class DatabaseEvent(
        val jobId: Int,
        val items: List<Event>? = null
    )

    companion object EventDaoSingleton

    sealed class DateFilter {
        data class Before(val startDate: Long) : DateFilter()
        data class After(val startDate: Long) : DateFilter()
        object AllDates : DateFilter()
    }
}
