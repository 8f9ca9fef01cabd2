/*
 * Builds the settings screen from R.xml.preferences and wires each preference to its effect:
 * analytics events, notification scheduling, theme, tutorial, licences, changelog, EULA and backup
 * screens. Injection and all wiring happen in onActivityCreated, so preferences can only be looked
 * up once they have been loaded there. The notification recurrence is guarded twice: while typing,
 * a TextWatcher clamps the field to 1..365, and onPause rewrites the stored string. Every change
 * listener returns true, so each new value is persisted.
 */
package lorlafen.mateusz.dayssincelasttime.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.BackupActivity
import lorlafen.mateusz.dayssincelasttime.startEulaActivity
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.dialogs.TimePickerFragment
import lorlafen.mateusz.dayssincelasttime.notifications.NotificationScheduler
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences
import lorlafen.mateusz.dayssincelasttime.utilities.AppUtils
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import lorlafen.mateusz.dayssincelasttime.tracking.CrashlyticsHelper

/**
 * Implements HasAndroidInjector by handing out the injected dispatching injector, so fragments
 * injected beneath this one resolve against it.
 */
class SettingsFragment : PreferenceFragmentCompat(), HasAndroidInjector {

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Used only by the show-tutorial handler. Like androidInjector, it stays unset until inject
     * runs in onActivityCreated, and reading it earlier throws.
     */
    @Inject
    lateinit var sharedPrefsManager: AppPreferences

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Injection runs here rather than in onAttach, so neither lateinit field may be touched in
        // earlier lifecycle callbacks.
        AndroidSupportInjection.inject(this)

        // Shadows the fragment's activity property with a non-null AppCompatActivity that the
        // listeners below capture. The cast throws if the host is any other type.
        val activity = activity as AppCompatActivity

        // Ustaw wartości domyślne, a następnie wczytaj preferencje z xml
        PreferenceManager.setDefaultValues(activity, R.xml.preferences, false)
        // With readAgain set to false, setDefaultValues applies the XML defaults only on first
        // use. Loading the hierarchy afterwards lets the widgets show them, and every
        // findPreference below returns null until this line.
        addPreferencesFromResource(R.xml.preferences)

        // SortChoice only reports the choice; its true result lets the list preference store it.
        findPreference<ListPreference>(activity.getString(R.string.key_pref_default_sort))
            ?.onPreferenceChangeListener = SortChoice

