/*
 * Robolectric test of the first-run tutorial. With the tutorial flag set, starting MainActivity
 * stores one example event dated in the future and shows the start text. The test then dismisses
 * spotlight steps until none remain. Afterwards it checks that the main tutorial is marked as done
 * and that the last app version has been stored.
 */
package lorlafen.mateusz.dayssincelasttime.tutorial

import android.preference.PreferenceManager
import android.view.View
import java.util.Date
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.Fixtures
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowView

@RunWith(RobolectricTestRunner::class)
class TutorialTest {

    @Test
    fun firstStartWalksThroughTheTutorialOnce() {
        Fixtures.passEula(tutorial = true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Fixtures.settle(500)

        val example = Fixtures.stored().single()
        assertEquals(main.getString(R.string.tutorial_first_item), example.title)
        assertTrue(example.startDate.after(Date()))
        val content = main.findViewById<View>(android.R.id.content)
        assertTrue(ShadowView.innerText(content).contains(main.getString(R.string.tutorial_start_text)))

        var steps = 0
        // The limit of 10 ends the loop if the spotlight never closes. The assertion accepts any
        // count from 3 to 6.
        while (main.findViewById<View>(R.id.spotlight_close) != null && steps < 10) {
            (main.findViewById<View>(R.id.spotlight_close).parent.parent as View).performClick()
            Fixtures.settle(500)
            steps++
        }
        assertTrue(steps in 3..6)
        assertFalse(AppPreferences(main).isFirstTimeTutorialMain())
        // The version check that waited for the tutorial has run.
        assertEquals("2.2.0-rc.5", PreferenceManager.getDefaultSharedPreferences(main).getString("KEY_LAST_APP_VERSION", null))
    }
}
