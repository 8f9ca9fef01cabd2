/*
 * Turns a LoadBackup command into an import launched on viewModelScope, which is cancelled along
 * with the view model. The import's boolean result becomes a Success or Failure UI event, and the
 * import analytics event is reported in both cases.
 */
package lorlafen.mateusz.dayssincelasttime

import android.os.ParcelFileDescriptor
import androidx.lifecycle.viewModelScope
import app.mvvm.BaseViewModel
import lorlafen.mateusz.dayssincelasttime.backup.BackupManager
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper
import kotlinx.coroutines.launch

class MainActivityViewModel(private val backupManager: BackupManager) : BaseViewModel<BackupCommand, UiEvent>() {
    override fun handleCommand(command: BackupCommand) {
        when (command) {
            is BackupCommand.LoadBackup -> loadBackup(command.fileDescriptor)
        }
    }

    private fun loadBackup(fd: ParcelFileDescriptor) = viewModelScope.launch {
        val isSuccessBackupImport = backupManager.importBackup(fd)
        if (isSuccessBackupImport) {
            postAction(UiEvent.Success)
        } else {
            postAction(UiEvent.Failure)
        }
        AnalyticsHelper.reportEvent(AnalyticsEvent.BACKUP_IMPORT_OPEN)
    }
}
