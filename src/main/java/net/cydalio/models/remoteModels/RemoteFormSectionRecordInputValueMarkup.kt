/*
 * Describes one remote event on an input value markup, linked to its input value and project, with
 * a batch number and an optional JSON body.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteFormSectionRecordInputValueMarkup(
        override val id: UUID,
        override val projectId: UUID,
        override val apiUserId: Long,
        override val apiBatchNumber: Long,
        override val jsonString: String?,
        val apiEvent: ApiEvent,
        val formSectionRecordInputValueMarkupId: UUID,
        val formSectionRecordInputValueId: UUID
) : RemoteModel<UUID>, ProjectModel<UUID> {
    /**
     * Returns the markup's id rather than this entry's own id, and stays out of equals and
     * hashCode.
     */
    override val localModelId: UUID
        get() = formSectionRecordInputValueMarkupId

    enum class ApiEvent {
        GET,
        POST,
        UPDATE,
        DELETE
    }
}
