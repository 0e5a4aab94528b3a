/*
 * Each call of this no-argument function builds a new AttachmentMarkupTable over the held
 * database's attachmentMarkupQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class AttachmentMarkupTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) : () -> AttachmentMarkupTable {
    override fun invoke(): AttachmentMarkupTable {
        return AttachmentMarkupTable(sqlDelightDatabase.attachmentMarkupQueries)
    }
}
