/*
 * Declares suspend operations to load, delete and save one image file per event id.
 */
package lorlafen.mateusz.dayssincelasttime.image

import java.io.File

interface ImageRepositoryApi {
    suspend fun loadImageForEventId(id: Int) : File?
    suspend fun deleteImageForEventId(id: Int): Boolean
    suspend fun saveImageForEventId(id: Int, imageArray: ByteArray)
}
