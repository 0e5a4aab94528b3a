package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

import java.util.UUID

/**
 * Each id takes its own positional parameter starting at 1, so four ids fill 1 to 4; the statement
 * must have as many placeholders as ids.
 */
private class DeleteByIdsBinder(private val ids: Collection<UUID>,
                                private val impl: BubblesQueriesImpl) : (SqlPreparedStatement) ->
    Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        ids.forEachIndexed { index, bubble_id ->
            val idAdapter = impl.database.bubblesAdapter.idAdapter
            statement.bindString(index + 1, idAdapter.encode(bubble_id))
        }
    }
}
