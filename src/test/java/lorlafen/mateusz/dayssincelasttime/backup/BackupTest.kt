/*
 * Drives BackupActivity and MainActivity through backup export and import, then checks the stored
 * events and the snackbar text. Each test starts with an empty sinceItems table. The controller is
 * built per test but set up inside each test, so events can be stored first. click presses a
 * button, waits for the work it starts off the main thread, and returns the single intent the
 * activity started. import answers the chooser from the import button with a file URI, as a system
 * picker would.
 */
package lorlafen.mateusz.dayssincelasttime.backup

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.widget.TextView
import com.google.android.material.R.id.snackbar_text
import com.google.gson.Gson
import java.io.File
import java.util.Date
import lorlafen.mateusz.dayssincelasttime.BackupActivity
import lorlafen.mateusz.dayssincelasttime.Fixtures
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.ViewIds
import lorlafen.mateusz.dayssincelasttime.history.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackupTest {

    /**
     * Built but not created: setup() runs inside each test, after any events it needs are stored.
     */
    private val screen = Robolectric.buildActivity(BackupActivity::class.java)
    private val activity get() = screen.get()

    @Before
    fun empty() = Fixtures.clearDatabase()

    private fun click(id: Int): Intent {
        activity.findViewById<android.view.View>(id).performClick()
        // Export and import run off the main thread, so two rounds of settling and sleeping give
        // them time before the started intent is read.
        repeat(2) { Fixtures.settle(); Thread.sleep(400) }
        Fixtures.settle()
        // Exactly one intent must have been started: once it is taken, the queue has to be empty.
        return shadowOf(activity).nextStartedActivity.also { assertNull(shadowOf(activity).nextStartedActivity) }
    }

    private fun import(file: File) {
        val chooser = click(ViewIds.importButton)
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // Hands the activity the result a file picker returns, with the file's URI as its data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Fixtures.settle()
    }

    private fun snackbar(on: Activity) = on.findViewById<TextView>(snackbar_text)?.text?.toString()

    private fun titles() = Fixtures.stored().map { it.title }.sorted()

    /** An exported file, imported into an empty store after a return to the screen, brings every event back. */
    @Test
    fun exportThenImportRoundTrips() {
        Fixtures.store(Event(Date(1_000_000_000_000), "Gym", "legs", 3), Event(Date(1_600_000_000_000), "Dentist"))
        screen.setup()
        val chooser = click(ViewIds.exportButton)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.example.dayssincelasttime.fileprovider", uri.authority)
        // The last segment of the shared URI names the exported file under files/backup, so the
        // test reads that file back directly.
        val file = File(File(activity.filesDir, "backup"), uri.lastPathSegment!!)
        assertTrue(file.isFile)
        // Taking the screen through stop and restart checks that import still works once the
        // activity comes back to the front.
        screen.pause().stop().restart().start().resume()
        Fixtures.clearDatabase()

        import(file)

        assertEquals(listOf("Dentist", "Gym"), titles())
        assertEquals("legs", Fixtures.stored().first { it.title == "Gym" }.note)
        assertEquals("Backup imported", snackbar(activity))
        // After three more seconds of main-thread time the screen moves on to MainActivity.
        Fixtures.settle(3000)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    /** A file that is not a backup reports the failure and stores nothing. */
    @Test
    fun notABackupFails() {
        screen.setup()
        import(File(activity.filesDir, "notes.txt").apply { writeText("not a backup") })
        assertEquals(emptyList<String>(), titles())
        assertEquals("Backup import failed", snackbar(activity))
    }

    /** A backup file opened with the app is imported from the main screen. */
    @Test
    fun openedBackupFileIsImported() {
        Fixtures.passEula()
        val json = Gson().toJson(BackupManager.Backup(listOf(Event(Date(1_500_000_000_000), "Trip"))))
        val file = File(Fixtures.app.filesDir, "a.dayscounterbackup")
        // A backup file is the Gson JSON of BackupManager.Backup, Base64-encoded; writing one by
        // hand keeps this test independent of export.
        file.writeText(Base64.encodeToString(json.toByteArray(), Base64.DEFAULT))
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(file), Fixtures.app, MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        Fixtures.settle()
        assertEquals(listOf("Trip"), titles())
        assertEquals("Backup imported", snackbar(main))
    }
}
