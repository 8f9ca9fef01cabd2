/*
 * Stores one image per event id as a file under a subdirectory of the app's files directory, doing
 * all disk work on the IO dispatcher. Loading returns the file only if it exists. Deleting reports
 * whether a file was removed. Saving creates the directory, or removes the old file, before
 * writing the bytes. A companion helper wraps the load in runBlocking for callers outside
 * coroutines.
 */
package lorlafen.mateusz.dayssincelasttime.imagestorage

import android.content.Context
import lorlafen.mateusz.dayssincelasttime.image.ImageRepositoryApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class ImageRepository(val context: Context) : ImageRepositoryApi {
    override suspend fun loadImageForEventId(id: Int): File? {
        return withContext(Dispatchers.IO) {
            // For id 7 the path is filesDir + "/event_images_background/bg_7.dat"; DIRECTORY_NAME
            // supplies its own leading slash.
            val file = File("${context.filesDir.absolutePath}$DIRECTORY_NAME/$IMAGE_PREFIX$id.dat")
            if (file.exists()) file
            else null
        }
    }

    override suspend fun deleteImageForEventId(id: Int): Boolean {
        return withContext(Dispatchers.IO) {
            val file = File("${context.filesDir.absolutePath}$DIRECTORY_NAME/$IMAGE_PREFIX$id.dat")
            // An absent file returns false without attempting a delete.
            file.exists() && file.delete()
        }
    }

    override suspend fun saveImageForEventId(id: Int, bytes: ByteArray) {
        withContext(Dispatchers.IO) {
            val name = "${context.filesDir.absolutePath}${DIRECTORY_NAME}/$IMAGE_PREFIX$id.dat"
            val directory = File("${context.filesDir.absolutePath}${DIRECTORY_NAME}")

            if (!directory.exists()) directory.mkdir()
            else {
                // The directory is already there: drop a previous image of this event
                val file = File(name)
                if (file.exists()) file.delete()
            }

            // use closes the stream even when write throws.
            FileOutputStream(name).use {
                it.write(bytes)
                it.flush()
            }
        }

    }

    companion object {
        private const val DIRECTORY_NAME = "/event_images_background"
        private const val IMAGE_PREFIX = "bg_"

        /**
         * Blocks the calling thread until the load finishes.
         */
        fun loadImageForEventIdSynchronously(imageRepositoryApi: ImageRepositoryApi, id: Int) : File? {
            return runBlocking { imageRepositoryApi.loadImageForEventId(id) }
        }
    }
}
