/*
 * Each call of this no-argument function builds a new EntityTaggingsTable over the held database's
 * entityTaggingsQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class EntityTaggingsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase,
) : () -> EntityTaggingsTable {
    override fun invoke(): EntityTaggingsTable {
        return EntityTaggingsTable(sqlDelightDatabase.entityTaggingsQueries)
    }
}
