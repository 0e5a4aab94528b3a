/*
 * Creates new markup shapes for the bubble photo drawing pad, with one method per tool kind. Each
 * method combines the caller's color and current zoom scale with fixed style values. Every call
 * returns a fresh shape, and no state is kept here.
 */
package net.cydalio.widgets.views.bubblePhotoView

import net.cydalio.geo.GeoData
import app.markup.shapes.Annotation2
import app.markup.shapes.ArrowArtist
import app.markup.shapes.FreehandLine
import app.markup.shapes.MeasurementArtist
import app.markup.shapes.TextShape

class BubblePhotoMarkupsDrawingPadArtistsBuilder {
    enum class FontSize {
        EXTRA_SMALL,
        SMALL,
        MEDIUM,
        LARGE,
        EXTRA_LARGE,
    }

    companion object {
    }

    fun createArrowArtist(
        color: Int,
        currentScale: Float,
    ): Annotation2? {
        return ArrowArtist(
            currentScale,
            16.0F,
            1.0F,
            3.33F,
            1.0F,
            color,
        )
    }

    fun createFreehandArtist(
        color: Int,
        currentScale: Float,
    ): Annotation2? {
        return FreehandLine(GeoData.Properties.Style.DRAWING, 4, currentScale, 16.0F, color, 1.0F)
    }

    fun createTextArtist(
        color: Int,
        currentScale: Float,
        fontSize: FontSize,
    ): Annotation2? {
        // Font sizes rise from 24 to 144. For example, MEDIUM gives 48 and LARGE doubles it to 96.
        val textSize =
            when (fontSize) {
                FontSize.EXTRA_SMALL -> 24F
                FontSize.SMALL -> 36F
                FontSize.MEDIUM -> 48F
                FontSize.LARGE -> 96F
                FontSize.EXTRA_LARGE -> 144F
            }
        // The caller's color is passed for both color arguments.
        return TextShape(currentScale, textSize, color, color, 5.0F)
    }

    fun createMeasurementArtist(
        color: Int,
        currentScale: Float,
    ): Annotation2? {
        return MeasurementArtist(
            currentScale,
            16.0F,
            1.0F,
            3.33F,
            1.0F,
            24.0F / 14.0F,
            48.0F,
            color,
        )
    }
}
