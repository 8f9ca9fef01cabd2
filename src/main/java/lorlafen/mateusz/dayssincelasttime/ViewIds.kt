package lorlafen.mateusz.dayssincelasttime

import lorlafen.mateusz.dayscounter.lite.beta.R

/**
 * Ids of views that more than one screen looks up.
 */
object ViewIds {
    const val fab = R.id.fab
    const val itemsList = R.id.sinceItemsList
    const val addDialogChangeImage = R.id.add_dialog_change_image
    const val spotlightClose = R.id.spotlight_close
    const val backupLayout = R.id.backup_layout
    const val exportButton = R.id.backup_export
    const val importButton = R.id.backup_import
}
