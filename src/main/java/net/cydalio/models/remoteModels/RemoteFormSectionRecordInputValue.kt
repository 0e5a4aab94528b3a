/*
 * Holds one remote copy of a form section record input value, linking it to its input and record
 * value and optionally to a data type value, attachment, signature, fillable PDF attachment, and
 * thumbnail or flattened files awaiting upload, along with project, API event kind, user, batch
 * number and optional JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteFormSectionRecordInputValue(override val id: UUID,
                                        val formSectionRecordInputValueId: UUID,
                                        val formSectionRecordInputId: UUID,
                                        val formSectionRecordValueId: UUID,
                                        val formDataTypeValueId: UUID?,
                                        val attachmentId: UUID?,
                                        val signatureId: UUID?,
                                        val fillablePdfFormAttachmentId: UUID?,
                                        val thumbFileToBeUploadedId: UUID? = null,
                                        val flattenedFileToBeUploadedId: UUID? = null,
                                        override val projectId: UUID,
                                        val apiEvent: ApiEvent,
                                        override val apiUserId: Long,
                                        override val apiBatchNumber: Long,
                                        override val jsonString: String?) : RemoteModel<UUID>, ProjectModel<UUID> {
    override val localModelId: UUID
        get() = formSectionRecordInputValueId

    enum class ApiEvent {
        GET, POST, UPDATE, DELETE
    }
}
