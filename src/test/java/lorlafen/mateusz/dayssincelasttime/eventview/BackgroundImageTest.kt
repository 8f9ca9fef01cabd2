/*
 * Robolectric test that adds an event with a background photo through MainActivity, then edits the
 * event to remove the photo, checking the saved image file and the row's image view after each
 * save. The click helper pauses before each settle so that taps given one after another are each
 * taken. pickPhoto plays the part of the system picker: it feeds a generated PNG back through the
 * picker activity and then passes the picker's result back to MainActivity. row reads the first
 * list child again after each change.
 */
package lorlafen.mateusz.dayssincelasttime.eventview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.Fixtures
import lorlafen.mateusz.dayssincelasttime.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackgroundImageTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        Fixtures.passEula()
        Fixtures.clearDatabase()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Fixtures.settle()
    }

    /** Taps a view; the image buttons take a tap only after 300 ms without another. */
    private fun click(id: Int) {
        main.findViewById<View>(id).performClick()
        // 400 ms is more than the wait the KDoc above names, so the next click() in a row is not
        // dropped as a repeat.
        Thread.sleep(400)
        Fixtures.settle()
    }

    private fun row() = main.findViewById<RecyclerView>(R.id.sinceItemsList).getChildAt(0)

    /** The user picks a photo in the system picker started for the add screen. */
    private fun pickPhoto() {
        click(R.id.add_dialog_change_image)
        // The add screen starts a picker activity for a result. Its class is loaded by name and
        // built with that same intent, so the picker sees the extras the app set.
        val forPicker = shadowOf(main).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(Activity::class.java.classLoader!!.loadClass(forPicker.intent.component!!.className)
                .asSubclass(Activity::class.java), forPicker.intent).setup().get()
        val photo = File(main.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker has started its own request for the system chooser. Answering that request
        // with RESULT_OK and a file Uri lets the picker process the image and set its result.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The picker's result code and data go back to MainActivity under the request it first
        // started, as the platform would do when the picker finishes.
        shadowOf(main).receiveResult(forPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        Fixtures.settle()
    }

    @Test
    fun pickedImageIsStoredForTheEventAndShownOnItsRow() {
        click(R.id.fab)
        main.findViewById<EditText>(R.id.add_dialog_name).setText("Holiday")
        pickPhoto()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.add_dialog_remove_image).visibility)
        click(R.id.fab)

        // single() fails the test unless exactly one event was saved. Its id names the image file
        // checked next.
        val id = Fixtures.stored().single().id
        val stored = File(main.filesDir, "event_images_background/bg_$id.dat")
        assertTrue(stored.length() > 0)
        assertEquals(View.VISIBLE, row().findViewById<View>(R.id.itemImage).visibility)

        // Tapping the row reopens the event for editing. The next fab click saves it again, after
        // the image has been removed.
        row().performClick()
        Fixtures.settle()
        click(R.id.add_dialog_remove_image)
        click(R.id.fab)

        assertFalse(stored.exists())
        assertEquals(View.GONE, row().findViewById<View>(R.id.itemImage).visibility)
    }
}
