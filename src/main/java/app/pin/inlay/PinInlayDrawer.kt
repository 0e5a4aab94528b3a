package app.pin.inlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import app.fields.Pin
import app.ui.DensityUtils
import kotlin.math.min
import net.cydalio.models.Task
import net.cydalio.widgets.artists.TextArtist
import net.cydalio.widgets.drawables.TaskMarkerDrawable
import tasks.toWidgetTaskType

/**
 * Draws one pin's task marker over a sheet image, scaled to the view and placed at the pin's
 * canonical sheet position. All scratch arrays are reused between calls, so returned arrays are
 * overwritten by the next draw.
 */
class PinInlayDrawer(
    private val context: Context,
    private val pin: Pin,
    private val textArtist: TextArtist,
    private val canonicalSheetWidth: Int,
    private val canonicalSheetHeight: Int
) {
    companion object {
        /**
         * A drawable reporting no intrinsic size (zero or negative) gets 24 dp, which keeps the
         * scale-factor divisions away from division by zero.
         */
        private fun getOrDefault(v: Int, context: Context): Int {
            return if (v <= 0) DensityUtils.dpToPx(context, 24 /* default inlay size in dp */) else v
        }
    }

    /**
     * These buffers are fields so a draw pass allocates no arrays; callers must not keep the
     * returned values across draws.
     */
    private var measures = InlayMeasures()
    private var intrinsicSize = IntArray(2)
    private var displaySize = IntArray(2)
    private var scaledIntrinsicSize = FloatArray(2)
    private var positionScaled = FloatArray(2)
    private var scaleFactors = FloatArray(2)
    private var centeringOffset = FloatArray(2)
    private var drawOffset = FloatArray(2)

    private class InlayMeasures {
        lateinit var inlayBitmapDisplayDimensions: IntArray
        lateinit var inlayBitmapTranslateMeasures: FloatArray
    }

    /**
     * Draws a inlay properly scaled and placed on a Canvas
     */
    private fun drawInlay(
        canvas: Canvas,
        inlayDrawable: Drawable,
        positionX: Int,
        positionY: Int,
        intrinsicDrawableDimensions: IntArray,
        imageViewDimensions: IntArray,
        drawableMatrixValues: FloatArray,
        paddingValues: IntArray,
        inlayableBitmapHolderCanonicalWidth: Int,
        inlayableBitmapHolderCanonicalHeight: Int
    ): InlayMeasures {
        // Measuring and scaling
        intrinsicSize[0] = getOrDefault(inlayDrawable.intrinsicWidth, context)
        // Only the marker's own intrinsic size is defaulted; the sheet dimensions passed in are
        // used as given.
        intrinsicSize[1] = getOrDefault(inlayDrawable.intrinsicHeight, context)
        val drawableDisplayDimensions =
            scaleIntrinsicDimensions(intrinsicDrawableDimensions, drawableMatrixValues)
        // Maps the canonical pin position onto the displayed sheet size, e.g. x 500 on a 1000-wide
        // sheet displayed 800 wide gives 400.
        val inlayBitmapDisplacement = computePositionScale(
            drawableDisplayDimensions,
            positionX,
            positionY,
            inlayableBitmapHolderCanonicalWidth,
            inlayableBitmapHolderCanonicalHeight
        )
        // The factors depend only on the view size, so the marker keeps the same on-screen size at
        // any zoom.
        val inlayBitmapScaleFactors = computeScaleFactors(imageViewDimensions, intrinsicSize)
        val inlayBitmapTranslation = computeDrawOffset(
            drawableMatrixValues,
            paddingValues,
            inlayBitmapDisplacement,
            intrinsicSize,
            inlayBitmapScaleFactors
        )
        // Drawing on Canvas
        // Inlays are drawn on a canvas in the coordinates system of the image element.
        // The origin of this coordinates system is at the top left corner of the image element.
        // * To draw the inlay properly scaled, the canvas is scaled to make use of original measures of the inlay
        // * The canvas is then translated by the computed translation measures
        // * Finally, the inlay is drawn on the canvas.
        val restore = canvas.save()
        // Scaling first lets the drawable draw at its intrinsic size; the translation below is
        // therefore divided by the scale to stay in screen pixels.
        canvas.scale(inlayBitmapScaleFactors[0], inlayBitmapScaleFactors[1])
        canvas.translate(
            inlayBitmapTranslation[0] / inlayBitmapScaleFactors[0],
            inlayBitmapTranslation[1] / inlayBitmapScaleFactors[1]
        )
        inlayDrawable.draw(canvas)
        // Restoring to the saved count undoes both the scale and the translate so later drawing is
        // unaffected.
        canvas.restoreToCount(restore)
        /* assemble the return values */
        displaySize[0] = (intrinsicSize[0] * scaleFactors[0]).toInt()
        displaySize[1] = (intrinsicSize[1] * scaleFactors[1]).toInt()
        measures.inlayBitmapDisplayDimensions = displaySize
        measures.inlayBitmapTranslateMeasures = inlayBitmapTranslation
        return measures
    }

    /**
     * Returns the drawable's intrinsic size as a FloatArray [width, height], multiplied by the drawable's
     * matrix scale factor.
     */
    private fun scaleIntrinsicDimensions(
        intrinsicDrawableDimensions: IntArray,
        values: FloatArray
    ): FloatArray {
        // Uses only the scale entries, so a rotated or skewed matrix is not reflected here.
        scaledIntrinsicSize[0] = intrinsicDrawableDimensions[0] * values[Matrix.MSCALE_X]
        scaledIntrinsicSize[1] = intrinsicDrawableDimensions[1] * values[Matrix.MSCALE_Y]
        return scaledIntrinsicSize
    }

    /**
     * A factor of 2 shifts by half the scaled size (centering); 1 shifts by the full size
     * (anchoring at the far edge).
     */
    private fun computeCenteringOffset(
        inlayBitmapOriginalDimensions: IntArray,
        inlayBitmapScaleFactors: FloatArray,
        xCenteringFactor: Int,
        yCenteringFactor: Int
    ): FloatArray {
        centeringOffset[0] =
            -inlayBitmapOriginalDimensions[0] * inlayBitmapScaleFactors[0] / xCenteringFactor
        centeringOffset[1] =
            -inlayBitmapOriginalDimensions[1] * inlayBitmapScaleFactors[1] / yCenteringFactor
        return centeringOffset
    }

    /**
     * Calculates the translate measures that should be used to shift a marker.
     *
     * The inlay should be displaced in order to be placed at its position on the sheet, taking into
     * account the fact that its position refers to its bottom tip. It also needs to be shifted so
     * that it is centered
     *
     * @return FloatArray computed translation offsets where index0 corresponds to offsetX and index1
     * to offsetY
     */
    private fun computeDrawOffset(
        drawableMatrixValues: FloatArray,
        paddingValues: IntArray,
        inlayBitmapDisplacement: FloatArray,
        inlayBitmapOriginalDimensions: IntArray,
        inlayBitmapScaleFactors: FloatArray
    ): FloatArray {
        // X is centered (factor 2) and Y shifted up by the full height (factor 1), so the marker's
        // bottom tip sits on the position.
        val centeringOffset = computeCenteringOffset(
            inlayBitmapOriginalDimensions,
            inlayBitmapScaleFactors,
            2,
            1
        )
        drawOffset[0] =
            drawableMatrixValues[Matrix.MTRANS_X] + paddingValues[0] + inlayBitmapDisplacement[0] + centeringOffset[0]
        drawOffset[1] =
            drawableMatrixValues[Matrix.MTRANS_Y] + paddingValues[1] + inlayBitmapDisplacement[1] + centeringOffset[1]
        return drawOffset
    }

    /**
     * Returns a two element array of floats representing the inlays position (translation offset).
     */
    private fun computePositionScale(
        drawableDisplayDimensions: FloatArray,
        positionX: Int,
        positionY: Int,
        inlayableBitmapHolderCanonicalWidth: Int,
        inlayableBitmapHolderCanonicalHeight: Int
    ): FloatArray {
        // A canonical width or height of zero gives an infinite or NaN position.
        positionScaled[0] =
            drawableDisplayDimensions[0] * (positionX.toFloat() / inlayableBitmapHolderCanonicalWidth)
        positionScaled[1] =
            drawableDisplayDimensions[1] * (positionY.toFloat() / inlayableBitmapHolderCanonicalHeight)
        return positionScaled
    }

    /**
     * Computes scale factors for the inlay bitmap. One factor for x and the other for y.
     */
    private fun computeScaleFactors(
        imageViewDimensions: IntArray,
        inlayBitmapOriginalDimensions: IntArray
    ): FloatArray {
        // Example: a 1080x1920 view gives a shortest side of 1080, so a 24 px marker becomes 108
        // px, a factor of 4.5.
        val shortestSide = min(imageViewDimensions[0], imageViewDimensions[1]).toFloat()
        /* The inlay's size is set to a tenth of the image view's shortest side */
        scaleFactors[0] = shortestSide / 10 / inlayBitmapOriginalDimensions[0]
        scaleFactors[1] = shortestSide / 10 / inlayBitmapOriginalDimensions[1]
        return scaleFactors
    }

    /**
     * Draw the inlay on the given canvas.
     *
     * @param canvas The Canvas that the inlay should be drawn on
     * @param intrinsicDrawableDimensions The intrinsic width and height of the bitmap that the inlay
     * is being drawn on. This is the original size of the bitmap not the displayed size
     * @param imageViewDimensions The display width and height of the PinInlayView that the inlay is
     * being drawn relative to
     * @param drawableMatrixValues The values of the drawing matrix used for the bitmap that the inlay
     * is being drawn on
     * @param paddingValues The width and height of the padding between the parent and the PinInlayView
     * that the inlay is being drawn on
     */
    fun draw(
        canvas: Canvas,
        intrinsicDrawableDimensions: IntArray,
        imageViewDimensions: IntArray,
        drawableMatrixValues: FloatArray,
        paddingValues: IntArray
    ) {
        val taskType = pin.fatTask.task.taskType
        val taskLevel = pin.fatTask.taskLevel
        val isSelected = pin.isColorful
        val type = taskType.toWidgetTaskType()
        // A new drawable is built on each draw so it reflects the pin's current type, level and
        // selection.
        val inlayDrawable = TaskMarkerDrawable(
            context,
            type,
            taskLevel,
            isSelected,
            isForInlayingOnPlan = true
        )
        val measures = drawInlay(
            canvas,
            inlayDrawable,
            pin.positionX2,
            pin.positionY2,
            intrinsicDrawableDimensions,
            imageViewDimensions,
            drawableMatrixValues,
            paddingValues,
            canonicalSheetWidth,
            canonicalSheetHeight
        )

        // Text artist
        val assignee = pin.fatTask.teamHandle
        // Blank assignees are skipped so no empty bubble is drawn.
        if (assignee != null && assignee.isNotBlank()) {
            // position is 75% above of center for geo pin, it will cut half of inlay drawable
            // set 50% for other types.
            val bubblePosition = when (taskType) {
                // A geo pin's bubble sits higher because at 50% it would cut half of the marker.
                Task.TaskType.GEO_PINNED -> TextArtist.Alignment.TEXT_75_PERCENT_ABOVE_DRAWABLE_CENTER
                else -> TextArtist.Alignment.TEXT_50_PERCENT_ABOVE_DRAWABLE_CENTER
            }
            textArtist.drawText(
                canvas,
                assignee,
                measures.inlayBitmapDisplayDimensions,
                measures.inlayBitmapTranslateMeasures,
                bubblePosition
            )
        }
    }
}
