/*
 * Pulse style drawing a rounded rectangle centred on the point, its width and height scaling with
 * progress while the corner radius stays fixed; defaults are 500 ms and a decelerating
 * interpolator.
 */
package app.ui.pulse

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class RectPulse @JvmOverloads constructor(
  private val height: Float,
  private val width: Float,
  private val cornerRadius: Float,
  override val duration: Long = DEFAULT_DURATION,
  override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : PulseStyle {

  override fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint) {
    // Half extents keep the rectangle centred on point.
    val halfWidth: Float = width / 2 * progress
    // E.g. width 200, height 100, progress 0.5 give half extents 50 and 25, so point (100, 100)
    // yields bounds 50..150 by 75..125.
    val halfHeight: Float = height / 2 * progress
    val x: Float = point.x
    val y: Float = point.y

    canvas.drawRoundRect(
      RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight),
      cornerRadius,
      cornerRadius,
      paint
    )
  }

  companion object {

    private val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500L)
    private val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
  }
}
