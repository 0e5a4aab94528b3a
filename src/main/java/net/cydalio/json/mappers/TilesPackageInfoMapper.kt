/*
 * Builds the tile-package description from a decoded Value, reading three mappings with value.of
 * into named constructor arguments.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.lib.TilesPackageInfo

internal class TilesPackageInfoMapper: Mapper<TilesPackageInfo>() {
    /**
     * The JSON keys differ from the property names, so renaming tilesBaseUrl, tilesRowCount or
     * tilesColumnCount leaves the keys that are read unchanged.
     */
    private val tilesBaseUrl = field(TilesPackageInfo::tilesBaseUrl, "base_tile_url")
    private val tilesRowCount = field(TilesPackageInfo::tilesRowCount, "number_of_rows")
    private val tilesColumnCount = field(TilesPackageInfo::tilesColumnCount, "number_of_columns")

    override fun create(value: Value<TilesPackageInfo>) = TilesPackageInfo(
        tilesBaseUrl = value.of(tilesBaseUrl),
        tilesRowCount = value.of(tilesRowCount),
        tilesColumnCount = value.of(tilesColumnCount)
    )
}
