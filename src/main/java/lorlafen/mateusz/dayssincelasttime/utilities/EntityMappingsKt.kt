/*
 * Converts between database entities and in-app models for history rows and events. History
 * mappings copy the four fields both ways. Event mappings either omit or keep the id, and they
 * store the event's icon in the entity's repeatingDays column. The reverse event mapping passes
 * repeatingDays back as the fifth Event argument.
 */
package lorlafen.mateusz.dayssincelasttime.utilities

import java.util.Date
import lorlafen.mateusz.dayssincelasttime.database.HistoryEntity
import lorlafen.mateusz.dayssincelasttime.database.SinceItemEntity
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.history.HistoryModel

public fun HistoryModel.toHistoryEntityWithId(): HistoryEntity = HistoryEntity(this.uid, this.parentId, this.days, this.timestamp)

public fun HistoryEntity.toHistoryModel(): HistoryModel = HistoryModel(this.uid, this.parentId, this.days, this.timestamp)

/**
 * No id is passed, so SinceItemEntity uses its own default id. This suits inserting a new row.
 */
public fun Event.toSinceItemEntity(): SinceItemEntity {
  val startDate: Long = this.startDate.time
  val title: String = this.title
  val notes: String = this.note
  val icon: Int? = this.icon
  val iconOrZero: Int
  // A null icon is stored as 0. After a round trip through the entity it comes back as 0, not
  // null.
  if (icon != null) {
    iconOrZero = icon
  } else {
    iconOrZero = 0
  }

  return SinceItemEntity(title = title, startDate = startDate, notes = notes, repeatingDays = iconOrZero)
}

/**
 * The event's id is kept, so the entity matches an existing row, as updates and deletes need.
 */
public fun Event.toSinceItemEntityWithId(): SinceItemEntity {
  val id: Int = this.id
  val startDate: Long = this.startDate.time
  val title: String = this.title
  val notes: String = this.note
  val icon: Int? = this.icon
  val iconOrZero: Int
  if (icon != null) {
    iconOrZero = icon
  } else {
    iconOrZero = 0
  }

  return SinceItemEntity(id, title, startDate, notes, iconOrZero)
}

public fun SinceItemEntity.toSinceItemModel(): Event =
  Event(this.uid, Date(this.startDate), this.title, this.notes, this.repeatingDays)
