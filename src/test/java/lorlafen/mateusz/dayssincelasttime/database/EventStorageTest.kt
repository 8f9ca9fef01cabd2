/*
 * Exercises SinceItemsDatabaseManager against the app's Room store: adding, reading, editing, date
 * filters, swipe deletion and bulk import. collect subscribes, settles and returns what was
 * emitted, so checks compare whole lists of DatabaseEvent values with their job ids. Each test
 * starts with sinceItems emptied and the main thread settled. A second manager and the shared
 * observeChanges stream show which notifications stay with one manager and which reach everyone.
 */
package lorlafen.mateusz.dayssincelasttime.database

import io.reactivex.rxjava3.core.Observable
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import lorlafen.mateusz.dayssincelasttime.Fixtures
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao.DatabaseEvent
import lorlafen.mateusz.dayssincelasttime.database.events.EventDao.DateFilter
import lorlafen.mateusz.dayssincelasttime.history.Event
import lorlafen.mateusz.dayssincelasttime.imagestorage.ImageRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventStorageTest {
    private val manager = Fixtures.manager()
    private val history = HistoryRepository()

    @Before
    fun emptyStore() {
        Fixtures.clearDatabase()
        Fixtures.settle()
    }

    /**
     * Whole days from a fixed base instant: day(5) minus day(0) is 5 × 86,400,000 = 432,000,000
     * ms.
     */
    private fun day(n: Int) = Date(1_577_836_800_000L + n * 86_400_000L)

    /**
     * The subscription is never disposed, so emissions after settle returns still land in the
     * returned list.
     */
    private fun <T : Any> Observable<T>.collect() =
        mutableListOf<T>().also { list -> subscribe { list.add(it) }; Fixtures.settle() }

    private fun historyOf(id: Int) = runBlocking { history.getHistory(id) }

    /** Adding stores the row and tells this manager's and the shared observers; getAll delivers the rows. */
    @Test
    fun addAndGetAll() {
        val own = manager.observeAll().collect()
        val shared = SinceItemsDatabaseManager.observeChanges().collect()
        val other = Fixtures.manager().observeAll().collect()
        val event = Event(day(0), "Quit smoking", "a note", 2)

        manager.addItem(event)
        Fixtures.settle()
        manager.getAll()
        Fixtures.settle()

        val row = Fixtures.stored().single()
        assertEquals(listOf(event.id, "Quit smoking", day(0), "a note", 2), listOf(row.id, row.title, row.startDate, row.note, row.icon))
        // Job 1 carries the added event and job 4 the rows getAll read back. A second manager's
        // observeAll receives neither, so these reach only the calling manager and the shared
        // stream.
        assertEquals(listOf(DatabaseEvent(1, listOf(event)), DatabaseEvent(4, listOf(row))), own)
        assertEquals("Quit smoking", own[1].items!!.single().title)
        assertEquals(own, shared)
        assertTrue(other.isEmpty())
    }

    /** An edit updates the row; only a changed start date leaves a history row with the days in between. */
    @Test
    fun updateKeepsHistoryOfChangedDate() {
        // store hands back its arguments, now carrying their ids, so destructuring takes the one
        // stored event.
        val (event) = Fixtures.store(Event(day(0), "Gym"))
        val own = manager.observeAll().collect()

        manager.updateItem(Event(event.id, day(0), "Gym weekly", "", 0))
        Fixtures.settle()
        assertEquals("Gym weekly", Fixtures.stored().single().title)
        assertTrue(historyOf(event.id).isEmpty())

        manager.updateItem(Event(event.id, day(5), "Gym weekly", "", 0))
        Fixtures.settle()
        assertEquals(day(5), Fixtures.stored().single().startDate)
        val row = historyOf(event.id).single()
        // Moving the start from day(0) to day(5) records 5 days, stamped with the time of the
        // edit, within a minute of now.
        assertEquals(5L, row.days)
        assertTrue(abs(System.currentTimeMillis() - row.timestamp) < 60_000)
        // Each of the two updates notifies this manager once, with job 3.
        assertEquals(listOf(3, 3), own.map { it.jobId })
    }

    /** The widgets' date filters: before and after a date, both including that date, and all dates. */
    @Test
    fun dateFilters() {
        Fixtures.store(Event(day(0), "a"), Event(day(1), "b"), Event(day(2), "c"))
        fun titles(filter: DateFilter) = runBlocking { manager.getAllSuspend(filter) }.map { it.title }.sorted()

        // day(1).time is passed as epoch milliseconds, and b, stored at exactly that instant,
        // lands in both results.
        assertEquals(listOf("a", "b"), titles(DateFilter.BeforeDate(day(1).time)))
        assertEquals(listOf("b", "c"), titles(DateFilter.AfterDate(day(1).time)))
        assertEquals(listOf("a", "b", "c"), titles(DateFilter.AllDates))
    }

    /** Swipe delete removes the rows, their image and history, and leaves other events' history alone. */
    @Test
    fun removeBulkTakesImageAndHistory() {
        val (gone, kept) = Fixtures.store(Event(day(0), "gone"), Event(day(0), "kept"))
        val images = ImageRepository(Fixtures.app)
        runBlocking {
            images.saveImageForEventId(gone.id, byteArrayOf(1, 2))
            // getHistory looks rows up by parentId, so this row belongs to kept's history. Its uid
            // only equals gone's id, and removing gone must leave it in place.
            history.addHistory(HistoryEntity(uid = gone.id, parentId = kept.id, days = 3, timestamp = 0))
        }
        manager.updateItem(Event(gone.id, day(4), "gone", "", 0))
        Fixtures.settle()
        // The date edit adds gone's own history row, so removal has history of gone to delete.
        assertEquals(1, historyOf(gone.id).size)
        assertNotNull(runBlocking { images.loadImageForEventId(gone.id) })

        manager.removeBulk(listOf(gone))
        Fixtures.settle()

        assertEquals(listOf("kept"), Fixtures.stored().map { it.title })
        assertNull(runBlocking { images.loadImageForEventId(gone.id) })
        assertTrue(historyOf(gone.id).isEmpty())
        assertEquals(listOf(3L), historyOf(kept.id).map { it.days })
    }

    /** A backup import stores every event and tells all observers with job 6. */
    @Test
    fun addAllStoresEvery() {
        val shared = SinceItemsDatabaseManager.observeChanges().collect()

        manager.addAll(listOf(Event(day(0), "x"), Event(day(1), "y")))
        Fixtures.settle()

        assertEquals(listOf("x" to day(0), "y" to day(1)), Fixtures.stored().map { it.title to it.startDate }.sortedBy { it.first })
        // Bulk import sends a single notification, job 6 with no items.
        assertEquals(listOf(DatabaseEvent(6)), shared)
    }
}
