/*
 * Maps JSON objects to BelmeTia models by declaring one field binding per JSON key and assembling
 * the model in create. The four own fields use BelmeTia-specific keys, while projectId, the user
 * ids and the timestamps are bindings inherited from BaseProjectResourceMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.BelmeTia

class BelmeTiaMapper : BaseProjectResourceMapper<BelmeTia>() {
    private val id = field(BelmeTia::id, "id")
    private val externalQRCodeId = field(BelmeTia::externalQRCodeId, "external_qr_code_id")
    private val entityType = field(BelmeTia::entityType, "entity_type")
    private val entityId = field(BelmeTia::entityId, "entity_id")

    /**
     * Both user ids pass through toLong() because the model receives them as Long values.
     */
    override fun create(value: Value<BelmeTia>) = BelmeTia(
            id = value.of(id),
            externalQRCodeId = value.of(externalQRCodeId),
            entityType = value.of(entityType),
            entityId = value.of(entityId),
            projectId = value.of(projectId),
            creatorUserId = value.of(creatorUserId).toLong(),
            lastEditorUserId = value.of(lastEditorUserId).toLong(),
            createdAt = value.of(createdAt),
            deletedAt = value.of(deletedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            updatedAt = value.of(updatedAt)
    )

    companion object
}
