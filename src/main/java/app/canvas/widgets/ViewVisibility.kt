/*
 * Sets a View's visibility; setHiddenKeepingSpace picks INVISIBLE to keep the view's layout space,
 * or GONE to release it.
 */
package app.canvas.widgets

import android.view.View

fun View.setGone() {
  this.visibility = View.GONE
}

fun View.setInvisible() {
  this.visibility = View.INVISIBLE
}

fun View.setHiddenKeepingSpace(shouldTakeSpaceOnUi: Boolean) {
  this.visibility = when (shouldTakeSpaceOnUi) {
    true -> View.INVISIBLE
    false -> View.GONE
  }
}

fun View.setVisible() {
  this.visibility = View.VISIBLE
}