        findPreference<Preference>(activity.getString(R.string.key_pref_notification_time))
            ?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The picker goes on parentFragmentManager under tag "time_picker", and returning
                // true marks the click as handled.
                val dialog = TimePickerFragment()
                dialog.show(
                    parentFragmentManager,
                    "time_picker"
                )
                true
            }

        findPreference<Preference>(activity.getString(R.string.key_pref_use_notifications))?.let {
            // The cast throws ClassCastException if the XML declares this key as another type. A
            // checkbox always delivers a Boolean newValue.
            val notificationPreference = it as CheckBoxPreference
            notificationPreference.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { preference: Preference?, newValue: Any ->
                        if (newValue as Boolean) {
                            // Enabling schedules the notification and disabling cancels it. Each
                            // branch reports its own analytics event first.
                            AnalyticsHelper.reportEvent(AnalyticsEvent.NOTIFICATION_SET_ENABLED)
                            NotificationScheduler.scheduleNotification(activity)
                        } else {
                            AnalyticsHelper.reportEvent(AnalyticsEvent.NOTIFICATION_SET_DISABLED)
                            NotificationScheduler.cancelNotification(activity)
                        }
                        true
                    }
        }

        findPreference<Preference>(activity.getString(R.string.key_pref_notification_recurrence))?.let {
            val pref = it as EditTextPreference

            // Pole liczbowe z wartością przycinaną do zakresu 1..365
            pref.setOnBindEditTextListener(EditTextPreference.OnBindEditTextListener { editText ->
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Reads the whole field rather than s, and skips blank text so the user
                        // can clear it. For example, typing "400" makes clampDays return "365",
                        // which is set. That setText fires this callback again, but clampDays then
                        // returns null, so the watcher does not loop.
                        val raw = editText.text?.toString()
                        if (!raw.isNullOrBlank()) {
                            clampDays(raw)?.let { editText.setText(it) }
                        }
                    }
                    override fun afterTextChanged(s: Editable?) {}
                })
            })

            // Pusta wartość zamieniana na "1", następnie aktualizacja powiadomień
            pref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                val str = (newValue as String?)?.takeIf { it.isNotBlank() } ?: "1"
                // A blank entry reaches the scheduler as "1", yet returning true stores the blank
                // value itself. onPause later rewrites it to "1".
                NotificationScheduler.updateRecurrence(activity, str)
                true
            }
        }

        // ThemeChoice reports the theme and applies it at once through AppUtils.applyNightMode.
        findPreference<ListPreference>(getString(R.string.key_ui_mode))
            ?.onPreferenceChangeListener = ThemeChoice

        findPreference<Preference>(getString(R.string.key_show_licenses))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    AnalyticsHelper.reportEvent(AnalyticsEvent.SETTING_SHOW_LICENCE)
                    AppUtils.openLicenses(activity)
                    true
                }

        findPreference<Preference>(getString(R.string.key_show_tutorial))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    AnalyticsHelper.reportEvent(AnalyticsEvent.SETTING_SHOW_TUTORIAL)
                    sharedPrefsManager.setFirstTimeTutorialMain(true)
                    sharedPrefsManager.setFirstTimeTutorialEdit(true)
                    MainActivity.start(activity)
                    true
                }

        findPreference<Preference>(getString(R.string.key_show_changelog))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    AnalyticsHelper.reportEvent(AnalyticsEvent.SETTING_SHOW_CHANGELOG)
                    AppUtils.showChangelog(fragmentManager)
                    true
                }

        findPreference<Preference>(getString(R.string.key_show_eula))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    AnalyticsHelper.reportEvent(AnalyticsEvent.SETTING_SHOW_EULA)
                    startEulaActivity(activity, true)
                    true
                }

        // Both switches act on their helpers immediately from the new Boolean, through the
        // listener objects below.
        findPreference<SwitchPreference>(getString(R.string.key_enable_analytics))
            ?.onPreferenceChangeListener = AnalyticsToggle

        findPreference<SwitchPreference>(getString(R.string.key_enable_crashlytics))
            ?.onPreferenceChangeListener = CrashlyticsToggle

        // The version summary is a fixed string set at runtime, not read from package info, so it
        // has to be edited by hand to change.
        findPreference<Preference>(getString(R.string.key_version_name))?.summary ="2.2.0-rc.5"

        findPreference<Preference>(getString(R.string.key_backup))?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    // Builds an explicit Intent from requireContext() instead of the captured
                    // activity used by the handlers above.
                    startActivity(Intent(requireContext(), BackupActivity::class.java))
                    true
                }
    }

    /**
     * Normalizes before super.onPause each time the screen loses focus, so the stored recurrence
     * is cleaned even if the user never confirmed a change.
     */
    override fun onPause() {
        // Normalizuj wartość interwału przy wyjściu z ekranu
        normalizeRecurrence()
        super.onPause()
    }

    /**
     * Left empty because the hierarchy is built in onActivityCreated through
     * addPreferencesFromResource.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    /**
     * Returns the clamped value as text, or null when raw is already within 1..365 so the caller
     * leaves the field alone. For example, "0" gives "1", "400" gives "365" and "12" gives null.
     * raw must parse as an Int, or toInt throws NumberFormatException.
     */
    private fun clampDays(raw: String): String? {
        val days = raw.toInt()
        val clamped = when {
            days < 1 -> 1
            days > 365 -> 365
            else -> days
        }
        return if (clamped != days) clamped.toString() else null
    }

    /**
     * Reads the stored recurrence straight from default shared preferences. Null or blank becomes
     * "1"; otherwise leading zeros are stripped, so "007" becomes "7". The apply write bypasses
     * the preference's change listener, so updateRecurrence is not called from here.
     */
    private fun normalizeRecurrence() {
        val key = getString(R.string.key_pref_notification_recurrence)
        val sp = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val v = sp.getString(key, null)
        val normalized = when {
            v.isNullOrBlank() -> "1"
            else -> v.replace("""^[0]+""".toRegex(), "")
        }
        sp.edit().putString(key, normalized).apply()
    }

    /**
     * Reports the chosen sort under the event's parameter name, with any non-String value reported
     * as "error".
     */
    private object SortChoice : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference?, newValue: Any): Boolean {
            val event = AnalyticsEvent.SETTING_CHOOSE_SORT
            AnalyticsHelper.reportEvent(
                event, Bundle().apply {
                    putString(
                        event.parameterName,
                        newValue as? String ?: "error"
                    )
                }
            )
            return true
        }
    }

    /**
     * A null newValue is passed through unchanged to both the event bundle and applyNightMode.
     */
    private object ThemeChoice : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
            val theme = newValue as String?
            val event = AnalyticsEvent.SETTING_CHOOSE_THEME
            AnalyticsHelper.reportEvent(
                event, Bundle().apply {
                    putString(event.parameterName, theme)
                }
            )
            AppUtils.applyNightMode(theme)
            return true
        }
    }

    /**
     * newValue is cast to Boolean, which a SwitchPreference always supplies; any other type makes
     * the cast throw.
     */
    private object AnalyticsToggle : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
            val enabled = newValue as Boolean
            if (enabled) AnalyticsHelper.enableAnalytics() else AnalyticsHelper.disableAnalytics()
            return true
        }
    }

    /**
     * Mirrors AnalyticsToggle for crash reporting, switching CrashlyticsHelper on or off at once.
     */
    private object CrashlyticsToggle : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
            val enabled = newValue as Boolean
            if (enabled) CrashlyticsHelper.enableCrashlytics() else CrashlyticsHelper.disableCrashlytics()
            return true
        }
    }
}
