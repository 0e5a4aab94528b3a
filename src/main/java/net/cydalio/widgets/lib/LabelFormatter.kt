/*
 * Builds optional label text for a segment or a whole path drawn at a scale.
 */
package net.cydalio.widgets.lib

import net.cydalio.geo.PointF2D

interface LabelFormatter {
  fun formatSegmentLabel(origin: PointF2D, destination: PointF2D, drawnAtScale: Float): String?
  fun formatPathLabel(points: List<PointF2D>, drawnAtScale: Float): String?
}
