package app.camera.preview

/**
 * Told by a camera controller whenever its zoom changes, with the current zoom and the range it may
 * take.
 */
interface ZoomListener {
  fun onZoomChanged(currentZoom: Float, minZoom: Float, maxZoom: Float)
}
