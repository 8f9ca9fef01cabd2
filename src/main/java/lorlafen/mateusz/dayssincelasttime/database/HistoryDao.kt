/*
 * Room access to the history table: it reads one item's entries by parentId, inserts them, and
 * deletes them by entity or by uid, all as suspend calls.
 */
package lorlafen.mateusz.dayssincelasttime.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface HistoryDao {

    @Query("SELECT * FROM history WHERE parentId = :id")
    suspend fun getHistory(id: Int): List<HistoryEntity>

    @Delete
    suspend fun delete(event: HistoryEntity)

    @Query("DELETE FROM history WHERE uid = :id")
    suspend fun deleteById(id: Int)

    @Insert
    suspend fun insert(event: HistoryEntity)
}
