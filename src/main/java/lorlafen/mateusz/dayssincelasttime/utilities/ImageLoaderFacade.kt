/*
 * Loads image files into ImageViews with Glide and clears Glide's caches. Each load keys the cache
 * on the file's size and modification time. That way an image replaced at the same path is fetched
 * again rather than served stale.
 */
package lorlafen.mateusz.dayssincelasttime.utilities

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import com.bumptech.glide.signature.ObjectKey

public class ImageLoaderFacade {
  public fun clearImageView(target: ImageView) {
    Glide.with(target).clear(target)
  }

  public suspend fun clearAll(context: Context) {
    // Glide clears its memory cache only on the main thread.
    withContext(Dispatchers.Main) { Glide.get(context).clearMemory() }
    // Clearing the disk cache does blocking file work, and Glide requires it off the main thread.
    withContext(Dispatchers.IO) {
      Glide.get(context).clearDiskCache()
    }
  }

  public fun loadImage(file: File?, target: ImageView) {
    // Clearing first cancels any earlier request on this view before the new one starts.
    this.clearImageView(target)
    val loader = Glide.with(target).load(file?.getAbsolutePath()).signature(ObjectKey(ImageSignature(file?.length(), file?.lastModified())))
    loader.into(target)
  }

  /**
   * A data class compares by value, so two signatures with the same size and time map to the same
   * cache key.
   */
  public data class ImageSignature(public val size: Long?, public val lastModified: Long?)
}
