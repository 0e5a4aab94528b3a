/*
 * Holds one remote copy of a form section record input, tagged with its project, API event kind,
 * user, batch number and optional JSON, and fulfils both RemoteModel and ProjectModel.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteFormSectionRecordInput(override val id: UUID,
                                        val formSectionRecordInputId: UUID,
                                        val formSectionRecordId: UUID,
                                        override val projectId: UUID,
                                        val apiEvent: ApiEvent,
                                        override val apiUserId: Long,
                                        override val apiBatchNumber: Long,
                                        override val jsonString: String?) : RemoteModel<UUID>, ProjectModel<UUID> {
    /**
     * Resolves to the local input's id, which is separate from this record's own id.
     */
    override val localModelId: UUID
        get() = formSectionRecordInputId

    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }
}
