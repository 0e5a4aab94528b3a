/*
 * Builds a new Signature with a fresh random UUID, filling its author and timestamp fields from
 * the arguments.
 */
package forms

import net.cydalio.models.Signature
import org.joda.time.DateTime
import java.util.UUID

object SignatureFactory
{
    fun createSignature(
        fullFileUrl: String,
        signingAs: String,
        signerDesignation: String?,
        projectId: UUID,
        userId: Long,
        currentDateTime: DateTime
    ): Signature
    {
        // userId fills two adjacent slots and currentDateTime two more, so each pair starts out
        // equal. The remaining slots start as null.
        return Signature(
            UUID.randomUUID(),
            fullFileUrl,
            signingAs,
            signerDesignation,
            null,
            projectId,
            userId,
            userId,
            null,
            null,
            currentDateTime,
            currentDateTime,
            null
        )
    }
}
