/*
 * Maps the JSON properties object of a GeoData shape to GeoData.Properties by binding each JSON
 * key to a property, some with a custom adapter. Keys mostly match the property names, except that
 * alpha is read from "opacity" and isMeasurement from "measurement". The injected Moshi is used
 * only to build the adapter for markups, which is a nested list of GeoData.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.cydalio.geo.GeoData.Properties.Style
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.json.adapters.GeoDataPropertiesAlphaJsonAdapter
import net.cydalio.json.adapters.NumberSafeBooleanJsonAdapter
import net.cydalio.models.lib.GeoData

class GeoDataPropertiesMapper(moshi: Moshi) : Mapper<GeoData.Properties>() {
    /**
     * Each Style is named by a lookup lambda, which uses the explicit map entry when there is one
     * and ENUM_LOWER_CASE_FORMATTER otherwise. Style.UNRECOGNIZABLE is passed as the fallback
     * value.
     */
    private val style = field(
            GeoData.Properties::style,
            "style",
            EnumJsonAdapter(
                    Style::class.java,
                    mapOf<Style, String>(
                            // Explicit names override the default lower case formatting
                            Style.MEASUREMENT_LINE to "measurementline",
                            Style.MEASUREMENT_MULTI_LINE to "measurementmultiline"
                    ).let {
                        {
                            // Style.MEASUREMENT_LINE yields "measurementline" from the map, and
                            // any constant missing from the map falls through to the formatter.
                            style: Style ->
                            it[style] ?: ENUM_LOWER_CASE_FORMATTER(style)
                        }
                    },
                    { Style.UNRECOGNIZABLE }
            )
    )
    private val symbolId = field(GeoData.Properties::symbolId, "symbolId")
    private val name = field(GeoData.Properties::name, "name")
    private val color = field(GeoData.Properties::color, "color")
    private val alpha = field(GeoData.Properties::alpha, "opacity", GeoDataPropertiesAlphaJsonAdapter().nullSafe())
    /**
     * nullSafe passes a JSON null through as null instead of handing it to the number-tolerant
     * boolean adapter. alpha and isMeasurement are wrapped the same way.
     */
    private val fill = field(GeoData.Properties::fill, "fill", NumberSafeBooleanJsonAdapter().nullSafe())
    private val description = field(GeoData.Properties::description, "description")
    private val width = field(GeoData.Properties::width, "width")
    private val fontSize = field(GeoData.Properties::fontSize, "fontSize")
    private val arcRadius = field(GeoData.Properties::arcRadius, "arcRadius")
    private val rotation = field(GeoData.Properties::rotation, "rotation")
    private val isMeasurement =
            field(GeoData.Properties::isMeasurement, "measurement", NumberSafeBooleanJsonAdapter().nullSafe())
    private val markups = field(GeoData.Properties::markups, "markups", moshi.adapter(Types.newParameterizedType(List::class.java, GeoData::class.java)))

    /**
     * The arguments are positional, so their order must match the GeoData.Properties constructor.
     * Reordering them could put values into the wrong properties wherever the types coincide.
     */
    override fun create(value: Value<GeoData.Properties>) = GeoData.Properties(
            value.of(style),
            value.of(symbolId),
            value.of(name),
            value.of(color),
            value.of(alpha),
            value.of(fill),
            value.of(description),
            value.of(width),
            value.of(fontSize),
            value.of(arcRadius),
            value.of(rotation),
            value.of(isMeasurement),
            value.of(markups)
    )
}
