/*
 * Binds the 18 positional parameters of the fat-RFIs query from a SelectFatRfisQuery. The optional
 * project, RFI id and timestamp values are first encoded through rfisAdapter, and a null stays
 * null. Each value is then bound at every placeholder position that uses it.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectFatRfisQueryBinder(
  private val query: RfisQueriesImpl.SelectFatRfisQuery<*>,
  private val impl: RfisQueriesImpl
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(statement: SqlPreparedStatement) {
	val project_id = query.project_id?.let { impl.database.rfisAdapter.project_idAdapter.encode(it) }
	val specific_rfi_id = query.specific_rfi_id?.let { impl.database.rfisAdapter.idAdapter.encode(it) }
	val updated_at = query.updated_at?.let { impl.database.rfisAdapter.updated_atAdapter.encode(it) }
	val device_updated_at = query.device_updated_at?.let { impl.database.rfisAdapter.device_updated_atAdapter.encode(it) }
	// current_user_id fills slots 1 to 4 and slot 13. Each placeholder counts as its own position,
	// so a repeated value must be bound again at every slot.
	statement.bindLong(1, query.current_user_id)
	statement.bindLong(2, query.current_user_id)
	statement.bindLong(3, query.current_user_id)
	statement.bindLong(4, query.current_user_id)
	statement.bindString(5, project_id)
	statement.bindString(6, project_id)
	statement.bindLong(7, query.creator_user_id)
	statement.bindLong(8, query.creator_user_id)
	statement.bindLong(9, query.only_include_active_rfis)
	statement.bindString(10, specific_rfi_id)
	statement.bindString(11, specific_rfi_id)
	statement.bindString(12, specific_rfi_id)
	statement.bindLong(13, query.current_user_id)
	// updated_at and device_updated_at were encoded to Long by the adapters above, so they go
	// through bindLong. An absent value binds null at both of its slots.
	statement.bindLong(14, updated_at)
	statement.bindLong(15, updated_at)
	statement.bindLong(16, device_updated_at)
	statement.bindLong(17, device_updated_at)
	statement.bindLong(18, query.limit)
  }
}
