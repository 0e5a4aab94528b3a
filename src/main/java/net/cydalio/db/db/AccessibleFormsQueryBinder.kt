/*
 * Fills the placeholders of the accessible-forms query from the query object, encoding the project
 * id through the forms adapter.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class AccessibleFormsQueryBinder(
  private val impl: FormsQueriesImpl,
  private val query: FormsQueriesImpl.SelectActiveAccessibleFormsWithUserAndStatusInfoInProjectQuery<*>
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(1, impl.database.formsAdapter.project_idAdapter.encode(query.project_id)
    )
    // Slots are 1-based. only_for_owner fills two slots and follower_user_id fills three, one per
    // placeholder.
    execute.bindLong(2, query.only_for_owner)
    execute.bindLong(3, query.only_for_owner)
    execute.bindLong(4, query.follower_user_id)
    execute.bindLong(5, query.follower_user_id)
    execute.bindLong(6, query.follower_user_id)
  }
}
