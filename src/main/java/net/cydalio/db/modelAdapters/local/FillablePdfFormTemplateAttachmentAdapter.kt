/*
 * Builds the adapter set for fillable PDF form template attachment rows, with every column bound
 * by name.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Fillable_pdf_form_template_attachments

internal object FillablePdfFormTemplateAttachmentAdapter {
  /**
   * Two id columns share the UUID adapter and five timestamp columns share the date-time adapter,
   * the same mapping as the non-template attachment rows.
   */
  fun create(
    uuidColumnAdapter: UuidColumnAdapter,
    dateTimeColumnAdapter: DateTimeColumnAdapter
  ) = Fillable_pdf_form_template_attachments.Adapter(
    idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter
  )
}
