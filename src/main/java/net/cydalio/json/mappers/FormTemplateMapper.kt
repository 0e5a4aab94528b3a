/*
 * Builds FormTemplate objects from parsed JSON. Each field call binds a FormTemplate property to
 * its JSON key, and create reads every declared field out of the Value to fill the constructor.
 * projectId, creatorUserId, lastEditorUserId, the timestamps and deletedAt are not declared here
 * and are inherited from BaseProjectResourceMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.FormTemplate

class FormTemplateMapper: BaseProjectResourceMapper<FormTemplate>() {
    val id = field(FormTemplate::id, "id")
    val name = field(FormTemplate::name, "name")
    val kind = field(FormTemplate::kind, "kind")
    private val checksum = field(FormTemplate::checksum, "checksum")
    private val publishedAt = field(FormTemplate::publishedAt, "published_at")
    private val viewEditPermissions = field(FormTemplate::viewEditPermissions,"view_edit_permissions")
    /**
     * The Kotlin property is type but its JSON key is form_type, so renaming either side must keep
     * this pairing intact.
     */
    private val type = field(FormTemplate::type, "form_type")

    override fun create(value: Value<FormTemplate>) = FormTemplate(
        id = value.of(id),
        name = value.of(name),
        kind = value.of(kind),
        checksum = value.of(checksum),
        projectId = value.of(projectId),
        creatorUserId = value.of(creatorUserId),
        lastEditorUserId = value.of(lastEditorUserId),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        publishedAt = value.of(publishedAt),
        viewEditPermissions = value.of(viewEditPermissions),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt),
        type = value.of(type)
    )
}
