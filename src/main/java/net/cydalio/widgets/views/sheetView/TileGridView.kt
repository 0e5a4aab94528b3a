/*
 * Draws a sheet as a grid of bitmap tiles stretched to fill the view. onSizeChanged turns the view
 * size into a full-tile width and height, and it precomputes cropped measures for the last row and
 * column, whose tiles can run past the file's edge. onDraw visits every cell, asks the
 * DrawController whether to draw it, fetches its bitmap from the TilesBitmapProvider, and copies
 * it into its place.
 */
package net.cydalio.widgets.views.sheetView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

/**
 * Lint warns about custom views without the standard inflation constructors; this view takes its
 * grid data only through this constructor.
 */
@SuppressLint("ViewConstructor")
class TileGridView(context: Context,
                   private val rowCount: Int,
                   private val columnCount: Int,
                   private val originalTileSize: Int,
                   private val originalFileWidth: Int,
                   private val originalFileHeight: Int,
                   private val drawController: DrawController,
                   private val bitmapProvider: TilesBitmapProvider,
                   private val sheetComparePaint: Paint?) : View(context) {
    /**
     * isDrawing gates the whole draw pass, while shouldDrawTile chooses cells one by one.
     */
    interface DrawController {
        fun isDrawing(): Boolean
        fun shouldDrawTile(rowNumber: Int, columnNumber: Int): Boolean
    }

    /**
     * The fields are mutable so fillDrawMeasures writes into the same instances; for the last row,
     * srcWidth and destWidth hold heights.
     */
    private data class DrawMeasures(var srcWidth: Int = 0, var destWidth: Float = 0F)

    private companion object TileMeasureHelper {
        // Computes the source and destination size of the last tile, which may extend past the file's edge
        private fun fillDrawMeasures(tileDim: Float, originalTileDim: Int, originalFileDim: Int, cellCountInDim: Int, outDrawMeasures: DrawMeasures) {
            // Example: tile 256, 4 columns, file width 1000 gives 24 past the edge, so srcWidth is
            // 232; with tileDim 128, destWidth is 128 - 12 = 116, and 3 × 128 + 116 = 500.
            val dimOutOfImage = originalTileDim * cellCountInDim - originalFileDim
            outDrawMeasures.srcWidth = originalTileDim - dimOutOfImage
            // The subtracted part is truncated to a whole number, so destWidth can differ from the
            // exact ratio by less than a pixel.
            outDrawMeasures.destWidth = tileDim - ((dimOutOfImage.toFloat() / originalTileDim) * tileDim).toInt()
        }
    }

    /**
     * These hold the width and height in view pixels of one full tile, not scale factors, and stay
     * zero until the first onSizeChanged.
     */
    private var scaleX = 0F
    private var scaleY = 0F

    /**
     * Reused for every tile instead of being allocated per draw.
     */
    private val srcRect = Rect()
    private val destRect = RectF()

    /**
     * Used for iteration and, through with, for last, which is rowCount - 1 or columnCount - 1.
     */
    private val rowRange = (0 until rowCount)
    private val columnRange = (0 until columnCount)

    private var lastRowMeasures = DrawMeasures()
    private var lastColumnMeasures = DrawMeasures()

    private fun drawTile(canvas: Canvas, rowNumber: Int, columnNumber: Int) {
        // A null bitmap skips the tile; the view passes itself and allows concurrent requests.
        bitmapProvider.getTileBitmap(rowNumber, columnNumber, this, true)?.let { bitmap ->
            with(rowRange) {
                val left = columnNumber * scaleX
                val top = rowNumber * scaleY

                val srcHeight: Int
                val destHeight: Float
                // Only the last row uses the cropped measures; other rows map the whole bitmap
                // height onto one full scaleY.
                if (rowNumber == last) {
                    srcHeight = lastRowMeasures.srcWidth
                    destHeight = lastRowMeasures.destWidth
                } else {
                    srcHeight = bitmap.height
                    destHeight = scaleY
                }

                val bottom = top + destHeight

                with(columnRange) {
                    val srcWidth: Int
                    val destWidth: Float

                    if (columnNumber == last) {
                        srcWidth = lastColumnMeasures.srcWidth
                        destWidth = lastColumnMeasures.destWidth
                    } else {
                        srcWidth = bitmap.width
                        destWidth = scaleX
                    }

                    val right = left + destWidth

                    // The source starts at the bitmap's top-left, so for edge tiles the part past
                    // the file's right or bottom edge is left out.
                    srcRect.set(0, 0, srcWidth, srcHeight)
                    destRect.set(left, top, right, bottom)

                    // A null sheetComparePaint draws with default paint settings.
                    canvas.drawBitmap(bitmap, srcRect, destRect, sheetComparePaint)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn while isDrawing is false.
        if (drawController.isDrawing()) {
            with(rowRange) {
                forEach { rowNumber ->
                    with(columnRange) {
                        forEach { columnNumber ->
                            if (drawController.shouldDrawTile(rowNumber, columnNumber))
                                drawTile(canvas, rowNumber, columnNumber)
                        }
                    }
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Example: tile 256, file width 1000 and view width 500 give scaleX 128.
        scaleX = ((originalTileSize.toFloat() / originalFileWidth) * w)
        scaleY = ((originalTileSize.toFloat() / originalFileHeight) * h)

        fillDrawMeasures(
                scaleY,
                originalTileSize,
                originalFileHeight,
                rowCount,
                lastRowMeasures
        )

        fillDrawMeasures(
                scaleX,
                originalTileSize,
                originalFileWidth,
                columnCount,
                lastColumnMeasures
        )

        // Requests a redraw so the tiles are laid out with the new measures.
        invalidate()
    }
}
