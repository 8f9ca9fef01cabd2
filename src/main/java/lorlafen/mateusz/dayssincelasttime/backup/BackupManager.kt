package lorlafen.mateusz.dayssincelasttime.backup

import timber.log.Timber
import android.content.Context
import android.content.Intent
import android.os.ParcelFileDescriptor
import android.util.Base64
import androidx.core.content.FileProvider
import app.rxutil.debounceDefaultUi
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import lorlafen.mateusz.dayssincelasttime.database.SinceItemsDatabaseManager
import lorlafen.mateusz.dayssincelasttime.history.Event
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import io.reactivex.rxjava3.subjects.PublishSubject
import org.joda.time.Instant

class BackupManager(
        private val context: Context,
        private val gson: Gson,
        private val databaseManager: SinceItemsDatabaseManager
) {
    private val exportChooserSubject = PublishSubject.create<Intent>()
    val exportChooserFlow = exportChooserSubject.debounceDefaultUi()
    private val importChooserSubject = PublishSubject.create<Intent>()
    val importChooserFlow = importChooserSubject.debounceDefaultUi()

    /**
     * File format is the Gson JSON of Backup, Base64-encoded with DEFAULT flags, which breaks
     * lines every 76 characters.
     */
    suspend fun exportBackup() {
        val allItems = databaseManager.getAllSuspend()
        val backup = gson.toJson(Backup(allItems))
        val now = Instant.now()
        // Each export gets a new name taken from the current instant. This class never deletes
        // older files.
        val fileName = "${now.millis}.dayscounterbackup"

        // toByteArray uses UTF-8, matching String(bytes) in importBackup. getUriForFile needs this
        // authority to match a declared FileProvider whose paths cover filesDir/backup, otherwise
        // it throws.
        Base64.encodeToString(backup.toByteArray(), Base64.DEFAULT).let { content ->
            val file = saveBackupFile(content, fileName)
            // After creating backup file, create implicit intent to share file
            val share = Intent().apply {
                // send the info about an action
                action = Intent.ACTION_SEND
                // specify the uri
                putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, "com.example.dayssincelasttime.fileprovider", file)
                )
                putExtra(Intent.EXTRA_TITLE, fileName)
                putExtra(Intent.EXTRA_SUBJECT, fileName)
                // inform the MIME type of the content to be dealt with
                type = "application/dayscounterbackup"
            }
            // create ACTION_SEND chooser for sharing backup file
            exportChooserSubject.onNext(share)
        }

    }

    /**
     * Decode backup base64 to Backup object then add items to database
     */
    suspend fun importBackup(backup: ParcelFileDescriptor) = withContext(Dispatchers.IO) {
        // Any failure returns false instead of throwing. This covers an unreadable descriptor,
        // invalid Base64, JSON that does not map, and an empty file, where fromJson yields null
        // and backup.items throws.
        runCatching {
            // read the file content, joining its lines without separators
            val fileContent = FileInputStream(backup.fileDescriptor).use { inputStream ->
                inputStream.bufferedReader().use { reader ->
                    reader.lineSequence().fold(StringBuffer()) { acc, s -> acc.append(s) }
                }
            }
            // Lines were joined without separators, so the decoder sees only Base64 characters.
            Base64.decode(fileContent.toString(), Base64.DEFAULT)
                    .let { bytes -> String(bytes) }
                    .let { content ->
                        gson.fromJson(
                                content,
                                Backup::class.java
                        )
                    }
                    .let { backup -> databaseManager.addAll(backup.items) }
            true
        }.onFailure {
            Timber.e(it, "Cannot load backup file")
        }.getOrDefault(false)
    }

    /**
     * Any MIME type can be picked. A file that is not a backup fails later in importBackup.
     */
    fun startImportChooser() {
        importChooserSubject.onNext(Intent().apply {
            // send the info about an action
            action = Intent.ACTION_GET_CONTENT
            // inform the MIME type of the content to be dealt with
            type = "*/*"
        })
    }

    /**
     * Save backup on filesystem so it can be used by ACTION_SEND intent
     */
    private suspend fun saveBackupFile(
            content: String,
            fileName: String
    ): File = withContext(Dispatchers.IO) {
        // mkdir creates a single level and its result is ignored. It returns false when the
        // directory already exists.
        val path = "${context.filesDir.path}/backup".also {
            // Create directory if not exist
            File(it).mkdir()
        }
        // Create file on filesystem that will contain backup
        val file = File("$path/$fileName")
        // An existing file with the same name is overwritten. The Base64 text is ASCII, so the
        // writer's charset does not affect the content.
        FileWriter(file).use {
            it.write(content)
            it.flush()
        }
        file
    }

    /**
     * Root of the backup JSON. Gson maps by field name, so renaming items or the fields of Event
     * stops older backups from loading.
     */
    data class Backup(
            val items: List<Event>
    )

}
