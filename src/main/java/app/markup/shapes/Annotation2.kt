/*
 * Defines the contract every markup annotation meets: touch-down and touch-move calls feed it
 * coordinates, finishDrawing ends input, and draw renders it on a Canvas. The getters report
 * color, sizes, geometry type, style, points and validity so the annotation can be saved.
 */
package app.markup.shapes

import android.graphics.Canvas
import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.GeoData.Geometry
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.PointF2D

interface Annotation2 {
  fun onTouchDown(x: Float, y: Float)

  fun onTouchMove(x: Float, y: Float)

  fun finishDrawing()

  fun draw(canvas: Canvas)

  fun getColorHex(): String

  fun getStrokeWidth(): Float?

  fun getTextSize(): Float?

  fun getText(): String?

  fun getAlpha(): Int

  fun getLabelSize(): Float?

  val dimensions: DimensionF2D?

  fun getGeometryType(): Geometry.Type?

  fun isFilled(): Boolean?

  fun getStyle(): Properties.Style

  fun getPoints(): List<PointF2D>

  fun isClosed(): Boolean

  fun isValid(): Boolean
}
