/*
 * Maps a whole GeoData object by pairing its properties and geometry with their JSON keys; the
 * geometry part is described by GeoDataGeometryMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.lib.GeoData

/**
 * See [GeoData] & [GeoDataGeometryMapper]
 */
class GeoDataMapper : Mapper<GeoData>() {
    private val properties = field<GeoData, GeoData.Properties>(
        GeoData::properties, "properties"
    )

    private val geometry = field<GeoData, GeoData.Geometry>(
        GeoData::geometry, "geometry"
    )

    /**
     * The model is built only from the two declared fields, so any JSON key besides these two
     * plays no part in the result.
     */
    override fun create(value: Value<GeoData>): GeoData {
        return GeoData(
            properties = value.of(properties),
            geometry = value.of(geometry)
        )
    }
}
