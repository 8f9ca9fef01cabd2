/*
 * Starts MainActivity under Robolectric for a new user and expects the EULA gate: the activity
 * finishes itself during setup, and the next activity it starts is EulaActivity.
 */
package lorlafen.mateusz.dayssincelasttime

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun newUserStartsOnTheEula() {
        val app = RuntimeEnvironment.getApplication() as App
        // A non-null injector shows that App was injected before any activity ran.
        assertNotNull(app.androidInjector)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(main.isFinishing)
        val next: Intent = shadowOf(main).nextStartedActivity
        assertEquals(EulaActivity::class.java.name, next.component?.className)
    }
}
