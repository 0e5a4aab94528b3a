/*
 * Callback contract for a zoom level reported with its allowed minimum and maximum.
 */
package app.camera.preview

interface  CacheLocals {
  fun  onZoomChanged(currentZoomLevel: Float, minZoomLevel: Float, maxZoomLevel: Float)
}
