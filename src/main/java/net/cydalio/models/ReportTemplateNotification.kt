/*
 * Notification text linking a report template to one report generation, with a required creation
 * time.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class ReportTemplateNotification(
    override val id: UUID,
    val reportTemplateId: UUID,
    val reportGenerationId: UUID,
    val notificationText: String,
    val createdAt: DateTime
) : Model<UUID>
