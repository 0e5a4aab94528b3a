/*
 * Builds a Form_section_record_inputs from the twenty values a cursor mapper decodes, keeping
 * every value in the same position.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Form_section_record_inputs
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind

import org.joda.time.DateTime

/**
 * This function type equals the mapper parameter of SelectActiveInputsInRecordCursorMapper, so
 * passing this object there yields rows as Form_section_record_inputs.
 */
internal object SelectActiveInputsInRecordRowMapper : (UUID, Long, Long, DateTime?, DateTime?,
    DateTime, DateTime, DateTime?, UUID, Int, Int, Int, FormInputKind, UUID?, FormInputEntityType?,
    String?, String?, UUID, UUID, UUID?) -> Form_section_record_inputs {
  /**
   * Values reach the constructor purely by position, so form_section_record_id_ differs from the
   * field only in its parameter name. Swapping two parameters of the same type, such as project_id
   * and id, would compile but store each value in the other's field.
   */
  override fun invoke(
    project_id: UUID,
    p2: Long,
    p3: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    p10: Int,
    p11: Int,
    p12: Int,
    kind: FormInputKind,
    form_data_type_id: UUID?,
    entity_type: FormInputEntityType?,
    p16: String?,
    p17: String?,
    form_section_record_id_: UUID,
    form_template_section_record_input_id: UUID,
    default_entity_id: UUID?
  ): Form_section_record_inputs = Form_section_record_inputs(
    project_id,
    p2,
    p3,
    created_at,
    updated_at,
    device_created_at,
    device_updated_at,
    deleted_at,
    id,
    p10,
    p11,
    p12,
    kind,
    form_data_type_id,
    entity_type,
    p16,
    p17,
    form_section_record_id_,
    form_template_section_record_input_id,
    default_entity_id
  )
}
