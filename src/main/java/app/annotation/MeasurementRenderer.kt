package app.annotation

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import app.widgets.GeometryMath
import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.MutableDimensionF2D
import net.cydalio.geo.PointF2D
import kotlin.math.abs

/**
 * Handles all low-level Android graphics operations for measurement annotations.
 * 
 * A measurement consists of:
 * - An arrow (tail, stem, head) drawn as a filled path
 * - A text label along the arrow centerline
 */
class MeasurementRenderer {

    /**
     * The shared matrix, paints and rects make one instance unsafe to use from more than one
     * thread.
     */
    private val matrix = Matrix()
    private val arrowPaint = Paint()
    private val textPaint = Paint()

    // Reusable rects for building arrowhead/tail geometry (updated per call, not thread-safe)
    private val headRect = RectF()
    private val tailRect = RectF()

    init {
        arrowPaint.isAntiAlias = true
        arrowPaint.strokeJoin = Paint.Join.ROUND
        textPaint.isAntiAlias = true
    }

    /**
     * Draws the arrow outline and text along the arrow length.
     */
    fun drawMeasurement(
        canvas: Canvas,
        transformedArrowPath: Path,
        transformedTextPath: Path,
        text: String?,
        scaledArrowStrokeWidth: Float,
        scaledTextStrokeWidth: Float,
        scaledTextSize: Float,
        scaledTextOffsetOnPath: DimensionF2D,
        measurementColor: Int
    ) {
        // Draw the arrow outline (always filled for measurement)
        if (!transformedArrowPath.isEmpty) {
            arrowPaint.color = measurementColor
            // The arrow is always filled, so the stroke width set below has no visible effect.
            arrowPaint.style = Paint.Style.FILL
            arrowPaint.strokeWidth = scaledArrowStrokeWidth
            canvas.drawPath(transformedArrowPath, arrowPaint)
        }

        // Draw the text along the arrow centerline
        if (!transformedTextPath.isEmpty && !text.isNullOrEmpty()) {
            textPaint.color = measurementColor
            textPaint.style = Paint.Style.FILL
            textPaint.textSize = scaledTextSize
            textPaint.strokeWidth = scaledTextStrokeWidth

            // The width is the offset along the path and the height is the offset across it; a
            // negative height moves the text above the line.
            canvas.drawTextOnPath(
                text,
                transformedTextPath,
                scaledTextOffsetOnPath.width,
                scaledTextOffsetOnPath.height,
                textPaint
            )
        }
    }

    /**
     * Builds the paths for the arrow and text of a measurement at [origin] towards [destination],
     * plus adds the text path which runs along the length of the measurement.
     * The arrow drawn is completely filled.
     *
     * @param outArrowPath The output path for the arrow outline
     * @param outTextPath The output path for the text (drawn using [Canvas.drawTextOnPath])
     * @param arrowStrokeWidth decides the width and length of the arrowheads.
     * @param multiplierForArrowHeadWidth The width of the arrow head, as a multiplier of [arrowStrokeWidth]
     * @param multiplierForArrowStemWidth The width of the arrow stem, as a multiplier of [arrowStrokeWidth]
     * @param multiplierForArrowBoundingLineHeight The height of the bounding lines at both ends, as a multiplier of [arrowStrokeWidth]
     *
     */
    fun buildMeasurement(
        origin: PointF2D,
        destination: PointF2D,
        text: String?,
        arrowStrokeWidth: Float,
        textSize: Float,
        multiplierForArrowHeadWidth: Float,
        multiplierForArrowStemWidth: Float,
        multiplierForArrowBoundingLineHeight: Float,
        outArrowPath: Path,
        outTextPath: Path,
        outTextOffsetOnPath: MutableDimensionF2D
    ): Boolean {
        // Both paths are built along +x from (0, 0) and are rotated and moved together at the end.
        val distance = GeometryMath.distanceBetween(origin, destination)
        val angle = GeometryMath.getAngleDegrees(origin, destination)

        buildArrowOutline(
            arrowStrokeWidth,
            multiplierForArrowHeadWidth,
            multiplierForArrowStemWidth,
            multiplierForArrowBoundingLineHeight,
            outArrowPath,
            distance
        )

        layoutTextOnPath(
            text,
            textSize,
            outTextPath,
            outTextOffsetOnPath,
            measurementLength = distance,
            angleInDegrees = angle
        )

        // translate to the point and rotate towards the drawing direction
        matrix.reset()
        // The order matters: rotate about the origin, then translate; the text path gets the same
        // transform.
        matrix.setRotate(angle)
        matrix.postTranslate(origin.x, origin.y)
        outArrowPath.transform(matrix)
        // When the text is empty the text path stays empty, so transforming it has no effect.
        outTextPath.transform(matrix)

        return true
    }

