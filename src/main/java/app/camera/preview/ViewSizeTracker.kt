package app.camera.preview

import android.view.View

/**
 * Keeps the current size of a view (the camera preview) in pixels, updated on every layout, so touch
 * listeners can map touch coordinates onto it.
 */
class ViewSizeTracker private constructor(view: View) : View.OnLayoutChangeListener {

  var width: Float = view.width.toFloat()
    private set

  var height: Float = view.height.toFloat()
    private set

  override fun onLayoutChange(
    v: View, left: Int, top: Int, right: Int, bottom: Int,
    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
  ) {
    width = (right - left).toFloat()
    height = (bottom - top).toFloat()
  }

  companion object {
    fun create(view: View): ViewSizeTracker =
      ViewSizeTracker(view).also(view::addOnLayoutChangeListener)
  }
}
