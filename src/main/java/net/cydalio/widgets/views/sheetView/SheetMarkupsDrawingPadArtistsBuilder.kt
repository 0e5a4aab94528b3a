/*
 * Builds Annotation2 drawing artists for the sheet's markup styles, with one factory method per
 * style and no state held between calls. Each method takes a color and the current scale and
 * passes them, with fixed numeric settings, to a shape constructor, so every call returns a new
 * instance. The tracked, arrow, point and dimension styles also take a display density and a
 * StrokeStateListener. The measured styles hand a LabelFormatter to the measuring shape they
 * build.
 */
package net.cydalio.widgets.views.sheetView

import net.cydalio.geo.GeoData
import net.cydalio.widgets.lib.LabelFormatter
import net.cydalio.widgets.lib.NoOpPathRenderer
import app.markup.shapes.Annotation2
import app.markup.shapes.ArrowArtist
import app.markup.shapes.CloudArtist
import app.markup.shapes.DefaultStroke
import app.markup.shapes.EllipseArtist
import app.markup.shapes.FreehandLine
import app.markup.shapes.LabelStroke
import app.markup.shapes.LineMeasurement
import app.markup.shapes.PolygonShape
import app.markup.shapes.PolylineMeasurement
import app.markup.shapes.RectangleShape
import app.markup.shapes.SmoothStroke
import app.markup.shapes.StraightLine
import app.markup.shapes.StrokeStateListener
import app.markup.shapes.TextShape

class SheetMarkupsDrawingPadArtistsBuilder {
    companion object

    fun createDashedStyle(color: Int, currentScale: Float): Annotation2 {
        return CloudArtist(currentScale, 2f, 8f, color)
    }

    fun createDottedStyle(color: Int, currentScale: Float): Annotation2 {
        return EllipseArtist(currentScale, 2f, color)
    }

    /**
     * createDrawingStyle and createHighlighterStyle both build a FreehandLine; they differ in the
     * style tag, the 5 versus 4 integer, and the fixed 2f here versus a width chosen by
     * highlighter type.
     */
    fun createDrawingStyle(color: Int, currentScale: Float): Annotation2 {
        return FreehandLine(GeoData.Properties.Style.DRAWING, 5, currentScale, 2f, color,
            1.0f)
    }

    fun createHatchStyle(color: Int, currentScale: Float): Annotation2 {
        return StraightLine(currentScale, 2f, color)
    }

    enum class HighlighterType {
        THIN, THICK
    }

    fun createHighlighterStyle(
        color: Int, currentScale: Float, highlighterType: HighlighterType
    ): Annotation2 {
        // THICK yields 40f and THIN 12f; the value fills the FreehandLine parameter where
        // createDrawingStyle passes 2f.
        val width = when (highlighterType) {
            HighlighterType.THICK -> 40f
            HighlighterType.THIN -> 12f
        }
        return FreehandLine(GeoData.Properties.Style.HIGHLIGHTER, 4, currentScale,
            width, color, 1.0f)
    }

    /**
     * Shared by createMeasuredLineStyleFor, which passes the caller's formatter, and
     * createMeasuredStyle, which passes NoOpPathRenderer, so both return LineMeasurement instances
     * with identical numeric settings.
     */
    private fun createMeasuredLineStyle(
        color: Int, lineMeasurer: LabelFormatter, currentScale: Float
    ): Annotation2 {
        return LineMeasurement(currentScale, 2f,
            2f, 16f,
            5f, 1f,
            5f, color, lineMeasurer)
    }

    fun createMeasuredLineStyleFor(
        color: Int, lineMeasurer: LabelFormatter, currentScale: Float
    ): Annotation2 {
        return createMeasuredLineStyle(color, lineMeasurer, currentScale)
    }

    /**
     * Works the same as createMeasuredLineStyleFor except that the formatter is fixed to the
     * NoOpPathRenderer object, so callers need not supply one.
     */
    fun createMeasuredStyle(color: Int, currentScale: Float): Annotation2 {
        return createMeasuredLineStyle(
            color,
            NoOpPathRenderer,
            currentScale
        )
    }

    fun createSolidStyle(color: Int, currentScale: Float): Annotation2 {
        return ArrowArtist(currentScale, 2f, 1f, 5f, 1f, color)
    }

    /**
     * The product 4f * 4f evaluates to 16f, the same value createArrowStyle passes to LabelStroke.
     */
    fun createTrackedStyle(
        color: Int,
        lineMeasurer: LabelFormatter,
        currentScale: Float,
        displayDensityDpi: Int,
        stateListener: StrokeStateListener
    ): Annotation2 {
        return PolylineMeasurement(
            displayDensityDpi,
            stateListener,
            currentScale,
            5f,
            5f,
            2f,
            2f,
            4f * 4f,
            color,
            lineMeasurer
        )
    }

    fun createArrowStyle(
        color: Int,
        currentScale: Float,
        displayDensityDpi: Int,
        stateListener: StrokeStateListener
    ): Annotation2 {
        return LabelStroke(currentScale, 2f, color, 4f * 4f, displayDensityDpi, stateListener)
    }

    /**
     * createPointStyle and createDimensionStyle take the same arguments in the same order and
     * differ only in the class built: SmoothStroke here, DefaultStroke below.
     */
    fun createPointStyle(
        color: Int,
        currentScale: Float,
        displayDensityDpi: Int,
        stateListener: StrokeStateListener
    ): Annotation2 {
        return SmoothStroke(currentScale, 2f, color, displayDensityDpi, stateListener)
    }

    fun createDimensionStyle(
        color: Int,
        currentScale: Float,
        displayDensityDpi: Int,
        stateListener: StrokeStateListener
    ): Annotation2 {
        return DefaultStroke(currentScale, 2f, color, displayDensityDpi, stateListener)
    }

    fun createCircleStyle(color: Int, currentScale: Float): Annotation2 {
        return RectangleShape(currentScale, 2f, color)
    }

    /**
     * Each size maps to a fixed value that createTextStyle passes to TextShape, rising from 8f for
     * EXTRA_SMALL to 30f for EXTRA_LARGE.
     */
    enum class FontSize {
        EXTRA_SMALL, SMALL, MEDIUM, LARGE, EXTRA_LARGE
    }

    fun createTextStyle(color: Int, currentScale: Float, fontSize: FontSize): Annotation2 {
        // For MEDIUM this yields 16f, and for LARGE it yields 22f.
        val fontMagnification = when (fontSize) {
            FontSize.EXTRA_SMALL -> 8f
            FontSize.SMALL -> 12f
            FontSize.MEDIUM -> 16f
            FontSize.LARGE -> 22f
            FontSize.EXTRA_LARGE -> 30f
        }
        // The color is passed twice, so both color parameters of TextShape get the same value,
        // followed by a fixed 2f.
        return TextShape(
            currentScale,
            fontMagnification,
            color,
            color,
            2f
        )
    }

    fun createCalloutStyle(color: Int, currentScale: Float): Annotation2 {
        return PolygonShape(currentScale, 2f, color)
    }
}
