/*
 * Room row of the sinceItems table; the properties title and repeatingDays map to the columns name
 * and repeating, which the SQL and migrations use.
 */
package lorlafen.mateusz.dayssincelasttime.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sinceItems")
data class SinceItemEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "uid") var uid: Int = 0,
    @ColumnInfo(name = "name") val title: String,
    @ColumnInfo(name = "startDate") val startDate: Long,
    @ColumnInfo(name = "notes") val notes: String,
    @ColumnInfo(name = "repeating") val repeatingDays: Int
)
