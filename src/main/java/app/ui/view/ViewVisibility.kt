/*
 * Set a view GONE, freeing its layout space, or VISIBLE.
 */
package app.ui.view

import android.view.View

fun View.setGone() {
  visibility = View.GONE
}

fun View.setVisible() {
  visibility = View.VISIBLE
}
