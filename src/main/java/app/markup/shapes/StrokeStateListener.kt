package app.markup.shapes

/**
 * Receives validity and point-change notifications from StrokePointCollector.
 */
interface StrokeStateListener {
  fun onValid()

  fun onEmpty()

  fun onPointsChanged()

  fun onPointsCleared()
}
