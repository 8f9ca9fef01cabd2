/*
 * Room database holding sinceItems and history at schema version 3, with each DAO reached through
 * its abstract getter.
 */
package lorlafen.mateusz.dayssincelasttime.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [SinceItemEntity::class, HistoryEntity::class],
    version = 3,
    exportSchema = true
)
abstract class SinceItemsDatabase : RoomDatabase() {

    abstract fun sinceItemDao(): SinceItemDao
    abstract fun historyDao(): HistoryDao
}
