/*
 * Actions sent to the backup screen: chooser intents to launch, and the result of an import.
 */
package lorlafen.mateusz.dayssincelasttime.backup

import android.content.Intent

sealed class BackupAction {
    data class ExportChooser(val intent: Intent) : BackupAction()
    data class ImportChooser(val intent: Intent) : BackupAction()
    object ImportSuccess : BackupAction()
    object ImportFailure : BackupAction()
}
