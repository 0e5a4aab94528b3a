package net.cydalio.app.models.lib

import java.util.UUID

/**
 * A part of a form that fails validation: a whole record whose number of values is out of range,
 * or one input of a record value whose number of values is out of range.
 */
sealed class InvalidFormEntity {
    abstract val recordId: UUID
    abstract val reason: Reason

    enum class Reason {
        TOO_FEW_VALUES,
        TOO_MANY_VALUES
    }

    data class InvalidRecord(override val recordId: UUID, override val reason: Reason) : InvalidFormEntity()

    data class InvalidInput(
        val inputId: UUID,
        val valueId: UUID,
        override val recordId: UUID,
        override val reason: Reason
    ) : InvalidFormEntity()
}
