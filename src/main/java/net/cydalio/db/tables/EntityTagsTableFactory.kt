/*
 * Each call returns a new EntityTagsTable that wraps the held database's entityTagQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class EntityTagsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase,
) : () -> EntityTagsTable {
    override fun invoke(): EntityTagsTable = EntityTagsTable(sqlDelightDatabase.entityTagQueries)
}
