/*
 * Pulse shape contract: timing and interpolator plus drawing at a given progress.
 */
package app.ui.pulse

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface PulseStyle {
  val duration: Long
  val interpolator: TimeInterpolator
  
  fun draw(canvas: Canvas, point: PointF, progress: Float, paint: Paint)
}
