/*
 * Exposes table creation as a function type: every invoke call wraps the held database's
 * attachmentsMultiHyperlinkMarkupsQueries in a new AttachmentsMultiHyperlinkMarkupsTable.
 */
package net.cydalio.db.tables

import net.cydalio.db.SqlDelightDatabase

internal class AttachmentsMultiHyperlinkMarkupsTableFactory(
    private val sqlDelightDatabase: SqlDelightDatabase,
) : () -> AttachmentsMultiHyperlinkMarkupsTable {
    override fun invoke(): AttachmentsMultiHyperlinkMarkupsTable {
        return AttachmentsMultiHyperlinkMarkupsTable(sqlDelightDatabase.attachmentsMultiHyperlinkMarkupsQueries)
    }
}
