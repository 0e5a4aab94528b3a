package app.forms.attachments

import java.util.UUID

/**
 * Invokes the signing callback with a signer's fixed identifiers and a
 * per-signer name passed at invocation time.
 */
internal class SignerCallback(
    private val onSigned: (UUID, UUID, UUID, String, String) -> Unit,
    private val firstId: UUID,
    private val secondId: UUID,
    private val thirdId: UUID,
    private val name: String
) : (String) -> Unit {
    /**
     * The signer comes from the call, while the three ids and the name stay fixed for this
     * instance.
     */
    override fun invoke(signer: String) {
        onSigned(firstId, secondId, thirdId, signer, name)
    }
}
