/*
 * Builds the adapter set for fillable PDF form attachment rows, binding each column by name.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Fillable_pdf_form_attachments

internal object FillablePdfFormAttachmentAdapter {
  /**
   * The UUID adapter serves both the id and project id columns, and one date-time adapter serves
   * all five timestamps.
   */
  fun create(
    uuidColumnAdapter: UuidColumnAdapter,
    dateTimeColumnAdapter: DateTimeColumnAdapter
  ) = Fillable_pdf_form_attachments.Adapter(
    idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter
  )
}
