/*
 * Each call returns a new FloorplansTable that wraps the held database's floorplansQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class FloorplansTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase,
) : () -> FloorplansTable {
    override fun invoke(): FloorplansTable = FloorplansTable(sqlDelightDatabase.floorplansQueries)
}
