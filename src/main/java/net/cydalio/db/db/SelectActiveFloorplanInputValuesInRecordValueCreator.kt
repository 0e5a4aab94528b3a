/*
 * Builds one SelectActiveFloorplanInputValuesInRecordValue from thirteen decoded column values,
 * forwarding every argument to its constructor unchanged and in order. Its signature has the same
 * types and order as the mapper lambda of
 * SelectActiveFloorplanInputValuesInRecordValueCursorMapper, so it fits as that mapper.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectActiveFloorplanInputValuesInRecordValue
import org.joda.time.DateTime

internal object SelectActiveFloorplanInputValuesInRecordValueCreator : Function13<UUID, UUID, UUID,
    UUID, String, String?, UUID, UUID?, Boolean, DateTime, DateTime, DateTime, DateTime?,
    SelectActiveFloorplanInputValuesInRecordValue> {
  override fun invoke(
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    id: UUID,
    name: String,
    organization: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_pdf: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ): SelectActiveFloorplanInputValuesInRecordValue = SelectActiveFloorplanInputValuesInRecordValue(input_id, value_id, fsriv_id, id, name, organization, project_id, folder_id, is_pdf, created_at, updated_at, device_updated_at, deleted_at)
}
