/*
 * Fits several child artists, each with coordinates in a symbol space of size defaultSymbolSize,
 * into the box spanned by scaledPoints. updateIfValid computes that box and derives one uniform
 * scale from it. It maps each child's coordinates into the box with the shared matrix, then
 * forwards the box and the angle so every child rotates about the same centre. draw paints the
 * children in list order, so later ones land over earlier ones.
 */
package markup.artists

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D
import app.widgets.MarkupGeometry as GeoStyleUtils

//Composite Annotation
class CompositeArtist(
    private val artists: List<ArtistAndCoordinates>,
    private val defaultSymbolSize: DimensionF2D
) : Artist {

    private val matrix = Matrix()

    private fun toFloatArray(points: List<PointF2D>): FloatArray {
        val ret = FloatArray(points.size * 2) // index: 0 = x, 1 = y
        var i = 0
        for (p in points) {
            ret[i++] = p.x
            ret[i++] = p.y
        }
        return ret
    }

    private fun toPointList(floatArray: FloatArray): List<PointF2D> {
        val ret = ArrayList<PointF2D>(floatArray.size / 2)
        var i = 0
        // Values are read in x,y pairs, and a trailing lone value in an odd-length array is
        // dropped.
        while (i + 1 < floatArray.size) {
            ret.add(MutablePointF2D(floatArray[i++], floatArray[i++]))
        }
        return ret
    }

    /**
     * Translating and then scaling about the same pivot maps p to translateBy + scaleBy * p; for
     * example, (10,5) with offset (100,40) and scale 2 becomes (120,50).
     */
    private fun transformPoints(points: List<PointF2D>, translateBy: PointF, scaleBy: Float): List<PointF2D> {
        matrix.reset()
        matrix.setTranslate(translateBy.x, translateBy.y)
        matrix.postScale(scaleBy, scaleBy, translateBy.x, translateBy.y)
        val floatArray = toFloatArray(points)
        matrix.mapPoints(floatArray)
        return toPointList(floatArray)
    }


    data class ArtistAndCoordinates(
        val artist: Artist,
        val markupCoordinates: List<PointF2D>) {

        fun getArtistForDrawing(): Artist {
            return artist
        }
    }

    override fun draw(canvas: Canvas) {
        for (info in artists) {
            info.getArtistForDrawing().draw(canvas)
        }
    }

    override fun updateIfValid(
        scaledPoints: List<PointF2D>,
        currentScale: Float,
        scaledPointsBounds: RectF?,
        rotateByAngle: Float?
    ): Boolean {
        val actualSize = RectF()
        GeoStyleUtils.computeBounds(scaledPoints, actualSize)

        if (artists.isEmpty()) {
            return true
        }

        var res = true
        for (info in artists) {
            val artist = info.artist
            val geometry = info.markupCoordinates

            // For a positive currentScale this reduces to the smaller of width/defaultWidth and
            // height/defaultHeight, which keeps the symbol's aspect ratio. For example, a 200x100
            // box with a 50x50 symbol at scale 2 gives min(2,1)*2 = 2. The result does not depend
            // on the child, so every child gets the same value.
            val scaleX = actualSize.width() / (defaultSymbolSize.width * currentScale)
            val scaleY = actualSize.height() / (defaultSymbolSize.height * currentScale)
            val scale = minOf(scaleX, scaleY) * currentScale

            val translatedPoints = transformPoints(geometry, PointF(actualSize.left, actualSize.top), scale)
            res = res && artist.updateIfValid(translatedPoints, scale, actualSize, rotateByAngle)

            // The first child that rejects its points stops the loop, and later children keep
            // their previous geometry.
            if (!res) {
                break
            }
        }

        return res
    }
}