    /**
     * Builds the FILLED arrow path.
     *
     * A bounding line at each end, a head at each end and a stem between the heads.
     * If both heads fit within [length], they sit inside the ends and point outwards;
     * otherwise they sit outside the ends and point inwards.
     *
     * [arrowStrokeWidth] here will decide the length and width of the arrowhead
     */
    private fun buildArrowOutline(
        arrowStrokeWidth: Float,
        multiplierForArrowHeadWidth: Float,
        multiplierForArrowStemWidth: Float,
        multiplierForArrowBoundingLineHeight: Float,
        outLinePath: Path,
        /** length of the arrow */
        length: Float,
    ) {
        val headWidth = multiplierForArrowHeadWidth * arrowStrokeWidth
        val headLength = GeometryMath.getTriangleHeight(headWidth)
        val boundingLineHeight = arrowStrokeWidth * multiplierForArrowBoundingLineHeight
        // This is already half the stem width, so stemWidth*2 below is the full stem multiplier
        // width.
        val stemWidth = arrowStrokeWidth * multiplierForArrowStemWidth / 2f

        // Two heads plus both bounding bars must fit inside length; otherwise the heads move
        // outside the ends.
        val tooSmall = (headLength * 2f) + (stemWidth * 2f) > length
        if (tooSmall) {
            // In the short case the head sits left of the left bar, from -(headWidth+stemWidth) to
            // -stemWidth. The stem then runs from -stemWidth over the bar to the tail.
            headRect.set(
                -(headWidth + stemWidth), -headLength / 2f,
                -stemWidth, headLength / 2f
            )
            // Place the heads outside the ends for short arrows
            tailRect.set(RectF(length + stemWidth, -headLength / 2f, length + stemWidth + headWidth, headLength / 2f))
        } else {
            // headLength is used as the rect height and headWidth as its length along x, so the
            // head's axes are swapped compared with ArrowRenderer.
            headRect.set(0f, -headLength / 2f, headWidth, headLength / 2f)
            tailRect.set(length - headWidth, -headLength / 2f, length, headLength / 2f)
        }

        // This is the left bounding bar, stemWidth wide and ending at x = 0.
        outLinePath.addRect(-stemWidth, -boundingLineHeight / 2f, 0f, boundingLineHeight / 2f, Path.Direction.CW)

        // Left head points outwards unless the arrow is too small
        val rtl = !tooSmall
        addArrowHead(
            outLinePath, headRect,
            pointLeft = rtl
        )

        // Draw stem in the middle
        outLinePath.addRect(
            headRect.right, headRect.centerY() - stemWidth,
            tailRect.left, tailRect.centerY() + stemWidth,
            Path.Direction.CW
        )

        // Draw tail on the right
        // Points outwards unless the arrow is too small
        addArrowHead(
            outLinePath, tailRect,
            pointLeft = !rtl
        )

        // draw the bounding line at the right end
        outLinePath.addRect(length, -boundingLineHeight / 2f, length + stemWidth, boundingLineHeight / 2f, Path.Direction.CW)
        // close only closes the last contour, the right bar; the head contours fill as implicitly
        // closed triangles.
        outLinePath.close()
    }

    private fun addArrowHead(path: Path, rect: RectF, pointLeft: Boolean) {
        if (pointLeft) {
            path.moveTo(rect.left, rect.centerY())
            path.lineTo(rect.right, rect.top)
            path.lineTo(rect.right, rect.bottom)
        } else {
            path.moveTo(rect.right, rect.centerY())
            path.lineTo(rect.left, rect.top)
            path.lineTo(rect.left, rect.bottom)
        }
    }

    /**
     * Generates a path with text centered along the X-axis of the arrow.
     * The path runs backwards when the arrow points to the left, so the text stays upright.
     */
    private fun layoutTextOnPath(text: String?,
                                 textSize: Float,
                                 outTextPath: Path,
                                 outTextOffsetOnPath: MutableDimensionF2D,
                                 measurementLength: Float,
                                 angleInDegrees: Float) {
        if (text.isNullOrEmpty()) {
            return
        }

        // Measure text to determine horizontal placement.
        textPaint.textSize = textSize
        // Rounding the width up keeps the centering stable against small differences in
        // measurement.
        val textWidth = GeometryMath.roundUp(textPaint.measureText(text))

        // Center the text over the measurement length.
        val textStartX = (measurementLength - textWidth) / 2
        val textEndX = textStartX + textWidth

        // Beyond 90 degrees the arrow points left, so the text path runs backwards; after the
        // rotation the text still reads upright.
        val (startX, endX) =
            if (abs(angleInDegrees) <= 90) textStartX to textEndX
            else textEndX to textStartX

        outTextPath.moveTo(startX, 0f)
        outTextPath.lineTo(endX, 0f)
        // Place text above the arrow
        outTextOffsetOnPath.set(0f, -textSize/3)
    }
}
