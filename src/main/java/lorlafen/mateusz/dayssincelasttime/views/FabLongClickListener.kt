/*
 * Long-click listener that puts its DragableFabButton into dragging mode and consumes the long
 * click.
 */
package lorlafen.mateusz.dayssincelasttime.views

import android.view.View

class FabLongClickListener(private val button: DragableFabButton) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        DragableFabButton.setDragging(button, true)
        return true
    }

}
