/*
 * Adapts SignaturesTable to SignatureDao. The generic Dao members come through Kotlin class
 * delegation, while findById and the project-wide delete are explicit one-line forwards to the
 * same table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SignatureDao
import net.cydalio.db.tables.SignaturesTable
import net.cydalio.models.Signature

class SignatureDaoImpl(private val signaturesTable: SignaturesTable) : SignatureDao,
    Dao<Signature, UUID> by signaturesTable {

    override fun findById(id: UUID): Signature? {
        return signaturesTable.findById(id)
    }

    override fun deleteAllSignaturesIn(projectId: UUID) {
        signaturesTable.deleteAllSignaturesIn(projectId)
    }
}
