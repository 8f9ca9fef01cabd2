/*
 * Injected base for settings screens: when the EULA isn't accepted it opens the EULA screen and
 * finishes, but the subclass's onCreate still runs after super returns.
 */
package lorlafen.mateusz.dayssincelasttime

import android.os.Bundle
import dagger.android.support.DaggerAppCompatActivity
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences

abstract class BaseSettingsActivity : DaggerAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!AppPreferences(this).isEulaAccepted()) {
            startEulaActivity(this)
            finish()
        }
    }
}
