/*
 * Wraps the controller buttons in a FrameLayout and routes their clicks to the Callback. It also
 * lets the owner enable or disable accept and undo, which switches their icons between colored and
 * gray.
 */
package net.cydalio.widgets.views.sheetView

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
class MultiSegmentControllerView(
  context: Context,
  val callback: Callback
) : FrameLayout(context) {
  interface Callback {
    fun onReject()
    fun onAccept()
    fun onUndo()
  }

  private val ui =
    MultiSegmentControllerUi(
      context
    )

  /**
   * inflate runs first because the click listeners need the lateinit views it assigns.
   */
  init {
    addView(
      ui.inflate(context),
      LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT
    )
    ui.acceptView.setOnClickListener {
      callback.onAccept()
    }
    ui.undoView.setOnClickListener {
      callback.onUndo()
    }
    ui.rejectView.setOnClickListener {
      callback.onReject()
    }
  }

  fun disableAccept() {
    ui.acceptView.isEnabled = false
  }

  fun disableUndo() {
    ui.undoView.isEnabled = false
  }

  fun enableAccept() {
    ui.acceptView.isEnabled = true
  }

  fun enableUndo() {
    ui.undoView.isEnabled = true
  }
}
