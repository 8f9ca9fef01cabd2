/*
 * Wraps HistoryDao from the shared SinceItemsDatabaseHolder database and reports an analytics
 * event before each add or delete, while reads send no event. Every method suspends, so the caller
 * chooses the coroutine context.
 */
package lorlafen.mateusz.dayssincelasttime.database

import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper

class HistoryRepository {

    suspend fun addHistory(historyEntity: HistoryEntity) {
        // The event is reported before the insert, so it is sent even if the insert then throws.
        AnalyticsHelper.reportEvent(AnalyticsEvent.HISTORY_ADD)
        SinceItemsDatabaseHolder.database.historyDao().insert(historyEntity)
    }

    suspend fun getHistory(id: Int): List<HistoryEntity> =
        SinceItemsDatabaseHolder.database.historyDao().getHistory(id)

    suspend fun deleteHistory(historyEntity: HistoryEntity) {
        AnalyticsHelper.reportEvent(AnalyticsEvent.HISTORY_DELETE)
        SinceItemsDatabaseHolder.database.historyDao().delete(historyEntity)
    }

    suspend fun deleteHistoryById(id: Int) {
        AnalyticsHelper.reportEvent(AnalyticsEvent.HISTORY_DELETE)
        SinceItemsDatabaseHolder.database.historyDao().deleteById(id)
    }
}
