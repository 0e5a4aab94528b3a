/*
 * Builds a PmGroup from a Value. Each private field pairs a model property with a key, and create
 * reads every field through value.of and passes it to the constructor.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import net.cydalio.models.PmGroup

internal class PmGroupMapper : Mapper<PmGroup>() {

    /**
     * The eight project and audit fields come from helper functions with no visible key, while id,
     * code and name are declared with explicit JSON names.
     */
    private val projectId = projectIdField()
    private val creatorUserId = creatorUserIdField()
    private val lastEditorUserId = lastEditorUserIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()
    private val id = field(PmGroup::id, "id")
    private val code = field(PmGroup::code, "code")
    private val name = field(PmGroup::name, "name")

    /**
     * Every argument is passed by name, so the order here need not match the constructor's
     * parameter order.
     */
    override fun create(value: Value<PmGroup>): PmGroup {
        return PmGroup(
            projectId = value.of(projectId),
            creatorUserId = value.of(creatorUserId),
            lastEditorUserId = value.of(lastEditorUserId),
            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            deletedAt = value.of(deletedAt),
            id = value.of(id),
            code = value.of(code),
            name = value.of(name)
        )
    }
}
