/*
 * Data record of a report-generation request against a report template in a project, with user,
 * batch number and optional JSON.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteReportTemplate(
    override val id: UUID,
    val reportTemplateId: UUID,
    override val projectId: UUID,
    val apiEvent: ApiEvent,
    override val apiUserId: Long,
    override val apiBatchNumber: Long,
    override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID> {
    override val localModelId: UUID
        get() = reportTemplateId

    /**
     * Posting a generate-report request is the only event this record can carry.
     */
    enum class ApiEvent {
        POST_GENERATE_REPORT
    }
}
