/*
 * Builds a Room database file by hand in the shape of schema version 1, then opens it through the
 * app's storage so Room runs its migrations on first access. The version-1 tables have no icon
 * column and no history timestamp. The checks show that migrated rows get 0 for both and keep
 * their ids, text and dates.
 */
package lorlafen.mateusz.dayssincelasttime.database

import android.database.sqlite.SQLiteDatabase
import java.util.Date
import kotlinx.coroutines.runBlocking
import lorlafen.mateusz.dayssincelasttime.Fixtures
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationTest {

    /** A version 1 store goes through migrations 1 to 2 and 2 to 3 and keeps its events and history. */
    @Test
    fun versionOneFileOpensWithItsRows() {
        // The file must exist under the name the app's Room store opens, and before anything in
        // this test touches that store.
        val file = Fixtures.app.getDatabasePath("SinceItemsRoom.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            listOf(
                "CREATE TABLE sinceItems (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, startDate INTEGER NOT NULL, notes TEXT NOT NULL)",
                "CREATE TABLE history (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, parentId INTEGER NOT NULL, days INTEGER NOT NULL, " +
                    "FOREIGN KEY(parentId) REFERENCES sinceItems(uid) ON UPDATE NO ACTION ON DELETE CASCADE)",
                "CREATE INDEX index_history_uid ON history (uid)",
                "CREATE INDEX index_history_parentId ON history (parentId)",
                "CREATE TABLE room_master_table (id INTEGER PRIMARY KEY, identity_hash TEXT)",
                "INSERT INTO room_master_table VALUES (42, '3f77c5cb7b83cded661248a32f44b3b1')",
                "INSERT INTO sinceItems VALUES (7, 'Moved house', 5000, 'boxes')",
                "INSERT INTO history (uid, parentId, days) VALUES (1, 7, 12)",
                "PRAGMA user_version = 1"
            ).forEach(db::execSQL)
        }

        // This first read opens the database, and that is what runs the migrations.
        val event = Fixtures.stored().single()

        assertEquals(listOf(7, "Moved house", Date(5000), "boxes", 0), listOf(event.id, event.title, event.startDate, event.note, event.icon))
        val row = runBlocking { HistoryRepository().getHistory(7) }.single()
        assertEquals(listOf(12L, 0L), listOf(row.days, row.timestamp))
    }
}
