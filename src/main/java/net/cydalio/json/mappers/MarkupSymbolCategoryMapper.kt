package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.MarkupSymbolCategory
import net.cydalio.models.TargetBackendId

internal class MarkupSymbolCategoryMapper : Mapper<MarkupSymbolCategory>() {
    /**
     * No JSON name is passed for id and name, unlike in MarkupMapper.
     */
    private val id = field(MarkupSymbolCategory::id)
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deletedAt = deletedAtField()
    private val name = field(MarkupSymbolCategory::name)

    override fun create(value: Value<MarkupSymbolCategory>) =
            with(value) {
                MarkupSymbolCategory(
                        of(id), of(createdAt), of(updatedAt), of(deletedAt),
                        TargetBackendId.US, of(name)
                )
            }
}
