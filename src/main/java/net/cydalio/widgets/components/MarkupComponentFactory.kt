/*
 * Turns one markup's GeoData into the MarkupComponent subclass chosen by its style. Each branch
 * wraps the two Rects into ExtraSpaces and forwards context, id and size, plus the caller's
 * callback in all but PTS_RECTANGLE; measurement styles also get a measurer from
 * MeasurementsConfig. Symbols recurse: each child markup is merged with the symbol's defaults,
 * built through this same function and collected into a GroupComponent. Styles without a branch
 * give null.
 */
package net.cydalio.widgets.components

import android.content.Context
import android.graphics.Rect
import java.util.UUID
import app.measure.Artist
import net.cydalio.geo.GeoData as MarkupGeoData
import net.cydalio.models.lib.GeoData
import net.cydalio.widgets.views.sheetView.MeasurementsConfig
import app.canvas.widgets.ExtraSpaces

object MarkupComponentFactory {
/**
 * The when yields differently parameterised components, so the result is cast unchecked to
 * MarkupComponent<Artist>? at the end.
 */
@Suppress("UNCHECKED_CAST")
fun createMarkup(
  context: Context,
  markupId: UUID,
  geoData: GeoData,
  markupWidth: Int,
  markupHeight: Int,
  highlightedExtraSpace: Rect,
  nonHighlightedExtraSpace: Rect,
  arrowHeadWidthMultiplier: Float,
  arrowHeadStemMultiplier: Float,
  lineArrowHeadWidthMultiplier: Float,
  lineArrowHeadStemMultiplier: Float,
  lineArrowBoundingLineHeightMultiplier: Float,
  textStrokeWidth: Float,
  measurementsConfig: MeasurementsConfig,
  callback: MarkupInlayable.Callback,
): MarkupComponent<Artist>? {
  // The style is matched against the nested enum of the geo GeoData type imported as
  // MarkupGeoData, while the parameter is the models GeoData.
  return when (geoData.properties.style) {
      MarkupGeoData.Properties.Style.ARROW -> {
        // Arrows take the arrow head width and stem multipliers, with 1.0 from defaultTemplateSize
        // as their render thinning multiplier.
        ArrowUiComponent(
          context = context,
          markupId = markupId,
          geoData = geoData,
          markupWidth = markupWidth,
          markupHeight = markupHeight,
          highlightedEs = ExtraSpaces.fromRect(highlightedExtraSpace),
          nonHighlightedEs = ExtraSpaces.fromRect(
            nonHighlightedExtraSpace
          ),
          multiplierForArrowHeadWidth = arrowHeadWidthMultiplier,
          multiplierForArrowStemWidth = arrowHeadStemMultiplier,
          strokeWidthThinningMultiplierForRender = defaultTemplateSize(),
          callback = callback
        )
      }
      MarkupGeoData.Properties.Style.POLYGON -> {
        // Only an explicit true selects the area measurement; false or null builds a plain
        // PolygonComponent.
        if(geoData.properties.isMeasurement == true) {
          // This branch uses a fixed text stroke width of 2.0 and background alpha 15 in place of
          // the textStrokeWidth argument.
          AreaMeasurementComponent(
            context = context,
            markupId = markupId,
            geoData = geoData,
            markupWidth = markupWidth,
            markupHeight = markupHeight,
            highlightedEs = ExtraSpaces.fromRect(
              highlightedExtraSpace
            ),
            nonHighlightedEs = ExtraSpaces.fromRect(
              nonHighlightedExtraSpace
            ),
            areaMeasurer = measurementsConfig.areaMeasurer,
            textStrokeWidth = 2.0f,
            backgroundAlpha = 15,
            callback = callback
          )
        } else {
          PolygonComponent(
            context = context,
            markupId = markupId,
            geoData = geoData,
            markupWidth = markupWidth,
            markupHeight = markupHeight,
            highlightedEs = ExtraSpaces.fromRect(
              highlightedExtraSpace
            ),
            nonHighlightedEs = ExtraSpaces.fromRect(
              nonHighlightedExtraSpace
            ),
            callback = callback
          )
        }
      }
      MarkupGeoData.Properties.Style.RECTANGLE -> {
        // Rectangles reuse PolygonComponent, the same class as non-measurement polygons.
        PolygonComponent(
          context = context,
          markupId = markupId,
          geoData = geoData,
          markupWidth = markupWidth,
          markupHeight = markupHeight,
          highlightedEs = ExtraSpaces.fromRect(
            highlightedExtraSpace
          ),
          nonHighlightedEs = ExtraSpaces.fromRect(
            nonHighlightedExtraSpace
          ),
          callback = callback
        )
      }
      // The callback argument is not passed on for this style.
      MarkupGeoData.Properties.Style.PTS_RECTANGLE -> {
        // This branch passes the shared no-op callback.
        RectangleComponent2(
          context = context,
          markupId = markupId,
          geoData = geoData,
          markupWidth = markupWidth,
          markupHeight = markupHeight,
          highlightedEs = ExtraSpaces.fromRect(
            highlightedExtraSpace
          ),
          nonHighlightedEs = ExtraSpaces.fromRect(
            nonHighlightedExtraSpace
          ),
          callback = RectangleComponent2.getDefaultCallback()
        )
      }
      MarkupGeoData.Properties.Style.ELLIPSE -> {
        EllipseComponent(
          context = context,
          markupId = markupId,
          geoData = geoData,
          markupWidth = markupWidth,
          markupHeight = markupHeight,
          highlightedEs = ExtraSpaces.fromRect(
            highlightedExtraSpace
          ),
          nonHighlightedEs = ExtraSpaces.fromRect(
            nonHighlightedExtraSpace
          ),
          callback = callback
        )
      }
      MarkupGeoData.Properties.Style.CLOUD -> {
        // CLOUD markups are built as RectangleComponent.
        RectangleComponent(
          context = context,
          markupId = markupId,
          geoData = geoData,
          markupWidth = markupWidth,
          markupHeight = markupHeight,
          highlightedEs = ExtraSpaces.fromRect(
            highlightedExtraSpace
          ),
          nonHighlightedEs = ExtraSpaces.fromRect(
            nonHighlightedExtraSpace
          ),
          callback = callback
        )
      }
      MarkupGeoData.Properties.Style.TEXT -> {
        TextComponent(
          context = context,
          markupId = markupId,
          geoData = geoData,
          markupWidth = markupWidth,
          markupHeight = markupHeight,
          highlightedEs = ExtraSpaces.fromRect(
            highlightedExtraSpace
          ),
          nonHighlightedEs = ExtraSpaces.fromRect(
            nonHighlightedExtraSpace
          ),
          callback = callback
        )
      }
      MarkupGeoData.Properties.Style.MEASUREMENT,
      MarkupGeoData.Properties.Style.MEASUREMENT_LINE -> {
        // Both styles become ArrowComponent with the line head multipliers, the configured line
        // measurer and textStrokeWidth; the render thinning multiplier is again 1.0.
        ArrowComponent(
          context = context,
          markupId = markupId,
          geoData = geoData,
          markupWidth = markupWidth,
          markupHeight = markupHeight,
          highlightedEs = ExtraSpaces.fromRect(
            highlightedExtraSpace
          ),
          nonHighlightedEs = ExtraSpaces.fromRect(
            nonHighlightedExtraSpace
          ),
          lineMeasurer = measurementsConfig.lineMeasurer,
          multiplierForArrowHeadWidth = lineArrowHeadWidthMultiplier,
          multiplierForArrowStemWidth = lineArrowHeadStemMultiplier,
          multiplierForArrowBoundingLineHeight = lineArrowHeadWidthMultiplier,
          textStrokeWidth = textStrokeWidth,
          arrowStrokeWidthThinningMultiplierForRender = defaultTemplateSize(),
          callback = callback
        )
      }
      MarkupGeoData.Properties.Style.MEASUREMENT_MULTI_LINE -> {
        // Multi-segment measurements get LineMeasurementComponent with the same line measurer and
        // line head-width multiplier.
        LineMeasurementComponent(
          context = context,
          markupId = markupId,
          geoData = geoData,
          markupWidth = markupWidth,
          markupHeight = markupHeight,
          highlightedEs = ExtraSpaces.fromRect(
            highlightedExtraSpace
          ),
          nonHighlightedEs = ExtraSpaces.fromRect(
            nonHighlightedExtraSpace
          ),
          lineMeasurer = measurementsConfig.lineMeasurer,
          arrowHeadWidthMultiplier = lineArrowHeadWidthMultiplier,
          boundingLineHeightMultiplier = lineArrowHeadWidthMultiplier,
          textStrokeWidth = textStrokeWidth,
          arrowStrokeWidthThinningMultiplierForRender = defaultTemplateSize(),
          callback = callback
        )
      }
      MarkupGeoData.Properties.Style.DRAWING,
      MarkupGeoData.Properties.Style.HIGHLIGHTER -> {
        // Drawing and highlighter share FreehandComponent with a literal thinning multiplier of 1.
        FreehandComponent(
          context = context,
          markupId = markupId,
          geoData = geoData,
          markupWidth = markupWidth,
          markupHeight = markupHeight,
          highlightedEs = ExtraSpaces.fromRect(
            highlightedExtraSpace
          ),
          nonHighlightedEs = ExtraSpaces.fromRect(
            nonHighlightedExtraSpace
          ),
          strokeWidthThinningMultiplierForRender = 1f,
          callback = callback
        )
      }
      MarkupGeoData.Properties.Style.SYMBOL -> {
        // The group gets its own ExtraSpaces, while children receive the raw Rects and wrap them
        // again in their own branches.
        val highlightedEs2 = ExtraSpaces.fromRect(
          highlightedExtraSpace
        )
        val nonHighlightedEs2 = ExtraSpaces.fromRect(
          nonHighlightedExtraSpace
        )

        // Child markups inherit the symbol's color, alpha and width where they have none
        val markupMap = geoData.properties.markups?.map {
            val mergedGeo = it.mergeDefaults(geoData.properties)
            // Each child is built with the symbol's id, size and extra-space Rects; a child whose
            // style is SYMBOL recurses again.
            val markup = createMarkup(
              context,
              markupId = markupId,
              geoData = mergedGeo,
              markupWidth = markupWidth,
              markupHeight = markupHeight,
              highlightedExtraSpace = highlightedExtraSpace,
              nonHighlightedExtraSpace = nonHighlightedExtraSpace,
              arrowHeadWidthMultiplier = arrowHeadWidthMultiplier,
              arrowHeadStemMultiplier = arrowHeadStemMultiplier,
              lineArrowHeadWidthMultiplier = lineArrowHeadWidthMultiplier,
              lineArrowHeadStemMultiplier = lineArrowHeadStemMultiplier,
              lineArrowBoundingLineHeightMultiplier = lineArrowBoundingLineHeightMultiplier,
              textStrokeWidth = textStrokeWidth,
              measurementsConfig = measurementsConfig,
              callback = callback
            )

            // Children whose style has no branch come back null and are dropped by filterNotNull;
            // a null markups list yields an empty group.
            if (markup != null) {
              return@map markup
            }

            return@map null
          }?.filterNotNull() ?: emptyList()


        // symbolWidth and symbolHeight receive the same markupWidth and markupHeight that each
        // child got.
        GroupComponent(
          context = context,
          geoData = geoData,
          markupId = markupId,
          symbolWidth = markupWidth,
          symbolHeight = markupHeight,
          highlightedEs = highlightedEs2,
          nonHighlightedEs = nonHighlightedEs2,
          markupUiComponents = markupMap,
          callback = callback
        )
      }
      else -> {
        // Null tells the caller that no component exists for this style.
        null
      }
  } as MarkupComponent<Artist>?
}

}

/**
 * A non-null value on the child always wins over the default; e.g. child alpha null and width 2
 * with defaults alpha 80 and width 5 give alpha 80 and width 2.
 */
fun GeoData.mergeDefaults(default: GeoData.Properties): GeoData {
  val mergedColor = properties.color ?: default.color
  val mergedAlpha = properties.alpha ?: default.alpha
  val mergedWidth = properties.width ?: default.width
  // Every other property is kept by copying the child's properties with only these three replaced.
  val mergedProperties = properties.copy(
    color = mergedColor,
    alpha = mergedAlpha,
    width = mergedWidth
  )

  // Only properties changes; the rest of the GeoData comes from the child through copy.
  return copy(properties = mergedProperties)
}

/**
 * Fixed 1.0 used as the render thinning multiplier for the arrow and line measurement components.
 */
private fun defaultTemplateSize(): Float {
  return 1.0f
}
