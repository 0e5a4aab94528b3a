package net.cydalio.widgets.lib

/**
 * Zoom/Pan Data: scale and scroll position
 */
data class ZoomPanData(val scale: Float, val scrollX: Int, val scrollY: Int)
