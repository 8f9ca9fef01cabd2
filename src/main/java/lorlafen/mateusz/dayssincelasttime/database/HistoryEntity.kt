/*
 * Room row for one history entry, linked to a sinceItems row through parentId; the CASCADE foreign
 * key removes entries when their parent item is deleted.
 */
package lorlafen.mateusz.dayssincelasttime.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "history",
    foreignKeys = [
        ForeignKey(
            entity = SinceItemEntity::class,
            parentColumns = ["uid"],
            childColumns = ["parentId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class HistoryEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "uid", index = true) var uid: Int = 0,
    @ColumnInfo(name = "parentId", index = true) val parentId: Int,
    @ColumnInfo(name = "days") val days: Long,
    @ColumnInfo(name = "historyTimestamp") val timestamp: Long
)
