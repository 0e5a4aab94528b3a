/*
 * Binds the encoded bubble id, the verified_at threshold and two raw longs, in the same order as
 * the attachment-id variant but keyed by bubble id instead.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SelectFieldsForPhotoLinkToTaskByIdBinder(private val impl: BubblesQueriesImpl,
                                                       private val query: BubblesQueriesImpl.SelectFieldsForPhotoLinkToTaskByIdQuery) :
    (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(1,
            impl.database.bubblesAdapter.idAdapter.encode(query.bubble_id))
        // The bubble id at 1 is required, but a null threshold reaches bindLong unencoded, and
        // is_follower and user_id follow unchanged at 3 and 4.
        statement.bindLong(2, query.verified_at_threshold?.let {
            impl.database.tasksAdapter.verified_atAdapter.encode(it)
        })
        statement.bindLong(3, query.is_follower)
        statement.bindLong(4, query.user_id)
    }
}
