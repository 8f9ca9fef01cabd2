/*
 * A floating action button that can be dragged sideways after a long press. The constructor
 * installs a FabLongClickListener, which sets the private dragging flag through the companion
 * setter. While the flag is on, onTouchEvent handles every event itself. It moves the button's x
 * to follow the finger's raw X, kept between the start and end margins. An up, cancel or any other
 * action ends the drag. While the flag is off, touches go to the normal FloatingActionButton
 * handling.
 */
package lorlafen.mateusz.dayssincelasttime.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.core.view.MarginLayoutParamsCompat
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsEvent
import lorlafen.mateusz.dayssincelasttime.tracking.AnalyticsHelper

class DragableFabButton : FloatingActionButton {

  private var dragging: Boolean = false

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    dragging = false
    setOnLongClickListener(FabLongClickListener(this))
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (dragging) {
      when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
          AnalyticsHelper.reportEvent(AnalyticsEvent.DRAG_ADD_SAVE_BUTTON)
          val _dX = x - event.rawX
        }
        MotionEvent.ACTION_MOVE -> {
          // rawX is in screen coordinates, so the button's left edge follows the finger across the
          // whole display, not just the parent.
          var newX = event.rawX
          // keep the button inside the screen width, respecting its margins
          if (newX + width + (layoutParams.let { if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(it) else 0 }) > context.resources.displayMetrics.widthPixels) {
            // Caps the right edge using the end margin.
            newX = context.resources.displayMetrics.widthPixels.toFloat() - width.toFloat() - (layoutParams.let { if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(it) else 0 }).toFloat()
          }
          // The lower bound for x is the start margin.
          if (newX < (layoutParams.let { if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(it) else 0 })) {
            newX = 0f + (layoutParams.let { if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(it) else 0 }).toFloat()
          }
          // Example: with a screen 1080 wide, a button 168 wide and an end margin of 48, a raw X
          // of 1000 is capped to 864. Setting x moves the view by translation, so its layout
          // position stays the same.
          x = newX

        }
        MotionEvent.ACTION_UP -> {
          dragging = false
          // Up and cancel are passed to the base handler after the flag is cleared, so the
          // button's own press handling can finish.
          return super.onTouchEvent(event)
        }
        MotionEvent.ACTION_CANCEL -> {
          dragging = false
          return super.onTouchEvent(event)
        }
        else -> {
          // Other actions, such as extra pointers, end the drag but are still consumed here.
          dragging = false
        }
      }
      // Returning true consumes the event, so the base class never sees moves made during a drag.
      return true
    }
    return super.onTouchEvent(event)
  }

  companion object {
    /**
     * This is the only way outside code can set dragging, because the field is private.
     */
    fun setDragging(button: DragableFabButton, value: Boolean) {
      button.dragging = value
    }
  }
}
