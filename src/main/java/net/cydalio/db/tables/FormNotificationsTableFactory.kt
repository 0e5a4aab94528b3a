/*
 * Each call builds a new FormNotificationsTable over the held database's formNotificationsQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FormNotificationsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase
) : () -> FormNotificationsTable {
    override fun invoke() = FormNotificationsTable(sqlDelightDatabase.formNotificationsQueries)
}
