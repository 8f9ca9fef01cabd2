/*
 * Checks the EULA gate in Robolectric. A fresh MainActivity finishes and starts EulaActivity, and
 * accepting there leads on to MainActivity so that a later MainActivity stays open. Opened from
 * settings through startEulaActivity with true, the same screen hides the accept button, shows the
 * up arrow and records nothing. Each test builds the next activity from the intent the previous
 * one started, read from its shadow.
 */
package lorlafen.mateusz.dayssincelasttime

import android.view.View
import androidx.appcompat.app.ActionBar
import lorlafen.mateusz.dayscounter.lite.beta.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EulaTest {

    @Test
    fun acceptingLeadsToTheMainScreenForGood() {
        val gate = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The EULA is built from the very intent MainActivity started, as it would be on a real
        // launch.
        val eula = Robolectric.buildActivity(EulaActivity::class.java, shadowOf(gate).nextStartedActivity).setup().get()

        eula.findViewById<View>(R.id.eulaAccept).performClick()
        // Lets the work the click posted run before finishing and started intents are checked.
        Fixtures.settle()

        assertTrue(eula.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(eula).nextStartedActivity.component?.className)
        assertFalse(Robolectric.buildActivity(MainActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun fromSettingsTheEulaIsOnlyShown() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        startEulaActivity(main, true)
        val eula = Robolectric.buildActivity(EulaActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        assertEquals(View.GONE, eula.findViewById<View>(R.id.eulaAccept).visibility)
        assertTrue(eula.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // Viewing it accepts nothing: the main screen still sends the user to the EULA.
        assertTrue(Robolectric.buildActivity(MainActivity::class.java).setup().get().isFinishing)
    }
}
