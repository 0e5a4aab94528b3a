/*
 * Binds the three key values of a delete statement from constructor fields, encoding the entity
 * type and entity id to strings through the hilti_qr_codes column adapters.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import net.cydalio.models.BelmeTia
import java.util.UUID

private class DeleteByKeyBinder(
  private val external_qr_code_id: String,
  private val impl: BelmeTiaCodesQueriesImpl,
  private val entity_type: BelmeTia.EntityType,
  private val entity_id: UUID,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    // Positions 1 to 3 must follow the placeholder order of the delete SQL.
    statement.bindString(1, external_qr_code_id)
    statement.bindString(2, impl.database.hilti_qr_codesAdapter.entity_typeAdapter.encode(entity_type))
    statement.bindString(3, impl.database.hilti_qr_codesAdapter.entity_idAdapter.encode(entity_id))
  }
}
