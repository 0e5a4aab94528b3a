/*
 * Turns JSON objects into FileToBeCached.SheetInfo models by pairing each property with a
 * snake_case key. Unlike the internal mappers beside it, the class is public, and it declares all
 * six fields itself without the shared timestamp or user helpers.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FileToBeCached

class SheetInfoMapper : Mapper<FileToBeCached.SheetInfo>() {
    private val sheetId = field(FileToBeCached.SheetInfo::sheetId, "sheet_id")
    private val floorplanId = field(FileToBeCached.SheetInfo::floorplanId, "floorplan_id")
    private val sheetVersion = field(FileToBeCached.SheetInfo::sheetVersion, "sheet_version")
    private val isTextContent = field(FileToBeCached.SheetInfo::isTextContent, "is_text_content")
    private val isThumb = field(FileToBeCached.SheetInfo::isThumb, "is_thumb")
    private val tilesPackageInfo = field(FileToBeCached.SheetInfo::tilesPackageInfo, "tiles_package_info")

    /**
     * Builds the SheetInfo from the values read for all six fields, one value.of call per field.
     */
    override fun create(value: Value<FileToBeCached.SheetInfo>) = FileToBeCached.SheetInfo(
            sheetId = value.of(sheetId),
            floorplanId = value.of(floorplanId),
            sheetVersion = value.of(sheetVersion),
            isTextContent = value.of(isTextContent),
            isThumb = value.of(isThumb),
            tilesPackageInfo = value.of(tilesPackageInfo)
    )
}
