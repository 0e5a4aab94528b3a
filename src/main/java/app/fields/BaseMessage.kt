package app.fields

/**
 * Sealed, so every subtype must be declared in this package and module.
 */
sealed class BaseMessage {

    abstract val title: String?

    abstract val markAsRequired: Boolean

    abstract val requiresAttention: Boolean
}
