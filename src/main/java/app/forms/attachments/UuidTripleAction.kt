/*
 * Binds three identifiers up front, so a callback that takes them can be passed where a
 * no-argument action is expected.
 */
package app.forms.attachments

import java.util.UUID

/**
 * Invokes a callback with three [UUID] identifiers.
 */
internal class UuidTripleAction(
    private val action: (UUID, UUID, UUID) -> Unit,
    private val firstId: UUID,
    private val secondId: UUID,
    private val thirdId: UUID
) : () -> Unit {
    override fun invoke() {
        action(firstId, secondId, thirdId)
    }
}
