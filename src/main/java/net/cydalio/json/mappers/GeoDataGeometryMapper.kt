/*
 * Maps GeoData geometry between JSON and the model through a pristineModels Mapper. Each field
 * pairs a Geometry property with its JSON key, and create builds a Geometry from the values read
 * for those fields. Only the type field is given its own adapter here; the other three name no
 * adapter.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import com.squareup.moshi.JsonAdapter
import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.PointF2D
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.lib.GeoData

/**
 * The enum lives in the geo package while the model is net.cydalio.models.lib.GeoData, so the
 * alias keeps the two GeoData names apart.
 */
private typealias GeometryType = net.cydalio.geo.GeoData.Geometry.Type

/**
 * See [GeoData.Geometry]
 */
class GeoDataGeometryMapper : Mapper<GeoData.Geometry>() {
    private val coordinates = field<GeoData.Geometry, List<PointF2D>>(
        GeoData.Geometry::coordinates, "coordinates"
    )

    private val radii = field<GeoData.Geometry, DimensionF2D>(
        GeoData.Geometry::radii, "radii"
    )

    private val defaultSize = field<GeoData.Geometry, DimensionF2D>(
        GeoData.Geometry::defaultSize, "defaultSize"
    )

    /**
     * The companion builder runs once per mapper instance, when this property is initialized.
     */
    private val type = field<GeoData.Geometry, GeometryType>(
        GeoData.Geometry::type, "type",
        buildNullSafeGeometryTypeJsonAdapter()
    )

    /**
     * Each argument is read through a field object declared above, so a new Geometry property
     * needs both a field and an entry here.
     */
    override fun create(value: Value<GeoData.Geometry>): GeoData.Geometry {
        return GeoData.Geometry(
            type = value.of(type),
            coordinates = value.of(coordinates),
            radii = value.of(radii),
            defaultSize = value.of(defaultSize)
        )
    }

    companion object {
        /**
         * nullSafe lets a JSON null read as null, and a null write as JSON null, without reaching
         * EnumJsonAdapter.
         */
        private fun buildNullSafeGeometryTypeJsonAdapter(): JsonAdapter<GeometryType> {
            // The map holds only the constants whose JSON names differ from the lower-cased form;
            // for example, POLYGON is written as "Polygon".
            val map = HashMap<GeometryType, String>()
            map[GeometryType.POLYGON] = "Polygon"
            map[GeometryType.LINE_STRING] = "LineString"

            // Overridden names win, everything else is lower-cased; unknown values map to UNRECOGNIZABLE
            return EnumJsonAdapter(
                GeometryType::class.java,
                { map[it] ?: ENUM_LOWER_CASE_FORMATTER(it) },
                { GeometryType.UNRECOGNIZABLE }
            ).nullSafe()
        }
    }
}
