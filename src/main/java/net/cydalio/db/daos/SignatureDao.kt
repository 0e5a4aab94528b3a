/*
 * Declares UUID-keyed signature access with project-wide deletion only.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.models.Signature

interface SignatureDao : Dao<Signature, UUID> {
    fun deleteAllSignaturesIn(projectId: UUID)
}
