/*
 * Holds a fixed set of read-only values implementing GeoData.Properties; only fill has a default
 * (null), so callers omitting it must name the later arguments.
 */
package app.canvas.widgets

import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.geo.GeoData.Properties.Style

internal class GeoPropertiesImpl(
  override val style: Style,
  override val symbolId: UUID?,
  override val name: String?,
  override val color: String?,
  override val alpha: Int?,
  override val fill : Boolean? = null,
  override val description: String?,
  override val width: Float?,
  override val fontSize: Float?,
  override val arcRadius: Float?,
  override val rotation: Float?,
  override val isMeasurement: Boolean?,
  override val markups: List<GeoData>?
) : GeoData.Properties
