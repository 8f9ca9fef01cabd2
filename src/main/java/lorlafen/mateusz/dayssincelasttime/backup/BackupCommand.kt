/*
 * Commands that BackupViewModel.handleCommand dispatches: export, open the import chooser, or load
 * a picked file.
 */
package lorlafen.mateusz.dayssincelasttime.backup

import android.os.ParcelFileDescriptor

sealed class BackupCommand {
    object ExportBackup : BackupCommand()
    object ImportBackup : BackupCommand()
    data class LoadBackup(val fileDescriptor: ParcelFileDescriptor) : BackupCommand()
}
