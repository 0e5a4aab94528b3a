/*
 * Turns one SQLDelight cursor row into a result of the caller's chosen type R. It reads eight
 * columns by index and decodes the UUID and DateTime values through the column adapters reached
 * via queries.database. It then hands them to the supplied mapper, such as the matching Creator
 * object.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import org.joda.time.DateTime

internal class SelectFieldsForPhotoLinkToFormByAttachmentIdCursorMapper<R : Any>(
  private val mapper: (
    fsriv_id: UUID,
    fsriv_device_created_at: DateTime,
    form_id: UUID,
    form_project_id: UUID,
    form_name: String,
    form_fillable_pdf_revision: Long?,
    form_template_name: String,
    form_status_name: String
  ) -> R,
  private val queries: FormSectionRecordInputValuesQueriesImpl
) : (SqlCursor) -> R {
  /**
   * Indexes 0 to 7 must match the query's select-list order. Every column except 5 is forced
   * non-null with !!, so a NULL there throws NullPointerException, while column 5 passes through
   * as a nullable Long. Column 1 is read as a Long before the date adapter turns it into a
   * DateTime.
   */
  public override fun invoke(cursor: SqlCursor): R = mapper(
    queries.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(0)!!),
    queries.database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(1)!!),
    queries.database.formsAdapter.idAdapter.decode(cursor.getString(2)!!),
    queries.database.formsAdapter.project_idAdapter.decode(cursor.getString(3)!!),
    cursor.getString(4)!!,
    cursor.getLong(5),
    cursor.getString(6)!!,
    cursor.getString(7)!!
  )
}
