/*
 * Pulse style drawing a circle centred on the point whose radius scales with progress; defaults
 * are 500 ms with a decelerating interpolator.
 */
package app.ui.pulse

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class CirclePulse @JvmOverloads constructor(
  private val scale: Float,
  override val duration: Long = DEFAULT_DURATION,
  override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : PulseStyle {

  override fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint) {
    // Radius is progress times scale, e.g. progress 0.5 with scale 40 gives 20.
    canvas.drawCircle(point.x, point.y, progress * scale, paint)
  }

  companion object {

    private val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500L)
    private val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
  }
}
