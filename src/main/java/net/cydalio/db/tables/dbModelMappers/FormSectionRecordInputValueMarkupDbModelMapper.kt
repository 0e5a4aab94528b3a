/*
 * Works in both directions for form section record input value markups. The DbModelMapper override
 * turns a table row into a FormSectionRecordInputValueMarkup model. A second helper then turns
 * that model into a generic MarkupEntity, so these markups can be handled together with markups
 * from other sources.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_section_record_input_value_markups
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.Source

internal object FormSectionRecordInputValueMarkupDbModelMapper : DbModelMapper<FormSectionRecordInputValueMarkup, Form_section_record_input_value_markups> {

    /**
     * Marks the entity with Source.FORM_SECTION_RECORD_INPUT_VALUE and uses
     * formSectionRecordInputValueId as sourceId. Together these two values record which kind of
     * record the markup belongs to and which record it is; all other fields pass through
     * unchanged.
     */
    fun FormSectionRecordInputValueMarkup.mapToMarkupEntity(): MarkupEntity {
        return MarkupEntity(
            id = this.id,
            projectId = this.projectId,
            source = Source.FORM_SECTION_RECORD_INPUT_VALUE,
            sourceId = this.formSectionRecordInputValueId,
            geoData = this.geoData,
            createdAt = this.createdAt,
            updatedAt = this.updatedAt,
            deviceCreatedAt = this.deviceCreatedAt,
            deviceUpdatedAt = this.deviceUpdatedAt,
            deletedAt = this.deletedAt,
            creatorUserId = this.creatorUserId,
            lastEditorUserId = this.lastEditorUserId
        )
    }

    /**
     * Plain column-to-property copy; geo_data is passed through as geoData without parsing.
     */
    override fun Form_section_record_input_value_markups.mapToModel(): FormSectionRecordInputValueMarkup {
        return FormSectionRecordInputValueMarkup(
            id = id,
            geoData = geo_data,
            formSectionRecordInputValueId = form_section_record_input_value_id,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at
        )
    }
}
