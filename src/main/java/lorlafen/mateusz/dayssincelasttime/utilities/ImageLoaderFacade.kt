package lorlafen.mateusz.dayssincelasttime.utilities

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.withContext
import kotlinx.coroutines.x0

public class ImageLoaderFacade {
  public fun clearImageView(target: ImageView) {
    Glide.with(target).clear(target)
  }

  public suspend fun clearAll(context: Context) {
    Glide.d(context).c()
    withContext(x0.b()) {
      Glide.d(context).b()
    }
  }

  public fun loadImage(file: File?, target: ImageView) {
    // Clearing first cancels any pending load for this view, so it cannot show an earlier file's
    // image.
    this.clearImageView(target)
    val loader = Glide.with(target).load(file?.getAbsolutePath()).b0(com.bumptech.glide.q.b(ImageSignature(file?.length(), file?.lastModified())))
    loader.into(target)
  }

  /**
   * Equality uses both fields. For a missing file, length and lastModified both give 0; a null
   * file gives two nulls.
   */
  public data class ImageSignature(public val size: Long?, public val lastModified: Long?)
}
