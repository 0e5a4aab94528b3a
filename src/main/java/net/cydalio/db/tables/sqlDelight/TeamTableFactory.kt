/*
 * Acts as a no-argument function that builds a TeamTable around the database's teamsQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class TeamTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<TeamTable> {
    /**
     * Each call returns a newly constructed table.
     */
    override fun invoke(): TeamTable {
        return TeamTable(this.sqlDelightDatabase.teamsQueries)
    }
}
