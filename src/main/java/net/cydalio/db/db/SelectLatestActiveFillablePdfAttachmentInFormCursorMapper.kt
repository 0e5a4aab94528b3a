/*
 * Maps a cursor row of seventeen columns into R. The first four columns come from the form section
 * record input values table and columns 4 to 16 from the fillable PDF attachment. Each column is
 * decoded with the adapter of the table it belongs to. The decoded values are then passed to the
 * mapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import org.joda.time.DateTime

/**
 * The queries parameter is used only to reach the database's per-table adapters while decoding.
 */
internal class SelectLatestActiveFillablePdfAttachmentInFormCursorMapper<R : Any>(
  private val mapper: (
    input_id: UUID,
    value_id: UUID,
    fsriv_id: UUID,
    fsriv_device_created_at: DateTime,
    id: UUID,
    version: Long,
    revision: Long,
    project_id: UUID,
    isActive: Boolean,
    createdAt: DateTime?,
    updatedAt: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deletedAt: DateTime?,
    name: String,
    pages: Long?,
    file_url: String
  ) -> R,
  private val queries: FormSectionRecordInputValuesQueriesImpl
) : (SqlCursor) -> R {
  /**
   * NULL-able columns 9, 10 and 13 use ?.let, so a NULL date skips the adapter and arrives as
   * null, and column 15 stays a nullable Long. All other columns use !! and throw on NULL. For the
   * boolean at index 8, only exactly 1 gives true, so a stored 2 would yield false.
   */
  public override fun invoke(cursor: SqlCursor): R = mapper(
    queries.database.form_section_record_input_valuesAdapter.form_section_record_input_idAdapter.decode(cursor.getString(0)!!),
    queries.database.form_section_record_input_valuesAdapter.form_section_record_value_idAdapter.decode(cursor.getString(1)!!),
    queries.database.form_section_record_input_valuesAdapter.idAdapter.decode(cursor.getString(2)!!),
    queries.database.form_section_record_input_valuesAdapter.device_created_atAdapter.decode(cursor.getLong(3)!!),
    queries.database.fillable_pdf_form_attachmentsAdapter.idAdapter.decode(cursor.getString(4)!!),
    cursor.getLong(5)!!,
    cursor.getLong(6)!!,
    queries.database.fillable_pdf_form_attachmentsAdapter.project_idAdapter.decode(cursor.getString(7)!!),
    // Booleans are stored as 0/1 integers
    cursor.getLong(8)!! == 1L,
    cursor.getLong(9)?.let { queries.database.fillable_pdf_form_attachmentsAdapter.created_atAdapter.decode(it) },
    cursor.getLong(10)?.let { queries.database.fillable_pdf_form_attachmentsAdapter.updated_atAdapter.decode(it) },
    queries.database.fillable_pdf_form_attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(11)!!),
    queries.database.fillable_pdf_form_attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(12)!!),
    cursor.getLong(13)?.let { queries.database.fillable_pdf_form_attachmentsAdapter.deleted_atAdapter.decode(it) },
    cursor.getString(14)!!,
    cursor.getLong(15),
    cursor.getString(16)!!
  )
}
