/*
 * Acts as a no-argument function that builds an RfiAttachmentsTable around the
 * rfiAttachmentsQueries of the database it was given.
 */
package net.cydalio.db.tables.sqlDelight

import kotlin.jvm.functions.Function0

import net.cydalio.db.SqlDelightDatabase

internal class RfiAttachmentsTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) : Function0<RfiAttachmentsTable> {
    /**
     * Each call constructs a new table object.
     */
    override fun invoke(): RfiAttachmentsTable {
        return RfiAttachmentsTable(this.sqlDelightDatabase.rfiAttachmentsQueries)
    }
}
