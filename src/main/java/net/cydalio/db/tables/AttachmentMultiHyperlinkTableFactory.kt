/*
 * Each invocation wraps attachmentMultiHyperlinkQueries from the held database in a new
 * AttachmentMultiHyperlinkTable, exposed through a plain function type.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class AttachmentMultiHyperlinkTableFactory(private val sqlDelightDatabase: SqlDelightDatabase) :
    () -> AttachmentMultiHyperlinkTable {
    override fun invoke(): AttachmentMultiHyperlinkTable {
        return AttachmentMultiHyperlinkTable(sqlDelightDatabase.attachmentMultiHyperlinkQueries)
    }
}
