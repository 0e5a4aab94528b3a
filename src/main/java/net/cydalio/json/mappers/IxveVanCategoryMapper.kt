package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.IxveVanCategory
import net.cydalio.models.TargetBackendId

internal class IxveVanCategoryMapper : Mapper<IxveVanCategory>() {
    /**
     * No JSON name is passed for id and name, unlike in MarkupMapper.
     */
    private val id = field(IxveVanCategory::id)
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deletedAt = deletedAtField()
    private val name = field(IxveVanCategory::name)

    override fun create(value: Value<IxveVanCategory>) =
            with(value) {
                IxveVanCategory(
                        of(id), of(createdAt), of(updatedAt), of(deletedAt),
                        TargetBackendId.US, of(name)
                )
            }
}
