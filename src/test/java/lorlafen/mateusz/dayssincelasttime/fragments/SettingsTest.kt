/*
 * Robolectric tests of the settings screen. They check that the main menu opens it with the
 * expected preferences in order, that the theme list changes night mode at once, and that the
 * recurrence dialog clamps input and stores a blank value as 1. A fourth test checks that Show
 * tutorial resets both tutorials and restarts the main screen. open builds SettingsActivity, keeps
 * its controller in settings so a test can later drive the lifecycle, and returns the fragment in
 * the settings container. pref looks up a preference through the string resource that holds its
 * key.
 */
package lorlafen.mateusz.dayssincelasttime.fragments

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.Fixtures
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.SettingsActivity
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun eula() = Fixtures.passEula()

    private lateinit var settings: ActivityController<SettingsActivity>

    /**
     * The default is an explicit intent for SettingsActivity. menuOpensSettings passes the intent
     * that MainActivity itself started instead, so the screen opens exactly as the menu asked.
     */
    private fun open(intent: Intent = Intent(Fixtures.app, SettingsActivity::class.java)): SettingsFragment {
        settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        Fixtures.settle()
        return settings.get().supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsFragment
    }

    /**
     * The !! makes a missing key fail here, not as a later null error.
     */
    private fun SettingsFragment.pref(key: Int): Preference = findPreference(getString(key))!!

    /** The settings menu item opens the settings screen with every preference. */
    @Test
    fun menuOpensSettings() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.main_menu_settings)
        val screen = open(shadowOf(main).nextStartedActivity).preferenceScreen
        // Reads the screen's direct children in display order, so the assertion checks both which
        // preferences exist and the order they are in.
        val titles = (0 until screen.preferenceCount).map { screen.getPreference(it).title.toString() }
        assertEquals(listOf("Default sort order", "Notifications", "Notification time", "Notify every N days",
            "Theme", "Backup", "Send usage statistics", "Send crash reports", "Show tutorial", "Change log",
            "End-user licence agreement", "Libraries and licenses", "Version"), titles)
        assertEquals("2.2.0-rc.5", screen.findPreference<Preference>("pref_version_name")!!.summary)
    }

    /** Choosing the dark theme switches the night mode at once. */
    @Test
    fun darkModeApplies() {
        val mode = open().pref(R.string.key_ui_mode) as ListPreference
        // Mirrors a click: the change listener runs first, and the value is stored only if the
        // listener accepts it. The assertion then checks what the listener did.
        if (mode.callChangeListener("2")) mode.value = "2"
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    /** The recurrence field keeps typed days within 1..365; a blank value is stored as "1". */
    @Test
    fun recurrenceIsClamped() {
        val fragment = open()
        val key = fragment.getString(R.string.key_pref_notification_recurrence)
        fragment.pref(R.string.key_pref_use_notifications).performClick()
        fragment.pref(R.string.key_pref_notification_recurrence).performClick()
        Fixtures.settle()
        // android.R.id.edit is the EditText inside the dialog that an EditTextPreference shows.
        val edit = ShadowDialog.getLatestDialog().findViewById<EditText>(android.R.id.edit)
        // Each setText is read back at once, so the clamp works while typing, not only on save: 0
        // turns into 1 and 400 into 365.
        edit.setText("0")
        assertEquals("1", edit.text.toString())
        edit.setText("400")
        assertEquals("365", edit.text.toString())
        edit.setText("")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Fixtures.settle()
        // The value is read only after the pause, so the check holds whether it is written on the
        // OK click or when the screen pauses.
        settings.pause()
        Fixtures.settle()
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(Fixtures.app).getString(key, null))
    }

    /** "Show tutorial" turns both tutorials on and starts the main screen anew. */
    @Test
    fun showTutorialRestartsMain() {
        val fragment = open()
        fragment.pref(R.string.key_show_tutorial).performClick()
        // A new AppPreferences on the application context reads what the click stored.
        val prefs = AppPreferences(Fixtures.app)
        assertTrue(prefs.isFirstTimeTutorialMain() && prefs.isFirstTimeTutorialEdit())
        val next = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The flags must be exactly NEW_TASK together with CLEAR_TASK, which clears the current
        // task so that MainActivity starts fresh.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
    }
}
