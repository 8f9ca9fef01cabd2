/*
 * Shows the settings screen: a toolbar with a title and an up arrow, and a SettingsFragment added
 * only on a first start, so recreation keeps the restored fragment. Up finishes the activity
 * instead of navigating to a parent screen.
 */
package lorlafen.mateusz.dayssincelasttime

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.fragments.SettingsFragment

/**
 * Hosts SettingsFragment, which takes its injector from this activity.
 */
class SettingsActivity : BaseSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.menu_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, SettingsFragment())
                    .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
