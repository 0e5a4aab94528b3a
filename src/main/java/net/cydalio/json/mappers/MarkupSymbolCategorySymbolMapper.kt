package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.MarkupSymbolCategorySymbol
import net.cydalio.models.TargetBackendId

/**
 * Builds a MarkupSymbolCategorySymbol from JSON, pairing a category with a symbol and recording
 * which backend region the link is anchored to.
 */
internal class MarkupSymbolCategorySymbolMapper : Mapper<MarkupSymbolCategorySymbol>() {

    private val id = field(MarkupSymbolCategorySymbol::id)
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deletedAt = deletedAtField()
    /**
     * The JSON key is given explicitly because it is snake_case while the property is camelCase.
     */
    private val markupSymbolCategoryId = field(MarkupSymbolCategorySymbol::markupSymbolCategoryId,
        "markup_symbol_category_id")

    private val markupSymbolId = field(MarkupSymbolCategorySymbol::markupSymbolId,
        "markup_symbol_id")

    // Unrecognized region values in JSON fall back to US
    private val anchorRegion = field(MarkupSymbolCategorySymbol::anchorRegion,
        "anchor_region",
        EnumJsonAdapter(
            TargetBackendId::class.java,
            ENUM_LOWER_CASE_FORMATTER,
            { TargetBackendId.US }
        )
    )

    /**
     * Every declared field is read here; a field declared but not read would still be parsed yet
     * never reach the model.
     */
    override fun create(value: Value<MarkupSymbolCategorySymbol>) = MarkupSymbolCategorySymbol(
        id = value.of(id),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deletedAt = value.of(deletedAt),
        markupSymbolCategoryId = value.of(markupSymbolCategoryId),
        markupSymbolId = value.of(markupSymbolId),
        anchorRegion = value.of(anchorRegion)
    )
}
