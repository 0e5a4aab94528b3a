/*
 * Links two RFIs within a project as one resource; RfiSlim gives a reduced view of a related RFI,
 * where status, number and company code may be null.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

data class RfiRelation(
        override val id: UUID,
        override val createdAt: DateTime,
        override val updatedAt: DateTime,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?,
        override val projectId: UUID,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        val rfi1: UUID,
        val rfi2: UUID) : ProjectResource<UUID> {

    /**
     * The few fields of a related RFI that a relation shows.
     */
    data class RfiSlim(val id: UUID, val name: String, val status: Rfi.Status?, val number: Long?, val companyCode: String?)
}
