/*
 * Each call returns a new AttachmentTable built over the held database's attachmentQueries.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class AttachmentTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase,
) : () -> AttachmentTable {
    override fun invoke(): AttachmentTable = AttachmentTable(sqlDelightDatabase.attachmentQueries)
}
