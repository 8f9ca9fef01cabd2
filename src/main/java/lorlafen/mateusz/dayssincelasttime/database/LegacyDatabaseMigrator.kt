/*
 * Runs from the Room onCreate callback in SinceItemsDatabaseHolder, so it runs when the Room file
 * is first created. migrate reads each old row into an Event, passes the whole list to
 * SinceItemsDatabaseManager.addAll, and only afterwards drops the old table and deletes its file.
 * If addAll or the context check throws, the old table stays in place.
 */
package lorlafen.mateusz.dayssincelasttime.database

import timber.log.Timber
import android.database.sqlite.SQLiteDatabase
import lorlafen.mateusz.dayssincelasttime.App
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.imagestorage.ImageRepository
import java.util.Date

/**
 * Moves the items of the old SQLite database into Room, then drops the old table
 * and deletes the old database file.
 */
class LegacyDatabaseMigrator {

    /**
     * Builds one Event per row from startDate and name only. An empty table gives an empty list,
     * because isAfterLast is already true when the cursor has no rows.
     */
    private fun readLegacyItems(database: SQLiteDatabase): ArrayList<Event> {
        val eventsList = arrayListOf<Event>()
        database.query(
            "sinceItems",
            SinceItemsDbHelper.SinceItemsColumns.PROJECTION,
            null, null, null, null, null
        ).use { cursor ->
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                // The stored value is passed to Date, so it is treated as epoch milliseconds.
                val timestamp = cursor.getLong(
                    cursor.getColumnIndexOrThrow("startDate")
                )
                val name = cursor.getString(
                    cursor.getColumnIndexOrThrow("name")
                )
                eventsList.add(
                    Event(
                        Date(timestamp),
                        name
                    )
                )
                cursor.moveToNext()
            }

        }
        return eventsList
    }

    /**
     * checkNotNull throws before the drop when App.appContext is null, so the old data is not lost
     * in that case.
     */
    fun migrate() {
        Timber.i("First time migration from old SQL DB to Room!")
        val legacyItemsDbHelper = SinceItemsDbHelper(App.appContext)
        // use closes the old database after the drop, or right away if reading or adding throws.
        legacyItemsDbHelper.writableDatabase.use { legacyDb ->
            val legacyItemsList = readLegacyItems(legacyDb)
            Timber.i("Items count ${legacyItemsList.size} which should be migrated.")
            SinceItemsDatabaseManager(
                imageRepository = ImageRepository(checkNotNull(App.appContext)),
                historyRepository = HistoryRepository()
            ).addAll(legacyItemsList)
            Timber.i("Migration is finished (items will be added async).")
            legacyDb.execSQL("DROP TABLE IF EXISTS sinceItems")
            Timber.i("Old table is dropped.")
        }
        // Skipped when App.appContext is null, leaving the file in place.
        App.appContext?.deleteDatabase("SinceItems.db")
        Timber.i("Old DB file has been deleted.")
    }
}
