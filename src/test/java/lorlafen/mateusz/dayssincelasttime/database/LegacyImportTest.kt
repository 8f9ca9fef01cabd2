package lorlafen.mateusz.dayssincelasttime.database

import java.util.Date
import lorlafen.mateusz.dayssincelasttime.Fixtures
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegacyImportTest {

    /** The rows of the pre-Room SinceItems.db are moved into the new Room store once and the old file goes. */
    @Test
    fun oldDatabaseIsImportedOnce() {
        SinceItemsDbHelper(Fixtures.app).writableDatabase.use {
            it.execSQL("INSERT INTO sinceItems (name, startDate) VALUES ('Old one', 1000), ('Old two', 2000)")
        }

        Fixtures.stored()
        Fixtures.settle()

        val rows = Fixtures.stored().map { it.title to it.startDate }.sortedBy { it.first }
        assertEquals(listOf("Old one" to Date(1000), "Old two" to Date(2000)), rows)
        assertFalse(Fixtures.app.getDatabasePath("SinceItems.db").exists())
    }
}
