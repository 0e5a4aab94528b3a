/*
 * Builds a TemplateChecklist from a decoded Value, reading each mapping with value.of into named
 * constructor arguments. Only the id and name mappings are declared here. As in TaskUserMapper,
 * the project, creator, editor and timestamp mappings used in create resolve through
 * BaseProjectResourceMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.TemplateChecklist

internal class TemplateChecklistMapper: BaseProjectResourceMapper<TemplateChecklist>() {
    private val idMapping = field(TemplateChecklist::id, "id")
    private val name = field(TemplateChecklist::name, "name")

    override fun create(value: Value<TemplateChecklist>) = TemplateChecklist(
            id = value.of(idMapping),
            name = value.of(name),
            projectId = value.of(projectId),
            creatorUserId = value.of(creatorUserId),
            lastEditorUserId = value.of(lastEditorUserId),
            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            deletedAt = value.of(deletedAt)
    )
}
