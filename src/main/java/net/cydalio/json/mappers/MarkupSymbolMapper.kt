package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import net.cydalio.models.MarkupSymbol

/**
 * Builds a MarkupSymbol from JSON; the shape is carried in geoData.
 */
internal class MarkupSymbolMapper : Mapper<MarkupSymbol>() {

    private val id = field(MarkupSymbol::id)
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deletedAt = deletedAtField()
    /**
     * The JSON key is "data", not "geo_data", so the key must be named here.
     */
    private val geoData = field(MarkupSymbol::geoData, "data")
    private val name = field(MarkupSymbol::name)

    /**
     * Each value passed to the constructor must come from a field declared above.
     */
    override fun create(value: Value<MarkupSymbol>) = MarkupSymbol(
        id = value.of(id),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deletedAt = value.of(deletedAt),
        geoData = value.of(geoData),
        name = value.of(name)
    )
}
