/*
 * Converts a Spec_sections row into a SpecSection model by copying the section's identity, flags,
 * current-version details and audit timestamps across unchanged.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Spec_sections
import net.cydalio.models.SpecSection

internal object SpecSectionsDbModelMapper : DbModelMapper<SpecSection, Spec_sections> {
    /**
     * This is declared as a member extension, so row.mapToModel() resolves only where this object
     * is in scope as dispatch receiver, for example inside with(SpecSectionsDbModelMapper).
     */
    override fun Spec_sections.mapToModel(): SpecSection {
        // Naming the receiver row lets the body read like the other mappers.
        val row = this
        return SpecSection(
            id = row.id,
            projectId = row.project_id,
            sectionNumber = row.section_number,
            conflict = row.conflict,
            processing = row.processing,
            currentVersionTitle = row.current_version_title,
            currentVersionDescription = row.current_version_description,
            currentVersionFileUrl = row.current_version_file_url,
            currentVersionThumbUrl = row.current_version_thumb_url,
            deletedAt = row.deleted_at,
            currentVersionId = row.current_version_id,
            creatorUserId = row.creator_user_id,
            lastEditorUserId = row.last_editor_user_id,
            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceCreatedAt = row.device_created_at,
            deviceUpdatedAt = row.device_updated_at
        )
    }
}
