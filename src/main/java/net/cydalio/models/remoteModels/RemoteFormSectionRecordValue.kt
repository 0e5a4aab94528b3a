/*
 * Describes one remote event on a form section record value, tied to its record and project, with
 * a batch number and an optional JSON body.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteFormSectionRecordValue(
        override val id: UUID,
        val formSectionRecordValueId: UUID,
        val formSectionRecordId: UUID,
        override val projectId: UUID,
        val apiEvent: ApiEvent,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {
    /**
     * Returns formSectionRecordValueId rather than this entry's own id.
     */
    override val localModelId: UUID
        get() = formSectionRecordValueId

    /**
     * Unlike the ApiEvent enum in RemoteBelmeTia, this one includes UPDATE.
     */
    enum class ApiEvent {
        GET,
        POST,
        UPDATE,
        DELETE
    }
}
