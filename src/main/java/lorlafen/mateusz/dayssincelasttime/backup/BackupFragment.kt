/*
 * Backup screen. The export and import buttons post commands to the view model, and the
 * BackupAction values it sends back arrive in handleAction. The export chooser is started with no
 * result expected. The import chooser is started for a result, and the picked file is opened
 * read-only and posted on as a LoadBackup command. Import outcomes appear as snackbars on the
 * backup layout, and a success message that times out restarts the main screen.
 */
package lorlafen.mateusz.dayssincelasttime.backup

import timber.log.Timber
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ViewModelFactory
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import lorlafen.mateusz.dayscounter.lite.beta.R
import lorlafen.mateusz.dayssincelasttime.MainActivity
import lorlafen.mateusz.dayssincelasttime.ViewIds
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import lorlafen.mateusz.dayssincelasttime.fragments.BaseScreenFragment

class BackupFragment : BaseScreenFragment<BackupCommand, BackupAction, BackupViewModel>() {

    /**
     * Name under which this screen is reported to analytics.
     */
    private val screenName = "backup_screen"

    override fun getScreenAnalyticsName() = screenName

    override fun getViewModel(factory: ViewModelFactory<BackupViewModel>): BackupViewModel {
        // Scoped to this fragment, so the provider returns the same view model instance for as
        // long as the fragment owner lives.
        return ViewModelProvider(this, factory)[BackupViewModel::class.java]
    }

    /**
     * Long, warning-coloured message; requireView throws if the fragment's view is already gone.
     */
    private fun showImportFailure() {
        val snackbar = Snackbar.make(
                requireView().findViewById<ConstraintLayout>(ViewIds.backupLayout),
                getString(R.string.backup_import_failed),
                Snackbar.LENGTH_LONG
        )
        snackbar.view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.warning))
        snackbar.show()
    }

    private fun showImportSuccess() {
        val snackbar = Snackbar.make(requireView().findViewById<ConstraintLayout>(ViewIds.backupLayout),
                getString(R.string.backup_import_success),
                Snackbar.LENGTH_SHORT)
        // A swipe or a newer snackbar dismisses with a different event, so the main screen is
        // restarted only when the message runs out its short duration.
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // Once the message has timed out, the main screen is started again
                if (BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_TIMEOUT == event) {
                    MainActivity.start(requireActivity())
                }
            }
        })
        snackbar.show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Listeners are attached here, after the view exists; each click only posts a command, and
        // the view model's answer comes back through handleAction.
        requireView().findViewById<Button>(ViewIds.exportButton).setOnClickListener {
            viewModel.postCommand(BackupCommand.ExportBackup)
        }
        requireView().findViewById<Button>(ViewIds.importButton).setOnClickListener {
            viewModel.postCommand(BackupCommand.ImportBackup)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker is ignored, and any result code other than OK or cancelled counts as
        // a failed import.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (data == null) {
                    // Without data the import cannot go on, notify user
                    showImportFailure()
                } else when (requestCode) {
                    // An OK result carrying some other request code falls through this when with
                    // no message.
                    REQUEST_CODE_LOAD_BACKUP -> {
                        val backupUri = data.data
                        if (backupUri == null) {
                            showImportFailure()
                        } else {
                            try {
                                // If the resolver returns null, the !! below throws and is caught,
                                // so a missing descriptor ends in the same failure message as an
                                // unreadable URI.
                                val pfd = requireActivity().contentResolver.openFileDescriptor(backupUri, "r")
                                viewModel.postCommand(BackupCommand.LoadBackup(pfd!!))
                            } catch (e: Exception) {
                                Timber.e(e)
                                // If import is not successful, notify user
                                showImportFailure()
                            }
                        }
                    }
                }

            }
            Activity.RESULT_CANCELED -> {
                // do nothing
            }
            else -> {
                // If import is not successful, notify user
                showImportFailure()
            }
        }
        // The base implementation still runs after the result has been handled here.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_backup, container, false)
    }

    override fun handleAction(action: BackupAction) {
        when (action) {
            is BackupAction.ExportChooser -> {
                // Started without a request code, so nothing comes back to onActivityResult for an
                // export; the analytics event is sent right after the chooser is launched.
                ContextCompat.startActivity(
                        requireActivity(),
                        Intent.createChooser(action.intent, resources.getText(R.string.export_to)), null
                )
                AnalyticsHelper.reportEvent(AnalyticsEvent.BACKUP_EXPORT)
            }
            is BackupAction.ImportChooser -> {
                // Started from the fragment, so the pick is delivered to this fragment's
                // onActivityResult under REQUEST_CODE_LOAD_BACKUP.
                startActivityForResult(
                        Intent.createChooser(action.intent, resources.getText(R.string.import_from)),
                        REQUEST_CODE_LOAD_BACKUP
                )
                AnalyticsHelper.reportEvent(AnalyticsEvent.BACKUP_IMPORT_MENU)
            }
            // Outcome of a LoadBackup command, as reported by the view model.
            BackupAction.ImportSuccess -> {
                showImportSuccess()
            }
            BackupAction.ImportFailure -> {
                showImportFailure()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the result of the import chooser.
         */
        private const val REQUEST_CODE_LOAD_BACKUP = 10
    }
}
