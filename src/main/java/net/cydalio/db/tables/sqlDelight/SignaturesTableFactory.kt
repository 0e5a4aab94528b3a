/*
 * Acts as a no-argument function that builds a SignaturesTable around the database's
 * signaturesQueries.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class SignaturesTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    Function0<SignaturesTable> {
    /**
     * Each invocation constructs a fresh table object.
     */
    override fun invoke(): SignaturesTable {
        return SignaturesTable(this.sqlDelightDatabase.signaturesQueries)
    }
}
