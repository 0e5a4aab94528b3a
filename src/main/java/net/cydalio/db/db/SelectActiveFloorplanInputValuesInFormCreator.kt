/*
 * Builds one SelectActiveFloorplanInputValuesInForm from thirteen already-decoded column values,
 * passing each argument to the constructor unchanged and in the same order. Its parameter types
 * and order match the mapper lambda of SelectActiveFloorplanInputValuesInFormCursorMapper, so it
 * can serve as that mapper to produce typed rows.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.SelectActiveFloorplanInputValuesInForm
import org.joda.time.DateTime

internal object SelectActiveFloorplanInputValuesInFormCreator :
    Function13<UUID, UUID, UUID, UUID, String, String?, UUID, UUID?, Boolean, DateTime,
        DateTime, DateTime, DateTime?, SelectActiveFloorplanInputValuesInForm> {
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
  ): SelectActiveFloorplanInputValuesInForm = SelectActiveFloorplanInputValuesInForm(
    input_id, value_id, fsriv_id, id, name, organization, project_id, folder_id, is_pdf, created_at, updated_at, device_updated_at, deleted_at
  )
}
