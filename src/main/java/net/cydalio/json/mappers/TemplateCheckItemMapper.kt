/*
 * Builds a TemplateCheckItem from a decoded Value, reading each mapping with value.of into named
 * constructor arguments. It extends Mapper directly, so it declares every mapping that create
 * reads. The item-specific mappings name their snake_case keys explicitly, while the project and
 * timestamp mappings come from helper calls.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.TemplateCheckItem

internal class TemplateCheckItemMapper: Mapper<TemplateCheckItem>() {
    private val idMapping = field(TemplateCheckItem::id, "id")
    private val name = field(TemplateCheckItem::name, "name")
    /**
     * The creator and editor keys are written out here, while TaskUserMapper and
     * TemplateChecklistMapper read the same fields without declaring them.
     */
    private val creatorUserId = field(TemplateCheckItem::creatorUserId, "creator_user_id")
    private val lastEditorUserId = field(TemplateCheckItem::lastEditorUserId, "last_editor_user_id")
    private val projectId = projectIdField()
    private val templateChecklistId = field(TemplateCheckItem::templateChecklistId, "template_checklist_id")
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    /**
     * The argument order follows the declarations above, but it need not, since every argument is
     * named.
     */
    override fun create(value: Value<TemplateCheckItem>) = TemplateCheckItem(
        id = value.of(idMapping),
        name = value.of(name),
        creatorUserId = value.of(creatorUserId),
        lastEditorUserId = value.of(lastEditorUserId),
        projectId = value.of(projectId),
        templateChecklistId = value.of(templateChecklistId),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt)
    )
}
