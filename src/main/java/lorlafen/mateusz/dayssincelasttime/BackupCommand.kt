/*
 * Backup commands; LoadBackup carries the file descriptor to import.
 */
package lorlafen.mateusz.dayssincelasttime

import android.os.ParcelFileDescriptor

sealed class BackupCommand {
    data class LoadBackup(val fileDescriptor: ParcelFileDescriptor) : BackupCommand()
}
