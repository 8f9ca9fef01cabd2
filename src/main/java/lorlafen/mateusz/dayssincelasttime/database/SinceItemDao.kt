/*
 * Suspending Room queries for sinceItems: insert returns the new row id, getAll lists the highest
 * uid first, and two queries split the items around a startDate.
 */
package lorlafen.mateusz.dayssincelasttime.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface SinceItemDao {

    @Insert
    suspend fun insert(item: SinceItemEntity): Long

    @Query("SELECT * FROM sinceItems order by uid desc")
    suspend fun getAll(): List<SinceItemEntity>

    /**
     * Both date comparisons are strict, so an item whose startDate equals date falls in neither
     * list.
     */
    @Query("SELECT * FROM sinceItems where startDate<:date")
    suspend fun getItemsBeforeDate(date: Long): List<SinceItemEntity>

    @Query("SELECT * FROM sinceItems where :date<startDate")
    suspend fun getItemsFromDate(date: Long): List<SinceItemEntity>

    @Insert
    suspend fun insertAll(vararg items: SinceItemEntity)

    @Update
    suspend fun update(item: SinceItemEntity)

    @Delete
    suspend fun delete(vararg items: SinceItemEntity)

    @Query("SELECT * FROM sinceItems where uid=:id")
    suspend fun getItemById(id: Int): SinceItemEntity

}
