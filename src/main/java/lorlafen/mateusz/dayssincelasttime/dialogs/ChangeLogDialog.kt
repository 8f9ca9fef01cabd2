/*
 * Shows the change log layout as a titleless dialog whose light or dark Material theme follows the
 * app's default night mode. It reports itself to analytics as the change-log screen through the
 * base class. The theme is fixed once in onCreate, before any view is inflated, and later
 * night-mode changes do not restyle an open dialog.
 */
package lorlafen.mateusz.dayssincelasttime.dialogs

import android.app.UiModeManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import lorlafen.mateusz.dayscounter.lite.beta.R

class ChangeLogDialog : BaseDialogFragment() {

    private val screenName = "change-log"

    override fun getScreenAnalyticsName() = screenName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var theme: Int
        // MODE_NIGHT_FOLLOW_SYSTEM defers to the system UI mode. Only MODE_NIGHT_YES from UiModeManager gives the
        // dark dialog, so a missing service or auto mode falls back to light.
        when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> theme = if (ContextCompat.getSystemService(requireContext(), UiModeManager::class.java)?.nightMode != UiModeManager.MODE_NIGHT_YES)
                android.R.style.Theme_Material_Light_Dialog_MinWidth
            else
                android.R.style.Theme_Material_Dialog_MinWidth
            // Every other mode, including MODE_NIGHT_NO and unspecified, falls to the light theme
            // below.
            AppCompatDelegate.MODE_NIGHT_YES -> theme = android.R.style.Theme_Material_Dialog_MinWidth
            else -> theme = android.R.style.Theme_Material_Light_Dialog_MinWidth
        }

        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate; STYLE_NO_TITLE removes the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without attaching to the container; the dialog adds it itself.
        return inflater.inflate(R.layout.change_log_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
